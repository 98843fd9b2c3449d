// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): a request
// without a body, whose parameters go into the query string.
package com.lzy.okgo.request.base;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {

    public NoBodyRequest(String url) {
        super(url);
    }

    @Override
    public RequestBody generateRequestBody() {
        return null;
    }

    /**
     * The base address with every parameter appended (URL-encoded). Throws
     * IllegalArgumentException when the address is not an http(s) URL.
     */
    protected HttpUrl createUrlFromParams() {
        HttpUrl parsed = HttpUrl.parse(baseUrl == null ? "" : baseUrl);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + baseUrl);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        HttpUrl httpUrl = builder.build();
        url = httpUrl.toString();
        return httpUrl;
    }
}
