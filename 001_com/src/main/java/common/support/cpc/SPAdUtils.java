/*
 * Stores the ad switches for background popups and the lock screen, plus related flags, and wires
 * lock-screen decisions into LockScreenAwakenAdapter. In a single process, the switches go
 * straight into the cpc_dsp_features SharedPreferences, and the unfiltered input values are saved
 * as origin values in ProcessKVHelper. In a multi-process setup, writes go through the
 * IWriteReadSp binder instead. The binder is shared static state: calls bind on demand and post
 * their work after a delay. If no connection exists by then, the work is parked in pendingActions,
 * and onServiceConnected drains that queue. Some calls unbind after use, so the next call has to
 * bind again.
 */
package common.support.cpc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.elvenor.advlib.core.LockScreenAwakenAdapter;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.IWriteReadSp;

import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.helper.TrialModeHelper;
import common.support.model.TrialModeResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public final class SPAdUtils {

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or destroyAIDL. Every
     * binder call checks it first.
     */
    private static IWriteReadSp iWriteReadSp;
    /**
     * The latest connection object. enqueueUntilConnected binds only while this is null, and
     * destroyAIDL unbinds it.
     */
    private static ServiceConnection serviceConnection;
    /**
     * Work waiting for a binder. All access locks on the list itself.
     */
    private static final List<Runnable> pendingActions = new ArrayList<>();

    /**
     * 保存cpc弹窗,后台弹窗，锁屏开关状态
     *
     * @param context
     * @param isForbid           是否不展示广告
     * @param isMultiProcess     是否多进程
     * @param backSwitch         后台弹窗开关
     * @param lockSwitch         锁屏开关
     * @param showBackAndLockAd  1,可以展示后台弹窗和锁屏广告；
     * @param apkNameJsonWithCpc 广告件的包名，以逗号分隔
     **/
    public static void saveLockAndBackSwitch(Context context, boolean isForbid, boolean isMultiProcess,
                                             int backSwitch, int lockSwitch, int showBackAndLockAd,
                                             String apkNameJsonWithCpc) {
        // A forbid zeros both switches, skips the origin values and returns before the package
        // list is saved.
        if (isForbid) {
            if (!isMultiProcess) {
                saveLockSwitchConfigToCpc(context, 0);
                saveBackGroundSwitchConfigToCpc(context, 0);
            } else {
                // UI进程写在进程
                handleProcessWrite(0, 0);
            }
            return;
        }

        boolean isOpenSuperMode = isOpenSuperGoldMode();
        // Both switches pass through only when showBackAndLockAd is 1 and super gold mode is on.
        // For example, back 1 and lock 1 with super mode off write 0 and 0, while in a single
        // process the origin keys still get 1 and 1.
        int finalBackSwitch = showBackAndLockAd == 1 && isOpenSuperMode ? backSwitch : 0;
        int finalLockSwitch = showBackAndLockAd == 1 && isOpenSuperMode ? lockSwitch : 0;
        if (!isMultiProcess) {
            // 该锁的锁
            saveLockSwitchConfigToCpc(context, finalLockSwitch);
            saveBackGroundSwitchConfigToCpc(context, finalBackSwitch);
            // 源数据
            saveOriginBackGroundSwitch(backSwitch);
            saveOriginLockSwitch(lockSwitch);
        } else {
            // UI进程写在进程
            handleProcessWrite(finalBackSwitch, finalLockSwitch);
        }

        //保存返回的广告的包名数据
        if (!TextUtils.isEmpty(apkNameJsonWithCpc)) {
            // An empty or null list leaves the stored package list unchanged.
            saveAdWithAppNames(apkNameJsonWithCpc);
        }
    }

    /**
     * 保存锁屏开关
     *
     * @param isMultiProcess 多进程
     * @param isForbid       禁止
     * @param lockSwitch     1 为打开开关
     * @param backSwitch     1 为打开开关
     */
    public static void saveLockSwitchStatus(Context context, boolean isMultiProcess, boolean isForbid, int backSwitch, int lockSwitch, String apkNameJsonWithCpc) {
        // Unlike saveLockAndBackSwitch, no showBackAndLockAd or super-mode gate applies here. Note
        // that isMultiProcess comes before isForbid in this parameter list.
        if (isForbid) {
            if (!isMultiProcess) {
                // 直接保存数据
                saveLockSwitchConfigToCpc(context, 0);
                saveBackGroundSwitchConfigToCpc(context, 0);
            } else {
                // UI进程写在进程
                handleProcessWrite(0, 0);
            }
            return;
        }

        if (!isMultiProcess) {
            // 直接保存数据
            saveLockSwitchConfigToCpc(context, lockSwitch);
            saveBackGroundSwitchConfigToCpc(context, backSwitch);
            // 源数据
            saveOriginBackGroundSwitch(backSwitch);
            saveOriginLockSwitch(lockSwitch);
        } else {
            // UI进程写在进程
            handleProcessWrite(backSwitch, lockSwitch);
        }

        //保存返回的广告的包名数据
        if (!TextUtils.isEmpty(apkNameJsonWithCpc)) {
            saveAdWithAppNames(apkNameJsonWithCpc);
        }
    }

    /**
     * 是否打开超级金币模式
     *
     * @return
     */
    public static boolean isOpenSuperGoldMode() {
        // Defaults to true until getSuperCoinMode has stored the server answer under the same key.
        return (boolean) SPUtils.get(BaseApp.getContext(), "key_g_s_ch", true);
    }

    /**
     * 是否打开超级金币设置
     *
     * @return
     */
    public static boolean isOpenSuperCoinSetting() {
        // Only a stored int of 1 counts as on. The default 0 and every other value read as off.
        return (int) SPUtils.get(BaseApp.getContext(), "s_s_c_s_k", 0) == 1 ? true : false;
    }

    /**
     * 打开service
     */
    private static void openService() {
        // Every call creates a new connection object and binds again, finding the service by
        // package and action. Any exception is swallowed. Because the field is set before
        // bindService, it stays set even when binding throws.
        try {
            Intent intent = new Intent();
            intent.setPackage("com.qualavel.client");
            intent.setAction("com.qualavel.client.action.wread");
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    iWriteReadSp = IWriteReadSp.Stub.asInterface(service);
                    List<Runnable> actions;
                    // The queue is copied and cleared under the lock, then run outside it. A
                    // runnable that enqueues itself again therefore lands in the fresh list, not
                    // the one being iterated.
                    synchronized (pendingActions) {
                        actions = new ArrayList<>(pendingActions);
                        pendingActions.clear();
                    }
                    for (Runnable action : actions) {
                        // Each queued runnable checks iWriteReadSp again. It is now set, so the
                        // read or write goes ahead. Android delivers this callback on the main
                        // thread.
                        action.run();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only the binder is cleared. serviceConnection stays, so
                    // enqueueUntilConnected does not bind again and instead waits for the system
                    // to reconnect.
                    iWriteReadSp = null;
                }
            };
            BaseApp.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }
    }

    /**
     * 获取键盘端的广告开关状态
     *
     * @param flowStatus 小浮窗开关状态
     */
    public static void getFloatWindowSwitchStatus(ILaGetFlowStatus flowStatus) {
        // 启动服务
        if (iWriteReadSp == null) {
            openService();
        }
        // After 200 ms, if the service is not connected yet, the read waits for the connection.
        // new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iWriteReadSp != null) {
                    try {
                        int switchStatus = iWriteReadSp.readAdBackGroundSwitchStatus();
                        // flowStatus may be null. The read still happens, and the binding is still
                        // torn down afterwards.
                        if (flowStatus != null) {
                            flowStatus.onFlowStatus(switchStatus);
                        }
                        // 读取之后销毁
                        destroyAIDL();
                    } catch (RemoteException e) {
                        // On a RemoteException the callback is not called and the binding is kept.
                        e.printStackTrace();
                    }
                } else {
                    // this is the same Runnable, so the queued run repeats the whole check once
                    // the connection arrives.
                    enqueueUntilConnected(this);
                }
            }
        }, 200);
    }

    /**
     * 从键盘端更新cpc广告悬浮窗状态
     *
     * @param status 1为打开
     */
    public static void saveFloatWindowStatusFormKB(int status) {
        // 启动服务
        if (iWriteReadSp == null) {
            openService();
        }

        // Unlike the read, a successful write leaves the binding in place for later calls.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iWriteReadSp != null) {
                    try {
                        // 更新悬浮框的状态
                        iWriteReadSp.writeAdFlowSwitchStatus(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    enqueueUntilConnected(this);
                }

            }
        }, 200);
    }

    /**
     * 把app的名字传给主进程
     *
     * @param appName
     */
    public static void setFloatSplashToMainProcess(String appName) {
        if (iWriteReadSp == null) {
            openService();
        }
        // This path never queues. If the binder is still null after 200 ms, the name is not sent.
        new Handler().postDelayed(() -> {
            if (iWriteReadSp != null) {
                try {
                    iWriteReadSp.callFloatSplash(appName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * UI进程写跨进程
     *
     * @param backSwitch
     * @param lockSwitch
     */
    private static void handleProcessWrite(int backSwitch, int lockSwitch) {
        // This always binds, even when already connected, and then waits 500 ms. If no connection
        // exists by then, the write waits for the connection.
        openService();
        // The two values are captured per call, so each call sends its own pair even when several
        // wait in the queue.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iWriteReadSp != null) {
                    try {
                        iWriteReadSp.writeAdSwitchConfig(backSwitch, lockSwitch);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    enqueueUntilConnected(this);
                }
            }
        }, 500);
    }

    /**
     * Adds the action to the queue and binds only when no connection object exists. Otherwise the
     * action waits for the bind already made. destroyAIDL clears the field, so a later enqueue
     * binds afresh.
     */
    private static void enqueueUntilConnected(Runnable action) {
        synchronized (pendingActions) {
            pendingActions.add(action);
        }
        if (serviceConnection == null) {
            openService();
        }
    }

    /**
     * 写入开关状态
     *
     * @param backSwitch
     * @param lockSwitch
     */
    public static void apply(Context context, Integer backSwitch, Integer lockSwitch) {
        // Null means that switch is left unchanged. A background value also updates its origin
        // key, but a lock value leaves the lock origin untouched.
        if (backSwitch != null) {
            saveBackGroundSwitchConfigToCpc(context, backSwitch);
            saveOriginBackGroundSwitch(backSwitch);
        }
        if (lockSwitch != null) {
            saveLockSwitchConfigToCpc(context, lockSwitch);
        }

        // Unbinds after writing. If nothing is bound, the exception inside destroyAIDL is
        // swallowed.
        destroyAIDL();
    }

    /**
     * 更新Cpc开关
     */
    public static void updateCpcSwitch(boolean isOpen) {
        // Closing zeros both switches. Opening restores only the lock switch from its origin value
        // (1 if never saved) and leaves the background switch as it is.
        if (!isOpen) {
            // 关闭后台弹窗和锁屏
            saveBackGroundSwitchConfigToCpc(BaseApp.getContext(), 0);
            saveLockSwitchConfigToCpc(BaseApp.getContext(), 0);
        } else {
            // 恢复原始锁屏开关
            int lockSwitch = getOriginLockSwitchStatus();
            saveLockSwitchConfigToCpc(BaseApp.getContext(), lockSwitch);
        }
    }

    public static void destroyAIDL() {
        try {
            // If unbindService throws, for example for a null or unregistered connection, the
            // catch skips both resets and the two fields keep their values.
            BaseApp.getContext().unbindService(serviceConnection);
            serviceConnection = null;
            iWriteReadSp = null;
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the class, like the other synchronized save methods here. The value goes to
     * ProcessKVHelper, separate from the cpc_dsp_features preferences.
     */
    public static synchronized void saveOriginBackGroundSwitch(int switchStatus) {
        ProcessKVHelper.saveInt("cpc_x_f_switch", switchStatus);
    }

    public static synchronized void saveOriginLockSwitch(int lockStatus) {
        ProcessKVHelper.saveInt("cpc_l_k_switch", lockStatus);
    }


    /**
     * 获取原始锁屏开关状态
     *
     * @return
     */
    public static int getOriginLockSwitchStatus() {
        // Defaults to 1, so a lock switch that was never saved counts as on.
        return ProcessKVHelper.getInt("cpc_l_k_switch", 1);
    }

    /**
     * 是否打开原始开关
     *
     * @return
     */
    public static boolean isOriginBackGroundOpen() {
        return getOriginBackGroundSwitch() == 1;
    }

    public static int getOriginBackGroundSwitch() {
        // Defaults to 1, so isOriginBackGroundOpen returns true until a value is saved.
        return ProcessKVHelper.getInt("cpc_x_f_switch", 1);
    }


    /**
     * 获取进程名称
     *
     * @param pid 进程id
     * @return 进程名称
     */
    public static String getProcessName(int pid) {
        // Scans the running processes for the pid. It returns null when the service is missing,
        // when no entry matches, or when the scan throws, which includes a null process list.
        ActivityManager am = (ActivityManager) BaseApp.getContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 保存锁屏开关的状态
     *
     * @param context
     * @param status
     */
    public synchronized static void saveLockSwitchConfigToCpc(Context context, int status) {
        // apply() writes to disk asynchronously, but reads in this process see the new value right
        // away.
        context.getSharedPreferences("cpc_dsp_features", Context.MODE_PRIVATE)
                .edit()
                .putInt("lock_screen_switch", status)
                .apply();
    }

    /**
     * 保存后台弹窗开关的状态
     *
     * @param context
     * @param status
     */
    public synchronized static void saveBackGroundSwitchConfigToCpc(Context context, int status) {
        context.getSharedPreferences("cpc_dsp_features", Context.MODE_PRIVATE)
                .edit()
                .putInt("background_dialog_switch", status)
                .apply();
    }

    /**
     * 保存可以展示开关状态的广告件的包名
     *
     * @param adWithApkNameJson
     */
    public static void saveAdWithAppNames(String adWithApkNameJson) {
        // Stored as given. getAdWithAppName reads it as a comma-separated list, not as JSON.
        ProcessKVHelper.saveString("cpc_ad_pkg_switch", adWithApkNameJson);
    }


    /**
     * 获取可以展示开关状态的广告件的包名
     *
     * @return
     */
    public static List<String> getAdWithAppName() {
        List<String> list = new ArrayList<>();
        String json = ProcessKVHelper.getString("cpc_ad_pkg_switch", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The split does not trim: "a,b" gives a and b, "a, b" keeps the leading space in
                // " b", and split drops trailing empty items.
                String[] strArray = json.split(",");
                for (int i = 0; i < strArray.length; i++) {
                    list.add(strArray[i]);
                }
            } catch (Exception e) {
            }
        }
        // Returns an empty list, never null, when nothing is stored.
        return list;
    }


    /**
     * 获取锁屏开关状态
     *
     * @param context
     * @return
     */
    public static int getLockSwitchStatus(Context context) {
        // Defaults to 1 when never written, so an unset switch reads as on. The background switch
        // below reads the same way.
        return context.getSharedPreferences("cpc_dsp_features", Context.MODE_PRIVATE)
                .getInt("lock_screen_switch", 1);
    }

    /**
     * 获取后台弹窗状态
     *
     * @param context
     * @return
     */
    public static int getBgSwitchStatus(Context context) {
        return context.getSharedPreferences("cpc_dsp_features", Context.MODE_PRIVATE)
                .getInt("background_dialog_switch", 1);
    }

    public static void getSuperCoinMode() {
        // Server data of 1 stores true and anything else stores false under key_g_s_ch. A failure
        // or a null response keeps the previous value, so isOpenSuperGoldMode stays true until a
        // response arrives.
        CQRequestTool.getSuperCoinMode(BaseApp.getContext(), GoldSuperModeData.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            int data = ((GoldSuperModeData) response).data;
                            SPUtils.put(BaseApp.getContext(), "key_g_s_ch", data == 1);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object response) {

                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }

    /**
     * Registers two hooks with LockScreenAwakenAdapter. One is the old-style check that asks
     * isForbidLockScreenForWXin. The other is a per-scene config that writes is_forbidden into the
     * bundle it receives.
     */
    public static void setLockScreen() {
        LockScreenAwakenAdapter.setLockScreenOld(new LockScreenAwakenAdapter.ILockScreenOld() {

            @Override
            public boolean isForbidden() {
                Logger.d("ScreenLockHelper", "调用 isForbidden 方法");
                // 判断是否需要开启锁屏弹窗
                return isForbidLockScreenForWXin();
            }

            @Override
            public void OnCallback(Bundle bundle) {
            }

            @Override
            public Bundle getExtraBundle() {
                return null;
            }
        });

        LockScreenAwakenAdapter.BaseControllConfig baseControllConfig = new LockScreenAwakenAdapter.BaseControllConfig() {
            @Override
            public Bundle onCallback(Bundle bundle) {
                // A null bundle is returned as null. Scenes other than 1, 2, 4 and 5 get their
                // bundle back without is_forbidden.
                if (null != bundle) {
                    int type = bundle.getInt("scene");
                    TrialModeResponse modeResponse = TrialModeHelper.getTrailMode();
                    boolean adStatusOff = false;
                    // Ad status counts as off when the trial-mode response is missing, when its
                    // data is missing, or when aAdStatus is 0.
                    if (modeResponse == null || modeResponse.data == null || modeResponse.data.aAdStatus == 0) {
                        adStatusOff = true;
                    }
                    switch (type) {
                        case 1:
                        case 2:
                            bundle.putBoolean("is_forbidden", adStatusOff);
                            break;
                        case 4: {
                            boolean isOpenTrialMode = TrialModeHelper.isTrialMode() == 1;
                            boolean isInputWindowShowing = CpcPushManager.isWindowShowing(BaseApp.getContext());
                            Logger.d("SPAdUtils", "TYPE_RECALL_USER, isInputWindowShowing:" + isInputWindowShowing);
                            // Forbidden when trial mode is 1 or the input window is showing. For
                            // example, trial mode 0 with the window hidden gives false.
                            bundle.putBoolean("is_forbidden", isOpenTrialMode || isInputWindowShowing);
                            break;
                        }
                        case 5: {
                            boolean isOpenTrialMode = TrialModeHelper.isTrialMode() == 1;
                            boolean isInputWindowShowing = CpcPushManager.isWindowShowing(BaseApp.getContext());
                            Logger.d("SPAdUtils", "TYPE_AWAKEN_NOTIFICATION, isInputWindowShowing:" + isInputWindowShowing);
                            bundle.putBoolean("is_forbidden", isOpenTrialMode || isInputWindowShowing);
                            break;
                        }
                    }

                }
                return bundle;
            }
        };
        LockScreenAwakenAdapter.setBaseControllConfig(baseControllConfig);
    }

    public static void setFloatSplash(String appName) {
        Logger.i("ScreenLockHelper---->", "app name:" + appName);
        // The first argument is passed as null.
        LockScreenAwakenAdapter.requestFloatSplash(null, appName);
    }

    /**
     * 判断是否允许弹出锁屏
     *
     * @return true：不允许  false :允许
     */
    private static boolean isForbidLockScreenForWXin() {
        String appName = (String) SPUtils.get(BaseApp.getContext(), "f_a_n", "");
        Logger.d("ScreenLockHelper", "获取缓存的应用包名：" + appName);
        TrialModeResponse modeResponse = TrialModeHelper.getTrailMode();

        // Starts as forbidden, so without trial-mode data the lock screen is always blocked.
        boolean forbid = true;

        // When the cached package equals the one name compared here, lockScreenInWxStatus decides.
        // Any other name, or an empty one, falls back to aAdStatus. For example, a matching name
        // with lockScreenInWxStatus 1 allows the lock screen, while another name with aAdStatus 0
        // forbids it.
        if (!TextUtils.isEmpty(appName) && "com.tencent.mm".equals(appName)) {
            if (modeResponse != null && modeResponse.data != null) {
                forbid = modeResponse.data.lockScreenInWxStatus == 0;
            }
        } else {
            if (modeResponse != null && modeResponse.data != null) {
                forbid = modeResponse.data.aAdStatus == 0;
            }
        }
        // The cached name is cleared after every check, so it affects only one decision.
        SPUtils.put(BaseApp.getContext(), "f_a_n", "");
        Logger.d("ScreenLockHelper", "是否展示锁屏：" + forbid);
        return forbid;
    }

}
