package com.quadatia.player;

import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.playback.Playback.PlaybackListener;
import com.quadatia.player.exo.PlaybackError;

/**
 * Drives one Playback holder for a source without a screen of its own, such as a song. Player
 * state codes become PlayerEvents calls; size, progress and errors go to the view.
 */
public class PlayerController implements BasePlayer.PlayerListener {
    String tag = PlayerController.class.getSimpleName();
    private final SurfaceHolder surface;
    private final Playback holder;
    private final PlayerCallbacks.PlayerListener view;
    private PlayerEvents listener;
    private BasePlayer.PlaybackSource source;
    /**
     * Each load resets this, so onRenderedFirstFrame fires once per source.
     */
    private boolean started;

    /**
     * Only ever called by the holder with the file name of the source it stored at prepare.
     */
    private PlaybackListener eventListener = new PlaybackListener() {
        @Override
        public void onPlaybackStateChanged(String sessionId, int state, PlaybackError error) {
            // Without a PlayerEvents listener every event is dropped, including the errors and the
            // first frame meant for the view.
            if (listener == null) return;
            switch (state) {
                case 99:
                    listener.onPreparedChanged(false);
                    break;

                case 100:
                    listener.onPreparedChanged(true);
                    break;

                // The player stopped advancing: true while it buffers, false when paused.
                case 101:
                case 105:
                    listener.onBufferingChanged(state == 101);
                    break;

                case 103:
                    // Only the first 103 after a load counts as the first frame.
                    if (!started) {
                        started = true;
                        view.onRenderedFirstFrame();
                    }
                    // This is sent on every 103, not only the first one after a load.
                    listener.onSourceReady(source);
                    break;

                case 106:
                    // Errors reach the view only, and error can be null.
                    view.onError(error);
                    break;

                case 107:
                    listener.onPlaybackEnd();
                    break;

                // Unlisted codes are dropped without any listener call.
                default:
                    break;
            }
        }
    };

    public PlayerController(SurfaceHolder surface, Playback holder, PlayerCallbacks.PlayerListener view) {
        this.surface = surface;
        this.holder = holder;
        this.view = view;

        // Must happen before any prepare: DefaultPlayback forwards size changes to this listener
        // without a null check.
        this.holder.setStateListener(this);
    }

    public void setListener(PlayerEvents listener) {
        this.listener = listener;
    }

    /**
     * The holder releases any old player and creates a new one in prepare, so the progress
     * listener is attached afterwards to reach the new player.
     */
    public void load(BasePlayer.PlaybackSource source, boolean looping) {
        Log.d(tag, "load() " + source);
        this.source = source;
        // The flag is reset before prepare, so the first 103 for the new source counts as its
        // first frame.
        started = false;
        holder.prepare(surface, source, looping, eventListener);
        holder.setProgressListener(new BasePlayer.ProgressListener() {
            @Override
            public void onProgress(long current, long duration, int percentage) {
                view.updateProgress(current, duration, percentage);
            }
        });
    }

    /**
     * This toggles: a player that is already playing gets paused.
     */
    public void play(boolean looping) {
        holder.play(looping);
    }

    public void pause() {
        // Pausing stops the holder, and play resumes through holder.play.
        holder.stop();
    }

    /**
     * Takes effect at the next load.
     */
    public void setPlayerType(int type) {
        // The player type applies from the next load onward.
        holder.setMode(type);
    }

    public void setVolume(int value) {
        holder.setVolume(value);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        view.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onStateChanged(int state) {
        Log.d(tag, "onPlayerStateChanged()");
    }
}
