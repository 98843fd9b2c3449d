/*
 * Wraps a reward video ad whose SDK class is resolved by reflection under a caller-supplied
 * package, and relays the SDK's callbacks to an FnRewardVideoADListener. Callers run init() to
 * construct the SDK object with this instance as its listener, then exec() to request loading,
 * then show() to display it. The SDK then calls the overridden listener methods here. Each of them
 * forwards to the wrapped listener only when one was supplied, so a null listener drops events.
 */
package com.dormelor.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dormelor.gdt.listener.FnRewardVideoADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FnGdtRewardAd extends ModuleAdBase<FnGdtRewardAd> implements RewardVideoADListener {

    private static final String TAG = FnGdtRewardAd.class.getCanonicalName();
    public RewardVideoAD rewardVideoAD;

    private String packageName = "";
    private String thirdAdsId = "";

    private Context context;
    private FnRewardVideoADListener fnRewardAdListener;

    private FnGdtRewardAd() {
    }

    public FnGdtRewardAd(Context context, String packageName, String thirdAdsId,FnRewardVideoADListener fnRewardAdListener) {
        this.context = context;
        this.packageName = packageName;
        this.thirdAdsId = thirdAdsId;
        this.fnRewardAdListener = fnRewardAdListener;
    }

    @Override
    public FnGdtRewardAd init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {

        // The null check makes init() idempotent: a second call keeps the existing SDK object
        // instead of building a new one.
        if (rewardVideoAD == null) {
            // The class name is packageName plus ".rewardvideo.RewardVideoAD", so packageName
            // "com.qq.e.ads" resolves to com.qq.e.ads.rewardvideo.RewardVideoAD. A wrong package
            // reaches the caller as ClassNotFoundException or NoSuchMethodException.
            Constructor<?> appIdImpl = getInstanceConstructor(String
                    .format("%s.%s", packageName, "rewardvideo.RewardVideoAD"), Context.class, String.class, RewardVideoADListener.class);

            // Passing this as the listener routes the SDK's load, show, reward and error events
            // into the overrides below.
            rewardVideoAD = (RewardVideoAD) appIdImpl.newInstance(context, thirdAdsId, this);
        }
        return this;
    }

    @Override
    public FnGdtRewardAd exec() {
        // If init() was skipped or threw, nothing can load, so adApiError() is reported instead of
        // onRequest().
        if (rewardVideoAD != null) {
            if (this.fnRewardAdListener != null){
                this.fnRewardAdListener.onRequest();
            }
            rewardVideoAD.loadAD();
        }else{
            if (this.fnRewardAdListener != null){
                this.fnRewardAdListener.adApiError();
            }
        }
        return this;
    }

    @Override
    public FnGdtRewardAd show() {
        Log.e(TAG,"onshow");
        if (rewardVideoAD != null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here. Without a prior init() the call is skipped silently.
            rewardVideoAD.showAD((Activity) context);
        }
        return this;
    }

    @Override
    public void onADLoad() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onADLoad();
        }
    }

    @Override
    public void onVideoCached() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onADExpose();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onReward(map);
        }
    }

    @Override
    public void onADClick() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onADClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (this.fnRewardAdListener != null){
            this.fnRewardAdListener.onADClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        if (this.fnRewardAdListener != null){
            // AdError is split into its code and message, so the wrapped listener does not depend
            // on the SDK's error type.
            this.fnRewardAdListener.onError(adError.getErrorCode(),adError.getErrorMsg());
        }
    }
}
