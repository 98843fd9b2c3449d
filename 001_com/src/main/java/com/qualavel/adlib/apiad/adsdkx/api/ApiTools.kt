/*
 * Sends ad requests and ad event reports over HTTP with OkGo and routes each outcome to a listener
 * supplied by the caller. The listener both provides the request parameters (a JSON body for POST,
 * query parameters for GET) and receives the result. JsonCallback parses replies into the caller's
 * class. handleResponse then casts the result to BaseResponse, logs it as JSON and chooses
 * onSuccess or onFail by its code. Every request is tagged with the Context, and callbacks arrive
 * asynchronously after the request method has returned.
 */
package com.qualavel.adlib.apiad.adsdkx.api

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.adsdkx.AdVideoErrorCode
import com.qualavel.adlib.apiad.adsdkx.bean.BaseResponse
import com.qualavel.adlib.apiad.adsdkx.uitls.AppUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import java.io.StringWriter

internal object ApiTools {
    fun <T> requestAd(
            context: Context,
            url: String,
            cls: Class<T>, listener: OnNetDataListener.OnPostNetDataListener<Any>) {
        // onParams is called twice, here and again for the body, so it should return the same
        // string both times. An empty or null string fails at once with ADVIDEO_RESPONSE_NULL and
        // sends no request.
        if (TextUtils.isEmpty(listener.onParams())) {
            listener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告请求失败", null)
            return
        }
        // The JSON string goes out as a plain body with a JSON content type and the device's
        // default user agent, because multipart is turned off.
        OkGo.post<T>(url)
                .tag(context)
                .isMultipart(false)
                .headers("Content-Type", "application/json")
                .headers("User-Agent", AppUtils.getDefaultUserAgent(context))
                .upJson(listener.onParams())
                .execute(object : JsonCallback<T>(cls) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<T>?) {
                        if (response != null) {
                            handleResponse(response.body(), listener)
                        } else {
                            listener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告请求失败", null)
                        }
                    }

                    // A non-null parsed error body goes through the same code check
                    // as a success.
                    override fun onError(response: com.lzy.okgo.model.Response<T>) {
                        if (response.body() == null) {
                            listener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告请求失败", null)
                        } else {
                            handleResponse(response.body(), listener)
                        }
                    }
                })
    }

    /**
     * GET variant: the listener fills a fresh HttpParams that become query parameters. Unlike the
     * POST variant, onError passes even a null body to handleResponse, which then reports
     * ADVIDEO_RESPONSE_NULL.
     */
    @JvmStatic
    fun <T> requestAd(context: Context, url: String, cls: Class<T>, listener: OnNetDataListener.OnGetNetDataListener<Any>) {
        val params = listener.onParams(HttpParams())
        OkGo.get<T>(url)
                .tag(context)
                .headers("User-Agent", AppUtils.getDefaultUserAgent(context))
                .params(params)
                .execute(object : JsonCallback<T>(cls) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<T>?) {
                        if (response != null) {
                            handleResponse(response.body(), listener)
                        } else {
                            listener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告请求失败", null)
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<T>) {
                        handleResponse(response.body(), listener)
                    }
                })
    }

    /**
     * Sends a report and drops the outcome. The listener only supplies the parameters, a success
     * just logs the URL, and errors are ignored.
     */
    fun <T> reportAdDataAction(context: Context, url: String, cls: Class<T>, listener: OnNetDataListener.OnGetNetDataListener<Any>) {
        val params = listener.onParams(HttpParams())
        OkGo.get<T>(url)
                .tag(context)
                .headers("User-Agent", AppUtils.getDefaultUserAgent(context))
                .params(params)
                .execute(object : JsonCallback<T>(cls) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<T>?) {
                        AdLog.i("请求地址：" + url)
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<T>) {
                    }
                })
    }

    /**
     * This report path parses nothing: any successful HTTP reply calls onSuccess with the literal
     * "success", and any error calls onFail with ADVIDEO_UPREPORT_FAIL.
     */
    @JvmStatic
    fun reportAdDataActionStringCallBack(context: Context, url: String, listener: OnNetDataListener.OnGetNetDataListener<Any>) {
        val params = listener.onParams(HttpParams())
        OkGo.get<String>(url)
                .tag(context)
                .headers("User-Agent", AppUtils.getDefaultUserAgent(context))
                .params(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (listener != null) {
                            listener.onSuccess("success")
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        if (listener != null) {
                            listener.onFail(AdVideoErrorCode.ADVIDEO_UPREPORT_FAIL, "广告上报失败", null)
                        }
                    }
                })
    }

    /**
     * The parsed body is cast to BaseResponse, so cls must be BaseResponse or a subclass, or the
     * cast throws ClassCastException. A null body returns here without any callback, so the caller
     * hears nothing in that case. Example: a code of 3 leads to onFail(3, "广告请求出错", null).
     */
    private fun <T> handleResponse(response: T?, onNetDataListener: OnNetDataListener.OnPostNetDataListener<Any>) {
        if (onNetDataListener != null && response != null) {
            val baseResponse = response as BaseResponse
            AdLog.i("广告返回数据：" + jsonFromObject(baseResponse))
            // Only code 0 counts as success. Any other value is passed to onFail unchanged as
            // the status.
            if (baseResponse.code == 0) {
                onNetDataListener.onSuccess(baseResponse)
            } else {
                onNetDataListener.onFail(baseResponse.code, "广告请求出错", null)
            }
        }
    }

    /**
     * GET counterpart: unlike the POST version, a null body is reported as ADVIDEO_RESPONSE_NULL
     * instead of being dropped. On success the original parsed object is passed on, not the cast
     * reference.
     */
    private fun <T> handleResponse(response: T?, onNetDataListener: OnNetDataListener.OnGetNetDataListener<Any>) {
        if (onNetDataListener != null) {
            if (response != null) {
                val baseResponse = response as BaseResponse
                AdLog.i("返回数据：" + jsonFromObject(response))
                if (baseResponse.code == 0) {
                    onNetDataListener.onSuccess(response)
                } else {
                    onNetDataListener.onFail(baseResponse.code, "广告上报失败", null)
                }
            } else {
                onNetDataListener.onFail(AdVideoErrorCode.ADVIDEO_RESPONSE_NULL, "广告服务出错", null)
            }
        }
    }

    /**
     * Serializes only for logging. If Gson throws, the stack trace is printed and an empty string
     * is returned, so a logging failure never stops the listener from being called.
     */
    private fun jsonFromObject(`object`: Any): String {
        val gson = Gson()
        val stringWriter = StringWriter()
        var json: String
        try {
            json = gson.toJson(`object`)
        } catch (e: Exception) {
            json = ""
            e.printStackTrace()
        }

        return json
    }
}
