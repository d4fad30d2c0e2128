/*
 * Runs on its own daemon thread as a small HTTP server. run binds a ServerSocket, maps each
 * handler to "/" + its key and accepts connections while isLoop is set. Each connection goes to a
 * RequestHandleTask on AndWebUtil's executor, so accepting never waits for a request. close clears
 * the flag and closes the socket, which unblocks accept and ends run; launch must be called once
 * to set the flag before the thread starts.
 */
package com.torrerel.home.androidserver;

import com.torrerel.home.androidserver.util.AndWebUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The HTTP server: accepts connections on the port and hands each one to a RequestHandleTask,
 * which routes its requests to the handler registered under "/" + key ("*" matches every path).
 */
public class DefaultAndServer extends Thread implements AndServer {

    private final int mPort;
    private final int mTimeout;
    private final Map<String, AndServerRequestHandler> mRequestHandlerMap;
    /**
     * Volatile because close runs on another thread than run.
     */
    private volatile ServerSocket mServerSocket;
    /**
     * Set by launch before start; cleared by close and when run ends.
     */
    private volatile boolean isLoop;

    public DefaultAndServer(int port, int timeout, Map<String, AndServerRequestHandler> requestHandlerMap) {
        this.mPort = port;
        this.mTimeout = timeout;
        this.mRequestHandlerMap = requestHandlerMap;
        // A daemon thread does not keep the process alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            ServerSocket serverSocket = new ServerSocket();
            mServerSocket = serverSocket;
            // Allows binding the same port again soon after a previous server socket closed.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(mPort));

            UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
            for (Map.Entry<String, AndServerRequestHandler> entry : mRequestHandlerMap.entrySet()) {
                final AndServerRequestHandler handler = entry.getValue();
                mapper.register("/" + entry.getKey(), new HttpRequestHandler() {
                    @Override
                    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                            throws HttpException, IOException {
                        handler.handle(request, response, context);
                    }
                });
            }
            // Each response gets Date, Server "AndServer", content-length or chunking, and
            // Connection headers.
            HttpService httpService = new HttpService(new ImmutableHttpProcessor(new ResponseDate(),
                    new ResponseServer("AndServer"), new ResponseContent(), new ResponseConnControl()), mapper);

            // The flag is checked only between accepts; a blocked accept ends when close() closes
            // the socket.
            while (isLoop) {
                Socket socket = serverSocket.accept();
                // The timeout, in milliseconds, limits each blocking read on the connection.
                socket.setSoTimeout(mTimeout);
                socket.setTcpNoDelay(true);
                // 8 * 1024 = 8192-byte buffer for the connection.
                DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8 * 1024);
                connection.bind(socket);
                RequestHandleTask task = new RequestHandleTask(this, httpService, connection);
                // The task receives this server, so request handling stays tied to the server that
                // accepted the connection.
                AndWebUtil.executeRunnable(task);
            }
        } catch (IOException e) {
            // the socket was closed by close(), or the port could not be bound
        } finally {
            // Runs on any exit, so the flag and socket are always cleared when the thread ends.
            isLoop = false;
            close();
        }
    }

    @Override
    public void launch() {
        isLoop = true;
        // Thread.start may run only once, so a second launch throws IllegalThreadStateException.
        start();
    }

    @Override
    public void close() {
        isLoop = false;
        // Takes and clears the field first, so a second close finds null and does nothing.
        ServerSocket serverSocket = mServerSocket;
        mServerSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean isLooping() {
        return isLoop;
    }

    /**
     * True from launch() until the server has stopped.
     */
    @Override
    public boolean isRunning() {
        // Thread.isAlive, true from start until run returns.
        return isAlive();
    }
}
