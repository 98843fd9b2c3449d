// Stand-in for the YM novel-reader SDK (com.iBookStar.views): the real SDK opens its own reader
// pages. The stand-in opens a given novel address in the device's browser; the reader's home page
// (openReader()) has no address outside the SDK, so that call only logs.
package com.iBookStar.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class YmConfig {

    private static final String TAG = "YmConfig";

    private static Context sContext;
    private static String sAppId;
    private static String sOutUserId;
    private static int sTitleBarBgColor;
    private static int sTitleBarTextColor;

    public static void initNovel(Context context, String appId) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppId = appId;
    }

    public static void setTitleBarColors(int bgColor, int textColor) {
        sTitleBarBgColor = bgColor;
        sTitleBarTextColor = textColor;
    }

    public static void setOutUserId(String userId) {
        sOutUserId = userId;
    }

    public static void openReader() {
        Log.d(TAG, "openReader: no reader home page in the stand-in");
    }

    public static void openReader(String url) {
        if (sContext == null || url == null || url.length() == 0) {
            Log.d(TAG, "openReader: not initialised or no url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openReader: nothing can open " + url);
        }
    }
}
