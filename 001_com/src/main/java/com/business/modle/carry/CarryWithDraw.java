package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon withdrawal tier: amount in yuan paid from the cash balance, couponNum coupons it
 * costs.
 */
public class CarryWithDraw implements Parcelable {
    public int id;

    public double amount;

    public int couponNum;

    public int status;

    public CarryWithDraw() {
    }

    protected CarryWithDraw(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        couponNum = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(amount);
        dest.writeInt(couponNum);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarryWithDraw> CREATOR = new Creator<CarryWithDraw>() {
        @Override
        public CarryWithDraw createFromParcel(Parcel in) {
            return new CarryWithDraw(in);
        }

        @Override
        public CarryWithDraw[] newArray(int size) {
            return new CarryWithDraw[size];
        }
    };
}
