/*
 * A coin tier that can be passed as a Parcelable. The Parcel constructor reads its twelve fields
 * in the same order writeToParcel writes them, so both sides must change together. isSelected is
 * not parceled, so copies rebuilt from a parcel start unselected. id and amount stay strings
 * exactly as received, while the counters and statuses are ints. CREATOR is what CarryCashData
 * uses to rebuild its tier list.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin withdrawal tier: amount in yuan, type the tier's kind (9 first withdrawal, 2 and 10
 * newcomer, 11 limited rush: cashWithdrawStatus 1 ad first, 2 open, 3 waiting for the next rush).
 */
public class CoinCashWithDrawal implements Parcelable {
    public String id;
    public int type;
    public String amount;
    public boolean isSelected;
    public int cashWithdrawStatus;
    public int cpm;
    public String adCode;
    public int cashWithdrawInspireCoin;
    public int totalNum;
    public int videoStatus;
    public int costTimes;
    public int limitTimes;
    public int threeDayStatus;

    public CoinCashWithDrawal() {
    }

    /**
     * The order here is id, type, amount, cashWithdrawStatus, cpm, adCode, the coin count,
     * totalNum, videoStatus, costTimes, limitTimes, threeDayStatus; it must match writeToParcel.
     */
    protected CoinCashWithDrawal(Parcel in) {
        id = in.readString();
        type = in.readInt();
        amount = in.readString();
        cashWithdrawStatus = in.readInt();
        cpm = in.readInt();
        adCode = in.readString();
        cashWithdrawInspireCoin = in.readInt();
        totalNum = in.readInt();
        videoStatus = in.readInt();
        costTimes = in.readInt();
        limitTimes = in.readInt();
        threeDayStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(amount);
        dest.writeInt(cashWithdrawStatus);
        dest.writeInt(cpm);
        dest.writeString(adCode);
        dest.writeInt(cashWithdrawInspireCoin);
        dest.writeInt(totalNum);
        dest.writeInt(videoStatus);
        dest.writeInt(costTimes);
        dest.writeInt(limitTimes);
        dest.writeInt(threeDayStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CarryCashData's createTypedArrayList for the tier list and by readParcelable for the
     * rush tier.
     */
    public static final Creator<CoinCashWithDrawal> CREATOR = new Creator<CoinCashWithDrawal>() {
        @Override
        public CoinCashWithDrawal createFromParcel(Parcel in) {
            return new CoinCashWithDrawal(in);
        }

        @Override
        public CoinCashWithDrawal[] newArray(int size) {
            return new CoinCashWithDrawal[size];
        }
    };
}
