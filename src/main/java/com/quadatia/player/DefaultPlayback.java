package com.quadatia.player;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.player.exo.PlaybackError;
import com.quadatia.playback.Playback.PlaybackListener;
import com.quadatia.player2.DefaultPlayerHolder;

/**
 * Playback served by player2's DefaultPlayerHolder, which holds the one BasePlayer and its
 * listeners.
 */
public class DefaultPlayback implements Playback {
    private final DefaultPlayerHolder holder;
    String tag = DefaultPlayback.class.getSimpleName();

    public DefaultPlayback(Context context) {
        holder = new DefaultPlayerHolder(context);
    }

    @Override
    public void stop() {
        holder.stop();
    }

    /**
     * Takes effect at the next prepare; the current player is kept.
     */
    @Override
    public void setMode(int mode) {
        holder.setPlayerType(mode);
    }

    /**
     * None of the players PlayerFactory builds takes a buffer length, so there is nothing to pass
     * it to.
     */
    @Override
    public void setBufferMs(int bufferMs) {
        Log.d(tag, "setBufferMs() " + bufferMs);
    }

    /**
     * State events carry the media's file name as the session id, the same id PlaybackSession
     * gives the cast receiver.
     */
    @Override
    public void prepare(SurfaceHolder surfaceHolder, BasePlayer.PlaybackSource media, boolean looping, final PlaybackListener listener) {
        // The holder's own listener type is adapted here, so callers only see the shared playback
        // listener.
        holder.prepare(surfaceHolder, media, looping, new com.quadatia.player2.Playback.PlaybackListener() {
            @Override
            public void onEvent(BasePlayer.PlaybackSource currentMedia, int state, PlaybackError error) {
                // listener may be null, and then every state event is dropped. The id comes from
                // the media the holder reports, so it matches the media given to prepare.
                if (listener != null) listener.onPlaybackStateChanged(currentMedia.getFileName(), state, error);
            }
        });
    }

    @Override
    public void setStateListener(BasePlayer.PlayerListener listener) {
        holder.setStateListener(listener);
    }

    @Override
    public void setProgressListener(BasePlayer.ProgressListener listener) {
        holder.setProgressListener(listener);
    }

    /**
     * The players' play() pauses when they are already playing.
     */
    @Override
    public void play(boolean looping) {
        if (holder.getPlayer() != null) {
            // looping is passed on as the play-when-ready value. There is no player before prepare
            // or after release, and then nothing happens.
            holder.setPlayWhenReady(looping);
        }
    }

    @Override
    public BasePlayer getPlayer() {
        return holder.getPlayer();
    }

    @Override
    public void setVolume(int value) {
        holder.setVolume(value);
    }

    @Override
    public void release() {
        holder.release();
    }

    @Override
    public void seekTo(int percentage) {
        // The position is a percentage of the media's length, not a time in milliseconds.
        holder.seekTo(percentage);
    }
}
