package com.google.android.exoplayer.upstream;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1.5's DefaultBandwidthMeter (ExoPlayer r1 is not served). The stand-in
 * player streams nothing through it, so it takes no sample and tells its listener of none.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {

    /**
     * The handler and listener are ignored here; the real meter reports each bandwidth sample
     * through them.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
