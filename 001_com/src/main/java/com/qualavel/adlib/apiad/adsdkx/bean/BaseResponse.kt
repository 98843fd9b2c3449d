/*
 * Response base: code has a public getter and a protected setter.
 */
package com.qualavel.adlib.apiad.adsdkx.bean

open class BaseResponse {

    var code: Int = 0
        protected set

}
