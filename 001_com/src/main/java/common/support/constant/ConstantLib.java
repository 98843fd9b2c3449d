package common.support.constant;

import common.support.base.BaseApp;

/**
 * Shared constant keys.
 */
public class ConstantLib {

    /**
     * Folder of the user's own dictionary files (the keyboard creates it on start).
     */
    public static final String authDirPath = BaseApp.getContext().getFilesDir().getAbsolutePath() + "/auth";

    /**
     * Boolean intent extra for the home screen: show the gold ad popup when it opens.
     */
    public static final String IS_SHOW_AD_IN_MAIN = "is_show_ad_in_main";

    /**
     * SPUtils key (boolean): the daily typing reward of the entertainment tab is still to be shown
     * today.
     */
    public static final String ENTERTAIN_IS_GIVE_TYPING_NUM = "entertain_is_give_typing_num";

    /**
     * SPUtils key (long, ms): when the entertainment tab was first opened on the current day.
     */
    public static final String ENTERTAIN_OPEN_TIME = "entertain_open_time";

    /**
     * SPUtils key (boolean): the entertainment tab's first-use guide is still to be shown.
     */
    public static final String ENTERTAIN_FIRST_GUIDE = "entertain_first_guide";
}
