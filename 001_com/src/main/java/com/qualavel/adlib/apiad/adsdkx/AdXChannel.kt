/*
 * Channel codes for ad sources, kept as Int constants. The annotation has SOURCE retention and is
 * dropped at compile time, so nothing checks the values it marks.
 */
package com.qualavel.adlib.apiad.adsdkx

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class AdXChannel {
    companion object {
         const val ADCHANEL_BAIDU = 4

         const val ADCHANEL_YOUDAO = 5

         const val ADCHANEL_WANGX = 7

         const val ADCHANNEL_GDT = 1

         const val ADCHANNEL_RUISHI = 8

         const val ADCHANNEL_XIAOMI = 3
         //穿山甲
         const val ADCHANNEL_TTAD = 2
         //自有广告平台
         const val ADCHANEL_CPC = 6
         //暴富鱼
         const val ADDEVIL_FISH = 14
    }
}
