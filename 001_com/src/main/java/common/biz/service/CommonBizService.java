/*
 * Declares app-level actions invoked from shared code: opening reading, game and web pages for
 * tasks, handling task and banner clicks, granting coins, and refreshing or querying the typing
 * screen. EMPTY implements every method as a no-op, and its typingFragmentHasBubble returns false,
 * so code holding EMPTY behaves as if no bubble is shown.
 */
package common.biz.service;

import android.content.Context;

import common.support.model.Info;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;

public interface CommonBizService {

    /**
     * No-op fallback: calls through it open no page, grant no coins and show no toast.
     */
    CommonBizService EMPTY = new CommonBizService() {

        @Override
        public void openXiaoYaoYou(Context context, String adId, String type, String url) {
        }

        @Override
        public void openWangYiRead(Context context, String chargeMoney, String url, String type) {
        }

        @Override
        public void openJLNovel(String url) {
        }

        @Override
        public void transTaskClick(Context context, UserTask task, Info info, boolean isModifyAdId) {
        }

        @Override
        public void performBannerClick(BannerData bannerData) {
        }

        @Override
        public void openTaskLocalH5(Context context, UserTask userTask) {
        }

        @Override
        public boolean typingFragmentHasBubble() {
            return false;
        }

        @Override
        public void receiverCoins(String taskId, String adId) {
        }

        @Override
        public void jumpCashPageIfNeedLogin(Context context, String userTaskType) {
        }

        @Override
        public void openSignDetailWeb(Context context, UserTask task) {
        }

        @Override
        public void openTTGame(Context context, UserTask task) {
        }

        @Override
        public void refreshTyping() {
        }

        @Override
        public void recordKeyBoardFromTimeReward(boolean from) {
        }

        @Override
        public void showGoldToast(UserTask task) {
        }
    };

    void openXiaoYaoYou(Context context, String adId, String type, String url);

    void openWangYiRead(Context context, String chargeMoney, String url, String type);

    void openJLNovel(String url);

    void transTaskClick(Context context, UserTask task, Info info, boolean isModifyAdId);

    void performBannerClick(BannerData bannerData);

    void openTaskLocalH5(Context context, UserTask userTask);

    /**
     * The only method here that returns a value; EMPTY answers false.
     */
    boolean typingFragmentHasBubble();

    void receiverCoins(String taskId, String adId);

    void jumpCashPageIfNeedLogin(Context context, String userTaskType);

    void openSignDetailWeb(Context context, UserTask task);

    void openTTGame(Context context, UserTask task);

    void refreshTyping();

    void recordKeyBoardFromTimeReward(boolean from);

    void showGoldToast(UserTask task);
}
