/*
 * Carries one light's playback state between Android components as a Parcelable. writeToParcel
 * writes every field, and the Parcel constructor, which CREATOR calls, reads them back in the same
 * order. sn, localIp and url start as "" rather than null, while songTitle and songSinger start as
 * null. Setters store values as given, and nothing checks the ranges of status or playMode.
 */
package com.torrerel.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Playback state of one melody light (one per serial number in MusicPlayService).
 */
public class PlayStatus implements Parcelable {

    private String sn = "";
    /**
     * LAN address of the light, "" while unknown.
     */
    private String localIp = "";
    /**
     * Path of the current song, "" before the first play.
     */
    private String url = "";
    private int playPosition;
    /**
     * Byte offset the light has reached in the song.
     */
    private long location;
    /**
     * 1 playing, 0 paused or stopped.
     */
    private int status;
    /**
     * 0 in order, 1 repeat one, 2 random.
     */
    private int playMode;
    /**
     * SongInfo id of the current song, 0 before the first play.
     */
    private long id;
    private int songDuration;
    private long songSize;
    private String songTitle;
    private String songSinger;
    private int usedTime;

    public PlayStatus() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(int songDuration) {
        this.songDuration = songDuration;
    }

    public long getSongSize() {
        return songSize;
    }

    public void setSongSize(long songSize) {
        this.songSize = songSize;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongSinger() {
        return songSinger;
    }

    public void setSongSinger(String songSinger) {
        this.songSinger = songSinger;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special marshalling flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in PlayStatus(Parcel) field for field.
        // Adding or moving a field on one side only shifts every later value, for example an int
        // read from where a long was written.
        dest.writeString(sn);
        dest.writeString(localIp);
        dest.writeString(url);
        dest.writeInt(playPosition);
        dest.writeLong(location);
        dest.writeInt(status);
        dest.writeInt(playMode);
        dest.writeLong(id);
        dest.writeInt(songDuration);
        dest.writeLong(songSize);
        dest.writeString(songTitle);
        dest.writeString(songSinger);
        dest.writeInt(usedTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A parcelled null string
     * replaces the "" default, so sn, localIp and url can be null on the receiving side.
     */
    protected PlayStatus(Parcel in) {
        sn = in.readString();
        localIp = in.readString();
        url = in.readString();
        playPosition = in.readInt();
        location = in.readLong();
        status = in.readInt();
        playMode = in.readInt();
        id = in.readLong();
        songDuration = in.readInt();
        songSize = in.readLong();
        songTitle = in.readString();
        songSinger = in.readString();
        usedTime = in.readInt();
    }

    /**
     * Static CREATOR that the Android framework requires to rebuild single PlayStatus objects and
     * arrays of them from a Parcel.
     */
    public static final Creator<PlayStatus> CREATOR = new Creator<PlayStatus>() {
        @Override
        public PlayStatus createFromParcel(Parcel source) {
            return new PlayStatus(source);
        }

        @Override
        public PlayStatus[] newArray(int size) {
            return new PlayStatus[size];
        }
    };

    @Override
    public String toString() {
        // Omits songTitle and songSinger, so two statuses that differ only in those fields print
        // identically.
        return "PlayStatus{sn=" + sn + ", localIp=" + localIp + ", url=" + url + ", playPosition=" + playPosition
                + ", location=" + location + ", status=" + status + ", playMode=" + playMode + ", id=" + id
                + ", songDuration=" + songDuration + ", songSize=" + songSize + ", usedTime=" + usedTime + '}';
    }
}
