/*
 * Sends ad tracking reports by requesting each URL in a supplied list, with one override per ad
 * event: video loaded, download, show, click and rewarded-video close. Every method follows the
 * same path. It checks the list with the inherited isNotNull, hands a loop to the executor from
 * ThreadManager.getThreadPollProxy(), and calls an ApiTools report method once per URL. Each call
 * gets a listener that only writes a log line. No state is shared between calls and nothing is
 * returned, so callers see success or failure only in the log.
 */
package com.brinotia.jb.adsdkx.report

import android.content.Context
import com.brinotia.jb.adsdkx.AdLog
import com.brinotia.jb.adsdkx.ThreadManager
import com.brinotia.jb.adsdkx.api.ApiTools
import com.brinotia.jb.adsdkx.api.OnNetDataListener
import com.brinotia.jb.adsdkx.bean.BaseResponse
import com.lzy.okgo.model.HttpParams

/**
 * Each override requests the given URLs directly and never reads reportHost; a failure reported
 * through onFail only logs and does not stop the loop.
 */
class YdaoAdActionReport : AdActionUpReport() {
    override fun showAdVideoLoadedUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            // The loop runs inside the executor task, so this method returns before any request is
            // made; a list of three URLs yields three report calls and three log lines.
            ThreadManager.getThreadPollProxy().execute(Runnable {
                // The !! depends on the isNotNull check above having excluded a null list.
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(
                        context, url,
                        object : OnNetDataListener.OnGetNetDataListener<Any> {
                            // Only the status is logged, and it may be null; msg and response are
                            // discarded.
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告视频展现上报失败[$status]")
                            }

                            override fun onSuccess(response: Any) {
                                AdLog.i("广告视频展现上报成功")
                            }

                            // Returning params unchanged adds nothing to the request parameters.
                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }
                        })
                }
            })
        }
    }

    /**
     * 下载地址上报，直接请求上报
     */
    override fun onDownLoadActionUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        // The check runs on this alias, but the loop below iterates upReports; both refer to the
        // same list.
        val ydaoAdDownLoadReportList: List<String>? = upReports
        if (isNotNull(ydaoAdDownLoadReportList)) {
            ThreadManager.getThreadPollProxy().execute(Runnable {
                for (url in upReports!!) {
                    // Unlike the other events, download reports go through reportAdDataAction with
                    // BaseResponse as the expected response type rather than the string-callback
                    // variant.
                    ApiTools.reportAdDataAction(
                        context,
                        url, BaseResponse::class.java,
                        object : OnNetDataListener.OnGetNetDataListener<Any> {
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告下载上报失败[$status]")
                            }

                            override fun onSuccess(response: Any) {
                                AdLog.i("广告下载上报成功")
                            }

                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }
                        })
                }
            })
        }
    }

    /**
     * Show reports use the same string-callback request and logging as the video-loaded report and
     * differ only in the log text.
     */
    override fun showAdActionUpReport(context: Context, @Suppress("UNUSED_PARAMETER")reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute(Runnable {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(
                        context, url,
                        object : OnNetDataListener.OnGetNetDataListener<Any> {
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告展现上报失败[$status]")
                            }

                            override fun onSuccess(response: Any) {
                                AdLog.i("广告展现上报成功")
                            }

                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }
                        })
                }
            })
        }
    }

    /**
     * Click reports follow the same flow, one request per URL with the result only logged.
     */
    override fun onClickAdActionUpReport(context: Context, @Suppress("UNUSED_PARAMETER")reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute(Runnable {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(
                        context,
                        url, object : OnNetDataListener.OnGetNetDataListener<Any> {
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告点击上报失败[$status]")
                            }

                            override fun onSuccess(response: Any) {
                                AdLog.i("广告点击上报成功")
                            }

                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }
                        })
                }
            })
        }
    }

    /**
     * The close report requests the URLs with the same flow as the show and click reports.
     */
    override fun onCloseAdVideoActionUpReport(context: Context, @Suppress("UNUSED_PARAMETER")reportHost: String?, upReports: List<String>?, videoDuration: String) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute(Runnable {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(
                        context, url,
                        object : OnNetDataListener.OnGetNetDataListener<Any> {
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告激励视频关闭上报失败[$status]")
                            }

                            override fun onSuccess(response: Any) {
                                AdLog.i("广告激励视频关闭上报成功")
                            }

                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }
                        })
                }
            })
        }
    }
}
