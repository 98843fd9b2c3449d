package com.brinotia.jb.makeexpression.monitor;

import common.support.utils.Logger;

/**
 * User-action events of the expression maker's select dialog. The numeric event ids these report
 * under are not known in this build, so each event is written to the log with its name and
 * parameters.
 */
public class MonitorHelper {
    private static final String TAG = "ExpressionMonitor";

    private static void report(String event, String params) {
        Logger.i(TAG, params == null ? event : event + " " + params);
    }

    /**
     * @param type 0 cancel button, 1 tap outside, 2 back key
     */
    public static void reportCloseSelectDialog(int type) {
        report("closeSelectDialog", "type=" + type);
    }

    /**
     * @param type  0 template chosen, 1 capture, 2 upload, 3 closed without choosing, 4 upload item
     * @param from  where the dialog was opened from
     */
    public static void reportDismissSelectDialog(String type, int from) {
        report("dismissSelectDialog", "type=" + type + " from=" + from);
    }

    public static void showMakeGuideText() {
        report("showMakeGuideText", null);
    }

    public static void clickMakeGuideText() {
        report("clickMakeGuideText", null);
    }

    public static void clickMyExpressionModelAll() {
        report("clickMyExpressionModelAll", null);
    }

    public static void reportClickSearchInSelectDialog() {
        report("clickSearchInSelectDialog", null);
    }

    public static void reportClickUploadInSelectDialog(int type) {
        report("clickUploadInSelectDialog", "type=" + type);
    }

    public static void reportClickCaptureInSelectDialog() {
        report("clickCaptureInSelectDialog", null);
    }

    public static void reportClickWaterMarkInSelectDialog() {
        report("clickWaterMarkInSelectDialog", null);
    }
}
