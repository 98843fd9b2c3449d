/*
 * Starts the anti-cheat SDK and its dependent services with no policy-switch check, leaving the
 * caller to decide when to run it. In getOpenid, the InnoMain callback stores the open id in
 * Urls.tk, records whether the user is new, and sets up OkGo, push and group counting. It then
 * calls the optional listener, fetches remote config and reports the user type. Game and novel
 * modules start on the calling thread right after startInno returns. Upgrade, crash reporting and
 * ad SDK setup run on a pool thread. After a successful config fetch, the user id is handed to
 * InnoMain as a login action.
 */
package com.qualavel.client;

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
import com.qualavel.entertainment.EntertainmentManager;
import com.tencent.bugly.crashreport.CrashReport;

import common.CheatInitMonitorListener;
import common.support.base.BaseApp;
import common.support.helper.GlodRuleHelper;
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

public class PolicyLaunchTask {
    public static void executeTask(final CheatInitMonitorListener cheatInitMonitorListener) {
        // Set before the SDK starts, so any code that checks antispamInit sees it as started from
        // this point on.
        BaseApp.getContext().antispamInit = true;
        Option option = new Option();
        option.setbReportJSData(false);
        option.setTurl("https://usr-api.sample.example");
        option.setRurl("https://show-api.sample.example");
        InnoMain.setValueMap("ch", StringUtils.getChannel(App.getInstance()));
        InnoMain.startInno(BaseApp.getContext(), "YOUR_INNO_APP_ID", option, new InnoMain.CallBack() {
            @Override
            public void getOpenid(String openId, int result, String remoteConf) {
                Logger.i("sampleUser------>", "getOpenid:" + openId);
                Urls.tk = openId;
                // Only a result of 1 marks a new user; every other value counts as returning.
                boolean isNewUser = result == 1;
                BaseApp.isNewUser = isNewUser;

                //初始化OkGo
                BaseApp.getContext().initOkGo(openId);
                //初始化推送
                BrinotiaPushManager.getInstance().initPushSDK(BaseApp.getContext());
                //初始化分组统计
                BaseApp.getContext().initGroupCount(openId);

                // A null listener is allowed; in that case the callback goes straight on to the
                // config fetch.
                if (cheatInitMonitorListener != null) {
                    cheatInitMonitorListener.onCheatInitFinished();
                }

                initConfig();

                // Inverted mapping: result 1 (new user) reports userType 0, and any other result
                // reports 1.
                int userType = isNewUser ? 0 : 1;
                ActivateAction.getInstance().onGetUserType(userType);
            }
        });
        // Runs on the calling thread as soon as startInno returns, not inside getOpenid, so the
        // game and novel modules do not wait for the open id.
        EntertainmentManager.getInstance().initTTGame(App.getInstance());
        EntertainmentManager.getInstance().initYmNovel(App.getInstance());
        // Queued on the pool without waiting for getOpenid; the order of these three calls is
        // fixed within that task.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> {
            initAppUpgrade();
            initBugly();
            initAd();
        });
    }

    private static void initAppUpgrade() {
        // 获取渠道信息
        String channel = StringUtils.getChannel(BaseApp.getContext());
        SimpleHttp.instance().setLogOpen(false);
        AppUpgrade.getInstance().init(BaseApp.getContext(), AppPlatformEnvironment.ONLINE, channel);
    }

    private static void initBugly() {
        BaseApp context = BaseApp.getContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceUtils.getAndroidID());
        strategy.setUploadProcess(true);
        strategy.setAppChannel(StringUtils.getChannel(context));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Synchronized on the callback object, so overlapping crashes build their maps one at
            // a time. Each report gets the native call stack, the channel and the InnoMain check
            // value.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage,
                                                                       String errorStack) {
                Map<String, String> map = new HashMap<>();
                map.put("kc", IMCoreService.getNativeCallStackStr());
                map.put("channel", StringUtils.getChannel(App.getInstance()));
                map.put("tk", InnoMain.checkInfo(App.getInstance()));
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
        // On success, the config and gold rules are saved, the insensible ad may start, and login
        // is reported. On failure, only the previously saved config is consulted, for the
        // insensible ad flag.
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
                        ToastUtils.showCustomToast(App.getInstance(), msg);
                        ParameterConfig parameterConfig = ConfigUtils.getConfig();
                        // If no config was saved earlier, getConfig gives null and Tak is not
                        // started.
                        if (parameterConfig != null && parameterConfig.insensibleAdEnable == 1) {
                            initInsensibleAd();
                        }
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }

    /**
     * Reports a "login" action with the current user id into InnoMain's value map. It runs only
     * after a successful config fetch.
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
