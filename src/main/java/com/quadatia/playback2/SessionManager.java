/*
 * Keeps one PlaybackSession at a time, each created with the duration passed to the constructor.
 * createSession stops any existing session before replacing it. stop, pause, start and rewind all
 * need a session to exist first.
 */
package com.quadatia.playback2;

/**
 * Workout session manger
 *
 */
public class SessionManager implements PlaybackController {

    private long duration;
    private PlaybackSession session;

    public SessionManager(long startDuration) {
        this.duration = startDuration;
    }

    @Override
    public void stop() {
        session.stop();
    }

    /**
     * Destroy any workout session that already exists
     */
    @Override
    public void createSession(final int type, final int mode, final PlaybackSession.SessionStateListener listener) {
        if(session != null) {
            session.stop();
        }
        session = new PlaybackSession(type, mode, duration, listener);
    }

    @Override
    public void pause() {
        session.pause();
    }

    @Override
    public void start() {
        session.start();
    }

    @Override
    public void rewind() {
        if(session.isRunning()) {
            // Subtracting the whole current duration brings it to zero, so the next tick finds
            // elapsed at or past duration and reports completion. Example: a duration of 60000
            // becomes 0.
            session.addOffset(-session.getDuration());
        }
    }
}
