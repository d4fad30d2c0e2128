package com.torrerel.home.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.util.EntityUtils;

/**
 * Reads the parameters of a request: the query string, and for a request with a body the
 * form-encoded body.
 */
public class HttpRequestParser {

    public static Map<String, String> parse(HttpRequest request) throws IOException {
        Map<String, String> params = new HashMap<>();
        String uri = request.getRequestLine().getUri();
        int index = uri.indexOf('?');
        if (index >= 0) {
            put(params, uri.substring(index + 1));
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                put(params, EntityUtils.toString(entity, "UTF-8"));
            }
        }
        return params;
    }

    private static void put(Map<String, String> params, String query) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
