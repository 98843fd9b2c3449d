// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): an HTTP
// GET request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

import okhttp3.RequestBody;

public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return generateRequestBuilder().get().url(createUrlFromParams()).build();
    }
}
