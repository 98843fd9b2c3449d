/*
 * Turns an OkGo HTTP response into a typed object by decoding the body and handing the text to
 * Gson. Subclasses choose the target through a constructor, either a reflective Type or a Class.
 * convertResponse then produces the value that OkGo passes to the subclass's onSuccess or onError
 * handler.
 */
package com.brinotia.jb.adsdkx.api

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request

import java.lang.reflect.Type

import kotlin.text.Charsets

import okhttp3.Response

abstract class JsonCallback<T> : AbsCallback<T> {
    private var type: Type? = null
    private var clazz: Class<T>? = null
    private var context: Context? = null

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

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        super.onStart(request)
    }

    // 将响应体按 UTF-8 读取后，用 Gson 按 type 或 clazz 解析
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Throws(Throwable::class)
    override fun convertResponse(response: Response): T? {
        val body = response.body()
        // A response with no body gives null without reaching Gson.
        val t: T? = if (body == null) null else {
            val body1 = body.bytes()
            val data = String(body1, Charsets.UTF_8)
            var t: T? = null
            val gson = Gson()
            if (type != null) {
                t = gson.fromJson<T>(data, type)
            }
            // If both type and clazz were set, the clazz result overwrites the type result; if
            // neither was set, t stays null.
            if (clazz != null) {
                t = gson.fromJson<T>(data, clazz)
            }

            t
        }

        return t
    }
}
