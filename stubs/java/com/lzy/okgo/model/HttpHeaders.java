// Stands in for the OkGo 3.x HTTP library (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    /**
     * A null key or value is ignored. Synchronized because the common headers can change on a
     * network thread while a request copies them.
     */
    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public synchronized void put(HttpHeaders headers) {
        if (headers != null) {
            synchronized (headers) {
                headersMap.putAll(headers.headersMap);
            }
        }
    }

    public synchronized String get(String key) {
        return headersMap.get(key);
    }
}
