/*
 * Holds a flag and a resource name, and passes them between Android components as a Parcelable.
 * The Parcel constructor reads the two fields in the same order that writeToParcel writes them.
 */
package com.torrerel.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseIconImageInfo implements Parcelable {
    public int chooseFlag;
    public String resName = "";

    public ChooseIconImageInfo() {
    }

    public ChooseIconImageInfo(Parcel in) {
        chooseFlag = in.readInt();
        // readString returns null if a null name was written, so the empty-string default does not
        // hold after such a round trip.
        resName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chooseFlag);
        dest.writeString(resName);
    }

    public static final Creator<ChooseIconImageInfo> CREATOR = new Creator<ChooseIconImageInfo>() {
        @Override
        public ChooseIconImageInfo createFromParcel(Parcel in) {
            return new ChooseIconImageInfo(in);
        }

        @Override
        public ChooseIconImageInfo[] newArray(int size) {
            return new ChooseIconImageInfo[size];
        }
    };
}
