package common.support.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Date formatting, same-day checks and tap throttling (ported from the older
 * com.qualavel.client.tools.TimeUtils).
 */
public class TimeUtils {
    public static final String YMD = "yyyy-MM-dd";

    /**
     * Formats an epoch time in milliseconds. A new SimpleDateFormat is built on every call because
     * its instances are not synchronized and must not be shared between threads.
     */
    public static String formatDate(long timing, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(timing);
    }

    /**
     * Same day means the same year-month string plus the same day of month, both taken in the
     * default time zone.
     */
    public static boolean isToDay(long dataTime) {
        long now = System.currentTimeMillis();

        //当前的年月和 指定时间戳的年月
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String strCurrentDate = sdf.format(now);
        String strSelectDate = sdf.format(dataTime);

        //当前的几号 和  指定时间戳的几号
        int currentDay = getDay(now);
        int selectDay = getDay(dataTime);

        //年月相等 并且 日相等  那就是同一天
        return strCurrentDate.equals(strSelectDate) && currentDay == selectDay;
    }

    private static int getDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // %td prints the day of month as two digits, which parse to 1–31.
        Formatter ft = new Formatter(Locale.CHINA);
        ft.format("%1$td", cal);
        return Integer.parseInt(ft.toString());
    }

    private static long lastClick300msTime;
    private static long lastClick1sTime;

    /**
     * True when called again within one second of the last accepted tap. Kept apart from the 300 ms
     * window, so a tap counted in one does not affect the other.
     */
    public static synchronized boolean isFastClick_1s() {
        long time = System.currentTimeMillis();
        boolean isFast = false;
        if (time - lastClick1sTime < 1000) {
            isFast = true;
        } else {
            lastClick1sTime = time;
        }
        return isFast;
    }

    /**
     * True when called again within 300 ms of the last accepted tap. The timestamp only moves on
     * an accepted tap.
     */
    public static synchronized boolean isFastClick_300ms() {
        long time = System.currentTimeMillis();
        boolean isFast = false;
        if (time - lastClick300msTime < 300) {
            isFast = true;
        } else {
            lastClick300msTime = time;
        }
        return isFast;
    }

    private static long lastClick2sTime;

    /**
     * True when called again within two seconds of the last accepted tap (own window, like the
     * others).
     */
    public static synchronized boolean isFastClick_2s() {
        long time = System.currentTimeMillis();
        boolean isFast = false;
        if (time - lastClick2sTime < 2000) {
            isFast = true;
        } else {
            lastClick2sTime = time;
        }
        return isFast;
    }

    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String formatCurrentDate() {
        return formatDate(System.currentTimeMillis(), YMD);
    }

    /**
     * The time as yyyy-MM-dd HH:mm; the argument is in milliseconds.
     */
    public static String getCurrentTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * A count of seconds as HH:mm:ss.
     */
    public static String secondToTime(int second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    /**
     * Milliseconds left until the next midnight (the limited withdrawal tiers open again then).
     */
    public static long getCurrentDownTime() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }
}
