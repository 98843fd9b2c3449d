/*
 * Sets up the process at launch in a fixed order: the static instance, the router, Fresco,
 * ServiceManager, the typing progress listener, and last the SDK start when the policy was already
 * agreed. Router and Fresco failures are caught and logged, so launch goes on without them.
 */
package com.qualavel.client;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qualavel.typing.TypingProgressManager;

import common.biz.ServiceManager;
import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * The application class named in the manifest. onCreate does only what a launch needs before
 * the user has agreed to the privacy policy; the SDKs start in PolicyLaunchTask, which
 * GuideActivity calls when the policy is agreed. On later launches (agreement "i_a_p" already
 * stored) onCreate starts PolicyLaunchTask itself, as the keyboard does in PolicyLaunchKbTask.
 */
public class App extends BaseApp {

    /**
     * True while the in-app keyboard test box (MainA) is the one using the keyboard.
     */
    public static boolean useKeyboardInApp = false;

    private static App sApp;

    public static App getInstance() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate, so getInstance returns this object to anything that the
        // later steps call.
        sApp = this;
        initRouter();
        initFresco();
        ServiceManager.init();
        initTypingProgress();
        // Runs last, after the router and ServiceManager.init.
        startSdkIfPolicyAgreed();
    }

    /**
     * The typing page's progress listens to typing and box events for the whole process.
     */
    private void initTypingProgress() {
        TypingProgressManager manager = TypingProgressManager.getInstance();
        // The registration check makes a repeat call a no-op once the manager is registered on the
        // default EventBus.
        if (!EventBus.getDefault().isRegistered(manager)) {
            manager.init();
        }
    }

    private void startSdkIfPolicyAgreed() {
        // A missing i_a_p entry reads as false, so a first launch waits for the policy screen;
        // antispamInit being true also skips the start.
        if (!antispamInit && ProcessKVHelper.getBoolean("i_a_p", false)) {
            PolicyLaunchTask.executeTask(null);
        }
    }

    /**
     * SimpleDraweeView (the feedback screen's pictures) needs Fresco before it inflates.
     */
    private void initFresco() {
        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            Logger.e("App", "Fresco init: " + e.getMessage());
        }
    }

    private void initRouter() {
        try {
            ARouter.init(this);
        } catch (Throwable e) {
            Logger.e("App", "ARouter init: " + e.getMessage());
        }
    }
}
