/*
 * Binds one sign-in day per row of a check-in strip, picking the coin icon, text colors, labels
 * and extra-coin badge from each SignUpInfo's signed state. convert reads isDouble, signDouble and
 * itemLocation on every bind. Call setDouble and setItemLocation before the data is set or
 * refreshed; changes apply only to rows bound later. For today's signed item with an unused double
 * offer, the coin icon becomes a button that starts a rewarded ad through playAdDouble.
 */
package com.qualavel.client.ui.fragment.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.R;

import common.support.base.BaseApp;
import common.support.model.SignDouble;
import common.support.model.TaskInfo;
import common.support.model.response.home.SignUpInfo;
import common.support.utils.CountUtil;

public class SignCoinItemAdapter extends BaseQuickAdapter<SignUpInfo, BaseViewHolder> {
    /**
     * When true each row fills its parent's height, otherwise it wraps its content; it is fixed at
     * construction.
     */
    private boolean isMarchParent;
    /**
     * Set by setDouble: true only when the int flag passed there is exactly 1, so 0 or 2 both give
     * false.
     */
    private boolean isDouble;
    private SignDouble signDouble;
    private CoinItemLocation itemLocation;
    public SignCoinItemAdapter(int layout) {
        this(layout, false);
    }

    public SignCoinItemAdapter(int layout, boolean isMarchParent) {
        super(layout);
        this.isMarchParent = isMarchParent;
    }

    public void setDouble(int isDouble, SignDouble signDouble){
        this.isDouble = isDouble == 1;
        this.signDouble = signDouble;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignUpInfo item) {
        // Height is set on every bind so a recycled row never keeps a height from another adapter
        // mode.
        helper.itemView.getLayoutParams().height = isMarchParent ?
                ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout relayCoin = helper.getView(R.id.rl_coin);
        TextView tvDaySign = helper.getView(R.id.tvDaySign);
        ImageView ivCoin = helper.getView(R.id.ivCoin);
        TextView tvCoinShu = helper.getView(R.id.tvCoinShu);
        RelativeLayout relayExCoin = helper.getView(R.id.relayExCoin);
        TextView tvExCoin = helper.getView(R.id.tvExCoin);

        tvCoinShu.setText(String.valueOf(item.coin));
        tvDaySign.setTextColor(Color.parseColor(item.hasSignUp ? "#999999" : "#333333"));
        tvCoinShu.setTextColor(Color.parseColor(item.hasSignUp ? "#DBE5E2" : "#E67F04"));
        tvCoinShu.setVisibility(View.VISIBLE);
        tvExCoin.setText("+" + item.extCoin);
        // Positions 6 and 14 (the 7th and 15th items) get their own box and gift icons and always
        // hide the coin count; other days show the count only while unsigned.
        if (helper.getAdapterPosition() == 6){//第七天
            //第七天金币图标显示
            ivCoin.setImageResource(!item.hasSignUp ? R.mipmap.ic_sign_box :
                    R.mipmap.sign_gray);
            tvCoinShu.setVisibility(View.GONE);
        } else if (helper.getAdapterPosition() == 14){
            ivCoin.setImageResource(!item.hasSignUp ? R.mipmap.ic_sign_gift :
                    R.mipmap.sign_gray);
            tvCoinShu.setVisibility(View.GONE);
        } else {
            ivCoin.setImageResource(!item.hasSignUp ? R.mipmap.sign_yellow :
                    R.mipmap.sign_gray);
            tvCoinShu.setVisibility(item.hasSignUp ? View.GONE : View.VISIBLE);
        }

        // Hands today's coin container to the host on each bind, with its signed and double state,
        // so the host can place something over it.
        if (item.today && itemLocation != null) {
            itemLocation.onItemLocation(relayCoin, item.hasSignUp, isDouble);
        }

        // Today's signed item shows the signed label when the double is already used or no offer
        // exists; otherwise it turns into the double-ad button. Other branches clear the click
        // listener because rows are recycled.
        if (item.hasSignUp && item.today) {
            if (isDouble || signDouble == null) {
                ivCoin.setOnClickListener(null);
                relayExCoin.setVisibility(item.extCoin <= 0 ? View.GONE : View.VISIBLE);
                tvDaySign.setText("今日已签");
            } else {
                ivCoin.setImageResource(R.mipmap.sign_extra);
                relayExCoin.setVisibility(View.GONE);
                tvCoinShu.setVisibility(View.GONE);

                ivCoin.setOnClickListener(v -> {
                    playAdDouble(signDouble.adType, "001", signDouble.isDouble);
                    CountUtil.doClick(BaseApp.getContext(), 13, 766);
                });

                // Logs an impression each time this state is bound, so every rebind counts again.
                CountUtil.doShow(BaseApp.getContext(), 13, 765);
            }
        } else {
            // Rows that are not today, or not yet signed, show the day count, e.g. days 3 gives
            // "3天".
            tvDaySign.setText(item.days + "天");
            ivCoin.setOnClickListener(null);
            relayExCoin.setVisibility(item.extCoin <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds a TaskInfo with a fixed ad position and the given values, then asks the ad SDK to
     * show it; adType must be a decimal integer string or Integer.parseInt throws
     * NumberFormatException.
     */
    public void playAdDouble(String adType, String ticket, boolean isDouble) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.isGoldDouble = isDouble;
        taskInfo.adPositionId = "signin_new_extracoin_2";
        taskInfo.ticket = ticket;
        AdSdkManager.getInstance().showAdV2(Integer.parseInt(adType), 20, taskInfo, null, null);
    }

    /**
     * Implemented by the host to learn which view holds today's coin and whether it is signed and
     * doubled.
     */
    public interface CoinItemLocation{
        void onItemLocation(View view, boolean hasSign, boolean isDouble);
    }

    public void setItemLocation(CoinItemLocation location){
        this.itemLocation = location;
    }
}
