package com.quadatia.display;

/**
 * Loop, completion and error events of the video display.
 */
public interface DisplayListener {
    void onPlaybackLooped();

    void onPlaybackCompleted();

    void onSessionError(Exception e);
}
