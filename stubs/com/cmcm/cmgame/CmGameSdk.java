// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the real SDK downloads its game
// catalogue from its own server and runs the games as H5 pages. The stand-in's catalogue holds
// a few plain games (no icons, no pages): starting one of them calls the click callback as the
// SDK does when a game opens. Settings and callbacks are kept.
package com.cmcm.cmgame;

import android.app.Application;
import android.util.Log;

import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class CmGameSdk {

    private static final String TAG = "CmGameSdk";
    private static final String VERSION = "standin";

    private static Application sApplication;
    private static CmGameAppInfo sAppInfo;
    private static IImageLoader sImageLoader;
    private static IGameClickCallback sClickCallback;
    private static IGamePlayTimeCallback sPlayTimeCallback;
    private static IGameExitInfoCallback sExitInfoCallback;

    public static synchronized void initCmGameSdk(Application application, CmGameAppInfo appInfo,
                                                  IImageLoader imageLoader, boolean debug) {
        sApplication = application;
        sAppInfo = appInfo;
        sImageLoader = imageLoader;
        Log.d(TAG, "initCmGameSdk appId=" + (appInfo == null ? null : appInfo.getAppId()));
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void initCmGameAccount() {
        Log.d(TAG, "initCmGameAccount");
    }

    private static final String[][] CATALOGUE = {{"cm_game_1", "小游戏一"}, {"cm_game_2", "小游戏二"},
            {"cm_game_3", "小游戏三"}, {"cm_game_4", "小游戏四"}, {"cm_game_5", "小游戏五"}};

    public static boolean hasGame(String gameId) {
        for (String[] g : CATALOGUE) {
            if (g[0].equals(gameId)) {
                return true;
            }
        }
        return false;
    }

    public static List<GameInfo> getGameInfoList() {
        List<GameInfo> list = new ArrayList<>();
        for (String[] g : CATALOGUE) {
            list.add(new GameInfo(g[0], g[1], ""));
        }
        return list;
    }

    /**
     * Opens the game if the catalogue has it: the stand-in has no game page, it reports the click.
     */
    public static void startH5Game(String gameId) {
        for (GameInfo g : getGameInfoList()) {
            if (g.getGameId().equals(gameId)) {
                if (sClickCallback != null) {
                    sClickCallback.gameClickCallback(g.getName(), gameId);
                }
                return;
            }
        }
        Log.d(TAG, "startH5Game: no game " + gameId);
    }

    public static void onPageDestroy() {
        Log.d(TAG, "onPageDestroy");
    }

    public static void setGameClickCallback(IGameClickCallback callback) {
        sClickCallback = callback;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        sPlayTimeCallback = callback;
    }

    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) {
        sExitInfoCallback = callback;
    }
}
