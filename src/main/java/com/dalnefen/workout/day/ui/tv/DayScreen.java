/*
 * Hosts a day's details on TV by adding a DayFragment built from the launch extras, and serves as
 * that fragment's WorkoutListener. Callbacks either open another screen directly or store their
 * arguments in fields and then start a confirmation or playlist screen for a result.
 * onActivityResult resumes from those stored values, so each field must be set before its request
 * starts. Request 24 leads to startWorkout, while 23 and 25 open the stored workout and finish
 * this screen. The overlay and its animated progress image are shown and hidden through onToggle.
 */
package com.dalnefen.workout.day.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.workout.day.navigation.DayNavigator;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistSelectGuideScreen;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.dalnefen.workout.ui.listeners.WorkoutListener;

import java.util.ArrayList;

public class DayScreen extends ScreenTV implements WorkoutListener {

    private ImageView progressView;
    private View overlayView;

    /**
     * Set by onWorkoutMoved, together with workout, before its confirmation dialog opens.
     */
    private int dayId;
    /**
     * Read by startWorkoutWhenDownloaded after requests 23 and 25, so it holds whichever workout
     * onWorkoutSelected or onWorkoutMoved stored last.
     */
    private Workout workout;

    // Start workout from here
    private Day day;
    private int dayIndex;
    private ArrayList<ExerciseInfo> exercises;
    private int cooldownTime;
    /**
     * -1 when music is off; otherwise it comes from the playlist screen's result, which falls back
     * to 1 if that result has no "playlist" extra.
     */
    private long playlistId;
    private boolean quickDay;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);

        overlayView = findViewById(R.id.content_overlay);
        progressView = (ImageView) findViewById(R.id.content_progress);

        Bundle b = getIntent().getExtras();
        // With no extras no fragment is added, so the screen shows only its layout. A recreated
        // activity keeps the restored one.
        if (b != null && savedInstanceState == null) {
            Day day = b.getParcelable("day");
            boolean quickDay = b.getBoolean("day_quick", false);
            int dayIndex = b.getInt("day_index", -1);
            // A missing "day_index" extra reads as -1, so a day launched without an index counts
            // as quick whatever the separate "day_quick" flag says.
            boolean dayIsQuick = dayIndex == -1;

            DayFragment fragment = DayFragment.newInstance(day, dayIndex, quickDay, dayIsQuick);
            getFragmentManager().beginTransaction().add(R.id.content, fragment,
                    DayFragment.class.getSimpleName()).commit();
        }

    }

    @Override @TargetApi(21) protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, and the stored fields stay in place for a later
        // attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 23:
                    // Request 23 is the download confirmation from onWorkoutSelected. It logs the
                    // download and requests the "hd" file before opening the stored workout.
                    analytics.logDownload("hd", syncManager.getUserId());
                    filesPresenter.fetchFile("hd", true);
                    startWorkoutWhenDownloaded();
                    break;
                // Request 24 is the playlist picker started by onStartWorkout, which already
                // stored the day, exercises and other start values.
                case 24:
                    playlistId = data.getLongExtra("playlist", 1L);
                    startWorkout();
                    break;
                // Request 25 is the confirmation from onWorkoutMoved, and like 23 it ends by
                // opening the stored workout.
                case 25:
                    startWorkoutWhenDownloaded();
                    break;
            }
        }
    }

    @Override public void onStartWorkout(Activity activity, Day day, int dayIndex,
            ArrayList<ExerciseInfo> exercises, int cooldownTime, boolean quickDay) {
        // These values are kept in fields because, with music on, the start waits until the
        // playlist screen returns, and startWorkout then reads them from here.
        this.dayIndex = dayIndex;
        this.exercises = exercises;
        this.cooldownTime = cooldownTime;
        this.quickDay = quickDay;
        this.day = day;
        // Ask for a playlist first when music is on, otherwise start without one
        if (isMusicOn()) {
            Intent intent = new Intent(this, PlaylistSelectGuideScreen.class);
            intent.putExtra("selection_intent", 1);
            startActivityForResult(intent, 24);
        } else {
            playlistId = -1L;
            startWorkout();
        }
    }

    @Override public void onWorkoutSelected(Workout workout) {
        this.workout = workout;
        Intent intent = new Intent(this, AlertGuidedScreen.class);
        intent.putExtra("arg_title", R.string.day_dialog_video_download_required_title);
        intent.putExtra("arg_icon", R.drawable.ic_download);
        intent.putExtra("arg_no", R.string.no);
        intent.putExtra("arg_yes", R.string.day_dialog_video_download_download);
        intent.putExtra("arg_desc", R.string.day_dialog_video_download_required);
        startActivityForResult(intent, 23);
    }

    /**
     * EditDayScreen treats a day id above 0 as an existing day and builds its disk repository from
     * this workout.
     */
    @Override public void onWorkoutPosition(Workout workout, int dayId) {
        Intent editWorkout = new Intent(this, EditDayScreen.class);
        editWorkout.putExtra("day_id", dayId);
        editWorkout.putExtra("workout", workout);
        startActivity(editWorkout);
    }

    @Override public void onText(String text) {
        onTextSelected(text);
    }

    @Override public void onWorkoutMoved(Workout workout, int id) {
        this.workout = workout;
        this.dayId = id;

        Intent intent = new Intent(this, AlertGuidedScreen.class);
        intent.putExtra("arg_title", R.string.workout_delete);
        intent.putExtra("arg_icon", R.drawable.ic_delete);
        intent.putExtra("arg_no", android.R.string.cancel);
        intent.putExtra("arg_yes", R.string.create_workout_delete);
        intent.putExtra("arg_desc", R.string.workout_delete_confirm);
        startActivityForResult(intent, 25);
    }

    /**
     * The overlay covers the content while busy. The progress image's drawable must be an
     * AnimationDrawable, or the casts below throw ClassCastException.
     */
    @Override public void onToggle(boolean show) {
        overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((AnimationDrawable) progressView.getDrawable()).start();
        } else {
            ((AnimationDrawable) progressView.getDrawable()).stop();
        }
    }

    /**
     * Uses the fields set by onStartWorkout, with playlistId either -1 or the playlist that was
     * picked.
     */
    private void startWorkout() {
        DayNavigator.startWorkout(this, day, dayIndex, exercises, cooldownTime, playlistId,
                quickDay, false);
    }

    @TargetApi(21)
    private void startWorkoutWhenDownloaded() {
        // finishAfterTransition needs API 21, hence the annotation. This screen closes once the
        // workout screen has been started.
        DayNavigator.openWorkout(this, workout);
        finishAfterTransition();
    }
}
