/*
 * Holds the base ad request URL that query parameters are appended to.
 */
package com.qualavel.adlib.apiad.adsdkx.config.zhangyu;

public final class DevilFishConstant {
    public static final String DEVILFISH_AD_URL = "http://s.adintl.cn/t/s2s?";
}
