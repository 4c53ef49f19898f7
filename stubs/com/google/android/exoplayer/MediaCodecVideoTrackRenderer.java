package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Stand-in for ExoPlayer r1.5's MediaCodecVideoTrackRenderer (ExoPlayer r1 is not served). A video
 * renderer is not rebuilt: this one decodes and draws nothing.
 * It lends the player its sample source, from which the media's length is read; a surface sent
 * to it has no effect.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public MediaCodecVideoTrackRenderer(Context context, ExtractorSampleSource source,
            MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        // Keeps only the source; ExoPlayer's renderer uses every other argument.
        super(source);
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }
}
