// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): a callback
// whose body is the answer's text.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/**
 * The body is null when the answer has none.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return body.string();
    }
}
