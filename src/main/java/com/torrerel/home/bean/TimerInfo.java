/*
 * Timer entry that Gson maps from JSON through the keys delay, port, start and switch. It is
 * Serializable so it can be passed whole. surplusTime, hour, minutes and seconds have no
 * @SerializedName, and nothing in this class derives them from delayTime or startTimer, so they
 * stay 0 until set.
 */
package com.torrerel.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimerInfo implements Serializable{

    @SerializedName("delay")
    private int delayTime;

    @SerializedName("port")
    private int port;

    @SerializedName("start")
    private int startTimer;

    /**
     * switch is a Java keyword, so the JSON key is held in switchX.
     */
    @SerializedName("switch")
    private int switchX;

    //剩余时间
    private int surplusTime;

    /**
     * All three start at 0, and their setters store the argument directly without any range check.
     */
    private int hour,minutes,seconds;

    //剩余小时
    public int getHour() {
        return hour;
    }

    //定时小时
    public void setHour(int hour) {
        this.hour = hour;
    }

    //剩余分钟
    public int getMinutes() {
        return minutes;
    }

    //定时分钟
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    //剩余秒
    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStartTimer() {
        return startTimer;
    }

    public void setStartTimer(int startTimer) {
        this.startTimer = startTimer;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }


    @Override
    public String toString() {
        return "TimerInfo{" +
                "delayTime=" + delayTime +
                ", port=" + port +
                ", startTimer=" + startTimer +
                ", switchX=" + switchX +
                ", surplusTime=" + surplusTime +
                ", hour=" + hour +
                ", minutes=" + minutes +
                ", seconds=" + seconds +
                '}';
    }
}
