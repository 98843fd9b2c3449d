/*
 * One turntable round as a Parcelable. It holds the round number, a title, an inclusive startNum
 * to endNum range that TurnTableState matches a count against, the coin reward and a speed-up
 * count. Fields are written and read in declaration order.
 */
package com.qualavel.typing.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包奖励公告信息
 */
public class TurnTableConfig implements Parcelable {
    public int roundNum; // 第几轮
    public String title;
    public int startNum;
    public int endNum;
    public int coin;
    public int speedUpNum;

    public TurnTableConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.roundNum);
        // The title is the only String, so both write and read handle it second; moving it in one
        // place but not the other shifts every later field.
        dest.writeString(this.title);
        dest.writeInt(this.startNum);
        dest.writeInt(this.endNum);
        dest.writeInt(this.coin);
        dest.writeInt(this.speedUpNum);
    }

    protected TurnTableConfig(Parcel in) {
        this.roundNum = in.readInt();
        this.title = in.readString();
        this.startNum = in.readInt();
        this.endNum = in.readInt();
        this.coin = in.readInt();
        this.speedUpNum = in.readInt();
    }

    public static final Creator<TurnTableConfig> CREATOR = new Creator<TurnTableConfig>() {
        @Override
        public TurnTableConfig createFromParcel(Parcel source) {
            return new TurnTableConfig(source);
        }

        @Override
        public TurnTableConfig[] newArray(int size) {
            return new TurnTableConfig[size];
        }
    };
}
