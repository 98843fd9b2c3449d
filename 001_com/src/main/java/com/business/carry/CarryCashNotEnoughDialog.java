/*
 * Builds its alert once from the Builder and shows it on demand. The message sets the coupons a
 * tier needs against those the user owns. The coupon button is always present and leads to the
 * jump listener; the video button appears only when showVideo is set. The listener fields are read
 * from the builder when a button is tapped, so both listeners are optional, and a tap with none
 * set only closes the dialog.
 */
package com.business.carry;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user the coupons do not cover the tier, and offers to get more: the coupon page, or
 * a video when one is left today.
 */
public class CarryCashNotEnoughDialog {
    private final AlertDialog dialog;

    private CarryCashNotEnoughDialog(Builder builder) {
        // With couponNum 5 and totalCouponNum 2 the text ends in 需要5张券，您当前有2张券; the amount part is
        // whatever CashCarryHelper.getAmount returns for the double.
        String message = String.format("提现%s元需要%d张券，您当前有%d张券",
                CashCarryHelper.getAmount(builder.amount), builder.couponNum, builder.totalCouponNum);
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle("提现券不足")
                .setMessage(message)
                .setNegativeButton("去领券", (d, which) -> {
                    // The dialog is closed before the listener runs, so a listener that opens
                    // another page leaves no dialog behind.
                    d.dismiss();
                    if (builder.jumpToMoreListener != null) {
                        builder.jumpToMoreListener.onJumpToCarryMiddle();
                    }
                });
        if (builder.showVideo) {
            alert.setPositiveButton("看视频领券", (d, which) -> {
                d.dismiss();
                if (builder.toVideoListener != null) {
                    builder.toVideoListener.onCarryVideo();
                }
            });
        }
        // Created here and not in show(), so every show() of one instance reuses the same dialog
        // with the values fixed at build().
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private double amount;
        private int couponNum;
        private int totalCouponNum;
        private boolean showVideo;
        private ICarryJumpToMoreListener jumpToMoreListener;
        private ICarryToVideo toVideoListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCouponNum(int couponNum) {
            this.couponNum = couponNum;
            return this;
        }

        public Builder setShowVideo(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        public Builder setTotalCouponNum(int totalCouponNum) {
            this.totalCouponNum = totalCouponNum;
            return this;
        }

        public Builder setCarryJumpToMiddleListener(ICarryJumpToMoreListener listener) {
            this.jumpToMoreListener = listener;
            return this;
        }

        public Builder setCarryToVideoListener(ICarryToVideo listener) {
            this.toVideoListener = listener;
            return this;
        }

        public CarryCashNotEnoughDialog build() {
            return new CarryCashNotEnoughDialog(this);
        }
    }
}
