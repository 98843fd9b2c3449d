/*
 * Source-retained int codes that tag where earned gold comes from; sources are numbered 1 to 6,
 * and 100 covers any other source.
 */
package com.qualavel.client.adsdk.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GoldSourceType {
   
    // 游戏
    int H5_GAME=1;
    // 自用键盘
    int SOFTKEYBOARD=2;
    // 视频激励
    int AD_VIDEO=3;
    // 红包
    int HONGBAO =4;

    int DAILY_TASK=5;
    //每天礼包
    int DAILY_PACK=6;

    int OTHER_SOURCE=100;
}
