package com.qualavel.typing.utils;

/**
 * Number parsing that gives 0 for a null, empty or malformed string instead of throwing.
 */
public class StringUtils {

    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
