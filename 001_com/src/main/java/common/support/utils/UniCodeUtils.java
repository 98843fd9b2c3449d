/*
 * Turns backslash-u escapes in a string back into characters, scanning left to right and copying
 * every other character unchanged.
 */
package common.support.utils;

/**
 * Text written with escapes of the form \\uXXXX (as the face-font data may hold them).
 */
public class UniCodeUtils {

    /**
     * Replaces each \\uXXXX escape by its character; other text, and an escape without four hex
     * digits, stays as it is.
     */
    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            // Six characters must remain from i, so an escape cut short at the end of the string
            // is copied as plain text.
            if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as text
                }
            }
            sb.append(str.charAt(i++));
        }
        return sb.toString();
    }
}
