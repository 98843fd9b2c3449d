/*
 * Serializable tracking URL lists for mute, unmute and close events, plus per-checkpoint progress
 * entries; any of these may be null.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.ydao

import java.io.Serializable

class YdaoPlayTrack : Serializable {
    /**静音上报链接列表*/
    var mute: ArrayList<String>? = null

    /**反静音上报链接列表*/
    var unmute: ArrayList<String>? = null

    /*关闭上报*/
    var videoclose: ArrayList<String>? = null

    /**进度上报链接列表*/
    var playpercentage: ArrayList<YdaoPlayPercentage>? = null
}
