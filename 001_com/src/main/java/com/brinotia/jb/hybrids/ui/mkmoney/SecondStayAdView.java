/*
 * RelativeLayout that inflates its own layout in every constructor, exposes the ad container as
 * adView and hides itself when its countdown ends. Callers fill adView and then call
 * startCountDown. The countdown length comes from TimeUtils.getCurrentDownTime().
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinotia.jb.hybrids.R;

import common.support.utils.TimeUtils;
import common.support.widget.countdownview.CountdownView;

public class SecondStayAdView extends RelativeLayout {

    private View mRootView;
    private CountdownView countdownView;
    public RelativeLayout adView;

    public SecondStayAdView(Context context) {
        this(context, null);
    }

    public SecondStayAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so loadLayoutView runs exactly once per instance.
     */
    public SecondStayAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayoutView();
    }

    public void startCountDown() {
        countdownView.start(TimeUtils.getCurrentDownTime());
    }

    private void loadLayoutView() {
        // Because this view is passed as the root, the layout is attached to it and the call
        // returns this view, so hiding mRootView hides the whole widget.
        mRootView = View.inflate(getContext(), R.layout.layout_second_stay_ad_view, this);
        countdownView = mRootView.findViewById(R.id.ad_count_down);
        adView = mRootView.findViewById(R.id.ad_view);

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mRootView.setVisibility(GONE);
            }
        });
    }
}
