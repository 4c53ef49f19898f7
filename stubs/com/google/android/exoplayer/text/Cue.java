package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer r1.5's text Cue (ExoPlayer r1 is not served): one subtitle cue. The stand-in
 * text renderer reads no subtitles, so no cue is ever made.
 */
public final class Cue {

    private Cue() {
    }
}
