/*
 * Holds one sensor's id, name, reading, battery level and picker flag. getFirstTowID derives the
 * sensor type from the id, and choose is set only by the app, never by the device data.
 */
package com.torrerel.home.bean;

import java.io.Serializable;

/**
 * One sensor of a sensor hub (Gson from an element of "data.sensor" of cmd 517).
 */
public class SensorDetailsInfo implements Serializable {

    /**
     * Sensor id (seid); its first two hex digits give the sensor type.
     */
    private String id;
    private String name;
    /**
     * Reading, or for event sensors the epoch seconds of the last trigger.
     */
    private int data;
    /**
     * Battery percent.
     */
    private int batt;
    /**
     * Selected in a mode's sensor picker (app side only).
     */
    private boolean choose;

    public SensorDetailsInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The sensor type: the first two hex digits of the id (1 temperature, 2 humidity, 0x15 door ...).
     */
    public int getFirstTowID() {
        // Parses the first two characters as base 16, so id "15A3" gives 0x15 = 21. An id shorter
        // than two characters throws StringIndexOutOfBoundsException, a non-hex prefix throws
        // NumberFormatException, and a null id throws NullPointerException.
        return Integer.parseInt(id.substring(0, 2), 16);
    }

    public int getData() {
        return data;
    }

    public int getBatt() {
        return batt;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    @Override
    public String toString() {
        // Includes choose, so the log also shows whether the sensor is picked in the current mode.
        return "SensorDetailsInfo{id=" + id + ", name=" + name + ", data=" + data + ", batt=" + batt
                + ", choose=" + choose + '}';
    }
}
