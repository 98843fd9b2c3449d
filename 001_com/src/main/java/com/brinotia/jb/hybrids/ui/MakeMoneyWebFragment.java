/*
 * Hosts the home H5 page in a WebView and registers itself as that page's JavaScript bridge.
 * Through the bridge the page requests home data, sign-in and coin results, starts ads and task
 * pages, and reads local counters. Bridge methods are called on the WebView's background
 * JavaScript thread, so any step that touches the WebView is posted to the UI thread first.
 * Answers go back as "javascript:" URLs that call a page function. EventBus events for login, tab
 * selection and keyboard icon taps become tab switches, ads or page callbacks. Fields such as
 * timeRewardTempTicket, isClickKeyboardReward and timeRewardSource carry state from a native event
 * to a later bridge or ad call, so the order of those calls matters.
 */
package com.brinotia.jb.hybrids.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.brinotia.jb.hybrids.R;
import com.brinotia.jb.hybrids.js.IMakeMoneyJs;
import com.lzy.okgo.model.HttpParams;
import com.tencent.smtt.sdk.WebView;

import common.biz.ServiceManager;
import common.biz.event.DriveHomeRefreshEvent;
import common.biz.event.TypeingCountTreeEvent;
import common.biz.home.HomeEvents;
import common.biz.service.FastAppAdService;
import common.biz.service.FastAppComService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.video.GlobalAdVideoManager;
import common.support.base.BaseApp;
import common.support.base.BaseWebBridgeFragment;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.download.TaskDownloadManager;
import common.support.download.update.UpdateCountListener;
import common.support.event.OnShowSettingKeyEvent;
import common.support.helper.ProcessKVHelper;
import common.support.model.AddCoinResponse;
import common.support.model.BaseResponse;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.HomeData;
import common.support.model.HomeResponse;
import common.support.model.Info;
import common.support.model.SignDouble;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.TaskTimeSaveEvent;
import common.support.model.UserTask;
import common.support.model.config.ParameterConfig;
import common.support.model.event.KeyboardIconEvent;
import common.support.model.event.LoginEvent;
import common.support.model.event.MainEnterViewEvent;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.share.ShareBusinessAdapter;
import common.support.share.data.ShareBean;
import common.support.share.data.ShareObject;
import common.support.tools.ReportHelper;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.LifecycleUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.NavigationHelper;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimingUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页H5
 */
public class MakeMoneyWebFragment extends BaseWebBridgeFragment implements IMakeMoneyJs {
    private static final String MSG_TAG = "MainH5";
    /**
     * Tab name matched against TabSelectEvent.name in onTabChangeEvent and sent with
     * TabSwitchEvent in handleJumpMakeMoney, so both sides must use this exact value.
     */
    public static final String NAME = "makeMoney";
    /**
     * Fallback page that showWebPage loads when the remote config supplies no jumpUrl.
     */
    public static final String MAKE_MONENY_DEFAULT_FAST_URL = "https://static.app-home.example/wap/prod/appIndex/1900/app_index.html?v=0408";
    public static final String HOME_URL = "https://static.app-home.example/wap/prod/appIndex/1770/app_index.html?v=0116";
    /**
     * Page URL chosen by showWebPage. reloadPage reloads it and does nothing while it is still
     * null or empty.
     */
    String homeUrl;

    /**
     * Last sign-in data the page pushed through invokeSignDoubleData. It becomes null after an
     * empty push and keeps its old value when the JSON fails to parse.
     */
    private SignDouble signDouble;
    /**
     * Ticket returned by CoinHelper.addCoin in invokeTimeRewardPage. It is kept for the
     * time-reward branch of playAD, which uses it once and then resets it to an empty string.
     */
    private String timeRewardTempTicket;

    private boolean isRewardDialogShowing = false;
    /**
     * Selects the branch in playAD. When true, the ad is requested with isGoldDouble set and with
     * the stored time-reward ticket.
     */
    private boolean isTimeReward = false;

    /**
     * Its text is what getWebAlertInfo hands to the page.
     */
    private JSONObject rewardJson;
    /**
     * playAD dismisses this dialog after requesting an ad. When rewardWebView is set,
     * playADCallback sends its callback there instead of to the main WebView.
     */
    private BaseNiceDialog rewardDialog;
    private WebView rewardWebView;

    /**
     * Set by onClickKeyboardIcon for task types "2" and "6" and consumed once by
     * showTimeRewardDialog. timeRewardSource holds that event's source until it is sent to the
     * page, then goes back to -1.
     */
    private boolean isClickKeyboardReward = false;
    private int timeRewardSource = -1;

    private boolean needTirggerTimeReward;

    /**
     * Registration is guarded because EventBus throws when the same subscriber registers twice,
     * which a repeated attach would cause. onDetach unregisters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(MSG_TAG, "onCreate ");


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean isLazy() {
        return true;
    }

    /**
     * Each time the fragment first becomes visible after a resume, it asks the base class for a
     * refresh with the flag false. The sign-in dialog's dismiss and keyboard task types "2"/"6"
     * make the same call.
     */
    @Override
    public void onFirstVisibleAfterResume() {
        super.onFirstVisibleAfterResume();
        notificationRefresh(false);
    }

    /**
     * 刷新主页面
     */
    @JavascriptInterface
    public void reloadPage() {
        // Called from page script on the bridge thread. loadUrl must run on the UI thread, hence
        // the post. homeUrl is read inside the posted block, so it sees the value showWebPage set.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (!TextUtils.isEmpty(homeUrl) && mWebView != null) {
                    mWebView.loadUrl(homeUrl);
                }
            });
        }
    }
        /**
         * 获取主页信息接口
         * @param url 接口地址
         * @param method 接口请求方式
         * @param parameter 接口入参
         * @param callBackMethodName 接口回调js方法名
         */
    @Override
    @JavascriptInterface
    public void invokeHomeInfoApi(String url, String method, String parameter, String callBackMethodName) {
        // 请求主页信息接口
        Logger.i(MSG_TAG, "url:" + url + ";method:" + method + ";parameter:" + parameter + ";callBackMethodName:" + callBackMethodName);
        // Any method other than "get" (compared case-insensitively) is sent as POST, and that
        // includes a null method.
        if ("get".equalsIgnoreCase(method)) {
            //get请求
            NetUtils.getRequest(BaseApp.getContext(), Urls.getBaseUrl() + url, HomeResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    // The GET path sends the default params unchanged; parameter is ignored here.
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    Logger.i(MSG_TAG, "onSuccess home info ");
                    // The fragment may have been detached while the request was in flight. Without
                    // an activity there is no UI thread to post the callback to.
                    if (getActivity() == null) {
                        return;
                    }
                    //处理回调数据
                    if (mWebView != null) {
                        HomeResponse response = (HomeResponse) data;
                        try {
                            // Exceptions from building the JSON or running the callback are
                            // swallowed. In that case the page simply receives no answer.
                            getActivity().runOnUiThread(() -> {
                                try {
                                    String dataJsonStr = getDataJsonStr(response.data);
                                    loadJsCallback(callBackMethodName, dataJsonStr);
                                } catch (Exception e) {

                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // Failures are only logged and the page callback never fires, so the page has
                    // to cope with no reply.
                    Logger.i(MSG_TAG, "onFail home info ");
                }
            });
        } else {
            //post请求
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + url, HomeResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    //处理特殊情况
                    HashMap mparams = null;
                    // A non-empty parameter is parsed as a JSON object and returned in place of
                    // the default params. For example, {"page":"1"} sends only page=1. An empty
                    // parameter keeps the defaults.
                    if (!TextUtils.isEmpty(parameter)) {
                        //存在字段
                        mparams = JsonUtil.objectFromJson(parameter, HashMap.class);
                    } else {
                        //默认字段
                        mparams = params;
                    }
                    return mparams;
                }

                @Override
                public void onSuccess(Object data) {
                    Logger.i(MSG_TAG, "onSuccess home info ");
                    if (getActivity() == null) {
                        return;
                    }
                    //处理回调数据
                    if (mWebView != null) {
                        HomeResponse response = (HomeResponse) data;
                        getActivity().runOnUiThread(() -> {
                            try {
                                String dataJsonStr = getDataJsonStr(response.data);
                                loadJsCallback(callBackMethodName, dataJsonStr);
                            } catch (Exception e) {

                            }
                        });
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    Logger.i(MSG_TAG, "onFail home info ");
                }
            });
        }
    }

    /**
     * Runs a page function with at most one string argument. The name must be a plain identifier
     * or dotted path such as "app.onHome"; names like "foo()" or "a;b" are refused and nothing
     * runs. The argument goes through JSONObject.quote, so {"a":1} arrives as the literal
     * "{\"a\":1}". A null argument calls the function with empty parentheses. Must be called on
     * the UI thread.
     */
    private void loadJsCallback(String method, String arg) {
        if (mWebView == null || method == null || !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        mWebView.loadUrl("javascript:" + method + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")");
    }

    /**
     * Adjusts each daily task in place before the home data is serialized for the page. Tasks
     * whose local count has reached their limit get status 2, and single-step tasks get a
     * finishNum for their progress bar. All counts come from local storage on this device.
     * data.daily must be non-null.
     */
    private String getDataJsonStr(HomeData data) {
        List<Info> infos = data.daily.getInfos();
        for (int i = 0; i < infos.size(); i++) {
            Info info = infos.get(i);
            // Entries without a coin task have no code and keep the server's values.
            if (info.getCoinTask() == null) {
                continue;
            }
            String code = info.getCoinTask().code;
            //过滤被邀请人分享 和 好友专属邀请 不统计次数
            if (code.equals("G_FENXIANG") || code.equals("G_YAOQING_ANDROIDJS") || info.getCoinTask() == null || info.getStatus() == 3) {
                continue;
            }
            // The sign-up task is never marked finished from local counts.
            if ("N20_SIGN_UP".equals(code)) {
                //日历签到不做任务可用性控制
            }else{
                // Timed tasks read a count stored under the task code itself. The stored value
                // must be an Integer for this cast to succeed.
                int finishTimes = (int) SPUtils.get(BaseApp.getContext(), code, 0);    //当前完成的次数（本地）
                int duration = info.getDuration();
                // A duration of -1 marks a count-based task; any other value is the limit of a
                // timed task. Example: duration 3 with a stored count of 3 gives status 2.
                if (duration != -1) {
                    //限时类任务
                    if (finishTimes >= info.getDuration()) {
                        info.setStatus(2);
                    }
                } else {
                    //普通类任务
                    int maxNum = info.getMaxNum();
                    int finish = TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", code);
                    // A maxNum of 0 means no limit, so such a task is never marked finished here.
                    // Example: maxNum 5 with 5 recorded ShareTask actions gives status 2.
                    if (finish >= maxNum && info.getMaxNum() != 0) {
                        info.setStatus(2);
                    }
                }
            }

            //处理首页进度
            if (info.getMaxNum() > 1 || "N20_SIGN_UP".equals(code) || "D_CPC_4_ANDROID".equals(code) || "D_CPC_5_ANDROID".equals(code)) {
                continue;
            }
            int duration = info.getDuration();
            // A count task gets finishNum equal to the smaller of its action count and maxNum.
            // With maxNum 1, zero actions gives 0 and two actions gives 1.
            if (duration == -1) {
                int maxNum = info.getMaxNum();
                if (maxNum > 0) {
                    int actionCount = TimingUtil.getActionCount(BaseApp.getContext(), "ShareTask", code);
                    if (actionCount < maxNum && info.getStatus() != 3) {
                        maxNum = actionCount;
                    }
                    info.setFinishNum(maxNum);
                }
            } else {
                // A timed task gets finishNum equal to the recorded time capped at duration. With
                // duration 600, 120 recorded gives 120 and 900 recorded gives 600.
                int finishTime = TimingUtil.getTimeCalculate(BaseApp.getContext(), code);
                if (finishTime <= duration && info.getStatus() != 3) {
                    duration = finishTime;
                }
                info.setFinishNum(duration);
            }
        }
        // Gson serializes the whole HomeData, including the status and finishNum values changed
        // above.
        return new Gson().toJson(data);
    }

    /**
     * 获取确认金币回调
     * @param url 接口地址
     * @param method 接口请求方式
     * @param parameter 接口入参
     * @param callBackMethodName 接口回调js方法名
     */
    @Override
    @JavascriptInterface
    public void invokeSignConfirmCoin(String url, String method, String parameter, String callBackMethodName) {
        // Only non-GET methods are acted on. With "get" this call does nothing and no callback
        // fires.
        if (getActivity() == null) {
            return;
        }
        if (!"get".equalsIgnoreCase(method)) {
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + url, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {

                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    //处理特殊情况
                    HashMap mparams = null;
                    if (!TextUtils.isEmpty(parameter)) {
                        //存在字段
                        mparams = JsonUtil.objectFromJson(parameter, HashMap.class);
                    } else {
                        //默认字段
                        mparams = params;
                    }
                    return mparams;
                }

                @Override
                public void onSuccess(Object data) {
                    if (data == null || getActivity() == null) {
                        return;
                    }
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) data;
                    // When the response has no data field, no callback runs. Failures are ignored
                    // silently.
                    if (response.data != null) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                //处理回调数据
                                String dataJsonStr = new Gson().toJson(response.data);
                                loadJsCallback(callBackMethodName, dataJsonStr);
                            } catch (Exception e) {

                            }
                        });
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                }
            });


        }
    }

    /**
     * 获取金币接口回调
     * @param url 接口地址
     * @param method 接口请求方式
     * @param parameter 接口入参
     * @param callBackMethodName 接口回调js方法名
     */
    @Override
    @JavascriptInterface
    public void invokeSignAddCoin(String url, String method, String parameter, String callBackMethodName) {
        // Same POST-only rule as invokeSignConfirmCoin. This method has no activity check before
        // sending, and on failure it shows the server message as a toast.
        if (!"get".equalsIgnoreCase(method)) {
            NetUtils.postRequest(BaseApp.getContext(), Urls.getBaseUrl() + url, AddCoinResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    //处理特殊情况
                    HashMap mparams = null;
                    if (!TextUtils.isEmpty(parameter)) {
                        //存在字段
                        mparams = JsonUtil.objectFromJson(parameter, HashMap.class);
                    } else {
                        //默认字段
                        mparams = params;
                    }
                    return mparams;
                }

                @Override
                public void onSuccess(Object data) {
                    if (data == null || getActivity() == null) {
                        return;
                    }
                    AddCoinResponse response = (AddCoinResponse) data;
                    getActivity().runOnUiThread(() -> {
                        try {
                            if (response != null && response.data != null) {
                                //处理回调数据
                                String dataJsonStr = new Gson().toJson(response.data);
                                loadJsCallback(callBackMethodName, dataJsonStr);
                            }
                        } catch (Exception e) {

                        }
                    });
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    ToastUtils.showCustomToast(BaseApp.getContext(), message);

                }
            });
        }
    }

    /**
     * 获得双倍金币
     *
     * @param adType       广告类型
     * @param adPositionId 广告ID
     * @param isGoldDouble 是否联动双倍键盘金币
     */
    @Override
    @JavascriptInterface
    public void invokeDoubleCoin(String adType, String adPositionId, String adScene, boolean isGoldDouble) {
        // 弹出双倍广告
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        // The "keyboard_is_in_app" flag is saved through ProcessKVHelper before the ad starts, as
        // on every other ad path in this class. adType and adScene go through Integer.parseInt, so
        // a non-numeric value throws out of the bridge call before any ad is shown. The ticket
        // here is a fixed value, unlike invokeTopHoursRewardTime, which forwards the page's
        // ticket.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.isGoldDouble=isGoldDouble;
        taskInfo.adPositionId = adPositionId;
        taskInfo.ticket = "001";
        ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(adType), Integer.parseInt(adScene), taskInfo, null, null);
    }

    /**
     * 定时奖励双倍
     *
     * @param adType       广告类型
     * @param eventId      定时任务ID
     * @param ticket       请求双倍ticket
     * @param adPositionId 广告ID
     * @param isGoldDouble 是否联动双倍键盘金币
     */
    @Override
    @JavascriptInterface
    public void invokeTopHoursRewardTime(String adType, String eventId, String ticket, String adPositionId, String adScene,boolean isGoldDouble) {
        // 定时奖励双倍
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        // eventId fills both taskId and eventId. eventId, adType and adScene must all be decimal
        // integers, or parseInt throws and no ad appears.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.taskId = Integer.parseInt(eventId);
        taskInfo.eventId = Integer.parseInt(eventId);
        taskInfo.isGoldDouble=isGoldDouble;
        taskInfo.adPositionId = adPositionId;
        taskInfo.ticket = ticket;
        ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(adType), Integer.parseInt(adScene), taskInfo, null, null);
    }

    /**
     * 调起键盘
     */
    @Override
    @JavascriptInterface
    public void invokeSoftKeyboard() {
        //调用唤起系统键盘接口
        if (getActivity() == null || !LifecycleUtils.isActive(getActivity())) {
            return;
        }
        // The embedded keyboard is requested after a 200 ms delay. The activity check above runs
        // only once, before that delay.
        new Handler().postDelayed(() -> HomeEvents.EmbeddedKeyboardEvent.showEmbeddedKeyboard(), 200);
    }
    /**
     * 检测键盘设置状态信息
     */
    @JavascriptInterface
    public void checkKeyBoardStatus() {
        // The keyboard counts as set up only when it is both enabled in the system input list and
        // the default input method. The page receives "1" or "0" accordingly.
        boolean isIn = BasePermissionUtils.checkInList(BaseApp.getContext());
        boolean isDefault = BasePermissionUtils.checkIsDefault(BaseApp.getContext());
        boolean keyboardSetting = isIn && isDefault;
        if (getActivity() == null) {
            return;
        }
        try {
            getActivity().runOnUiThread(() -> {
                String call = "javascript:isKeyboardSetting('" + (keyboardSetting ? "1" : "0") + "')";
                mWebView.loadUrl(call);
                // When the keyboard is not set up, an OnShowSettingKeyEvent is also posted so a
                // subscriber can prompt the user to set it up.
                if (!keyboardSetting) {
                    EventBus.getDefault().post(new OnShowSettingKeyEvent());
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * 获取签到业务相关的信息
     */
    @Override
    @JavascriptInterface
    public void invokeSignDoubleData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                // Invalid JSON makes fromJson throw. The exception is swallowed, leaving the
                // previous signDouble in place.
                signDouble = new Gson().fromJson(data, SignDouble.class);
            } else {
                signDouble = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 签到推荐弹窗
     * @param ticket     双倍标识
     * @param coin       获得基础金币
     * @param totalCoin  签到玩法总金币
     * @param doubleCoin 双倍金币
     * @param maxNum     连续签到天数
     */
    @Override
    @JavascriptInterface
    public void signDialog(String totalCoin, String maxNum, String doubleCoin, String coin, String ticket) {
        // Shows the sign-in dialog filled with the page's strings. The show event is counted under
        // ids 13/152 even when no activity is present. Afterwards the rewarded video is preloaded,
        // so a later double-coin ad can start from the cache.
        try {
            // 弹签到推荐弹窗广告
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
            // On the app's first launch the dialog offers no double reward. The button reads
            // "知道了", the double-coin views are hidden, and pressing the button only dismisses the
            // dialog.
            final boolean check = BaseApp.getContext().checkIsFirstLaunchApp();
            if (getActivity() != null) {
                //显示签到弹窗
                NiceDialog.init().setLayoutId(R.layout.dialog_sign_up)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                                
                                // convertView can run after the host is gone. Binding stops at
                                // that point, so the dialog appears without its texts or
                                // listeners.
                                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                    return;
                                }
                                ImageView cancelBtn = (ImageView) holder.getView(R.id.iv_close);
                                TextView tvReceiverCoin = (TextView) holder.getView(R.id.tvReceiverCoin);
                                TextView tvAmountUnit = (TextView) holder.getView(R.id.tvSignToal);
                                LinearLayout llyGetCoin = (LinearLayout) holder.getView(R.id.llyGetCoin);
                                TextView text_left = (TextView) holder.getView(R.id.text_left);
                                TextView tvGetCoinCount = (TextView) holder.getView(R.id.tvGetCoinCount);
                                TextView textCoin = (TextView) holder.getView(R.id.text_coin);
                                TextView tvsign = (TextView) holder.getView(R.id.tvlsign);
                                if (check) {
                                    text_left.setText("知道了");
                                    tvGetCoinCount.setVisibility(View.GONE);
                                    textCoin.setVisibility(View.GONE);

                                    HashMap params = new HashMap<>();
                                    params.put("gold",String.valueOf(coin));
                                    // In the first-launch case the click event is logged as soon
                                    // as the view is bound, not when the button is pressed.
                                    CountUtil.doClick(BaseApp.getContext(),13,152,params);


                                }
                                llyGetCoin.setOnClickListener(view -> {
                                    // Outside first launch, the button starts a rewarded ad (type
                                    // 2, scene 13) with the sign-in ticket and isGoldDouble set,
                                    // then logs the click. In both cases the dialog closes.
                                    if (!check) {
                                        TaskInfo taskInfo = new TaskInfo();
                                        taskInfo.isGoldDouble=true;
                                        taskInfo.ticket=ticket;
                                        taskInfo.adPositionId="signin_coin_2";
                                        ServiceManager.getService(FastAppAdService.class).showAd(2, 13,taskInfo, null, null);

                                        HashMap params = new HashMap<>();
                                        params.put("gold",String.valueOf(coin));
                                        CountUtil.doClick(BaseApp.getContext(),13,152,params);
                                    }
                                    dialog.dismiss();
                                });
                                tvGetCoinCount.setText(doubleCoin);

                                // maxNum fills the %s slot of the consecutive-days text. For
                                // example, "7" gives 连续7天签到领.
                                tvsign.setText(String.format("连续%s天签到领", maxNum));
                                tvReceiverCoin.setText(String.valueOf(coin));
                                tvAmountUnit.setText(String.valueOf(totalCoin) + "+");
                                cancelBtn.setOnClickListener((view) -> {
                                    dialog.dismiss();
                                    HashMap params = new HashMap<>();
                                    params.put("gold",String.valueOf(coin));
                                    CountUtil.doClose(BaseApp.getContext(),13,152,params);
                                });
                            }
                        }).setDimAmount(0.8f)
                        .setOutCancel(false)
                        .setMargin(27)
                        .setGravity(Gravity.CENTER)
                        .setAnimStyle(R.style.EnterExitAnimation)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // Every dismissal, whether from the close icon or the coin button,
                            // asks the base class for a refresh so the page reflects the sign-in.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notificationRefresh(false);
                            }
                        })
                        .show(getActivity().getSupportFragmentManager());
            }

            HashMap params = new HashMap<>();
            params.put("gold",String.valueOf(coin));
            CountUtil.doShow(BaseApp.getContext(),13,152,params);

            //预加载激励视频
            ServiceManager.getService(FastAppAdService.class).preLoadVideoToCache();
        } catch (Exception e) {

        }
    }
    /**
     * When can is true, coinCount is granted through CoinHelper.addCoin and the returned ticket
     * goes into timeRewardTempTicket. The coin is then confirmed with that ticket, and only after
     * confirmation does the page's startRewardTimeCallBack run. Either request failing shows the
     * server message. When can is false the method only warns if the network is unusable;
     * showTime, times and ticket are never read.
     */
    @Override
    @JavascriptInterface
    public void invokeTimeRewardPage(boolean can, int showTime,int times,int ticket,int coinCount) {
        try {

            if (getActivity() == null) {
                return;
            }


            if (can) {
                //可以定时领取奖励
                if (getActivity() != null) {
                    CoinHelper.addCoin(getActivity(), String.valueOf(coinCount), new CoinHelper.AddCoinListener() {
                        @Override
                        public void onGetTicket(String s) {
                            // The ticket is stored before confirmation, so playAD can later use it
                            // for the doubled reward whatever the confirmation result.
                            timeRewardTempTicket = s;
                            if (getActivity() != null) {
                                CoinHelper.ConfirmCoin(getActivity(), s, new CoinHelper.ConfirmCoinListener() {
                                    @Override
                                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData) {
                                        startRewardTime();
                                    }

                                    @Override
                                    public void onGetError(int code, String msg) {
                                        ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onGetError(int code, String msg) {
                            ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                        }
                    });
                }
            } else {
                //网络断开
                if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                    ToastUtils.showToast(BaseApp.getContext(), "网络异常，请加载重试");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tells the page to start its reward timer. The call is posted to the UI thread before
     * touching the WebView.
     */
    private void startRewardTime() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mWebView.loadUrl("javascript:startRewardTimeCallBack()");
            });
        }
    }

    /**
     * 更新本地定时奖励时间
     * @param time 剩余毫秒数
     */
    @Override
    @JavascriptInterface
    public void updateRewardTime(String time) {
        try {
            if (getActivity() == null) {
                return;
            }
            if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
                //填充任务 计时类
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = "key_daily_coin";
                taskLimit.taskCountTime = Long.parseLong(time);
            } else {
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = "key_daily_coin";
                taskLimit.taskCountTime = 0;
            }
        } catch (Exception e) {

        }

    }

    /**
     * 获取定时奖励剩余毫秒数
     * @param rewardTime 回调js方法名
     */
    @Override
    @JavascriptInterface
    public void getRewardTime(String rewardTime) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
        });
    }

    /**
     *调起广告
     * @param adType 广告类型
     * @param adScene 广告场景
     * @param adPositionId 广告ID
     * @param callBackName 回调广告播放js方法
     */
    @Override
    @JavascriptInterface
    public void invokeMakeMoneyAdPop(String adType, String adScene, String adPositionId, String callBackName, boolean isGoldDouble, boolean exactRequest) {
        // Delegates to the inherited invokeAdWithTicket with an empty ticket, passing every other
        // argument unchanged.
        invokeAdWithTicket(adType, adScene, adPositionId, callBackName, isGoldDouble, exactRequest, "");

    }

    /**
     * 获取本地视频倒计时
     * @param callBackName 回调
     */
    @Override
    @JavascriptInterface
    public void getVidoeCountTime(String callBackName) {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                try {
                    // The remaining ad-video time from GlobalAdVideoManager is returned as a
                    // decimal string through the validated callback.
                    loadJsCallback(callBackName, String.valueOf(GlobalAdVideoManager.getInstance().getAdVideoLeftTime()));
                } catch (Exception e) {

                }
            });


        } catch (Exception e) {

        }
    }

    /**
     * 更新本地视频时间
     * @param code 广告code
     * @param type 广告剩余毫秒数
     */
    @Override
    @JavascriptInterface
    public void upDateLocalVideoTime(String code, String type) {
        try {
            if (getActivity() == null) {
                return;
            }
            // An empty or "0" value stores 0. Any other value must parse as a long: "30000" stores
            // 30000, while "abc" throws, is swallowed and stores nothing.
            if (!TextUtils.isEmpty(type) && !"0".equals(type)) {
                //填充任务 计时类
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = code;
                taskLimit.taskCountTime = Long.parseLong(type);
                GlobalAdVideoManager.getInstance().saveVideoLeftTime(taskLimit.taskCountTime);
            } else {
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.code = code;
                taskLimit.taskCountTime = 0;
                GlobalAdVideoManager.getInstance().saveVideoLeftTime(taskLimit.taskCountTime);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 点击键盘激励任务
     * @param typeingCount 打字次数
     * @param callJsMethod 领取成功后回调的js方法名
     * @param url 领取金币用的ticket
     * @param eventId 事件ID
     */
    @Override
    @JavascriptInterface
    public void invokeTypeingReceiverRed(String typeingCount, final String callJsMethod, final String url, final String eventId) {
        // Two ads run in sequence: a rewarded video (type 2, scene 18), then, once it closes, a
        // coin ad (type 1, scene 18) that carries url as its ticket. Only the coin ad's success
        // calls the page back. typeingCount is first saved under "TYPE_RED" so
        // getPreTypingCountReceiverRed can return it later. eventId must be numeric, or parseInt
        // throws before any ad starts.
        Logger.i("invokeTypeingReceiverRed ", "typeingCount:" + typeingCount + ";callJsMethod:" + callJsMethod + ";url:" + url + ";eventId:" + eventId);
        //调起广告
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        SPUtils.put(BaseApp.getContext(), "TYPE_RED", typeingCount);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = Integer.parseInt(eventId);
        taskInfo.adPositionId = "task_input_2";  //广告位ID
        ServiceManager.getService(FastAppAdService.class).showAd(2, 18, taskInfo, () -> {
            //播放广告回调
            Logger.i("invokeTypeingReceiverRed ", "video closed");
            TaskInfo taskInfo2 = new TaskInfo();
            taskInfo2.adPositionId = "key_coin_1"; //广告位ID
            taskInfo2.ticket = url;
            ServiceManager.getService(FastAppAdService.class).showAd(1, 18, taskInfo2, null, new AdCoinReceiverLister() {
                @Override
                public void onReceiverCoinSuccess(int score, int settTaskID) {
                    Logger.i("invokeTypeingReceiverRed ", "getTypingRed onSuccess");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // No argument is passed, so loadJsCallback calls the function with
                            // empty parentheses.
                            loadJsCallback(callJsMethod, null);
                        });
                    }
                    // The ad listener is unbound on both success and error, so it does not outlive
                    // this coin ad.
                    ServiceManager.getService(FastAppAdService.class).unBindAdListener();
                }

                @Override
                public void onReceiverCoinError(int code, String msg) {
                    Logger.i("invokeTypeingReceiverRed ", "getTypingRed onFail");
                    ServiceManager.getService(FastAppAdService.class).unBindAdListener();
                }
            });
        }, null);
    }

    @Override
    @JavascriptInterface
    public void getPreTypingCountReceiverRed() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Returns the count saved by invokeTypeingReceiverRed, or "0" if none was saved,
            // quoted as a JavaScript string literal.
            String callBackJs = "javascript:getPreTypingCountReceiverRedCallBack(" + JSONObject.quote((String) SPUtils.get(BaseApp.getContext(), "TYPE_RED", "0")) + ")";
            mWebView.loadUrl(callBackJs);
        });
    }

    /**
     * 调起cpc游戏
     * @param clickData cpc点击信息
     */
    @Override
    @JavascriptInterface
    public void invokeCPCGame(String clickData) {
        if (getActivity() == null) {
            return;
        }
        // clickData is passed through unchanged.
        NavigationHelper.jumpToCpc(clickData, getActivity());
    }

    /**
     * 调起点乎任务
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeDianHunGame(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            // The task launchers below share one pattern: parse the page's JSON into a UserTask
            // and hand it to a service. Malformed JSON throws inside Gson and is swallowed, so
            // nothing opens.
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起闲玩任务
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeXianWan(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            // Builds the task URL from the device id and user id, plus a keycode that is the MD5
            // of the app values, device id, ptype and user id joined in that order. The result
            // replaces any url the page sent.
            String deviceId = DeviceUtils.getDeviceId(getActivity());
            String userId = UserUtils.getUserId();
            String url = "https://h5.51xianwan.com/try/try_list_plus.aspx?ptype=2&deviceid=" + deviceId + "&appid=YOUR_XIANWAN_APP_ID&appsign=" + userId + "&keycode=" + MD5Util.encode("YOUR_XIANWAN_APP_ID" + deviceId + "2" + userId + "YOUR_XIANWAN_APP_KEY");
            Logger.i("闲玩url: " + url);
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            userTask.url = url;
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起游戏任务
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeYouXi(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            // The page's url is replaced with a fixed game address before the task opens.
            userTask.url = "https://game-static.example/defendmonktang/h5/index.html";
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起百度资讯
     * @param title   标题
     * @param task_id  任务ID
     */
    @Override
    @JavascriptInterface
    public void invokeBaiDuZiXun(String title, String task_id) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("task_id", Integer.parseInt(task_id));
    }

    /**
     * 调起逍遥游
     * @param title   标题
     * @param m   用户ID
     * @param s    加密值
     */
    @Override
    @JavascriptInterface
    public void invokeXiaoYaoYou(String title, String m, String s) {
        if (getActivity() == null) {
            return;
        }
        // title, m and s are forwarded to the service unchanged.
        ServiceManager.getService(FastAppComService.class).openXiaoYaoYou(getActivity(), title, m, s);
    }

    /**
     * 调起网易阅读
     * @param title   标题
     * @param appid   应用id
     * @param view_code    任务码
     */
    @Override
    @JavascriptInterface
    public void invokeWangYiRead(String title, String appid, String view_code) {
        if (getActivity() == null) {
            return;
        }
        ServiceManager.getService(FastAppComService.class).openWangYiRead(getActivity(), title, appid, view_code);
    }

    /**
     * 调起百度feed
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeBaiDuFeed(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppAdService.class).openBaiDuFeed(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起掌语
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeZhangYu(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起问卷
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeWenJuan(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起渠道下载
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeNewQTTDownload(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            // A CPC click report is sent before the download dialog opens, regardless of what the
            // user then does in it.
            cpcRequestClick();
            TaskDownloadManager.getInstance().showTaskDownloadDialog(getActivity(), userTask, new UpdateCountListener() {
                @Override
                public void reportUpload(boolean isUpload) {
                }

                @Override
                public void receiverCoin(String taskCoin, String settTaskID) {
                    //领取金币
                    ServiceManager.getService(FastAppComService.class).receiverCoins(taskCoin, settTaskID);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 调起穿山甲渠道
     * @param settTaskID   任务id
     * @param name    名称
     */
    @Override
    @JavascriptInterface
    public void invokeCSJGame(String settTaskID, String name) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new UserTask();
            // settTaskID must be numeric; a bad value throws, is swallowed, and nothing opens.
            userTask.id = Integer.parseInt(settTaskID);
            userTask.name = name;
            ServiceManager.getService(FastAppComService.class).openTTGame(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起掘力小说
     * @param id 书籍id
     * @param gold   金币任务
     */
    @Override
    @JavascriptInterface
    public void invokeJLNovel(String id, String gold) {
        try {
            // Only gold reaches the service; id is not used.
            ServiceManager.getService(FastAppComService.class).openJLNovel(gold);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调起通用H5
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeGeneralH5(String map) { //通用h5任务
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    /**
     * 调起签到明细
     * @param map 任务信息  json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeSignDetailWeb(String map) {
        try {
            if (getActivity() == null) {
                return;
            }
            UserTask userTask = new Gson().fromJson(map, UserTask.class);
            ServiceManager.getService(FastAppComService.class).openSignDetailWeb(getActivity(), userTask);
        } catch (Exception e) {

        }

    }

    /**
     * 调起速分享
     * @param share 分享信息 json格式数据
     */
    @Override
    @JavascriptInterface
    public void invokeJSPeedShare(String share) {
        // A missing activity or an empty share JSON shows a failure toast and stops.
        if (getActivity() == null || TextUtils.isEmpty(share)) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "分享失败");
            return;
        }
        Logger.i("H5Share", "jsParmers:" + share);
        ShareBean shareBean = new Gson().fromJson(share, ShareBean.class);
        Logger.i("H5Share", "sharebean wxUrl:" + shareBean.wxUrl + ";qqurl:" + shareBean.qqUrl);
        if (shareBean != null) {
            String taskCode = shareBean.code;
            // Page fields map onto ShareObject: desc becomes the content, icon the thumbnail, and
            // wxUrl the web link, while qqUrl is kept separately. code identifies the task for the
            // share panel.
            ShareObject shareObject = new ShareObject();
            shareObject.title = shareBean.title;            //分享标题
            shareObject.content = shareBean.desc;           //分享标题描述
            shareObject.thumbUrl = shareBean.icon;          //分享小图标
            shareObject.webUrl = shareBean.wxUrl;               //分享链接
            shareObject.qqUrl = shareBean.qqUrl;
            Logger.d("Share", shareObject.toString());
            ShareBusinessAdapter.showSharePanel(((AppCompatActivity) getActivity()), shareObject, taskCode);
        }
    }

    /**
     * 邀请好友分享成功回调
     */
    public void invitationFriendShareSuccess() {
        // Not a bridge method. Native code calls it to tell the page that an invitation share
        // succeeded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:invitationFriendShareSuccessCallBack()");
                }
            });
        }
    }


    /**
     * 获取当前任务的已完成时间或次数
     */
    @Override
    @JavascriptInterface
    public void invokeSpecialTaskTimeCalculate(String specialCode) {
        if (getActivity() != null) {
            //获取到当前任务的已完成时间或次数
            getSpecialTaskTimeCalculate(specialCode);
        }
    }

    /**
     * Precondition: getActivity() is non-null, which invokeSpecialTaskTimeCalculate checks. The
     * page receives the time TimingUtil recorded for that code, wrapped in single quotes.
     */
    private void getSpecialTaskTimeCalculate(String specialCode) {
        getActivity().runOnUiThread(() -> {
            try {
                String callBackJs = "javascript:getSpecialTaskTimeCalculateCallBack('" + TimingUtil.getTimeCalculate(BaseApp.getContext(), specialCode) + "')";
                mWebView.loadUrl(callBackJs);
            } catch (Exception e) {

            }
        });
    }

    /**
     * 调起横幅任务
     * @param url 网页链接
     * @param name 标题
     */
    @Override
    @JavascriptInterface
    public void invokeBannerH5(String url, String name) {  //横幅打开h5任务
        if (getActivity() == null) {
            return;
        }
        try {
            UserTask userTask = new UserTask();
            userTask.url = url;
            userTask.name = name;
            ServiceManager.getService(FastAppComService.class).openTaskLocalH5(getActivity(), userTask);
        } catch (Exception e) {

        }
    }

    @Override
    @JavascriptInterface
    public void invokeStatisticalTaskCode(String code, String name) {  //统计任务
        UserTask userTask = new UserTask();
        userTask.code = code;
        userTask.name = name;
        // There is no activity check; the service is called directly on the bridge thread.
        ServiceManager.getService(FastAppComService.class).showGoldToast(userTask);
    }

    /**
     * 调用获取键盘任务是否在三次积分前的通知
     */
    @Override
    @JavascriptInterface
    public void invokeQueryTypingCountThree() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "1" when the typing coin count is at least 3, otherwise "0". For example, a
                // count of 2 gives "0".
                String typingTaskCoinAbove90 = CoinHelper.getCoinDaZiCount(BaseApp.getContext()) >= 3 ? "1" : "0";
                String callBackJs = "javascript:newTasksKeyboardCallBack('" + typingTaskCoinAbove90 + "')";
                mWebView.loadUrl(callBackJs);
            }
        });
    }

    /**
     * js获取本地弹窗信息
     */
    public void getWebAlertInfo() { //差异化弹窗
        // rewardJson must be set before this is called; its text is passed straight to
        // getWebAlertInfoCallback.
        getWebAlertInfoCallback(rewardJson.toString());

    }

    public void getWebAlertInfoCallback(String json){
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is placed between single quotes as is, so callers must pass text
                // without single quotes or line breaks.
                String callBackJs = "javascript:getWebAlertInfoCallback('" + json + "')";
                if (mWebView != null) {
                    mWebView.loadUrl(callBackJs);
                }

            }
        });
    }


    /**
     * 上报日志方法
     * @param param  json数据
     */
    @Override
    @JavascriptInterface
    public void invokeReportBannerClick(String param) {
        if (getActivity() != null) {
            // Reporting runs on the UI thread with param exactly as the page sent it.
            getActivity().runOnUiThread(() -> ReportHelper.onUploadApi(param));
        }
    }

    /**
     * 显示奖励弹窗
     */
    @Override
    @JavascriptInterface
    public void showTimeRewardDialog() {
        // Acts only once per keyboard tap. The flag set by onClickKeyboardIcon for types "2"/"6"
        // is cleared first, then timeRewardSource goes to the page and is reset to -1. Calls
        // without a preceding tap do nothing.
        if (isClickKeyboardReward) {
            isClickKeyboardReward = false;
            if (getActivity() != null && mWebView != null) {
                getActivity().runOnUiThread(() -> {
                    Logger.i(MSG_TAG, "do timereward js and timeRewardSource is  "+timeRewardSource);
                    String callBackJs = "javascript:showTimeRewardPop('" +timeRewardSource+ "')";
                    mWebView.loadUrl(callBackJs);
                    timeRewardSource = -1;
                });
            }
        }
    }


    /**
     * 任务点击
     * @param task 任务 json字符串
     * @param item 任务信息 json字符串
     */
    @Override
    @JavascriptInterface
    public void invokeTaskClick(String task, String item) {
        try {
            if (getActivity() == null) {
                return;
            }
            // Empty strings become null. Without a task nothing happens; a missing item is passed
            // on as null.
            UserTask userTask = TextUtils.isEmpty(task) ? null : new Gson().fromJson(task, UserTask.class);
            Info info = TextUtils.isEmpty(item) ? null : new Gson().fromJson(item, Info.class);
            if (userTask != null) {
                ServiceManager.getService(FastAppComService.class).transTaskClick(getActivity(), userTask, info, true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示首页入口
     */
    @JavascriptInterface
    public void showMainEnterView() {
        // Only posts MainEnterViewEvent; other subscribers decide what to show.
        MainEnterViewEvent.send();
    }

    /**
     * 播放广告
     * @param adType      广告类型
     * @param eventId     任务eventId
     * @param adPositionId 广告位ID
     */
    public void playAD(String adType, String eventId, String adPositionId) {
        //时间奖励类型的广告对接公共框架处理
        TaskInfo taskInfo = new TaskInfo();
        // Not a bridge method. adType and adPositionId must be numeric. Parsed adPositionId
        // becomes the second showAd argument, while the task's own position id is fixed. In both
        // branches, the ad's callback reports 200 to the page through playADCallback. The reward
        // dialog is dismissed right after the ad is requested.
        taskInfo.isGoldDouble=isTimeReward;
        taskInfo.eventId = Integer.parseInt(eventId);
        taskInfo.adPositionId = "timeaward_coin_2";  //广告位ID
        // The time-reward branch uses the ticket saved by invokeTimeRewardPage and clears it
        // afterwards, even if showAd threw, so one ticket backs at most one ad.
        if (isTimeReward) {
            if (!TextUtils.isEmpty(timeRewardTempTicket)) {
                taskInfo.ticket = timeRewardTempTicket; //定时奖励临时Ticket
            }
            try {
                int type = Integer.parseInt(adType);
                int positionId = Integer.parseInt(adPositionId);
                ServiceManager.getService(FastAppAdService.class).showAd(type, positionId, taskInfo, () -> {
                    //播放广告回调
                    playADCallback(200);
                }, null);
            } catch (Exception e) {

            }

            timeRewardTempTicket = "";
        } else {
            // The other branch needs an activity and does not catch parse errors, so a non-numeric
            // value throws to the caller.
            if (getActivity() != null) {
                //播放其他金币广告
                int type = Integer.parseInt(adType);
                int positionId = Integer.parseInt(adPositionId);
                ServiceManager.getService(FastAppAdService.class).showAd(type, positionId, taskInfo, () -> {
                    //播放广告回调
                    playADCallback(200);
                }, null);
            }
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    @Override
    public void playADCallback(int resPage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String callBackJs = "javascript:playADCallback('" + String.valueOf(resPage) + "')";
                    // The reward dialog's WebView, when present, receives the callback instead of
                    // the main page.
                    if (rewardWebView != null) {
                        rewardWebView.loadUrl(callBackJs);

                    } else if (mWebView != null) {
                        mWebView.loadUrl(callBackJs);
                    }
                }
            });

        }

    }

    /**
     * Asks the page to open its sign-in dialog 1.5 seconds later; WebView.postDelayed runs the
     * call on the UI thread. onClickKeyboardIcon calls it after the tab switch for task type "5".
     */
    private void showSignDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mWebView == null) {
            return;
        }
        try {
            mWebView.postDelayed(() -> {
                Logger.i(MSG_TAG, "showSignDialog ");
                mWebView.loadUrl("javascript:showSignDialog()");
            }, 1500);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) { //登录通知
        // The login result reaches the page as '{"isLogin":1}' for a sign-in and '{"isLogin":0}'
        // otherwise.
        int isLogin = loginEvent.isLoginOk() ? 1 : 0; //登录还是退出
        Logger.i(MSG_TAG, " onLogin status:" + isLogin);
        loginCallBack("{\"isLogin\":" + isLogin + "}");
    }

    /**
     * 登录状态回调
     * @param json json数据类型
     */
    private void loginCallBack(String json) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String callBackJs = "javascript:loginCallBack('" + json + "')";
                    if (mWebView != null) {
                        mWebView.loadUrl(callBackJs);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(HomeEvents.TabSelectEvent event) {
        // A click is counted (ids 8/90) only when the selected tab is this one.
        if (NAME.equals(event.name)) {
            CountUtil.doClick(getActivity(), 8, 90);
        }
    }

    /**
     * The subscription is sticky with priority 2, so a tap posted before this fragment registered
     * is still delivered on registration. The event is removed once handled so it is not delivered
     * again.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onClickKeyboardIcon(KeyboardIconEvent keyboardIconEvent) {
        Logger.i(MSG_TAG, "onClickKeyboardIcon ");
        if (keyboardIconEvent == null) {
            return;
        }
        // The embedded keyboard is hidden 500 ms later, and only if the fragment is still attached
        // then.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                HomeEvents.EmbeddedKeyboardEvent.hideEmbeddedKeyboard();
            }
        }, 500);
        EventBus.getDefault().removeStickyEvent(keyboardIconEvent);
        String taskType = keyboardIconEvent.getTaskType();
        int taskId = StringUtils.parseInt(keyboardIconEvent.getTaskId());

        // Dispatch by taskType: "1" starts the typing coin ad and shows this tab. "2" and "6" arm
        // showTimeRewardDialog, show the tab and refresh. "3" opens the event's URL, and "5" shows
        // the tab and then the sign-in dialog. Any other value only gets the counting below.
        if ("1".equals(taskType)) {
            //金币任务
            getDaziGoldCoin(taskId);
            handleJumpMakeMoney();
        } else if ("2".equals(taskType) || "6".equals(taskType)) {
            // 双倍关闭广告奖励时间
            isClickKeyboardReward = true;
            // The source must be stored before handleJumpMakeMoney, which reads it. A source of 0
            // makes the tab switch pass true; any other source passes false.
            timeRewardSource = keyboardIconEvent.getSource();
            handleJumpMakeMoney();
            //刷新一下页面为了 触发定时任务
            notificationRefresh(false);
        } else if ("3".equals(taskType)) {
            jumpToWeb(keyboardIconEvent.getJumpUrl());
        } else if ("5".equals(taskType)) {
            //签到
            handleJumpMakeMoney();
            showSignDialog();
        }
        // The count event includes taskID only when the keyboard event carries one.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(keyboardIconEvent.getTaskId())) {
            map.put("taskID", keyboardIconEvent.getTaskId());
        }
        CountUtil.doCount(BaseApp.getContext(), 9, 361, map);

    }

    private void handleJumpMakeMoney() {
        //显示在首页
        if (getActivity() != null) {
            // The flag is timeRewardSource == 0. For types "1" and "5" it uses whatever source is
            // left over, which is -1 by default.
            HomeEvents.TabSwitchEvent.send(MakeMoneyWebFragment.NAME, timeRewardSource ==0);
        }
    }

    /**
     * 跳转到对应的web页面
     */
    private void jumpToWeb(String url) {
        try {
            // An empty URL is ignored. Otherwise the URL is routed to the shared webview page with
            // an empty title.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            ARouter.getInstance()
                    .build("/combusiness/webview")
                    .withString("key_h5_url", url)
                    .withString("title", "")
                    .navigation(BaseApp.getContext());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打字任务
     */
    private void getDaziGoldCoin(int taskId) {
        // Typing coin ad: type 1, scene 1, a fixed position id, and the task id from the keyboard
        // event.
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.taskId = taskId;
        taskInfo.adPositionId = "task_coin_1"; //广告位ID
        ServiceManager.getService(FastAppAdService.class).showAd(1, 1, taskInfo, null, null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveHomeRefresh(DriveHomeRefreshEvent event) {
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSpecialTaskTime(TaskTimeSaveEvent task) {
        if (getActivity() != null) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void typeingCountTreeEvent(TypeingCountTreeEvent typeingCount) {
        // The event's content is not read. Any TypeingCountTreeEvent sends "1" through the same
        // page callback that invokeQueryTypingCountThree uses.
        if (getActivity() == null || null == typeingCount) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String callBackJs = "javascript:newTasksKeyboardCallBack('" + 1 + "')";
                mWebView.loadUrl(callBackJs);
            }
        });
    }

    /**
     * Static, so it needs no fragment instance; the report parameters are filled in onParams.
     */
    public static void cpcRequestClick() {
        CQRequestTool.cpcReportClick(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                //cpc 点击上报参数
                params.put("platform", "qualavel");
                // Reading the device id can throw SecurityException when the permission is
                // missing. In that case imei and udid_md5 are left out and the other parameters
                // are still sent.
                try {
                    String imei = DeviceUtils.getDeviceId(BaseApp.getContext());
                    params.put("imei", imei);
                    params.put("udid_md5", MD5Util.encode(imei));
                } catch (SecurityException exception) {
                    Logger.i("exception: " + exception.getMessage());
                }

                params.put("feedback_type", "android");     //渠道反馈
                params.put("account_id", "YOUR_CPC_ACCOUNT_ID");            //账户ID
                params.put("access_type", "3"); //接入类型
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The response is only logged, and failures are ignored.
                    Logger.d("cpcRequest", "response:" + new Gson().toJson(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                Logger.d("cpcRequest", "");
            }
        });
    }


    @Override
    public void onDestroy() {

        super.onDestroy();


    }

    @Override
    public void onDetach() {
        Logger.i(MSG_TAG, "onDetach");
        // Pairs with the registration in onAttach; after this no events reach the fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void showWebPage() {
        // homeUrl starts as the default page and is replaced by config.jumpUrl when a config
        // exists and that URL is non-empty. reloadPage relies on this value.
        ParameterConfig config= ConfigUtils.getConfig();
        homeUrl=MAKE_MONENY_DEFAULT_FAST_URL;
        if(null!=config && !TextUtils.isEmpty(config.jumpUrl)){
            homeUrl=config.jumpUrl;
        }

        webProxy.loadUrl(homeUrl);

    }
    @Override
    public void buildWebCore() {
    }
    @Override
    public void registerJsInterface() {
        if (mWebView != null) {
            // The same object is exposed under two names, so pages calling either name reach the
            // same methods. Only methods marked @JavascriptInterface are callable from page
            // script.
            mWebView.addJavascriptInterface(this, "androidMethodThor");
            mWebView.addJavascriptInterface(this, "android");
        }
    }
}
