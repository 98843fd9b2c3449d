/*
 * Assembles the GET query of a ZhangYu ad request from a slot and live device state.
 * getDevilFishParameter writes the slot fields, then calls the three info builders and serializes
 * each with Gson. Every text value passes through encode before it is appended. The builders read
 * system services at call time, so each request carries the current network and SIM state. A
 * failure while reading network info leaves the fields set so far in place rather than failing the
 * request.
 */
package com.qualavel.adlib.apiad.adsdkx.config.zhangyu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.AppInfoBean;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.DeviceInfoBean;
import com.qualavel.adlib.apiad.adsdkx.bean.zhangyu.NetWorkInfoBean;
import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query string of a ZhangYu (DevilFish) ad request: the slot, then the app, device and
 * network info as URL-encoded JSON. The result is appended to DevilFishConstant.DEVILFISH_AD_URL.
 */
public class DevilFishParametersController {

    /**
     * The slot must not be null; its fields are read directly.
     */
    public static String getDevilFishParameter(AdParameterSlot adParameterSlot) {
        Context context = BaseApp.getContext();
        // A new Gson per call; by default it leaves out fields whose value is null.
        Gson gson = new Gson();
        StringBuilder parameters = new StringBuilder();
        // The place id and app code are URL-encoded; the type, width and height are numbers and go
        // in as they are.
        parameters.append("id=").append(encode(adParameterSlot.adPlaceId))
                .append("&app_id=").append(encode(adParameterSlot.dspAppCode))
                .append("&ad_type=").append(adParameterSlot.adType)
                .append("&w=").append(adParameterSlot.adWidth)
                .append("&h=").append(adParameterSlot.adHeight)
                .append("&app=").append(encode(gson.toJson(getAppInfo(context))))
                .append("&device=").append(encode(gson.toJson(getDeviceInfo(context))))
                .append("&network=").append(encode(gson.toJson(getNetWorkInfo(context))));
        return parameters.toString();
    }

    private static AppInfoBean getAppInfo(Context context) {
        AppInfoBean appInfo = new AppInfoBean();
        appInfo.package_name = context.getPackageName();
        appInfo.version = DeviceUtils.getVersionName(context);
        try {
            // Reading the label can fail, for example with a missing package manager entry; the
            // name then goes out empty rather than failing the request.
            appInfo.name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            appInfo.name = "";
        }
        return appInfo;
    }

    private static DeviceInfoBean getDeviceInfo(Context context) {
        DeviceInfoBean device = new DeviceInfoBean();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        device.os = "android";
        device.os_version = Build.VERSION.RELEASE;
        device.rom_version = Build.DISPLAY;
        // Build.TIME is in milliseconds since the epoch, sent as text.
        device.sys_compiling_time = String.valueOf(Build.TIME);
        device.model = Build.MODEL;
        device.vendor = Build.MANUFACTURER;
        device.imei = DeviceUtils.getDeviceId(context);
        device.aid = DeviceUtils.getAndroidId(context);
        // The OAID is whatever has been stored in ConstantValues by the time of the call.
        device.oaid = ConstantValues.OAID;
        // http.agent is the VM's agent, not the WebView's; when it is null, Gson leaves ua out.
        device.ua = System.getProperty("http.agent");
        // Raw pixel size of the display that the resources report, not dp.
        device.width = metrics.widthPixels;
        device.height = metrics.heightPixels;
        return device;
    }

    /**
     * type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular. operator: 0 unknown, 1 China Mobile,
     * 2 China Unicom, 3 China Telecom (from the SIM's MCC+MNC).
     */
    private static NetWorkInfoBean getNetWorkInfo(Context context) {
        NetWorkInfoBean netWorkInfo = new NetWorkInfoBean();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network and a known but unconnected one both give 0.
            if (info == null || !info.isConnected()) {
                netWorkInfo.type = 0;
            } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netWorkInfo.type = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkInfo.type = 2;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netWorkInfo.type = 3;
            }
            // The operator is read even when offline, since it comes from the SIM and not from the
            // connection.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            netWorkInfo.operator = getOperator(operator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netWorkInfo;
    }

    /**
     * A SIM that reports "46011" gives 3; a null or unlisted code gives 0.
     */
    private static int getOperator(String simOperator) {
        if (simOperator == null) {
            return 0;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Null becomes "" so the parameter is still sent, with no value.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns spaces into "+", so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
