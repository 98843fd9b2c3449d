/*
 * Builds the query string for an ad request from a slot's place id, the app version, the network
 * type and device identifiers. parametersController first assembles the plain key-value text. It
 * then appends a Base64 form of that same text, reversed and URL-encoded, as s, followed by a
 * fixed ydet marker. The two private helpers map the current network type to the numeric codes the
 * query carries.
 */
package com.qualavel.adlib.apiad.adsdkx.config.ydao

import android.util.Base64
import java.net.URLEncoder

import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot
import com.qualavel.adlib.apiad.adsdkx.uitls.AppUtils
import com.qualavel.adlib.apiad.adsdkx.uitls.EncryptUtils
import com.qualavel.adlib.apiad.adsdkx.uitls.NetworkUtils

object YdaoParametersController {
    /**
     * 拼接有道广告请求参数，s 为参数串 Base64 编码后再反转的结果
     */
    fun parametersController(adParameterSlot : AdParameterSlot) : String{
        val parameters = StringBuilder()
        // Android ID and IMEI are each sent twice: raw, and as an uppercase MD5 hex digest. The
        // Android ID is uppercased before hashing. Values are appended without URL encoding.
        parameters.append("id=").append(adParameterSlot.adPlaceId).append("&av=")
                .append(AppUtils.getAppVersionName()).append("&ct=").append(netConnectType())
                .append("&dct=").append(netSubConnectType()).append("&udid=")
                .append(AppUtils.getAndroidID().uppercase()).append("&auidmd5=").append(EncryptUtils.encryptMD5ToString(AppUtils.getAndroidID().uppercase()).uppercase())
                .append("&imei=").append(AppUtils.getDeviceImei()).append("&imeimd5=").append(EncryptUtils.encryptMD5ToString(AppUtils.getDeviceImei()).uppercase())
                .append("&wifi=").append(NetworkUtils.getWifiInfo())
        val kk = parameters.toString().toByteArray()
        val enc = Base64.encodeToString(kk, Base64.NO_WRAP)
        val det = "&ydet=2"
        // Reversal is per character over the whole encoded text; e.g. "YWJj"
        // becomes "jJWY". The result is URL-encoded for the query.
        var encText = enc.reversed()
        // The result starts with ?, holds the plain parameters before &s=, and ends with &ydet=2.
        val sb = StringBuilder("?")
        return sb.append(parameters).append("&s=").append(URLEncoder.encode(encText, "UTF-8")).append(det).toString()
    }

    /**
     * 网络类型：0 未知，1 以太网，2 WIFI，3 蜂窝网络
     */
    private fun netConnectType(): Int {
        return when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
                1
            }
            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                2
            }
            NetworkUtils.NetworkType.NETWORK_UNKNOWN -> {
                0
            }
            else -> {
                // Any type not matched above, such as 2G, 3G or 4G, maps to 3.
                3
            }
        }
    }

    /**
     * 蜂窝网络子类型：2G 为 11，3G 为 12，4G 为 13，其它为 0
     */
    private fun netSubConnectType(): Int {
        return when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_2G -> {
                11
            }
            NetworkUtils.NetworkType.NETWORK_3G -> {
                12
            }
            NetworkUtils.NetworkType.NETWORK_4G -> {
                13
            }
            else -> {
                // Wifi, ethernet and unknown give 0 here. So a 4G connection yields ct=3 and
                // dct=13, while wifi yields ct=2 and dct=0.
                0
            }
        }
    }

}
