/*
 * Loads a reward video through the shared CPC factory and relays the SDK's load, playback and
 * reward events to the AdVideoCallBack stored by the base class. requestAdVideo runs the base
 * setup first, so the callback is stored and any timeout started, then loadCpcVideo records this
 * DSP code on CPCAdManager, fills an extras bundle with countdown and description settings and
 * starts the SDK call. A successful load logs the winning bid and posts onADSuccess to the main
 * thread through handleResponse, while failures go to onError with AdVideoErrorCode values. An
 * exception while building the request is printed and produces no callback.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.utils.Logger;

public class CpcVideoRequest extends AdVideoRequest {

    public CpcVideoRequest(AdChannelBean adChannelBean) {
        super(adChannelBean);

    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        super.requestAdVideo(context, adCallBack);
        loadCpcVideo();
    }

    private void loadCpcVideo() {
        try {
            // The same singleton the feed CpcRequest uses, so the channel id it reports belongs to
            // whichever CPC request ran last.
            CPCAdManager message = CPCAdManager.getInstance();
            message.setAdChannel(mAdChannelBean.getDspCode());
            ICliFactory mFactory = message.getFactory();
            if (mFactory == null) {
                return;
            }
            IMultiAdRequest adRequest = mFactory.createNativeMultiAdRequest();
            Bundle bundle = new Bundle();
            // countdown_style is always 2; countdown is added only for a positive cpcCountdown, so
            // 0 or a negative value leaves the key out.
            bundle.putInt("countdown_style", 2);
            if (cpcCountdown > 0)
                bundle.putInt("countdown", cpcCountdown);
            String descriptionStr = "";
            if (videoDesConfig != null) {
                // Only fields marked with Gson's @Expose annotation are serialized, so other
                // fields of VideoDesConfig never reach the SDK.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                descriptionStr = gson.toJson(videoDesConfig);
            }
            // The JSON is sent only if it contains a comma: {} or {"a":1} is dropped, while
            // {"a":1,"b":2} is sent.
            if (!TextUtils.isEmpty(descriptionStr) && descriptionStr.contains(",")) {
                bundle.putString("descriptions", descriptionStr);
            }
            // Unlike the feed path, ad type is fixed at 4 and the banner size at 100 by 200.
            AdRequestParam adParams = new AdRequestParam.Builder()
                    .adslotID(mAdChannelBean.getDspPositionCode())
                    .adType(4)
                    .bannerSize(100, 200)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject iMultiAdObject) {
                            Logger.i("CpcRequest", "onADLoaded");
                            // onADLoad is called here directly, while onADSuccess is posted to the
                            // main thread, so load is reported first.
                            if (adVideoCallBack != null) {
                                adVideoCallBack.onADLoad();
                            }
                            // The converted bundle only feeds the log line; handleResponse
                            // receives the original object.
                            ICliBundle iCliBundle = iMultiAdObject.convert2ICliBundle();
                            if (iCliBundle != null) {
                                Logger.i("CpcRequest", "竞价" + "SDK竞胜方name:"
                                        + iCliBundle.tbundle.getString("convertorName") + ";" + "竞胜方广告位:"
                                        + iCliBundle.tbundle.getString("dspSlotid"));
                            }
                            handleResponse(iMultiAdObject);
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Logger.i("CpcRequest", "onAdFailed:" + s);
                            if (adVideoCallBack != null) {
                                // SDK load failures are mapped to ADVIDEO_RESPONSE_NULL with the
                                // SDK's message.
                                adVideoCallBack.onError(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, s);
                            }
                        }
                    })
                    .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                        @Override
                        public void onAdShow(Bundle bundle) {
                            Logger.i("CpcRequest", "onAdShow");
                            if (adVideoCallBack != null) {
                                adVideoCallBack.onADShow();
                            }
                        }

                        @Override
                        public void onAdClick(Bundle bundle) {
                            Logger.i("CpcRequest", "onAdClick");
                            if (adVideoCallBack != null) {
                                adVideoCallBack.onADClick();
                            }
                        }

                        @Override
                        public void onAdClose(Bundle bundle) {
                            Logger.i("CpcRequest", "onAdClick");
                            if (adVideoCallBack != null) {
                                adVideoCallBack.onADClose();
                            }
                        }

                        @Override
                        public void onVideoComplete(Bundle bundle) {
                            Logger.i("CpcRequest", "onVideoComplete");
                            if (adVideoCallBack != null) {
                                adVideoCallBack.onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError(Bundle bundle) {
                            Logger.i("CpcRequest", "onVideoError");
                            if (adVideoCallBack != null) {
                                // Playback errors are reported as ADVIDEO_URL_INVALID whatever the
                                // bundle holds.
                                adVideoCallBack.onError(AdVideoErrorCode.ADVIDEO_URL_INVALID, "VideoError");
                            }
                        }

                        @Override
                        public void onReward(Bundle bundle) {
                            Logger.i("CpcRequest", "onReward");
                            if (adVideoCallBack != null) {
                                // The SDK's reward bundle is passed on to onVideoReward as
                                // received.
                                adVideoCallBack.onVideoReward(bundle);
                            }
                        }

                        @Override
                        public void onSkippedVideo(Bundle bundle) {
                            // Skipping is only logged; the caller gets no callback for it.
                            Logger.i("CpcRequest", "onReward");
                        }
                    })
                    .extraBundle(bundle)
                    .build();
            // The SDK call runs only when the factory returned a request object; otherwise no
            // callback arrives.
            if (adRequest != null) {
                adRequest.invokeADV(adParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponse(IMultiAdObject iMultiAdObject) {
        // A Handler on the main looper makes the success and failure callbacks run on the UI
        // thread, whatever thread the SDK calls from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // A null object becomes an ADVIDEO_RESPONSE_NULL failure through callbackFail.
            if (iMultiAdObject == null) {
                callbackFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "SDK无广告数据返回");
                return;
            }
            if (adVideoCallBack != null) {
                adVideoCallBack.onADSuccess(iMultiAdObject);
            }
        });
    }

    /**
     * Shared failure path that skips the report when no callback was stored.
     */
    private void callbackFail(int errorCode, String errorMessage) {
        if (adVideoCallBack != null) {
            adVideoCallBack.onError(errorCode, errorMessage);
        }
    }

}
