// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the one plain ad that a stand-in request
// delivers. It draws a labelled text card; showing it reports the exposure / splash show, and a
// tap on it reports the click.
package com.elvenor.advlib.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PlainMultiAdObject implements IMultiAdObject {

    private static final String TITLE = "广告";

    private final AdRequestParam mParam;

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
