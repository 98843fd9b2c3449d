/*
 * Static helpers around IMCoreService. initCoreDict creates the files/imcore folder, starts the
 * core there and records success in BaseApp.isInitSoSuccess; initEveryDic retries that with type 0
 * while the core is not running. updateEveryDict keeps a day stamp in SPUtils, so the dictionary
 * checks run at most once per calendar day. fetchPersonalDictData asks the core to save what it
 * learnt and stores whether that worked.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.qualavel.client.pinyin.PinyinIME;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * Loads the pinyin core with its dictionaries and keeps them up to date: the word table at start
 * (type 2), again after a forced (1) or plain (0) dictionary update; once a day the hot-word,
 * pinyin and emoji dictionaries are checked for updates (pinyin.DictHelper downloads them).
 */
public class DictHelper {
    private static final String TAG = "DictHelper";
    private static final String KEY_LAST_DICT_CHECK = "ime_last_dict_check_day";
    private static final String KEY_PERSONAL_SAVED = "ime_personal_dict_saved";

    /**
     * Loads the core; sets BaseApp.isInitSoSuccess to whether it loaded.
     */
    public static void initCoreDict(Context context, int type, JavaCloudClientAgent agent) {
        File folder = new File(context.getFilesDir(), "imcore");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Only type 1 unloads a running core before coreInit; types 0 and 2 call coreInit
        // directly.
        if (type == 1) {
            IMCoreService.coreUnInit();
        }
        boolean ok = IMCoreService.coreInit(context, folder.getAbsolutePath() + File.separator, agent);
        BaseApp.isInitSoSuccess = ok;
        Logger.i(TAG, "core init type " + type + ": " + ok);
    }

    /** Reloads the core if it is not loaded (a failed start is retried at each input start). */
    public static void initEveryDic() {
        Context context = BaseApp.getContext();
        if (!IMCoreService.isInit() && context != null) {
            // The retry passes a null agent, unlike a start that supplies one.
            initCoreDict(context, 0, null);
        }
    }

    /** Once a day: checks the pinyin, hot-word and emoji dictionaries for updates. */
    public static void updateEveryDict(PinyinIME ime) {
        if (ime == null) {
            return;
        }
        // The stamp is written before the updates run, so a failing or throwing update is not
        // tried again until the date string changes.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String last = (String) SPUtils.get(ime, KEY_LAST_DICT_CHECK, "");
        if (today.equals(last)) {
            return;
        }
        SPUtils.put(ime, KEY_LAST_DICT_CHECK, today);
        try {
            // Both updates share one try, so an exception from the first skips the emoji update.
            com.qualavel.client.pinyin.DictHelper.updateGKDict(ime, ime);
            com.qualavel.client.pinyin.DictHelper.updateEmoji(ime);
        } catch (Exception e) {
            Logger.e(TAG, "dict update: " + e.getMessage());
        }
    }

    /** Saves what the core learnt this session. */
    public static void fetchPersonalDictData(PinyinIME ime) {
        // The core saves even when ime is null; only recording the result needs a context.
        boolean saved = IMCoreService.coreSaveDict();
        if (ime != null) {
            SPUtils.put(ime, KEY_PERSONAL_SAVED, saved);
        }
    }
}
