/*
 * Mutable holder for one scanned network, filled field by field through setters. Values are stored
 * exactly as given, with no checks, so range and security keep whatever ints the caller supplies.
 */
package com.torrerel.home.bean;

/**
 * A Wi-Fi network the device reports from its own scan.
 */
public class ApSignal {

    private String ssid;
    private int range;
    private int security;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }
}
