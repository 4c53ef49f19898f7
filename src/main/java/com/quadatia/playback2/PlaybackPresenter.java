/*
 * Forwards start, pause, stop and rewind to a PlaybackController, and turns the session's numeric
 * states into PlaybackListener calls. The constructor creates a countdown session of type 0,
 * registered with its own sessionListener. That listener also passes each raw state to an optional
 * external listener set later.
 */
package com.quadatia.playback2;

public class PlaybackPresenter implements PlaybackCallbacks.PlaybackControls {

    private final PlaybackController controller;
    private final PlaybackCallbacks.PlaybackListener playbackListener;
    private PlaybackSession.SessionStateListener externalListener;

    public PlaybackPresenter(final PlaybackController player, final PlaybackCallbacks.PlaybackListener listener) {
        this.controller = player;
        this.playbackListener = listener;

        // Field initializers run before the constructor body, so sessionListener is already set
        // here. Holding it in a field keeps it reachable, which matters because the session's
        // handler references it only weakly.
        controller.createSession(0, PlaybackSession.MODE_COUNTDOWN, sessionListener);
    }

    @Override
    public void start() {
        controller.start();
    }

    public void setSessionListener(PlaybackSession.SessionStateListener listener) {
        this.externalListener = listener;
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void stop() {
        controller.stop();
    }

    @Override
    public void rewind() {
        controller.rewind();
    }


    private final PlaybackSession.SessionStateListener sessionListener = new PlaybackSession.SessionStateListener() {

        @Override
        public void onStateChanged(int state, int type, long progress, float percent) {

            // The external listener receives every raw state first, including states the switch
            // below ignores.
            if (externalListener != null) {
                externalListener.onStateChanged(state, type, progress, percent);
            }

            switch (state) {

                // Example mapping: 5 gives onPlaybackStateChanged(true, false); 6 gives the same
                // plus onPlayingChanged(false); 7 gives (true, true) with no onPlayingChanged
                // call.
                case 3: // started
                    playbackListener.onPlaybackStateChanged(false, false);
                    playbackListener.onPlayingChanged(true);
                break;

                case 5: // paused
                    playbackListener.onPlaybackStateChanged(true, false);
                break;

                case 6: // stopped
                    playbackListener.onPlaybackStateChanged(true, false);
                    playbackListener.onPlayingChanged(false);
                break;

                case 4: // progress
                    playbackListener.onProgress(progress);
                    break;

                case 7: // completed
                    playbackListener.onPlaybackStateChanged(true, true);
                break;

                // Any other state value produces no PlaybackListener call.
                default:

            }

        }
    };
}
