/*
 * Hosts a task web page inside an activity and gives its JavaScript a large set of native calls,
 * both as bridge handlers registered in registerNativeMethod and as @JavascriptInterface methods.
 * A call comes in from the page and does native work: analytics reporting, ad playback, coin
 * requests, sharing, app downloads or HTTP requests. The answer goes back by loading a
 * "javascript:" URL that calls a named page function, usually with a JSON string argument. The
 * UserTask read from the launching intent is shared state used by the fullscreen setup, the
 * refresh rule, the coin config and the draw-money replies. EventBus is registered in initViews so
 * that download progress and login results reach the page, and it is unregistered in onDestroy.
 */
package com.brinotia.jb.combusiness.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.account.ui.LoginActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.brinotia.jb.combusiness.AdH5Dialog;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.TaskReportHelper;
import com.brinotia.jb.combusiness.uitls.JumpUitls;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;

import common.biz.ServiceManager;
import common.biz.home.HomeEvents;
import common.biz.service.FastAppAdService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.support.base.BaseApp;
import common.support.constant.ConstantLib;
import common.support.download.TaskDownloadManager;
import common.support.download.update.UpdateManager;
import common.support.helper.ProcessKVHelper;
import common.support.jddguide.JddGuideHelper;
import common.support.jddguide.JddGuideInfo;
import common.support.model.AddCoinResponse;
import common.support.model.CoinConfig;
import common.support.model.CoinLevel;
import common.support.model.CoinResult;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.HomeData;
import common.support.model.HomeResponse;
import common.support.model.Info;
import common.support.model.TaskEvent;
import common.support.model.TaskInfo;
import common.support.model.UserTask;
import common.support.model.WebReportBean;
import common.support.model.config.ParameterConfig;
import common.support.model.event.LoginEvent;
import common.support.model.event.MainEnterViewEvent;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.net.CoinHelper;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.provider.ProviderFactory;
import common.support.route.ARouterManager;
import common.support.share.ShareBusinessAdapter;
import common.support.share.ShareManager;
import common.support.share.data.ShareBean;
import common.support.share.data.ShareObject;
import common.support.tools.ShareTools;
import common.support.utils.Base64Utils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimingUtil;
import common.support.utils.ToastUtils;
import common.support.webbean.JsAdPaBean;
import common.support.webbean.JsApkInfo;
import common.support.webbean.JsJumpBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/combusiness/webview")
public class TaskWebViewActivity extends BaseBridgeWebActivity implements ShareManager.ShareListener {

    private final String TAG = TaskWebViewActivity.class.getSimpleName();

    /**
     * Ties the navigation in openExpressionMakeCamera to the branch in onActivityResult, so both
     * must use this same value.
     */
    private static final int REQUESTCODE_H5_MAKE_EXPRESSION = 101;

    private String taskCodeType;//记录任务类型，用于计算时间

    /**
     * Comes from userTask.id when a task object was passed in, otherwise from the "key_h5_task_id"
     * extra, so it can be null. It is only used to build mReportHelper.
     */
    private String mTaskId;

    /**
     * Set in initData from "KEY_H5_REFRESH" with a default of true, so a page refreshes on every
     * resume unless its launcher passes false.
     */
    private boolean isNeedRefresh = false;

    /**
     * Deserialized from the "key_h5_object" extra and may be null when the page is opened with
     * only an id. Every reader below checks it for null before use.
     */
    private UserTask userTask;

    /**
     * Created in initData and then used by onStart and onStop, so those lifecycle calls rely on
     * initData having run first.
     */
    private TaskReportHelper mReportHelper;

    /**
     * Decides fullscreen from either the task's isFullScreen flag equal to 1 or the
     * "key_h5_is_fullscreen" boolean extra. As a side effect, it points the two recommend-app task
     * codes at the URL of the matching app-level download task held by BaseApp.
     */
    @Override
    protected boolean needFullScreen() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            userTask = (UserTask) bundle.getSerializable("key_h5_object");
            boolean isFullScreen = bundle.getBoolean("key_h5_is_fullscreen", false);
            if (null != userTask) {
                // For D_NEW_RECOMMEND_APP the small-act task's URL is used, and for
                // D_NEW_RECOMMEND_APP_TWO the two-act task's URL. When the app-level task is null,
                // the URL that came with the intent stays.
                if ("D_NEW_RECOMMEND_APP".equals(userTask.code) && null != BaseApp.getContext().getDownAppUserTaskForSmallAct()) {
                    userTask.url = BaseApp.getContext().getDownAppUserTaskForSmallAct().url;
                } else if ("D_NEW_RECOMMEND_APP_TWO".equals(userTask.code) && null != BaseApp.getContext().getDownAppUserTaskForTwoAct()) {
                    userTask.url = BaseApp.getContext().getDownAppUserTaskForTwoAct().url;
                }
            }
            // With the flag 0 and the extra false this returns false. With the flag 1 it returns
            // true whatever the extra says. Without any extras it is false.
            return (null != userTask && userTask.isFullScreen == 1) || isFullScreen;
        }
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.task_web_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        llyWeb = findViewById(R.id.llyWeb);
        // Needed so onUpdateAppProgressEvent and onLogin receive events; onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void registerNativeMethod() {
        super.registerNativeMethod();
        // Parses the page's JSON into a JsJumpBean, switches the home tab and closes this page.
        // The fixed acknowledgement is sent even when the page passed no data.
        webProxy.registerHandle("jumpToTab", (data, proxy) -> {
            Logger.i("JackZhu", "from JavaScript data:" + data);
            if (!TextUtils.isEmpty(data)) {
                JsJumpBean jsJumpBean = new Gson().fromJson(data, JsJumpBean.class);
                convertToJump(jsJumpBean);
            }
            proxy.onCallBack("from java call");
        });

        // Replies only when data is exactly "1" and guide info is available. In every other case
        // no callback is made at all, so the page cannot count on an answer.
        webProxy.registerHandle("getApkInfo", (data, proxy) -> {
            if ("1".equals(data)) {
                JddGuideInfo jddGuideInfo = JddGuideHelper.getJddGuideInfo();
                if (jddGuideInfo != null) {
                    JsApkInfo jsApkInfo = new JsApkInfo();
                    jsApkInfo.apkUrl = jddGuideInfo.qjp_guide_jdd_download;
                    jsApkInfo.apkVersion = jddGuideInfo.qjp_guide_jdd_version;
                    proxy.onCallBack(JsonUtil.jsonFromObject(jsApkInfo));
                }
            }
        });
        // The download file name is apkName followed directly by apkVersion, so "demo" and "2.1"
        // give "demo2.1". The download starts only with a non-empty apkUrl, but the
        // acknowledgement is sent in every case.
        webProxy.registerHandle("downloadApk", (data, proxy) -> {
            if (!TextUtils.isEmpty(data)) {
                JsApkInfo jsApkInfo = new Gson().fromJson(data, JsApkInfo.class);
                if (jsApkInfo != null && !TextUtils.isEmpty(jsApkInfo.apkUrl)) {
                    UpdateManager.getInstance().doDownload(this, jsApkInfo.apkUrl, jsApkInfo.apkName + jsApkInfo.apkVersion);
                }
            }
            proxy.onCallBack("from java downloadApk");
        });
        // Hands the platform and image string from the page's JSON to ShareTools; no callback is
        // sent back.
        webProxy.registerHandle("invokeShareToSDK", (data, proxy) -> {
            JsJumpBean jsJumpBean = new Gson().fromJson(data, JsJumpBean.class);
            ShareTools.h5ToShare(this, jsJumpBean.platform, jsJumpBean.imageString);
        });
        webProxy.registerHandle("showNativeAd", (data, proxy) -> {
            // Empty data or a finishing activity stops here, because the dialog below needs a live
            // activity window.
            if (TextUtils.isEmpty(data) || isFinishing()) {
                return;
            }
            JsAdPaBean jsAdPaBean = new Gson().fromJson(data, JsAdPaBean.class);
            // Choosing to watch a video in the dialog plays an ad for the chosen position, with
            // entry 2 and location 4. "video_finished" is reported when the ad's completion
            // callback runs. Closing the dialog answers with an empty string.
            AdH5Dialog dialog = new AdH5Dialog.Builder(TaskWebViewActivity.this).setAdInfo(jsAdPaBean).setWatchVideoListener(adPositionId -> {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.adPositionId = adPositionId;
                AdSdkManager.getInstance().showAdV2(2,
                        4, taskInfo, () -> proxy.onCallBack("video_finished"), null);
            }).setAdDialogClosedListener(() -> proxy.onCallBack("")).build();
            dialog.show();
        });
    }

    /**
     * Maps the page name to a home tab name: "welfare" and "makeMoney" keep their names, "mine"
     * becomes "me", and anything else goes to "smartPig". The whole bean travels with the event so
     * the receiver can read further fields. finish() after posting closes this page so the chosen
     * tab is what the user sees.
     */
    private void convertToJump(JsJumpBean jsJumpBean) {
        if (jsJumpBean == null) {
            return;
        }
        String tabName = "smartPig";
        // A null page is switched on as the empty string, because a Java switch on a null String
        // throws NullPointerException; it then falls to the default tab.
        switch (jsJumpBean.page == null ? "" : jsJumpBean.page) {
            case "welfare":
                tabName = "welfare";
                break;
            case "makeMoney":
                tabName = "makeMoney";
                break;
            case "mine":
                tabName = "me";
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new HomeEvents.TabSwitchEvent(tabName, jsJumpBean));
        finish();
    }

    @Override
    protected void initData() {
        // Reads the extras before super.initData runs, so fullscreen, back-button and title-bar
        // state are already in place when the base setup continues.
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                boolean isFullScreen = bundle.getBoolean("key_h5_is_fullscreen", false);
                boolean isHideBack = bundle.getBoolean("KEY_HIDE_BACK", false);
                isNeedRefresh = bundle.getBoolean("KEY_H5_REFRESH", true);//做界面切换处理
                if (isHideBack) {
                    hideBackBtn();
                }
                userTask = (UserTask) bundle.getSerializable("key_h5_object");
                // When not already fullscreen, a URL query parameter can turn it on. For example,
                // ".../page?needFullScreen=TRUE" matches because the comparison ignores case. Any
                // other value, or no parameter, leaves it off.
                if (!isFullScreen) {
                    if (null != userTask && !TextUtils.isEmpty(userTask.url)) {
                        Uri value = Uri.parse(userTask.url);
                        if (null != value) {
                            String full = value.getQueryParameter("needFullScreen");
                            if ("true".equalsIgnoreCase(full)) {
                                isFullScreen = true;
                            }
                        }
                    }
                }
                // Fullscreen pages get the H5 back icon, a hidden title text and a transparent
                // title bar, so the page content shows through.
                if ((null != userTask && userTask.isFullScreen == 1) || isFullScreen) {
                    this.isFullScreen = true;
                    setLeftIcon(R.mipmap.ic_fanhui_h5);
                    titleTv.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else if (isFullScreen) {
                    titleTv.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                taskCodeType = bundle.getString("task_code_type");
            }
        }
        super.initData();
        // Timing starts only when a task code type was passed in. onDestroy reads the same key to
        // compute the stay time.
        if (!TextUtils.isEmpty(taskCodeType)) {
            TimingUtil.beginTimeCalculate(taskCodeType);
        }
        if (userTask != null) {
            mTaskId = String.valueOf(userTask.id);
        } else {
            mTaskId = getIntent().getStringExtra("key_h5_task_id");
        }
        // The visit is reported once per creation. A reused instance that gets onNewIntent does
        // not report again.
        mReportHelper = new TaskReportHelper(mTaskId);
        mReportHelper.reportTaskVisit();
        // A page created by a route after a video shows its pop as a reused one does (onNewIntent).
        showAdPop(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onGameStop in onStop, so the helper sees each stretch of time the page is in
        // the foreground.
        mReportHelper.onGameStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mReportHelper.onGameStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("TaskWebViewActivity", "onResume");
        // Pages for these five game codes never receive the refresh call on resume, whatever
        // isNeedRefresh says.
        if (null != userTask && ("G16_BIG_WHELL".equals(userTask.code)
                || "G83_GARBAGE_GAME".equals(userTask.code)
                || "G91_DADISHU_GAME".equals(userTask.code)
                || "G99_BIANLIDIAN".equals(userTask.code)
                || "G91_FANPAI_GAME".equals(userTask.code))) {
            return;
        }
        // Other pages get refreshCallBack on every resume, including the first one after creation,
        // while isNeedRefresh is true.
        if (isNeedRefresh) {
            notificationRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent does not replace what getIntent() returns, so reads of getIntent()
        // elsewhere, such as the "params" extra in handleWebReport, still see the original launch
        // intent.
        super.onNewIntent(intent);
        showAdPop(intent);
    }

    /**
     * Sets the "keyboard_is_in_app" flag on every call, even when no ad is shown. An ad is shown
     * with entry 1 only when the IS_SHOW_AD_IN_MAIN extra is true. It uses the pop page action
     * extra (0 when absent) and the task info extra. Any exception, such as an extra of the wrong
     * type, is caught and printed so a bad extra cannot break page start.
     */
    private void showAdPop(Intent intent) {
        try {
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
            boolean isShow = intent.getBooleanExtra(ConstantLib.IS_SHOW_AD_IN_MAIN, false);
            if (isShow) {
                int popPageAction = intent.getIntExtra(Constants.POP_PAGE_ACTION, 0);
                TaskInfo info = (TaskInfo) intent.getSerializableExtra(Constants.TASK_INFO);
                AdSdkManager.getInstance().showAdV2(1, popPageAction,
                        info, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知h5刷新页面
     */
    public void notificationRefresh() {
        try {
            // Posted to the UI thread because loadUrl must run there and this method is public and
            // can be called from other threads. The null check skips calls after the WebView is
            // gone.
            runOnUiThread(() -> {
                if (null != webView) {
                    webView.loadUrl("javascript:refreshCallBack()");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 上报埋点数据
     *
     * @param eventId
     * @param data
     */
    @JavascriptInterface
    public void uploadEvent(String eventId, String data) {
        Logger.d(TAG, "uploadEvent: eventId = " + eventId + " eventData = " + data);
        // The event id arrives as a string and is parsed to a number. Cases group by the module id
        // they report under: 83 to 88 under 11, 269 to 271 under 38, 300 to 321 under 40, and 251
        // and 252 under 35. Ids not listed are dropped silently.
        runOnUiThread(() -> {
            int pageNum = StringUtils.parseInt(eventId);
            switch (pageNum) {
                // For 87, 85 and 86 the raw data string is reported under "gold", and for 84 under
                // "resultType". For example, eventId "87" with data "120" calls doShow with module
                // 11, id 87 and {gold=120}.
                case 87:
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("gold", data);
                    CountUtil.doShow(BaseApp.getContext(), 11, 87, dataMap);
                    break;
                case 83:
                    CountUtil.doShow(BaseApp.getContext(), 11, 83);
                    break;
                case 88:
                    CountUtil.doClick(BaseApp.getContext(), 11, 88);
                    break;
                case 84:
                    dataMap = new HashMap<>();
                    dataMap.put("resultType", data);
                    CountUtil.doClick(BaseApp.getContext(), 11, 84, dataMap);
                    break;
                case 86:
                    dataMap = new HashMap<>();
                    dataMap.put("gold", data);
                    CountUtil.doCount(BaseApp.getContext(), 11, 86, dataMap);
                    break;
                case 85:
                    dataMap = new HashMap<>();
                    dataMap.put("gold", data);
                    CountUtil.doShow(BaseApp.getContext(), 11, 85, dataMap);
                    break;
                case 270:
                    CountUtil.doCount(BaseApp.getContext(), 38, 270);
                    break;
                case 269:
                    CountUtil.doCount(BaseApp.getContext(), 38, 269);
                    break;
                case 271:
                    CountUtil.doCount(BaseApp.getContext(), 38, 271);
                    break;
                case 300:
                case 314:
                case 315:
                    // These ids expect a JSON object as data. A parse failure is logged and the
                    // event is not sent.
                    try {
                        Map<String, String> dataPutMap = JsonUtil.objectFromJson(data, Map.class);
                        CountUtil.doCount(BaseApp.getContext(), 40, pageNum, dataPutMap);
                    } catch (Exception e) {
                        Logger.i(e.getMessage());
                    }
                    break;
                case 313:
                case 312:
                case 311:
                case 310:
                case 309:
                case 308:
                case 307:
                case 306:
                case 305:
                case 304:
                case 303:
                case 302:
                case 301:
                case 316:
                case 317:
                case 318:
                case 319:
                case 320:
                case 321:
                    // These ids report a bare count, and whatever data the page sent is ignored.
                    CountUtil.doCount(BaseApp.getContext(), 40, pageNum);
                    break;
                case 251:
                case 252:
                    try {
                        Map<String, String> dataPutMap = JsonUtil.objectFromJson(data, Map.class);
                        CountUtil.doCount(BaseApp.getContext(), 35, pageNum, dataPutMap);
                    } catch (Exception e) {
                        Logger.i(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        });
    }


    @JavascriptInterface
    public void reportTackEvent(String modelId, String elementId, String data) {
        // Both ids must be decimal integer strings. With data, the id parsing and the JSON parsing
        // share one try block, so any failure there drops the event without a log. Without data,
        // the ids are parsed outside any try.
        if (!TextUtils.isEmpty(data)) {
            try {
                Logger.d(TAG, "reportTackEvent ");
                Map<String, String> dataMap = JsonUtil.objectFromJson(data, Map.class);
                CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(modelId), Integer.parseInt(elementId), dataMap);
            } catch (Exception e) {
            }
        } else {
            CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(modelId), Integer.parseInt(elementId));
        }
    }

    @JavascriptInterface
    public void uploadGpEvent(String modelId, String elementId, String data) {
        // Same contract as reportTackEvent, but both ids are parsed before the branch. A JSON
        // parse failure is logged instead of being swallowed.
        int modelIdInt = Integer.valueOf(modelId);
        int elementIdInt = Integer.valueOf(elementId);
        if (TextUtils.isEmpty(data)) {
            CountUtil.doCount(BaseApp.getContext(), modelIdInt, elementIdInt);
        } else {
            try {
                Map<String, String> dataMap = JsonUtil.objectFromJson(data, Map.class);
                CountUtil.doCount(BaseApp.getContext(), modelIdInt, elementIdInt, dataMap);
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }
        }
    }

    @JavascriptInterface
    public void hideBackBtn() {
        // Callable from the page and also used by initData for the "KEY_HIDE_BACK" extra. It posts
        // to the UI thread because bridge calls arrive on another thread.
        runOnUiThread(() -> setLeftIconVisiblity(View.GONE));
    }

    @JavascriptInterface
    public void reportEventWithAction(String reportJson) {
        // Empty input is ignored. Any exception from parsing or reporting is printed and never
        // reaches the JavaScript caller.
        try {
            if (StringUtils.isEmpty(reportJson)) return;
            handleWebReport(reportJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleWebReport(String reportJson) {
        Logger.d(TAG, "reportEventWithAction: reportJson = " + reportJson);
        Gson gson = new Gson();
        WebReportBean webReportBean = gson.fromJson(reportJson, WebReportBean.class);
        // Page number and event id arrive as strings inside the report JSON and are converted
        // here.
        int pageNo = StringUtils.parseInt(webReportBean.getPageNo());
        int eventId = StringUtils.parseInt(webReportBean.getEventId());
        HashMap<String, String> map = webReportBean.getEventData();

        // A HashMap "params" extra from the launching intent is merged into the page's eventData,
        // and launcher values win on equal keys. For example, page data {from=a} and params
        // {from=b, src=c} give {from=b, src=c}. The merge happens only when the page sent
        // eventData; otherwise the params are not reported.
        Serializable params = getIntent().getSerializableExtra("params");
        if (map != null && params instanceof HashMap) {
            map.putAll((HashMap<String, String>) params);
        }
        // Only "show", "click" and "close" are reported; any other action is ignored, with or
        // without data.
        String action = webReportBean.getAction();
        if (null != map) {
            if ("show".equals(action)) {
                CountUtil.doShow(BaseApp.getContext(), pageNo, eventId, map);
            } else if ("click".equals(action)) {
                CountUtil.doClick(BaseApp.getContext(), pageNo, eventId, map);
            } else if ("close".equals(action)) {
                CountUtil.doClose(BaseApp.getContext(), pageNo, eventId, map);
            }
        } else {
            if ("show".equals(action)) {
                CountUtil.doShow(BaseApp.getContext(), pageNo, eventId);
            } else if ("click".equals(action)) {
                CountUtil.doClick(BaseApp.getContext(), pageNo, eventId);
            } else if ("close".equals(action)) {
                CountUtil.doClose(BaseApp.getContext(), pageNo, eventId);
            }
        }
    }

    @JavascriptInterface
    //提供获取配置api
    public void getConfig() {
        // Answers only when a task was passed in. The exchange rate comes from the global
        // parameter config, and one CoinLevel is built per task event, in event order, copying
        // coin, eventId and score. The result goes to the page through getConfigCallback.
        if (null != userTask) {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            CoinConfig config = new CoinConfig();
            config.setRate(parameterConfig.coinExchangeRate);
            //获取金币配置
            List<CoinLevel> levels = new ArrayList<>();
            List<TaskEvent> taskEvents = userTask.events;
            for (int i = 0; i < taskEvents.size(); i++) {
                CoinLevel coinLevel = new CoinLevel();
                coinLevel.setCoin(taskEvents.get(i).coin);
                coinLevel.setEventId(taskEvents.get(i).eventId);
                coinLevel.setScore(taskEvents.get(i).score);
                levels.add(coinLevel);
            }
            config.setLevels(levels);
            getConfigCallback(config);
        }
    }

    //获取配置api回调
    public void getConfigCallback(CoinConfig value) {
        runOnUiThread(() -> {
            // The config is serialized with Gson and passed inside single quotes to the page's
            // getConfigCallback function.
            String callJsBack = "javascript:getConfigCallback('" + new Gson().toJson(value) + "')";
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    //提供加算金币api
    @JavascriptInterface
    public void addCoin(String event_id) {
        // The page passes the event id; the two-step coin request in addCoinPost does the work.
        addCoinPost(event_id);
    }

    //先加金币取得ticket，再确认金币，结果回调给h5
    private void addCoinPost(String event_id) {
        // Only a confirmed, non-null result reaches the page. It is sent as a CoinResult with code
        // 200 and the confirmed coin amount.
        CoinHelper.addCoin(this, event_id, new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                CoinHelper.ConfirmCoin(TaskWebViewActivity.this, ticket, new CoinHelper.ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                        if (data != null) {
                            CoinResult coinResult = new CoinResult();
                            coinResult.setCode(200);
                            coinResult.setCoin(data.coin);
                            addCoinCallBack(coinResult);
                        }
                    }

                    @Override
                    public void onGetError(int errorCode, String msg) {

                    }
                });
            }

            @Override
            public void onGetError(int errorCode, String msg) {

            }
        });
    }

    //加算金币api 回调
    public void addCoinCallBack(CoinResult value) {
        runOnUiThread(() -> {
            Gson gson = new Gson();
            String s = gson.toJson(value);
            // The page function is named addCoinCallback, with a lower-case "b", unlike this Java
            // method's name, so the page must define exactly that name.
            String callJsBack = "javascript:addCoinCallback('" + s + "')";
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    //播放广告视频api
    @JavascriptInterface
    public void playVideoAd(String entry, String position_id, String event_id) {
        // This three-argument form uses location id 9 for the ad.
        playVideoAd(entry, position_id, event_id, 9);
    }

    @JavascriptInterface
    public void playVideoAd(String entry, String position_id, String event_id, int locationId) {
        // entry must be a decimal integer string, and the event id goes through
        // StringUtils.parseInt. When the ad's completion callback runs, the page gets
        // playADCallback with 200.
        int entryI = Integer.valueOf(entry);
        TaskInfo info = new TaskInfo();
        info.eventId = StringUtils.parseInt(event_id);
        info.adPositionId = position_id;
        AdSdkManager.getInstance().showAdV2(entryI, locationId, info, () -> playADCallback(200), null);
    }

    //播放广告视频api 回调
    public void playADCallback(int value) {
        runOnUiThread(() -> {
            // The value is sent as a quoted string, so 200 becomes playADCallback('200').
            String callJsBack = "javascript:playADCallback('" + String.valueOf(value) + "')";
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    //播放广告视频，h5 专用接口
    @JavascriptInterface
    public void playAD(String entry, String event_id, String position_id) {
        Logger.d("TaskWebViewActivity", "playAD");
        // Sets the "keyboard_is_in_app" flag before the ad starts, as the other ad entry points
        // here do. entry and event_id must both be decimal integer strings.
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        int entryI = Integer.valueOf(entry);
        TaskInfo info = new TaskInfo();
        info.eventId = Integer.parseInt(event_id);
        int tag = 4;
        // "luckyspin" exactly, in any case, gives tag 4 and position "act_turntable_3". Any other
        // id containing it, such as "luckyspin_2", gives tag 9 and "act_turntable_2". contains is
        // case-sensitive, so "LuckySpin" skips this branch entirely. The two ljfl ids keep their
        // own position and use tags 16 and 17. Any other id gets tag 4 with no position set.
        if (position_id.contains("luckyspin")) {
            tag = position_id.equalsIgnoreCase("luckyspin") ? 4 : 9;
            info.adPositionId = tag == 4 ? "act_turntable_3" : "act_turntable_2";
        } else if (position_id.equalsIgnoreCase("act_ljfl_double_2")) {
            info.adPositionId = "act_ljfl_double_2";
            tag = 16;
        } else if (position_id.equalsIgnoreCase("act_ljfl_live_2")) {
            info.adPositionId = "act_ljfl_live_2";
            tag = 17;
        }
        AdSdkManager.getInstance().showAdV2(entryI, tag, info, () -> playADCallback(200), null);
    }

    //设置标题栏文字
    @JavascriptInterface
    public void setWebviewTitle(String value) {
        // Posted to the UI thread because the title view may only be changed there.
        runOnUiThread(() -> setTitleText(value));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the expression camera request is handled. Result code 1 carries an image path and
        // coordinates. Any other code, including a cancel, sends the page an empty result.
        if (requestCode == REQUESTCODE_H5_MAKE_EXPRESSION) {
            if (resultCode == 1) {
                playH5MakeExpressionCallback(data.getStringExtra("imagePath"), data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0));
            } else {
                playH5MakeExpressionCallback("", 0, 0);
            }
        }
    }

    private void playH5MakeExpressionCallback(String imagePath, double lat, double lon) {
        // The Base64 encoding runs on a new thread because reading and encoding an image file can
        // be slow. The page call and the file cleanup then run on the UI thread. With an empty
        // path, null comes back and the page receives an empty string.
        RxTools.newThread(new RxTools.IRxNewThread<String>() {
            @Override
            public String onExecute(Object o) {
                if (!TextUtils.isEmpty(imagePath)) {
                    return Base64Utils.imageToBase64(imagePath);
                }
                return null;
            }

            @Override
            public void onDone(String pathBase) {
                runOnUiThread(() -> {
                    String imageInfo = "";
                    if (!TextUtils.isEmpty(pathBase)) {
                        // A latitude of exactly 0 is treated as no location, and only the content
                        // is sent. Otherwise lat and lon are formatted with %f, which gives six
                        // decimals, so 31.2 becomes 31.200000.
                        if (Double.compare(lat, 0) == 0) {
                            imageInfo = String.format("{\"content\":\"%s\"}", pathBase);
                        } else {
                            imageInfo = String.format("{\"path\":\"path\",\"content\":\"%s\", \"lat\":%f, \"lon\":%f}", pathBase, lat, lon);
                        }
                    }
                    String callJsBack = "javascript:expressionMakeCameraCallback('" + imageInfo + "')";
                    if (null != webView) {
                        webView.loadUrl(callJsBack);
                    }
                    // The image file is deleted right after its Base64 copy is handed to the page,
                    // so the path cannot be read again later.
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openExpressionMakeCamera(String event_id, boolean isH5Make) {
        // Opens the expression route with type 2 and the h5_make flag, for a result under request
        // code 101, which onActivityResult then turns into the page callback.
        ARouter.getInstance().build("/expression/emotion/route").withInt("type", 2).
                withBoolean("h5_make", isH5Make).navigation(this, REQUESTCODE_H5_MAKE_EXPRESSION);
    }

    /**
     * 将表情保存到模型再进行分享
     */
    @JavascriptInterface
    public void saveExpressionToLocalStorage(long id, String path, String content) {
        // Hands the id, path and content to the expression-make provider, with this activity as
        // context.
        ProviderFactory.getInstance().getExpressionMakeProvider().saveLocalExpression(this, id, path, content);
    }

    /**
     * 关闭当前页
     */
    @Override
    @JavascriptInterface
    public void closeMe() {
        // Called by the page, and also overrides the base class's closeMe; either way it just
        // finishes the activity.
        finish();
    }

    @JavascriptInterface
    public void invokeGeneralH5(String url, int pageNum, int elementId) {
        Logger.i("TaskWebPage", "invokeGeneralH5");
        // Passes the URL, page number and element id to FastAppAdService, which does the work.
        ServiceManager.getService(FastAppAdService.class).invokeGeneralH5(url, pageNum, elementId);
    }

    @JavascriptInterface
    public void invokeJSPeedShare(String info) {
        // Empty input shows a failure toast. Otherwise the ShareBean fields map onto a
        // ShareObject: desc becomes content, icon becomes thumbUrl, wxUrl becomes webUrl and qqUrl
        // is kept separately. code is passed to the share panel as the page code.
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "分享失败");
        } else {
            ShareBean shareBean = new Gson().fromJson(info, ShareBean.class);
            if (shareBean != null) {
                String pageCode = shareBean.code;
                String title = shareBean.title;
                String desc = shareBean.desc;
                String icon = shareBean.icon;
                String wxUrl = shareBean.wxUrl;
                String qqUrl = shareBean.qqUrl;

                ShareObject shareObject = new ShareObject();
                shareObject.title = title;
                shareObject.content = desc;
                shareObject.thumbUrl = icon;
                shareObject.webUrl = wxUrl;
                shareObject.qqUrl = qqUrl;
                Logger.d("Share", shareObject.toString());
                ShareBusinessAdapter.showSharePanel(this, shareObject, pageCode);
            }
        }
    }

    @JavascriptInterface
    public void invokeJsRequestApi(String willUrl, String methodType, String requestParamer, String callJsBack) {
        try {
            // The page gives a path relative to the base URL, an HTTP method, its parameters as
            // JSON and the name of a page function to call back. Any method other than "get", in
            // any case, is sent as POST. This version passes false to JSAPIUtils, where
            // invokeJsRequestApiV2 passes true.
            if ("get".equalsIgnoreCase(methodType)) {
                NetUtils.JSAPIUtils.getJsRequest(Urls.getBaseUrl() + willUrl, false, new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        if (!TextUtils.isEmpty(requestParamer)) {
                            // The JSON parameters become a string map, and each value is added to
                            // the request, so {"page":"2"} adds page=2.
                            Map<String, String> keyValMap = JsonUtil.parseJsonOnlyString(requestParamer);
                            for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
                                Object val = entry.getValue();
                                params.put(entry.getKey(), String.valueOf(val), new boolean[0]);
                            }
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // With no callback name the request is fire-and-forget, and no reply goes
                        // to the page.
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    String dataStr = "";
                                    if (obj != null) {
                                        dataStr = (String) obj;
                                    }
                                    // The response string is turned into a JavaScript string
                                    // literal. For example, {"a":1} arrives as
                                    // callback("{\"a\":1}"), which the page must parse itself.
                                    String callJsBack1 = "javascript:" + callJsBack + "(" + toJsStringLiteral(dataStr) + ")";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int failType, String errormsg, Object data) {
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    // On failure the page gets a JSON object with code and message
                                    // inside single quotes, such as
                                    // callback('{"code":1,"message":"..."}').
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("code", failType);
                                    resultObject.put("message", errormsg);
                                    String callJsBack1 = "javascript:" + callJsBack + "('" + resultObject + "')";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }
                });
            } else {
                NetUtils.JSAPIUtils.postJsRequest(Urls.getBaseUrl() + willUrl, false, new NetUtils.OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        if (!TextUtils.isEmpty(requestParamer)) {
                            Map<String, String> keyValMap = JsonUtil.parseJsonOnlyString(requestParamer);
                            for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
                                Object val = entry.getValue();
                                params.put(entry.getKey(), String.valueOf(val));
                            }
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    String dataStr = "";
                                    if (obj != null) {
                                        dataStr = (String) obj;
                                    }
                                    String callJsBack1 = "javascript:" + callJsBack + "(" + toJsStringLiteral(dataStr) + ")";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int failType, String errormsg, Object data) {
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("code", failType);
                                    resultObject.put("message", errormsg);
                                    String callJsBack1 = "javascript:" + callJsBack + "('" + resultObject + "')";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void invokeJsRequestApiV2(String willUrl, String methodType, String requestParamer, String callJsBack) {
        try {
            if ("get".equalsIgnoreCase(methodType)) {
                NetUtils.JSAPIUtils.getJsRequest(Urls.getBaseUrl() + willUrl, true, new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        if (!TextUtils.isEmpty(requestParamer)) {
                            Map<String, String> keyValMap = JsonUtil.parseJsonOnlyString(requestParamer);
                            for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
                                Object val = entry.getValue();
                                params.put(entry.getKey(), String.valueOf(val), new boolean[0]);
                            }
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    String dataStr = "";
                                    if (obj != null) {
                                        dataStr = (String) obj;
                                    }
                                    String callJsBack1 = "javascript:" + callJsBack + "(" + toJsStringLiteral(dataStr) + ")";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int failType, String errormsg, Object data) {

                    }
                });
            } else {
                NetUtils.JSAPIUtils.postJsRequest(Urls.getBaseUrl() + willUrl, true, new NetUtils.OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        if (!TextUtils.isEmpty(requestParamer)) {
                            Map<String, String> keyValMap = JsonUtil.parseJsonOnlyString(requestParamer);
                            for (Map.Entry<String, String> entry : keyValMap.entrySet()) {
                                Object val = entry.getValue();
                                params.put(entry.getKey(), String.valueOf(val));
                            }
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (!TextUtils.isEmpty(callJsBack)) {
                            runOnUiThread(() -> {
                                try {
                                    String dataStr = "";
                                    if (obj != null) {
                                        dataStr = (String) obj;
                                    }
                                    String callJsBack1 = "javascript:" + callJsBack + "(" + toJsStringLiteral(dataStr) + ")";
                                    webView.loadUrl(callJsBack1);
                                } catch (Exception e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int failType, String errormsg, Object data) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void getWebDrawMoneyInfo() {
        // Built on the UI thread and sent to getWebDrawMoneyInfoCallback. When there is no
        // small-act download task, the page receives "{}".
        runOnUiThread(() -> {
            HashMap<String, Object> dataMap = getWebDrawMoneyParams(TaskWebViewActivity.this);
            String dataStr = new Gson().toJson(dataMap);
            String callJsBack = "javascript:getWebDrawMoneyInfoCallback('" + dataStr + "')";
            Logger.i(TAG, "getDrawMoneyinfo: " + dataStr);
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    @JavascriptInterface
    public void getWebDrawMoneyTwoYuanInfo() {
        // Same as getWebDrawMoneyInfo, but for the two-act download task and the
        // getWebDrawMoneyTwoYuanInfoCallback page function.
        runOnUiThread(() -> {
            HashMap<String, Object> dataMap = getWebDrawMoneyTwoYuanParams(TaskWebViewActivity.this);
            String dataStr = new Gson().toJson(dataMap);
            String callJsBack = "javascript:getWebDrawMoneyTwoYuanInfoCallback('" + dataStr + "')";
            Logger.i(TAG, "getDrawMoneyinfo: " + dataStr);
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    @JavascriptInterface
    public void downLoadApp(String type) {
        // Type "1" uses the small-act download task and "2" the two-act task. Other types, or a
        // missing task, do nothing. installApp and openInstalledApp below have the same body, so
        // all three make the same call for a given type.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                if (BaseApp.getContext().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
                if (BaseApp.getContext().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    @JavascriptInterface
    public void installApp(String type) {
        // Same body as downLoadApp: type "1" or "2" selects the app-level task passed to
        // showTaskDownloadFromWebview.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                if (BaseApp.getContext().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
                if (BaseApp.getContext().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    @JavascriptInterface
    public void openInstalledApp(String type) {
        // Same body as downLoadApp and installApp, selecting the task by type "1" or "2".
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                if (BaseApp.getContext().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
                if (BaseApp.getContext().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(TaskWebViewActivity.this, BaseApp.getContext().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    @JavascriptInterface
    public void drawMoney(String type) {
        // The type argument is not used; the cash screen is always opened with argument 1.
        runOnUiThread(() ->
                ARouterManager.gotoCashActivity(TaskWebViewActivity.this, 1));
    }

    /**
     * Returns an empty map when BaseApp holds no small-act download task. Otherwise it describes
     * that task for the page, taking its download state from TaskDownloadManager.
     */
    public HashMap<String, Object> getWebDrawMoneyParams(Context contexts) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (BaseApp.getContext().getDownAppUserTaskForSmallAct() != null) {
            int stage = 0;
            boolean isDownLoad = false;
            int stageTemp = TaskDownloadManager.getInstance().getDownloadTaskStatusFormOut(contexts, BaseApp.getContext().getDownAppUserTaskForSmallAct());
            // Status 0 and 1 both map to stage 1, 2 to 2 and 3 to 3, and any other status leaves
            // stage 0. isDownLoad is true only for status 1, so status 1 gives stage "1" with
            // isDownLoad true and status 0 gives stage "1" with false. The stage is stored as a
            // string and isDownLoad as a boolean.
            switch (stageTemp) {
                case 0:
                case 1:
                    stage = 1;
                    break;
                case 2:
                    stage = 2;
                    break;
                case 3:
                    stage = 3;
                    break;
            }
            if (stageTemp == 1) {
                isDownLoad = true;
            }
            hashMap.put("stage", "" + stage);
            hashMap.put("isDownLoad", isDownLoad);
            hashMap.put("appName", BaseApp.getContext().getDownAppUserTaskForSmallAct().name);
            hashMap.put("appLogo", BaseApp.getContext().getDownAppUserTaskForSmallAct().smallImage);
            hashMap.put("appDes", BaseApp.getContext().getDownAppUserTaskForSmallAct().description);
            // Takes the eventId of the task's first event, so the task must carry at least one
            // event.
            hashMap.put("eventId", BaseApp.getContext().getDownAppUserTaskForSmallAct().events.get(0).eventId);
            hashMap.put("packageName", BaseApp.getContext().getDownAppUserTaskForSmallAct().packageName);
            hashMap.put("coin", BaseApp.getContext().getDownAppUserTaskForSmallAct().coin);
            // The current task's form is added only when a task was passed in and its form is
            // non-empty.
            if (userTask != null && !TextUtils.isEmpty(userTask.form)) {
                hashMap.put("userTask", userTask.form);
            }
        }

        return hashMap;
    }

    /**
     * Same as getWebDrawMoneyParams, but for the two-act task. It also adds smallTaskStatus from
     * the parameter config when that config is loaded.
     */
    public HashMap<String, Object> getWebDrawMoneyTwoYuanParams(Context contexts) {
        HashMap<String, Object> hashMap = new HashMap<>();
        ParameterConfig parameterConfig = ConfigUtils.getConfig();

        if (BaseApp.getContext().getDownAppUserTaskForTwoAct() != null) {
            int stage = 0;
            boolean isDownLoad = false;
            int stageTemp = TaskDownloadManager.getInstance().getDownloadTaskStatusFormOut(contexts, BaseApp.getContext().getDownAppUserTaskForTwoAct());
            switch (stageTemp) {
                case 0:
                case 1:
                    stage = 1;
                    break;
                case 2:
                    stage = 2;
                    break;
                case 3:
                    stage = 3;
                    break;
            }
            if (stageTemp == 1) {
                isDownLoad = true;
            }
            if (parameterConfig != null) {
                hashMap.put("smallTaskStatus", parameterConfig.thirtyCentStatus);
            }
            hashMap.put("stage", "" + stage);
            hashMap.put("isDownLoad", isDownLoad);
            hashMap.put("appName", BaseApp.getContext().getDownAppUserTaskForTwoAct().name);
            hashMap.put("appLogo", BaseApp.getContext().getDownAppUserTaskForTwoAct().smallImage);
            hashMap.put("appDes", BaseApp.getContext().getDownAppUserTaskForTwoAct().description);
            hashMap.put("eventId", BaseApp.getContext().getDownAppUserTaskForTwoAct().events.get(0).eventId);
            hashMap.put("packageName", BaseApp.getContext().getDownAppUserTaskForTwoAct().packageName);
            hashMap.put("coin", BaseApp.getContext().getDownAppUserTaskForTwoAct().coin);
            if (userTask != null && !TextUtils.isEmpty(userTask.form)) {
                hashMap.put("userTask", userTask.form);
            }
        }
        return hashMap;
    }

    @Override
    public void saveDowloadTaskCode() {
        // Only logs the task code type; nothing is stored here.
        Logger.i(("dowload save taskCode: " + taskCodeType));
    }

    /**
     * ////////////h5的下载进度返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppProgressEvent(UpdateAppProgressEvent event) {
        // The fraction is scaled and truncated, so 0.456 gives 45. The page receives
        // downLoadAppCallback('{"progress":"45"}'). Delivery on the main thread is set by the
        // Subscribe annotation, which is why the WebView is touched directly. Events arrive only
        // between initViews and onDestroy.
        if (event.progress != null) {
            int p = (int) (event.progress.fraction * 100);
            HashMap map = new HashMap<>();
            map.put("progress", "" + p);
            String callJsBack = "javascript:downLoadAppCallback('" + new Gson().toJson(map) + "')";
            Logger.i(TAG, "progress: " + p);
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        }
    }

    @Override
    public void onDestroy() {
        //统计页面停留时间
        if (!TextUtils.isEmpty(taskCodeType)) {
            // Stay time is reported only when timing was started in initData. Minutes convert to
            // milliseconds, so 3 becomes 180000, and zero or negative becomes 0. It is reported as
            // click 103 under module 13, with the page title, task id (when a task exists) and
            // stay time.
            int timeMinute = TimingUtil.saveTimeCalculate(this, taskCodeType);
            long timeLong = (timeMinute > 0) ? (timeMinute * 60 * 1000) : 0;
            HashMap dataMap = new HashMap<String, String>();
            dataMap.put("categoryName", title);
            if (userTask != null)
                dataMap.put("taskID", String.valueOf(userTask.id));
            dataMap.put("stayTime", timeLong + "");
            CountUtil.doClick(TaskWebViewActivity.this, 13, 103, dataMap);
        }
        // Sent on every destroy, whether or not a task code was timed.
        MainEnterViewEvent.send();
        // Unregistered before super.onDestroy. The isRegistered guard keeps this from failing if
        // initViews never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onShareSuccess(PlatformType type) {
        if (webView != null) {
            Logger.d("ShandwShare", "onShareSuccess");
            // Posted to the WebView's queue so loadUrl runs on the view's thread whatever thread
            // the share result arrives on.
            webView.post(() -> webView.loadUrl("javascript:shandwshare.success()"));
        }
    }

    @Override
    public void onCancel(PlatformType type) {
        if (webView != null) {
            // A cancelled share calls the page's shandwshare.cancel through the same WebView post.
            webView.post(() -> webView.loadUrl("javascript:shandwshare.cancel()"));
        }
    }

    /**
     * This is the share listener's start callback, not the lifecycle onStart() above; it does
     * nothing.
     */
    @Override
    public void onStart(PlatformType type) {

    }

    @Override
    public void onError(PlatformType type, Throwable error) {

    }

    @JavascriptInterface
    public void shandwShare(String option) {
        // The option JSON selects one of three modes, checked in order: a "shareflag" key, then an
        // "imgUrl" key, then a general link share. Invalid JSON is caught by the outer handler and
        // logged.
        try {
            JSONObject jsonObject = new JSONObject(option);
            Logger.d("ShandwShare", option);
            // Any "shareflag" key ends handling here. Only true opens a share with fixed title,
            // text, link and thumbnail, and false does nothing.
            if (jsonObject.has("shareflag")) {
                boolean flag = jsonObject.getBoolean("shareflag");
                if (flag) {
                    runOnUiThread(() -> {
                        ShareObject shareObject = new ShareObject();
                        shareObject.title = "【示例应用】玩游戏，赚现金！";
                        shareObject.content = "玩游戏送现金，我已经提现了，是真的，快来一起赚钱！";
                        shareObject.webUrl = "http://www.app.example/static/game_download.html";
                        shareObject.thumbUrl = "http://static.app.example/web/thumbnail.jpg";
                        Logger.d("Share", shareObject.toString());
                        ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareObject, TaskWebViewActivity.this);
                        if (webView != null) {
                            Logger.d("ShandwShare", "onShareSuccess");
                            // Success is reported to the page as soon as the share is opened,
                            // independent of what the share listener reports later.
                            webView.post(() -> webView.loadUrl("javascript:shandwshare.success()"));
                        }
                    });
                }
                return;
            }
            // Image mode shares the given imgUrl as the image path.
            if (jsonObject.has("imgUrl")) {
                String imgUrl = jsonObject.getString("imgUrl");
                if (jsonObject.has("thumbUrl")) {
                    jsonObject.getString("thumbUrl");
                }

                runOnUiThread(() -> {
                    ShareImageMedia shareObject = new ShareImageMedia();
                    shareObject.setImagePath(imgUrl);
                    ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareObject, TaskWebViewActivity.this);
                    if (webView != null) {
                        Logger.d("ShandwShare", "onShareSuccess");
                        webView.post(() -> webView.loadUrl("javascript:shandwshare.success()"));
                    }
                });

                return;
            }
            runOnUiThread(() -> {
                try {
                    // Link mode uses title, desc, link and thumbUrl, each empty when missing, so
                    // {"title":"t"} shares a title with an empty text and link.
                    String title = "", desc = "", link = "", thumbUrl = "";
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }
                    if (jsonObject.has("desc")) {
                        desc = jsonObject.getString("desc");
                    }
                    if (jsonObject.has("link")) {
                        link = jsonObject.getString("link");
                    }
                    if (jsonObject.has("thumbUrl")) {
                        thumbUrl = jsonObject.getString("thumbUrl");
                    }
                    ShareObject shareObject = new ShareObject();
                    shareObject.title = title;
                    shareObject.content = desc;
                    shareObject.webUrl = link;
                    shareObject.thumbUrl = thumbUrl;
                    Logger.d("Share", shareObject.toString());
                    ShareManager.getInstance().openShare(TaskWebViewActivity.this, shareObject, TaskWebViewActivity.this);
                    if (webView != null) {
                        Logger.d("ShandwShare", "onShareSuccess");
                        webView.post(() -> webView.loadUrl("javascript:shandwshare.success()"));
                    }
                } catch (JSONException e) {
                    Logger.i(TAG, e.getMessage());
                }
            });
        } catch (JSONException e) {
            Logger.i(TAG, e.getMessage());
        }
    }

    /**
     * 先登录，再回调
     */
    @JavascriptInterface
    public void login() {
        Logger.i("DSpeedCard h5 call login");
        // Only opens the login screen. The result reaches the page later, when a LoginEvent
        // arrives in onLogin and is passed to loginCallBack.
        JumpUitls.jumpToActivity(this, LoginActivity.class);
    }

    /**
     * 将登录成功与否，告诉前端
     *
     * @param status 0:未登录 1：已经登录
     */
    private void loginCallBack(String status) {
        runOnUiThread(() -> {
            // status is already a JSON string, such as {"isLogin":1}, and is passed in single
            // quotes to the page's loginCallBack.
            String callJsBack = "javascript:loginCallBack('" + status + "')";
            if (null != webView) {
                webView.loadUrl(callJsBack);
            }
        });
    }

    /**
     * 请求首页信息，结果回调给h5
     */
    @JavascriptInterface
    public void invokeHomeInfoApi(String willUrl, String methodType, String requestParamer, String callJsBack) {
        Logger.i(TAG, "url:" + willUrl + ";method:" + methodType + ";parameter:" + requestParamer + ";callBackMethodName:" + callJsBack);
        // GET sends no parameters from the page. POST replaces the default parameters entirely
        // with the page's JSON when it is non-empty. The HomeResponse data is run through
        // getDataJsonStr before being sent to the named page function. Failures are only logged.
        if ("get".equalsIgnoreCase(methodType)) {
            NetUtils.getRequest(BaseApp.getContext(), Urls.getBaseUrl() + willUrl, HomeResponse.class,
                    new NetUtils.OnGetNetDataListener() {
                        @Override
                        public HttpParams onParams(HttpParams params) {
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                            Logger.i(TAG, "onSuccess home info ");
                            // Skips building the reply for a page that is closing.
                            if (isFinishing()) return;
                            if (webView != null) {
                                HomeResponse infoResponse = (HomeResponse) data;
                                runOnUiThread(() -> {
                                    try {
                                        String infoStr = getDataJsonStr(infoResponse.data);
                                        String callJsBack1 = "javascript:" + callJsBack + "('" + infoStr + "')";
                                        webView.loadUrl(callJsBack1);
                                    } catch (Exception e) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int failType, String errormsg, Object data) {
                            Logger.i(TAG, "onFail home info ");
                        }
                    });
        } else {
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + willUrl, HomeResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            if (!TextUtils.isEmpty(requestParamer)) {
                                params = JsonUtil.objectFromJson(requestParamer, HashMap.class);
                            }
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                            Logger.i(TAG, "onSuccess home info ");
                            if (webView != null) {
                                if (isFinishing()) return;
                                HomeResponse infoResponse = (HomeResponse) data;
                                runOnUiThread(() -> {
                                    try {
                                        String infoStr = getDataJsonStr(infoResponse.data);
                                        String callJsBack1 = "javascript:" + callJsBack + "('" + infoStr + "')";
                                        webView.loadUrl(callJsBack1);
                                    } catch (Exception e) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int failType, String errormsg, Object data) {
                            Logger.i(TAG, "onFail home info ");
                        }
                    });
        }
    }

    /**
     * 签到加金币，结果回调给h5
     */
    @JavascriptInterface
    public void invokeSignAddCoin(String willUrl, String methodType, String requestParamer, String
            callJsBack) {
        // Only a non-GET method does anything, and "get" in any case is ignored. The page's JSON
        // replaces the default parameters. Success with data sends the serialized data to the
        // named function, and a failure shows the error message as a toast.
        if (!"get".equalsIgnoreCase(methodType)) {
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + willUrl, AddCoinResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            if (!TextUtils.isEmpty(requestParamer)) {
                                params = JsonUtil.objectFromJson(requestParamer, HashMap.class);
                            }
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                            if (data != null && !isFinishing()) {
                                AddCoinResponse addCoinResponse = (AddCoinResponse) data;
                                runOnUiThread(() -> {
                                    try {
                                        if (addCoinResponse != null && addCoinResponse.data != null) {
                                            Gson gson = new Gson();
                                            String addCoinStr = gson.toJson(addCoinResponse.data);
                                            String callJsBack1 = "javascript:" + callJsBack + "('" + addCoinStr + "')";
                                            webView.loadUrl(callJsBack1);
                                        }
                                    } catch (Exception e) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(final int failType, final String errormsg, Object data) {
                            ToastUtils.showCustomToast(BaseApp.getContext(), errormsg);
                        }
                    });
        }
    }

    /**
     * 双倍金币，播放广告
     */
    @JavascriptInterface
    public void invokeDoubleCoin(String entry, String position_id,
                                 String event_id, boolean type) {
        // entry and event_id must be decimal integer strings. The ad is shown through
        // FastAppAdService with no completion or coin listener, so nothing is sent back to the
        // page from here.
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        TaskInfo info = new TaskInfo();
        info.isGoldDouble = type;
        info.adPositionId = position_id;
        info.ticket = "001";
        ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(entry), Integer.parseInt(event_id),
                info, null, null);
    }

    /**
     * 确认金币，结果回调给h5
     */
    @JavascriptInterface
    public void invokeSignConfirmCoin(String willUrl, String methodType, String requestParamer, String callJsBack) {
        // Returns at once for a closing page. As with invokeSignAddCoin, only a non-GET method
        // sends a request, and a reply is made only when the response holds data.
        if (isFinishing()) return;
        if (!"get".equalsIgnoreCase(methodType)) {
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + willUrl, ConfirmOrDoubleCoinResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            if (!TextUtils.isEmpty(requestParamer)) {
                                params = JsonUtil.objectFromJson(requestParamer, HashMap.class);
                            }
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                            if (data != null && !isFinishing()) {
                                ConfirmOrDoubleCoinResponse confirmOrDoubleCoin = (ConfirmOrDoubleCoinResponse) data;
                                if (confirmOrDoubleCoin.data != null) {
                                    runOnUiThread(() -> {
                                        try {
                                            Gson gson = new Gson();
                                            String doublingImmed = gson.toJson(confirmOrDoubleCoin.data);
                                            String callJsBack1 = "javascript:" + callJsBack + "('" + doublingImmed + "')";
                                            webView.loadUrl(callJsBack1);
                                        } catch (Exception e) {

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFail(int failType, String errormsg, Object data) {

                        }
                    });
        }
    }

    /**
     * 带ticket播放广告
     */
    @JavascriptInterface
    public void invokeAdWithTicket(String entry, String id, String position_id,
                                   String event_id, boolean isVideo, boolean type, String ticket) {
        // Task and event ids go through StringUtils.parseInt into the task info, while entry and
        // event_id are also parsed with Integer.parseInt for the service call, so those two must
        // be valid integers. Entry 2 shows the ad with no listeners. Any other entry reports show
        // event 72 under module 8 when coins are received. The completion and coin-error callbacks
        // do nothing.
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        TaskInfo info = new TaskInfo();
        info.taskId = StringUtils.parseInt(id);
        info.eventId = StringUtils.parseInt(event_id);
        info.isGoldDouble = type;
        info.ticket = ticket;
        info.adPositionId = position_id;
        int entryVal = Integer.parseInt(entry);
        if (entryVal == 2) {
            ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(entry), Integer.parseInt(event_id),
                    info, null, null);
        } else {
            ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(entry), Integer.parseInt(event_id),
                    info,
                    () -> {

                    },
                    new AdCoinReceiverLister() {
                        @Override
                        public void onReceiverCoinSuccess(int addCoin, int lastCoin) {
                            CountUtil.doShow(BaseApp.getContext(), 8, 72);
                        }

                        @Override
                        public void onReceiverCoinError(int errorCode, String msg) {

                        }
                    });
        }
    }

    private static String toJsStringLiteral(String value) {
        return new Gson().toJson(value).replace("%", "\\u0025");
    }

    //一次性更新js 中的status
    private String getDataJsonStr(HomeData homeData) {
        List<Info> info = homeData.daily.getInfos();
        for (int i = 0; i < info.size(); i++) {
            Info mInfo = info.get(i);
            if (mInfo.getCoinTask() == null) {
                continue;
            }
            if (mInfo.getStatus() == 3) {
                continue;
            }
            String taskCode = mInfo.getCoinTask().code;
            //从sp里面取出次数
            if (!"N20_SIGN_UP".equals(taskCode)) {
                // A duration of -1 marks a count task. A duration task uses the count stored under
                // its task code, and reaching the duration sets status 2. A count task uses the
                // "ShareTask" action count, and reaching a non-zero maxNum sets status 2, so
                // maxNum 0 never completes here.
                int hasDoneNum = (int) SPUtils.get(BaseApp.getContext(), taskCode, 0);
                //时长任务
                if (mInfo.getDuration() != -1) {
                    if (hasDoneNum >= mInfo.getDuration()) {
                        mInfo.setStatus(2);
                    }
                } else {
                    hasDoneNum = TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", taskCode);
                    if (hasDoneNum >= mInfo.getMaxNum() && mInfo.getMaxNum() != 0) {
                        mInfo.setStatus(2);
                    }
                }
            }


            // Tasks with maxNum above 1, and the three listed codes, keep the server's finishNum;
            // only the status change above applies to them.
            if (mInfo.getMaxNum() > 1 || "N20_SIGN_UP".equals(taskCode)
                    || "D_CPC_4_ANDROID".equals(taskCode)
                    || "D_CPC_5_ANDROID".equals(taskCode)) {
                continue;
            }
            //时长任务
            if (mInfo.getDuration() != -1) {
                // The finish number is capped at the duration. Duration 30 with 45 timed gives 30,
                // and with 12 timed gives 12.
                int totalTime = TimingUtil.getTimeCalculate(BaseApp.getContext(), taskCode);
                int duration = mInfo.getDuration();
                if (totalTime >= duration || mInfo.getStatus() == 3) {
                    totalTime = duration;
                }
                mInfo.setFinishNum(totalTime);
            } else {
                int maxNum = mInfo.getMaxNum();
                // A count task with maxNum 1 and 2 recorded actions gets finishNum 1. With maxNum
                // 0, finishNum is left unchanged.
                if (maxNum > 0) {
                    int hasDoneNum = TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", taskCode);
                    if (hasDoneNum >= maxNum || mInfo.getStatus() == 3) {
                        hasDoneNum = maxNum;
                    }
                    mInfo.setFinishNum(hasDoneNum);
                }
            }
        }
        return new Gson().toJson(homeData);
    }

    private void doubleCoinsInfoCallBack(String status) {
        runOnUiThread(() -> {
            // status is passed as given, inside single quotes, to the page's
            // doubleCoinsInfoCallBack.
            String callJsBack = "javascript:doubleCoinsInfoCallBack('" + status + "')";
            if (null != webView) {
                Logger.i("DSpeedCard call h5 doubleCoinsInfoCallBack is value: " + status);
                webView.loadUrl(callJsBack);
            }
        });
    }

    private void doublingImmediatelyCallBack(String status) {
        runOnUiThread(() -> {
            // status is passed as given, inside single quotes, to the page's
            // doublingImmediatelyCallBack.
            String callJsBack = "javascript:doublingImmediatelyCallBack('" + status + "')";
            if (null != webView) {
                Logger.i("DSpeedCard call h5 doublingImmediatelyCallBack is value: " + status);
                webView.loadUrl(callJsBack);
            }
        });
    }

    private void deviceInfoCallBack(String status) {
        runOnUiThread(() -> {
            // status is passed as given, inside single quotes, to the page's deviceInfoCallBack;
            // deviceInfo builds it.
            String callJsBack = "javascript:deviceInfoCallBack('" + status + "')";
            if (null != webView) {
                Logger.i("DSpeedCard call h5 deviceInfoCallBack is value: " + status);
                webView.loadUrl(callJsBack);
            }
        });
    }

    @JavascriptInterface
    public void deviceInfo() {
        // Replies with the status bar height as BarUtils reports it. A height of 63 sends
        // {"statusBarHeight":63}, which a fullscreen page can use to offset its content.
        Logger.i("DSpeedCard h5 call deviceInfo");
        //状态栏高度
        deviceInfoCallBack(String.format("{\"statusBarHeight\":%d}", BarUtils.getStatusBarHeight()));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        // A successful login sends {"isLogin":1} and any other result sends {"isLogin":0},
        // answering the page's earlier login call.
        int status = loginEvent.isLoginOk() ? 1 : 0;
        Logger.i("DSpeedCard eventbus to onLogin status: " + status);
        loginCallBack(String.format("{\"isLogin\":%d}", status));
    }
}
