package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.5's MediaCodecSelector (ExoPlayer r1 is not served): only the DEFAULT
 * selector the app hands to its renderers. The stand-in renderers pick no codec.
 */
public final class MediaCodecSelector {

    /**
     * Unlike ExoPlayer's DEFAULT, this one selects no decoder.
     */
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
