/*
 * Builds the signed query string for an ad request: parametersController joins slot, app, device
 * and network values as key=value pairs, signs that text, and appends s and ydet=2. Two private
 * helpers turn NetworkUtils.getNetworkType() into the ct and dct codes.
 */
package com.brinotia.jb.adsdkx.config.ydao

import android.util.Base64
import java.net.URLEncoder

import com.brinotia.jb.adsdkx.config.AdParameterSlot
import com.brinotia.jb.adsdkx.uitls.AppUtils
import com.brinotia.jb.adsdkx.uitls.EncryptUtils
import com.brinotia.jb.adsdkx.uitls.NetworkUtils

object YdaoParametersController {


    fun parametersController(adParameterSlot: AdParameterSlot):String{

        // 拼接 key=value 参数，再将其 Base64 编码后反转作为签名 s
        val adParameters = StringBuilder()

        adParameters.append("id=")
                .append(adParameterSlot.adPlaceId)
                .append("&av=").append(AppUtils.appVersionName)
                .append("&ct=").append(netConnectType())
                .append("&dct=").append(netSubConnectType())
                .append("&udid=").append(AppUtils.androidID.toUpperCase())
                .append("&auidmd5=").append(EncryptUtils.encryptMD5ToString(AppUtils.androidID.toUpperCase()).toUpperCase())
                .append("&imei=").append(AppUtils.deviceImei)
                .append("&imeimd5=").append(EncryptUtils.encryptMD5ToString(AppUtils.deviceImei).toUpperCase())
                .append("&wifi=").append(NetworkUtils.getWifiInfo())
        val str = adParameters.toString()
        // Kotlin's toByteArray uses UTF-8 by default, so s covers the UTF-8 bytes of str.
        val base64Data = str.toByteArray()
        // Base64.NO_WRAP keeps the encoding on one line. The signature s is this encoding of the exact str sent, with
        // its characters reversed, then URL-encoded for the query.
        val encoded = Base64.encodeToString(base64Data, Base64.NO_WRAP)

        // The leading ? lets callers append this straight to a URL; ydet=2 comes after s, so it is
        // outside the signed text.
        return "?$str&s=${URLEncoder.encode(encoded.reversed(), "UTF-8")}&ydet=2"
    }
    /**
     * 获取连接类型 0：未知，1：以太网，2：wifi，3：其他
     */
    private fun netConnectType(): Int {
        // For ct, mobile types such as 4G fall to else and give 3; their generation is reported in
        // dct instead.
        return when(NetworkUtils.getNetworkType()){
            NetworkUtils.NetworkType.NETWORK_WIFI->2
            NetworkUtils.NetworkType.NETWORK_ETHERNET->1
            NetworkUtils.NetworkType.NETWORK_UNKNOWN->0
            else -> 3
        }
    }

    /**
     * 移动网络类型
     */
    private  fun netSubConnectType(): Int {
        // For dct, 2G, 3G and 4G give 11, 12 and 13, while Wi-Fi, Ethernet, unknown or any other
        // type gives 0.
        return when(NetworkUtils.getNetworkType()){
            NetworkUtils.NetworkType.NETWORK_2G->11
            NetworkUtils.NetworkType.NETWORK_3G->12
            NetworkUtils.NetworkType.NETWORK_4G->13
            else -> 0
        }

    }
}
