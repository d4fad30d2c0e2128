/*
 * Mutable view model for one socket row: name, on/off status, power in mW and an icon name, each
 * stored as given by its setter.
 */
package com.torrerel.home.bean;

/**
 * One socket of a six-port strip on the details screen.
 */
public class PowerPlugDetailsInfo {

    private String pName;
    private int status;
    /**
     * Power in mW (shown divided by 1000).
     */
    private int watt;
    private String mIconPname;

    public String getpName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the raw mW value and leaves the division to the caller, so 12500 here stands for
     * 12.5 W.
     */
    public int getWatt() {
        return watt;
    }

    public void setWatt(int watt) {
        this.watt = watt;
    }

    public String getmIconPname() {
        return mIconPname;
    }

    public void setmIconPname(String mIconPname) {
        this.mIconPname = mIconPname;
    }
}
