/*
 * Implements Playback by creating a fresh BasePlayer from PlayerFactory on every prepare and
 * releasing the previous one. State changes from the player go to the PlaybackListener given to
 * prepare, tagged with the current source. Size changes go instead to the listener set through
 * setStateListener.
 */
package com.quadatia.player2;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.player.BasePlayer;

public class DefaultPlayerHolder implements Playback {
    private final Context context;
    private BasePlayer player;
    private BasePlayer.PlaybackSource media;
    private BasePlayer.PlayerListener listener;
    /**
     * 201 makes PlayerFactory build an ExoPlayerWrapper, and setPlayerType affects only the next
     * prepare.
     */
    private int playerType = 201;
    String tag = DefaultPlayerHolder.class.getSimpleName();

    public DefaultPlayerHolder(Context context) {
        this.context = context;
    }

    @Override
    public void stop() {
        if (player != null) player.pause();
    }

    @Override
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    @Override
    public void prepare(SurfaceHolder surfaceHolder, BasePlayer.PlaybackSource media, boolean looping, final PlaybackListener listener) {
        // media is stored first, so state callbacks from the new player report this source.
        this.media = media;
        release();

        player = PlayerFactory.create(context, playerType);

        player.onStop();
        player.setLooping(looping);
        player.setListener(new BasePlayer.PlayerListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                DefaultPlayerHolder.this.listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
            }

            @Override
            public void onStateChanged(int state) {
                Log.d(tag, "onPlayerStateChanged() : " + state);
                if (listener != null) listener.onEvent(DefaultPlayerHolder.this.media, state, null);
            }
        });
        player.load(surfaceHolder, media);
    }

    @Override
    public void setStateListener(BasePlayer.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgressListener(BasePlayer.ProgressListener listener) {
        // Requires an earlier prepare, because player is created only there.
        player.setProgressListener(listener);
    }

    @Override
    public void setPlayWhenReady(boolean looping) {
        player.setLooping(looping);
        player.play();
    }

    @Override
    public BasePlayer getPlayer() {
        return player;
    }

    @Override
    public void setVolume(int value) {
        // Maps a 0 to 100 scale onto a float, so for example 50 becomes 0.5f.
        player.setVolume((float)value / 100);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void seekTo(int percentage) {
        // The argument is passed to the player unchanged.
        player.seekTo(percentage);
    }
}
