/*
 * Static logging facade in which every method has an empty body, so log calls compile and run but
 * print nothing. The one-argument d forwards to d(TAG, msg), which is also empty.
 */
package common.support.utils;

/**
 * <p>========== 公用类 ===========
 * <p><pre>日志输出工具类</pre>
 *
 * <p>=============================
 */
public class Logger {

    public static final boolean B_LOG_OPEN = false;
    private static final int MAX_LOG_LENGTH = 3000;
    public static final String TAG = "vincent";

    public static void d(String msg) {
        d(TAG, msg);
    }

    // 日志输出已关闭，以下方法不做任何处理
    public static void d(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable throwable) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
