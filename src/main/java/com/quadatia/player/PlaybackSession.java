package com.quadatia.player;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.display.DisplayContract;
import com.quadatia.display.DisplayListener;
import com.quadatia.display.model.VideoItem;
import com.quadatia.playback.Playback.PlaybackListener;
import com.quadatia.player.exo.PlaybackError;

/**
 * Binds one surface and one Playback holder to a player view. State events of the local player
 * and of the cast receiver become view and DisplayListener calls.
 */
public class PlaybackSession implements
        SurfaceHolder.Callback,
        PlayerContract.Player,
        DisplayContract.DisplayController,
        BasePlayer.PlayerListener {
    String tag = PlaybackSession.class.getSimpleName();
    private final Playback holder;
    private final PlayerContract.PlayerView view;
    private final SurfaceHolder surface;
    /**
     * Every state except 103, 108 and unlisted codes sets this to false. The cast side changes it
     * too, through getCastListener.
     */
    private boolean playing;
    private boolean looping;
    /**
     * This is replaced on each play and handed to showPlaying. It is still null if the cast side
     * reports before the first play.
     */
    private BasePlayer.PlaybackSource media;
    private DisplayListener listener;

    /**
     * Called by the holder with the media's file name, and by the cast controller with getId().
     */
    private PlaybackListener eventListener = new PlaybackListener() {
        @Override
        public void onPlaybackStateChanged(String sessionId, int state, PlaybackError error) {

            // The playing flag limits repeated 103 events to one showPlaying per start, and tells
            // start whether the player must be resumed.
            switch (state) {
                case 99:
                    playing = false;
                    Log.d(tag, "onVideoPreparing()");
                    view.showPlayerLoading(true);
                    break;

                case 100:
                    // Prepared also shows the media without setting the playing flag. For example,
                    // 100 followed by 103 calls showPlaying twice.
                    playing = false;
                    Log.d(tag, "onVideoPrepared()");
                    view.showPlayerLoading(false);
                    view.showPlaying(media);
                    break;

                case 106:
                    playing = false;
                    view.showPlayerLoading(false);
                    Log.d(tag, "onVideoError() [error:" + error + "]");
                    view.showPlayerError();
                    // The holder always passes a null error, so onSessionError can receive null.
                    if (listener != null) listener.onSessionError(error);
                    break;

                case 107:
                    // The listener hears of completion before the view switches to paused.
                    playing = false;
                    if (listener != null) listener.onPlaybackCompleted();
                    view.showPlayerPause(true);
                    Log.d(tag, "onVideoCompleted()");
                    break;

                case 108:
                    // A loop goes straight back into playback, so the playing flag keeps its
                    // value.
                    if (listener != null) listener.onPlaybackLooped();
                    Log.d(tag, "onVideoLooped()");
                    break;

                case 103:
                    // Later 103 events while already playing are ignored.
                    if (!playing) {
                        Log.d(tag, "onVideoPlaying() [session:" + sessionId + "]");
                        playing = true;
                        view.showPlayerLoading(false);
                        view.showPlaying(media);
                    }
                    break;

                case 105:
                    playing = false;
                    view.showPlayerPause(true);
                    break;

                // Unlisted codes are dropped without any listener call.
                default:
                    break;
            }
        }
    };

    /**
     * The view is called with no null checks, so it must be non-null. Every prepare uses the
     * surface given here.
     */
    public PlaybackSession(SurfaceHolder surface, Playback holder, PlayerContract.PlayerView view) {
        this.holder = holder;
        this.view = view;
        this.surface = surface;

        // Must happen before any prepare: DefaultPlayback forwards size changes to this listener
        // without a null check.
        this.holder.setStateListener(this);
    }

    /**
     * The listener may stay null or be set later, because every call on it is null-checked.
     */
    public void setListener(DisplayListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters. The holder releases any old player and creates a new one in prepare, so the
     * progress listener must be attached afterwards to reach the new player.
     */
    @Override
    public void play(BasePlayer.PlaybackSource media, boolean looping) {
        Log.d(tag, "loadMedia()");
        this.media = media;
        this.looping = looping;
        // Loading is shown at once, before the first state event arrives.
        view.showPlayerLoading(true);
        holder.prepare(surface, media, looping, eventListener);
        holder.setProgressListener(new BasePlayer.ProgressListener() {
            @Override
            public void onProgress(long current, long duration, int percentage) {
                view.onPlaybackTick(current, duration, percentage);
            }
        });
    }

    @Override
    public void setMode(int mode) {
        holder.setMode(mode);
    }

    /**
     * The players start on their own once loaded, so the item plays until stop.
     */
    @Override
    public void setItem(VideoItem item, boolean looping) {
        play(item, looping);
    }

    /**
     * Resumes only a player that is not playing, since the players' play() pauses a playing one.
     */
    @Override
    public void start() {
        if (!playing) {
            holder.play(looping);
        }
    }

    @Override
    public void stop() {
        // The playing flag is not cleared here. Only a later state event changes it, and start
        // checks that flag.
        holder.stop();
    }

    /**
     * The cast controller gets the same listener, so cast and local events share the playing flag
     * and the view updates.
     */
    public PlaybackListener getCastListener() {
        return eventListener;
    }

    /**
     * The file name of the current media, or null before the first play.
     */
    public String getId() {
        return media != null ? media.getFileName() : null;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        view.onPlayerSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onStateChanged(int state) {
        Log.d(tag, "onPlayerStateChanged()");
    }

    /**
     * Requests a transparent format on every change. The size and format arguments are ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * With no player yet there is nothing to attach. The surface given to the constructor is
     * passed at the next prepare instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (holder.getPlayer() != null) {
            holder.getPlayer().setSurface(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (holder.getPlayer() != null) {
            holder.getPlayer().clearSurface();
        }
    }
}
