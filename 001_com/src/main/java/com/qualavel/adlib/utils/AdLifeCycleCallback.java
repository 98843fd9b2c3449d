/*
 * Counts the app's started activities to spot the move from background to foreground, and on that
 * move starts the interstitial screen with an open-ad task. onActivityStarted and
 * onActivityStopped share startCount and changingConfigurations. Transparent activities are
 * ignored by both, so the count stays balanced.
 */
package com.qualavel.adlib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.qualavel.adlib.Constants;
import com.qualavel.adlib.adcontent.view.inter.AdInterBaseActivity;

import common.support.base.BaseApp;
import common.support.base.BaseTransparentActivity;
import common.support.model.TaskInfo;
import common.support.utils.Logger;

/**
 * The ad library's part of the app's lifecycle: when the app comes back from the background (a hot
 * start) and the open-screen config allows it, the open ad is shown in the interstitial screen
 * (AdInterBaseActivity with an open-ad task). A cold start shows it from the launcher screen.
 */
public class AdLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started non-transparent activities; reaching 1 from 0 means the app came to the
     * foreground.
     */
    private int startCount = 0;
    /**
     * Set by the last stop; true when that stop was part of a configuration change such as
     * rotation, whose restart must not count as a hot start.
     */
    private boolean changingConfigurations = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof BaseTransparentActivity) {
            return;
        }
        startCount++;
        // Example: a rotation stops the only activity (count 1 to 0, flag true) and then starts it
        // again (count back to 1), and the flag blocks the ad. The interstitial screen itself is
        // excluded, so its own start cannot launch it again.
        if (startCount == 1 && !changingConfigurations && !BaseApp.getContext().getLauncherMode()
                && !(activity instanceof AdInterBaseActivity) && AdConfigUtils.canShowOpenAdConfig()) {
            Logger.d("AdLifeCycle", "hot start, open ad over " + activity.getClass().getSimpleName());
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.isOpenAd = true;
            Intent intent = new Intent(AdInterBaseActivity.ACTION_INTENT_CONTENT);
            // Setting the package keeps the action from resolving to another app's activity.
            intent.setPackage(activity.getPackageName());
            intent.putExtra(Constants.TASK_INFO, taskInfo);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof BaseTransparentActivity) {
            return;
        }
        // Read before the decrement, so the next start can see whether this stop came from a
        // configuration change.
        changingConfigurations = activity.isChangingConfigurations();
        startCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
