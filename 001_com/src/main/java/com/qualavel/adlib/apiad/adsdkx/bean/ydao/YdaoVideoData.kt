/*
 * Adds video fields to the shared ad bean: media url, size and dimensions, end-card HTML,
 * call-to-action text, and many tracker URL lists.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.ydao

class YdaoVideoData : YdaoAdData() {
    // 点击后直接调用apk的链接列表
    var invokeTrackers: ArrayList<String>? = null
    var endcardhtml: String? = null

    ///cta
    var ctaText: String? = null
    var ctatrackers: ArrayList<String>? = null
    var callbacktrackers: ArrayList<String>? = null
    var videoduration: String? = null
    var videoheight: Int? = null
    var videowidth: Int? = null
    var adCat: String? = null
    var videourl: String? = null
    var videosize: Long = 0
    var error: ArrayList<String>? = null
    /**
     * Nests the mute, unmute, close and progress trackers; null when absent.
     */
    var playtrackers: YdaoPlayTrack? = null

    var ydBid: String? = null

    // 下载类型广告的下载 上报链接
    var apkDownloadTrackers: ArrayList<String>? = null
    var showConfirmDialog: String? = null

    /** 是否需要使用预加载接口 */
    var prefetch = false
    var videoloaded: ArrayList<String>? = null
}
