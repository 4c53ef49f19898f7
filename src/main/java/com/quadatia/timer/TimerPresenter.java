package com.quadatia.timer;

import com.quadatia.playback2.PlaybackCallbacks;
import com.quadatia.playback2.PlaybackController;
import com.quadatia.playback2.PlaybackPresenter;
import com.quadatia.playback2.PlaybackSession;

/**
 * The start countdown's presenter: PlaybackPresenter's session states, told to the screen as
 * TimerContract calls. Its rewind brings the countdown to zero, so the next tick reports
 * completion.
 */
public class TimerPresenter extends PlaybackPresenter {

    public TimerPresenter(final PlaybackController player, final TimerContract.PlaybackListener listener) {
        super(player, new PlaybackCallbacks.PlaybackListener() {
            @Override
            public void onProgress(long progress) {
                // The session's progress goes straight through as the countdown's remaining time.
                listener.showStartCountdown(progress);
            }

            @Override
            public void onPlaybackStateChanged(boolean paused, boolean finished) {
                listener.showTimerPaused(paused, finished);
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                // Hidden again whenever playing stops, so skip shows only while the countdown
                // runs.
                listener.setSkipVisible(isPlaying);
                // Fires each time playing is reported true, so a resume after a pause can fire it
                // again.
                if (isPlaying) {
                    listener.onTimerStarted();
                }
            }
        });
    }

    /**
     * The session listener gets the raw state changes as well as the screen calls above.
     */
    public void setListener(PlaybackSession.SessionStateListener listener) {
        setSessionListener(listener);
    }
}
