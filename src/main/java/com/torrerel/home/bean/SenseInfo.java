/*
 * Sensor device model that adds an int protect value and keeps its own sensor-details list,
 * starting empty, in place of DeviceInfo's. The setter stores the given list reference as is, null
 * included.
 */
package com.torrerel.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境监测
 */

public class SenseInfo extends DeviceInfo {

    private int protect;

    private List<SensorDetailsInfo> sensorDetailsInfo = new ArrayList<>();

    public SenseInfo() {
    }

    public void setProtect(int protect) {
        this.protect = protect;
    }

    public int getProtect() {
        return protect;
    }

    @Override
    public void setSensorDetailsInfo(List<SensorDetailsInfo> sensorDetailsInfo) {
        this.sensorDetailsInfo = sensorDetailsInfo;
    }

    @Override
    public List<SensorDetailsInfo> getSensorDetailsInfo() {
        return sensorDetailsInfo;
    }
}
