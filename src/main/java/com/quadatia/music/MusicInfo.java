/*
 * A progress snapshot of the playing track that can travel in a Parcel. MusicService.publishInfo
 * fills one from its stored position, duration, buffer level and track id.
 */
package com.quadatia.music;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable {

    public long position;

    public long duration;

    public int bufferedPercent;

    public long id;

    public String message;

    public MusicInfo() {

    }

    /**
     * Reads follow the exact order writeToParcel writes: position, duration, id, message,
     * bufferedPercent. That order differs from the declaration order, so both methods must change
     * together.
     */
    protected MusicInfo(Parcel in) {
        position = in.readLong();
        duration = in.readLong();
        id = in.readLong();
        message = in.readString();
        bufferedPercent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public String toString() {
        return "MusicInfo{" +
                "position=" + position +
                ", duration=" + duration +
                ", bufferedPercent=" + bufferedPercent +
                ", id=" + id +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(position);
        dest.writeLong(duration);
        dest.writeLong(id);
        dest.writeString(message);
        dest.writeInt(bufferedPercent);
    }

    /**
     * Parcel uses CREATOR to rebuild MusicInfo objects, and newArray to size arrays of them.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
