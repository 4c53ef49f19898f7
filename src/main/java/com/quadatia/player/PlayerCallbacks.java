package com.quadatia.player;

/**
 * Callbacks of a PlayerController for what the player shows and reports.
 */
public class PlayerCallbacks {

    /**
     * PlayerController calls these without a null check, so the listener it is given must be
     * non-null.
     */
    public interface PlayerListener {
        /**
         * The size is passed through unchanged from the player.
         */
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

        /**
         * The player failed; the holder passes a null error.
         */
        void onError(Exception error);

        /**
         * The first time the media plays after a load.
         */
        void onRenderedFirstFrame();

        /**
         * bufferedPercent receives the percentage the player reports with each progress tick.
         */
        void updateProgress(long position, long duration, int bufferedPercent);
    }
}
