package com.quadatia.playback2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Session created when a workout is started
 */
public final class PlaybackSession {

    private static String TAG = "c";

    /**
     * state is one of the listener codes 3 to 7, mapped in StateHandler.
     */
    public interface SessionStateListener {

        void onStateChanged(int state, int type, long progress, float percent);
    }

    /**
     * These values must match the codes in ProgressTimer, since messages carry them across in
     * arg1.
     */
    static final int PLAYER_STATE_STOPPED = 30;

    static final int PLAYER_STATE_PAUSED = 20;

    static final int PLAYER_STATE_STARTED = 40;

    private static final int PLAYER_STATE_COMPLETED = 50;

    /**
     * Any other mode value counts up.
     */
    static final int MODE_COUNTDOWN = 2;

    private long duration;

    /** the current workout mode - usually countdown or countup */
    private final int mode;

    /** the workout type passed on to the listener */
    private final int type;

    private ProgressTimer timer;

    /**
     * Create a new session that has a duration and a mode - countup or countdown
     *
     * @param duration duration
     * @param mode the mode; whether is state should countup or down
     */
    public PlaybackSession(final int type, final int mode, final long duration,  final SessionStateListener listener) {
        this.mode = mode;
        this.duration = duration;
        this.type = type;
        final StateHandler stateHandler = new StateHandler(listener, duration, type);
        // The timer posts every state through this handler, so listener calls run on the handler's
        // looper.
        this.timer = new ProgressTimer(stateHandler, mode);
    }

    /**
     * Add duration to current one
     * @param duration
     */
    public void addOffset(long duration) {
        timer.addOffset(duration);
    }

    /**
     * for knowing whether the session is still active
     * @return
     */
    public boolean isRunning() {
        return timer.isRunning();
    }

    /**
     * The timer's total duration including offsets, not the elapsed position.
     */
    public synchronized long getDuration() {
        return timer.getDuration();
    }

    /**
     * Start the time here
     * */
    public void start() {
        // Calls while running are ignored, so start cannot restart a running timer.
        if(!isRunning()) {
            timer.start(duration);
        }
    }

    /**
     * Pause the timer
     */
    public void pause() {
        timer.pause();
    }

    /**
     * Stop 
     */
    public void stop() {
        timer.stop();
    }

    /**
     * Holds the listener weakly so a pending timer message does not keep it alive; once collected,
     * messages are dropped silently.
     */
    private static class StateHandler extends Handler {

        private final WeakReference<SessionStateListener> listenerRef;

        /**
         * Fixed at construction, so percent ignores any later addOffset.
         */
        private final long duration;

        private final int type;

        private StateHandler(final SessionStateListener listener, final long duration, final int type) {
            this.duration = duration;
            this.type = type;
            this.listenerRef = new WeakReference<SessionStateListener>(listener);
        }

        @Override
        public void handleMessage(final Message msg) {
            int s;
            final SessionStateListener stateListener = listenerRef.get();
            // Every message must carry a Long in obj, or this unboxing throws.
            final long progress = (Long) msg.obj;

            if(stateListener != null) {
                // Send state to optional listener
                final float percent = (float)progress / duration;

                // listener states: 3 started, 4 progress, 5 paused, 6 stopped, 7 completed
                switch (msg.arg1) {
                    case PLAYER_STATE_COMPLETED:
                        Log.d(TAG, "STATE_COMPLETED");
                        s = 7;
                        break;
                    case PLAYER_STATE_PAUSED:
                        Log.d(TAG, "STATE_PAUSED");
                        s = 5;
                        break;
                    case PLAYER_STATE_STARTED:
                        s = 4;
                        break;
                    case PLAYER_STATE_STOPPED:
                        Log.d(TAG, "STATE_STOPPED");
                        s = 6;
                        break;

                    // The raw start code sent by ProgressTimer.start.
                    case 10:
                        Log.d(TAG, "STATE_START");
                        s = 3;
                        break;
                    // Unknown codes produce no callback.
                    default:
                        return;
                }
                stateListener.onStateChanged(s, type, progress, percent);
            }

        }
    }
}
