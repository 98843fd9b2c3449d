/*
 * Counts guide-trigger tasks per day and decides when to show the download guide dialog, keeping
 * its state as JSON in shared preferences. saveJddGuideStatus loads the status and clears it when
 * its timestamp falls on another calendar day. It then bumps the task's count and shows the dialog
 * once that count reaches the caller's threshold, unless the show marker is present. The dialog's
 * buttons add that marker through saveJddGuideDialogShow, and a download click sets a separate
 * flag that blocks the dialog for good. Guide info (download URL, version, H5 page) is cached in a
 * static field backed by preferences.
 */
package common.support.jddguide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import common.support.base.BaseApp;
import common.support.net.JsonUtil;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Jdd 引导
 */
public final class JddGuideHelper {

    private static JddGuideInfo jddGuideInfo;

    public static final String JDD_GUIDE_DIALOG_STATUS = "JDD_GUIDE_DIALOG_STATUS";
    public static final String JDD_GUIDE_DIALOG_SHOW = "JDD_GUIDE_DIALOG_SHOW";
    public static final String JDD_GUIDE_DIALOG_CLICK_DOWNLOAD = "JDD_GUIDE_DIALOG_CLICK_DOWNLOAD";
    public static final String JDD_GUIDE_DIALOG_EXPRESSION_CLICK = "JDD_GUIDE_DIALOG_EXPRESSION_CLICK";
    public static final String JDD_GUIDE_DIALOG_EXPRESSION_RECOMMEND = "JDD_GUIDE_DIALOG_EXPRESSION_RECOMMEND";
    public static final String JDD_GUIDE_DIALOG_EXPRESSION_COLLECT = "JDD_GUIDE_DIALOG_EXPRESSION_COLLECT";
    public static final String JDD_GUIDE_DIALOG_EXPRESSION_MAKE = "JDD_GUIDE_DIALOG_EXPRESSION_MAKE";
    /**
     * 表情推荐
     */
    public static final String EMOTION_RECOMEND_K = "e_r_k";

    /**
     * 键盘收藏表情
     */
    public static final String KEYBOARD_EMOTION_COLLECT_K = "k_e_c_k";

    /**
     * 键盘制作表情
     */
    public static final String KEYBOARD_MAKE_EMOTION_ICON = "k_m_e_i";

    /**
     * 制作表情上传
     */
    public static final String MAKE_EMOTION_UPLOAD = "m_e_u";

    /**
     * 更新引导dialog状态
     *
     * @param taskKey  引导任务key
     * @param maxCount 引导任务触发阈值
     * @param from     引导来源
     */
    public static void saveJddGuideStatus(Context context, View view, String taskKey, int maxCount, int from) {
        JddGuideStatus jddGuideStatus = getGuideStatus();
        if (jddGuideStatus == null) {
            return;
        }
        // This must run before counting: a status from an earlier day, including a fresh one with
        // timestamp 0, loses its counts and show marker, so each day starts from zero.
        isNeedRemoveTaskStatus(jddGuideStatus);
        // With maxCount 3, calls on one day give counts 1, 2 and 3, and the third call shows the
        // dialog if no show marker is stored; a fourth call gives 4 and still qualifies.
        int taskCount = 1;
        if (jddGuideStatus.taskItems.containsKey(taskKey)) {
            taskCount = jddGuideStatus.taskItems.get(taskKey);
            taskCount += 1;
            jddGuideStatus.taskItems.put(taskKey, taskCount);
        } else {
            jddGuideStatus.taskItems.put(taskKey, 1);
        }
        // The show marker lives in the same taskItems map as the task counts, so the daily reset
        // clears it too.
        if (taskCount >= maxCount && !jddGuideStatus.taskItems.containsKey(JDD_GUIDE_DIALOG_SHOW)) {
            showJddGuideDialog(context, view, from);
        }
        // This is written after the show attempt, so the new count and timestamp persist whether
        // or not the dialog opened.
        String updateValue = JsonUtil.jsonFromObject(jddGuideStatus);
        SPUtils.put(BaseApp.getContext(), JDD_GUIDE_DIALOG_STATUS, updateValue);
    }

    public static void saveJddGuideDialogShow() {
        JddGuideStatus jddGuideStatus = getGuideStatus();
        if (jddGuideStatus == null) {
            return;
        }
        // The marker is added to whatever status is stored, with no day check; a marker left from
        // an earlier day is dropped by the next saveJddGuideStatus.
        jddGuideStatus.taskItems.put(JDD_GUIDE_DIALOG_SHOW, 1);
        String updateValue = JsonUtil.jsonFromObject(jddGuideStatus);
        SPUtils.put(BaseApp.getContext(), JDD_GUIDE_DIALOG_STATUS, updateValue);
    }


    /**
     * 判断是否需要清理引导弹出数据
     *
     * @param jddGuideStatus
     */
    private static void isNeedRemoveTaskStatus(JddGuideStatus jddGuideStatus) {
        long currentTime = System.currentTimeMillis();
        boolean today = isSameDay(currentTime, jddGuideStatus.timestamp);
        if (!today) {
            // This empties the stored preference; saveJddGuideStatus later writes back the
            // caller's cleared, restamped status.
            removeGuideStatus();
            jddGuideStatus.taskItems.clear();
            jddGuideStatus.timestamp = currentTime;
        }
    }


    /**
     * 显示引导弹窗
     *
     * @param context
     */
    public static void showJddGuideDialog(Context context, View view, int from) {
        try {
            // Once the download button has been clicked, the dialog is never built again.
            Boolean jddGuideClick = (Boolean) SPUtils.get(BaseApp.getContext(), JDD_GUIDE_DIALOG_CLICK_DOWNLOAD, false);
            if (jddGuideClick) {
                return;
            }
            JddGuideDialog guideDialog = new JddGuideDialog.Builder(context).create(view);
            guideDialog.setFrom(from);
            guideDialog.show();
            Map<String, String> argsMap = new HashMap<>();
            argsMap.put("from", "" + from);
            // Show event 3102 is reported only if building and showing the dialog threw nothing;
            // any exception is printed and swallowed.
            CountUtil.doShow(31, 3102, argsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void removeGuideStatus() {
        SPUtils.put(BaseApp.getContext(), JDD_GUIDE_DIALOG_STATUS, "");
    }

    private static JddGuideStatus getGuideStatus() {
        // Missing data reads as an empty string and gives a new status with timestamp 0 and an
        // empty map, the same result as a parse failure.
        String tempGuideStatus = (String) SPUtils.get(BaseApp.getContext(), JDD_GUIDE_DIALOG_STATUS, "");
        if (TextUtils.isEmpty(tempGuideStatus)) {
            return new JddGuideStatus();
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(tempGuideStatus, JddGuideStatus.class);
        } catch (Exception e) {
            return new JddGuideStatus();
        }
    }

    private static boolean isSameDay(long currentTimeMillis, long endTimeMillis) {
        try {
            Date date1 = new Date(currentTimeMillis);
            Date date2 = new Date(endTimeMillis);
            // Calendar.getInstance uses the default time zone, so the day boundary is local
            // midnight.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            boolean isSameDay = isSameDay(cal1, cal2);
            return isSameDay;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure counts as a different day, which triggers the daily reset.
            return false;
        }
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }


    public static boolean isShowJDDStreamIcon(String key) {
        // Icons show by default: an unset key reads as true.
        return (boolean) SPUtils.get(BaseApp.getContext(), key, true);
    }

    public static void saveJDDStreamIconStatus(String key, boolean show) {
        SPUtils.put(BaseApp.getContext(), key, show);
    }

    public final static String JDD_GUIDE_EXPRESSION_TIP_STATUS = "JDD_GUIDE_EXPRESSION_TIP_STATUS";

    public static boolean isShowExpressionJddTip(int expressionCount) {
        // Per the branch comments, the stored default 0 means still locked, 1 means unlocked and 2
        // means already shown.
        int expressionTipStatus = (int) SPUtils.get(BaseApp.getContext(), JDD_GUIDE_EXPRESSION_TIP_STATUS, 0);
        if (expressionTipStatus == 2) {
            //已经弹出过
            return false;
        } else if (expressionTipStatus == 1) {
            //解锁了
            return true;
        }
        // While the status is locked, counts up to 2 return false. A count of 3 stores status 1
        // and returns true, and after that every call returns true whatever the count, until
        // status 2 is saved.
        if (expressionCount <= 2) {
            return false;
        }
        saveExpressionJddTipStatus(1);
        return true;
    }

    public static void saveExpressionJddTipStatus(int status) {
        SPUtils.put(BaseApp.getContext(), JDD_GUIDE_EXPRESSION_TIP_STATUS, status);
    }

    /**
     * 跳转到引导页
     *
     * @param context
     * @param from
     */
    public static void jumpToGuidePage(Context context, int from) {
        JddGuideInfo jddGuideInfo = getJddGuideInfo();
        if (jddGuideInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(jddGuideInfo.qjp_guide_jdd_h5)) {
            return;
        }

        String targetUrl = jddGuideInfo.qjp_guide_jdd_h5;
        // The from parameter is appended: with from 5, a URL ending in "?" gets "from=5" and any
        // other URL gets "?from=5".
        if (targetUrl.endsWith("?")) {
            targetUrl = targetUrl + "from=" + from;

        } else {
            targetUrl = targetUrl + "?from=" + from;
        }
        // Opens the URL in the web view route, not full screen, with back shown and refresh on;
        // FLAG_ACTIVITY_NEW_TASK lets the navigation start from a non-activity context.
        ARouter.getInstance().build("/combusiness/webview")
                .withString("key_h5_url", targetUrl)
                .withBoolean("key_h5_is_fullscreen", false)
                .withBoolean("KEY_HIDE_BACK", false)
                .withBoolean("KEY_H5_REFRESH", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context);
    }

    public static final String JDD_GUIDE_APP_INFO = "JDD_GUIDE_APP_INFO";

    public static void saveJddGuideInfo(final JddGuideInfo jddGuideInfo) {
        // The static cache is set at once, so getJddGuideInfo sees the new value right away, while
        // the JSON write to preferences runs later on a pool thread.
        JddGuideHelper.jddGuideInfo = jddGuideInfo;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                String result = JsonUtil.jsonFromObject(jddGuideInfo);
                SPUtils.put(BaseApp.getContext(), JDD_GUIDE_APP_INFO, result);
            }
        });

    }

    public static final String JDD_GUIDE_SETTING_BANNER = "JDD_GUIDE_SETTING_BANNER";

    public static JddGuideInfo getJddGuideInfo() {
        // The cached value wins; preferences are read only while the cache is null.
        if (jddGuideInfo != null) {
            return jddGuideInfo;
        }
        String dataStr = (String) SPUtils.get(BaseApp.getContext(), JDD_GUIDE_APP_INFO, "");
        // Gson returns null for the empty default, so with nothing saved this returns null. The
        // cache then stays null and later calls read preferences again, which is why callers check
        // for null.
        JddGuideHelper.jddGuideInfo = new Gson().fromJson(dataStr, JddGuideInfo.class);
        return jddGuideInfo;
    }

}
