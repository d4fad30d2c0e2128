/*
 * Serializable pair of network name and password. The name is fixed by the constructor, while
 * setPwd lets a remembered entry keep its name and replace its password.
 */
package com.torrerel.home.bean;

import java.io.Serializable;

/**
 * A remembered home Wi-Fi: name and password (kept in a local file).
 */
public class WifiInfo implements Serializable {

    private String name;
    private String pwd;

    public WifiInfo(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
