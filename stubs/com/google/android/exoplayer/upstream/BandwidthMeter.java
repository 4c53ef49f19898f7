package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1.5's BandwidthMeter (ExoPlayer r1 is not served), with its listener,
 * whose one method carries the obfuscated name the app overrides: a(int, long, long), a bandwidth
 * sample.
 */
public interface BandwidthMeter {

    interface EventListener {
        void a(int elapsedMs, long bytes, long bitrate);
    }
}
