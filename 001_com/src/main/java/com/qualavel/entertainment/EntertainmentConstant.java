/*
 * Holds the app, ad slot IDs and host for the novel and game SDKs; YM_APP_ID is passed to
 * YmConfig.initNovel by EntertainmentManager.
 */
package com.qualavel.entertainment;

public class EntertainmentConstant {
    public static final String YM_APP_ID = "YOUR_YM_APP_ID";
    public static final String TT_GAME_APP_ID = "YOUR_TT_GAME_APP_ID";
    public static final String TT_GAME_FULL_VIDEO = "YOUR_TT_GAME_FULL_VIDEO_ID";
    public static final String TT_GAME_INTER = "YOUR_TT_GAME_INTER_ID";
    public static final String TT_GAME_REWARD_VIDEO = "YOUR_TT_GAME_REWARD_VIDEO_ID";
    public static final String TT_GAME_BANNER = "YOUR_TT_GAME_BANNER_ID";
    public static final String TT_GAME_HOST = "https://game-sdk.example";
}
