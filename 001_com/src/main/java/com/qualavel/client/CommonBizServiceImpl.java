/*
 * Routes the shared business-service calls to app-side helpers. Banner clicks, task clicks and
 * coin claims go to ClickHelper. Task web pages, sign-in details, games, gold toasts and the novel
 * opener go to TaskHelper. The cash page is reached through GoPageUtil with LoginActivity as a
 * possible first step. The class keeps no state of its own, and its only write is the keyboard
 * time-reward flag on the HomePopWindowManager singleton.
 */
package com.qualavel.client;

import android.content.Context;

import com.account.ui.LoginActivity;
import com.business.getcash.CashActivity;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.client.home.HomePopWindowManager;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.ui.ClickHelper;

import common.biz.service.CommonBizService;
import common.support.model.Info;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;

public class CommonBizServiceImpl implements CommonBizService {

    @Override
    public void performBannerClick(BannerData data) {
        ClickHelper.transBannerClick(data);
    }

    @Override
    public void openXiaoYaoYou(Context context, String dm, String sm, String ex) {
    }

    @Override
    public void openWangYiRead(Context context, String dm, String sm, String ex) {
    }

    @Override
    public void jumpCashPageIfNeedLogin(Context context, String source) {
        // GoPageUtil gets both the login screen and the cash screen, so it can send the user
        // through login before the cash page. The source string is passed on unchanged.
        GoPageUtil.jumpToForUpEvent(context, LoginActivity.class, CashActivity.class, source);
    }

    @Override
    public void transTaskClick(Context context, UserTask task, Info pageUser, boolean boo) {
        // The boolean and the page user are forwarded as given, and ClickHelper decides how the
        // task item is handled.
        ClickHelper.transItemData(context, task, pageUser, boo);
    }

    @Override
    public void openTaskLocalH5(Context context, UserTask task) {
        TaskHelper.openLocalH5(context, task);
    }

    @Override
    public void openSignDetailWeb(Context context, UserTask task) {
        TaskHelper.openSignDetailWeb(context, task);
    }

    @Override
    public void openTTGame(Context context, UserTask task) {
        TaskHelper.openTTGame(context, task);
    }

    @Override
    public void receiverCoins(String taskId, String barId) {
        ClickHelper.receiverCoins(taskId, barId);
    }

    @Override
    public void showGoldToast(UserTask task) {
        TaskHelper.showGoldToast(task);
    }

    @Override
    public void openJLNovel(String appKey) {
        TaskHelper.openJLNovel(appKey);
    }

    @Override
    public boolean typingFragmentHasBubble() {
        // Returns a constant false, so callers asking about the typing fragment never see a bubble
        // from this implementation.
        return false;
    }

    @Override
    public void recordKeyBoardFromTimeReward(boolean isFromKeyBoradTimeReward) {
        // The flag lives on the HomePopWindowManager singleton. It stays as written until the next
        // call overwrites it, and this method only writes it and never reads it.
        HomePopWindowManager.getInstance().isFromKeyBoradTimeWard = isFromKeyBoradTimeReward;
    }

    @Override
    public void refreshTyping() {

    }

}
