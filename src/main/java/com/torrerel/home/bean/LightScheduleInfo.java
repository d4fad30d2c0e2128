/*
 * Holds one schedule entry as plain int fields plus a week list. It is mapped by Gson, as the
 * switch annotation shows, and it is Java-serializable. There is no logic beyond getters, setters
 * and toString. Every int defaults to 0 and week defaults to an empty ArrayList.
 */
package com.torrerel.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and field changes
 * alter it.
 */
public class LightScheduleInfo implements Serializable {

    private int id;
    private int en;
    private int r;
    private int g;
    private int b;
    private int br;
    private int point;
    /**
     * switch is a Java keyword, so the field is named switchX, and this annotation makes Gson read
     * and write it under the JSON key switch.
     */
    @SerializedName("switch")
    private int switchX;
    private int delay;
    private int time;
    private int spk;
    private int day;

    /**
     * Starts as an empty list rather than null when built through the default constructor. getWeek
     * returns the live list, and setWeek stores the given one without copying.
     */
    private List<Integer> week = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void setBr(int br) {
        this.br = br;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setSpk(int spk) {
        this.spk = spk;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public int getId() {
        return id;
    }

    public int getEn() {
        return en;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public int getBr() {
        return br;
    }

    public int getPoint() {
        return point;
    }

    public int getSwitchX() {
        return switchX;
    }

    public int getDelay() {
        return delay;
    }

    public int getTime() {
        return time;
    }

    public int getSpk() {
        return spk;
    }

    public int getDay() {
        return day;
    }

    public List<Integer> getWeek() {
        return week;
    }

    @Override
    public String toString() {
        return "LightSchduleInfo{" +
                "id=" + id +
                ", en=" + en +
                ", r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", br=" + br +
                ", point=" + point +
                ", switchX=" + switchX +
                ", delay=" + delay +
                ", time=" + time +
                ", spk=" + spk +
                ", day=" + day +
                ", week=" + week +
                '}';
    }

}
