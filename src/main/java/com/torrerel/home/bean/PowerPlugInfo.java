/*
 * Holds one plug's state: nested PowerMasterInfo and PowerRebootInfo objects, a schedule list,
 * icon names, an online flag, a software version string, and integer lists for amp, watt and
 * switch. It is mapped by Gson, as the switch annotation shows, and it is Java-serializable.
 * DeviceInfo creates one up front. The lists and the icon name start empty, but the two nested
 * info objects start null.
 */
package com.torrerel.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PowerPlugInfo implements Serializable {

    /**
     * These have no default, so getPowerMasterInfo and getPowerRebootInfo return null until set.
     * toString prints null for them rather than failing.
     */
    private PowerMasterInfo powerMasterInfo;
    private PowerRebootInfo powerRebootInfo;
    private List<ScheduleInfo> scheduleInfoList = new ArrayList<>();
    private List<String> pIconNameList = new ArrayList<>();
    /**
     * iconName starts as an empty string and is separate from pIconNameList.
     */
    private String iconName = "";
    private int online;
    private String softver;
    private List<Integer> amp = new ArrayList<>();
    private List<Integer> watt = new ArrayList<>();
    /**
     * Java cannot name a field switch, so switchX carries this annotation to use the JSON key
     * switch.
     */
    @SerializedName("switch")
    private List<Integer> switchX = new ArrayList<>();

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public List<String> getpIconNameList() {
        return pIconNameList;
    }

    public void setpIconNameList(List<String> pIconNameList) {
        this.pIconNameList = pIconNameList;
    }

    /**
     * Returns the live list. setScheduleInfoList stores the caller's list without copying.
     */
    public List<ScheduleInfo> getScheduleInfoList() {
        return scheduleInfoList;
    }

    public void setScheduleInfoList(List<ScheduleInfo> scheduleInfoList) {
        this.scheduleInfoList = scheduleInfoList;
    }

    public String getSoftver() {
        return softver;
    }

    public void setSoftVer(String softver) {
        this.softver = softver;
    }

    public List<Integer> getAmp() {
        return amp;
    }

    public void setAmp(List<Integer> amp) {
        this.amp = amp;
    }

    public List<Integer> getWatt() {
        return watt;
    }

    public void setWatt(List<Integer> watt) {
        this.watt = watt;
    }

    public List<Integer> getSwitchX() {
        return switchX;
    }

    public void setSwitchX(List<Integer> switchX) {
        this.switchX = switchX;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public PowerMasterInfo getPowerMasterInfo() {
        return powerMasterInfo;
    }

    public void setPowerMasterInfo(PowerMasterInfo powerMasterInfo) {
        this.powerMasterInfo = powerMasterInfo;
    }

    public PowerRebootInfo getPowerRebootInfo() {
        return powerRebootInfo;
    }

    public void setPowerRebootInfo(PowerRebootInfo powerRebootInfo) {
        this.powerRebootInfo = powerRebootInfo;
    }

    @Override
    public String toString() {
        // Labels scheduleInfoList as powerPlugScheduleList in the text. Each nested object and
        // list is printed through its own toString.
        return "PowerPlugInfo{" +
                "powerMasterInfo=" + powerMasterInfo +
                ", powerRebootInfo=" + powerRebootInfo +
                ", powerPlugScheduleList=" + scheduleInfoList +
                ", pIconNameList=" + pIconNameList +
                ", iconName='" + iconName + '\'' +
                ", online=" + online +
                ", softver='" + softver + '\'' +
                ", amp=" + amp +
                ", watt=" + watt +
                ", switchX=" + switchX +
                '}';
    }
}
