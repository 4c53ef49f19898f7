package com.google.android.exoplayer;

import android.media.MediaCodec;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Stand-in for ExoPlayer r1.5's MediaCodecTrackRenderer (ExoPlayer r1 is not served): the base of
 * the video and audio renderers, with its counters, its decoder error and the listener calls shared
 * by both. The stand-in opens no codec, so none of these calls is ever made.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    /**
     * Never counted into here, unlike ExoPlayer, whose renderers count their buffers.
     */
    public final CodecCounters codecCounters = new CodecCounters();

    protected MediaCodecTrackRenderer(ExtractorSampleSource source) {
        super(source);
    }

    public static class DecoderInitializationException extends Exception {
    }

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }
}
