/*
 * Drives a rep-counting workout by tying the playlist to the display, timer, speech, music and
 * cast overlay. onComplete loads the playlist and reports the current or restart item through
 * itemCallback, which sets the rep limit and shows the item. Timer completion moves to counting,
 * each playback loop while counting adds a rep, and a reached limit moves to the next set or ends
 * the workout. state is written under the object lock and decides which loop and pause events are
 * acted on.
 */
package com.quadatia.session;

import android.util.Log;

import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.play.R;
import com.quadatia.cast.CastContract;
import com.quadatia.cast.message.CastMessages;
import com.quadatia.display.DisplayContract;
import com.quadatia.display.DisplayListener;
import com.quadatia.display.model.VideoItem;
import com.quadatia.navigator.CountLimiter;
import com.quadatia.playback.PlayerCallbacks;
import com.quadatia.playback2.PlaybackCallbacks;
import com.quadatia.playback2.PlaybackSession;

import java.util.concurrent.TimeUnit;

public class WorkoutPresenter
		implements
            DisplayListener, SessionCallbacks.CounterListener, com.quadatia.voice.SessionCallbacks.CueListener,
            PlaybackSession.SessionStateListener {

	String tag = WorkoutPresenter.class.getSimpleName();

	private final SessionCallbacks.PlayerEvents listener;
	private final boolean female;
	private final boolean hasOverlay;
	private final Playlist playlist;
	private final DisplayContract.DisplayController displayController;
	private final PlaybackCallbacks.PlaybackControls timerControls;
	private final com.quadatia.voice.SessionCallbacks.SessionListener speechController;
	private final PlayerCallbacks.PositionListener musicController;
	private final CastContract.CastSession castSession;

	// 1 ready, 2 counting, 3 paused, 5 completed
	private int state;

	private long playlistId;
	private CountLimiter counter;
	private int position = 2;
	/**
	 * Index saved after each navigation; when non-zero, a reload in onComplete resumes there
	 * through loadItem.
	 */
	private int restartPosition = 0;
	/**
	 * When true, the next loaded item also announces its exercise through startNext, then the flag
	 * clears.
	 */
	private boolean startPending;

	public WorkoutPresenter(
            SessionCallbacks.PlayerEvents listener,
            boolean female,
            boolean hasOverlay,
            Playlist playlist,
            DisplayContract.DisplayController displayController,
            PlaybackCallbacks.PlaybackControls timerControls,
            com.quadatia.voice.SessionCallbacks.SessionListener speechController,
            long playlistId,
            PlayerCallbacks.PositionListener musicController,
            CastContract.CastSession castSession) {

		state = 4;

		this.listener = listener;
		this.female = female;
		this.hasOverlay = hasOverlay;
		this.playlist = playlist;
		this.displayController = displayController;
		this.timerControls = timerControls;
		this.speechController = speechController;
		this.playlistId = playlistId;
		this.musicController = musicController;
		this.castSession = castSession;

		counter = new CountLimiter(state);

		displayController.setMode(hasOverlay ? 202 : 201);

	}

	private synchronized void changeState (int state, Exception e) {
		Log.d(tag, "changeState() called with: state = [" + state + "], e = [" + e + "]");
		this.state = state;
	}

	private Playlist.ItemCallback itemCallback = new Playlist.ItemCallback() {
		@Override
		public void onItemLoaded(Object object, int position, Exception e) {
			Log.d(tag, "onSessionItemLoaded(" + position + ")");
			// Stored even on error, so startNext passes whatever int the playlist last reported.
			WorkoutPresenter.this.position = position;
			if (e == null) {
				final VideoItem item = (VideoItem) object;
				counter.setLimit(item.limit);
				listener.onProgress(0, counter.getLimit(), 0);
				if (hasOverlay) {
					castSession.sendMessage(CastMessages.createRepsMessage(0, counter.getLimit()));
				}
				counter.max = item.max;
				displayController.setItem(item, true);
				// 3 = previous, 1 = next
				listener.onStateChanged(
						playlist.canNavigate(3),
						playlist.canNavigate(1)
				);

				// Requires a timer; without one the pending flag stays set.
				if (startPending && timerControls != null) {
					startNext();
					startPending = false;
				}
			} else {
				listener.onSessionError(e);
			}

		}
	};

	private void startNext() {
		Log.d(tag, "startNext()");
		final ExerciseInfo item = (ExerciseInfo) playlist.getCurrentItem();
		speechController.onExerciseStart(position, item);
		listener.onExerciseChanged(item);
	}

	public void resume() {
		speechController.onCue("p_go");
		timerControls.rewind();
	}

	@Override
	public void onComplete() {

		changeState(1, null);
		listener.onLoading(true);
		playlist.load(new Playlist.LoadCallback() {
			@Override
			public void onLoaded(Exception e) {
				Log.d(tag, "onSessionLoaded()");
				listener.onLoading(false);
				if (e != null) {
					listener.onSessionError(e);
				} else  {

					if (restartPosition != 0) {
						playlist.loadItem(itemCallback, restartPosition);
					} else {
						// 2 = current item
						playlist.navigate(2, itemCallback);
					}
					musicController.onPosition(playlistId);
					// VideoPlaylist reports the item synchronously, so the exercise announced here
					// is the one just shown.
					startNext();

				}
			}
		});


	}

	@Override
	public void onStateChanged(int event, int type, long timer, float percentage) {

		switch (event) {

			case 7: // timer completed
				Log.d(tag, "TIMER_STATE_COMPLETED");
				if (timerControls != null) {
					// Entering counting lets onPlaybackLooped count reps; the timer is stopped
					// afterwards.
					startCounter();
					timerControls.stop();
				}
				break;

			case 4: // countdown tick
				// Example: 3200 ms gives 3 and calls onCountdown(3); 5 cues get ready, 0 cues go,
				// and 4 or anything above 5 says nothing.
				int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timer);

				if (seconds == 5) {
					speechController.onCue("p_get_ready");
				} else
				if (seconds == 0) {
					speechController.onCue("p_go");
				} else if (seconds < 4){
					speechController.onCountdown(seconds);
				}
				break;

		}
	}

	@Override
	public void onCountChanged(int position, boolean pending) {

		// The type goes straight to the playlist (1 next, 2 current, 3 previous) after the timer
		// stops and the state returns to ready.
		timerControls.stop();
		Log.d(tag, "sessionGoto()");
		changeState(1, null);
		startPending = pending;
		playlist.navigate(position, itemCallback);
		// Read after navigate, so it holds the new index.
		restartPosition = playlist.size();
	}

	@Override
    public void onSessionError(Exception e) {
		// Pausing first stops display, speech and timer before the error is passed on.
		pause();
		listener.onSessionError(e);
	}

	@Override
	public void onCue(String text) {
		Log.d(tag, "onSpeechSaidCompleted() [message:" + text + "]");
		if (timerControls != null) {
			timerControls.start();
		}
    }

	public void updateOverlay(boolean appIsActive) {
		if (hasOverlay) {

			castSession.sendMessage(CastMessages.createTextMessage("")); // clears any message displayed
			castSession.sendMessage(CastMessages.createScreenMessage(
					castSession.getUrl(),
					"screen_session_overlay",
					castSession.getStoragePath(),
					appIsActive,
					female
			));

		}
	}

	public void startCounter(){
		Log.d(tag, "sessionStartCounter()");
		changeState(2, null);
		displayController.start();
	}

	public void pause() {
		// Only a pause while counting marks the start as pending.
		if (getState() == 2) {
			startPending = true;
		}
		Log.d(tag, "sessionPause()");
		changeState(3, null);
		listener.onPaused(true);
		updateOverlay(true);
		displayController.stop();
		speechController.onWorkoutPaused();
		timerControls.pause();
	}

	public void markReady() {
		changeState(1, null);
	}

	public synchronized int getState() {
		return state;
	}

	@Override
	public void onPlaybackLooped() {
		// Loops while ready, paused or completed are ignored.
		final boolean handling = getState() == 2;
		Log.d(tag, "onPlaybackLooped() [position:" + playlist.size() + "] [maxed:" + counter.reachedLimit() +"] [handling:" + handling + "]");
		if (handling) {
			// The limit was reached on an earlier loop, so this loop resets the counter, reports
			// full progress and advances.
			if (counter.reachedLimit()) {
				// reset
				markReady();
				counter.reset();
				speechController.onCountdown(counter.getLimit());
				listener.onProgress(counter.getLimit(), counter.getLimit(), 0);
				if (hasOverlay) {
					castSession.sendMessage(CastMessages.createRepsMessage(counter.getLimit(), counter.getLimit()));
				}


				if (playlist.canNavigate(1)) {
					// load next set
					onCountChanged(1, false);
					// onCountChanged has already loaded the next item synchronously, so startNext
					// announces its exercise.
					startNext();
				} else {
					// finished playlist
					onPlaybackCompleted();
				}

			} else {
				// continue
				int count = counter.increment();
				speechController.onCountdown(count);
				listener.onProgress(count, counter.getLimit(), 0);
				if (hasOverlay) {
					castSession.sendMessage(CastMessages.createRepsMessage(count, counter.getLimit()));
				}
			}
		}
	}

    @Override
    public void onPlaybackCompleted() {
        Log.d(tag, "onPlaybackCompleted()");
		// The completed state is set before finish, so finish and its database write run at most
		// once.
		if (!isCompleted()) {

			listener.onCompleted(true);
			speechController.onWorkoutCompleted();
			displayController.stop();
			changeState(5, null);
			playlist.finish();

			if (hasOverlay) {
				castSession.sendMessage(CastMessages.createTextMessage(playlist.getLabel(R.string.session_say_completed)));
				castSession.sendMessage(CastMessages.createStateMessage(CastMessages.MessageType.ALL, CastMessages.MessageState.PAUSE));
				castSession.sendMessage(CastMessages.createScreenMessage(
						castSession.getUrl(),
						"screen_session_overlay",
						castSession.getStoragePath(),
						true,
						female
				));
			}



		}
    }

	public boolean isActive() {
		return state == 2 || state == 1;
	}

	public boolean isReady() {
		return state == 1;
	}

	public boolean isPaused() {
		return state == 3;
	}

	public boolean isCompleted() {
		return state == 5;
	}

}
