package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.5's ExoPlayer interface (ExoPlayer r1 is not served by any registry),
 * with the members the app calls, under the names it calls them by (some obfuscated). The player
 * behind it is ExoPlayerImpl, which decodes and draws nothing: see there.
 *
 * Playback states: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 */
public interface ExoPlayer {

    /**
     * addListener: the listener is told of every change of play-when-ready or playback state.
     */
    void a(Listener listener);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    /**
     * getSelectedTrack: the track set for the renderer by setSelectedTrack, 0 by default.
     */
    int a(int rendererIndex);

    /**
     * sendMessage: a message (a surface, a volume) for the renderer.
     */
    void a(TrackRenderer renderer, int messageType, Object message);

    /**
     * blockingSendMessage: as sendMessage, done before returning.
     */
    void b(TrackRenderer renderer, int messageType, Object message);

    /**
     * getPlayWhenReady.
     */
    boolean b();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    void prepare(TrackRenderer... renderers);

    /**
     * getPlaybackState.
     */
    int a();

    /**
     * stop: back to idle; prepare may be called again.
     */
    void c();

    /**
     * release: stops for good; no more listener calls.
     */
    void d();

    /**
     * The buffered position in ms (the app calls it getBufferedPosition): once prepared the whole
     * media counts as read, so this is the media's length; -1 while unknown.
     */
    long e();

    /**
     * getCurrentPosition in ms.
     */
    long f();

    /**
     * getBufferedPercentage: 100 once prepared, else 0.
     */
    int g();

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {

        private Factory() {
        }

        /**
         * The buffer sizes mean nothing to the stand-in, which buffers nothing.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount);
        }
    }
}
