/*
 * Holds an sn, a seid list, en, delay and a color, and passes them between Android components as a
 * Parcelable. The Parcel constructor reads the five fields in the order that writeToParcel writes
 * them, so the two must change together.
 */
package com.torrerel.home.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NightLightBean implements Parcelable {

    private String sn;
    private List<String> seid = new ArrayList<>();
    /**
     * Defaults are en 1, delay 2 and color 0xFFFFFF00, which is opaque yellow from #FFFF00. sn
     * starts null.
     */
    private int en = 1;
    private int delay = 2;
    private int color = Color.parseColor("#FFFF00");

    public NightLightBean() {
    }

    protected NightLightBean(Parcel in) {
        // readString and createStringArrayList return null when null was written, so a null sn or
        // seid stays null through the round trip.
        sn = in.readString();
        seid = in.createStringArrayList();
        en = in.readInt();
        delay = in.readInt();
        color = in.readInt();
    }

    public static final Creator<NightLightBean> CREATOR = new Creator<NightLightBean>() {
        @Override
        public NightLightBean createFromParcel(Parcel in) {
            return new NightLightBean(in);
        }

        @Override
        public NightLightBean[] newArray(int size) {
            return new NightLightBean[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Returns the live list. setSeid stores the given list without copying, so later changes by
     * the caller show up here.
     */
    public List<String> getSeid() {
        return seid;
    }

    public void setSeid(List<String> seid) {
        this.seid = seid;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "NightLightBean [sn=" + sn + ", seid=" + seid + ", en=" + en
                + ", delay=" + delay + ", color=" + color + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeStringList(seid);
        dest.writeInt(en);
        dest.writeInt(delay);
        dest.writeInt(color);
    }
}
