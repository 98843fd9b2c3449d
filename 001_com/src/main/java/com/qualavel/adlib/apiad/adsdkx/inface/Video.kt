/*
 * Describes a video ad: load it with a slot and a load listener, show it with a context, and
 * attach interaction and app download listeners.
 */
package com.qualavel.adlib.apiad.adsdkx.inface

import android.content.Context

import com.qualavel.adlib.apiad.adsdkx.config.AdParameterSlot

/**
 * Video advertising management class
 */
interface Video {

    fun loadVideoAd(context: Context, adParameterSlot: AdParameterSlot, videoAdListener: AdNative.OnVideoAdListener)

    fun showDisplayVideo(context: Context):Boolean

    fun setRewardAdInteractionListener(videoAdInteractionListener: OnVideoAdInteractionListener)

    fun setAppDownLoadListener(appDownLoadListener: AdNative.AppDownloadListener)

}
