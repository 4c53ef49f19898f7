package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer r1.5's audio AudioTrack (ExoPlayer r1 is not served): only its two error
 * types, under the obfuscated names the app uses, d_2 (the track could not be set up) and f (a write
 * to the track failed). The stand-in plays no audio, so neither is ever thrown.
 */
public final class AudioTrack {

    private AudioTrack() {
    }

    public static final class d_2 extends Exception {
    }

    public static final class f extends Exception {
    }
}
