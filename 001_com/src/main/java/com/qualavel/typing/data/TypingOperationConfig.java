/*
 * A configurable entry on the typing page: an icon URL, a jump type with its target value, and a
 * full screen flag, parceled in declaration order.
 */
package com.qualavel.typing.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TypingOperationConfig implements Parcelable {
    /**
     * These codes are Strings, unlike the int jumpType codes below, so they must be compared with
     * equals rather than ==.
     */
    public static final String TYPE_APP_ME = "1"; //添加小打字iconUrl
    public static final String TYPE_APP_ENTERTAINMENT = "2"; // 添加坚果iconUrl
    public static final String TYPE_APP_CASH_ACTIVITY = "3"; //添加现金大转盘iconUrl
    public static final String TYPE_APP_MAKEMONEY = "4"; //添加现金赚钱iconUrl

    public static final int TYPE_H5 = 1;
    public static final int TYPE_JULI = 2;
    public static final int TYPE_CPC = 3;
    public static final int TYPE_APP = 2;

    public String iconUrl; //iconUrl
    public int jumpType; // 跳转类型 见TYPE_H5、TYPE_JULI、TYPE_CPC
    public String jumpValue; //跳转值
    public int fullScreen;//是否全屏显示页面 0不是 1是

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeInt(this.jumpType);
        dest.writeString(this.jumpValue);
        dest.writeInt(this.fullScreen);
    }

    /**
     * Reads the two Strings and two ints back in the order writeToParcel wrote them; a null
     * iconUrl or jumpValue comes back null.
     */
    protected TypingOperationConfig(Parcel in) {
        this.iconUrl = in.readString();
        this.jumpType = in.readInt();
        this.jumpValue = in.readString();
        this.fullScreen = in.readInt();
    }

    public static final Creator<TypingOperationConfig> CREATOR = new Creator<TypingOperationConfig>() {
        @Override
        public TypingOperationConfig createFromParcel(Parcel source) {
            return new TypingOperationConfig(source);
        }

        @Override
        public TypingOperationConfig[] newArray(int size) {
            return new TypingOperationConfig[size];
        }
    };
}
