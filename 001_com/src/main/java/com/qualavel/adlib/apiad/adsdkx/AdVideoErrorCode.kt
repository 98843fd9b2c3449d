/*
 * Holds the integer status codes that ad request listeners receive in onFail: -10000 for an empty
 * server reply, the 50000 range for video and request setup failures, and 60000 for reporting
 * failures.
 */
package com.qualavel.adlib.apiad.adsdkx

object AdVideoErrorCode {
    /**
     * 服务器返回值为null
     */
    @JvmField
    var ADVIDEO_RESPONSE_NULL = -10000

    /**
     * 缓存视频失败
     */
    @JvmField
    var ADVIDEO_CACHE_FAIL = 50000
    /**
     * 视频地址不可用
     */
    @JvmField
    var ADVIDEO_URL_INVALID = 50001
    /**
     * SDK未初始化
     */
    @JvmField
    var ADVIDEO_SDK_NOINIT = 50002
    /**
     * 请求广告PID为null
     */
    @JvmField
    var ADVIDEO_ADPLACE_ID = 50003
    /**
     * 联网请求数据,广告联盟不存在
     */
    @JvmField
    var ADVIDEO_ADCHANNEL_NOEXIST = 50004
    /**
     * 联网请求数据,广告位置不存在,广告没有配置类型
     */
    @JvmField
    var ADVIDEO_ADTYPE_NOEXIST = 50005
    /**
     * 广告->上报出错
     */
    @JvmField
    var ADVIDEO_UPREPORT_FAIL = 60000
}
