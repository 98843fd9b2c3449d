/*
 * Turns an OkGo HTTP response body into a typed object with Gson. The caller picks the target
 * through the constructor: a reflective Type for generic results, or a Class. convertResponse
 * reads the whole body as text and parses it into that target.
 */
package com.qualavel.adlib.apiad.adsdkx.api

import android.content.Context

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request

import java.lang.reflect.Type

import okhttp3.Response

abstract class JsonCallback<T> : AbsCallback<T> {

    private var clazz: Class<T>? = null
    private var context: Context? = null
    private var type: Type? = null

    constructor() {}

    constructor(type: Type) {
        this.type = type
    }

    constructor(clazz: Class<T>) {
        this.clazz = clazz
    }

    constructor(context: Context, clazz: Class<T>) {
        this.context = context
        this.clazz = clazz
    }

    override fun onStart(request: Request<T, out Request<*, *>>) {
        super.onStart(request)
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: Response): T? {
        // A missing body yields null. If both type and clazz are set, the clazz parse runs last
        // and its result is returned.
        return response.body()?.bytes()?.run {
            val value = String(this)
            var t: T? = null
            val gson = Gson()
            if (type != null)
                t = gson.fromJson(value, type)
            if (clazz != null)
                t = gson.fromJson(value, clazz)
            t
        }
    }
}
