/*
 * Groups the two interfaces that connect a PlaybackSession to its surroundings. StateListener
 * receives the loading, playing, progress and size updates it emits, and PlaybackControls lists
 * the commands it accepts.
 */
package com.quadatia.player2;

import com.quadatia.player.BasePlayer;

public class PlayerListeners {
    public interface StateListener {
        void onMediaLoaded(BasePlayer.PlaybackSource media);
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
        void onProgress(long position, long duration, int bufferedPercentage);
        void onLoadingChanged(boolean isLoading);
        void onPlayingChanged(boolean isPlaying);
        void onStopped();
    }

    public interface PlaybackControls {
        void play();
        void seekTo(int percentage);
        void prepare(BasePlayer.PlaybackSource media, boolean looping);
        void rewind();
    }
}
