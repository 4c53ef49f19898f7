package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer r1.5's DefaultAllocator (ExoPlayer r1 is not served). The stand-in player
 * buffers no samples, so nothing is ever allocated from it.
 */
public final class DefaultAllocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
