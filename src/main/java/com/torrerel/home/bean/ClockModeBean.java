/*
 * Carries a list of AlarmBean entries between Android components through Parcel. The outer bean
 * writes its list with writeList, which writes each AlarmBean as a Parcelable. It reads the list
 * back with AlarmBean's class loader, so each entry is rebuilt through AlarmBean.CREATOR. Each
 * AlarmBean reads its fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both methods together.
 */
package com.torrerel.home.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClockModeBean implements Parcelable {

    private List<AlarmBean> alarm = new ArrayList<>();

    public ClockModeBean() {
    }

    protected ClockModeBean(Parcel in) {
        alarm = new ArrayList<AlarmBean>();
        // The class loader lets readList find AlarmBean.CREATOR. The fresh ArrayList replaces the
        // default, so the list is mutable after unparceling.
        in.readList(alarm, AlarmBean.class.getClassLoader());
    }

    public static final Creator<ClockModeBean> CREATOR = new Creator<ClockModeBean>() {
        @Override
        public ClockModeBean createFromParcel(Parcel in) {
            return new ClockModeBean(in);
        }

        @Override
        public ClockModeBean[] newArray(int size) {
            return new ClockModeBean[size];
        }
    };

    public List<AlarmBean> getAlarm() {
        return alarm;
    }

    public void setAlarm(List<AlarmBean> alarm) {
        this.alarm = alarm;
    }

    @Override
    public String toString() {
        return "ClockModeBean [alarm=" + alarm + "]";
    }

    public static class AlarmBean extends Entity implements Parcelable {

        private int br;
        private int color = Color.parseColor("#FFFFFF");
        private int en;
        private int time;
        private int spk = 0xFF;
        /**
         * The default is a fixed-size list from Arrays.asList, so elements can be replaced but add
         * or remove throw. A list read back from a Parcel is an ArrayList instead.
         */
        private List<Integer> week = Arrays.asList(1, 1, 1, 1, 1, 1, 1);

        public AlarmBean() {
        }

        protected AlarmBean(Parcel in) {
            br = in.readInt();
            color = in.readInt();
            en = in.readInt();
            time = in.readInt();
            spk = in.readInt();
            week = new ArrayList<Integer>();
            in.readList(week, Integer.class.getClassLoader());
        }

        public static final Creator<AlarmBean> CREATOR = new Creator<AlarmBean>() {
            @Override
            public AlarmBean createFromParcel(Parcel in) {
                return new AlarmBean(in);
            }

            @Override
            public AlarmBean[] newArray(int size) {
                return new AlarmBean[size];
            }
        };

        public int getBr() {
            return br;
        }

        public void setBr(int br) {
            this.br = br;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getEn() {
            return en;
        }

        public void setEn(int en) {
            this.en = en;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getSpk() {
            // Maps the stored value: 0 or 255 reads as 255, and anything else is shifted down by
            // one, so a stored 4 returns 3.
            return (spk == 0 || spk == 255)?255:spk-1;
        }

        public void setSpk(int spk) {
            // Stores 0 for 255 and any other value as given. So setSpk(4) followed by getSpk()
            // returns 3, while setSpk(255) followed by getSpk() returns 255.
            this.spk = (spk == 255)?0:spk;
        }

        public List<Integer> getWeek() {
            return week;
        }

        public void setWeek(List<Integer> week) {
            this.week = week;
        }

        @Override
        public String toString() {
            return "AlarmBean [br=" + br + ", color=" + color + ", en=" + en
                    + ", time=" + time + ", spk=" + spk + ", week=" + week
                    + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the raw stored spk, not the getSpk mapping. The order here must match the
            // Parcel constructor.
            dest.writeInt(br);
            dest.writeInt(color);
            dest.writeInt(en);
            dest.writeInt(time);
            dest.writeInt(spk);
            dest.writeList(week);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(alarm);
    }
}
