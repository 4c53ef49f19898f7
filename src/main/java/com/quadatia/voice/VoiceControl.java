/*
 * Voice output for a session: announcements for exercises, countdown numbers, completion, pause
 * and free phrases, plus shutdown.
 */
package com.quadatia.voice;

import com.dalnefen.engine.data.models.ExerciseInfo;

public interface VoiceControl {
    void announceExercise(int positionType, ExerciseInfo info, SessionCallbacks.ResultListener resultListener);
    void announceCount(int count);
    void announceCompletion();
    void announcePause();
    void announce(String text);
    void shutdown();
}
