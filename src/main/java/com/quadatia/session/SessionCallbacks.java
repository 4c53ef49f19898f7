/*
 * Groups the two listener contracts of a workout session: one reports rep-count position changes
 * and completion, the other reports the player's navigation, pause, loading, progress, completion,
 * exercise and error events.
 */
package com.quadatia.session;

import com.dalnefen.engine.data.models.ExerciseInfo;

public class SessionCallbacks {

	public interface CounterListener {
		void onCountChanged(int position, boolean startPending);

		void onComplete();
	}

	public interface PlayerEvents {
		void onStateChanged(boolean canGoBack, boolean canGoNext);

		void onPaused(boolean active);

		void onLoading(boolean active);

		void onProgress(int current, int total, int percent);

		void onCompleted(boolean active);

		void onExerciseChanged(ExerciseInfo item);

		void onSessionError(Exception e);
	}



}
