package com.brinotia.jb.adsdkx.report

import android.content.Context

/**
 * 广告事件上报类功能：
 */
abstract class AdActionUpReport{


    /**
     * @param context        Context
     * @param reportHost     本次广告的上报域名，用配置接口返回的地址；如果没有config，就用广告返回的地址
     * @param upReports      加载上报列表
     */
    abstract fun showAdVideoLoadedUpReport(context: Context, reportHost: String?, upReports:List<String>?)

    /**
     * @param context        Context
     * @param reportHost     本次广告的上报域名，用配置接口返回的地址；如果没有config，就用广告返回的地址
     * @param upReports      show上报列表
     */
    abstract fun showAdActionUpReport(context: Context, reportHost: String?, upReports:List<String>?)


    /**
     * @param context        Context
     * @param reportHost     本次广告的上报域名，用配置接口返回的地址；如果没有config，就用广告返回的地址
     * @param upReports      点击上报列表
     */
    abstract fun onClickAdActionUpReport(context: Context, reportHost: String?, upReports:List<String>?)


    /**
     * @param context        Context
     * @param reportHost     本次广告的上报域名，用配置接口返回的地址；如果没有config，就用广告返回的地址
     * @param upReports      视频关闭上报列表
     * @param videoDuration  关闭时候视频进度
     */
    abstract fun onCloseAdVideoActionUpReport(context: Context, reportHost: String?, upReports:List<String>?
                                              ,videoDuration:String)


    /**
     * @param context        Context
     * @param reportHost     本次广告的上报域名，用配置接口返回的地址；如果没有config，就用广告返回的地址
     * @param upReports      下载上报列表
     */
    abstract fun onDownLoadActionUpReport(context: Context, reportHost: String?, upReports:List<String>?)



    /**
     * 验证不为空
     *
     * @param upReports 上报列表
     * @return true 不为空，false为空
     */
    fun isNotNull(upReports: List<Any>?):Boolean{
        // Null and empty both mean there is nothing to report. A list whose entries are blank
        // strings still passes.
        return upReports != null && upReports.isNotEmpty()
    }
}
