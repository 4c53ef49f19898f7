package com.quadatia.timer;

import com.quadatia.playback2.PlaybackCallbacks;
import com.quadatia.playback2.PlaybackController;
import com.quadatia.playback2.PlaybackSession;

/**
 * Turns numeric session states of the start countdown into TimerContract calls and forwards the
 * raw states to an optional external listener.
 */
public class TimerPresenter implements PlaybackCallbacks.PlaybackControls {

    private final PlaybackController controller;
    private final TimerContract.PlaybackListener playbackListener;
    private PlaybackSession.SessionStateListener externalListener;

    public TimerPresenter(final PlaybackController player, final TimerContract.PlaybackListener listener) {
        this.controller = player;
        this.playbackListener = listener;

        // The session is created at construction with type 0 in countdown mode (2); controls go
        // through the controller, which must have accepted this session first.
        controller.createSession(0, 2, sessionListener);
    }

    @Override
    public void start() {
        controller.start();
    }

    public void setListener(PlaybackSession.SessionStateListener listener) {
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

    /**
     * Brings the countdown to zero, so the next tick reports completion.
     */
    @Override
    public void rewind() {
        controller.rewind();
    }


    /**
     * A field initializer, so it is set before the constructor body hands it to createSession.
     */
    private final PlaybackSession.SessionStateListener sessionListener = new PlaybackSession.SessionStateListener() {

        @Override
        public void onStateChanged(int state, int type, long progress, float percent) {

            // The external listener sees every state, including code 3, which fires before the
            // first progress tick.
            if (externalListener != null) {
                externalListener.onStateChanged(state, type, progress, percent);
            }

            switch (state) {

                case 3: // started
                    playbackListener.showTimerPaused(false, false);
                    playbackListener.setSkipVisible(true);
                    playbackListener.onTimerStarted();
                break;

                case 5: // paused
                    playbackListener.showTimerPaused(true, false);
                break;

                case 6: // stopped
                    playbackListener.showTimerPaused(true, false);
                    playbackListener.setSkipVisible(false);
                break;

                case 4: // progress, the time left in countdown mode
                    playbackListener.showStartCountdown(progress);
                    break;

                // Completion does not hide the skip text; the stop that follows does.
                case 7: // completed
                    playbackListener.showTimerPaused(true, true);
                break;

                default:

            }

        }
    };
}
