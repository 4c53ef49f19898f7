package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Stand-in for ExoPlayer r1.5's ExtractorSampleSource (ExoPlayer r1 is not served): the media of
 * one Uri, shared by the renderers. The stand-in extracts no samples; the player asks it only for
 * the media's length, which its data source reads.
 */
public final class ExtractorSampleSource {

    private final Uri uri;
    private final DefaultUriDataSource dataSource;

    /**
     * The allocator and buffer size are ignored here; the real source buffers extracted samples
     * through them.
     */
    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
            int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    /**
     * The media's length in ms, or -1 where it can't be read.
     */
    public long readDurationMs() {
        return dataSource.readDurationMs(uri);
    }

    /**
     * True where reading the media's length goes over the network.
     */
    public boolean isRemote() {
        return DefaultUriDataSource.isNetworkUri(uri);
    }
}
