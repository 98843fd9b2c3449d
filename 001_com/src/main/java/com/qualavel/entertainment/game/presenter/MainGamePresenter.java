/*
 * Presenter for the game tab. It fetches the tab configuration, caches it through ConfigUtils and
 * hands it to an IMainGameView, looks up mini-game metadata in CmGameSdk, and opens H5 games in
 * the web view route while recording and reporting each click. Its request, lookup and jump logic
 * matches MainEntertainmentPresenter's, without the hang-game, typing and coin calls. Network
 * callbacks check getView() for null because the view may have detached before the response
 * arrives.
 */
package com.qualavel.entertainment.game.presenter;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.game.view.iview.IMainGameView;
import com.qualavel.entertainment.task.model.EntertainmentApi;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.GameInfoData;
import common.support.model.response.GameInfoResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

public class MainGamePresenter extends BasePresenter<IMainGameView> {

    /**
     * A GameInfoResponse is cached before the view sees its data; any other response type reaches
     * the view as null.
     */
    public void getGameTabInfo() {
        CQRequestTool.getGameTabInfo(BaseApp.getContext(), GameInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (getView() == null) {
                    return;
                }
                if (response instanceof GameInfoResponse) {
                    GameInfoData data = ((GameInfoResponse) response).getData();
                    ConfigUtils.saveMainGameData(data);
                    getView().onGetGameInfo(data);
                } else {
                    getView().onGetGameInfo(null);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {
                // A failure only notifies the attached view; previously cached tab data is not
                // touched.
                if (getView() != null) {
                    getView().onRequestFail();
                }
            }
        });
    }


    /**
     * Returns the first entry whose id equals gameId. It returns null when the SDK lacks the game,
     * when its list is null or empty, when nothing matches, or when any exception is thrown.
     */
    public GameInfo getGameInfo(String gameId) {
        try {
            if (!CmGameSdk.hasGame(gameId)) { //若没有该游戏
                return null;
            }
            List<GameInfo> gameInfoList = CmGameSdk.getGameInfoList();
            if (gameInfoList == null || gameInfoList.isEmpty()) {
                return null;
            }
            for (GameInfo gameInfo : gameInfoList) {
                if (gameId.equals(gameInfo.getGameId())) {
                    return gameInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 游戏跳转
     */
    public void jumpToSelfGame(GameInfoData.TopGameListBean data) {
        // Taps within the one-second fast-click window are ignored, which prevents duplicate pages
        // and duplicate reports.
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        if (data != null) {
            // Full screen is requested only when getIsFullScreen() equals "1". NEW_TASK is set
            // because navigation() gets no Activity context.
            ARouter.getInstance()
                    .build("/combusiness/webview")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("key_h5_url", data.getJumpUrl())
                    .withBoolean("key_h5_is_fullscreen", "1".equals(data.getIsFullScreen()))
                    .withString("key_h5_task_id", data.getTaskId())
                    .withString("title", data.getTitle())
                    .navigation();
            HashMap<String, String> params = new HashMap<>();
            params.put("url", data.getJumpUrl());
            CountUtil.doClick(BaseApp.getContext(), 37, 748, params);

            reportSelfGameClick(data.getTaskId());
        }
    }

    /**
     * A fire-and-forget report with type "1" and the task id as relateId; success and failure are
     * ignored.
     */
    private void reportSelfGameClick(String taskId) {

        new EntertainmentApi().reportEntertainmentClick(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("relateId", taskId);
                hashMap.put("type", "1");
                return hashMap;
            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {

            }
        });
    }


}
