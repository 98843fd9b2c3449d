/*
 * Each public method builds a parameter string and passes it to report, which writes one info line
 * under the tag ExpressionMonitor; nothing is sent or stored. Parameters are joined as name=value
 * pairs separated by spaces, and a null string or list prints as the word null.
 */
package com.brinotia.jb.makeexpression.monitor;

import common.support.utils.Logger;

import java.util.List;

/**
 * User-action events of the expression maker (select dialog, search, album, browse page). The numeric event ids these report
 * under are not known in this build, so each event is written to the log with its name and
 * parameters.
 */
public class MonitorHelper {
    private static final String TAG = "ExpressionMonitor";

    /**
     * With null params only the event name is logged, else the name, a space and the params;
     * reportCloseSelectDialog(2) logs closeSelectDialog type=2.
     */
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
        // type is a string here and is printed as given: type "0" from 3 logs dismissSelectDialog
        // type=0 from=3.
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

    public static void clickAccusationDismiss(int reason) {
        report("clickAccusationDismiss", "reason=" + reason);
    }

    public static void clickAccusationReasonReport(int reason) {
        report("clickAccusationReasonReport", "reason=" + reason);
    }

    public static void clickAlbumNext(int uploadType, int count) {
        // clickAlbumNext(2, 5) logs clickAlbumNext uploadType=2 count=5.
        report("clickAlbumNext", "uploadType=" + uploadType + " " + "count=" + count);
    }

    public static void clickCompleteInBrowse() {
        report("clickCompleteInBrowse", null);
    }

    /**
     * A null word prints as word=null through string concatenation.
     */
    public static void clickUpload(String word, int eventId) {
        report("clickUpload", "word=" + word + " " + "eventId=" + eventId);
    }

    public static void closeUpload(String type, int eventId) {
        report("closeUpload", "type=" + type + " " + "eventId=" + eventId);
    }

    public static void showUpload(String ids, int eventId) {
        report("showUpload", "ids=" + ids + " " + "eventId=" + eventId);
    }

    /**
     * Both showUpload overloads log the same event name, so their lines differ only by ids= or
     * words=; the list prints through its toString, for example words=[a, b].
     */
    public static void showUpload(List<String> words) {
        report("showUpload", "words=" + words);
    }

    /**
     * The browse-page events keep the full method name, report prefix included, as the event name,
     * while reportCloseSelectDialog logs closeSelectDialog.
     */
    public static void reportClickAddTagInExpressionBrowse(int from, int imgType) {
        report("reportClickAddTagInExpressionBrowse", "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickBackInExpressionBrowse(int from, int imgType) {
        report("reportClickBackInExpressionBrowse", "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickCollectInExpressionBrowse(int from, int imgType) {
        report("reportClickCollectInExpressionBrowse", "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickDeleteInExpressionBrowse(int from, int imgType) {
        report("reportClickDeleteInExpressionBrowse", "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickSaveInExpressionBrowse(int from, int imgType) {
        report("reportClickSaveInExpressionBrowse", "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickShareInExpressionBrowse(int platform, int from, int imgType) {
        // platform comes first, then from and imgType, for example platform=1 from=2 imgType=0.
        report("reportClickShareInExpressionBrowse", "platform=" + platform + " " + "from=" + from + " " + "imgType=" + imgType);
    }

    public static void reportClickEditInExpressionBrowse() {
        report("reportClickEditInExpressionBrowse", null);
    }

    public static void reportClickReportInExpressionBrowse() {
        report("reportClickReportInExpressionBrowse", null);
    }

    public static void reportClickTagInExpressionBrowse(String tag) {
        report("reportClickTagInExpressionBrowse", "tag=" + tag);
    }

    public static void reportClickTextInExpressionBrowse(String text) {
        report("reportClickTextInExpressionBrowse", "text=" + text);
    }

    /**
     * fold is printed as a number before the tag.
     */
    public static void reportShowTagInExpressionBrowse(int fold, String tag) {
        report("reportShowTagInExpressionBrowse", "fold=" + fold + " " + "tag=" + tag);
    }

    public static void showCaptureActivity(int from) {
        report("showCaptureActivity", "from=" + from);
    }

    /**
     * The watermark id prints as a decimal long.
     */
    public static void showMyWatermark(long watermarkId) {
        report("showMyWatermark", "watermarkId=" + watermarkId);
    }

    /**
     * showSearchNonResult and showSearchWithResult log the same from field under different event
     * names, so a search's outcome is read from the event name.
     */
    public static void showSearchNonResult(int from) {
        report("showSearchNonResult", "from=" + from);
    }

    public static void showSearchWithResult(int from) {
        report("showSearchWithResult", "from=" + from);
    }
}
