/*
 * Defines the integer ad channel codes 1 through 8 and a source-retained IntDef annotation, so
 * lint can flag an annotated Int parameter or field that holds a value outside that set.
 */
package com.brinotia.jb.adsdkx

import android.support.annotation.IntDef

/**
 * 广告渠道号
 */
@IntDef(AdXChannel.ADCHANNEL_GDT, AdXChannel.ADCHANNEL_TTAD, AdXChannel.ADCHANNEL_XIAOMI, AdXChannel.ADCHANEL_BAIDU, AdXChannel.ADCHANEL_YOUDAO, AdXChannel.ADCHANEL_CPC, AdXChannel.ADCHANEL_WANGX, AdXChannel.ADCHANNEL_RUISHI)
@Retention(AnnotationRetention.SOURCE)
annotation class AdXChannel {
    companion object {
        /**
         * 广告渠道-广点通
         */
        const val ADCHANNEL_GDT = 1
        /**
         * 广告渠道-头条
         */
        const val ADCHANNEL_TTAD = 2
        /**
         * 广告渠道-小米
         */
        const val ADCHANNEL_XIAOMI = 3
        /**
         * 广告渠道-百度
         */
        const val ADCHANEL_BAIDU = 4
        /**
         * 广告渠道-有道
         */
        const val ADCHANEL_YOUDAO = 5
        /**
         * 广告渠道-商业包广告渠道
         */
        const val ADCHANEL_CPC = 6
        /**
         * 广告渠道-WANGX
         */
        const val ADCHANEL_WANGX = 7

        /**
         * Channel code 8; any new code must also be listed in the IntDef above, or lint will
         * reject it wherever the annotation is applied.
         */
        const val ADCHANNEL_RUISHI = 8
    }
}
