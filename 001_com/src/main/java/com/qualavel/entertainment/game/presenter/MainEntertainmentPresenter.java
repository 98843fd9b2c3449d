/*
 * Presenter for the entertainment screen. It fetches the game tab configuration, caches it through
 * ConfigUtils and hands it to the view. It looks up mini-game metadata in CmGameSdk, and it opens
 * H5 games in the web view route while recording and reporting each click. It also loads hang-game
 * info, which is saved in the HangGameManager singleton, and it collects typing counts and
 * exchanges them for coins. The collect path clears HangGameManager's collecting flag whatever the
 * outcome. Network callbacks check getView() for null because the view may have detached before a
 * response arrives.
 */
package com.qualavel.entertainment.game.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.game.model.CollectResponse;
import com.qualavel.entertainment.game.model.ExchangeResponse;
import com.qualavel.entertainment.game.model.GameApi;
import com.qualavel.entertainment.game.model.HangGameInfo;
import com.qualavel.entertainment.game.model.HangGameResponse;
import com.qualavel.entertainment.game.view.iview.IMainEntertainmentView;
import com.qualavel.entertainment.task.model.EntertainmentApi;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.GameInfoData;
import common.support.model.response.GameInfoResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class MainEntertainmentPresenter extends BasePresenter<IMainEntertainmentView> {

    /**
     * Fetches the game tab configuration. A GameInfoResponse is cached through ConfigUtils before
     * the view sees its data, while any other response type reaches the view as null, so
     * onGetGameInfo must accept null.
     */
    public void getGameTabInfo() {
        CQRequestTool.getGameTabInfo(BaseApp.getContext(), GameInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // No extra query parameters are added; the request goes out with the params it was
                // given.
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Returning here when the view is gone also skips caching the data.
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
                if (getView() != null) {
                    // A failure only notifies the attached view; nothing is cached, so previously
                    // saved tab data stays as it was.
                    getView().onRequestFail();
                }
            }
        });
    }


    /**
     * Returns the first SDK GameInfo whose id equals gameId. It returns null when the SDK reports
     * no such game, when its list is null or empty, when no entry matches, or when any exception
     * is thrown.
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
                // gameId is the receiver, so entries with a null id simply do not match.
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
        // Calls inside the isFastClick_1s window are dropped, so a double tap neither opens the
        // page twice nor reports the click twice.
        if (TimeUtils.isFastClick_1s()) {
            return;
        }
        if (data != null) {
            // Opens the web view route with the task's URL, title and task id.
            // FLAG_ACTIVITY_NEW_TASK is set because navigation() is called without an Activity
            // context. Full screen is on only when getIsFullScreen() is exactly "1"; null or any
            // other value gives false.
            ARouter.getInstance()
                    .build("/combusiness/webview")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("key_h5_url", data.getJumpUrl())
                    .withBoolean("key_h5_is_fullscreen", "1".equals(data.getIsFullScreen()))
                    .withString("key_h5_task_id", data.getTaskId())
                    .withString("title", data.getTitle())
                    .navigation();
            // Records the click locally with the jump URL as its parameter, then reports it to the
            // server.
            HashMap<String, String> params = new HashMap<>();
            params.put("url", data.getJumpUrl());
            CountUtil.doClick(BaseApp.getContext(), 37, 748, params);

            reportSelfGameClick(data.getTaskId());
        }
    }

    /**
     * Reports the click with type "1" and the task id as relateId, and ignores both success and
     * failure. TTGameHelper uses type "2" for SDK games.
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

    /**
     * Fetches hang-game info. Responses of any other type, request failures and exceptions while
     * handling are all dropped without telling the view.
     */
    public void getGameInfo() {
        new GameApi().getGameInfo(HangGameResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    if (response instanceof HangGameResponse) {
                        HangGameResponse gameInfoResponse = (HangGameResponse) response;
                        handleGameInfo(gameInfoResponse.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {

            }
        });
    }

    private void handleGameInfo(HangGameInfo gameInfo) {
        // When the view is gone, the info is neither saved in HangGameManager nor shown.
        if (gameInfo == null || getView() == null) {
            return;
        }
        // Saving first means HangGameManager already holds the new info when the view is notified.
        HangGameManager.getInstance().saveHangGameInfo(gameInfo);
        getView().onGetHangGameInfo(gameInfo);
    }

    /**
     * Sends num as a string parameter, and on success parses the server's cnt string. For example,
     * cnt "120" gives the view (true, 120), and an empty or null cnt gives (true, 0). A null
     * response or data, a non-numeric cnt or a failed cast goes to onFail, which reports (false,
     * 0).
     */
    public void collectTyping(long num) {
        new GameApi().collectTyping(CollectResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("num", String.valueOf(num));
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    CollectResponse collectResponse = (CollectResponse) response;
                    if (collectResponse != null && collectResponse.getData() != null) {
                        String data = collectResponse.getData().getCnt();
                        long cNum = 0;
                        if (!TextUtils.isEmpty(data)) {
                            cNum = Long.parseLong(data);
                        }
                        if (getView() != null) {
                            getView().onCollectTypingStatus(true, cNum);
                        }
                        // The collecting flag is cleared on both success and failure, so it never
                        // stays set after a response.
                        HangGameManager.getInstance().setCollecting(false);
                        Logger.i("Yule", "collect typing success and cNum:" + cNum);
                    } else {
                        // Routing through onFail keeps one failure path that resets both the view
                        // and the collecting flag.
                        onFail(0, null, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(0, null, response);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {
                try {
                    if (getView() != null) {
                        getView().onCollectTypingStatus(false, 0);
                    }
                    HangGameManager.getInstance().setCollecting(false);
                    Logger.i("Yule", "collect typing onFail ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Asks the server to exchange the typing count for coins. The view gets (true, data) when data
     * is present and (false, null) otherwise.
     */
    public void exchangeCoin(long extralTypingCount) {
        new GameApi().exchangeCoin(ExchangeResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // extra is sent only for a nonzero count, so 0 leaves the parameter out instead of
                // sending zero.
                if (extralTypingCount != 0) {
                    params.put("extra", extralTypingCount);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    if (getView() == null) {
                        return;
                    }
                    ExchangeResponse exchangeResponse = (ExchangeResponse) response;
                    if (exchangeResponse != null && exchangeResponse.getData() != null) {
                        getView().onExChangeCoinStatus(true, exchangeResponse.getData());
                    } else {
                        getView().onExChangeCoinStatus(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {
                try {
                    if (getView() == null) {
                        return;
                    }
                    // The server's error message is toasted before the view is told the exchange
                    // failed. This happens only while the view is attached.
                    ToastUtils.showToast(BaseApp.getContext(),errorMsg);
                    getView().onExChangeCoinStatus(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
