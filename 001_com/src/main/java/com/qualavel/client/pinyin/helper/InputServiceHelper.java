/*
 * Gathers static helpers that the keyboard service calls during one editor session. Text goes out
 * and is read back through an InputConnection, and the editor's package name is matched against
 * fixed package lists. Key feedback is played from two cached switches. Every package check goes
 * through pkg, which turns a missing EditorInfo or package name into an empty string, so those
 * checks return false instead of failing. Sound and vibration settings live in SPUtils and are
 * cached in static fields by updateSound and updateVibration; playKeyFeedback only reads those
 * caches, so the update methods must run before a changed setting takes effect.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import common.support.base.BaseApp;
import common.support.helper.SoundVibratiManger;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * Helpers of the keyboard service: committing and reading text through the input connection,
 * which app the editor belongs to, key sound and vibration as set.
 */
public class InputServiceHelper {
    private static final String TAG = "InputServiceHelper";
    public static final String KEY_SOUND = "KEY_SETTING_KEY_SOUND";
    public static final String KEY_VIBRATION = "KEY_SETTING_KEY_VIBRATION";
    public static final String KEY_VIBRATION_TIME = "KEY_SETTING_KEY_VIBRATION_TIME";
    /**
     * Read with a default of false, so hasShownFixedTemplate reports the tip as not shown until
     * this key has been stored as true.
     */
    private static final String KEY_FIXED_TEMPLATE = "keyboard_fixed_template_shown";

    public static final String PKG_WEIXIN = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    public static final String PKG_TIM = "com.tencent.tim";
    /** Chat apps where expressions can be sent. */
    private static final List<String> IM_APPS = Arrays.asList(PKG_WEIXIN, PKG_QQ, PKG_TIM);
    /** Game apps whose editors need their text committed again when the keyboard opens. */
    private static final List<String> GAME_APPS = Arrays.asList("com.tencent.tmgp.sgame", "com.tencent.tmgp.pubgmhd",
            "com.tencent.tmgp.speedmobile", "com.netease.hyxd");
    /** Apps whose text before the cursor must not be read (password managers, banking). */
    private static final List<String> NO_CURSOR_TEXT_APPS = Arrays.asList("com.eg.android.AlipayGphone",
            "com.chinamworld.main", "com.icbc", "com.android.bankabc");
    /** Apps where no CPC float ad may show over the keyboard. */
    private static final List<String> NO_CPC_AD_APPS = Arrays.asList(PKG_WEIXIN, PKG_QQ, PKG_TIM,
            "com.eg.android.AlipayGphone", "com.android.settings");

    /**
     * Cached switch read by playKeyFeedback; it stays false until updateSound reads KEY_SOUND.
     */
    private static boolean soundOn;
    /**
     * Starts true, like the KEY_VIBRATION default in updateVibration, so vibration plays on key
     * presses before the setting has ever been read.
     */
    private static boolean vibrationOn = true;

    public static void commitText(InputConnection ic, String text) {
        if (ic == null || text == null) {
            return;
        }
        // newCursorPosition 1 puts the cursor just after the committed text. A null connection or
        // text returns before this point, so isCommitScreen is set only when text was actually
        // sent.
        ic.commitText(text, 1);
        InputEveryStatusMananger.getInstance().isCommitScreen = true;
    }

    /** The whole text of the editor, or "". */
    public static String getCurrentEditText(InputConnection ic) {
        if (ic == null) {
            return "";
        }
        // Asks for the whole extracted text first. When the editor gives none, the text around the
        // cursor is joined instead, up to 1000 characters on each side, so a longer field comes
        // back cut at both ends.
        ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (et != null && et.text != null) {
            return et.text.toString();
        }
        CharSequence before = ic.getTextBeforeCursor(1000, 0);
        CharSequence after = ic.getTextAfterCursor(1000, 0);
        return (before == null ? "" : before.toString()) + (after == null ? "" : after.toString());
    }

    public static String getTextBeforeCursor(PinyinIME ime, int length) {
        if (ime == null) {
            return "";
        }
        InputConnection ic = ime.getWrapperInputConnection();
        if (ic == null) {
            return "";
        }
        // Flags 0 asks for plain text without styling spans; a null answer from the editor becomes
        // an empty string.
        CharSequence cs = ic.getTextBeforeCursor(length, 0);
        return cs == null ? "" : cs.toString();
    }

    /** Text before the cursor for local follow-up words; none in apps that forbid reading it. */
    public static String getTextBeforeCursorWhenLocalThink(PinyinIME ime, int length) {
        // A null ime and a disallowed editor both give an empty string, the same as an empty
        // field, so callers cannot tell these cases apart.
        if (ime == null || !isInWhiteAppWhenGetCursorText(ime.getCurrentInputEditorInfo())) {
            return "";
        }
        return getTextBeforeCursor(ime, length);
    }

    private static String pkg(EditorInfo info) {
        // Maps a null EditorInfo or null package name to an empty string, which is in none of the
        // lists, so every check below returns false for it.
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    public static boolean isInIMApp(EditorInfo info) {
        return IM_APPS.contains(pkg(info));
    }

    public static boolean isNotInIMApp(EditorInfo info) {
        return !isInIMApp(info);
    }

    public static boolean isInWeiXin(EditorInfo info) {
        return PKG_WEIXIN.equals(pkg(info));
    }

    public static boolean isInQQ(EditorInfo info) {
        // True for either PKG_QQ or PKG_TIM.
        return PKG_QQ.equals(pkg(info)) || PKG_TIM.equals(pkg(info));
    }

    public static boolean containsImeOptions(EditorInfo info, int option) {
        // Every bit of option must be set. For example, imeOptions 0x10000006 with option
        // 0x10000000 gives true. An option of 0 always gives true for a non-null info.
        return info != null && (info.imeOptions & option) == option;
    }

    public static boolean isInGameApp(Context context, EditorInfo info) {
        return GAME_APPS.contains(pkg(info));
    }

    public static boolean isInWhiteAppWhenGetCursorText(EditorInfo info) {
        if (info == null) {
            return false;
        }
        // Only the variation bits are compared, so any of the three password variations, hidden or
        // visible, blocks reading regardless of the package.
        int variation = info.inputType & android.text.InputType.TYPE_MASK_VARIATION;
        if (variation == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == android.text.InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            return false;
        }
        // Reached only for fields that are not passwords; the package list then decides.
        return !NO_CURSOR_TEXT_APPS.contains(pkg(info));
    }

    public static boolean isSpecialAppForCpcAd(String packageName) {
        // A null or empty name is rejected before the list lookup.
        return !TextUtils.isEmpty(packageName) && NO_CPC_AD_APPS.contains(packageName);
    }

    /** Whether the fixed expression tip was shown before (it is then kept as it is). */
    public static boolean hasShownFixedTemplate(Context context) {
        return SPUtils.getBoolean(context, KEY_FIXED_TEMPLATE, false);
    }

    /** Starts the timer of the first cloud prefetch for the current input. */
    public static void startFirstCloudFetch() {
        CloudFetchHelper.getInstance().startFetchTimer("1");
    }

    /** Reports how long the keyboard was shown and how much went through the core. */
    public static void trackWhenIMEWindowHidden(PinyinIME ime) {
        InputEveryStatusMananger st = InputEveryStatusMananger.getInstance();
        // A keyboardStart of 0 or less means no start was recorded, so nothing is reported. The
        // duration is elapsedRealtime minus keyboardStart, so the start must come from the same
        // clock: a start of 5000 and a hide at 12000 report "7000".
        if (st.keyboardStart <= 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("duration", String.valueOf(android.os.SystemClock.elapsedRealtime() - st.keyboardStart));
        map.put("coreNums", String.valueOf(st.coreHandleNums));
        map.put("cloudNums", String.valueOf(st.inputQueryBackNums));
        map.put("appname", st.appStartName);
        CountUtil.doShow(ime, 9, 47, map);
    }

    /** Reads the key sound switch. */
    public static void updateSound() {
        Context ctx = BaseApp.getContext();
        // A missing application context turns sound off rather than keeping the earlier value.
        soundOn = ctx != null && SPUtils.getBoolean(ctx, KEY_SOUND, false);
    }

    /** Reads the vibration switch and its length (ms). */
    public static void updateVibration() {
        Context ctx = BaseApp.getContext();
        // Unlike updateSound, a missing context leaves both the cached switch and the vibration
        // length unchanged.
        if (ctx == null) {
            return;
        }
        vibrationOn = SPUtils.getBoolean(ctx, KEY_VIBRATION, true);
        try {
            // The length defaults to 10 ms when it was never set. A failure inside
            // SoundVibratiManger is only logged, and the switch read just above is kept.
            SoundVibratiManger.getInstance().setVibrator(SPUtils.getInt(ctx, KEY_VIBRATION_TIME, 10));
        } catch (Exception e) {
            Logger.d(TAG, "vibration: " + e.getMessage());
        }
    }

    /** Key press feedback: sound and vibration when switched on. */
    public static void playKeyFeedback() {
        // Exceptions from sound or vibration are logged and swallowed so that a key press never
        // fails because of feedback; when the sound call throws, vibration is skipped for that
        // press.
        try {
            if (soundOn) {
                SoundVibratiManger.getInstance().playSoundKey();
            }
            if (vibrationOn) {
                SoundVibratiManger.getInstance().openVibrator();
            }
        } catch (Exception e) {
            Logger.d(TAG, "feedback: " + e.getMessage());
        }
    }
}
