/*
 * Contract for an object that owns one replaceable BasePlayer. prepare loads a source and reports
 * state changes through PlaybackListener, while the other calls act on the current player.
 */
package com.quadatia.player2;

import android.view.SurfaceHolder;

import com.quadatia.player.BasePlayer;
import com.quadatia.player.exo.PlaybackError;

public interface Playback {
    void stop();

    void setPlayerType(int playerType);

    void prepare(SurfaceHolder holder, BasePlayer.PlaybackSource media, boolean looping, PlaybackListener listener);

    void setStateListener(BasePlayer.PlayerListener listener);

    void setProgressListener(BasePlayer.ProgressListener listener);

    void setPlayWhenReady(boolean looping);

    BasePlayer getPlayer();

    void setVolume(int value);

    void release();

    void seekTo(int percentage);

    /**
     * Receives each state change together with the source being played. DefaultPlayerHolder always
     * passes a null error.
     */
    interface PlaybackListener {
        void onEvent(BasePlayer.PlaybackSource currentMedia, int playbackState, PlaybackError error);
    }
}
