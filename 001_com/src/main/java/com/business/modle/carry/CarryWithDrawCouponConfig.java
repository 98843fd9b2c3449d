/*
 * Holds the withdrawal page configuration for one user: user kind, whether the video button shows,
 * the current coupon count, the daily sign-in cash items and the withdrawal amount options. It is
 * Parcelable so it can pass between Android components. The constructor reads fields in the exact
 * order writeToParcel writes them, three ints and then the two typed lists. Changing one order
 * without the other corrupts every later field.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarryWithDrawCouponConfig implements Parcelable {

    public int userType;  //用户形象   0：新用户，1：老用户

    public int videoStatus; //或者羊毛视频按钮展示状况  0 :不展示  1：展示

    public int userCouponNum;  //用户当前的羊毛数量

    public List<CashDaily> dailyList;  //每日提现配置，  每日签到item下用到的信息

    public List<CarryWithDraw> withdrawList; //提现金额配置，将提现页面标签全面配置使用


    protected CarryWithDrawCouponConfig(Parcel in) {
        userType = in.readInt();
        videoStatus = in.readInt();
        userCouponNum = in.readInt();
        // createTypedArrayList gives null when a null list was written, so either list may be null
        // after unparceling.
        dailyList = in.createTypedArrayList(CashDaily.CREATOR);
        withdrawList = in.createTypedArrayList(CarryWithDraw.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userType);
        dest.writeInt(videoStatus);
        dest.writeInt(userCouponNum);
        dest.writeTypedList(dailyList);
        dest.writeTypedList(withdrawList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarryWithDrawCouponConfig> CREATOR = new Creator<CarryWithDrawCouponConfig>() {
        @Override
        public CarryWithDrawCouponConfig createFromParcel(Parcel in) {
            return new CarryWithDrawCouponConfig(in);
        }

        @Override
        public CarryWithDrawCouponConfig[] newArray(int size) {
            return new CarryWithDrawCouponConfig[size];
        }
    };
}
