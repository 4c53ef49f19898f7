package com.quadatia.player;

/**
 * Contract between a video player and the screen that shows it.
 */
public class PlayerContract {

    public interface Player {
        /**
         * PlaybackSession keeps looping for later start calls.
         */
        void play(BasePlayer.PlaybackSource media, boolean looping);
    }

    /**
     * PlaybackSession calls these without a null check, so the view it is given must be non-null.
     */
    public interface PlayerView {
        void onPlayerSizeChanged(int width, int height, float pixelWidthHeightRatio);

        /**
         * This is called on every progress report after play. bufferedPercentage gets the player's
         * percentage value.
         */
        void onPlaybackTick(long position, long duration, int bufferedPercentage);

        /**
         * media is null when a cast event arrives before the first play.
         */
        void showPlaying(BasePlayer.PlaybackSource media);

        void showPlayerPause(boolean paused);

        void showPlayerLoading(boolean loading);

        void showPlayerError();
    }
}
