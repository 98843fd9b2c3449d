/*
 * Source-retained int codes for ad channels, numbered 1 to 6; ProbabilityUtil returns
 * ADCHANNEL_TTAD (2) whenever no channel is drawn.
 */
package com.qualavel.client.adsdk.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdChannelType {
    int ADCHANNEL_GDT = 1;
    int ADCHANNEL_TTAD = 2;
    int ADCHANNEL_XIAOMI = 3;
    int ADCHANEL_BAIDU = 4;
    int ADCHANEL_YOUDAO = 5;
    int ADCHANEL_CPC = 6;
}
