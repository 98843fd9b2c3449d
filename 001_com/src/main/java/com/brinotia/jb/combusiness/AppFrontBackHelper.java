/*
 * Tracks whether the app is in the foreground by counting started activities in a lifecycle
 * callback that register attaches to the Application, along with a separate ad lifecycle callback.
 * When the count goes from 0 to 1 the listener gets onFront and the open-ad check runs. When it
 * drops from 1 to 0 an AppBackEvent is posted on the default EventBus and the listener gets
 * onBack. Created and destroyed activities are also added to and removed from ActivityStack, and
 * unRegister detaches both callbacks from the given Application.
 */
package com.brinotia.jb.combusiness;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdLifeCycleCallback;
import com.qualavel.adlib.utils.ProbabilityProcessor;
import com.tencent.bugly.crashreport.BuglyLog;

import common.support.base.BaseTransparentActivity;
import common.support.model.event.AppBackEvent;
import common.support.utils.ActivityStack;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class AppFrontBackHelper {

    /**
     * May be null, so every use is guarded by a null check.
     */
    private AppFrontBackHelper.OnAppStatusListener mOnAppStatusListener;

    /**
     * 注册
     */
    public void register(Application application, AppFrontBackHelper.OnAppStatusListener listener) {
        // The listener is stored before the callbacks are attached, so even the first
        // onActivityStarted can reach it.
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(adLifeCycleCallback);
    }


    /**
     * 解除注册
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.unregisterActivityLifecycleCallbacks(adLifeCycleCallback);
    }

    private AdLifeCycleCallback adLifeCycleCallback = new AdLifeCycleCallback();
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        /**
         * activity生命周期内onStart的总次数 一次onStart加1 一次onStop减1
         */
        private int activityStartCount = 0;
        // Holds whether the last counted stop came from a configuration change, and the next start
        // reads it. On rotation, the stop sees true and the count goes from 1 to 0 with no back
        // event. The recreated activity then takes the count from 0 to 1, but the flag is still
        // true, so no front event fires.
        private boolean changingConfigurations = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().register(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Started");
            // Transparent activities are skipped here and in onActivityStopped, so the count stays
            // balanced and they never trigger front or back changes.
            if (activity instanceof BaseTransparentActivity) {
                return;
            }

            activityStartCount++;
            //数值从0变到1说明是从后台切到前台
            if (activityStartCount == 1 && !changingConfigurations) {
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onFront();
                }
                checkOpenAd(activity);
            }
            Logger.d("ObverseApp", "onActivityStarted: activityStartCount = " + activityStartCount + " activity = " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Stopped");
            if (activity instanceof BaseTransparentActivity) {
                return;
            }
            // This is the only place the flag is updated, so it keeps its value through the
            // following start.
            changingConfigurations = activity.isChangingConfigurations();
            activityStartCount--;
            //数值从1到0说明是从前台切到后台
            if (activityStartCount == 0 && !changingConfigurations) {
                // The event is posted before the listener's onBack runs.
                EventBus.getDefault().post(new AppBackEvent());
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onBack();
                }
            }
            Logger.d("ObverseApp", "onActivityStopped: activityStartCount = " + activityStartCount + " activity = " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.d("AppFrontBackHelper", "onActivityDestroyed: " + activity.getClass().getSimpleName());
            // Pairs with the ActivityStack register call in onActivityCreated.
            ActivityStack.getInstance().unRegister(activity);
        }
    };

    /**
     * 热启动时读取开屏广告配置
     */
    private void checkOpenAd(Activity activity) {
        String adchannel = "open";
        ProbabilityProcessor processor = new ProbabilityProcessor(adchannel);
        AdChannelBean adChannelBean = processor.nextRequestChannel();
        // If the processor yields no open channel, the check ends here.
        if (adChannelBean == null) {
            return;
        }

        StringUtils.parseInt(adChannelBean.getHotStartTime());
        System.currentTimeMillis();
        ConfigUtils.getLastOpenAdTime();
    }

    /**
     * 应用前后台状态监听调
     */
    public interface OnAppStatusListener {
        /**
         * 应用从后台到前台
         */
        void onFront();

        /**
         * 应用从前台到后台
         */
        void onBack();
    }

}
