/*
 * Reads a whole file into memory through an 8 KB buffer and encodes it as a single Base64 string.
 * The stream is closed in finally on every path.
 */
package common.support.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 encoding of files.
 */
public class Base64Utils {

    /**
     * Reads the image file and returns its bytes as Base64 without line breaks, or null when the
     * path is empty or the file cannot be read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of file; each partial read is written with its actual
            // length.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP stops Android's encoder from inserting a line break every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.e("Base64Utils", "imageToBase64 failed", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    // A close error is ignored because the result has already been produced.
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
