package com.quadatia.player;

/**
 * Playback events a PlayerController reports to the listener set with setListener.
 */
public interface PlayerEvents {
    void onPreparedChanged(boolean prepared);

    /**
     * True while the player waits for data, false when it is paused.
     */
    void onBufferingChanged(boolean buffering);

    void onPlaybackFailed();

    /**
     * This is sent on every playing event, carrying the source of the last load.
     */
    void onSourceReady(BasePlayer.PlaybackSource source);

    void onPlaybackEnd();
}
