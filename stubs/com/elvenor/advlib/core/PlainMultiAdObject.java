// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the one plain ad that a stand-in request
// delivers. It draws a labelled text card; showing it reports the exposure / splash show, and a
// tap on it reports the click. As a reward video it reports show, completion, reward and close.
package com.elvenor.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PlainMultiAdObject implements IMultiAdObject {

    private static final String TITLE = "广告";

    private final AdRequestParam mParam;
    ADStateListener mStateListener;

    PlainMultiAdObject(AdRequestParam param) {
        mParam = param;
    }

    @Override
    public void bindView(ViewGroup container, final ADEventListener listener) {
        if (container == null) {
            if (listener != null) {
                listener.onAdFailed("no container");
            }
            return;
        }
        TextView card = makeCard(container.getContext(), ViewGroup.LayoutParams.WRAP_CONTENT);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
                // Opening the ad closes a dialog ad.
                if (mStateListener != null) {
                    mStateListener.onAdEvent(2, new Bundle());
                }
            }
        });
        container.removeAllViews();
        container.addView(card);
        if (listener != null) {
            listener.onADExposed();
        }
    }

    @Override
    public void showSplashView(ViewGroup container, final SplashEventListener listener) {
        if (container == null) {
            return;
        }
        TextView card = makeCard(container.getContext(), ViewGroup.LayoutParams.MATCH_PARENT);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onObClicked();
                }
            }
        });
        container.removeAllViews();
        container.addView(card);
        // The host runs its own countdown from onObShow and ends the splash itself.
        if (listener != null) {
            listener.onObShow();
        }
    }

    @Override
    public ICliBundle convert2ICliBundle() {
        ICliBundle bundle = new ICliBundle();
        Bundle b = bundle.tbundle;
        b.putString("convertorName", "standin");
        b.putString("dspSlotid", mParam.getAdslotID());
        b.putInt("adType", mParam.getAdType());
        return bundle;
    }

    /**
     * The stand-in video has no length: it shows, plays to the end, pays the reward and closes,
     * the last three on the main thread after the show.
     */
    @Override
    public void showRewardVideo(Activity activity) {
        final AdRequestParam.ADRewardVideoListener listener = mParam.getAdRewardVideoListener();
        if (listener == null) {
            return;
        }
        listener.onAdShow(new Bundle());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(new Bundle());
                listener.onReward(new Bundle());
                listener.onAdClose(new Bundle());
            }
        });
    }

    @Override
    public void sendMessageToAd(int what, Bundle bundle) {
        Log.d("PlainMultiAdObject", "sendMessageToAd " + what + " " + bundle + " (stand-in)");
    }

    private TextView makeCard(Context context, int height) {
        TextView card = new TextView(context);
        card.setText(TITLE);
        card.setGravity(Gravity.CENTER);
        card.setTextColor(Color.DKGRAY);
        card.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        int width = mParam.getBannerWidth() > 0 ? mParam.getBannerWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT && mParam.getBannerHeight() > 0) {
            height = mParam.getBannerHeight();
        }
        card.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return card;
    }
}
