/*
 * Collects a port, a timeout and handlers keyed by intercept string, then passes all three to a
 * new DefaultAndServer on each build() call.
 */
package com.torrerel.home.androidserver;

import java.util.HashMap;
import java.util.Map;

/**
 * AndServer实例创建者
 *
 *
 */
public class AndServerBuild {

    private int port = 7766;
    private int timeout = 8000;
    private Map<String, AndServerRequestHandler> mRequestHandlerMap;

    private AndServerBuild() {
        mRequestHandlerMap = new HashMap<>();
    }

    public static AndServerBuild create() {
        return new AndServerBuild();
    }

    /**
     * Adding the same intercept twice keeps only the later handler, because the HashMap holds one
     * value per key.
     */
    public void add(String intercept, AndServerRequestHandler requestHandler) {
        mRequestHandlerMap.put(intercept, requestHandler);
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public AndServer build() {
        return new DefaultAndServer(port, timeout, mRequestHandlerMap);
    }
}
