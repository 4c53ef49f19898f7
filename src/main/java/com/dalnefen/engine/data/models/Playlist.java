/*
 * Carries one playlist row between Android components as a Parcelable: writeToParcel writes id,
 * name, creation time, play count and song count in that order, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads them back in the same order.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Row of the playlist table; songs counts the music rows that belong to it.
 */
public class Playlist implements Parcelable {

    public long _id;
    public String name;
    public Date created;
    public int playcount;
    public int songs;

    public Playlist() {
    }

    /**
     * Parcel keeps no field names, so these reads must match writeToParcel one for one; moving or
     * adding a field on one side only shifts every later value.
     */
    private Playlist(Parcel in) {
        _id = in.readLong();
        name = in.readString();
        long timeInMillis = in.readLong();
        // -1 is the marker writeToParcel uses for a null created date.
        created = timeInMillis == -1 ? null : new Date(timeInMillis);
        playcount = in.readInt();
        songs = in.readInt();
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(name);
        // A date whose time is itself -1 ms also reads back as null.
        dest.writeLong(created != null ? created.getTime() : -1);
        dest.writeInt(playcount);
        dest.writeInt(songs);
    }

    @Override
    public String toString() {
        return "Playlist{" +
                "_id=" + _id +
                ", name='" + name + '\'' +
                ", created=" + created +
                ", playcount=" + playcount +
                ", songs=" + songs +
                '}';
    }
}
