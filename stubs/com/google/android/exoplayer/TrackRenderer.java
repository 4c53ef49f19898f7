package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Stand-in for ExoPlayer r1.5's TrackRenderer (ExoPlayer r1 is not served): the base of the
 * renderers handed to ExoPlayer.prepare. A stand-in renderer decodes and draws nothing; it carries
 * the media's sample source, from which the player learns the media's length.
 */
public abstract class TrackRenderer {

    /** Null for a renderer without media (DummyTrackRenderer). */
    final ExtractorSampleSource source;

    /**
     * ExoPlayer's constructor takes no source.
     */
    protected TrackRenderer(ExtractorSampleSource source) {
        this.source = source;
    }
}
