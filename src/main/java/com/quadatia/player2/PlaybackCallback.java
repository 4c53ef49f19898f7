/*
 * Callbacks that PlaybackSession raises when playback loops, completes or fails.
 */
package com.quadatia.player2;

public interface PlaybackCallback {
    void onLooped();
    void onCompleted();
    void onError(Exception error);
}
