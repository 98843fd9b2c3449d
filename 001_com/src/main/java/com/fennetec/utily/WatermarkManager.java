/*
 * Fetches the user's current watermark from the server and keeps the answer as JSON under one
 * preferences key. Readers call getCurrentWatermark, which parses the stored text each time. The
 * network callback writes through saveCurrentWatermark, and both methods lock the same instance,
 * so a read never interleaves with a write made through this class. An empty stored string stands
 * for "no watermark".
 */
package com.fennetec.utily;

import android.content.Context;

import com.fennetec.modle.response.CurrentWatermarkResponse;
import com.fennetec.modle.response.WatermarkData;
import com.lzy.okgo.model.HttpParams;

import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.CQRequestTool;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * Keeps the user's watermark in use (the text put on expressions sent from the keyboard) as JSON
 * in preferences.
 */
public class WatermarkManager {
    private static final String TAG = "WatermarkManager";
    private static final String KEY_CURRENT_WATERMARK = "current_watermark";

    private static volatile WatermarkManager instance;

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkManager.class) {
                if (instance == null) {
                    instance = new WatermarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the watermark in use from the server and stores it; an answer without one clears the
     * stored watermark. A failed request keeps the stored one.
     */
    public void updateCurrentWatermark(Context context) {
        // The listener keeps this context after the call returns, so the application context is
        // held instead of the caller's.
        final Context appContext = context.getApplicationContext();
        CQRequestTool.getCurrentWatermark(appContext, CurrentWatermarkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // A null reply, a reply of another type, or a reply whose data field is null all
                // give null here, and the save below then clears the stored watermark.
                WatermarkData watermark = data instanceof CurrentWatermarkResponse
                        ? ((CurrentWatermarkResponse) data).data : null;
                saveCurrentWatermark(appContext, watermark);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                Logger.i(TAG, "updateCurrentWatermark fail code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * The watermark in use, as last fetched; null when there is none.
     */
    public synchronized WatermarkData getCurrentWatermark(Context context) {
        // The default "" covers a missing key, so a fresh install reads as "no watermark".
        String json = (String) SPUtils.get(context, KEY_CURRENT_WATERMARK, "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JsonUtil.objectFromJson(json, WatermarkData.class);
    }

    private synchronized void saveCurrentWatermark(Context context, WatermarkData watermark) {
        // null is stored as "", which getCurrentWatermark turns back into null; any other value is
        // stored as its JSON text.
        SPUtils.put(context, KEY_CURRENT_WATERMARK, watermark == null ? "" : JsonUtil.jsonFromObject(watermark));
    }
}
