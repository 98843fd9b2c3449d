/*
 * Receives a video ad request's outcome: a nullable status and message, or typed data.
 */
package com.qualavel.adlib.apiad.adsdkx.inface

interface VideoAdApiListener<in T> {

    /**
     * 视频广告请求的result，失败的结果
     */
    fun apiRequestFail(status: Int?, msg: String?)

    /**
     * 视频广告请求的result，成功得到的结果
     */
    fun apiRequestSuccess(data: T)

}
