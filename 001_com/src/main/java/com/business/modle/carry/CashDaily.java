/*
 * One daily cash-exchange item, Parcelable so it can travel inside the withdrawal config's daily
 * list. Only id, amount, couponNum and status are written and read, in that order.
 * dailyLabelStatus and isSelected are left out of the parcel, so after unparceling they hold 0 and
 * false.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

public class CashDaily implements Parcelable {
    /** 每日签到id，用于兑换*/
    public int id;

    /** 可兑换金额*/
    public double amount;

    /** 兑换的券数*/
    public int couponNum;

    /** 0 不可兑换  1 可兑换  2 已兑换*/
    public int status;

    /** 0 不显示label 1 显示立即领取 2 显示转发好友 3 显示邀请好友 4 显示点宝箱*/
    public int dailyLabelStatus;

    /**
     * Local UI selection state; it is never parceled.
     */
    public boolean isSelected = false;


    /**
     * Read order must match writeToParcel field for field.
     */
    protected CashDaily(Parcel in) {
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

    public static final Creator<CashDaily> CREATOR = new Creator<CashDaily>() {
        @Override
        public CashDaily createFromParcel(Parcel in) {
            return new CashDaily(in);
        }

        @Override
        public CashDaily[] newArray(int size) {
            return new CashDaily[size];
        }
    };
}
