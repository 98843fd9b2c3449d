/*
 * Holds the running application object and a set of static flags through which the home screens,
 * the keyboard and the dictionary downloads signal each other inside one process. onCreate
 * publishes the instance first, then starts front/back tracking, whose only effect here is to end
 * cold-start mode the first time the app goes to the background. The HTTP client and group
 * statistics are not set up in onCreate; they wait for initOkGo and initGroupCount, which need the
 * anti-cheat open id. The two UserTask slots are plain holders that one screen fills and another
 * reads, and nothing here clears them.
 */
package common.support.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.brinotia.jb.combusiness.AppFrontBackHelper;
import com.inno.innocommon.pb.InnoCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import common.support.model.UserTask;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

/**
 * Application base shared by the app and the keyboard. getContext() hands out the running
 * instance, so it is only valid once the process has created the application.
 */
public class BaseApp extends Application {

    private static final String TAG = "BaseApp";
    private static final String KEY_FIRST_LAUNCH = "FIRST_LANUCH_APP";
    public static final String KEY_PUSH_ALIAS = "KEY_PUSH_ALIAS";

    /**
     * Set in onCreate and never cleared, so getContext() returns null only before the application
     * has been created.
     */
    private static BaseApp sInstance;

    /**
     * True once the anti-cheat start-up (PolicyLaunchTask) has been started in this process.
     */
    public boolean antispamInit = false;

    /**
     * Set from the anti-cheat open id result: true when the server saw this device for the first
     * time.
     */
    public static boolean isNewUser = false;

    /**
     * While true, MainA ignores MainFinishEvent (a gold pop opened from inside the app goes back
     * to the home screen instead of closing it).
     */
    public static boolean useInAppForGoldBack = false;

    /**
     * True once the keyboard's pinyin engine has loaded its dictionaries in this process.
     */
    public static boolean isInitSoSuccess = false;

    /**
     * Set by the dictionary downloads and read at the next input start: 1 after a forced
     * dictionary update (the engine is unloaded and loaded again), 2 after a hot-word package
     * (the engine is loaded again); 0 when nothing is pending.
     */
    public static int isNeedUpdateDict = 0;

    /**
     * True when a new emoji data file was written and the keyboard should reload it.
     */
    public static boolean isNeedUpdateEmoji = false;

    private UserTask downAppUserTaskForSmallAct;
    private UserTask downAppUserTaskForTwoAct;

    /**
     * Cold start until the app has once gone to the background; after that every return is a
     * hot start.
     */
    private boolean launcherMode = true;

    public static BaseApp getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else in onCreate, so everything started from this point on can
        // already reach the instance through getContext().
        sInstance = this;
        Utils.init(this);
        // The listener's onFront does nothing; only onBack matters, and launcherMode is never set
        // back to true, so the cold start lasts only until the first trip to the background.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
            }

            @Override
            public void onBack() {
                // 切到后台，之后回到前台算热启动
                launcherMode = false;
            }
        });
    }

    /**
     * OkGo for the app's own API, with the anti-cheat open id as a common header.
     */
    public void initOkGo(String openId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            // noNull guards against a null open id before it goes into the header.
            headers.put("User-Agent-TK", StringUtils.noNull(openId));
            // Any error is only logged; the caller gets no signal that set-up failed.
            OkGo.getInstance().init(this).addCommonHeaders(headers);
        } catch (Throwable e) {
            Logger.e(TAG, "initOkGo: " + e.getMessage());
        }
    }

    /**
     * Group statistics (InnoCommon, reported by CountUtil) keyed by the anti-cheat open id.
     */
    public void initGroupCount(String openId) {
        try {
            // Initialised with the build channel and the open id; a failure is logged and
            // otherwise ignored.
            InnoCommon.init(this, StringUtils.getChannel(this), openId);
        } catch (Throwable e) {
            Logger.e(TAG, "initGroupCount: " + e.getMessage());
        }
    }

    /**
     * True until MainA is destroyed for the first time (it then stores FIRST_LANUCH_APP false).
     */
    public boolean checkIsFirstLaunchApp() {
        // A missing key counts as a first launch: the default true is returned until something
        // stores false under KEY_FIRST_LAUNCH.
        return (boolean) SPUtils.get(this, KEY_FIRST_LAUNCH, true);
    }

    /**
     * Binds the signed-in user id as this device's push alias, so pushes can be sent to the user.
     * The push channel of this build (BrinotiaPushManager) has no alias call, so the alias is kept
     * under KEY_PUSH_ALIAS for the channel to bind when it registers.
     */
    public void setPushAlias(String alias) {
        // An empty id leaves any earlier stored alias in place.
        if (StringUtils.isEmpty(alias)) {
            return;
        }
        // A later call with another id overwrites the stored one, so only the last alias is kept.
        SPUtils.put(this, KEY_PUSH_ALIAS, alias);
        Logger.i(TAG, "push alias: " + alias);
    }

    /**
     * True from process start until the first time the app goes to the background, and false ever
     * after.
     */
    public boolean getLauncherMode() {
        return launcherMode;
    }

    public UserTask getDownAppUserTaskForSmallAct() {
        return downAppUserTaskForSmallAct;
    }

    public void setDownAppUserTaskForSmallAct(UserTask userTask) {
        this.downAppUserTaskForSmallAct = userTask;
    }

    public UserTask getDownAppUserTaskForTwoAct() {
        return downAppUserTaskForTwoAct;
    }

    public void setDownAppUserTaskForTwoAct(UserTask userTask) {
        this.downAppUserTaskForTwoAct = userTask;
    }
}
