// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): request
// headers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Header name to value, in the order added. As in OkGo, a null name or value is not stored.
 */
public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null && headers.headersMap != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }
}
