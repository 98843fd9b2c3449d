/*
 * Binds recommended UserTask rows, each with an icon, name, description and button text. Mode 7
 * tasks also get a countdown that replaces the button until it ends. When a countdown ends, it
 * marks its view and refreshes the whole list, and the next bind of that row swaps the countdown
 * block back for the button.
 */
package com.qualavel.client.ui.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import common.support.model.UserTask;
import com.qualavel.client.tools.ImageUtils;

public class RecommendedTaskAdapter extends BaseQuickAdapter<UserTask, BaseViewHolder> {

    public RecommendedTaskAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, UserTask item) {
        SimpleDraweeView sdvItem = (SimpleDraweeView) helper.getView(R.id.ivHomeItem);
        TextView tvHomeItemTitle = (TextView) helper.getView(R.id.tvHomeItemTitle);
        TextView tvHomeItemDesc = (TextView) helper.getView(R.id.tvHomeItemDesc);
        TextView mainItemBtnTxt = (TextView) helper.getView(R.id.mainItemBtnTxt);
        LinearLayout llymark = (LinearLayout) helper.getView(R.id.llymark);
        CountdownView countDownView = (CountdownView) helper.getView(R.id.countDownView);
        ImageUtils.showImg(item.icon, sdvItem);
        tvHomeItemTitle.setText(item.name);
        tvHomeItemDesc.setText(item.description);
        mainItemBtnTxt.setText(item.buttonName);
        // mode 7: countdown task
        if (item.mode == 7) {
            // The tag on countDownView holds the countdown state: null means not started, false
            // means running and true means ended. The tag on llymark holds the item the timer was
            // started for. Only a bind that sees null or a different item starts the timer and
            // reads expirationTime.
            if (countDownView.getTag() == null || llymark.getTag() != item) {
                // expirationTime is handed to CountdownView.start as the amount to count down
                // from. The check above skips this path when the same item is rebound, so a list
                // refresh does not reset a running timer.
                countDownView.start(item.expirationTime);
                countDownView.setTag(false);
                llymark.setTag(item);
                llymark.setVisibility(View.VISIBLE);
                mainItemBtnTxt.setVisibility(View.GONE);
                countDownView.setOnCountdownEndListener(cv -> {
                    cv.setTag(true);
                    // The refresh rebinds every row. This row then takes the else branch with a
                    // true tag, which hides llymark and shows the button.
                    notifyDataSetChanged();
                });
            } else {
                // Reaching here means the tag is non-null and was set by this method, so it holds
                // a Boolean.
                boolean isCountDownEnd = (boolean) countDownView.getTag();
                if (isCountDownEnd) {
                    llymark.setVisibility(View.GONE);
                    mainItemBtnTxt.setVisibility(View.VISIBLE);
                } else {
                    llymark.setVisibility(View.VISIBLE);
                    mainItemBtnTxt.setVisibility(View.GONE);
                }
            }
        } else {
            // Tasks that are not countdown tasks always show the button, which also resets a
            // recycled row that last showed a countdown.
            llymark.setVisibility(View.GONE);
            mainItemBtnTxt.setVisibility(View.VISIBLE);
        }
    }
}
