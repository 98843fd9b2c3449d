// Stand-in for the Inno request-securing SDK (com.inno.innosecure): the real secureSo transforms
// the text with a key held in a native library that is not shipped here. The stand-in hands the
// UTF-8 bytes of the text on unchanged, so signatures and POST bodies keep their form (base64 of
// the result) and the app's server stand-in can read the bodies.
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.Charset;

public class InnoSecureUtils {

    /**
     * @return the bytes to send, or null when the text is null (callers then skip the request)
     */
    public static byte[] secureSo(Context context, String text) {
        if (text == null) {
            return null;
        }
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
