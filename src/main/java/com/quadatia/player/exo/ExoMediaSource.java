/*
 * Assembles an extractor-based playback chain for a single URI. One data source feeds one
 * ExtractorSampleSource, which the video, audio and text renderers all share. The result goes back
 * to the controller through prepareRenderers. Renderer callbacks and bandwidth events are all sent
 * to the controller on its handler.
 */
package com.quadatia.player.exo;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Builds renderers for one URI. ExoPlayerController.prepare calls onBuilt again, so each rebuild
 * creates a fresh sample source and renderers.
 */
public class ExoMediaSource
        implements ExoPlayerController.PlayerBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExoMediaSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void onBuilt(ExoPlayerController player) {
        // Memory is allocated in 64 KiB (65536-byte) segments, and the extractor source below may
        // use up to 16 MiB (16777216 bytes) of them.
        DefaultAllocator allocator = new DefaultAllocator(64 * 1024);
        // Bandwidth events are posted on the controller's handler, and no listener is passed.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getHandler(), null);

        DefaultUriDataSource ds = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, ds, allocator, 16 * 1024 * 1024);


        // scaling mode 1, 5 s allowed joining time, dropped frames reported every 50
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource,
                MediaCodecSelector.DEFAULT,
                1,
                5000L,
                player.getHandler(),
                player,
                50);

        // Shares sampleSource with the video renderer, and null is passed for DRM session
        // management.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true,
                player.getHandler(),
                player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Cues reach the controller's onCues on the looper thread of the controller's handler.
        TextTrackRenderer textSource = new TextTrackRenderer(sampleSource,
                player,
                player.getHandler().getLooper());

        // slots: 0 video, 1 audio, 2 text, 3 left empty
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textSource;

        // prepareRenderers replaces the empty fourth slot with a dummy renderer.
        player.prepareRenderers(renderers, bandwidthMeter);
    }

    /**
     * Nothing is left to cancel here, because onBuilt does all of its work synchronously.
     */
    @Override
    public void onBuildCancelled() {

    }
}
