/*
 * Holds one precompiled pattern for whole-string digit checks. checkDigit returns false for null,
 * and for "" because the pattern needs at least one digit.
 */
package common.support.utils;

import java.util.regex.Pattern;

/**
 * Pattern checks.
 */
public class RegexUtils {

    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    /**
     * True when the text is one or more ASCII digits and nothing else (no sign, no decimal point).
     */
    public static boolean checkDigit(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }
}
