/*
 * Holds two static helpers. One tears down a WebView from the imported browser SDK, and only on
 * the main thread. The other reads /proc/meminfo and reports total RAM as whole gigabytes, rounded
 * up, as text ending in "G".
 */
package common.support.utils;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.FileReader;

public final class MemoryUtil {


    /**
     * 重要方法，清除 WebView
     *
     * @param webView 要销毁的 WebView
     */
    public static void clearWebView(WebView webView) {
        if (null == webView) {
            return;
        }

        //只在主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        webView.resumeTimers();
        // Loading a blank page before stopLoading drops the current page's content.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (null != webView.getHandler()) {
            webView.getHandler().removeCallbacksAndMessages(null);
        }

        webView.removeAllViews();

        // The view is detached from its parent before destroy, so the layout no longer holds it.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);

        webView.clearHistory();

        webView.destroy();
    }

    /**
     * 获取总内存大小
     * 通过内存大小计算得知
     */
    public static String getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        int initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);

            str2 = localBufferedReader.readLine();//读取meminfo第一行，系统总内存大小
            arrayOfString = str2.split("\\s+");
            // The first line reads like "MemTotal: 3875124 kB"; splitting on whitespace leaves the
            // number at index 1.
            String totalKb = arrayOfString[1];
            localBufferedReader.close();
            // Example: 3875124 / 1048576 ≈ 3.70, and ceil gives 4, so the result is "4G".
            if (null != totalKb) {
                // kB 换算为 G，向上取整
                initial_memory = (int) Math.ceil(new Float(Float.valueOf(totalKb)
                        / (1024 * 1024)).doubleValue());
            }

        } catch (Exception e) {
            // Any failure, such as an unreadable file or a short line, leaves the value at 0 and
            // the result "0G".
            Logger.i(e.getMessage());
        }
        return  String.valueOf(initial_memory) + "G";
    }
}
