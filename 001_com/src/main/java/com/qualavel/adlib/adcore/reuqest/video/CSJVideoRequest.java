/*
 * Video request used for DSP code 2; requestAdVideo only runs the base setup, storing the callback
 * and possibly starting the timeout, and loads nothing itself.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

import com.qualavel.adlib.bean.AdChannelBean;

public class CSJVideoRequest extends AdVideoRequest {

    protected boolean mHasShowDownloadActive = false;

    public CSJVideoRequest(AdChannelBean mAdChannelBean) {
        super(mAdChannelBean);
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        super.requestAdVideo(context, adCallBack);
    }
}
