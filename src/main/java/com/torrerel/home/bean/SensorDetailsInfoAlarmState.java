/*
 * Holds an alarm state integer, a light integer and a list of SensorDetailsInfo objects, and lets
 * the two integers pass through an Android Parcel via writeToParcel and the constructor that
 * CREATOR calls.
 */
package com.torrerel.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.home.bean.SensorDetailsInfo;

import java.util.List;

public class SensorDetailsInfoAlarmState implements Parcelable {
    private int alarmstate;
    private int light;

    /**
     * Set only through setSensorDetailsInfos, so it stays null until that is called.
     */
    private List<SensorDetailsInfo> mSensorDetailsInfos;

    public int getAlarmstate() {
        return alarmstate;
    }

    public void setAlarmstate(int alarmstate) {
        this.alarmstate = alarmstate;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public List<SensorDetailsInfo> getSensorDetailsInfos() {
        return mSensorDetailsInfos;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getSensorDetailsInfos.
     */
    public void setSensorDetailsInfos(List<SensorDetailsInfo> sensorDetailsInfos) {
        mSensorDetailsInfos = sensorDetailsInfos;
    }

    @Override
    public int describeContents() {
        // Zero means the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order, alarmstate then light, or
        // the two values swap on read.
        dest.writeInt(this.alarmstate);
        dest.writeInt(this.light);
    }

    public SensorDetailsInfoAlarmState() {
    }

    /**
     * Reads the ints back in the same order writeToParcel wrote them.
     */
    protected SensorDetailsInfoAlarmState(Parcel in) {
        this.alarmstate = in.readInt();
        this.light = in.readInt();
    }

    public static final Parcelable.Creator<SensorDetailsInfoAlarmState> CREATOR = new Parcelable.Creator<SensorDetailsInfoAlarmState>() {
        @Override
        public SensorDetailsInfoAlarmState createFromParcel(Parcel source) {
            return new SensorDetailsInfoAlarmState(source);
        }

        @Override
        public SensorDetailsInfoAlarmState[] newArray(int size) {
            return new SensorDetailsInfoAlarmState[size];
        }
    };

    @Override
    public String toString() {
        // The list prints through its own toString, or as null when unset.
        return "SensorDetailsInfoAlarmState{" +
                "alarmstate=" + alarmstate +
                ", light=" + light +
                ", mSensorDetailsInfos=" + mSensorDetailsInfos +
                '}';
    }
}
