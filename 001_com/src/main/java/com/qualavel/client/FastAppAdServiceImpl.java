/*
 * Implements the fast-app ad service by forwarding to the app's ad classes. Show and pop calls go
 * to AdSdkManager or the business ad service. Video and patch requests build a TaskInfo and ask
 * AdSdkManager.showAdV2 for the ad, and the two H5 entry points record a click through CountUtil.
 * Video and patch callers hear back through PlayVideoAdCall with STATE_AD_CLOSED. The class keeps
 * no state of its own.
 */
package com.qualavel.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualavel.adlib.AdFactory;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.adcore.cache.PreLoadVideoManager;

import java.util.HashMap;
import java.util.Map;

import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;
import common.biz.service.AdCallback;
import common.biz.service.FastAppAdService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.NavigationHelper;
import common.support.utils.StringUtils;

/**
 * FastAppAdService over the app's ad manager (AdSdkManager). Handed out by common.biz.ServiceManager.
 */
public class FastAppAdServiceImpl implements FastAppAdService {

    private static final String TAG = "FastAppAdService";
    /** 视频广告的弹窗类型（与 H5 页面 playVideoAd 一致） */
    private static final int VIDEO_AD_LOCATION = 9;
    /** 贴片广告 */
    private static final int PATCH_AD_ENTRY = 3;
    private static final int PATCH_AD_LOCATION = 4;
    /**
     * Code handed to PlayVideoAdCall when the shown ad's listener is invoked.
     */
    private static final int STATE_AD_CLOSED = 200;

    @Override
    public void preLoadVideoToCache() {
        // Delegates to the video preload manager; nothing is shown.
        PreLoadVideoManager.init().preLoadVideoToCache();
    }

    /**
     * Same reward pop as the keyboard's ad service (over the window of v).
     */
    @Override
    public void showAdPop(Context context, int adId, TaskInfo taskInfo, View v, AdCallback callBack) {
        ServiceManager.getService(AdBussinessService.class).showAdPop(context, adId, taskInfo, v, callBack);
    }

    @Override
    public void showAd(int adId, int type, TaskInfo taskInfo, AdListener adListener, AdCoinReceiverLister lister) {
        // Passes every argument to showAdV2 unchanged.
        AdSdkManager.getInstance().showAdV2(adId, type, taskInfo, adListener, lister);
    }

    @Override
    public void openBaiDuFeed(Context context, UserTask userTask) {
        // 信息流任务页以 H5 打开
        if (userTask != null && !TextUtils.isEmpty(userTask.url)) {
            // Nothing happens for a null task or an empty url.
            NavigationHelper.jumpToWebActivity(context, userTask.url, false);
        }
    }

    @Override
    public Intent getADBrowserIntent(Context context, String url) {
        return AdSdkManager.getInstance().getADBrowserIntent(context, url);
    }

    @Override
    public void unBindAdListener() {
        AdFactory.getInstance().unBindAdListener();
    }

    @Override
    public void playVideoAd(String taskId, String positionId, String playADCallback, final PlayVideoAdCall call) {
        TaskInfo info = new TaskInfo();
        // The same parsed number is used for both taskId and eventId.
        info.taskId = StringUtils.parseInt(taskId);
        info.eventId = StringUtils.parseInt(taskId);
        info.adPositionId = positionId;
        // AdSdkManager invokes this listener, which reports STATE_AD_CLOSED to the caller; a null
        // call is tolerated, and no coin listener is passed.
        AdSdkManager.getInstance().showAdV2(2, VIDEO_AD_LOCATION, info, () -> {
            if (call != null) {
                call.callBack(STATE_AD_CLOSED);
            }
        }, null);
    }

    @Override
    public void requestPatchAd(String patchAdParams, final PlayVideoAdCall call) {
        // An empty parameter string returns at once, and the callback is never called.
        if (TextUtils.isEmpty(patchAdParams)) {
            return;
        }
        try {
            // A string that Gson cannot parse lands in the catch below and is only logged, so the
            // callback is not called then either.
            JsonObject params = new Gson().fromJson(patchAdParams, JsonObject.class);
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.eventId = 0;
            // Without an adPosition key the task keeps its default position id; example:
            // {"adPosition":"p1"} sets adPositionId to "p1".
            if (params != null && params.has("adPosition")) {
                taskInfo.adPositionId = params.get("adPosition").getAsString();
            }
            AdSdkManager.getInstance().showAdV2(PATCH_AD_ENTRY, PATCH_AD_LOCATION, taskInfo, () -> {
                if (call != null) {
                    call.callBack(STATE_AD_CLOSED);
                }
            }, null);
        } catch (Exception e) {
            Logger.e(TAG, "requestPatchAd: " + e.getMessage());
        }
    }

    @Override
    public void invokeChengJiu(String eventId, int pageId, int toplistType) {
        // 成就榜单入口：上报点击（榜单页面本身不在此版本中）
        Map<String, String> map = new HashMap<>();
        // The report carries eventId and the list type as strings; the list type is also passed to
        // doClick after pageId.
        map.put("eventId", eventId);
        map.put("toplistType", String.valueOf(toplistType));
        CountUtil.doClick(BaseApp.getContext(), pageId, toplistType, map);
    }

    @Override
    public void invokeGeneralH5(String webUrl, int pageId, int type) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // The click is counted before the web page opens; an empty url returns before either.
        CountUtil.doClick(BaseApp.getContext(), pageId, type);
        NavigationHelper.jumpToWebActivity(BaseApp.getContext(), webUrl, false);
    }
}
