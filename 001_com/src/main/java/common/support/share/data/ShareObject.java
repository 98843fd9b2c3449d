/*
 * Passes web-share content between Android components as a Parcelable. writeToParcel writes the
 * five strings in a fixed order, and the Parcel constructor reads them back in that order.
 */
package common.support.share.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页分享内容：标题、描述、缩略图和链接（QQ 渠道可用单独的链接）
 */
public class ShareObject implements Parcelable {
    public String title;
    public String content;
    public String thumbUrl;
    public String webUrl;
    public String qqUrl;

    public ShareObject() {
    }

    /**
     * Read order must match writeToParcel exactly (title, content, thumbUrl, webUrl, qqUrl);
     * reordering either side puts values into the wrong fields.
     */
    protected ShareObject(Parcel in) {
        title = in.readString();
        content = in.readString();
        thumbUrl = in.readString();
        webUrl = in.readString();
        qqUrl = in.readString();
    }

    public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
        @Override
        public ShareObject createFromParcel(Parcel in) {
            return new ShareObject(in);
        }

        @Override
        public ShareObject[] newArray(int size) {
            return new ShareObject[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumbUrl);
        dest.writeString(webUrl);
        dest.writeString(qqUrl);
    }

    @Override
    public String toString() {
        // Prints thumbUrl last, labelled picUrl.
        return "Share title:" + title + ">>Share content:" + content + ">>Share url:" + webUrl
                + ">>Share qqUrl:" + qqUrl + ">>Share picUrl:" + thumbUrl;
    }
}
