/*
 * Implements `FastAppComService` by forwarding each request to routing and helper classes:
 * `ACrossRouter`, `TaskHelper`, `JumpUitls`, `ARouter`, or `AdSdkManager` for a coin-reward ad.
 * `openXiaoYaoYou`, `openWangYiRead`, `recordKeyBoardFromTimeReward` and `refreshTyping` have
 * empty bodies, and `typingFragmentHasBubble` always returns false. The class keeps no state; each
 * method acts only on its arguments and shared static helpers.
 */
package com.brinotia.jb.combusiness;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.account.ui.LoginActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.business.carry.CarryCashActivity;
import com.business.getcash.CashActivity;
import com.brinotia.jb.combusiness.uitls.JumpUitls;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.pinyin.InputMethodGuideActivity;

import common.biz.service.FastAppComService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.support.ProxyTransit;
import common.support.model.Info;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;

public class FastAppComServiceImp implements FastAppComService {
    @Override
    public void performBannerClick(BannerData bannerData) {
        ACrossRouter.transBannerClick(bannerData);
    }

    @Override
    public void jumpCashPageIfNeedLogin(Context context, String from) {
        // `withdrawPageType` 2 selects `CashActivity`; any other value selects
        // `CarryCashActivity`. The chosen page goes to `JumpUitls` together with `LoginActivity`.
        Class<?> clazz = ProxyTransit.withdrawPageType == 2 ? CashActivity.class : CarryCashActivity.class;
        JumpUitls.jumpToForUpEvent(context,
                LoginActivity.class,
                clazz, from);
    }

    @Override
    public void transTaskClick(Context context, UserTask userTask, Info info, boolean isIgnoreTaskLimit) {
        ACrossRouter.transItemData(context, userTask, info, isIgnoreTaskLimit);
    }

    @Override
    public void openTaskLocalH5(Context context, UserTask userTask) {
        TaskHelper.openLocalH5(context, userTask);
    }

    @Override
    public void openSignDetailWeb(Context context, UserTask userTask) {
        TaskHelper.openSignDetailWeb(context, userTask);
    }

    @Override
    public void openTTGame(Context context, UserTask userTask) {
        TaskHelper.openTTGame(context, userTask);
    }

    @Override
    public void receiverCoins(final String key, String adPosition) {
        TaskInfo info = new TaskInfo();
        // `adPosition` must be a decimal integer string; anything else makes `parseInt` throw
        // `NumberFormatException` before the ad is requested.
        info.eventId = Integer.parseInt(adPosition);
        AdSdkManager.getInstance().showAdV2(
                1, 12,
                info,
                null, new AdCoinReceiverLister() {
                    @Override
                    public void onReceiverCoinSuccess(int adStatus, int position) {
                                // A successful reward marks the task stored under `key` as
                                // received with status 3.
                                TaskLimit taskLimit = new TaskLimit();
                                taskLimit.isReceive = true;
                                taskLimit.status = 3;
                                TaskHelper.setTaskStatus(taskLimit, key);
                    }

                    @Override
                    public void onReceiverCoinError(int errorCode, String message) {
                        // These six error codes are handled exactly like success, marking the task
                        // received with status 3; any other code leaves the task status unchanged.
                        if (errorCode == 3003 || errorCode == 3004
                                || errorCode == 3005 || errorCode == 3006
                                || errorCode == 3009 || errorCode == 3011) {
                                    TaskLimit taskLimit = new TaskLimit();
                                    taskLimit.isReceive = true;
                                    taskLimit.status = 3;
                                    TaskHelper.setTaskStatus(taskLimit, key);
                        }
                    }
                });
    }

    @Override
    public void showGoldToast(UserTask userTask) {
        TaskHelper.showGoldToast(userTask);
    }

    @Override
    public void openXiaoYaoYou(Context context, String title, String gameUrl, String appId) {
    }

    @Override
    public void openWangYiRead(Context context, String title, String gameUrl, String appId) {

    }

    @Override
    public void openJLNovel(String url) {
        TaskHelper.openJLNovel(url);
    }

    @Override
    public void jumpToSetting() {
        // Navigates by `ARouter` path string, so the target is resolved at runtime from route
        // registration.
        ARouter.getInstance().build("/account/setting/about").navigation();
    }

    @Override
    public void recordKeyBoardFromTimeReward(boolean needBubble) {

    }

    @Override
    public boolean typingFragmentHasBubble() {
        return false;
    }

    @Override
    public void jumpToInputSetting(Context context, boolean needShowSuccessEvent) {
        Intent intent = new Intent(context, InputMethodGuideActivity.class);
        // Starting an activity from an `Application` context requires `FLAG_ACTIVITY_NEW_TASK`; an
        // `Activity` context launches into its own task without it.
        boolean isApplicationContext = context instanceof Application;
        if (isApplicationContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void refreshTyping() {
    }
}
