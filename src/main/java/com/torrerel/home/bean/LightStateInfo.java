/*
 * Holds one light's state as plain fields. It is mapped by Gson, with switchX read and written
 * under the JSON key switch, and it is Java-serializable. The r, g and b fields and the packed
 * color are stored separately: setting one never updates the other, so callers have to keep them
 * in step themselves.
 */
package com.torrerel.home.bean;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LightStateInfo implements Serializable {

    private int volume;
    private int br;
    private int r;
    private int b;
    private int spkmode;
    private int g;
    /**
     * name is the only field with an initializer, starting as an empty string instead of null.
     */
    private String name = "";
    private int disco;
    private int save;
    private int location;
    /**
     * Maps the Java field switchX to the JSON key switch, which cannot be a Java identifier.
     */
    @SerializedName("switch")
    private int switchX;
    /**
     * A packed ARGB int. It stays 0, which is fully transparent black, until one of the setColor
     * overloads runs.
     */
    private int color;

    //设置颜色
    public void setColor(int r, int g, int b) {
        // Color.rgb packs the components with alpha 0xFF, so setColor(255, 128, 0) stores
        // 0xFFFF8000. The r, g and b fields are left unchanged.
        this.color = Color.rgb(r, g, b);
    }

    public void setColor(int c) {
        // Stores c as given, alpha included, without splitting it into r, g and b.
        this.color = c;
    }

    //获取颜色
    public int getColor() {
        return this.color;
    }

    //设置音量
    public void setVolume(int volume) {
        this.volume = volume;
    }

    //设置亮度
    public void setBr(int br) {
        this.br = br;
    }

    //设置红色分量
    public void setR(int r) {
        this.r = r;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void setSpkmode(int spkmode) {
        this.spkmode = spkmode;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisco(int disco) {
        this.disco = disco;
    }

    public void setSave(int save) {
        this.save = save;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getVolume() {
        return volume;
    }

    public int getBr() {
        return br;
    }

    public int getR() {
        return r;
    }

    public int getB() {
        return b;
    }

    public int getSpkmode() {
        return spkmode;
    }

    public int getG() {
        return g;
    }

    public String getName() {
        return name;
    }

    public int getDisco() {
        return disco;
    }

    public int getSave() {
        return save;
    }

    public int getLocation() {
        return location;
    }

    public int getSwitchX() {
        return switchX;
    }

    @Override
    public String toString() {
        return "LightStateInfo{" +
                "volume=" + volume +
                ", br=" + br +
                ", r=" + r +
                ", b=" + b +
                ", spkmode=" + spkmode +
                ", g=" + g +
                ", name='" + name + '\'' +
                ", disco=" + disco +
                ", save=" + save +
                ", location=" + location +
                ", switchX=" + switchX +
                ", color=" + color +
                '}';
    }
}
