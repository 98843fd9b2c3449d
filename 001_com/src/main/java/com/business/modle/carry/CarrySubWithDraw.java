/*
 * A Parcelable day option. The Parcel constructor reads id, amount, couponNum, status and day in
 * the same order writeToParcel writes them. CREATOR is what CarryWithDraw's createTypedArrayList
 * uses to rebuild a tier's list of options.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day's option of a coupon withdrawal tier: amount in yuan, couponNum coupons it costs,
 * status 0 open, 1 withdrawn, 3 locked.
 */
public class CarrySubWithDraw implements Parcelable {
    public int id;
    public double amount;
    public int couponNum;
    public int status;
    public int day;

    public CarrySubWithDraw() {
    }

    /**
     * This must keep the exact order of writeToParcel, or every later field reads the wrong bytes;
     * adding a field means adding it at the same position in both places.
     */
    protected CarrySubWithDraw(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        couponNum = in.readInt();
        status = in.readInt();
        day = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(amount);
        dest.writeInt(couponNum);
        dest.writeInt(status);
        dest.writeInt(day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used through createTypedArrayList and writeTypedList, so each option is written without a
     * class name and needs this CREATOR to be read back.
     */
    public static final Creator<CarrySubWithDraw> CREATOR = new Creator<CarrySubWithDraw>() {
        @Override
        public CarrySubWithDraw createFromParcel(Parcel in) {
            return new CarrySubWithDraw(in);
        }

        @Override
        public CarrySubWithDraw[] newArray(int size) {
            return new CarrySubWithDraw[size];
        }
    };
}
