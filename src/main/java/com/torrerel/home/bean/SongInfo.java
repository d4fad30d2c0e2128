/*
 * Describes one song and is passed between components as a Parcelable. Only the checked flag can
 * change after construction. writeToParcel writes six fields, and CREATOR reads them back in the
 * same order into the constructor, whose parameters follow that order. checked is not written, so
 * a song that passes through a Parcel always arrives unchecked.
 */
package com.torrerel.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song from the phone's media store.
 */
public class SongInfo implements Parcelable {

    private long id;
    private String title;
    private String artist;
    /**
     * Absolute path of the media file.
     */
    private String uri;
    /**
     * Seconds.
     */
    private int songDuration;
    private long size;
    /**
     * Selected in the list's edit mode (not parcelled).
     */
    private boolean checked;

    public SongInfo(long id, String title, String artist, String uri, int songDuration, long size) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.uri = uri;
        this.songDuration = songDuration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUri() {
        return uri;
    }

    public int getSongDuration() {
        return songDuration;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The only mutable state, toggled by the list's edit mode.
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(uri);
        dest.writeInt(songDuration);
        dest.writeLong(size);
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the write order: id,
            // title, artist, uri, duration, size. Reordering the constructor parameters would
            // silently swap fields.
            return new SongInfo(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
