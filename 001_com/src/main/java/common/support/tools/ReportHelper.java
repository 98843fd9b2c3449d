/*
 * Hands one banner click to CQRequestTool.upLoadBannerClickData with the application context. The
 * request fields are filled in the onParams callback, and the outcome is only logged.
 */
package common.support.tools;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reports banner clicks to the server (/banner/click).
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";

    /**
     * Sends one banner click. param is either a JSON object from a web page, whose fields are sent
     * as they are, or a plain banner id, sent as "id". Nothing is sent for an empty param.
     */
    public static void onUploadApi(final String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        CQRequestTool.upLoadBannerClickData(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // For example, "123" is sent as id=123, while {"id":5,"pos":"top"} is sent as id=5
                // and pos=top. optString turns numbers and nested values into their text.
                JSONObject json = toJson(param);
                if (json == null) {
                    // The untrimmed param is sent here, so text like "{bad" that fails to parse
                    // goes out as the id exactly as received.
                    params.put("id", param);
                } else {
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, json.optString(key));
                    }
                }
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Success and failure are only logged; a failed report is not retried.
                Logger.i(TAG, "banner click reported");
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                Logger.i(TAG, "banner click report failed: " + code);
            }
        });
    }

    private static JSONObject toJson(String param) {
        // Trimming lets leading spaces still count as JSON. Anything not starting with "{" is
        // treated as a plain id without attempting a parse.
        String text = param.trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
