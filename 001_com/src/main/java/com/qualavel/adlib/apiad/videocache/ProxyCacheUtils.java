/*
 * Gives the video cache a single MD5 helper that hands its work to MD5Util.
 */
package com.qualavel.adlib.apiad.videocache;

import common.support.utils.MD5Util;

public class ProxyCacheUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String computeMD5(String string) {
        return MD5Util.encode(string);
    }
}
