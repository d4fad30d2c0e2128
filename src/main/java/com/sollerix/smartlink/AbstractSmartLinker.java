/*
 * Runs one smart-link session at a time and reports the devices that answer. start() stops any
 * earlier session, asks the subclass for its send actions and binds a UDP socket on PORT. It then
 * starts one thread per action, which repeats that action, and one receive thread. All these
 * threads hold the session number they were started with and run while isCurrent() still matches
 * it. The receive thread alone decides whether the session ends in onCompleted, onTimeOut or
 * silently, and it calls the listener on its own thread.
 */
package com.sollerix.smartlink;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs a smart-link session: repeats the send actions of the subclass while it listens on UDP
 * 49999 for the devices' "smart_config &lt;MAC&gt;" replies. Each new device is reported with
 * onLinked; the session ends a few seconds after the last new device (onCompleted) or after the
 * timeout with none (onTimeOut). stop() ends it without a callback.
 */
public abstract class AbstractSmartLinker implements ISmartLinker {
    public static final int PORT = 49999;
    private static final String REPLY = "smart_config";
    private static final long TIMEOUT = 60 * 1000;
    /**
     * Time to wait for more devices after one answered.
     */
    private static final long SETTLE = 3 * 1000;

    protected volatile boolean mIsSmartLinking;
    private volatile OnSmartLinkListener mOnSmartLinkListener;
    private DatagramSocket mSocket;
    /**
     * Raised by every start(), so threads of an older session see a mismatch and exit even when
     * mIsSmartLinking is true again for a newer one.
     */
    private int mSession;

    protected abstract Runnable[] setupSendAction(String password, String... ssid) throws Exception;

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        // Ends the previous session first: its socket is closed and its threads fail isCurrent(),
        // so two sessions never share PORT.
        stop();
        Runnable[] actions = setupSendAction(password, ssid);
        final DatagramSocket socket = new DatagramSocket(null);
        // The socket is created unbound so that reuse can be set before bind, letting a new
        // session bind PORT while an old socket may still be closing.
        socket.setReuseAddress(true);
        // receive() blocks for at most 500 ms, so the loop rechecks isCurrent() and the deadline
        // about twice a second.
        socket.setSoTimeout(500);
        socket.bind(new InetSocketAddress(PORT));
        mSocket = socket;
        final int session = ++mSession;
        mIsSmartLinking = true;
        for (final Runnable action : actions) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs the action back to back; any pacing between sends is up to the
                    // subclass's Runnable.
                    while (isCurrent(session)) {
                        action.run();
                    }
                }
            }, "SmartLinkSend").start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(session, socket);
            }
        }, "SmartLinkReceive").start();
    }

    @Override
    public synchronized void stop() {
        mIsSmartLinking = false;
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mOnSmartLinkListener = listener;
    }

    /**
     * Synchronized so that threads other than the one in start() read a current mSession together
     * with mIsSmartLinking.
     */
    private synchronized boolean isCurrent(int session) {
        return mIsSmartLinking && session == mSession;
    }

    private void receive(int session, DatagramSocket socket) {
        Set<String> macs = new HashSet<>();
        long end = System.currentTimeMillis() + TIMEOUT;
        byte[] buffer = new byte[256];
        // Example: a first device answers at 10 s, so end moves to 13 s; a second at 12 s moves it
        // to 15 s; with no more, the loop ends near 15 s, or up to 500 ms later. With no answer it
        // ends at 60 s.
        while (isCurrent(session) && System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                break;
            }
            String text = new String(packet.getData(), 0, packet.getLength()).trim();
            // The datagram must be longer than "smart_config" and start with it; the MAC is the
            // trimmed rest. A repeated MAC does not extend the deadline or call onLinked again.
            if (packet.getLength() > REPLY.length() && text.startsWith(REPLY)) {
                String mac = text.substring(REPLY.length()).trim();
                if (macs.add(mac)) {
                    end = System.currentTimeMillis() + SETTLE;
                    // The listener is read once into a local, so a concurrent
                    // setOnSmartLinkListener(null) cannot land between the null check and the
                    // call.
                    OnSmartLinkListener listener = mOnSmartLinkListener;
                    if (listener != null) {
                        listener.onLinked(new SmartLinkedModule(mac, packet.getAddress().getHostAddress()));
                    }
                }
            }
        }
        // Checking and stopping under the same lock as start() means a session that was stopped or
        // replaced returns with no callback, and stop() only ever closes this session's own
        // socket.
        synchronized (this) {
            if (!isCurrent(session)) {
                // stopped, or replaced by a newer session
                return;
            }
            stop();
        }
        OnSmartLinkListener listener = mOnSmartLinkListener;
        if (listener != null) {
            if (macs.isEmpty()) {
                listener.onTimeOut();
            } else {
                listener.onCompleted();
            }
        }
    }
}
