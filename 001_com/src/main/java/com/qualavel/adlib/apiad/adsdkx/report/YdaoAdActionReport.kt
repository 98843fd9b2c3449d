/*
 * Sends ad event tracking requests. Given a non-empty list of report URLs, each method queues one
 * task on the shared thread pool, and that task requests every URL through ApiTools in list order.
 * Each request gets its own listener that only writes a log line, so the caller learns nothing of
 * the outcome and failed requests are not retried. The five methods differ only in the event they
 * cover and the text they log.
 */
package com.qualavel.adlib.apiad.adsdkx.report

import android.content.Context
import com.lzy.okgo.model.HttpParams
import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.adsdkx.ThreadManager
import com.qualavel.adlib.apiad.adsdkx.api.ApiTools
import com.qualavel.adlib.apiad.adsdkx.api.OnNetDataListener.OnGetNetDataListener

class YdaoAdActionReport : AdActionUpReport() {
    /**
     * Returns at once. For a list of two URLs it queues one task that makes two requests and logs
     * two results.
     */
    override fun showAdVideoLoadedUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            // The list is read later on the pool thread, so the caller must not change it after
            // this call.
            ThreadManager.getThreadPollProxy().execute {
                // The !! cannot fail here because isNotNull has already rejected a null list.
                for (url in upReports!!) {
                    // Each entry is passed to ApiTools as the URL to request. Because onFail only
                    // logs, nothing stops the loop from requesting the remaining URLs.
                    ApiTools.reportAdDataActionStringCallBack(context, url,
                        object: OnGetNetDataListener<Any> {
                            // Logs only the status, which prints as null when absent. msg and
                            // response are dropped, and the URL is not tried again.
                            override fun onFail(status: Int?, msg: String?, response: Any?) {
                                AdLog.i("广告视频展现上报失败[$status]")
                            }

                            // The response body is ignored, and success only produces a log line.
                            override fun onSuccess(response: Any) {
                                AdLog.i("广告视频展现上报成功")
                            }

                            // Hands back the params it receives unchanged, so these reports add no
                            // request parameters of their own.
                            override fun onParams(params: HttpParams): HttpParams {
                                return params
                            }

                        })
                }
            }
        }
    }

    /**
     * Same flow as the video-loaded report, applied to the download event's URLs.
     */
    override fun onDownLoadActionUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(context, url,
                        object: OnGetNetDataListener<Any> {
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
            }
        }
    }

    /**
     * Same flow for ad impression URLs. A null or empty list sends nothing and logs nothing.
     */
    override fun showAdActionUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(context, url, object : OnGetNetDataListener<Any> {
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
            }
        }
    }

    /**
     * Same flow for click URLs. A URL listed twice is requested twice.
     */
    override fun onClickAdActionUpReport(context: Context, reportHost: String?, upReports: List<String>?) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(context, url, object: OnGetNetDataListener<Any> {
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
            }
        }
    }

    /**
     * Same flow for the reward video close event, with each listed URL requested as it stands.
     */
    override fun onCloseAdVideoActionUpReport(
        context: Context, reportHost: String?,
        upReports: List<String>?,
        videoDuration:String
    ) {
        if (isNotNull(upReports)) {
            ThreadManager.getThreadPollProxy().execute {
                for (url in upReports!!) {
                    ApiTools.reportAdDataActionStringCallBack(context, url, object : OnGetNetDataListener<Any> {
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
            }
        }
    }
}
