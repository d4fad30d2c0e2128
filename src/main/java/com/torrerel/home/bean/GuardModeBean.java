/*
 * Holds one set of settings (en, a seid list, a time list, spk, color, a week list and msg) and
 * passes it between Android components as a Parcelable. The Parcel constructor reads the seven
 * fields in the exact order that writeToParcel writes them, so the two must change together.
 * getSpk and setSpk translate the stored value, while parceling and toString use the raw stored
 * value.
 */
package com.torrerel.home.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuardModeBean implements Parcelable {

    private int en = 1;
    private List<String> seid = new ArrayList<>();
    /**
     * Both default lists are fixed-size Arrays.asList lists, so set works but add or remove throw.
     * After unparceling they are ArrayLists.
     */
    private List<Integer> time = Arrays.asList(0, 1439);
    private int spk = 0xFF;
    /**
     * Parses to opaque red, 0xFFFF0000.
     */
    private int color = Color.parseColor("#FF0000");
    private List<Integer> week = Arrays.asList(1, 1, 1, 1, 1, 1, 1);
    private int msg = 1;

    public GuardModeBean() {
    }

    protected GuardModeBean(Parcel in) {
        en = in.readInt();
        // createStringArrayList pairs with writeStringList and returns null when a null list was
        // written.
        seid = in.createStringArrayList();
        time = new ArrayList<>();
        in.readList(time, Integer.class.getClassLoader());
        spk = in.readInt();
        color = in.readInt();
        week = new ArrayList<>();
        in.readList(week, Integer.class.getClassLoader());
        msg = in.readInt();
    }

    public static final Creator<GuardModeBean> CREATOR = new Creator<GuardModeBean>() {
        @Override
        public GuardModeBean createFromParcel(Parcel in) {
            return new GuardModeBean(in);
        }

        @Override
        public GuardModeBean[] newArray(int size) {
            return new GuardModeBean[size];
        }
    };

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public int getSpk() {
        // A stored 0 or 255 reads as 255, and anything else reads as one less, so a stored 5
        // returns 4.
        return (spk == 0 || spk == 255)?255:spk-1;
    }

    public void setSpk(int spk) {
        // Stores 0 for 255 and the value itself otherwise. So setSpk(255) then getSpk() gives 255,
        // and setSpk(5) then getSpk() gives 4.
        this.spk = (spk == 255)?0:spk;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<Integer> getTime() {
        return time;
    }

    public void setTime(List<Integer> time) {
        this.time = time;
    }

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

    @Override
    public String toString() {
        return "SecurityModeBean{" +
                "en=" + en +
                ", seid=" + seid +
                ", time=" + time +
                ", spk=" + spk +
                ", color=" + color +
                ", week=" + week +
                ", msg=" + msg +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeStringList(seid);
        dest.writeList(time);
        dest.writeInt(spk);
        dest.writeInt(color);
        dest.writeList(week);
        dest.writeInt(msg);
    }
}
