/*
 * Sets up the CmGameSdk mini-game SDK and forwards its events to the server. initTTGame builds the
 * app info with the app id, host and ad slot ids, then initialises the SDK with a Glide-backed
 * image loader. setTTGameCallback registers click, play-time and exit callbacks. Clicks and play
 * time are reported through EntertainmentApi with type "2" and the game id as relateId, while
 * exits are only logged.
 */
package com.qualavel.entertainment.game.presenter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.qualavel.entertainment.task.model.EntertainmentApi;

import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

import java.util.HashMap;

public class TTGameHelper {

    /**
     * 初始化小游戏SDK
     */
    public void initTTGame(Application application) {
        // The app id, host and TT ad slot ids all go into one CmGameAppInfo, which is passed to
        // initCmGameSdk together with the image loader.
        CmGameAppInfo cmGameSdkInfo = new CmGameAppInfo();
        cmGameSdkInfo.setAppId("YOUR_APP_ID");//申请应用的appid
        cmGameSdkInfo.setAppHost("https://game-sdk.example");

        CmGameAppInfo.TTInfo ttInfo = new CmGameAppInfo.TTInfo();
        ttInfo.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
        ttInfo.setFullVideoId("YOUR_FULL_VIDEO_ID");
        ttInfo.setInterId("YOUR_INTER_ID");
        ttInfo.setNative_banner_id("YOUR_NATIVE_BANNER_ID");
        cmGameSdkInfo.setTtInfo(ttInfo);
        CmGameSdk.initCmGameSdk(application, cmGameSdkInfo, getImageLoader(), false);
        Log.d("cmgamesdk", "current sdk version : " + CmGameSdk.getVersion());
    }

    public void setTTGameCallback() {
        // Each registered lambda only delegates to a private method below, so the logging and
        // reporting logic lives there.
        CmGameSdk.setGameClickCallback((gameName, gameId) ->
                onGameClick(gameName, gameId));
        CmGameSdk.setGamePlayTimeCallback((gameId, playGameTime) -> onGamePlayTimeCallback(gameId, playGameTime));
        CmGameSdk.setGameExitInfoCallback(gameId -> onGameExitCallback(gameId));
    }

    private void onGameExitCallback(String gameId) {
        Logger.d("TTGame", "gameExitInfoCallback: gameId = " + gameId);
    }

    private void onGamePlayTimeCallback(String gameId, int playGameTime) {
        Logger.d("TTGame", "gamePlayTimeCallback: gameId = " + gameId + " playTime = " + playGameTime);
        reportGameTime(gameId, playGameTime);
    }

    private void reportGameTime(String gameId, int playGameTime) {
        // Empty ids and nonpositive times are not sent; for example, a play time of 0 is dropped.
        // cost goes out as a string, so 45 becomes "45".
        if (StringUtils.isEmpty(gameId) || playGameTime <= 0) {
            return;
        }
        new EntertainmentApi().reportEntertainmentTime(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("cost", String.valueOf(playGameTime));
                hashMap.put("relateId", gameId);
                hashMap.put("type", "2");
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

    private void onGameClick(String gameName, String gameId) {
        Logger.d("TTGame", "gameClickCallback: gameName = " + gameName + " gameId = " + gameId);
        // Each click is reported with the game name as well, unlike self-game click reports, which
        // send only relateId and type. Results are ignored.
        new EntertainmentApi().reportEntertainmentClick(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("relateId", gameId);
                hashMap.put("type", "2");
                hashMap.put("gameName", gameName);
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


    private IImageLoader getImageLoader() {
        // Loads SDK images with Glide, center-cropped, with placeHolderColor shown until the image
        // arrives. ctx is cast to Context, so the SDK must hand in a Context.
        return (ctx, uri, imageView, placeHolderColor) -> {
            RequestOptions options = RequestOptions.centerCropTransform().placeholder(placeHolderColor);
            Glide.with((Context) ctx)
                    .applyDefaultRequestOptions(options)
                    .load(uri)
                    .into(imageView);
        };
    }
}
