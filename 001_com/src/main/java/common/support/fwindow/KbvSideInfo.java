/*
 * Parcelable description of one side activity as sent by the server. The float ball reads type,
 * timeId, countDown, url and cashBalance from it. The constructor reads fields in the order
 * writeToParcel writes them: name, env, type, countDown, timeId, url, cashBalance. Any field that
 * is added must go in the same position in both places.
 */
package common.support.fwindow;

import android.os.Parcel;
import android.os.Parcelable;

public class KbvSideInfo implements Parcelable {
    public int timeId;//活动id
    public String name;//活动名称
    public int env;
    public int type;//1 玩游戏 2领红包
    /**
     * A value of 0 makes the float ball fall back to five minutes.
     */
    public int countDown;//倒计时(秒)
    public String url;//玩游戏链接
    public double cashBalance;//可用余额


    /**
     * Must stay in step with writeToParcel, or the fields are read into the wrong slots.
     */
    private KbvSideInfo(Parcel in) {
        name = in.readString();
        env = in.readInt();
        type = in.readInt();
        countDown = in.readInt();
        timeId = in.readInt();
        url = in.readString();
        cashBalance = in.readDouble();
    }

    private static final long serialVersionUID = -3285118210207497445L;

    public static final Creator<KbvSideInfo> CREATOR = new Creator<KbvSideInfo>() {
        @Override
        public KbvSideInfo createFromParcel(Parcel in) {
            return new KbvSideInfo(in);
        }

        @Override
        public KbvSideInfo[] newArray(int size) {
            return new KbvSideInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(env);
        dest.writeInt(type);
        dest.writeInt(countDown);
        dest.writeInt(timeId);
        dest.writeString(url);
        dest.writeDouble(cashBalance);
    }
}
