/*
 * Lazily created singleton that starts the game SDK through TTGameHelper and configures and opens
 * the Ym novel reader.
 */
package com.qualavel.entertainment;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.iBookStar.views.YmConfig;
import com.qualavel.entertainment.game.presenter.TTGameHelper;

import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

public class EntertainmentManager {
    private static EntertainmentManager instance;

    public static EntertainmentManager getInstance(){
        if (instance == null){
            instance = new EntertainmentManager();
        }
        return instance;
    }


    /**
     * Each call makes a new TTGameHelper, initializes it, then registers its callback; the helper
     * is not kept.
     */
    public void initTTGame(Application application){
        TTGameHelper helper = new TTGameHelper();
        helper.initTTGame(application);
        helper.setTTGameCallback();

    }

    private EntertainmentManager(){

    }

    public void initYmNovel(Context context){
        YmConfig.initNovel(context, EntertainmentConstant.YM_APP_ID);

    }

    /**
     * Does nothing when StringUtils.isEmpty reports the URL empty; otherwise title bar colors and
     * the current user ID are set before the reader opens.
     */
    public void jumpToYmNovel(String url){
        if (StringUtils.isEmpty(url)){
            return;
        }
        YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK);
        YmConfig.setOutUserId(UserUtils.getUserId());
        YmConfig.openReader(url);
    }

    /**
     * Same setup as jumpToYmNovel, but opens the reader without a URL.
     */
    public void openNovelPage(){
        YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK);
        YmConfig.setOutUserId(UserUtils.getUserId());
        YmConfig.openReader();
    }

}
