package com.dalnefen.workout.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Types a text into a TextView one character at a time over the given duration. A negative
 * duration sets the text at once. Starting a new text stops the one still running.
 */
public class TextAnimator {

    private ValueAnimator animator;

    public void animateText(final TextView view, final String text, long durationMs, final Runnable onEnd) {
        if (animator != null) {
            // Listeners go first, so the stopped text neither completes nor runs its end action.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        // A null or empty text has nothing to type, so it is set at once and onEnd runs
        // synchronously.
        if (durationMs < 0 || text == null || text.length() == 0) {
            view.setText(text);
            if (onEnd != null) onEnd.run();
            return;
        }
        // Animates the number of characters shown, from 0 up to the full length; 10 characters
        // over 1000 ms add about one every 100 ms.
        animator = ValueAnimator.ofInt(0, text.length());
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value stays within 0 and the text length, so the substring end is
                // always valid.
                view.setText(text.substring(0, (Integer) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the whole text in case the last update frame fell short of the full length.
                view.setText(text);
                if (onEnd != null) onEnd.run();
            }
        });
        animator.start();
    }
}
