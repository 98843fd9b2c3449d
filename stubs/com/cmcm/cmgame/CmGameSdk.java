// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the real SDK downloads its game
// catalogue from its own server and runs the games as H5 pages. The stand-in has no catalogue:
// hasGame answers false, the game list is empty and starting a game does nothing, so the app
// falls back to its own tasks. Settings and callbacks are kept.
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

    public static boolean hasGame(String gameId) {
        return false;
    }

    public static List<GameInfo> getGameInfoList() {
        return new ArrayList<>();
    }

    /**
     * Opens the game if the catalogue has it; the stand-in's catalogue is empty.
     */
    public static void startH5Game(String gameId) {
        if (!hasGame(gameId)) {
            Log.d(TAG, "startH5Game: no game " + gameId);
        }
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
