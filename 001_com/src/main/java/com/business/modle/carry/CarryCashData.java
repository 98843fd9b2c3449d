/*
 * A wallet snapshot that can be passed between screens as a Parcelable. writeToParcel writes the
 * fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. A field added to one side must be added at the same position on the other,
 * or every later value is read from the wrong bytes. The nested tier and coupon types are rebuilt
 * through their own CREATORs and class loaders.
 */
package com.business.modle.carry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import common.support.model.BindsInfo;

/**
 * The wallet: coin and cash balances, the bound payout accounts, the coin withdrawal tiers, the
 * limited rush tier and, when the coupon withdrawal is open to the user, its config.
 */
public class CarryCashData implements Parcelable {
    /** Coins. */
    public int balance;
    /** Cash, in yuan. */
    public double cashBalance;
    /** 1 when the QQ channel is offered. */
    public int qqWithdrawShown;
    public List<BindsInfo> binds;
    public List<CoinCashWithDrawal> normalWithdrawAmountList;
    public CarryWithDrawCouponConfig withdrawCouponConfig;
    public CoinCashWithDrawal cashWithdrawConfig;

    public CarryCashData() {
    }

    /**
     * The read order mirrors writeToParcel exactly: balance, cashBalance, qqWithdrawShown, binds,
     * tiers, coupon config, rush tier.
     */
    protected CarryCashData(Parcel in) {
        balance = in.readInt();
        cashBalance = in.readDouble();
        qqWithdrawShown = in.readInt();
        // readList fills a list it is given rather than creating one, so an empty ArrayList is
        // made first and binds is never null after unparceling.
        binds = new ArrayList<>();
        in.readList(binds, BindsInfo.class.getClassLoader());
        // This pairs with writeTypedList below; each tier is rebuilt through
        // CoinCashWithDrawal.CREATOR.
        normalWithdrawAmountList = in.createTypedArrayList(CoinCashWithDrawal.CREATOR);
        // Each nested config is read with its own class's loader, matching writeParcelable; a null
        // written there comes back as null.
        withdrawCouponConfig = in.readParcelable(CarryWithDrawCouponConfig.class.getClassLoader());
        cashWithdrawConfig = in.readParcelable(CoinCashWithDrawal.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(balance);
        dest.writeDouble(cashBalance);
        dest.writeInt(qqWithdrawShown);
        dest.writeList(binds);
        dest.writeTypedList(normalWithdrawAmountList);
        dest.writeParcelable(withdrawCouponConfig, flags);
        dest.writeParcelable(cashWithdrawConfig, flags);
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarryCashData> CREATOR = new Creator<CarryCashData>() {
        @Override
        public CarryCashData createFromParcel(Parcel in) {
            return new CarryCashData(in);
        }

        @Override
        public CarryCashData[] newArray(int size) {
            return new CarryCashData[size];
        }
    };
}
