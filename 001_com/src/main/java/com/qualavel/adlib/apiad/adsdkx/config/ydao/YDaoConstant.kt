/*
 * Holds the plain HTTP and HTTPS forms of one ad request endpoint.
 */
package com.qualavel.adlib.apiad.adsdkx.config.ydao

interface YDaoConstant {

    companion object {

        const val YOUDAOADAPI_HTTP = "http://gorgon.youdao.com/gorgon/request.s"
        const val YOUDAOADAPI_HTTPS = "https://gorgon.youdao.com/gorgon/request.s"
    }
}
