package com.torrerel.home.listener;

/**
 * Generic callback receiving a parsed response or the failure exception.
 */
public interface HttpRequestCallback<T> {
    void onResponse(T response);

    void onResponseError(Exception e);
}
