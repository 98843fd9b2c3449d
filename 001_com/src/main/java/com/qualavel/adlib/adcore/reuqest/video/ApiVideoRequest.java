/*
 * Loads a video ad, used by the factory for DSP codes 5, 7 and 8, through AdSdkXFa and relays its
 * load, show, click, close, completion and error events to the AdVideoCallBack. requestAdVideo
 * first runs the base setup, which may start the timeout, then builds an AdParameterSlot, creates
 * a Video from it and starts loadVideoAd. When the ad is ready the interaction listener is
 * attached, isRequestSuccess is set so the pending timeout stays silent, and onADSuccess receives
 * the Video. Exceptions while building or starting the request are printed and give the caller no
 * callback.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

import com.qualavel.adlib.apiad.adsdkx.AdSdkXFa;
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode;
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;
import com.qualavel.adlib.apiad.adsdkx.inface.AdNative;
import com.qualavel.adlib.apiad.adsdkx.inface.OnVideoAdInteractionListener;
import com.qualavel.adlib.apiad.adsdkx.inface.Video;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

public class ApiVideoRequest extends AdVideoRequest {

    public ApiVideoRequest(AdChannelBean mAdChannelBean) {
        super(mAdChannelBean);
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adCallBack) {
        super.requestAdVideo(context, adCallBack);
        try {
            // Code 5 asks for the full screen size in pixels; codes 7 and 8 get a fixed 592 by 336
            // slot.
            AdParameterSlot adParameterSlot = new AdParameterSlot.Builder()
                    .setAdHeight(mAdChannelBean.getDspCode() == 5 ? DisplayUtil.screenhightPx : 336)
                    .setAdWidth(mAdChannelBean.getDspCode() == 5 ? DisplayUtil.screenWidthPx : 592)
                    .setAdPlaceId(mAdChannelBean.getDspPositionCode())
                    .setAdType(2)
                    .setAdChannelType(mAdChannelBean.getDspCode())
                    .build();
            //得到广告实例
            Video advVideo = AdSdkXFa.getInstance().createNativeVideo(adParameterSlot);
            // Reports an error with code 0 when no video instance is created.
            if (advVideo == null) {
                if (adCallBack != null) {
                    adCallBack.onError(0, "createNativeVideo null");
                }
                return;
            }
            advVideo.loadVideoAd(context, adParameterSlot, new AdNative.OnVideoAdListener() {
                @Override
                public void onError(final Integer errorCode, final String errorMsg) {
                    Logger.i("adVideoInfo api video", "onError");
                    // A cache failure is not reported to the caller; the video is shown through
                    // showDisplayVideo instead, and every other error goes to onError with the
                    // SDK's code and message.
                    if (errorCode == AdVideoErrorCode.ADVIDEO_CACHE_FAIL) {
                        //视频缓存错误
                        advVideo.showDisplayVideo(context);
                    } else {
                        if (adCallBack != null) {
                            adCallBack.onError(errorCode, errorMsg);
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    // Caching is only logged; success is reported from onVideoAdLoad.
                    Logger.i("adVideoInfo api video", "onVideoCached");
                }

                /**
                 * 广告数据就绪
                 * @param videoAd
                 */
                @Override
                public void onVideoAdLoad(Video videoAd) {
                    Logger.i("adVideoInfo api video", "onVideoAdLoad");
                    // onADLoad fires before the interaction listener is attached and before
                    // onADSuccess, so the caller sees load, then success.
                    if (adCallBack != null) {
                        adCallBack.onADLoad();
                    }
                    // Each event of the loaded video is forwarded to the matching callback method,
                    // and every call is guarded because adCallBack may be null.
                    videoAd.setRewardAdInteractionListener(new OnVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Logger.i("adVideoInfo api video", "onAdShow");
                            if (adCallBack != null) {
                                adCallBack.onADShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Logger.i("adVideoInfo api video", "onAdVideoBarClick");
                            if (adCallBack != null) {
                                adCallBack.onADClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            Logger.i("adVideoInfo api video", "onAdClose");
                            if (adCallBack != null) {
                                adCallBack.onADClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            Logger.i("adVideoInfo api video", "onVideoComplete");
                            if (adCallBack != null) {
                                adCallBack.onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            Logger.i("adVideoInfo api video", "onVideoError");
                            if (adCallBack != null) {
                                // Playback errors use code 0, the same code as a failed
                                // createNativeVideo.
                                adCallBack.onError(0, "onVideoError");
                            }
                        }

                        /**
                         * 激励回调到视频奖励内容验证
                         * @param verify
                         * @param amount
                         * @param name
                         */
                        @Override
                        public void onRewardVerify(boolean verify, int amount, String name) {

                        }
                    });

                    // Set before onADSuccess so the base timeout runnable, if it fires later, sees
                    // a success and does not call reqTimeOut.
                    isRequestSuccess = true;
                    if (adCallBack != null) {
                        // Passes the Video created above, not the videoAd argument of this
                        // callback.
                        adCallBack.onADSuccess(advVideo);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
