/*
 * Video ad request for one channel that stores the caller's callback and checks readiness once per
 * request. A runnable on a Handler can repeat the check every 500 ms until it reports ready or the
 * inherited isTimeOut flag is set.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;
import android.os.Handler;

import com.qualavel.adlib.bean.AdChannelBean;

import common.support.utils.StringUtils;

public class DotCVideoRequest extends AdVideoRequest {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this request, and
     * posted runnables run on that thread.
     */
    private Handler checkHandler = new Handler();

    private AdVideoCallBack mCallBack;

    public DotCVideoRequest(AdChannelBean channelBean) {
        super(channelBean);
    }

    private String getAppId() {
        // Falls back to the placeholder id when there is no channel bean or its DSP app code is
        // empty.
        if (mAdChannelBean != null && !StringUtils.isEmpty(mAdChannelBean.getDspAppCode())) {
            return mAdChannelBean.getDspAppCode();
        }
        return "YOUR_DOTC_APP_ID";
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack callBack) {
        // The base class gets the context and callback first; any Throwable from the readiness
        // check is only printed and never reaches the callback.
        super.requestAdVideo(context, callBack);
        try {
            this.mCallBack = callBack;
            if (checkIsReady()) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Runnable runnable = this::startCheckReady;

    // polls every 500 ms until ready or timed out
    private void startCheckReady() {
        if (checkIsReady() || isTimeOut) {

        } else {
            checkHandler.postDelayed(runnable, 500);
        }
    }

    private boolean checkIsReady() {
        return false;
    }

}
