/*
 * A coupon tier that serves both as a Parcelable and as a row of a multi-type list. getItemType
 * exposes itemType so the chad adapter can pick a layout per row. The Parcel constructor reads the
 * fields in the order writeToParcel writes them, and the day options are rebuilt through
 * CarrySubWithDraw.CREATOR. isSelected is not written, so an unparceled copy starts unselected.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A coupon withdrawal tier: amount in yuan paid from the cash balance, couponNum coupons it
 * costs, status 0 open, 1 withdrawn, 3 locked; list its day-by-day options. itemType 1 marks the
 * row of options the wallet inserts under the selected tier.
 */
public class CarryWithDraw implements Parcelable, MultiItemEntity {
    public int id;

    public double amount;

    public int couponNum;

    public int status;

    /**
     * Left at 0 unless set; 1 marks the options row, and getItemType hands this value to the
     * multi-type adapter.
     */
    public int itemType;

    public boolean isSelected;

    /** The cash the tier's options add up to, and over how many days. */
    public String totalAmount;

    public int totalDay;

    public double parentAmount;

    public List<CarrySubWithDraw> list;

    public CarryWithDraw() {
    }

    /**
     * The reads mirror writeToParcel one for one; isSelected is skipped on both sides.
     */
    protected CarryWithDraw(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        couponNum = in.readInt();
        status = in.readInt();
        itemType = in.readInt();
        totalAmount = in.readString();
        totalDay = in.readInt();
        parentAmount = in.readDouble();
        // list is rebuilt through CarrySubWithDraw.CREATOR, pairing with writeTypedList below.
        list = in.createTypedArrayList(CarrySubWithDraw.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(amount);
        dest.writeInt(couponNum);
        dest.writeInt(status);
        dest.writeInt(itemType);
        dest.writeString(totalAmount);
        dest.writeInt(totalDay);
        dest.writeDouble(parentAmount);
        dest.writeTypedList(list);
    }

    /**
     * This lets the chad BaseQuickAdapter's multi-item support choose a row layout from itemType.
     */
    @Override
    public int getItemType() {
        return itemType;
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
