/*
 * Gives the API ad code a single MD5 entry point that hands its work to MD5Util.
 */
package com.qualavel.adlib.apiad.adsdkx.uitls;

import common.support.utils.MD5Util;

public class EncryptUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String encryptMD5ToString(String text) {
        return MD5Util.encode(text);
    }
}
