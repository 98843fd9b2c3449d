package com.qualavel.adlib.adcore.reuqest.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.bean.AdChannelBean;

import java.util.List;

/**
 * Base for one ad load. It starts a 1000 ms countdown and posts every result to the main thread.
 */
public abstract class AdRequest {

    protected Handler mHandler;
    protected AdChannelBean mAdChannelBean;
    protected AdCallBack mCallBack;
    protected boolean isRequestSuccess = false;
    private boolean isTimeOut = false;

    protected int mAdWidth;
    protected int mAdHeight;

    private int requestType ;

    public AdRequest(AdChannelBean channelBean) {
        mAdChannelBean = channelBean;
        // Binds to the constructing thread's Looper, so construct this on a thread that has one.
        mHandler = new Handler();
    }

    public void requestAd(AdCallBack callBack) {
        mCallBack = callBack;
        startCountDown();
    }

    public void setAdHeight(int mAdHeight) {
        this.mAdHeight = mAdHeight;
    }

    public void setAdWidth(int mAdWidth) {
        this.mAdWidth = mAdWidth;
    }

    public void setSize(int width, int height) {
        mAdWidth = width;
        mAdHeight = height;
    }

    abstract String getSdkAppId();

    private void startCountDown() {
        // Fires onTimeOut after 1 s unless a subclass has set isRequestSuccess first.
        mHandler.postDelayed(runnable, 1000);
    }

    public void cancelCountDown() {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Once set, isTimeOut stays true for the life of this request.
     */
    private Runnable runnable = () -> {
        if (!isRequestSuccess) {
            isTimeOut = true;
            onTimeOut();
        }
    };

    protected void onAdSuccess(List<AdEntity> datas) {
        // Posting to the main looper lets SDK listeners call in from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {
           if (mCallBack != null) {
               mCallBack.reqSuccess(datas);
           }
        });
    }

    protected void onAdFail(int code, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallBack != null) {
                mCallBack.reqFail(code, msg);
            }
        });
    }

    protected void onTimeOut() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallBack != null)
                mCallBack.reqTimeOut();
        });
    }

    protected String getAppId() {
        //外部运营平台
        if (!TextUtils.isEmpty(mAdChannelBean.getDspAppCode())) {
            return mAdChannelBean.getDspAppCode();
        }
        //当前sdk自己的appid
        return getSdkAppId();
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }


}
