/*
 * Value built by the receive loop from a reply's MAC and its sender's host address; only the
 * address has a getter, while toString shows both.
 */
package com.sollerix.smartlink;

/**
 * A device that answered a smart-link run: its LAN address and MAC.
 */
public class SmartLinkedModule {

    private final String mac;
    private final String ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", ip=" + ip + '}';
    }
}
