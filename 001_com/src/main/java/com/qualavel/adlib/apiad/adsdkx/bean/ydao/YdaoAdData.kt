package com.qualavel.adlib.apiad.adsdkx.bean.ydao

import com.qualavel.adlib.apiad.adsdkx.bean.BaseResponse
import java.io.Serializable

/**
 * Inherits code from BaseResponse. Serializable, so fields hold only strings, numbers and
 * lists.
 */
open class YdaoAdData : BaseResponse(), Serializable {

    /**样式  模版 or 自渲染*/
    var styleName: String? = null

    ///物料封面地址
    var mainimage: String? = null

    /**创意标题*/
    var title: String? = null

    ///打开应用市场的中间页
    var deeplink: String? = null

    //消息标识ID
    var creativeid: Long = 0

    ///图标
    var iconimage: String? = null

    /**文本内容*/
    var text: String? = null

    ///点击链接
    var clk: String? = null

    var clktrackers: List<String>? = null
    var dptrackers: List<String>? = null
    var appName: String? = null
    var packageName: String? = null
    var imptracker: List<String>? = null
    /**
     * Nullable, so an unset type stays distinct from 0.
     */
    var ydAdType: Int? = null
}
