/*
 * Hashes text to a fixed 32-character lowercase hex string, using a lookup table with one
 * character per 4-bit nibble.
 */
package common.support.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits. Null is hashed as "".
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing UTF-8 bytes gives the same digest whatever the platform's default charset
            // is.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask removes the sign bits Java keeps for negative bytes: byte 0xAB is -85,
                // -85 >> 4 is -6, and -6 & 0x0f is 10, which is 'a'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform is required to support MD5 and UTF-8, so this path is not
            // reached in practice.
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
