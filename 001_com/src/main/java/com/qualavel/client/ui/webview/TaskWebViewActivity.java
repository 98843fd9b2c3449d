/*
 * Hosts a task web page on top of the base web view activity and gives it a JavaScript bridge
 * through which the page reports analytics, asks for coins, ads, shares, app downloads and config,
 * and opens cash-out or login. Intent extras are read in two passes: needFullScreen loads the
 * UserTask and, for two task codes, swaps its url for the one held by App; initData then applies
 * the full-screen look, starts timing and builds the TaskReportHelper that onStart and onStop
 * drive. Answers go back to the page by loading javascript: URLs that call named page functions
 * with a JSON string, always on the UI thread. EventBus registration spans initViews to onDestroy,
 * delivering download progress and login results in between.
 */
package com.qualavel.client.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.account.ui.LoginActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.business.getcash.CashActivity;
import com.google.gson.Gson;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.entertainment.game.presenter.TaskReportHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import common.support.download.TaskDownloadManager;
import common.support.model.CoinConfig;
import common.support.model.CoinLevel;
import common.support.model.CoinResult;
import common.support.model.ConfirmOrDoubleCoinResponse;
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
import common.support.share.ShareManager;
import common.support.share.data.ShareObject;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.StringUtils;
import common.support.utils.TimingUtil;
import common.support.utils.UserUtils;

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

/**
 * 任务 H5
 */
@Route(path = "/main/task/webview")
public class TaskWebViewActivity extends BaseWebViewActivity implements ShareManager.ShareListener {
    private final String TAG = TaskWebViewActivity.class.getSimpleName();

    /**
     * Set only in needFullScreen from the "key_h5_object" extra; stays null when that extra is
     * absent, and most bridge methods that use it check for null first.
     */
    private UserTask userTask;
    /**
     * Key for TimingUtil; when it is empty, no stay time is measured in initData and none is
     * reported in onDestroy.
     */
    private String taskCodeType;
    private String mTaskId;
    /**
     * Built in initData; onStart and onStop call it without a null check, so initData must run
     * before the first onStart.
     */
    private TaskReportHelper mReportHelper;

    /**
     * Besides answering the full-screen question, this loads userTask, which initData and the
     * bridge methods later read.
     */
    @Override
    protected boolean needFullScreen() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userTask = (UserTask) extras.getSerializable("key_h5_object");
            boolean isFull = extras.getBoolean("key_h5_is_fullscreen", false);
            if (userTask != null) {
                // For these two codes the page url comes from the download task App currently
                // holds, so the page opened matches the app that getWebDrawMoneyParams and
                // downLoadApp act on; if App holds none, the url passed in is kept.
                if ("D_NEW_RECOMMEND_APP".equals(userTask.code)) {
                    if (App.getInstance().getDownAppUserTaskForSmallAct() != null) {
                        userTask.url = App.getInstance().getDownAppUserTaskForSmallAct().url;
                    }
                } else if ("D_NEW_RECOMMEND_APP_TWO".equals(userTask.code)) {
                    if (App.getInstance().getDownAppUserTaskForTwoAct() != null) {
                        userTask.url = App.getInstance().getDownAppUserTaskForTwoAct().url;
                    }
                }

            }
            // The task's own flag wins; otherwise the "key_h5_is_fullscreen" extra decides, e.g.
            // isFullScreen 0 with the extra true still gives true.
            if (userTask != null && userTask.isFullScreen == 1) {
                return true;
            } else return isFull;
        }
        // With no extras at all the page is not full screen and userTask stays null.
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // llyWeb is looked up after super.initViews has set the content view; the EventBus
        // registration here is undone in onDestroy.
        llyWeb = findViewById(R.id.llyWeb);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                boolean isFull = extras.getBoolean("key_h5_is_fullscreen", false);
                // Repeats the test from needFullScreen so the title bar matches: in full screen
                // the title is hidden, the bar made transparent and the back icon swapped.
                if ((userTask != null && userTask.isFullScreen == 1) || isFull) {
                    isFullScreen = true;
                    setLeftIcon(R.mipmap.ic_fanhui_h5);
                    titleTv.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                taskCodeType = extras.getString("task_code_type");
            }
        }
        super.initData();
        // Timing starts only when a task code type was passed; onDestroy reads it back with
        // saveTimeCalculate under the same key.
        if(!TextUtils.isEmpty(taskCodeType)){
            TimingUtil.beginTimeCalculate(taskCodeType);
        }

        // The task id prefers the UserTask id and falls back to the "key_h5_task_id" extra, which
        // may itself be null.
        if (userTask != null) {
            mTaskId = String.valueOf(userTask.id);
        } else {
            mTaskId = getIntent().getStringExtra("key_h5_task_id");
        }

        mReportHelper = new TaskReportHelper(mTaskId);
        mReportHelper.reportTaskVisit();
    }


    @Override
    protected void onStart() {
        super.onStart();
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
        // Reloads the page on every resume unless the task is one of these four game codes, so
        // those pages keep their in-page state across a pause while others refresh.
        if (userTask != null && !"G16_BIG_WHELL".equals(userTask.code)
                && !"G83_GARBAGE_GAME".equals(userTask.code)
                && !"G91_DADISHU_GAME".equals(userTask.code)
                && !"G99_BIANLIDIAN".equals(userTask.code)) {
            webView.reload();
        }
    }



    /**
     * Bridge calls arrive off the UI thread, so the counting is posted with runOnUiThread. pageNo
     * picks both the event number and its group (11, 38, 35 or 40); eventNo is either a plain
     * value or a JSON object. Example: pageNo "84", eventNo "win" gives doClick with group 11,
     * event 84 and {resultType=win}. Numbers not listed are ignored.
     */
    @JavascriptInterface
    public void uploadEvent(String pageNo, String eventNo) {
        Logger.d(TAG, "uploadEvent: eventId = " + pageNo + " eventData = " + eventNo);
        runOnUiThread(() -> {
            switch (StringUtils.parseInt(pageNo)) {
                case 83:
                    CountUtil.doShow(App.getInstance(), 11, StringUtils.parseInt(pageNo));
                    break;
                case 84:
                    HashMap<String, String> encodeParams = new HashMap<>();
                    encodeParams.put("resultType", eventNo);
                    CountUtil.doClick(App.getInstance(), 11, StringUtils.parseInt(pageNo), encodeParams);
                    break;
                case 85:
                    HashMap<String, String> encodeParams2 = new HashMap<>();
                    encodeParams2.put("gold", eventNo);
                    CountUtil.doShow(App.getInstance(), 11, StringUtils.parseInt(pageNo), encodeParams2);
                    break;
                case 86:
                    HashMap<String, String> encodeParams3 = new HashMap<>();
                    encodeParams3.put("gold", eventNo);
                    CountUtil.doCount(App.getInstance(), 11, StringUtils.parseInt(pageNo), encodeParams3);
                    break;
                case 87:
                    HashMap<String, String> encodeParams4 = new HashMap<>();
                    encodeParams4.put("gold", eventNo);
                    CountUtil.doShow(App.getInstance(), 11, StringUtils.parseInt(pageNo), encodeParams4);
                    break;
                case 88:
                    CountUtil.doClick(App.getInstance(), 11, StringUtils.parseInt(pageNo));
                    break;
                case 269:
                    CountUtil.doCount(App.getInstance(), 38, StringUtils.parseInt(pageNo));
                    break;
                case 270:
                    CountUtil.doCount(App.getInstance(), 38, StringUtils.parseInt(pageNo));
                    break;
                case 271:
                    CountUtil.doCount(App.getInstance(), 38, StringUtils.parseInt(pageNo));
                    break;
                case 251:
                    try {
                        // eventNo must be a flat JSON object here; if parsing or counting throws,
                        // the message is logged and nothing is counted.
                        Map<String, String> params = JsonUtil.objectFromJson(eventNo, Map.class);
                        CountUtil.doCount(App.getInstance(), 35, StringUtils.parseInt(pageNo), params);
                    } catch (Exception e) {
                        Logger.i(e.getMessage());
                    }
                    break;
                case 252:
                    try {
                        Map<String, String> params = JsonUtil.objectFromJson(eventNo, Map.class);
                        CountUtil.doCount(App.getInstance(), 35, StringUtils.parseInt(pageNo), params);
                    } catch (Exception e) {
                        Logger.i(e.getMessage());
                    }
                    break;
                case 314:
                case 315:
                case 300:
                    try {
                        Map<String, String> params = JsonUtil.objectFromJson(eventNo, Map.class);
                        CountUtil.doCount(App.getInstance(), 40, StringUtils.parseInt(pageNo), params);
                    } catch (Exception e) {
                        Logger.i(e.getMessage());
                    }
                    break;
                case 316:
                case 321:
                case 310:
                case 317:
                case 320:
                case 313:
                case 305:
                case 304:
                case 303:
                case 301:
                case 309:
                case 319:
                case 318:
                case 308:
                case 311:
                case 307:
                case 312:
                case 302:
                case 306:
                    CountUtil.doCount(App.getInstance(), 40, StringUtils.parseInt(pageNo));
                    break;
            }
        });
    }

    /**
     * 统计方法
     *
     * @param pageId    页面ID
     * @param eventId   事件ID
     * @param eventData 参数
     */
    @JavascriptInterface
    public void reportTackEvent(String pageId, String eventId, String eventData) {

        // Ids are parsed with Integer.parseInt, so both must be decimal strings. A non-empty
        // eventData must be a JSON object; if parsing it fails, the event is dropped.
        if (!TextUtils.isEmpty(eventData)) {
            try {
                Map<String, String> params = JsonUtil.objectFromJson(eventData, Map.class);
                CountUtil.doCount(App.getInstance(), Integer.parseInt(pageId), Integer.parseInt(eventId), params);
            } catch (Exception e) {
            }
        } else {
            CountUtil.doCount(App.getInstance(), Integer.parseInt(pageId), Integer.parseInt(eventId));
        }
    }

    /**
     * 上报统计事件
     *
     * @param pageId
     * @param eventId
     * @param eventData
     */
    @JavascriptInterface
    public void uploadGpEvent(String pageId, String eventId, String eventData) {
        // The ids are parsed before the branch, so a bad id throws on the bridge thread whether or
        // not data was sent; a bad JSON payload is only logged.
        int pageIdInt = Integer.valueOf(pageId);
        int eventIdInt = Integer.valueOf(eventId);
        if (TextUtils.isEmpty(eventData)) {
            CountUtil.doCount(App.getInstance(), pageIdInt, eventIdInt);
        } else {
            try {
                Map<String, String> hashMap = JsonUtil.objectFromJson(eventData, Map.class);
                CountUtil.doCount(App.getInstance(), pageIdInt, eventIdInt, hashMap);
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }
        }
    }

    /**
     * 隐藏返回按钮
     */
    @JavascriptInterface
    public void hideBackBtn() {
        // Only hides the back icon; nothing in this class shows it again.
        runOnUiThread(() -> setLeftIconVisiblity(View.GONE));
    }

    /**
     * An empty payload is ignored, and any exception from parsing or counting is caught so the
     * page's call always returns.
     */
    @JavascriptInterface
    public void reportEventWithAction(String reportJson) {
        try {
            if (StringUtils.isEmpty(reportJson)) {
                return;
            }
            handleWebReport(reportJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理h5上报
     *
     * @param reportJson
     */
    private void handleWebReport(String reportJson) {
        Logger.d(TAG, "reportEventWithAction: reportJson = " + reportJson);
        Gson gson = new Gson();
        // The payload is a WebReportBean JSON with page number, event id, action and an optional
        // eventData map; non-numeric ids go through StringUtils.parseInt.
        WebReportBean webReportBean = gson.fromJson(reportJson, WebReportBean.class);
        int pageId = StringUtils.parseInt(webReportBean.getPageNo());
        int eventId = StringUtils.parseInt(webReportBean.getEventId());
        HashMap eventData = webReportBean.getEventData();
        // A HashMap passed in the "params" extra is merged into the page's data, with the extra's
        // values replacing page keys of the same name; it is merged only when the page sent
        // eventData.
        Serializable params = getIntent().getSerializableExtra("params");
        if (eventData != null && (params instanceof HashMap)) {
            HashMap<String, String> hashMap = (HashMap<String, String>) params;
            eventData.putAll(hashMap);
        }
        String action = webReportBean.getAction();

        // The action string picks show, click or close; any other action, or none, reports
        // nothing.
        if (eventData != null) {
            if ("show".equals(action)) {
                CountUtil.doShow(App.getInstance(), pageId, eventId, eventData);
            } else if ("click".equals(action)) {
                CountUtil.doClick(App.getInstance(), pageId, eventId, eventData);
            } else if ("close".equals(action)) {
                CountUtil.doClose(App.getInstance(), pageId, eventId, eventData);
            }
        } else {
            if ("show".equals(action)) {
                CountUtil.doShow(App.getInstance(), pageId, eventId);
            } else if ("click".equals(action)) {
                CountUtil.doClick(App.getInstance(), pageId, eventId);
            } else if ("close".equals(action)) {
                CountUtil.doClose(App.getInstance(), pageId, eventId);
            }
        }
    }

    /**
     * 获取金币兑换配置
     */
    @JavascriptInterface
    public void getConfig() {
        // Nothing is sent back when no UserTask was passed in. Otherwise one level is built per
        // task event, in list order, carrying that event's coin, eventId and score, plus the
        // global coin exchange rate; e.g. two events give a levels list of two entries.
        if (userTask != null) {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            CoinConfig coinConfig = new CoinConfig();
            coinConfig.setRate(parameterConfig.coinExchangeRate);
            List<CoinLevel> list = new ArrayList<>();
            List<TaskEvent> taskEvents = userTask.events;
            for (int i = 0; i < taskEvents.size(); i++) {
                CoinLevel coinLevel = new CoinLevel();
                coinLevel.setCoin(taskEvents.get(i).coin);
                coinLevel.setEventId(taskEvents.get(i).eventId);
                coinLevel.setScore(taskEvents.get(i).score);
                list.add(coinLevel);
            }
            coinConfig.setLevels(list);
            getConfigCallback(coinConfig);
        }
    }

    /**
     * 增加金币回调
     *
     * @param result
     */
    public void addCoinCallBack(CoinResult result) {
        // The result is sent as JSON inside single quotes to the page's addCoinCallback, on the UI
        // thread because the coin listeners may call back from elsewhere.
        runOnUiThread(() -> {
            Gson gson = new Gson();
            String json = gson.toJson(result);
            String cmd = "javascript:addCoinCallback('" + json + "')";
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    /**
     * 分享
     *
     * @param value
     */
    @JavascriptInterface
    public void shandwShare(String value) {
        // The keys present choose the branch: "shareflag" (acted on only when true) shares a fixed
        // game link and text, "imgUrl" shares an image, and anything else shares a link built from
        // title, desc, link and thumbUrl. Invalid JSON is logged and nothing is shared.
        try {
            JSONObject jsonObject = new JSONObject(value);
            Logger.d("ShandwShare", value);
            if (jsonObject.has("shareflag")) {
                boolean shareflag = jsonObject.getBoolean("shareflag");
                if (shareflag) {
                    runOnUiThread(() -> {
                        ShareObject shareObject = new ShareObject();
                        shareObject.title = "【趣键盘】玩游戏，赚现金！";
                        shareObject.content = "玩游戏送现金，我已经提现了，是真的，快来一起赚钱！";
                        shareObject.webUrl = "http://www.app-share.example/static/game_download.html";
                        shareObject.thumbUrl = "http://assets.app-share.example/web/thumbnail.jpg";
                        Logger.d("Share", shareObject.toString());
                        // This activity is passed as the share listener, so success and cancel
                        // come back through onShareSuccess and onCancel to the page.
                        ShareManager.getInstance().openShare(this, shareObject, this);
                    });

                }
            } else if (jsonObject.has("imgUrl")) {
                String imgUrl = jsonObject.getString("imgUrl");
                runOnUiThread(() -> {
                    UMImage image = new UMImage(this, imgUrl);
                    ShareManager.getInstance().openShare(this, image, this);
                });
            } else {
                runOnUiThread(() -> {
                    try {
                        // Each missing key falls back to an empty string rather than failing the
                        // share.
                        String title = "";
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }
                        String desc = "";
                        if (jsonObject.has("desc")) {
                            desc = jsonObject.getString("desc");
                        }
                        String link = "";
                        if (jsonObject.has("link")) {
                            link = jsonObject.getString("link");
                        }
                        String thumbUrl = "";
                        if (jsonObject.has("thumbUrl")) {
                            thumbUrl = jsonObject.getString("thumbUrl");
                        }
                        ShareObject shareObject = new ShareObject();
                        shareObject.title = title;
                        shareObject.content = desc;
                        shareObject.webUrl = link;
                        shareObject.thumbUrl = thumbUrl;
                        Logger.d("Share", shareObject.toString());
                        ShareManager.getInstance().openShare(this, shareObject, this);
                    } catch (JSONException e) {
                        Logger.i(TAG, e.getMessage());
                    }

                });
            }
        } catch (JSONException e) {
            Logger.i(TAG, e.getMessage());
        }

    }

    /**
     * 播放广告
     *
     * @param adType
     * @param eventId
     * @param adPosition
     */
    @JavascriptInterface
    public void playAD(String adType, String eventId, String adPosition) {
        // adPosition picks the SDK position number and position id. Example: exactly "luckyspin"
        // gives 4 with "act_turntable_3"; any other string containing it, such as "luckyspin2",
        // gives 9 with "act_turntable_2"; the two ljfl names give 16 and 17 with their own ids;
        // anything else gives 4 with no position id.
        Logger.d("TaskWebViewActivity", "playAD");
        int type = Integer.valueOf(adType);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = Integer.parseInt(eventId);
        int mAdPosition;
        if (adPosition.contains("luckyspin")) {
            if (adPosition.equalsIgnoreCase("luckyspin")) {
                mAdPosition = 4;
            } else {
                mAdPosition = 9;
            }
            taskInfo.adPositionId = mAdPosition == 4 ? "act_turntable_3" : "act_turntable_2";
        } else if (adPosition.equalsIgnoreCase("act_ljfl_double_2")) {
            mAdPosition = 16;
            taskInfo.adPositionId = "act_ljfl_double_2";
        } else if (adPosition.equalsIgnoreCase("act_ljfl_live_2")) {
            mAdPosition = 17;
            taskInfo.adPositionId = "act_ljfl_live_2";
        } else {
            mAdPosition = 4;
        }
        // Only the first callback is given; when it fires, the page gets playADCallback with 200.
        AdSdkManager.getInstance().showAdV2(type, mAdPosition, taskInfo, () -> {
            playADCallback(200);
        }, null);
    }


    @JavascriptInterface
    public void playVideoAd(String adType, String adPosition, String eventId) {
        // Unlike playAD, the position number is always 9 and the page's adPosition string is used
        // as the position id unchanged; eventId goes through StringUtils.parseInt.
        int type = Integer.valueOf(adType);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = StringUtils.parseInt(eventId);
        taskInfo.adPositionId = adPosition;
        AdSdkManager.getInstance().showAdV2(type, 9, taskInfo, () -> {
            playADCallback(200);
        }, null);
    }

    /**
     * 广告播放后状态
     *
     * @param code
     */
    public void playADCallback(int code) {
        // Sends the status code as a quoted string to the page's playADCallback.
        runOnUiThread(() -> {
            String cmd = "javascript:playADCallback('" + code + "')";
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    @JavascriptInterface
    public void addCoin(String event) {
        // The page passes an event string and is answered through addCoinCallback only when both
        // server steps succeed.
        addCoinPost(event);
    }

    /**
     * 增加金币
     *
     * @param event
     */
    private void addCoinPost(String event) {
        // Two steps: addCoin yields a ticket, and ConfirmCoin turns that ticket into the granted
        // coin. Only a non-null confirmation produces a result (code 200 plus coin); an error in
        // either step sends nothing to the page.
        CoinHelper.addCoin(this, event, new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                CoinHelper.ConfirmCoin(TaskWebViewActivity.this, ticket, new CoinHelper.ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData response) {
                        if (response != null) {
                            CoinResult result = new CoinResult();
                            result.setCode(200);
                            result.setCoin(response.coin);
                            addCoinCallBack(result);
                        }
                    }

                    @Override
                    public void onGetError(int code, String message) {
                    }
                });
            }

            @Override
            public void onGetError(int code, String message) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 顶部标题
     *
     * @param title
     */
    @JavascriptInterface
    public void setWebviewTitle(String title) {
        // Title changes touch views, so they are posted to the UI thread.
        runOnUiThread(() -> setTitleText(title));
    }

    /**
     * 获取配置回调
     */
    public void getConfigCallback(CoinConfig config) {
        // Sends the coin config as JSON to the page's getConfigCallback.
        runOnUiThread(() -> {
            Gson gson = new Gson();
            String json = gson.toJson(config);
            String cmd = "javascript:getConfigCallback('" + json + "')";
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    @JavascriptInterface
    public void getWebDrawMoneyTwoYuanInfo() {
        // Builds the data on the UI thread and sends it to getWebDrawMoneyTwoYuanInfoCallback;
        // with no task held by App the page receives an empty object.
        runOnUiThread(() -> {
            HashMap<String, Object> data = getWebDrawMoneyTwoYuanParams(this);
            Gson gson = new Gson();
            String json = gson.toJson(data);
            String cmd = "javascript:getWebDrawMoneyTwoYuanInfoCallback('" + json + "')";
            Logger.i(TAG, "getDrawMoneyinfo: " + json);
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    /**
     * @param context
     * @return
     */
    public HashMap<String, Object> getWebDrawMoneyTwoYuanParams(Context context) {
        // Describes the download task App holds for the "two" activity; the map stays empty when
        // App holds none.
        HashMap<String, Object> hashMap = new HashMap<>();
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (App.getInstance().getDownAppUserTaskForTwoAct() != null) {
            int downloadTaskStatus = TaskDownloadManager.getInstance().getDownloadTaskStatusFormOut(context, App.getInstance().getDownAppUserTaskForTwoAct());
            // 下载状态映射为 H5 的阶段值
            int stage;
            // Download status is mapped to the page's stage: 0 or 1 become 1, 2 and 3 stay as they
            // are, anything else becomes 0. Example: status 1 gives stage "1" with isDownLoad
            // true, while status 0 gives stage "1" with isDownLoad false.
            if (downloadTaskStatus == 0 || downloadTaskStatus == 1) {
                stage = 1;
            } else if (downloadTaskStatus == 2) {
                stage = 2;
            } else if (downloadTaskStatus == 3) {
                stage = 3;
            } else {
                stage = 0;
            }
            if (parameterConfig != null) {
                // Only this variant adds smallTaskStatus, and only when the config exists.
                hashMap.put("smallTaskStatus", parameterConfig.thirtyCentStatus);
            }

            hashMap.put("stage", "" + stage);
            hashMap.put("isDownLoad", downloadTaskStatus == 1);
            hashMap.put("appName", App.getInstance().getDownAppUserTaskForTwoAct().name);
            hashMap.put("appLogo", App.getInstance().getDownAppUserTaskForTwoAct().smallImage);//logo
            hashMap.put("appDes", App.getInstance().getDownAppUserTaskForTwoAct().description);
            // The event id is read from the first task event, so the task must carry at least one
            // event.
            hashMap.put("eventId", App.getInstance().getDownAppUserTaskForTwoAct().events.get(0).eventId);
            hashMap.put("packageName", App.getInstance().getDownAppUserTaskForTwoAct().packageName);
            hashMap.put("coin", App.getInstance().getDownAppUserTaskForTwoAct().coin);
            if (userTask != null && !TextUtils.isEmpty(userTask.form)) {
                hashMap.put("userTask", userTask.form);
            }
        }
        return hashMap;
    }

    @JavascriptInterface
    public void getWebDrawMoneyInfo() {
        runOnUiThread(() -> {
            HashMap<String, Object> data = getWebDrawMoneyParams(this);
            Gson gson = new Gson();
            String json = gson.toJson(data);
            String cmd = "javascript:getWebDrawMoneyInfoCallback('" + json + "')";
            Logger.i(TAG, "getDrawMoneyinfo: " + json);
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    /**
     * @param context
     * @return
     */
    public HashMap<String, Object> getWebDrawMoneyParams(Context context) {
        // Same map as getWebDrawMoneyTwoYuanParams but for the task App holds for the small
        // activity, and without smallTaskStatus.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (App.getInstance().getDownAppUserTaskForSmallAct() != null) {
            int downloadTaskStatus = TaskDownloadManager.getInstance().getDownloadTaskStatusFormOut(context, App.getInstance().getDownAppUserTaskForSmallAct());
            // 下载状态映射为 H5 的阶段值
            int stage;
            if (downloadTaskStatus == 0 || downloadTaskStatus == 1) {
                stage = 1;
            } else if (downloadTaskStatus == 2) {
                stage = 2;
            } else if (downloadTaskStatus == 3) {
                stage = 3;
            } else {
                stage = 0;
            }
            hashMap.put("stage", "" + stage);
            hashMap.put("isDownLoad", downloadTaskStatus == 1);
            hashMap.put("appName", App.getInstance().getDownAppUserTaskForSmallAct().name);
            hashMap.put("appLogo", App.getInstance().getDownAppUserTaskForSmallAct().smallImage);//logo
            hashMap.put("appDes", App.getInstance().getDownAppUserTaskForSmallAct().description);
            hashMap.put("eventId", App.getInstance().getDownAppUserTaskForSmallAct().events.get(0).eventId);
            hashMap.put("packageName", App.getInstance().getDownAppUserTaskForSmallAct().packageName);
            hashMap.put("coin", App.getInstance().getDownAppUserTaskForSmallAct().coin);
            if (userTask != null && !TextUtils.isEmpty(userTask.form)) {
                hashMap.put("userTask", userTask.form);
            }
        }
        return hashMap;
    }

    @JavascriptInterface
    public void downLoadApp(String appType) {
        // appType "1" acts on the small-activity task and "2" on the two-activity task; any other
        // value, or a missing task, does nothing.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(appType) && appType.equals("1")) {
                if (App.getInstance().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(appType) && appType.equals("2")) {
                if (App.getInstance().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    @JavascriptInterface
    public void installApp(String appType) {
        // Makes the same call as downLoadApp for the same appType values.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(appType) && appType.equals("1")) {
                if (App.getInstance().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(appType) && appType.equals("2")) {
                if (App.getInstance().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    @JavascriptInterface
    public void openInstalledApp(String appType) {
        // Makes the same call as downLoadApp for the same appType values.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(appType) && appType.equals("1")) {
                if (App.getInstance().getDownAppUserTaskForSmallAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForSmallAct());
                }
            } else if (!TextUtils.isEmpty(appType) && appType.equals("2")) {
                if (App.getInstance().getDownAppUserTaskForTwoAct() != null) {
                    TaskDownloadManager.getInstance().showTaskDownloadFromWebview(this, App.getInstance().getDownAppUserTaskForTwoAct());
                }
            }
        });
    }

    /**
     * 提现
     *
     * @param params
     */
    @JavascriptInterface
    public void drawMoney(String params) {
        // The params argument is not read. A logged-in user goes straight to CashActivity;
        // otherwise LoginActivity opens with CashActivity passed as the next page, each with its
        // own event code.
        runOnUiThread(() -> {
            if (UserUtils.isLogin()) {
                GoPageUtil.jumpToForUpEvent(this, CashActivity.class, null, "35");
            } else {
                GoPageUtil.jumpToForUpEvent(this, LoginActivity.class, CashActivity.class, "2");
            }
        });
    }

    @Override
    public void saveDowloadTaskCode() {
        // Only logs the current task code type.
        Logger.i("dowload save taskCode: " + taskCodeType);
    }

    /**
     * 下载进度的监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppProgressEvent(UpdateAppProgressEvent event) {
        // Runs on the main thread via EventBus, so the page is called directly. The fraction is
        // scaled and truncated to a whole percent, e.g. 0.456 becomes "45", and sent to
        // downLoadAppCallback; events without progress are skipped.
        if (event.progress != null) {
            int load = (int) (event.progress.fraction * 100);
            HashMap<String, Object> data = new HashMap<>();
            data.put("progress", "" + load);
            Gson gson = new Gson();
            String json = gson.toJson(data);
            String cmd = "javascript:downLoadAppCallback('" + json + "')";
            Logger.i(TAG, "progress: " + load);
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stay time is kept in whole minutes by TimingUtil and converted to milliseconds, e.g. 3
        // minutes gives 180000; zero or fewer minutes report 0. The page title and, if present,
        // the task id go with it.
        if(!TextUtils.isEmpty(taskCodeType)){
            int minut = TimingUtil.saveTimeCalculate(this, taskCodeType);
            long duration = 0;//上报停留时长（毫秒）
            if(minut > 0){
                duration = minut * 60 * 1000;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("categoryName", title);
            if (null != userTask) {
                data.put("taskID", String.valueOf(userTask.id));
            }
            data.put("stayTime", duration + "");
            CountUtil.doClick(this, 13, 103, data);
        }
        // Sent on every close, whether or not stay time was reported.
        MainEnterViewEvent.send();
        // The check allows onDestroy to run even if registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

    }

    @Override
    public void onShareSuccess(SHARE_MEDIA shareMedia) {
        // Posting to the web view's queue runs the page script on the view's thread, whichever
        // thread the share callback came from.
        if (webView != null) {
            Logger.d("ShandwShare", "onShareSuccess");
            webView.post(() -> {
                webView.loadUrl("javascript:shandwshare.success()");

            });
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        // Tells the page the share was cancelled, posted the same way as the success case.
        if (webView != null) {
            webView.post(() -> {
                webView.loadUrl("javascript:shandwshare.cancel()");
            });
        }
    }


    @JavascriptInterface
    public void login() {
        Logger.i("DSpeedCard h5 call login");
        GoPageUtil.jumpToActivity(this, LoginActivity.class);
    }

    @JavascriptInterface
    public void deviceInfo() {
        Logger.i("DSpeedCard h5 call deviceInfo");
        // Sends the status bar height as JSON, e.g. {"statusBarHeight":72}, so a full-screen page
        // can leave room for it.
        deviceInfoCallBack(String.format("{\"statusBarHeight\":%d}", BarUtils.getStatusBarHeight()));
    }

    private void doubleCoinsInfoCallBack(String json) {
        // Sends the given JSON to the page's doubleCoinsInfoCallBack on the UI thread;
        // doublingImmediatelyCallBack below does the same for its own page function.
        runOnUiThread(() -> {
            String cmd = "javascript:doubleCoinsInfoCallBack('" + json + "')";
            if (webView != null) {
                Logger.i("DSpeedCard call h5 doubleCoinsInfoCallBack is value: " + json);
                webView.loadUrl(cmd);
            }
        });
    }

    private void doublingImmediatelyCallBack(String json) {
        runOnUiThread(() -> {
            String cmd = "javascript:doublingImmediatelyCallBack('" + json + "')";
            if (webView != null) {
                Logger.i("DSpeedCard call h5 doublingImmediatelyCallBack is value: " + json);
                webView.loadUrl(cmd);
            }
        });
    }

    private void loginCallBack(String json) {
        // Delivers the login state that onLogin builds.
        runOnUiThread(() -> {
            String cmd = "javascript:loginCallBack('" + json + "')";
            if (webView != null) {
                webView.loadUrl(cmd);
            }
        });
    }

    private void deviceInfoCallBack(String json) {
        runOnUiThread(() -> {
            String cmd = "javascript:deviceInfoCallBack('" + json + "')";
            if (webView != null) {
                Logger.i("DSpeedCard call h5 deviceInfoCallBack is value: " + json);
                webView.loadUrl(cmd);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        // The login result is sent as 1 or 0, e.g. {"isLogin":1} after a successful login.
        int isLogin = loginEvent.isLoginOk() ? 1 : 0;
        Logger.i("DSpeedCard eventbus to onLogin status: " + isLogin);
        loginCallBack(String.format("{\"isLogin\":%d}", isLogin));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the share SDK so share flows started by openShare can
        // finish and report back through this listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentView() {
        return R.layout.task_web_activity;
    }

}
