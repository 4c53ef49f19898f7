/*
 * Holds one audio track's metadata, passes it between Android components as a Parcelable, and
 * converts it to the music service's own file model. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, ending with the album art bitmap and
 * then _id. The FileType int stored in type decides which of the service file's local or custom
 * flags toMusicFile sets. Sorting compares artist names only.
 */
package com.dalnefen.engine.data.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.quadatia.music.MusicService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioFile implements Parcelable, Comparable<AudioFile> {
    String TAG = AudioFile.class.getSimpleName();
    public long pid, duration, _id, album_id;
    public String artist, album, title, folder;
    public String path, thumbnail;
    public int disc, track, playcount;
    public Bitmap albumArt;
    public boolean internal;
    public boolean defaultFile;


    public @FileType int type = FileType.LOCAL;

    public AudioFile() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go into
     * both at the same position.
     */
    private AudioFile(Parcel in) {
        artist = in.readString();
        album = in.readString();
        album_id = in.readLong();
        disc = in.readInt();
        track = in.readInt();
        title = in.readString();
        duration = in.readLong();
        folder = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        playcount = in.readInt();
        // Any type value other than 1 or 2 becomes LOCAL, so an unknown number written to the
        // parcel comes back as 0.
        switch (in.readInt()) {
            case FileType.LOCAL_MANUAL:
                type = FileType.LOCAL_MANUAL;
                break;
            case FileType.PODCAST:
                type = FileType.PODCAST;
                break;
            default:
                type = FileType.LOCAL;
        }
        defaultFile = in.readByte() != 0;
        internal = in.readByte() != 0;
        pid = in.readLong();
        albumArt = in.readParcelable(Bitmap.class.getClassLoader());
        _id = in.readLong();
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };

    @Override
    public int compareTo(AudioFile other) {
        // If either artist or the other file is null, the two files count as equal, so files
        // without an artist have no fixed place among the others.
        return artist != null && other != null && other.artist != null ? artist.compareTo(other.artist) : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public @FileType int getType() {
        return this.type;
    }

    public void setType(@FileType int type) {
        this.type = type;
    }

    /**
     * Copies the shared metadata field by field: defaultFile becomes inEngineStorage, and pid,
     * playcount and internal are not copied.
     */
    public MusicService.MusicFile toMusicFile() {
        MusicService.MusicFile file = new MusicService.MusicFile();
        file.album = album;
        file.albumId = album_id;
        file.albumArt = albumArt;
        file.artist = artist;
        file.disc = disc;
        file.durationMs = duration;
        file.id = _id;
        file.path = path;
        file.title = title;
        file.track = track;
        file.thumbName = thumbnail;
        file.folder = folder;
        file.inEngineStorage = defaultFile;
        // LOCAL sets only the local flag, while LOCAL_MANUAL and PODCAST both set the custom flag;
        // a type outside the three constants sets neither.
        switch(getType()) {
            case FileType.LOCAL:
                file.setLocal(true);
                break;
            case FileType.LOCAL_MANUAL:
                file.setCustom(true);
                break;
            case FileType.PODCAST:
                file.setCustom(true);
                break;
        }
        return file;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(album_id);
        dest.writeInt(disc);
        dest.writeInt(track);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(folder);
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeInt(playcount);
        // The raw int is written here, and the reading constructor maps it back to one of the
        // three FileType values.
        dest.writeInt(type);
        dest.writeByte((byte) (defaultFile ? 1 : 0));
        dest.writeByte((byte) (internal ? 1 : 0));
        dest.writeLong(pid);
        dest.writeParcelable(albumArt, 0);
        dest.writeLong(_id);
    }

    /**
     * With source retention the IntDef is only a lint check on annotated ints, so nothing blocks
     * other ints at runtime.
     */
    @IntDef({FileType.LOCAL, FileType.LOCAL_MANUAL, FileType.PODCAST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
        int LOCAL = 0;
        int LOCAL_MANUAL = 1;
        int PODCAST = 2;
    }

    public static final class Mapper {

    }
}
