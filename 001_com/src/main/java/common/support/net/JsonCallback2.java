/*
 * Parses an OkGo body into a generic type built from two classes, so that a parameterized wrapper
 * gets typed contents.
 */
package common.support.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * OkGo callback for a generic answer class: the body is parsed with Gson as clazz1 of clazz2
 * (e.g. a response class with a type parameter for its data, and that data class). Malformed
 * JSON, or a clazz1 without exactly one type parameter, ends in onError.
 */
public abstract class JsonCallback2<T, T1, T2> extends AbsCallback<T> {

    private final Class<T1> clazz1;
    private final Class<T2> clazz2;

    public JsonCallback2(Class<T1> clazz1, Class<T2> clazz2) {
        this.clazz1 = clazz1;
        this.clazz2 = clazz2;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // Builds the type clazz1<clazz2>. For example, Wrapper and Item give Wrapper<Item>, so
        // Gson fills the data field with Item objects instead of maps.
        Type type = TypeToken.getParameterized(clazz1, clazz2).getType();
        // Gson's generic fromJson returns whatever T the caller declared. T must match
        // clazz1<clazz2>, or a ClassCastException appears where the result is used.
        return new Gson().fromJson(body.string(), type);
    }
}
