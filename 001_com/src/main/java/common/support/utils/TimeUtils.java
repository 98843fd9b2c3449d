/*
 * Static helpers that turn epoch timestamps into formatted strings and back, shift dates with
 * Calendar, pick a greeting word from the local hour, and throttle repeated taps. Formatting and
 * parsing build a fresh SimpleDateFormat on every call and use the JVM default time zone. Some
 * methods take seconds and multiply by 1000, while others take milliseconds directly, so callers
 * must pass the unit each method expects. The only shared state is four last-accepted tap
 * timestamps, each read and written under the class lock by its own isFastClick method.
 */
package common.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    /**
     * Pattern strings for the formatDate methods; the _CN patterns embed literal Chinese
     * characters between the fields.
     */
    public static final String YMD = "yyyy-MM-dd";
    public static final String YM = "yyyy-MM";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String YMDHM_2 = "yyyy.MM.dd HH:mm";
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String MD_CN = "MM月dd日";
    public static final String YMD_CN = "yyyy年MM月dd日";

    /**
     * timing is epoch milliseconds; SimpleDateFormat.format(Object) accepts the boxed long because
     * it is a Number.
     */
    public static String formatDate(long timing, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String time = simpleDateFormat.format(timing);
        return time;
    }
    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * timing is epoch milliseconds written as decimal text. A value that StringUtils.isEmpty
     * accepts gives "", and non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public static String formatDate(String timing, String format) {
        if (StringUtils.isEmpty(timing))
            return "";
        long aLong = Long.parseLong(timing);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String time = simpleDateFormat.format(aLong);
        return time;
    }

    /**
     * The branches are tested in order and their ranges overlap, so the first match wins: 0–5
     * gives 晚上, 6–9 早上, 10–12 上午, 13–14 中午, 15–18 下午 and 19–23 晚上. Every hour from 0 to 23 gets a
     * word.
     */
    public static String getWenhou() {
        // The current time is divided down to seconds because getCurrentHour multiplies by 1000
        // again.
        String hourStr = getCurrentHour(System.currentTimeMillis() / 1000);
        int hour = Integer.parseInt(hourStr);
        String timehint = "";
        if (hour > 5 && hour < 10) {
            timehint = "早上";
        } else if (hour > 8 && hour < 13) {
            timehint = "上午";
        } else if (hour > 11 && hour < 15) {
            timehint = "中午";
        } else if (hour > 13 && hour < 19) {
            timehint = "下午";
        } else if ((hour > 17 && hour < 24) || (hour > -1 && hour < 7)) {
            timehint = "晚上";
        }
        return timehint;
    }

    /**
     * 获取某个时间戳的小时
     *
     * @param seconds 精确到秒
     */
    public static String getCurrentHour(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // seconds is scaled back to milliseconds; "HH" gives the 24-hour value padded to two
        // digits, for example "07".
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Gives the same hour as getCurrentHour, parsed to int, so "07" becomes 7.
     */
    public static int getCurrentHourInt(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        return Integer.parseInt(sdf.format(calendar.getTime()));
    }

    /**
     * Minute of the hour as an int, taken from the zero-padded "mm" text.
     */
    public static int getCurrentMinuteInt(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.getDefault());
        return Integer.parseInt(sdf.format(calendar.getTime()));
    }

    public static String getCurrentMinuteString(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * The year, month and day getters below follow the same seconds-to-Date path and return
     * zero-padded text, for example month "03" or day "09".
     */
    public static String getCurrentYear(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    public static String getCurrentMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    public static String getCurrentDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Unlike the getters above, the argument goes straight to Date, so it is read as milliseconds
     * despite its name.
     */
    public static String getCurrentTime(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Parses a date-only string with - or / separators as local midnight and returns epoch
     * seconds. A parse failure prints the stack trace and returns 0, and a null argument throws at
     * replace.
     */
    public static long getUnixTimeStamp(String dateUnix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            dateUnix = dateUnix.replace("/", "-");
            // Appending a midnight time lets one full date-time pattern read a date-only input.
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing.
            date = format.parse(dateUnix + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime() / 1000;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" with - or / separators. The appended ":00" supplies the seconds
     * the pattern needs, and the method returns epoch seconds, or 0 when parsing fails.
     */
    public static long getUnixTimeStampWhithHM(String dateUnix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            dateUnix = dateUnix.replace("/", "-");
            date = format.parse(dateUnix + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime() / 1000;
    }

    /**
     * finishTime is a duration in milliseconds. For example, 3725000 gives 3725 s, which is 1 hour
     * with 125 s left, then 2 minutes with 5 s left, so the result is "01:02:05".
     */
    public static String getCountTimeByLong(long finishTime) {
        int totalTime = (int) (finishTime / 1000);// 秒
        int hour = 0, minute = 0, second = 0;
        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        // A negative input fails every threshold, so all three fields stay 0 and the result is
        // "00:00:00".
        if (0 <= totalTime) {
            second = totalTime;
        }
        StringBuilder sb = new StringBuilder();
        // Each field is padded to two digits, but hours of 100 or more print in full: 360000000 ms
        // gives "100:00:00".
        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * 获取前几年的时间
     *
     * @param previousNum
     */
    public static Date previousYears(Date currentDate, int previousNum) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(currentDate);
        // Calendar.add clamps the day when the target month is shorter, so a leap day moved back
        // one year lands on the 28th. A negative previousNum moves the date forward.
        ca.add(Calendar.YEAR, -previousNum);
        return ca.getTime();
    }

    /**
     * nextMonth may be negative. Day 31 plus one month is clamped to the last day of the shorter
     * month, and the time of day is kept.
     */
    public static Date nextMonth(Date currentDate, int nextMonth) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(currentDate);
        ca.add(Calendar.MONTH, nextMonth);
        return ca.getTime();
    }

    /**
     * Adds one calendar day and keeps the wall-clock time of day.
     */
    public static Date nextDay(Date currentDate) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(currentDate);
        ca.add(Calendar.DATE, 1);
        return ca.getTime();
    }

    /**
     * The time of day is parsed with no date, so SimpleDateFormat places it on the epoch day in
     * the default zone. The result therefore includes the zone offset: "00:00:00" gives 0 only in
     * a UTC zone. A parse failure returns 0.
     */
    public static long getTimeHourMinSecond(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * dataTime is epoch milliseconds. Two times count as the same day when their year-month text
     * and their day of month both match in the default zone, so the same day of another month
     * returns false.
     */
    public static boolean isToDay(long dataTime) {
        boolean flag = false;
        long now = System.currentTimeMillis();

        //当前的年月和 指定时间戳的年月
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date current_date = new Date(now);
        String str_current_date = sdf.format(current_date);
        Date seleect_date = new Date(dataTime);
        String strSeleect_date = sdf.format(seleect_date);

        //当前的几号 和  指定时间戳的几号
        int current_day = getDay(now);
        int seleect_day = getDay(dataTime);

        //年月相等 并且 日相等  那就是同一天
        if (str_current_date.equals(strSeleect_date) && current_day == seleect_day) {
            flag = true;
        }
        return flag;
    }

    /**
     * Formats the day of month with %td, which gives two digits such as "05", and parses it to 5.
     */
    private static int getDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        Formatter ft = new Formatter(Locale.CHINA);
        ft.format("%1$td", cal);
        String day = ft.toString();
        return Integer.parseInt(day);
    }


    /**
     * Last accepted tap time for each window. They start at 0, so the first call to each check
     * returns false.
     */
    private static long lastClick1sTime;
    private static long lastClick2sTime;
    private static long lastClick300msTime;
    private static long lastClick5sTime;

    /**
     * Only an accepted call moves the timestamp, so rejected taps don't extend the window: calls
     * at t, t+600 and t+1100 ms return false, true, false. synchronized keeps the check and the
     * update together across threads.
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
     * The same throttle with its own timestamp and a 2000 ms window. The windows are independent,
     * so a tap rejected here can still pass isFastClick_1s.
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

    public static synchronized boolean isFastClick_5s() {
        long time = System.currentTimeMillis();
        boolean isFast = false;
        if (time - lastClick5sTime < 5000) {
            isFast = true;
        } else {
            lastClick5sTime = time;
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
     * A count of seconds as HH:mm:ss.
     */
    public static String secondToTime(int second) {
        // For example, 3725 gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, so the result is
        // "01:02:05". Locale.US keeps the digits ASCII, and a negative input prints negative
        // fields.
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    /**
     * Milliseconds from now to the next local midnight.
     */
    public static long getCurrentDownTime() {
        Calendar next = Calendar.getInstance();
        // Adding a day before zeroing the time fields lands on the start of tomorrow. At
        // 23:30:00.000 the result is 1800000 ms.
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }
}
