package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ExoPlayer r1.5's DefaultUriDataSource (ExoPlayer r1 is not served): the source a
 * media Uri is read from. The stand-in player reads nothing but the media's length, which this gets
 * from Android's MediaMetadataRetriever: over http(s) with the user agent, otherwise through the
 * context (files, paths without a scheme, content and resource Uris).
 */
public final class DefaultUriDataSource {

    private final Context context;
    private final String userAgent;

    /**
     * The bandwidth meter is ignored here; the real source reports each data transfer to it.
     */
    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    /**
     * The media's length in ms, or -1 where it can't be read. Reads over the network for an
     * http(s) Uri, so call it off the main thread then.
     */
    public long readDurationMs(Uri uri) {
        // released by hand: the retriever is AutoCloseable only from API 29 on
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isNetworkUri(uri)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                retriever.setDataSource(uri.toString(), headers);
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static boolean isNetworkUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }
}
