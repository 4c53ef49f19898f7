package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.5's ExoPlaybackException (ExoPlayer r1 is not served): the error type of
 * ExoPlayer.Listener.onPlayerError. The stand-in player never fails, so it is never thrown.
 */
public class ExoPlaybackException extends Exception {
}
