/*
 * Writes its four ints and two booleans to a Parcel one field at a time, so one day's entry can
 * pass between Android components.
 */
package common.support.model.response.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One day of the sign-up calendar.
 */
public class SignUpInfo implements Parcelable, Serializable {
    public int id;
    public int days;
    public int coin;
    public boolean hasSignUp;
    public boolean today;
    public int extCoin;

    /**
     * SignUp uses this creator with createTypedArrayList to rebuild its signUps list.
     */
    public static final Parcelable.Creator<SignUpInfo> CREATOR = new Parcelable.Creator<SignUpInfo>() {
        public SignUpInfo createFromParcel(Parcel in) {
            return new SignUpInfo(in);
        }

        public SignUpInfo[] newArray(int size) {
            return new SignUpInfo[size];
        }
    };



    public SignUpInfo() {
    }

    /**
     * Reads must mirror writeToParcel: id, days, coin, the two flag bytes, then extCoin. Any
     * mismatch shifts every later field.
     */
    protected SignUpInfo(Parcel in) {
        id = in.readInt();
        days = in.readInt();
        coin = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        hasSignUp = in.readByte() != 0;
        today = in.readByte() != 0;
        extCoin = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(days);
        parcel.writeInt(coin);
        parcel.writeByte((byte) (hasSignUp ? 1 : 0));
        parcel.writeByte((byte) (today ? 1 : 0));
        parcel.writeInt(extCoin);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
