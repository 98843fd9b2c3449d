// Stand-in for the maker's small HTTP library (com.brinotia.lib.simplehttp): hands its requests
// to one shared okhttp client, which logs each call when logging is on.
package com.brinotia.lib.simplehttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleHttp {

    private static final String TAG = "SimpleHttp";
    private static volatile SimpleHttp sInstance;

    private volatile boolean logOpen = false;
    private OkHttpClient client;

    public static SimpleHttp instance() {
        if (sInstance == null) {
            synchronized (SimpleHttp.class) {
                if (sInstance == null) {
                    sInstance = new SimpleHttp();
                }
            }
        }
        return sInstance;
    }

    public void setLogOpen(boolean logOpen) {
        this.logOpen = logOpen;
    }

    /**
     * The shared okhttp client the library's requests go through.
     */
    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            if (logOpen) {
                                Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                            }
                            return response;
                        }
                    })
                    .build();
        }
        return client;
    }
}
