/*
 * Shows three bars that either play looping frame animations or show a still frame. Attaching to a
 * window or being made visible starts the animations, and detaching stops them and shows the still
 * frame. setPlayState maps a state code to one of these two displays and ignores a repeat of the
 * current state.
 */
package com.dalnefen.theme.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dalnefen.theme.AppResources;

/**
 * A peak meter indicator like you get in music apps
 */
public class PlayingIndicator extends LinearLayout {
    /**
     * State codes for setPlayState; unknown and paused produce the same display.
     */
    private static final int PLAY_STATE_UNKNOWN = 0;
    private static final int PLAY_STATE_PAUSED = 1;
    private static final int PLAY_STATE_PLAYING = 2;

    String tag = PlayingIndicator.class.getSimpleName();

    private ImageView peakImage1;
    private ImageView peakImage2;
    private ImageView peakImage3;
    private AnimationDrawable peakAnim1;
    private AnimationDrawable peakAnim2;
    private AnimationDrawable peakAnim3;

    private Context context;

    private boolean attached;
    /**
     * Because this starts as UNKNOWN, a first call of setPlayState(PLAY_STATE_UNKNOWN) returns
     * early without drawing the still frame.
     */
    private int playState = PLAY_STATE_UNKNOWN;

    public PlayingIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        int indicatorSize = ViewGroup.LayoutParams.WRAP_CONTENT;

        // All three bars share this one params object, wrap-content sized with a 1dp right margin,
        // so changing it later affects every bar.
        LinearLayout.LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize);

        // Converts 1dp to pixels for the current density and truncates to int, so at 1.5x density
        // the margin is 1px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, context.getResources().getDisplayMetrics());
        lp.rightMargin = margin;

        peakImage1 = new ImageView(context);
        peakImage1.setLayoutParams(lp);
        addView(peakImage1);

        peakImage2 = new ImageView(context);
        peakImage2.setLayoutParams(lp);
        addView(peakImage2);

        peakImage3 = new ImageView(context);
        peakImage3.setLayoutParams(lp);
        addView(peakImage3);

        // The casts require the three resources to be AnimationDrawable instances; they are loaded
        // once here and reused on every start.
        peakAnim1 = (AnimationDrawable) context.getResources().getDrawable(AppResources.AnimationResources.peak_meter_1);
        peakAnim2 = (AnimationDrawable) context.getResources().getDrawable(AppResources.AnimationResources.peak_meter_2);
        peakAnim3 = (AnimationDrawable) context.getResources().getDrawable(AppResources.AnimationResources.peak_meter_3);
    }

    private void setPlayState(int newPlayState) {

        // not changed
        if (playState == newPlayState) {
            return;
        }

        playState = newPlayState;
        switch (newPlayState) {
            case PLAY_STATE_UNKNOWN:
                showIdleState();
                break;
            case PLAY_STATE_PAUSED:
                showIdleState();
                break;
            case PLAY_STATE_PLAYING:
                startAnimation();
                break;
            default:
                Log.wtf(tag, "setPlayState: unexpected state " + newPlayState);
        }
    }

    public void startAnimation() {

        // The animations are set on the images again each time because showIdleState replaces them
        // with a static resource.
        peakImage1.setImageDrawable(peakAnim1);
        peakImage2.setImageDrawable(peakAnim2);
        peakImage3.setImageDrawable(peakAnim3);

        // stop first so the animations restart even if they were already running
        peakAnim1.stop();
        peakAnim2.stop();
        peakAnim3.stop();

        peakAnim1.start();
        peakAnim2.start();
        peakAnim3.start();
    }

    /**
     * All three bars show the same drawable while idle.
     */
    public void showIdleState() {
        peakAnim1.stop();
        peakAnim2.stop();
        peakAnim3.stop();

        peakImage1.setImageResource(AppResources.DrawableResources.indicator_playing_peak_meter_1);
        peakImage2.setImageResource(AppResources.DrawableResources.indicator_playing_peak_meter_1);
        peakImage3.setImageResource(AppResources.DrawableResources.indicator_playing_peak_meter_1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame animations and shows the still frame before the superclass handles the
        // detach.
        attached = false;
        showIdleState();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE restarts the animations; INVISIBLE and GONE leave them in whatever state
        // they were in.
        if (visibility == View.VISIBLE) {
            startAnimation();
        }
    }
}
