/*
 * Turns an OkGo response body into T, either parsed by Gson or left as raw text.
 */
package common.support.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.ResponseBody;

/**
 * OkGo callback whose body is the answer parsed with Gson into the class given, or, made without
 * a class, the answer's text itself (the JS bridge requests read it as a JSON object). Malformed
 * JSON ends in onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;

    public JsonCallback() {
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response with no body gives a null result rather than an error.
        if (body == null) {
            return null;
        }
        String json = body.string();
        if (clazz == null) {
            // This is an unchecked cast, so a callback built without a class must declare T as
            // String; any other T fails only where the value is used.
            return (T) json;
        }
        return new Gson().fromJson(json, clazz);
    }
}
