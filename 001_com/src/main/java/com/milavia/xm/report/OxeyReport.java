package com.milavia.xm.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.funshion.http.FSHttpParams;
import com.funshion.video.report.FSReporter;
import com.funshion.video.util.AESCrypt;
import com.funshion.video.util.FSCompleteDeviceInfo;

/**
 * Builds one IR report of device, build, SIM and app fields. Each value is URL-encoded, and a
 * missing value is sent as "-".
 */
public class OxeyReport {

    public static void reportIRParamsToFunshionServer(Context context) {
        // Fields preset to "-" are filled only from SIM info. They keep "-" if getSIMInfo throws
        // or returns null.
        String imei_id = "-", mac_id, android_id, B_BOARD, B_BRAND, B_CPU_ABI, B_DEVICE, B_DISPLAY, B_FINGERPRINT,
                B_HOST, B_ID, B_MANUFACTURER, B_MODEL, B_PRODUCT, B_TAGS, B_TIME, B_TYPE, B_USER,
                imei = "-", appid, appver, network, carrier = "-", country = "-", city, timezone,
                os_name, os_ver, sdk_ver, channel, dd, lac_cid = "-", page_name, imsi = "-"
                ;
        FSHttpParams params = FSHttpParams.newParams();
        try {
            FSCompleteDeviceInfo.SIMInfo simInfo = FSCompleteDeviceInfo.getSIMInfo(context);
            if (simInfo != null) {
                imei = simInfo.imei;
                // Joins LAC and CID with an underscore. For example, LAC 12 and CID 34 give
                // "12_34".
                lac_cid = simInfo.LAC + "_" + simInfo.CID;
                carrier = simInfo.MNC;
                country = simInfo.MCC;
                imsi = simInfo.imsi;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // imei_id becomes "jm_" plus the encrypted SIM imei. It stays "-" if the SIM gave no imei
        // or if encryption throws.
        if (!TextUtils.isEmpty(imei)) {
            try {
                imei_id = "jm_" + AESCrypt.encrypt(imei, "YOUR_AES_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        android_id = FSCompleteDeviceInfo.getAndroidID(context);
        mac_id = FSCompleteDeviceInfo.getMacAddressNoFormat(context);
        B_BOARD = FSCompleteDeviceInfo.getBuildBOARD(context);
        B_BRAND = FSCompleteDeviceInfo.getBuildBRAND(context);
        B_CPU_ABI = FSCompleteDeviceInfo.getBuildCPUABI(context);
        B_DEVICE = FSCompleteDeviceInfo.getBuildDEVICE(context);
        B_DISPLAY = FSCompleteDeviceInfo.getBuildDISPLAY(context);
        B_FINGERPRINT = FSCompleteDeviceInfo.getBuildFINGERPRINT(context);
        B_HOST = FSCompleteDeviceInfo.getBuildHOST(context);
        B_ID = FSCompleteDeviceInfo.getBuildID(context);
        B_MANUFACTURER = FSCompleteDeviceInfo.getBuildMANUFACTURER(context);
        B_MODEL = FSCompleteDeviceInfo.getBuildMODEL(context);
        B_PRODUCT = FSCompleteDeviceInfo.getBuildPRODUCT(context);
        B_TAGS = FSCompleteDeviceInfo.getBuildTAGS(context);
        B_TIME = "" + FSCompleteDeviceInfo.getBuildTIME(context);
        B_TYPE = FSCompleteDeviceInfo.getBuildTYPE(context);
        B_USER = FSCompleteDeviceInfo.getBuildUSER(context);
        // imei is overwritten only after imei_id is derived. So "imei_id" carries the encrypted
        // SIM value and "imei" carries getFUUID. Reordering these lines would change both.
        imei = FSCompleteDeviceInfo.getFUUID();
        appid = FSCompleteDeviceInfo.getPackageName(context);
        appver = FSCompleteDeviceInfo.getAppVersionName(context);
        network = FSCompleteDeviceInfo.getNetworkType(context);
        // The value sent as "city" comes from getResoluton.
        city = FSCompleteDeviceInfo.getResoluton(context);
        timezone = "" + FSCompleteDeviceInfo.getTimeZoneOffset(context);
        os_name = FSCompleteDeviceInfo.getOSName();
        os_ver = FSCompleteDeviceInfo.getOSVersion();
        sdk_ver = FSCompleteDeviceInfo.getIRSDKVersion();
        channel = FSCompleteDeviceInfo.getChannel(context);
        // The current date as eight digits, in yyyyMMdd form.
        dd = FSCompleteDeviceInfo.getDate("yyyyMMdd");
        page_name = FSCompleteDeviceInfo.getRunningActivityName(context);
        params.put("android_id", encode(android_id))
                .put("imei_id", encode(imei_id))
                .put("mac_id", encode(mac_id))
                .put("B_BOARD", encode(B_BOARD))
                .put("B_BRAND", encode(B_BRAND))
                .put("B_CPU_ABI", encode(B_CPU_ABI))
                .put("B_DEVICE", encode(B_DEVICE))
                .put("B_DISPLAY", encode(B_DISPLAY))
                .put("B_FINGERPRINT", encode(B_FINGERPRINT))
                .put("B_HOST", encode(B_HOST))
                .put("B_ID", encode(B_ID))
                .put("B_MANUFACTURER", encode(B_MANUFACTURER))
                .put("B_MODEL", encode(B_MODEL))
                .put("B_PRODUCT", encode(B_PRODUCT))
                .put("B_TAGS", encode(B_TAGS))
                .put("B_TIME", encode(B_TIME))
                .put("B_TYPE", encode(B_TYPE))
                .put("B_USER", encode(B_USER))
                .put("imei", encode(imei))
                .put("appid", encode(appid))
                .put("appver", encode(appver))
                .put("network", encode(network))
                .put("carrier", encode(carrier))
                .put("country", encode(country))
                .put("city", encode(city))
                .put("timezone", encode(timezone))
                .put("os_name", encode(os_name))
                .put("os_ver", encode(os_ver))
                .put("sdk_ver", encode(sdk_ver))
                .put("channel", encode(channel))
                .put("dd", encode(dd))
                .put("lac_cid", encode(lac_cid))
                .put("page_name", encode(page_name))
                .put("imsi", encode(imsi));
        FSReporter.getInstance().reportWithoutCommonValue(FSReporter.Type.IR, params);
    }

    /**
     * Null or empty input becomes "-", which Uri.encode leaves unchanged. The second argument of
     * Uri.encode lists characters kept unescaped. Letters, digits and '-' are never escaped
     * anyway, so the result equals Uri.encode(str).
     */
    public static String encode(String str){
        try{
            if(TextUtils.isEmpty(str)){
                return Uri.encode("-");
            }else{
                return Uri.encode(str,"UTF-8");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when encoding throws. It returns the raw input, which may be null.
        return str;
    }

}
