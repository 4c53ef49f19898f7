package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Stand-in for ExoPlayer r1.5's PlayerControl (ExoPlayer r1 is not served): media-player style
 * controls over an ExoPlayer, with the members the app calls. Playing means play-when-ready.
 */
public class PlayerControl {

    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public boolean canPause() {
        return true;
    }

    public boolean isPlaying() {
        return exoPlayer.b();
    }

    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    public void seekTo(int timeMillis) {
        // Passed on unclamped here; the real control clamps it between 0 and the media's duration.
        exoPlayer.seekTo(timeMillis);
    }
}
