package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.5's DummyTrackRenderer (ExoPlayer r1 is not served): fills a renderer
 * slot that has no media.
 */
public final class DummyTrackRenderer extends TrackRenderer {

    public DummyTrackRenderer() {
        super(null);
    }
}
