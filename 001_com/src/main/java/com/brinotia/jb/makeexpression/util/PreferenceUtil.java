/*
 * Keeps the maker's guide flags and last caption text in one private SharedPreferences file. Each
 * getter has a fixed default: false for the flags and null for the text.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the expression maker kept in its own preferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "make_expression";
    private static final String KEY_HALF_SCREEN_GUIDE_SHOWN = "half_screen_guide_shown";
    private static final String KEY_ADD_TAG_GUIDE_SHOWN = "add_tag_guide_shown";
    private static final String KEY_WORD = "key_word";

    private static SharedPreferences getPreferences(Context context) {
        // Going through the application context means any Context, activity or not, reads and
        // writes the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the guide of the half-screen "make expression" dialog was shown already.
     */
    public static boolean isHalfScreenGuideShown(Context context) {
        return getPreferences(context).getBoolean(KEY_HALF_SCREEN_GUIDE_SHOWN, false);
    }

    public static void setHalfScreenGuideShown(Context context, boolean shown) {
        // apply writes to disk in the background; a getter called right after already sees the new
        // value in memory.
        getPreferences(context).edit().putBoolean(KEY_HALF_SCREEN_GUIDE_SHOWN, shown).apply();
    }

    /**
     * Whether the browse page's "add a tag" guide was shown already.
     */
    public static boolean isAddTagGuideShown(Context context) {
        return getPreferences(context).getBoolean(KEY_ADD_TAG_GUIDE_SHOWN, false);
    }

    public static void setAddTagGuideShown(Context context, boolean shown) {
        getPreferences(context).edit().putBoolean(KEY_ADD_TAG_GUIDE_SHOWN, shown).apply();
    }

    /**
     * The text last put on a picture, offered again when the maker opens.
     */
    public static void saveKeyWord(Context context, String keyWord) {
        // Storing null removes the key, so getKeyWord then returns null, the same as when nothing
        // was ever saved.
        getPreferences(context).edit().putString(KEY_WORD, keyWord).apply();
    }

    public static String getKeyWord(Context context) {
        return getPreferences(context).getString(KEY_WORD, null);
    }
}
