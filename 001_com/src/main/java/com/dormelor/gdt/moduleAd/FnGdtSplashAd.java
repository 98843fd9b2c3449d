/*
 * Wraps a splash ad whose SDK class is resolved by reflection under a caller-supplied package, and
 * relays its callbacks through an internal SplashADListener to an FnGdtSplashADListener. init()
 * signals onRequest and builds the SDK object. exec() then asks that object to fetch the ad
 * without displaying it, and show() does nothing. Each relayed callback is dropped when no wrapper
 * listener was supplied.
 */
package com.dormelor.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;

import com.dormelor.gdt.listener.FnGdtSplashADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FnGdtSplashAd extends ModuleAdBase<FnGdtSplashAd> {
    private static final String TAG = FnGdtSplashAd.class.getCanonicalName();
    public SplashAD splashAD;
    private String packageName = "";
    private String thirdAdsId = "";


    private FnGdtSplashADListener fnSplashAdListener;

    private android.app.Activity context;

    private FnGdtSplashAd() {
    }

    public FnGdtSplashAd(android.app.Activity context, String packageName, String thirdAdsId,FnGdtSplashADListener fnSplashAdListener) {
        this.packageName = packageName;
        this.context = context;
        this.thirdAdsId = thirdAdsId;
        this.fnSplashAdListener = fnSplashAdListener;
    }

    /**
     * Built as a field initializer, so it already exists when the constructor body runs and when
     * init() hands it to the SDK. Its methods read fnSplashAdListener at call time.
     */
    private final SplashADListener gdtSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            if (fnSplashAdListener !=null){
                fnSplashAdListener.onADDismissed();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (fnSplashAdListener != null){
                // The SDK's AdError is split into code and message before forwarding; the tick and
                // loaded callbacks below pass their long argument through unchanged.
                fnSplashAdListener.onNoAD(error.getErrorCode(),error.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            if (fnSplashAdListener != null){
                fnSplashAdListener.onADPresent();
            }
        }

        @Override
        public void onADClicked() {
            if (fnSplashAdListener != null){
                fnSplashAdListener.onADClicked();
            }
        }

        @Override
        public void onADTick(long l) {
            if (fnSplashAdListener != null){
                fnSplashAdListener.onADTick(l);
            }
        }

        @Override
        public void onADExposure() {
            if (fnSplashAdListener !=null){
                fnSplashAdListener.onADExposure();
            }
        }

        @Override
        public void onADLoaded(long l) {
            if (fnSplashAdListener!=null){
                fnSplashAdListener.onADLoaded(l);
            }
        }
    };

    @Override
    public FnGdtSplashAd init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // There is no null check here, so each call replaces splashAD with a fresh SDK object. The
        // lookup asks for a Context parameter, which the stored Activity satisfies.
        Constructor<?>InstanceConstructor = getInstanceConstructor(String.format("%s.%s", packageName, "splash.SplashAD"), Context.class, String.class, SplashADListener.class, int.class);
        if (this.fnSplashAdListener != null){
            // onRequest is signalled before construction, so it fires even if newInstance then
            // throws.
            this.fnSplashAdListener.onRequest();
        }
        splashAD = (SplashAD) InstanceConstructor.newInstance(context, thirdAdsId,gdtSplashADListener,0);
        return this;
    }

    @Override
    public FnGdtSplashAd exec() {
        if (splashAD != null) {
            // Does nothing before a successful init(), and reports no error in that case.
            splashAD.fetchAdOnly();
        }
        return this;
    }

    @Override
    public FnGdtSplashAd show() {
        return this;
    }

}
