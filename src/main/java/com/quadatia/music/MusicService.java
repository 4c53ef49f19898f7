/*
 * A bound Android Service that plays audio through a PlayerController and reports to clients as
 * numbered events sent through a MessengerBridge. Clients call the MusicControls methods, and most
 * of them return early when the pref_music_on preference is false. Player callbacks come back
 * through PlayerEvents and PlayerListener. Progress is stored and republished as a MusicInfo, and
 * prepare, buffering, source-ready, failure and end are each sent with the current track. onCreate
 * wires everything together, so no control call works before it has run.
 */
package com.quadatia.music;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.quadatia.player.DefaultPlayback;
import com.quadatia.player.Playback;
import com.quadatia.player.PlayerCallbacks.PlayerListener;
import com.quadatia.player.PlayerController;
import com.quadatia.player.PlayerEvents;
import com.quadatia.player.BasePlayer;

import java.io.File;

/**
 * Music service that plays any music through a reusable callback called a "MessengerBridge"
 * When we finish playing, the messenger bridge receives an event with the ended object
 */

public class MusicService extends Service implements PlayerEvents, PlayerListener, MusicControls {

    /**
     * These three hold the last values from updateProgress, and publishInfo copies them into each
     * MusicInfo.
     */
    private long duration;

    private long position;

    private int bufferedPercent;

    String TAG = MusicService.class.getSimpleName();

    /**
     * Built with this service; onBind hands its IBinder to clients, and every event leaves through
     * its send method.
     */
    private MessengerBridge binder = new MessengerBridge(this);

    private PlayerController playerController;

    /** deals with presentation of a music player via the notification tray */
    private MusicNotificationManager notificationManager;

    /** underlying players */
    private Playback player;

    /**  the track that we are playing */
    private MusicFile track;

    /** whether music is switched on in the preferences */
    private boolean isMusicOn() {
        // The preference is read on every call, so a change takes effect on the next command; an
        // unset key counts as on.
        return preferences.readBooleanOr("pref_music_on", true);
    }

    private PreferenceStore preferences;


    @Override
    public void seek(int position) {
        if(!isMusicOn()) return;
        Log.d(TAG, "seek() " + position);
        // The value goes straight to Playback.seekTo unchanged, bypassing playerController.
        player.seekTo(position);
    }

    @Override
    public void playFile(MusicFile file) {
        if(!isMusicOn()) return;
        // The track is stored before loading so that later callbacks report this file.
        this.track = file;
        playerController.load(file, false);
        Log.d(TAG, "play file() " + file);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void onError(Exception error) {
        // Player errors are handled like a playback failure: event 106 is sent and the
        // notification is hidden.
        this.onPlaybackFailed();
    }

    @Override
    public void play() {

        if(!isMusicOn()) return;
        Log.d(TAG, "play() ");
        playerController.play(false);
    }

    @Override
    public void setVolume(int percent) {
        if(!isMusicOn()) return;
        Log.d(TAG, "volume() " + percent);
        playerController.setVolume(percent);
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPreparedChanged(boolean prepared) {
        if(!isMusicOn()) return;
        if(prepared) {
            // Event 101 is sent only when prepared becomes true; becoming unprepared sends
            // nothing.
            binder.send(101, track);
        }
    }

    @Override
    public void updateProgress(long position, long duration, int bufferedPercent) {
        this.position = position;
        this.duration = duration;
        this.bufferedPercent = bufferedPercent;
        // Progress is stored even when music is off, but publishInfo then sends nothing.
        publishInfo();
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
        // Event 105 is sent whether buffering starts or stops, because the flag isn't forwarded.
        binder.send(105, track);
    }

    @Override
    public void pause() {
        if(!isMusicOn()) return;
        Log.d(TAG, "pause()");
        playerController.pause();
    }

    @Override
    public void setPlayerType(int player_type) {
        Log.d(TAG, "player()player_type = [" + player_type + "]");
        playerController.setPlayerType(player_type);
    }

    @Override
    public void stop() {
        if(!isMusicOn()) return;
        Log.d(TAG, "stop()");
        // A stop request is carried out as a pause on the controller.
        playerController.pause();
    }

    @Override
    public void publishInfo() {
        if(!isMusicOn()) return;
        MusicInfo info = new MusicInfo();
        info.duration = duration;
        info.position = position;
        // Requires a track set by playFile; before that, track is null and this line throws
        // NullPointerException.
        info.id = track.id;
        info.bufferedPercent = bufferedPercent;
        // Event 15 carries the MusicInfo, where the other events carry the MusicFile.
        binder.send(15, info);
    }

    @Override
    public void onPlaybackFailed() {
        // Failure and end events are sent even when music is off, because these callbacks don't
        // check the preference.
        binder.send(106, track);
        notificationManager.hideNotification();
    }

    @Override
    public void onSourceReady(BasePlayer.PlaybackSource source) {
        binder.send(103, track);
    }

    @Override
    public void onPlaybackEnd() {
        binder.send(107, track);
        notificationManager.hideNotification();
    }

    /**
     * Describes one track, given to the player as a PlaybackSource and to clients as a Parcelable.
     */
    public static class MusicFile implements Parcelable, BasePlayer.PlaybackSource {

        /**
         * Backs isFileUri and is set through setLocal.
         */
        private boolean selected;

        /**
         * Backs isRemote and is set through setCustom.
         */
        private boolean loaded;

        public long id;

        public String artist;

        public String album;

        public long albumId;

        public boolean inEngineStorage;

        public int disc;

        public int track;

        public String title;

        public long durationMs;

        public String path;

        public String folder;

        public String thumbName;

        public Bitmap albumArt;

        public MusicFile() {

        }

        /**
         * Only id, artist, album, albumId, disc, track, title, durationMs, path and albumArt cross
         * a Parcel, in this order. A rebuilt copy therefore has inEngineStorage, folder, thumbName
         * and both flags at their defaults.
         */
        protected MusicFile(Parcel in) {
            id = in.readLong();
            artist = in.readString();
            album = in.readString();
            albumId = in.readLong();
            disc = in.readInt();
            track = in.readInt();
            title = in.readString();
            durationMs = in.readLong();
            path = in.readString();
            albumArt = in.readParcelable(Bitmap.class.getClassLoader());
        }

        public void setLocal(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isFileUri() {
            return selected;
        }

        public void setCustom(boolean loaded) {
            this.loaded = loaded;
        }

        @Override
        public boolean isRemote() {
            return loaded;
        }

        @Override
        public String getFileName() {
            // Example: with path "/music/a.mp3", this returns "a.mp3" when isFileUri is true and
            // the whole path otherwise.
            if(isFileUri()) {
                return new File(path).getName();
            } else {
                return path;
            }
        }

        @Override
        public boolean isInFilesDir() {
            return inEngineStorage;
        }

        @Override
        public boolean isAudioOnly() {
            return true;
        }

        @Override
        public String getFolder() {
            return folder;
        }

        @Override
        public String toString() {
            return "AudioFile{" +
                    "id=" + id +
                    ", artist='" + artist + '\'' +
                    ", album='" + album + '\'' +
                    ", album_id=" + albumId +
                    ", disc=" + disc +
                    ", track=" + track +
                    ", title='" + title + '\'' +
                    ", duration=" + durationMs +
                    ", path='" + path + '\'' +
                    ", albumArt=" + albumArt +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(artist);
            dest.writeString(album);
            dest.writeLong(albumId);
            dest.writeInt(disc);
            dest.writeInt(track);
            dest.writeString(title);
            dest.writeLong(durationMs);
            dest.writeString(path);
            dest.writeParcelable(albumArt, 0);
        }

        public static final Creator<MusicFile> CREATOR = new Creator<MusicFile>() {
            @Override
            public MusicFile createFromParcel(Parcel in) {
                return new MusicFile(in);
            }

            @Override
            public MusicFile[] newArray(int size) {
                return new MusicFile[size];
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences come first because every isMusicOn check reads them.
        preferences = new PreferenceStore(this);
        player = new DefaultPlayback(this);
        // The service is both the controller's event target and its listener, so both sets of
        // callbacks land here.
        playerController = new PlayerController(null, player, this);
        playerController.setListener(this);
        notificationManager = new MusicNotificationManager(this);
        // The buffer is set to 200 through setBufferMs.
        player.setBufferMs(200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the player is released here; the notification is left as it is.
        player.release();
    }

}
