/*
 * Reports analytics events through InnoCommon. Every doCount, doClick, doShow and doClose overload
 * ends in doCountCommitAsync, which runs doCountCommit on a pool thread. doCountCommit copies the
 * caller's parameters, adds device, app, network and user fields, and sends the event with the
 * UploadType-chosen InnoCommon call. The static afterPolicy flag is read from process key-value
 * storage until it becomes true, and it decides whether device identifiers are added. The do*
 * methods swallow submission errors.
 */
package common.support.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.inno.innocommon.pb.InnoCommon;
import com.inno.innosdk.pb.InnoMain;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.helper.ProcessKVHelper;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.HashMap;
import java.util.Map;

public class CountUtil {
    private static final String THREAD_NAME = "CountUtil";

    public static boolean debugSaveFile = false;

    /**
     * Once true it stays true for the process; while it is false, every event re-reads the i_a_p
     * flag.
     */
    private static boolean afterPolicy = false;

    /**
     * 打印集团计时开始日志
     */
    public static void doCountGroupBeginTime(Context context, int pageTag, int buttonTag) {
        // Only logs the two tags; nothing is sent.
        Logger.e("集团计时 begin：" + pageTag + ", " + buttonTag);
    }

    /**
     * 打印集团计时结束日志
     */
    public static void doCountGroupEndTime(Context context, int pageTag, int buttonTag) {
        Logger.e("集团计时 end：" + pageTag + ", " + buttonTag);
    }

    public static void doCount(Context context, int pageTag, int buttonTag) {
        doCount(context, pageTag, buttonTag, null);
    }

    public static void doCount(Context context, int pageTag, int buttonTag, Map<String, String> maps) {
        try {
            // doCount hands the caller's own map to the worker thread, and so does doClose, so
            // that map must not change after the call. doClick and doShow hand over a copy made by
            // asText.
            doCountCommitAsync(context, pageTag, buttonTag, maps, UploadType.CUSTOMER);

        } catch (Exception ex) {
        }
    }

    public static void doClick(int pageId, int eventId) {
        doClick(BaseApp.getContext(), pageId, eventId, null);
    }

    public static void doClick(Context ctx, int pageId, int eventId) {
        doClick(ctx, pageId, eventId, null);
    }

    public static void doClick(int pageId, int eventId, Map<String, ?> map) {
        doClick(BaseApp.getContext(), pageId, eventId, map);
    }

    /**
     * The map's values may be of any type (the keyboard sends numbers); they go out as text.
     */
    public static void doClick(Context ctx, int pageId, int eventId, Map<String, ?> map) {
        try {
            doCountCommitAsync(ctx, pageId, eventId, asText(map), UploadType.CLICK);
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the entries into a new map using String.valueOf for each value, so 3 becomes "3". A
     * null value stays null, and a null map returns null.
     */
    private static Map<String, String> asText(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> text = new java.util.HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            text.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return text;
    }

    public static void doShow(int pageId, int eventId) {
        doShow(BaseApp.getContext(), pageId, eventId);
    }

    public static void doShow(Context ctx, int pageId, int eventId) {
        doShow(ctx, pageId, eventId, null);
    }

    /**
     * Delegates to the wildcard overload, so this String map is copied as well.
     */
    public static void doShow(int pageId, int eventId, Map<String, String> map) {
        doShow(BaseApp.getContext(), pageId, eventId, map);
    }

    public static void doShow(Context ctx, int pageId, int eventId, Map<String, ?> map) {
        try {
            doCountCommitAsync(ctx, pageId, eventId, asText(map), UploadType.SHOW);
        } catch (Exception ex) {
        }
    }

    public static void doClose(int pageId, int eventId) {
        doClose(BaseApp.getContext(), pageId, eventId);
    }

    public static void doClose(Context ctx, int pageId, int eventId) {
        doClose(ctx, pageId, eventId, null);
    }

    public static void doClose(int pageId, int eventId, Map<String, String> map) {
        doClose(BaseApp.getContext(), pageId, eventId, map);
    }

    public static void doClose(Context ctx, int pageId, int eventId, Map<String, String> map) {
        try {
            doCountCommitAsync(ctx, pageId, eventId, map, UploadType.CLOSE);
        } catch (Exception ex) {

        }
    }

    private static void doCountCommitAsync(final Context context, final int pageNo, final int eventNo, final Map<String,String> moreKey, final UploadType uploadType) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                doCountCommit(context, pageNo, eventNo, moreKey, uploadType);
            }
        });
    }

    public static void doCountCommit(Context context, int pageTag, int buttonTag, Map<String, String> maps, UploadType type) {

        // The SDK user id is set only when non-empty, but the userid field below is always added
        // with whatever getUserId returned.
        String userId = UserUtils.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            InnoCommon.setUserId(userId);
        }

        if (!afterPolicy) {
            afterPolicy = ProcessKVHelper.getBoolean("i_a_p", false);
        }
        boolean needbreak = false;
        Map<String, String> newMap = new HashMap<>();
        if (maps != null && maps.size() > 0) {
            //检查键值对是否包含空值，有的话不传递给服务器
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() + "";
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                    newMap.put(key, value);
                }
            }
        }

        String imei = "";
        try {
            // A device id is read only when READ_PHONE_STATE is granted and the policy flag is
            // set. Any Throwable in this block, such as one from the permission check, drops the
            // whole event.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else if (!afterPolicy) {
                imei = "";
            } else {
                imei = DeviceUtils.getDeviceId(context);
            }
        } catch (Throwable throwable) {
            needbreak = true;
        }

        if (needbreak) {
            return;
        }

        if (!StringUtils.isEmpty(imei)) {
            newMap.put("IMEI", imei);
        }

        // Fixed fields are put after the caller's entries, so a caller key such as OS or pageNo is
        // overwritten.
        newMap.put("OS", "android");
        newMap.put("appVersion", DeviceUtils.getVersionName(context));
        newMap.put("brand", Build.BRAND);
        newMap.put("model", Build.MODEL);

        newMap.put("oaid", ConstantValues.OAID);

        // deviceToken here and tuid below are added only after the policy flag is set.
        if (afterPolicy) {
            newMap.put("deviceToken", DeviceUtils.getAndroidId(context));
        }
        newMap.put("packeageName", context.getPackageName());
        newMap.put("pageNo", pageTag + "");
        newMap.put("eventNo", buttonTag + "");
        newMap.put("networkStatus", getNetStatus(context));
        newMap.put("userid", userId);
        if (afterPolicy) {
            newMap.put("tuid", InnoMain.loadTuid(context));
        }
        Logger.d("EventPoint", "UserId: " + userId);

        // The event id is pageTag_buttonTag and the label is buttonTag: page 12, button 3 sends
        // "12_3" and "3".
        switch (type) {
            case CUSTOMER:
                InnoCommon.customEvent(pageTag + "_" + buttonTag, buttonTag + "", newMap);
                break;
            case CLOSE:
                InnoCommon.closeEvent(pageTag + "_" + buttonTag, buttonTag + "", newMap);
                break;
            case CLICK:
                InnoCommon.clickEvent(pageTag + "_" + buttonTag, buttonTag + "", newMap);
                break;
            case SHOW:
                InnoCommon.showEvent(pageTag + "_" + buttonTag, buttonTag + "", newMap);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the map straight to the SDK, on the caller's thread and without the fields
     * doCountCommit adds.
     */
    public static void countAd(Map<String, String> map) {
        InnoCommon.adver(map);
    }

    /**
     * Returns -1 when the context is null or no network is available.
     */
    private static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }
    /**
     * Anything but Wi-Fi, including the -1 for no network, is reported as mobile.
     */
    private static String getNetStatus(Context context) {
        int type = getConnectedType(context);
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "mobile";
        }
    }

    public static void countPageOnStart(String pageName) {
    }

    public static void countPageOnEnd(String pageName) {
    }

    public static void countOnResume(Context context, boolean isSpeedcard) {

    }

    public static void countOnPause(Context context, boolean isSpeedcard) {
    }

    public static void onKillProcess(Context context) {
    }

    /**
     * Chooses which InnoCommon event method doCountCommit calls.
     */
    public enum UploadType {
        CUSTOMER,
        CLOSE,
        CLICK,
        SHOW
    }
}
