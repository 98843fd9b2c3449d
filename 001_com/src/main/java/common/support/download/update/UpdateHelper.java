/*
 * Stores one timestamp of the last non-forced update prompt through SPUtils and compares calendar
 * days in the device's time zone. A missing or non-positive stamp allows the prompt. For example,
 * a prompt shown at 23:50 still allows another at 00:10 the next day.
 */
package common.support.download.update;

import android.content.Context;

import java.util.Calendar;

import common.support.utils.SPUtils;

/**
 * 非强制更新的提示每天最多弹一次
 */
public class UpdateHelper {

    private static final String KEY_LAST_HINT = "update_hint_last_time";

    public static boolean shouldShowUpdateHint(Context context) {
        long last = SPUtils.getLong(context, KEY_LAST_HINT, 0L);
        return last <= 0 || !isSameDay(last, System.currentTimeMillis());
    }

    public static void recordUpdateHintShown(Context context) {
        SPUtils.putLong(context, KEY_LAST_HINT, System.currentTimeMillis());
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
