package com.quadatia.playback2;

/**
 * Controller for any workout playback controls
 */
public interface PlaybackController {

    void stop();

    void createSession(int type, int mode, PlaybackSession.SessionStateListener listener);

    void pause();

    void start();

    void rewind();
}
