package com.quadatia.playback;

import com.quadatia.player.exo.PlaybackError;

/**
 * Playback callbacks shared by the local players and the cast receiver.
 */
public class Playback {

    /**
     * state is one of the player state codes 99 to 108; error is set only for 106 and may be null
     * even then.
     */
    public interface PlaybackListener {
        /**
         * sessionId is the media's file name from the local holder, or PlaybackSession.getId()
         * from the cast side.
         */
        void onPlaybackStateChanged(String sessionId, int state, PlaybackError error);
    }
}
