// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): an HTTP
// POST request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return generateRequestBuilder().post(requestBody).url(url).build();
    }
}
