package com.brinotia.jb.adsdkx.inface

import android.support.annotation.MainThread

/**
 * Ad manager for video.
 */
interface AdNative {

    /**
     * Load-result callbacks. Only onError is marked to run on the main thread.
     */
    interface OnVideoAdListener {
        fun onVideoCached()
        //When the video has been requested the corresponding callback method
        fun onVideoAdLoad(video: Video)

        //The function that is executed when the video has an error
        @MainThread
        fun onError(errorCode: Int?, errorMsg: String?)
    }

    /**
     * Progress events for an ad that downloads and installs an app.
     */
    interface AppDownloadListener {

        //在APP首次下载开始的回调
        fun onDownloadBegin()

        //在APP下载完毕时候的回调
        fun onDownLoadFinish()

        //在APP开始安装时候的回调
        fun onBeginInstall()

        //在APP安装并且点击打开时候的回调
        fun onInstalledAndOpen()

    }

}
