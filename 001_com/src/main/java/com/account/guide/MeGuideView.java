/*
 * A full-screen guide overlay that points at the account screen's total-coin area and shows the
 * user's balance and today's coins. It starts hidden. show() waits for the next pre-draw pass,
 * moves its tag to the real coin view's vertical position, then becomes visible. Tapping the coin
 * area opens coin details, while tapping elsewhere only dismisses the guide. Both taps log click
 * event 1362 with type 0 or 1 and call guideFinish, which hides the overlay and notifies the
 * listener.
 */
package com.account.guide;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;

import common.SizeLabel;
import common.support.model.LoginAccountItem;
import common.support.net.CoinHelper;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class MeGuideView extends FrameLayout {
    private TextView totalCoin;
    private TextView todayCoin;
    private RelativeLayout totalCoinLayout;
    private View coinTag;
    private GuideFinishListener guideFinishListener;

    public MeGuideView(Context context) {
        super(context);
        inflate(context, R.layout.me_guide_view, this);
        coinTag = findViewById(R.id.me_guide_total_coin);
        totalCoin = findViewById(R.id.me_guide_mainCardGoldTotal);
        todayCoin = findViewById(R.id.me_guide_mainCardTodyGoldNum);
        totalCoinLayout = findViewById(R.id.me_guide_mainCardGlodLayout);
        // Coin-area tap: navigates first, then dismisses, then logs with type "0".
        totalCoinLayout.setOnClickListener(v -> {
            ARouterManager.gotoCoinDetailActivity(getContext());
            guideFinish();
            Map<String, String> map = new HashMap<>();
            map.put("type", "0");
            CountUtil.doClick(8, 1362, map);
        });
        // Tap on the rest of the overlay: dismisses and logs with type "1"; taps consumed by the
        // coin layout's own listener do not reach this one.
        setOnClickListener(v -> {
            guideFinish();
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            CountUtil.doClick(8, 1362, map);
        });
        // The balance is read once here, so the text reflects the account as stored when the view
        // is built.
        initData();
        this.setVisibility(GONE);
    }

    public void show(View totalCoinView) {
        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the positioning runs once per show call rather than on every
                // frame.
                MeGuideView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                totalCoinView.getLocationInWindow(location);
                // The cast needs coinTag's parent to be a ConstraintLayout, and only the y
                // coordinate from the window location is used, as the tag's top margin.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coinTag.getLayoutParams();
                layoutParams.topMargin = location[1];
                coinTag.setLayoutParams(layoutParams);
                MeGuideView.this.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    public void setGuideFinishListener(GuideFinishListener guideFinishListener) {
        this.guideFinishListener = guideFinishListener;
    }

    public void guideFinish() {
        this.setVisibility(GONE);
        if (guideFinishListener != null) {
            guideFinishListener.onGuideFinish();
        }
    }

    private void initData() {
        LoginAccountItem accountItem = UserUtils.getAccountObject();
        if (accountItem != null) {
            // An empty balance counts as 0, while a non-numeric one makes Integer.valueOf throw
            // NumberFormatException.
            int coin = TextUtils.isEmpty(accountItem.getBalance()) ? 0 : Integer.valueOf(accountItem.getBalance());
            double money = CoinHelper.coinConvertToMoney(coin);
            // Above 10 the money value is cut to an int, e.g. 12.7 shows "≈12元", while 10 or less
            // shows the double as is, e.g. 3.5 shows "≈3.5元"; the coin count itself is the raw
            // balance string.
            String html = money > 10 ? String.format("<a>%s<font size = '14sp' color=#FF652D><size> ≈%s元</size></font></a>", accountItem.getBalance(), ((int) money)) :
                    String.format("<a>%s<font size = '14sp' color=#FF652D><size> ≈%s元</size></font></a>", accountItem.getBalance(), money);
            // The tag handler is passed so the custom size tag in the markup goes to SizeLabel
            // instead of being dropped.
            totalCoin.setText(Html.fromHtml(html, null, new SizeLabel(14)));
            todayCoin.setText(accountItem.getCoinToday());
        }
    }

    /**
     * Told after the overlay has already been hidden.
     */
    public interface GuideFinishListener {
        void onGuideFinish();
    }
}
