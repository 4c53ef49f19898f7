package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Stand-in for ExoPlayer r1.5's MediaCodecAudioTrackRenderer (ExoPlayer r1 is not served). An audio
 * renderer is not rebuilt: this one decodes and plays nothing.
 * It lends the player its sample source, from which the media's length is read; a volume sent
 * to it has no effect.
 * Its listener methods carry the obfuscated names the app overrides: a(AudioTrack.d_2) for an audio
 * track that fails to start, a(AudioTrack.f) for one that fails to write, b(int, long, long) for an
 * underrun; the stand-in has no audio track, so none is ever called.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    /**
     * drmSessionManager: the stand-in plays no protected media; the app passes null.
     */
    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector mediaCodecSelector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        // Keeps only the source and ignores every other argument, all of which ExoPlayer's
        // renderer uses.
        super(source);
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void a(AudioTrack.d_2 e);

        void a(AudioTrack.f e);

        void b(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }
}
