package com.qualavel.adlib.apiad.adsdkx.api

import com.lzy.okgo.model.HttpParams

interface OnNetDataListener {
    /**
     * ApiTools calls onParams() twice per request. An empty string fails the request before it is
     * sent.
     */
    interface OnPostNetDataListener<in T> {
        /**
         * 请求参数
         * @return 用post方式请求数据使用，请求参数使用body传递
         */
        fun onParams(): String

        /**
         * 数据请求成功
         * @param response 服务器返回的数据
         */
        fun onSuccess(response: T)

        /**
         * 数据请求失败
         * @param status 系统错误码
         * @param msg 系统错误消息提醒
         * @param response 返回的数据
         */
        fun onFail(status: Int?, msg: String?, response: T?)
    }

    /**
     * status in onFail is either an AdVideoErrorCode value or the server's errorCode.
     */
    interface OnGetNetDataListener<in T> {
        /**
         * 请求参数
         * @param params httpParams
         * @return 用get方式请求数据使用，请求参数使用url传递
         */
        fun onParams(params: HttpParams): HttpParams

        /**
         * 数据请求成功
         * @param response 服务器返回的数据
         */
        fun onSuccess(response: T)

        /**
         * 数据请求失败
         * @param status 系统错误码
         * @param msg 系统错误消息提醒
         * @param response 返回的数据
         */
        fun onFail(status: Int?, msg: String?, response: T?)
    }

}
