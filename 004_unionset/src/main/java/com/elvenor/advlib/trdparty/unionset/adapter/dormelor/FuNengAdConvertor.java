/*
 * Adapts ad objects from the com.fn.sdk library to the shared convertor contract so the rest of
 * the ad library can show them. The constructor wraps the model in a FuNengAdModelWrapper, and the
 * display methods ask that wrapper which kind of ad it holds: FnFlowData takes the feed path in
 * convertAdEventView, and FnRewardAd takes the reward-video path in onShowRewardVideo. Each path
 * registers an async callback listener on observerEntity before it renders or shows the ad. Later
 * SDK events arrive as method-name strings and are turned into dspClick/dspShow reports and
 * forwarded to the caller's listeners. Splash, video-view and interaction display are no-ops.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.dormelor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.reward.FnRewardAd;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.advlib.trdparty.unionset.common.IAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.util.reflect.Reflect;

public class FuNengAdConvertor extends AbsAdConvertor {

    private static final String TAG = "FuNengAdConvertor";

    public FuNengAdConvertor(AdInfoEntity observerEntity, AdRequestParam adRequestParam) {
        super(observerEntity, adRequestParam);
        // Wraps adModel as it stands once the superclass constructor has returned. The wrapper's
        // isNative and isRewardVideo checks below decide which display path runs.
        this.dspAdModelWrapper = new FuNengAdModelWrapper(adModel);
    }

    @Override
    public boolean canHandleAdModel(Object adModel) {
        // Delegates to the static canHandle, so the instance check and the static check cannot
        // drift apart.
        return canHandle(adModel);
    }

    @Override
    public ViewGroup convertAdEventView(ViewGroup adContainerView, final IMultiAdObject.ADEventListener adEventListener) {
        // Returns null instead of the container when the model is rejected (null, a non-com.fn.sdk
        // class, or the support check failing), so callers can tell the ad was not bound.
        if (!canHandleAdModel(adModel)) {
            return null;
        }

        // Only feed ads get views attached. Any other accepted model, such as a reward ad, skips
        // this block and the container comes back unchanged.
        if (dspAdModelWrapper instanceof FuNengAdModelWrapper && ((FuNengAdModelWrapper) dspAdModelWrapper).isNative()) {

            FnFlowData mFnFlowData = (FnFlowData) adModel;
            if (mFnFlowData == null) {
                return null;
            }

            // The SDK's view is added to the container before render() is called, and the
            // container is painted white behind it.
            adContainerView.addView(mFnFlowData.getViews());
            adContainerView.setBackgroundColor(Color.parseColor("#ffffff"));

            mFnFlowData.render();

            // Feed events arrive by name. Only "onAdClick", "onADClosed" and "onADExposed" are
            // handled and any other name is ignored. Note the feed close name differs from the
            // reward path's "onAdClose".
            observerEntity.setAsyncCallbackListener(new IAdConvertor.IAdAsyncCallbackListener() {
                @Override
                public void callbackMethod(String method, Object... params) {
                    if ("onAdClick".equals(method)) {
                        LogMan.i(TAG, "feed onClicked");
                        // The click is reported before forwarding, so it is recorded even when
                        // adEventListener is null.
                        report("dspClick", true);
                        if (adEventListener != null) {
                            adEventListener.onAdClick();
                        }
                    } else if ("onADClosed".equals(method)) {
                        // Closing a feed ad calls destroyActivity on the wrapper, which calls
                        // onDestroy on the FnFlowData.
                        LogMan.i(TAG, "feed onADClosed");
                        ((FuNengAdModelWrapper) dspAdModelWrapper).destroyActivity();
                    } else if ("onADExposed".equals(method)) {
                        LogMan.i(TAG, "feed onADExposure");
                        report("dspShow", true);
                        if (adEventListener != null) {
                            adEventListener.onADExposed();
                        }
                    }
                }
            });
        }
        return adContainerView;
    }

    @Override
    public void convertVideoView(ADBanner banner, ViewGroup reportContainer, IMultiAdObject.ADEventListener listener) {
        // DoNothing
    }

    @Override
    public void onShowSplashView(ViewGroup viewGroup, IMultiAdObject.SplashEventListener splashEventListener) {
        // DoNothing
    }

    @Override
    public void onShowInteractionAd(Activity context, ICliBundle method, IMultiAdObject.ADEventListener adEventListener, IMultiAdObject.ADStateListener adStateListener, DialogInterface.OnDismissListener dismissListener) {
        // 赋能没有插屏类型
    }

    @Override
    public void onShowRewardVideo(final Activity context) {

        // The slot id is logged as an empty string when adRequestParam is null.
        LogMan.wqculog("激励视频--赋能--准备展示--栏位id:" + (adRequestParam == null ? "" : adRequestParam.getAdslotID()));

        // Only FnRewardAd models are handled. For any other model this method registers nothing
        // and shows nothing.
        if (((FuNengAdModelWrapper) dspAdModelWrapper).isRewardVideo()) {
            observerEntity.setAsyncCallbackListener(new IAdConvertor.IAdAsyncCallbackListener() {
                boolean isShowPlayMore = false;

                @Override
                public void callbackMethod(String methodName, Object... params) {
                    switch (methodName) {
                        case "onAdClick":
                            LogMan.i(TAG, "onAdClick");
                            LogMan.wqculog("激励视频--赋能--视频点击");
                            if (getRewardVideoListener() != null) {
                                // The reward listener is called by method name through Reflect,
                                // with an empty Bundle as its only argument.
                                Reflect.on(getRewardVideoListener()).call("onAdClick", new Bundle());
                            }
                            report("dspClick", true);
                            break;
                        case "onAdPlayCompletion":
                            // The isVideoComplete flag makes completion one-shot. If
                            // onAdPlayCompletion fires twice, only the first sets the flag and
                            // notifies. The flag is set even when no listener exists, so a later
                            // listener is never told.
                            if (!isVideoComplete) {
                                isVideoComplete = true;
                                LogMan.i(TAG, "onVideoComplete");
                                LogMan.wqculog("激励视频--赋能--播放完成");
                                if (getRewardVideoListener() != null) {
                                    isShowPlayMore = true;
                                    Reflect.on(getRewardVideoListener()).call("onVideoComplete", new Bundle());
                                    DspReporter.reportInciteVideoEvent(
                                            createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                                    .append("opt_incite_video_callback_complete", 1).getMap())
                                    );
                                }
                            }
                            break;
                        case "onAdVerify":
                            // The isReward flag ensures the reward notice, coin accrual and reward
                            // report happen at most once. Unlike completion, none of these depend
                            // on the listener being non-null; rewardVideoAddCoin simply receives
                            // whatever getRewardVideoListener returns.
                            if (!isReward) {
                                isReward = true;
                                LogMan.wqculog("激励视频--赋能--触发奖励");
                                LogMan.i(TAG, "onReward");
                                isShowPlayMore = true;
                                sendInciteVideoRewardNotify();
                                //激励视频额度累加
                                DspReporter.rewardVideoAddCoin(context, searchId, adRequestParam, getRewardVideoListener(), createReportBuilder());
                                DspReporter.reportInciteVideoEvent(
                                        createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                                .append("opt_incite_video_callback_reward", 1)
                                                .getMap())
                                );
                            }
                            break;
                        // Close has no guard, so repeated close events each forward and report.
                        // Both steps are skipped when no listener is set.
                        case "onAdClose":
                            LogMan.i(TAG, "onAdClose");
                            LogMan.wqculog("激励视频--赋能--页面关闭");
                            if (getRewardVideoListener() != null) {
                                Reflect.on(getRewardVideoListener()).call("onAdClose", new Bundle());
                                DspReporter.reportInciteVideoEvent(
                                        createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                                .append("opt_incite_video_callback_close", 1)
                                                .getMap())
                                );
                            }
                            break;
                        // The SDK's "onADExposed" is forwarded as "onAdShow". dspShow is reported
                        // regardless of the listener.
                        case "onADExposed":
                            LogMan.i(TAG, "onAdShow");
                            LogMan.wqculog("激励视频--赋能--展示成功");
                            if (getRewardVideoListener() != null) {
                                Reflect.on(getRewardVideoListener()).call("onAdShow", new Bundle());
                            }
                            report("dspShow", true);
                            break;
                        // Errors are forwarded as onVideoError with an empty Bundle. The reported
                        // material type comes from the wrapper, whose convertMaterialType returns
                        // 0, so the map carries "0".
                        case "onError":
                            LogMan.i(TAG, "onVideoError");
                            String realString = "ErrorMsg:" + params;
                            LogMan.wqculog("激励视频--赋能--播放失败--失败信息:" + realString);
                            if (getRewardVideoListener() != null) {
                                Reflect.on(getRewardVideoListener()).call("onVideoError", new Bundle());
                                DspReporter.reportInciteVideoEvent(
                                        createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                                                .append("opt_incite_video_callback_error", 1)
                                                .append("opt_material_type", String.valueOf(dspAdModelWrapper.convertMaterialType()))
                                                .getMap())
                                );
                            }
                            break;
                    }
                }

            });
            // The cast happens after the listener is registered, so the handler is already in
            // place when showOnly() starts producing callbacks.
            FnRewardAd rewardVideoAD = (FnRewardAd) adModel;
            LogMan.wqculog("激励视频--赋能--准备展示--adModel:" + adModel.toString());
            if (rewardVideoAD != null) {
                LogMan.i(TAG, "RewardVideoAd.show()");
                rewardVideoAD.showOnly();
            }
        }
    }

    @Override
    public String getConvertorName() {
        return "FUNENG";
    }

    @Override
    public ICliBundle convertAd2ICliBundle() {
        // Starts from the base bundle and adds interaction_type only for feed ads. source_mark is
        // added for every ad.
        ICliBundle convert = super.convertAd2ICliBundle();
        if (dspAdModelWrapper.isNative()) {
            // The wrapper yields 1, 2, or 0 when the reflective read failed. 2 stays 2 and
            // anything else becomes 1. For example, creative type 3 gives wrapper 1 and bundle 1,
            // creative 5 gives 2 and 2, and a failed read gives 0 and then 1.
            int interactionType = dspAdModelWrapper.getInteractionType() == 2 ? 2 : 1;
            convert.tbundle.putInt("interaction_type", interactionType);
        }
        convert.tbundle.putString("source_mark", "FuNeng\u00b7");
        return convert;
    }

    public static boolean canHandle(Object ad) {
        // Checks run in order and short-circuit: the support check, then null, then the class-name
        // prefix. Any class whose name begins with "com.fn.sdk" passes, including both FnFlowData
        // and FnRewardAd.
        return DspReflectSupportUtils.isSupportFuNengSdk() && ad != null && ad.getClass().getName().startsWith("com.fn.sdk");
    }
}
