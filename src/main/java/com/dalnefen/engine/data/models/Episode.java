/*
 * Holds one podcast episode's index, title, file, release date and duration, passes it as a
 * Parcelable, and builds a PodCastFile from it for playback. The Parcel form stores the date as
 * milliseconds, with -1 standing for null. Sorting uses the release date.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Episode implements Parcelable, Comparable<Episode> {

    /**
     * Index and duration start at -1, and the getters return that value until a setter is called.
     */
    private int index = -1;
    private String title, file;
    private Date date;
    private long duration = -1L;

    public Episode() {

    }

    protected Episode(Parcel in) {
        index = in.readInt();
        title = in.readString();
        long timeInMillis = in.readLong();
        date = timeInMillis == -1 ? null : new Date(timeInMillis);
        file = in.readString();
        duration = in.readLong();
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    /**
     * Newest first: a later release date sorts before an earlier one. A missing date sorts last.
     */
    @Override
    public int compareTo(Episode other) {
        // A null other compares as equal instead of throwing.
        if(other == null)
            return 0;
        // With episodes released at 2000 and 1000 ms, comparing the 2000 one to the 1000 one
        // returns -1, so the 2000 one comes first.
        long released = getReleased() != null ? getReleased().getTime() : 0;
        long otherReleased = other.getReleased() != null ? other.getReleased().getTime() : 0;
        if(released > otherReleased)
            return -1;
        else if(released < otherReleased)
            return 1;
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDuration() {
        return duration;
    }

    public String getFile() {
        return file;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Takes artist, podcast title and large icon from the Podcast; the overload below takes those
     * three values from the caller instead. Both pass the episode's own file, title and duration.
     */
    public PodCastFile getPodcastFile(Podcast podcast) {
        return new PodCastFile(getFile(), getTitle(), podcast.getArtist(), podcast.getTitle(), getDuration(), podcast.getIconLarge());
    }

    public PodCastFile getPodcastFile(String artist, String podcast, String artUrl) {
        return new PodCastFile(getFile(), getTitle(), artist, podcast, getDuration(), artUrl);
    }

    public Date getReleased() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        bind();
        dest.writeInt(index);
        dest.writeString(title);
        // Must mirror the Parcel constructor's order: index, title, date, file, duration.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(file);
        dest.writeLong(duration);
    }

    private void bind() {
        this.index = getIndex();
        this.title = getTitle();
        this.date = getReleased();
        this.file = getFile();
        this.duration = getDuration();
    }
}
