// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): an HTTP
// PUT request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return generateRequestBuilder().put(requestBody).url(url).build();
    }
}
