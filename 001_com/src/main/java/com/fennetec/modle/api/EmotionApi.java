/*
 * Requests for the expression strip, all sent through NetUtils to the host given by
 * Urls.getEmotionUrl(). The two GET requests share listener(), which adapts NetUtils' callback to
 * EmotionCallback and uses a ParamsFiller to add each request's own query parameters.
 * recordUsedEmotion posts JSON and ignores both outcomes. A null callback is allowed everywhere:
 * the request still goes out and its result is dropped.
 */
package com.fennetec.modle.api;

import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.net.Urls;

import java.util.HashMap;

/**
 * Requests of the keyboard's expression strip on the expression host: the strip's list (hot
 * memes, a page at a time), the memes of a typed word, and the record of a used meme.
 */
public class EmotionApi {

    /**
     * Result of a list request: the page's memes, or a failure.
     */
    public interface EmotionCallback {
        void onSuccess(EmotionResponse response);

        void onFail(int code, String msg);
    }

    /**
     * page and size are sent exactly as given, with no range check.
     */
    public void getEmotions(final int page, final int size, final EmotionCallback callback) {
        NetUtils.getRequest(BaseApp.getContext(), Urls.getEmotionUrl() + "/keyboard/emotion/list",
                EmotionResponse.class, listener(callback, params -> {
                    params.put("page", page);
                    params.put("size", size);
                    return params;
                }));
    }

    /**
     * Same as getEmotions, with the typed word added; the callback contract is the same.
     */
    public void getWordEmotions(final String word, final int page, final int size, final EmotionCallback callback) {
        NetUtils.getRequest(BaseApp.getContext(), Urls.getEmotionUrl() + "/keyboard/emotion/word",
                EmotionResponse.class, listener(callback, params -> {
                    params.put("word", word);
                    params.put("page", page);
                    params.put("size", size);
                    return params;
                }));
    }

    /**
     * Records that the user sent imgId (type 1: picked in the keyboard); the answer is not used.
     */
    public void recordUsedEmotion(final String imgId, final String type) {
        // Both the success and failure handlers below are empty, so a failed record is silent and
        // never retried.
        NetUtils.postJsonRequest(BaseApp.getContext(), Urls.getEmotionUrl() + "/click/record",
                EmotionResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgId", imgId);
                        params.put("type", type);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                    }
                });
    }

    /**
     * Lets each GET method give only its own query parameters while listener() supplies the shared
     * callback wiring.
     */
    private interface ParamsFiller {
        HttpParams fill(HttpParams params);
    }

    private NetUtils.OnGetNetDataListener<EmotionResponse> listener(final EmotionCallback callback,
                                                                    final ParamsFiller filler) {
        return new NetUtils.OnGetNetDataListener<EmotionResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return filler.fill(params);
            }

            @Override
            public void onSuccess(EmotionResponse data) {
                // A null callback means the response is simply dropped.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String msg, EmotionResponse data) {
                // The parsed body of a failure is dropped; only the code and message reach the
                // callback.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        };
    }
}
