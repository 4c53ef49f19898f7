/*
 * Turns workout session events into speech through a VoiceControl and, for some events, into
 * overlay text. An exercise start goes through announceExercise. If that succeeds, the overlay
 * shows the preview state for a first position and the cooldown state otherwise. If it fails, the
 * failed phrase key goes to the cue listener, if one is set. Cues show overlay text for four known
 * keys and are always spoken.
 */
package com.quadatia.voice;

import android.content.Context;

import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.play.R;
import com.quadatia.navigator.TrackNavigator;

public class SessionPresenter implements SessionCallbacks.SessionListener {

    private final VoiceControl voice;
    private final Context context;
    private SessionCallbacks.OverlayListener overlay;
    /**
     * This is optional: it is set after construction through setCueListener and may stay null,
     * which is why onError checks it.
     */
    private SessionCallbacks.CueListener cueListener;

    public SessionPresenter(Context context, VoiceControl voice,
                            SessionCallbacks.OverlayListener overlay) {
        this.voice = voice;
        this.overlay = overlay;
        this.context = context;
    }

    @Override
    public void onWorkoutCompleted() {
        voice.announceCompletion();
    }

    @Override
    public void onCountdown(int count) {
        voice.announceCount(count);
    }

    @Override
    public void onExerciseStart(int positionType, ExerciseInfo info) {

        voice.announceExercise(positionType, info, new SessionCallbacks.ResultListener() {
            @Override
            public void onSuccess(String phrase) {
                // 2: first position
                if (TrackNavigator.hasFlag(positionType, 2)) {
                    overlay.showText(context.getString(R.string.session_overlay_state_preview));
                } else {
                    overlay.showText(context.getString(R.string.session_overlay_state_cooldown));
                }
            }

            @Override
            public void onError(String key, Exception e) {
                if (cueListener != null) {
                    cueListener.onCue(key);
                }
            }
        });
    }

    /**
     * The listener can be replaced or cleared with null at any time; the error callback reads it
     * when it fires, not when the announcement starts.
     */
    public void setCueListener(SessionCallbacks.CueListener cueListener) {
        this.cueListener = cueListener;
    }

    @Override
    public void onCue(String cue) {
        // Unknown cue keys skip the overlay but still reach voice.announce below; a null cue would
        // throw here, because a switch on a null String throws.
        switch (cue) {
            case "p_get_ready":
                overlay.showText(context.getString(R.string.session_overlay_state_preview));
                break;
            case "p_go":
                overlay.showText(context.getString(R.string.session_say_go));
                break;
            case "p_break":
                overlay.showText(context.getString(R.string.session_overlay_state_cooldown));
                break;
            case "p_next_set":
                overlay.showText(context.getString(R.string.session_say_next_set));
                break;
        }
        voice.announce(cue);
    }

    @Override
    public void onWorkoutPaused() {
        voice.announcePause();
    }
}
