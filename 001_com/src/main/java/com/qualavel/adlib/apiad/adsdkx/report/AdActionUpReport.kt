/*
 * Defines the contract for sending ad event reports: one abstract method per event, each given a
 * context, a host and a list of report URLs.
 */
package com.qualavel.adlib.apiad.adsdkx.report

import android.content.Context

/**
 * 上报行为规范
 *
 */
abstract class AdActionUpReport {
    //视频加载展示成功上报
    abstract fun showAdVideoLoadedUpReport(context: Context, reportHost: String?, upReports: List<String>?)

    //下载上报
    abstract fun onDownLoadActionUpReport(context: Context, reportHost: String?, upReports: List<String>?)

    //展现上报
    abstract fun showAdActionUpReport(context: Context, reportHost: String?, upReports: List<String>?)

    //点击上报
    abstract fun onClickAdActionUpReport(context: Context, reportHost: String?, upReports: List<String>?)

    //激励视频关闭上报
    abstract fun onCloseAdVideoActionUpReport(context: Context, reportHost: String?, upReports: List<String>?, videoDuration:String)

    /**
     * True only for a non-null list with at least one element, so implementations can skip all
     * work for null or empty lists.
     */
    fun isNotNull(upReports: List<Any?>?): Boolean {
        return null != upReports && upReports.isNotEmpty()
    }
}
