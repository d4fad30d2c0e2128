/*
 * Read-only holder: url has no setter, so it stays null unless reflection-based parsing fills it.
 */
package com.torrerel.home.bean;

/**
 * The "data" of the cmd 100 reply: the address of the server this account lives on.
 */
public class SlaveServerInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
