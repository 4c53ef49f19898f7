/*
 * Bridges the music service, a Playlist2 and a player view. Playback events update the view's busy
 * and playing state, a playlist id arriving through onPosition loads the playlist and then its
 * current item, and finished tracks advance to the next one. Track changes reach the view only
 * through itemCallback, and only while the service is bound, so onConnectionChanged reloads the
 * current item when binding happens after the playlist has loaded.
 */
package com.quadatia.playback;

import android.util.Log;

import com.quadatia.music.MusicEventListener;
import com.quadatia.music.MusicInfo;
import com.quadatia.music.MusicService;

/**
 * Allows you to interact with the Player, directly control it
 * and keep in sync with the UI through the PlayerCallbacks.
 */
public class MusicController implements
    PlayerCallbacks.PositionListener, MusicEventListener {


    private final PlayerCallbacks.PlayerListener view;
    private final Playlist2 playlist;
    /**
     * Last event code from onMusicEvent; isPaused compares it with 105.
     */
    int state;
    private boolean serviceBound;
    private boolean playlistLoaded;
    private String tag = MusicController.class.getSimpleName();
    /**
     * Navigation errors and null items are dropped without telling the view, for example when
     * navigation runs off the end of a non-looping playlist.
     */
    private Playlist2.NavigationCallback itemCallback = new Playlist2.NavigationCallback() {

        @Override
        public void onNavigated(MusicService.MusicFile navigated, int flags, Exception error) {

            if (error == null) {
                if (serviceBound && navigated != null) {
                    view.onTrackChanged(navigated);
                }
            }
        }
    };

    public MusicController(PlayerCallbacks.PlayerListener view, Playlist2 playlist) {
        this.view = view;
        this.playlist = playlist;
    }

    public void loadPreviousItem() {
        playlist.navigate(3, itemCallback);
    }

    @Override
    public void onMusicEvent(int newState, MusicService.MusicFile currentItem) {
        state = newState;
        switch (newState) {
            case 103:
                Log.d(tag, "STATE_PLAYING");
                view.onBusyChanged(false);
                // The previous and next flags are recomputed on each playing or paused event, so
                // the view's buttons follow the playlist position.
                view.onPlaybackState(currentItem, true,
                    playlist.canNavigate(3),
                    playlist.canNavigate(1));
                break;
            case 105:
                Log.d(tag, "STATE_PAUSED");
                view.onPlaybackState(currentItem, false,
                    playlist.canNavigate(3),
                    playlist.canNavigate(1));
                break;
            case 102:
                Log.d(tag, "STATE_STOPPED");
                view.onBusyChanged(false);
                break;
            case 101:
                Log.d(tag, "STATE_BUFFERING");
                view.onBusyChanged(true);
                break;
            case 100:
                view.onBusyChanged(true);
                Log.d(tag, "STATE_PREPARING");
                break;
            case 104:
                Log.d(tag, "STATE_SEEKING");
                break;
            case 106:
                Log.d(tag, "STATE_ERROR");
                view.onBusyChanged(false);
                view.showPlayerError();
                break;
            case 107:
                Log.d(tag, "STATE_COMPLETED");
                // A finished track moves to the next item, and the view learns of it through
                // itemCallback rather than through this event.
                playlist.navigate(1, itemCallback);
                break;
        }
    }

    /**
     * The view stays busy until the load callback fires.
     */
    @Override
    public void onPosition(long playlistId) {
        view.onBusyChanged(true);
        playlist.loadPlaylist(playlistId, new Playlist2.LoadCallback() {
            @Override
            public void onLoaded(Exception error) {
                // Marked loaded before navigating so onConnectionChanged can reload the item if
                // the service binds later. A load error only sets the success flag, and the
                // current item is requested either way.
                playlistLoaded = true;
                view.onBusyChanged(false);
                view.onLoaded(error == null);
                loadCurrentItem();
            }
        });
    }

    @Override
    public void onMusicInfo(MusicInfo info) {

    }

    public void loadCurrentItem() {
        Log.d(tag, "loadCurrentItem()");
        playlist.navigate(2, itemCallback);
    }

    public void loadNextItem() {
        Log.d(tag, "loadNextItem()");
        playlist.navigate(1, itemCallback);
    }

    @Override
    public void onConnectionChanged(boolean isBound) {
        Log.d(tag, "MUSIC SERVICE BOUND [" + isBound + "]");
        this.serviceBound = isBound;
        // Unbinding only clears the flag, and track changes are ignored until the next bind.
        if (isBound) {
            if (playlistLoaded) loadCurrentItem();
        }
    }

    public boolean isPaused() {
        // 105 is the paused state
        return 105 == state;
    }
}
