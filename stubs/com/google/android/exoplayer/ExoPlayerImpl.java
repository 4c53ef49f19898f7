package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer r1.5's player (ExoPlayer r1 is not served), made by ExoPlayer.Factory.
 * A player is a renderer and is not rebuilt: this one decodes and draws nothing, but goes through
 * the playback states with a position that advances with the clock, so that the app's player code
 * runs:
 * - prepare: preparing (2) while the media's length is read, then buffering (3) and ready (4);
 * - while ready with play-when-ready set, the position advances with SystemClock.uptimeMillis (the
 *   clock of the Handler that ends the media);
 * - at the media's end the state becomes ended (5);
 * - a seek once prepared passes through buffering (3) to ready (4) again, also from ended;
 * - stop goes back to idle (1); release stops for good.
 * Each change is reported to the listeners through a Handler on the main Looper.
 *
 * The media's length is the file's own where Android's MediaMetadataRetriever reads one, else
 * FALLBACK_DURATION_MS, 10 seconds. It is read on the calling thread for a local Uri, and on a
 * thread of its own for an http(s) Uri.
 */
final class ExoPlayerImpl implements ExoPlayer {

    static final long FALLBACK_DURATION_MS = 10000;

    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_BUFFERING = 3;
    private static final int STATE_READY = 4;
    private static final int STATE_ENDED = 5;

    private final Handler eventHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int[] selectedTracks;

    private final Runnable becomeReady = new Runnable() {
        @Override
        public void run() {
            positionTakenAtMs = SystemClock.uptimeMillis();
            playbackState = STATE_READY;
            scheduleEnd();
            reportStateChanged();
        }
    };

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            positionTakenAtMs = SystemClock.uptimeMillis();
            playbackState = STATE_ENDED;
            reportStateChanged();
        }
    };

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** The media's length in ms; -1 until prepared. */
    private long durationMs = -1;
    /** The position in ms at positionTakenAtMs. */
    private long positionMs;
    private long positionTakenAtMs;
    /** Counts prepare and stop calls, so that a length read for an earlier prepare is dropped. */
    private int preparation;

    ExoPlayerImpl(int rendererCount) {
        selectedTracks = new int[rendererCount];
    }

    @Override
    public void a(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public int a(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    /**
     * The stand-in renderers draw and play nothing, so a surface or volume sent to them has no
     * effect.
     */
    @Override
    public void a(TrackRenderer renderer, int messageType, Object message) {
    }

    /**
     * Returns at once and has no effect, unlike ExoPlayer, which blocks until the renderer has
     * handled the message.
     */
    @Override
    public void b(TrackRenderer renderer, int messageType, Object message) {
    }

    @Override
    public boolean b() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        takePosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        reportStateChanged();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = durationMs < 0 ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
        positionTakenAtMs = SystemClock.uptimeMillis();
        if (playbackState == STATE_READY || playbackState == STATE_ENDED || playbackState == STATE_BUFFERING) {
            buffer();
        }
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        takePosition();
        final int thisPreparation = ++preparation;
        eventHandler.removeCallbacks(becomeReady);
        eventHandler.removeCallbacks(endOfMedia);
        durationMs = -1;
        playbackState = STATE_PREPARING;
        reportStateChanged();

        ExtractorSampleSource found = null;
        for (TrackRenderer renderer : renderers) {
            // Only the first renderer's source is read, while ExoPlayer prepares every renderer.
            if (found == null) found = renderer.source;
        }
        final ExtractorSampleSource source = found;
        Runnable read = new Runnable() {
            @Override
            public void run() {
                long length = source == null ? -1 : source.readDurationMs();
                final long mediaDurationMs = length < 0 ? FALLBACK_DURATION_MS : length;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisPreparation != preparation) return;
                        durationMs = mediaDurationMs;
                        positionMs = Math.min(positionMs, durationMs);
                        buffer();
                    }
                });
            }
        };
        if (source != null && source.isRemote()) {
            new Thread(read, "ExoPlayerImpl").start();
        } else {
            // A local Uri's length is read on the calling thread, unlike ExoPlayer, which prepares
            // on its own playback thread.
            read.run();
        }
    }

    @Override
    public int a() {
        return playbackState;
    }

    @Override
    public void c() {
        takePosition();
        preparation++;
        eventHandler.removeCallbacks(becomeReady);
        eventHandler.removeCallbacks(endOfMedia);
        durationMs = -1;
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            reportStateChanged();
        }
    }

    @Override
    public void d() {
        c();
        // Drops the reports still queued, and any to come.
        eventHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public long e() {
        return durationMs;
    }

    @Override
    public long f() {
        if (!isRunning()) return positionMs;
        return Math.min(positionMs + SystemClock.uptimeMillis() - positionTakenAtMs, durationMs);
    }

    @Override
    public int g() {
        return durationMs < 0 ? 0 : 100;
    }

    private boolean isRunning() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /**
     * Fixes the position reached so far, from which the clock counts on.
     */
    private void takePosition() {
        positionMs = f();
        positionTakenAtMs = SystemClock.uptimeMillis();
    }

    /**
     * Buffering, reported on its own, then ready; there is nothing to load.
     */
    private void buffer() {
        eventHandler.removeCallbacks(becomeReady);
        eventHandler.removeCallbacks(endOfMedia);
        playbackState = STATE_BUFFERING;
        reportStateChanged();
        eventHandler.post(becomeReady);
    }

    private void scheduleEnd() {
        eventHandler.removeCallbacks(endOfMedia);
        if (isRunning()) {
            eventHandler.postDelayed(endOfMedia, durationMs - f());
        }
    }

    private void reportStateChanged() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = playbackState;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                }
            }
        });
    }
}
