/*
 * A wall-clock timer that sends progress to a target Handler as Messages, with the state in arg1
 * and a Long value in obj, every 1000 ms. start either resets or resumes from the stored elapsed
 * time. Each TimerTick recomputes elapsed from startTime and reposts itself until elapsed reaches
 * duration. pause and stop cancel the pending tick. In countdown mode the value sent is the
 * remaining time; otherwise it is the elapsed time.
 */
package com.quadatia.playback2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressTimer {

	private long duration;
	final Handler target;
    final int mode;
	private long startTime;
	private long elapsed;
    private boolean running;
	private TimerTick tickTask;

	String TAG = ProgressTimer.class.getSimpleName();
	private int state = PLAYER_STATE_STOPPED;
    /**
     * A Handler created without a Looper binds to the constructing thread's Looper. Ticks
     * therefore run on that thread, and the timer must be built on a thread that has a Looper.
     */
    private Handler handler = new Handler();
    private int interval = 1000;

    public ProgressTimer(Handler handler, int mode) {
        this.target = handler;
        this.mode = mode;
    }


    private void sendState(int state, long value) {
        Message msg = new Message();
        msg.obj = value;
        msg.arg1 = state;
        target.sendMessage(msg);
    }


    public synchronized void addOffset(long offset) {
        duration += offset;
    }

    public boolean isRunning() {
        return running;
    }

    public long getDuration() {
        return duration;
    }

    public void start(long duration) {
        // 10 is the start message handled by the session
        sendState(10, 0);
        // Only a stopped or completed timer starts fresh with the given duration. A paused timer
        // ignores the argument and resumes: if paused at elapsed 4000, startTime becomes now minus
        // 4000, so the next tick continues from there.
        if (state == PLAYER_STATE_STOPPED ||
                state == PLAYER_STATE_COMPLETED) {
            startTime = System.currentTimeMillis();
            this.duration = duration;
            this.elapsed = 0;
        } else {
            // Adjust start time to reflect the pause
            startTime = System.currentTimeMillis() -  elapsed;
        }

        state = PLAYER_STATE_STARTED;
        running = true;
        tickTask = new TimerTick();
        // The first tick arrives one interval after start, so the only message sent at time zero
        // is state 10.
        handler.postDelayed(tickTask, interval);
    }

    public void pause() {
        state = PLAYER_STATE_PAUSED;
        Log.d(TAG, "pause()");
        running = false;
        // The paused state is reported with the value from the last tick, not the current
        // time.
        handler.removeCallbacks(tickTask);
        // This reports elapsed from the last tick, not the current time. Example: in countdown
        // mode with duration 60000 and a last tick at 5000, the value sent is 55000.
        sendState(PLAYER_STATE_PAUSED, mode == PlaybackSession.MODE_COUNTDOWN ? duration - elapsed : elapsed);
    }

    /**
     * Stops the timer; the next start begins from zero
     */
    public void stop() {
        Log.d(TAG, "stop()");
        state = PLAYER_STATE_STOPPED;
        running = false;
        handler.removeCallbacks(tickTask);
        sendState(PLAYER_STATE_STOPPED, mode == PlaybackSession.MODE_COUNTDOWN ? duration - elapsed : elapsed);
    }

    static final int PLAYER_STATE_STOPPED = 30;
    static final int PLAYER_STATE_PAUSED = 20;
    static final int PLAYER_STATE_STARTED = 40;

    private static final int PLAYER_STATE_COMPLETED = 50;

    private class TimerTick implements Runnable {

		@Override
		public void run() {
			// Elapsed is measured from startTime, so late tick delivery doesn't add up over many
			// ticks.
			elapsed = (System.currentTimeMillis() - startTime);

            boolean keepTiming = true;

            // Completion happens as soon as elapsed reaches duration, including when addOffset has
            // just lowered duration.
            if (elapsed >= duration) {
				state = PLAYER_STATE_COMPLETED;
                keepTiming = false;
            }

			long val = elapsed;
            if (mode == PlaybackSession.MODE_COUNTDOWN) {
                val =  duration - elapsed;
            }

            if(keepTiming) {
				sendState(PLAYER_STATE_STARTED, val);
            } else {
                // The final value is clamped. Example: in countdown mode, elapsed 60012 against
                // duration 60000 sends 0 rather than -12; count-up sends exactly duration.
                val = PlaybackSession.MODE_COUNTDOWN == mode ? 0 : duration;
				sendState(PLAYER_STATE_COMPLETED, val);
            }

            if (keepTiming) {
				handler.postDelayed(this, interval);
            } else {
				// No repost happens here. The state stays completed, so the next start begins
				// fresh.
				running = false;
            }
		}

    }
}
