// Stand-in for the Alipay SDK (com.alipay.sdk): payV2 answers as the service does for an app that
// has no signed contract, resultStatus 4000 (failed); a test may set the next answer itself.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** Answer of the next payV2 call only. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * Ignores both arguments and shows no cashier page, unlike the real payV2, which waits while
     * the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> r = nextResult;
                nextResult = null;
                return r;
            }
        }
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", "4000");
        r.put("memo", "商户未签约");
        r.put("result", "");
        return r;
    }
}
