/*
 * Channel adapter that initializes an ad SDK entirely through reflection, using class and package
 * names from F7Config. It then dispatches splash, interstitial, reward and flow ad requests to the
 * matching F7 ad wrappers. init() must succeed first: it sets the volatile initialized flag, which
 * each of the four request methods checks before doing any work. Failures inside init are reported
 * to the supplied AdRequestHandler and ErrorLogger with code 106, and requests made without a
 * successful init are reported with code 102. The SDK version string read from the ad manager is
 * written back into the AdBean.
 */
package com.fn.sdk.sdk.model.f7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdBean;
import com.fn.sdk.library.AdOption;
import com.fn.sdk.library.AdRequestHandler;
import com.fn.sdk.library.ChannelBase;
import com.fn.sdk.library.ErrorLogger;
import com.fn.sdk.library.ErrorMessage;
import com.fn.sdk.library.F7Config;
import com.fn.sdk.library.F7FlowAd;
import com.fn.sdk.library.F7InterstitialAd;
import com.fn.sdk.library.F7RewardAd;
import com.fn.sdk.library.F7SplashAd;
import com.fn.sdk.library.FlowAdOption;
import com.fn.sdk.library.InterstitialAdOption;
import com.fn.sdk.library.RewardAdOption;
import com.fn.sdk.library.SdkError;
import com.fn.sdk.library.SplashAdOption;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F7 extends ChannelBase<F7> {
    public static final String TAG = "com.fn.sdk.sdk.model.f7.F7";

    /**
     * Written by init() and read by the request methods; volatile so a request on another thread
     * sees the latest outcome. It stays false until an init() call gets through every reflective
     * step.
     */
    public volatile boolean initialized = false;

    public static String getTag() {
        return TAG;
    }

    @Override
    public F7 init(final AdRequestHandler splash, final Activity activity,
                   final String placeId, AdBean bean) {
        // A missing bean or appId only logs, and the handler receives no onError in this path,
        // unlike the catch blocks below. Returning early also guarantees that bean is non-null in
        // those catch blocks.
        if ((bean == null || TextUtils.isEmpty(bean.getAppId()))) {
            ErrorLogger.logError(new SdkError(106, getChannel() + " appId empty error"),
                    true);
            initialized = false;
            return this;
        }

        try {
            //实例化配置和初始化SDK
            final String tt = String.format("%s.%s", getPackageName(),
                    F7Config.getConfigBuilderClass());
            // The builder is created through a constructor with no parameters, found by
            // reflection.
            Object ttAdSdkConfigBuilder = getInstanceConstructor(tt)
                    .newInstance();

            Method appId = getStaticMethod(tt, "appId",
                    String.class);
            Method debug = getStaticMethod(tt, "debug",
                    boolean.class);
            Method config = getStaticMethod(tt, "build");
            // The builder calls are chained by return value: appId(...) is invoked on the new
            // builder, debug(...) on what appId returns, and build() on what debug returns. The
            // result is the SDK config object, and the debug flag comes from FnConfig.
            Object ttAdSdkConfig = config.invoke(
                    debug.invoke((appId.invoke(ttAdSdkConfigBuilder, bean.getAppId())),
                            FnConfig.config().sdkDebug()));

            String ttAdSdkPkgName = String.format(
                    "%s.%s", getPackageName(), F7Config.getSdkClass());
            // The init lookup uses the runtime class of the built config, so it matches whatever
            // type build() returned.
            Method ttSDKInit = getStaticMethod(ttAdSdkPkgName, "init", Context.class,
                    ttAdSdkConfig.getClass(), TTAdSdk.InitCallback.class);
            // The callback only logs; initialized below is set as soon as this invoke returns,
            // without waiting for success() or fail().
            ttSDKInit.invoke(null, activity,
                    ttAdSdkConfig, new TTAdSdk.InitCallback() {

                        @Override
                        public void fail(int i, String s) {
                            // The SDK's failure code and message are only logged under TAG and do
                            // not change initialized.
                            Log.d(getTag(), "code:" + i + "fail:f7 init fail:" + s);
                        }

                        @Override
                        public void success() {
                            Log.d(getTag(), "success: f7 init success");
                        }
                    });

            // getAdManager is invoked with a null receiver, as a static method on the SDK class.
            Method getSdkManager = getStaticMethod(ttAdSdkPkgName, "getAdManager");
            Object sdkManager = getSdkManager.invoke(null);

            // getSDKVersion is invoked on the manager instance that getAdManager returned.
            Method getSdkV = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "getSDKVersion");
            String gsV = (String) getSdkV.invoke(sdkManager);

            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // configured version string.
            bean.setSdkVersion((TextUtils.isEmpty(gsV) ? F7Config.getVersion()
                    : gsV));


            initialized = true;

        } catch (ClassNotFoundException ex) {
            // A missing SDK class, a missing method and a failed reflective call each report code
            // 106 to the handler with the last flag false, log a channel error and clear
            // initialized. They differ only in the message prefix.
            splash.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    106,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            106,
                            "No channel package at present " +
                                    (ex.getMessage())),
                    false);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(106,
                            "No channel package at present " +
                                    ex.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException ex) {
            splash.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    106,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            106,
                            "Channel interface error " +
                                    ex.getMessage()),
                    false);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(106,
                            "Channel interface error " +
                                    ex.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException
                | InstantiationException ex) {
            splash.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    106,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            106,
                            "unknown error " +
                                    ex.getMessage()),
                    false);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(106,
                            "unknown error " +
                                    ex.getMessage()));
            initialized = false;
        }
        return this;
    }

    @Override
    public String getSdkName() {
        return F7Config.getSdkName();
    }

    @Override
    public String getChannel() {
        return F7Config.getChannel();
    }

    @Override
    public String getVersion() {
        return F7Config.getVersion();
    }

    @Override
    public String getPackageName() {
        // Besides naming the channel, this value is the prefix of every reflective class name that
        // init() builds.
        return F7Config.getPackageName();
    }

    public void splashAd(final AdRequestHandler provider, final Activity context,
                         final ViewGroup container,
                         final String placeId, AdBean bean, AdOption opt) {
        // A non-null opt must be a SplashAdOption; any other AdOption subtype throws
        // ClassCastException. A null opt is passed on as null.
        SplashAdOption splashOpt = null;
        if (opt != null)
            splashOpt = (SplashAdOption) opt;
        // Guard shared by all four request methods: without a successful init() the request fails
        // with code 102 and the last flag true, and no ad object is created.
        if (!initialized) {
            provider.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    102,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            102,
                            "sdk init error"),
                    true);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(102,
                            String.format("sdk init error [%s]", getChannel())));
            return;
        }
        F7SplashAd ad = new F7SplashAd(context,
                getSdkName(), getChannel(), getPackageName(), container,
                placeId, bean, splashOpt);
        // The handler is attached before init().load(), so the wrapper has it when loading begins.
        ad.setRequestHandler(provider);
        ad.init().load();
    }

    public void interstitialAd(final AdRequestHandler provider, final Activity context,
                               final ViewGroup container, final String placeId, AdBean bean,
                               AdOption opt) {
        InterstitialAdOption interstitialOpt = null;
        // Same cast rule as in splashAd, here for InterstitialAdOption.
        if (opt != null)
            interstitialOpt = (InterstitialAdOption) opt;
        if (!initialized) {
            provider.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    102,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            102,
                            "sdk init error"),
                    true);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(102,
                            String.format("sdk init error [%s]", getChannel())));
            return;
        }
        F7InterstitialAd ad = new F7InterstitialAd(context,
                getSdkName(), getChannel(), getPackageName(), placeId, bean,
                interstitialOpt);
        ad.setRequestHandler(provider);
        ad.init().load();
    }


    public void rewardAd(final AdRequestHandler provider, final Activity context,
                         final ViewGroup container, final String placeId,
                         AdBean bean, AdOption opt) {
        RewardAdOption rewardAdOpt = null;
        // Same cast rule, here for RewardAdOption.
        if (opt != null)
            rewardAdOpt = (RewardAdOption) opt;
        if (!initialized) {
            provider.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    102,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            102,
                            "sdk init error"),
                    true);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(102,
                            String.format("sdk init error [%s]", getChannel())));
            return;
        }
        F7RewardAd ad = new F7RewardAd(context,
                getSdkName(), getChannel(), getPackageName(), placeId, bean,
                rewardAdOpt);
        ad.setRequestHandler(provider);
        // init() returns the wrapper that load() is then called on, and both steps run within this
        // call.
        ad.init().load();
    }

    public void fLowAd(AdRequestHandler provider, Activity context,
                       ViewGroup container, String placeId, AdBean bean,
                       AdOption opt) {
        FlowAdOption flowOpt = null;
        // Same cast rule, here for FlowAdOption.
        if (opt != null)
            flowOpt = (FlowAdOption) opt;
        if (!initialized) {
            provider.onError(bean.getChannelId(), placeId, bean.getAppId(), bean.getAdsId(),
                    102,
                    ErrorMessage.build(bean.getRequestId(),
                            bean.getChannelId(),
                            102,
                            "sdk init error"),
                    true);
            ErrorLogger.logChannelError(getSdkName(),
                    new SdkError(102,
                            String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // Flow ads also receive the request extras, so provider.getRequest() must be non-null
        // here.
        F7FlowAd ad = new F7FlowAd(context,
                getSdkName(), getChannel(), getPackageName(), placeId, bean,
                provider.getRequest().getExtras(), flowOpt);
        ad.setRequestHandler(provider);
        ad.init().load();
    }
}
