/*
 * Collects the device id and the user type in a shared singleton, in either order, and reports
 * once both have arrived. Both setters are synchronized and end in reportIfReady, so the readiness
 * check and the report cannot interleave between threads. A persisted flag limits the report to
 * one per install, across launches.
 */
package common.support.operation;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's activation once per install for install attribution. It waits for the two
 * facts it carries, the device id (after the phone permission request) and the user type (from the
 * anti-cheat SDK start: 0 new user, 1 returning user), and sends one count event, page
 * PAGE_LAUNCH / event EVENT_ACTIVATE, with both.
 */
public class ActivateAction {

    public static final int PAGE_LAUNCH = 7;
    public static final int EVENT_ACTIVATE = 410;

    private static final String KEY_ACTIVATE_REPORTED = "key_activate_reported";
    /**
     * -1 marks that no user type has arrived yet, separate from the 0 and 1 the SDK reports.
     */
    private static final int USER_TYPE_UNKNOWN = -1;

    private static volatile ActivateAction sInstance;

    private String mImei;
    private int mUserType = USER_TYPE_UNKNOWN;

    public static ActivateAction getInstance() {
        if (sInstance == null) {
            synchronized (ActivateAction.class) {
                if (sInstance == null) {
                    sInstance = new ActivateAction();
                }
            }
        }
        return sInstance;
    }

    public synchronized void onGetImei(String imei) {
        // An empty id is ignored and does not clear an id already held.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        mImei = imei;
        reportIfReady();
    }

    public synchronized void onGetUserType(int userType) {
        mUserType = userType;
        reportIfReady();
    }

    private void reportIfReady() {
        BaseApp context = BaseApp.getContext();
        // Nothing is sent until both values are known; whichever call brings the second value
        // triggers the report. Without an application context the call is skipped, and only a
        // later setter call tries again.
        if (context == null || TextUtils.isEmpty(mImei) || mUserType == USER_TYPE_UNKNOWN) {
            return;
        }
        if (SPUtils.getBoolean(context, KEY_ACTIVATE_REPORTED, false)) {
            return;
        }
        // The flag is written before the count is sent, so a send that fails is not retried on
        // later launches.
        SPUtils.putBoolean(context, KEY_ACTIVATE_REPORTED, true);
        Map<String, String> params = new HashMap<>();
        params.put("imei", mImei);
        params.put("userType", String.valueOf(mUserType));
        Logger.i("ActivateAction", "report activation, userType " + mUserType);
        CountUtil.doCount(context, PAGE_LAUNCH, EVENT_ACTIVATE, params);
    }
}
