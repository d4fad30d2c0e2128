package com.torrerel.home.androidserver;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * AndServer的请求处理接口
 *
 */
public interface AndServerRequestHandler {

    /**
     * 处理请求
     *
     * @param request  请求
     * @param response 响应
     * @param context  上下文
     * @throws HttpException 请求异常
     * @throws IOException   io异常
     */
    void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException;
}
