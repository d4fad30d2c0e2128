/*
 * Value holder for one device returned by a UDP search, with sn, name, regid, ver, url, mac and
 * sak strings behind plain setters and getters; Serializable so it can be passed whole.
 */
package com.torrerel.home.bean;

import java.io.Serializable;

/**
 * Udp搜索返回的设备信息
 */

public class UdpDeviceInfo implements Serializable {

    /**
     * sn and regid start as empty strings, so their getters return "" before being set; the other
     * fields stay null until set.
     */
    private String sn = "";
    private String name;
    private String regid = "";
    private String ver;
    private String url;
    private String mac;
    private String sak;


    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSak(String sak) {
        this.sak = sak;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getRegid() {
        return regid;
    }

    public String getVer() {
        return ver;
    }

    public String getMac() {
        return mac;
    }

    public String getSak() {
        return sak;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lists url first, then the remaining fields in declaration order.
     */
    @Override
    public String toString() {
        return "UdpDeviceInfo{" +
                "url='" + url + '\'' +
                ", sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", regid='" + regid + '\'' +
                ", ver='" + ver + '\'' +
                ", mac='" + mac + '\'' +
                ", sak='" + sak + '\'' +
                '}';
    }
}
