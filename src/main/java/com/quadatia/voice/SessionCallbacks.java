/*
 * Groups the callback interfaces that link a workout session to voice output: session events,
 * spoken cues, the result of an exercise announcement, and on-screen overlay text.
 */
package com.quadatia.voice;

import com.dalnefen.engine.data.models.ExerciseInfo;

public class SessionCallbacks {

    public interface SessionListener {
        void onWorkoutCompleted();
        void onCountdown(int count);
        void onExerciseStart(int positionType, ExerciseInfo info);
        void onCue(String cue);
        void onWorkoutPaused();
    }

    public interface CueListener {
        void onCue(String cue);
    }

    public interface ResultListener {
        void onSuccess(String phrase);
        void onError(String key, Exception e);
    }

    public interface OverlayListener {
        void showText(String text);
    }

}
