/*
 * Starts the anti-cheat SDK and the services that depend on it, gated by the stored "i_a_p"
 * switch. checkPolicyStatus is the gate: it calls executeTask only when that switch is true and
 * antispamInit is still false. It passes a listener that later runs reDoCallApi. executeTask
 * starts InnoMain, whose getOpenid callback stores the open id, sets up OkGo, push and group
 * counting, fires the listener, fetches remote config and reports the user type. Upgrade, crash
 * reporting and ad SDK setup run on a pool thread in parallel. create repeats the reconfig step
 * only once the SDK has been started.
 */
package com.qualavel.client;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.DeviceUtils;
import com.inno.innosdk.pb.InnoMain;
import com.inno.innosdk.pb.Option;
import com.brinotia.component.upgrade.AppUpgrade;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.lib.simplehttp.SimpleHttp;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.lib.pinyincore.IMCoreService;
import com.lzy.okgo.model.HttpParams;
import com.moc.ek.tuco.Tak;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.tencent.bugly.crashreport.CrashReport;

import common.CheatInitMonitorListener;
import common.support.base.BaseApp;
import common.support.cpc.SPAdUtils;
import common.support.helper.GlodRuleHelper;
import common.support.helper.ProcessKVHelper;
import common.support.model.config.AppConfig;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.operation.ActivateAction;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.HashMap;
import java.util.Map;

public class PolicyLaunchKbTask {
    public static void checkPolicyStatus(Context context) {
        // Both checks must pass: an SDK that is already started returns first, and a switch that
        // is off returns second.
        boolean switchAdPolicy = ProcessKVHelper.getBoolean("i_a_p", false);
        //增加开关控制，合规情况下才初始化反作弊sdk
        if (BaseApp.getContext().antispamInit) {
            // Because executeTask sets antispamInit to true, any later call returns here without
            // starting the SDK again.
            return;
        }

        if (!switchAdPolicy) {
            return;
        }

        //反作弊sdk初始化完成后重新调用接口
        final CheatInitMonitorListener cheatInitMonitorListener = new CheatInitMonitorListener() {
            @Override
            public void onCheatInitFinished() {
                // Runs inside getOpenid after Urls.tk holds the open id and OkGo has been
                // initialised with it. The reconfig that reDoCallApi triggers therefore runs with
                // that setup in place.
                reDoCallApi(context);
            }
        };
        executeTask(cheatInitMonitorListener);
        BaseApp.getContext().antispamInit = true;
    }

    public static void executeTask(final CheatInitMonitorListener cheatInitMonitorListener) {
        // Set before startInno, so a checkPolicyStatus or create call made while the SDK is still
        // starting already sees it as started.
        BaseApp.getContext().antispamInit = true;
        Option option = new Option();
        option.setbReportJSData(false);
        option.setTurl("https://usr-api.sample.example");
        option.setRurl("https://show-api.sample.example");
        InnoMain.setValueMap("ch", StringUtils.getChannel(BaseApp.getContext()));
        InnoMain.startInno(BaseApp.getContext(), "YOUR_INNO_APP_ID", option, new InnoMain.CallBack() {
            @Override
            public void getOpenid(String openId, int result, String remoteConf) {
                Logger.i("sampleUser------>", "getOpenid:" + openId);
                Urls.tk = openId;
                // Only a result of 1 counts as a new user; every other value is treated as a
                // returning user.
                boolean isNewUser = result == 1;
                BaseApp.isNewUser = isNewUser;

                //初始化OkGo
                BaseApp.getContext().initOkGo(openId);
                //初始化推送
                BrinotiaPushManager.getInstance().initPushSDK(BaseApp.getContext());
                //初始化分组统计
                BaseApp.getContext().initGroupCount(openId);

                // The listener may be null; in that case only the config fetch and the user-type
                // report follow.
                if (cheatInitMonitorListener != null) {
                    cheatInitMonitorListener.onCheatInitFinished();
                }

                initConfig();

                // The mapping is inverted: result 1 (new user) reports userType 0, and any other
                // result reports 1.
                int userType = isNewUser ? 0 : 1;
                ActivateAction.getInstance().onGetUserType(userType);
            }
        });
        // Queued right after startInno returns, without waiting for getOpenid, so upgrade, crash
        // reporting and ad setup do not wait for the open id.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> {
            initAppUpgrade();
            initBugly();
            initAd();
        });
    }

    /**
     * Repeats the reconfig only when the switch is on and antispamInit is already true; otherwise
     * nothing happens here.
     */
    public static void create(Context context) {

        boolean switchAdPolicy = ProcessKVHelper.getBoolean("i_a_p", false);

        if (switchAdPolicy) {
            if (BaseApp.getContext().antispamInit) {

                // startReConfig runs only when the context is the PinyinIME service. Other
                // contexts still get the getSuperCoinMode call.
                if (context instanceof PinyinIME) {
                    ((PinyinIME) context).startReConfig();
                }

                SPAdUtils.getSuperCoinMode();
            }
        }
    }

    /**
     * Unlike create, this skips the antispamInit check, because it runs from getOpenid after the
     * SDK has started. The switch is still read again at call time.
     */
    public static void reDoCallApi(Context context) {

        boolean switchAdPolicy = ProcessKVHelper.getBoolean("i_a_p", false);

        if (switchAdPolicy) {
            if (context instanceof PinyinIME) {
                ((PinyinIME) context).startReConfig();
            }

            SPAdUtils.getSuperCoinMode();
        }

    }

    private static void initAppUpgrade() {
        // 获取渠道信息
        String channel = StringUtils.getChannel(BaseApp.getContext());
        SimpleHttp.instance().setLogOpen(false);
        // Uses the ONLINE platform environment and the channel read just above.
        AppUpgrade.getInstance().init(BaseApp.getContext(), AppPlatformEnvironment.ONLINE, channel);
    }

    /**
     * Crash reports carry the Android ID as device id, the upload process and the channel. The
     * callback adds more key-value data to each report.
     */
    private static void initBugly() {
        BaseApp context = BaseApp.getContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceUtils.getAndroidID());
        strategy.setUploadProcess(true);
        strategy.setAppChannel(StringUtils.getChannel(context));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Synchronized on the callback object, so overlapping crash callbacks build their maps
            // one at a time. Each report gets the native call stack, the channel and the InnoMain
            // check value.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage,
                                                                       String errorStack) {
                Map<String, String> map = new HashMap<>();
                map.put("kc", IMCoreService.getNativeCallStackStr());
                map.put("channel", StringUtils.getChannel(BaseApp.getContext()));
                map.put("tk", InnoMain.checkInfo(BaseApp.getContext()));
                return map;
            }
        });
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private static void initAd() {
        AdSdkManager.getInstance().initAd(BaseApp.getContext());
    }

    private static void initConfig() {
        Logger.d("StartActivity", "call initConfig");
        // On success, the fetched config is saved, the gold rules are stored, the insensible ad
        // may start, and login is reported. On failure, the last saved config decides only whether
        // the insensible ad starts.
        CQRequestTool.getConfig(BaseApp.getContext(), AppConfig.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // A null payload returns before login(), so login is reported only after a
                        // non-null success.
                        if (data == null) {
                            return;
                        }
                        AppConfig result = (AppConfig) data;
                        if (result.data != null) {
                            Logger.i("coinExchangeRate: " + result.data.coinExchangeRate);
                            ConfigUtils.saveConfig(result.data);
                        }

                        // Runs even when result.data is null; the outcome is only logged.
                        if (GlodRuleHelper.getInstance().saveConfiGlodRuleData()) {
                            Logger.i("glodRule: saveConfiGlodRuleData success");
                        } else {
                            Logger.i("glodRule: saveConfiGlodRuleData error");
                        }

                        // Only a value of exactly 1 starts Tak.
                        if (result.data != null && result.data.insensibleAdEnable == 1) {
                            initInsensibleAd();
                        }

                        login();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        Logger.i("getconfig fail: code-" + code);
                        ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                        ParameterConfig parameterConfig = ConfigUtils.getConfig();
                        // If no config was saved earlier, getConfig gives null and Tak is not
                        // started.
                        if (parameterConfig != null && parameterConfig.insensibleAdEnable == 1) {
                            initInsensibleAd();
                        }
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // Returns the params unchanged, so the request carries only what
                        // CQRequestTool puts in.
                        return params;
                    }
                });
    }

    /**
     * Reports a "login" action with the current user id into InnoMain's value map. It is reached
     * only from a successful config fetch.
     */
    private static void login() {
        Map<String, Object> obj = new HashMap<>();
        obj.put("action", "login");
        obj.put("member_id", UserUtils.getUserId());
        InnoMain.changeValueMap(obj);
    }

    private static void initInsensibleAd() {
        Tak.init(BaseApp.getContext(), "YOUR_TAK_APP_ID");
    }


    private static void jVerificationInit() {
        // Debug mode is set off before init, so the setting applies from the start.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(BaseApp.getContext());
    }
}
