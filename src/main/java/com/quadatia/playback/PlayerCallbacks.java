package com.quadatia.playback;

import com.quadatia.music.MusicService;

/**
 * Class containing all callbacks for music playback.
 */
public class PlayerCallbacks {

    /**
     * Listener for properties needed to be propagated to the view layer.
     */
    public interface PlayerListener {

        /**
         * Called once navigation lands on a new track while the service is bound.
         */
        void onTrackChanged(MusicService.MusicFile item);

        /**
         * The two flags report whether previous and next navigation are possible.
         */
        void onPlaybackState(MusicService.MusicFile item, boolean isPlaying, boolean hasPrev, boolean hasNext);

        void showPlayerError();

        void onLoaded(boolean success);

        void onBusyChanged(boolean isBusy);
    }

    public interface PositionListener {

        /**
         * Delivers the id of the playlist to load.
         */
        void onPosition(long playlistId);
    }
}
