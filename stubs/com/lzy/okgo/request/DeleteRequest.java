// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): an HTTP
// DELETE request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return generateRequestBuilder().delete(requestBody).url(url).build();
    }
}
