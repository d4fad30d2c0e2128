/*
 * Serves one HTTP connection on its own thread by handing it to the HttpService one request per
 * pass, for as long as the owning server reports it is looping and the connection stays open. An
 * I/O or protocol error ends the loop quietly, and the finally block shuts the connection down
 * however the loop ends.
 */
package com.torrerel.home.androidserver;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

/**
 * 请求处理任务
 */
public class RequestHandleTask extends Thread {

    private DefaultAndServer mWebServerThread;
    private final HttpServerConnection mServerConnection;
    private final HttpService mHttpService;

    public RequestHandleTask(DefaultAndServer webServerThread, HttpService httpService, HttpServerConnection conn) {
        this.mWebServerThread = webServerThread;
        this.mHttpService = httpService;
        this.mServerConnection = conn;
    }

    @Override
    public void run() {
        try {
            while (mWebServerThread.isLooping()
                    && mServerConnection.isOpen()) {
                // A fresh BasicHttpContext per request keeps attributes set during one request
                // from carrying over to the next on the same connection.
                this.mHttpService.handleRequest(
                        this.mServerConnection,
                        new BasicHttpContext()
                );
            }
        } catch (IOException e) {
        } catch (HttpException e) {
        } finally {
            try {
                this.mServerConnection.shutdown();
            } catch (IOException ignored) {
            }
        }
    }
}
