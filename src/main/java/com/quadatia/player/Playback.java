package com.quadatia.player;

import android.view.SurfaceHolder;

import com.quadatia.playback.Playback.PlaybackListener;

/**
 * Holder for one replaceable player. In DefaultPlayback, getPlayer returns null before prepare and
 * after release.
 */
public interface Playback {
    void stop();

    /**
     * 201 ExoPlayerWrapper, 202 CastPlayer, any other value MediaPlayerWrapper; takes effect at the
     * next prepare.
     */
    void setMode(int mode);

    void setBufferMs(int bufferMs);

    /**
     * Events arrive with the media's file name as session id. The surface is the one the new
     * player draws to.
     */
    void prepare(SurfaceHolder holder, BasePlayer.PlaybackSource media, boolean looping, PlaybackListener listener);

    void setStateListener(BasePlayer.PlayerListener listener);

    void setProgressListener(BasePlayer.ProgressListener listener);

    /**
     * Callers check their own playing state first, because play pauses a player that is already
     * playing.
     */
    void play(boolean looping);

    BasePlayer getPlayer();

    void setVolume(int value);

    void release();

    /**
     * The position is a share of the media in percent.
     */
    void seekTo(int percentage);
}
