/*
 * Static helpers whose only shared state is the channel cached in sChannel by the first getChannel
 * call and one Random reused by getRangeRandom. The number parsers never throw and map null, blank
 * or malformed input to 0; parseInt and parseLong retry through Double, so decimals are truncated.
 * getCharLength is the measure that getFilter applies for length limits. generateSp builds the
 * same policy links as PolicyUtils, but on every occurrence of each label.
 */
package common.support.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import common.support.net.Urls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * String helpers: null-safe checks, lenient number parsing, raw resource reading, clipboard copy
 * and the install channel.
 */
public class StringUtils {

    /**
     * Manifest meta-data key that carries the install channel.
     */
    public static final String CHANNEL_META_KEY = "APP_CHANNEL";
    /**
     * Channel reported when the manifest carries none.
     */
    public static final String DEFAULT_CHANNEL = "55550000";

    /**
     * Null until getChannel first resolves it and never reset, so the channel read once holds for
     * the process.
     */
    private static String sChannel;

    private static final Random sRandom = new Random();

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(CharSequence str) {
        // Trims first, so "  " counts as empty, unlike TextUtils.isEmpty, which treats whitespace
        // as text.
        return str == null || str.toString().trim().length() == 0;
    }

    public static String noNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Length with each non-ASCII character (a Chinese character) counted as 2.
     */
    public static int getCharLength(String str) {
        int length = 0;
        for (char c : noNull(str).toCharArray()) {
            // Any char of 128 or more counts 2: "ab中" gives 1+1+2 = 4. A character outside the BMP
            // is two chars and so counts 4.
            length += c < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * An input filter that keeps the text within max by getCharLength.
     */
    public static InputFilter getFilter(final int max) {
        return (source, start, end, dest, dstart, dend) -> {
            // kept is the length the field will have without the range being replaced. For
            // example, dest "abcd" (4) with "cd" (2) replaced leaves 2.
            int kept = getCharLength(dest.toString()) - getCharLength(dest.subSequence(dstart, dend).toString());
            int i = start;
            // Accepts source chars one at a time while the total stays within max. With max 5 and
            // kept 2, typing "中中" keeps only the first 中, since 2+2=4 fits but 4+2=6 does not.
            while (i < end && kept + getCharLength(String.valueOf(source.charAt(i))) <= max) {
                kept += getCharLength(String.valueOf(source.charAt(i)));
                i++;
            }
            // Returning null tells the framework to take source unchanged; otherwise the accepted
            // prefix, possibly empty, replaces it.
            return i == end ? null : source.subSequence(start, i);
        };
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(noNull(str).getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros,
            // so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Yields "" instead of throwing if the platform lacks MD5.
            return "";
        }
    }

    /**
     * "1.2.3" -> 1002003000: four dot-separated parts of three digits each (missing parts are 0,
     * a part is read up to its first non-digit), so versions compare as numbers.
     */
    public static long convertVersionStringToLong(String version) {
        String[] parts = noNull(version).trim().split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // The regex keeps up to three leading digits: "12beta" becomes "12", "1234" becomes
            // "123", and "x1" becomes "", which counts as 0.
            String part = i < parts.length ? parts[i].replaceAll("^(\\d{0,3}).*$", "$1") : "";
            // Each part shifts the total three decimal places, so "1.2.3" gives
            // ((1*1000+2)*1000+3)*1000+0 = 1002003000. A fifth part is ignored, and empty input
            // gives 0.
            value = value * 1000 + (part.isEmpty() ? 0 : Long.parseLong(part));
        }
        return value;
    }

    /**
     * Parses a decimal int; null, blank or malformed text gives 0. A decimal such as "3.0" is
     * truncated to 3.
     */
    public static int parseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        String value = str.trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                // The fallback accepts decimal and exponent forms: "3.7" gives 3 and "1e3" gives
                // 1000. The cast clamps out-of-range values, so "3000000000" gives
                // Integer.MAX_VALUE.
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * Parses a long (for example a time in milliseconds); null, blank or malformed text gives 0,
     * and a decimal number is cut to its whole part.
     */
    public static long parseLong(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        String value = str.trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                // Same fallback as parseInt: "1.5e3" gives 1500, and out-of-range values clamp to
                // Long.MAX_VALUE or Long.MIN_VALUE.
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * Parses a double; null, blank or malformed text gives 0.
     */
    public static double parseDouble(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts forms such as "NaN", "Infinity" and a trailing "d"
            // or "f", which come through unchanged.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses a float; null, blank or malformed text gives 0.
     */
    public static float parseFloat(String str) {
        if (isEmpty(str)) {
            return 0f;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * A random int from min to max, both included (the bounds may come in either order).
     */
    public static int getRangeRandom(int min, int max) {
        int low = Math.min(min, max);
        int high = Math.max(min, max);
        // With (5, 3), low is 3, high is 5 and nextInt gets 3, so the result is 3, 4 or 5. The
        // span high - low + 1 must be a positive int, or nextInt throws.
        return low + sRandom.nextInt(high - low + 1);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. Returns "" when reading fails.
     */
    public static String loadRaw(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream, so the loop copies everything in
            // chunks of up to 4096 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding waits until the whole stream is read, so a multi-byte character split
            // across two reads still decodes correctly.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger.e("StringUtils", "loadRaw failed", e);
            return "";
        } finally {
            // The stream is closed on every path, including failure, so callers cannot reuse it
            // afterwards.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Makes a link openable by a browser: trims it and adds "http://" when it has no scheme.
     */
    public static String convertUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String value = url.trim();
        if (!value.contains("://")) {
            if (value.startsWith("//")) {
                value = "http:" + value;
            } else {
                value = "http://" + value;
            }
        }
        return value;
    }

    /**
     * Puts the text on the system clipboard as plain text.
     */
    public static void copy(String content, Context context) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // A null content is copied as an empty string.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", noNull(content)));
        }
    }

    /**
     * The install channel from the manifest meta-data APP_CHANNEL (read once and cached), or
     * DEFAULT_CHANNEL when there is none.
     */
    public static String getChannel(Context context) {
        // The cache is only ever set to a non-empty string, so a cached hit never returns an empty
        // channel.
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        String channel = null;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    Object value = metaData.get(CHANNEL_META_KEY);
                    if (value != null) {
                        // String.valueOf is used because the platform stores a purely numeric
                        // meta-data value as a number, not a String.
                        channel = String.valueOf(value);
                    }
                }
            } catch (Exception e) {
                Logger.e("StringUtils", "getChannel failed", e);
            }
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        // Not synchronized: concurrent first calls may each read the manifest, but they store the
        // same value.
        sChannel = channel;
        return channel;
    }

    /**
     * True when str is one or more ASCII letters only (a-z, A-Z).
     */
    public static boolean isEnglishWord(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII letters pass; digits, spaces, accented and full-width letters all return
            // false.
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The policy text with every 《用户协议》 and 《隐私政策》 made a link to that page on the app's
     * server (as in PolicyUtils). The shown TextView needs LinkMovementMethod for the links to
     * react.
     */
    public static SpannableString generateSp(String text) {
        // Each label is linked at every occurrence, unlike PolicyUtils.addLink, which links only
        // the first.
        SpannableString sp = new SpannableString(noNull(text));
        addPolicyLinks(sp, "《用户协议》", "/wap/user.html");
        addPolicyLinks(sp, "《隐私政策》", "/wap/privacy.html");
        return sp;
    }

    private static void addPolicyLinks(SpannableString sp, String label, final String path) {
        // Offsets come from a snapshot of the text. Spans leave the characters unchanged, so the
        // positions stay valid while spans are added.
        String text = sp.toString();
        int start = text.indexOf(label);
        while (start >= 0) {
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Uses the tapped view's context, so the span holds no activity reference.
                    NavigationHelper.jumpToWebActivity(widget.getContext(), Urls.getBaseUrl() + path, false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(POLICY_LINK_COLOR);
                    ds.setUnderlineText(false);
                }
            }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the current match, so overlapping occurrences
            // are not linked twice.
            start = text.indexOf(label, start + label.length());
        }
    }

    /**
     * Initialized with the class, before any span can be drawn, so its place below the methods
     * does not matter.
     */
    private static final int POLICY_LINK_COLOR = Color.parseColor("#FE8D00");
}
