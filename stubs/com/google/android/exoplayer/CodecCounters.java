package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.5's CodecCounters (ExoPlayer r1 is not served): the counters a
 * MediaCodecTrackRenderer exposes. The stand-in renderers decode nothing, so there is nothing to
 * count and the app reads no counter.
 */
public final class CodecCounters {
}
