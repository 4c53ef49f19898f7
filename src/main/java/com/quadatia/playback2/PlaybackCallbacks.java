/*
 * Groups a listener for progress and state changes with a control interface for start, pause, stop
 * and rewind.
 */
package com.quadatia.playback2;

/**
 * Main playback callbacks.
 */
public class PlaybackCallbacks {

    public interface PlaybackListener {

        void onProgress(long progress);

        void onPlaybackStateChanged(boolean paused, boolean finished);

        void onPlayingChanged(boolean isPlaying);

    }

    public interface PlaybackControls {

        void start();

        void pause();

        void stop();

        void rewind();
    }
}
