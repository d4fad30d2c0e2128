package com.torrerel.home.listener;

import com.torrerel.home.bean.UdpDeviceInfo;

import java.util.List;

/**
 * Callback receiving devices found on the local network, either as parsed UdpDeviceInfo entries or
 * as raw strings.
 */
public interface UdpDataCallBackListener {

    /**获得局域网内的设备信息
     * @param list
     */
    public void callUdpData(List<UdpDeviceInfo> list);

    /**获得局域网内设备的字符串数据
     * @param list
     */
    public void callUdpDataString(List<String> list);
}
