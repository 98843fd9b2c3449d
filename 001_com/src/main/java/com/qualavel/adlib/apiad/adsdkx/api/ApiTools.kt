package com.qualavel.adlib.apiad.adsdkx.api

import android.content.Context
import android.webkit.WebSettings

import com.google.gson.Gson
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode
import com.qualavel.adlib.apiad.adsdkx.bean.BaseResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import common.support.utils.Logger

/**
 * HTTP calls of the API ad channels: ad requests parsed into a BaseResponse subtype, and tracking
 * reports whose body is ignored.
 */
object ApiTools {
    private const val TAG = "ApiTools"

    @JvmStatic
    fun <T> requestAd(context: Context, url: String, cls: Class<T>, listener: OnNetDataListener.OnGetNetDataListener<Any>) {
        // The listener gets a fresh, empty HttpParams, and whatever it returns is sent as URL
        // query parameters.
        val params = listener.onParams(HttpParams())
        OkGo.get<T>(url)
                .tag(context)
                .headers("User-Agent", getDefaultUserAgent(context))
                .params(params)
                .execute(object : JsonCallback<T>(cls) {
                    override fun onSuccess(response: Response<T>?) {
                        if (response != null) {
                            handleResponse(response.body(), listener)
                        } else {
                            listener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告请求失败", null)
                        }
                    }

                    override fun onError(response: Response<T>) {
                        handleResponse(response.body(), listener)
                    }
                })
    }

    /**
     * StringCallback skips JSON parsing, so any successful response reports the literal "success".
     * Any error reports ADVIDEO_UPREPORT_FAIL.
     */
    @JvmStatic
    fun reportAdDataActionStringCallBack(context: Context, url: String, listener: OnNetDataListener.OnGetNetDataListener<Any>?) {
        val params = listener?.onParams(HttpParams()) ?: HttpParams()
        OkGo.get<String>(url)
                .tag(context)
                .headers("User-Agent", getDefaultUserAgent(context))
                .params(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        listener?.onSuccess("success")
                    }

                    override fun onError(response: Response<String>?) {
                        listener?.onFail(AdVideoErrorCode.ADVIDEO_UPREPORT_FAIL, "广告上报失败", null)
                    }
                })
    }

    /**
     * A null body reports ADVIDEO_RESPONSE_NULL, and a non-null body must be a BaseResponse. Only
     * code 0 counts as success; any other code is passed to onFail unchanged as the status.
     */
    private fun <T> handleResponse(response: T?, onNetDataListener: OnNetDataListener.OnGetNetDataListener<Any>) {
        if (response != null) {
            val baseResponse = response as BaseResponse
            Logger.i(TAG, "返回数据：" + jsonFromObject(baseResponse))
            if (baseResponse.code == 0) {
                onNetDataListener.onSuccess(baseResponse)
            } else {
                onNetDataListener.onFail(baseResponse.code, "广告请求出错", null)
            }
        } else {
            onNetDataListener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告服务出错", null)
        }
    }

    private fun getDefaultUserAgent(context: Context): String {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            System.getProperty("http.agent") ?: ""
        }
    }

    /**
     * Used only for logging. A serialization failure yields "" instead of throwing.
     */
    private fun jsonFromObject(`object`: Any): String {
        return try {
            Gson().toJson(`object`)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
