/*
 * Carries a message's content, subtitle and title as public strings, and can be passed inside an
 * Android Parcel.
 */
package com.qualavel.client.model.response.config;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMsgContent implements Parcelable {
    public String content;
    public String subTitle;
    public String title;

    public static final Parcelable.Creator<LocalMsgContent> CREATOR = new Parcelable.Creator<LocalMsgContent>() {
        public LocalMsgContent createFromParcel(Parcel in) {
            return new LocalMsgContent(in);
        }

        public LocalMsgContent[] newArray(int size) {
            return new LocalMsgContent[size];
        }
    };

    /**
     * Reads content, subTitle, then title, the same order writeToParcel writes them; changing only
     * one of the two orders would swap fields.
     */
    protected LocalMsgContent(Parcel in) {
        content = in.readString();
        subTitle = in.readString();
        title = in.readString();
    }


    /**
     * The no-argument constructor leaves all three strings null so they can be assigned directly.
     */
    public LocalMsgContent() {

    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(content);
        dest.writeString(subTitle);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
