package com.quadatia.timer;

/**
 * Contract between the start timer and the screen that shows it.
 */
public class TimerContract {

    /**
     * Timer events derived from session state codes.
     */
    public interface PlaybackListener {

        /**
         * The milliseconds left until the countdown ends.
         */
        void showStartCountdown(long millisUntilFinished);

        void showTimerPaused(boolean paused, boolean completed);

        void onTimerStarted();

        /**
         * Visible exactly while the timer is playing.
         */
        void setSkipVisible(boolean visible);
    }
}
