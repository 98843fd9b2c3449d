/*
 * A serializable playback checkpoint paired with the report URLs for that point.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.ydao

import java.io.Serializable

class YdaoPlayPercentage : Serializable {
    /**播放进度点*/
    var checkpoint = 0.0

    /**上报链接列表*/
    var urls: ArrayList<String>? = null
}
