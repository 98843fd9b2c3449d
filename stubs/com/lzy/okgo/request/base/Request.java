// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): the part
// every request shares (address, tag, headers, parameters, running it through okhttp3).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * A request starts with OkGo's common headers. execute(callback) runs it on okhttp's threads and
 * hands the result to the main thread, as OkGo does; an answer with code 404 or 500 and above is
 * an error, any other answer goes through the callback's convertResponse.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected String baseUrl;
    protected Object tag;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
        // Only OkGo's common headers are copied here; OkGo's own Request also adds the common
        // parameters, Accept-Language and User-Agent headers, and the retry count and cache mode.
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        if (common != null) {
            headers.put(common);
        }
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public abstract RequestBody generateRequestBody();

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    protected okhttp3.Request.Builder generateRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    public Call getRawCall() {
        okhttp3.Request request = generateRequest(generateRequestBody());
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }

    /**
     * Runs the request on the calling thread; the caller closes the answer.
     */
    public okhttp3.Response execute() throws IOException {
        Call call;
        try {
            call = getRawCall();
        } catch (RuntimeException e) {
            // OkGo lets such an exception pass unchanged; this stub wraps it in an IOException
            // that names the address.
            throw new IOException("bad request: " + url, e);
        }
        return call.execute();
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = new Handler(Looper.getMainLooper());
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    call = getRawCall();
                } catch (Throwable e) {
                    callback.onError(Response.<T>error(null, null, e));
                    callback.onFinish();
                    return;
                }
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliverError(delivery, callback, Response.<T>error(call, null, e));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        if (code == 404 || code >= 500) {
                            response.close();
                            deliverError(delivery, callback, Response.<T>error(call, response,
                                    new IOException("HTTP " + code + " for " + url)));
                            return;
                        }
                        try {
                            final T body = callback.convertResponse(response);
                            final Response<T> success = Response.success(body, call, response);
                            delivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(success);
                                    callback.onFinish();
                                }
                            });
                        } catch (Throwable e) {
                            deliverError(delivery, callback, Response.<T>error(call, response, e));
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final AbsCallback<T> callback, final Response<T> error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
                callback.onFinish();
            }
        });
    }
}
