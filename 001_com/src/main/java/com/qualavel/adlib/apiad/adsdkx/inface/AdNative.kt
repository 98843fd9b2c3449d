/*
 * Gathers callback contracts for ad outcomes: video caching and loading, native ad delivery or
 * failure, and the stages of an app download.
 */
package com.qualavel.adlib.apiad.adsdkx.inface

import com.qualavel.adlib.adcore.cache.AdEntity

public interface AdNative {
    interface OnVideoAdListener {
        fun onVideoCached()
        fun onVideoAdLoad(video: Video)
        fun onError(errorCode:Int?, errorMsg: String?)
    }
    interface OnNativeAdListener {
        fun onAdError(errorCode:Int?, errorMsg: String?)
        /**
         * Entries in the list may be null, so handlers must check each one.
         */
        fun onAdShow(adEntitys: List<AdEntity?>)
    }
    interface AppDownloadListener {
        fun onDownloadBegin()
        fun onDownLoadFinish()
        fun onBeginInstall()
        fun onInstalledAndOpen()
    }
}
