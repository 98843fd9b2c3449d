package com.qualavel.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObject implements Parcelable {
    public String title;
    public String content;
    public String thumbUrl;
    public String webUrl;
    //是个网页---link

    protected ShareObject(Parcel in) {
        // Reads in the same order writeToParcel writes: title, content, thumbUrl, webUrl. Changing
        // one order without the other shifts every field.
        title = in.readString();
        content = in.readString();
        thumbUrl = in.readString();
        webUrl=in.readString();
    }

    /**
     * Leaves all four fields null for the caller to fill in.
     */
    public ShareObject() {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumbUrl);
        dest.writeString(webUrl);
    }

    @Override
    public String toString() {
        return "Share title:" + title + ">>Share content:" + content + ">>Share url:" + webUrl + ">>Share picUrl:" + thumbUrl;
    }
}
