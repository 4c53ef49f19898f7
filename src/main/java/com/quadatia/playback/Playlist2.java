package com.quadatia.playback;

import com.quadatia.music.MusicService;

/**
 * A funnel into the underlying Playlist2 data structure.
 * <p>
 * Any implementation class is responsible for providing the order of {@link MusicService.MusicFile}
 * being navigated and played back as well as modelling it's data source and load strategies.
 */
public interface Playlist2 {

    /**
     * Navigates to the item in the given direction (1: next, 2: current, 3: previous).
     *
     * @param callback The callback to be notified of the Result of the navigation request.
     */
    void navigate(int direction, Playlist2.NavigationCallback callback);


    /**
     * Loads the Playlist2.
     *
     * @param callback the callback to be notified after the loading is done
     */
    void loadPlaylist(long playlistId, LoadCallback callback);

    /**
     * Check whether you can navigate in a specific direction,
     * depending on the position in the Playlist2 and it's elements.
     *
     * @param direction the direction to check for an item
     * @return true if there is an item in that direction.
     */
    boolean canNavigate(int direction);


    /**
     * Receives the navigation outcome; on failure the item is null and error is set.
     */
    interface NavigationCallback {

        /**
         * flags carries the per-item flags of the playlist cursor.
         */
        void onNavigated(MusicService.MusicFile navigated, int flags, Exception error);
    }

    /**
     * Called once loading ends; a null error means success.
     */
    interface LoadCallback {

        void onLoaded(Exception error);
    }


}
