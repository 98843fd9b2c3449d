// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): a callback
// whose body is the answer decoded as an image.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

/**
 * The body is null when the answer is empty or not an image.
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        byte[] bytes = body.bytes();
        // Decoded at full size, whereas OkGo's BitmapCallback scales large images down by default.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
