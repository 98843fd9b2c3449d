/*
 * Sends ad monitor pings as fire-and-forget GET requests through one lazily built OkHttpClient,
 * and opens click targets with an ACTION_VIEW intent. jdClickLink always pings the click monitor
 * first, then tries the deeplink, and falls back to the landing page only when the deeplink is
 * empty or no activity can take it. Nothing is returned to callers; failures are only logged.
 */
package common.support.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.model.AdBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * JD link ads: reports their monitor links and opens the JD app (deeplink) or, without it, the
 * landing page in the browser.
 */
public class JingDongUtils {

    private static final String TAG = "JingDongUtils";

    /**
     * One shared client means all pings reuse one connection pool and dispatcher; it is created on
     * first use under the class lock, with 10 s connect and read timeouts.
     */
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Reports one exposure by requesting the ad's exposure monitor link (in the background; the
     * answer is ignored). Nothing happens for an empty or non-http link.
     */
    public static void reportShowJDLink(Context context, String exposureMonitor) {
        requestMonitor(exposureMonitor);
    }

    /**
     * Reports the click (click monitor link), then opens the deeplink in the JD app when an app
     * handles it, otherwise the landing page in the browser.
     */
    public static void jdClickLink(AdBean.JDParams params) {
        if (params == null) {
            return;
        }
        // Pinged before the context check, so the click is counted even when nothing can be
        // opened.
        requestMonitor(params.click_monitor);
        Context context = BaseApp.getContext();
        if (context == null) {
            return;
        }
        // open returns false when no activity resolves the deeplink, and that is what leads to the
        // browser fallback.
        if (!TextUtils.isEmpty(params.deeplink) && open(context, params.deeplink)) {
            return;
        }
        if (!TextUtils.isEmpty(params.landing_url)) {
            // The landing link is passed through StringUtils.convertUrl and its result is opened
            // as returned.
            open(context, StringUtils.convertUrl(params.landing_url));
        }
    }

    private static boolean open(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK is needed because the context comes from BaseApp rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first makes a missing target app return false instead of
        // throwing.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.e(TAG, "cannot open " + link, e);
            return false;
        }
    }

    private static void requestMonitor(String url) {
        // Only absolute http or https links are requested; OkHttp's request builder does not
        // accept other schemes.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        try {
            Request request = new Request.Builder().url(url).get().build();
            // enqueue runs the request on OkHttp's own threads, so a caller on the main thread
            // never blocks.
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.i(TAG, "monitor failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection for reuse; the body is never
                    // read.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            // The builder can still throw for a link that passes the prefix check but is otherwise
            // malformed.
            Logger.e(TAG, "bad monitor link " + url, e);
        }
    }
}
