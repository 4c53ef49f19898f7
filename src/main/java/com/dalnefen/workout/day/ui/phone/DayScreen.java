/*
 * Shows one workout day on the phone. onCreate reads the day and index from the intent, loads the
 * workout row and the day's info from disk and lists its exercises; onResume refreshes
 * WorkoutState and puts its label and icon on the single button. onAction branches on that state
 * to start the session through DayNavigator, show the download dialog or start the purchase, and a
 * tapped exercise opens ExerciseScreen.
 */
package com.dalnefen.workout.day.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.actions.DownloadRunnable;
import com.dalnefen.workout.actions.WorkoutState;
import com.dalnefen.workout.day.ExerciseAdapter;
import com.dalnefen.workout.day.navigation.DayNavigator;
import com.dalnefen.workout.exercise.ui.ExerciseScreen;
import com.dalnefen.workout.files.FilePlaylistDialogs;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;
import com.quadatia.repository.DayDiskRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Phone screen for one day: lists its exercises and plays, downloads or purchases it by its
 * WorkoutState.
 */
public class DayScreen extends Screen implements OnViewClickListener {

    private Day day;
    /**
     * -1 when the starting intent has no index, as DayNavigator.openWorkout sends; startWorkout
     * turns -1 into the quick-day flag.
     */
    private int dayIndex;
    private Workout workout;
    private DayInfo dayInfo;
    private WorkoutState workoutState;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen2_day);

        // A day extra is required: the workout query below reads day.wid at once.
        day = getIntent().getParcelableExtra("day");
        dayIndex = getIntent().getIntExtra("day_index", -1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("workout_name"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Cursor cursor = getContentResolver().query(WorkoutTable.CONTENT_URI, null, "wid=?", new String[] {String.valueOf(day.wid)}, null);
        workout = WorkoutTable.getRow(cursor, true);
        // Loaded once here; the adapter, onResume, startWorkout and onItemClick all read this same
        // dayInfo.
        dayInfo = new DayDiskRepository(new WeakReference<Context>(this), workout).queryDayInfo(day.did, false);

        RecyclerView list = (RecyclerView) findViewById(R.id.day_exercises);
        list.setLayoutManager(new LinearLayoutManager(this));
        // This screen is the item listener, so a tap arrives in onItemClick with a position into
        // dayInfo.exercises.
        list.setAdapter(new ExerciseAdapter(this, dayInfo.exercises, isFemale, this));

        // Created empty here; its first update comes in onResume, which the activity lifecycle
        // runs after onCreate, so the button's label is set before the user can tap it.
        workoutState = new WorkoutState(this);
        actionButton = (Button) findViewById(R.id.day_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a purchase or download made meanwhile shows at once.
        workoutState.update(workout, day, dayInfo, getString(R.string.playstore_inapp_id));
        actionButton.setText(workoutState.getMessageRes());
        actionButton.setCompoundDrawablesWithIntrinsicBounds(workoutState.getIconRes(), 0, 0, 0);
    }

    /**
     * Switches on the state set by the latest onResume, the same one the button's label came from;
     * any other state does nothing.
     */
    private void onAction() {
        switch (workoutState.getState()) {
            case WorkoutState.PLAY:
                // With music on the user picks a playlist first; cancel starts nothing.
                if (isMusicOn()) {
                    View content = FilePlaylistDialogs.inflatePlaylistSelection(this);
                    final RadioGroup group = (RadioGroup) content.findViewById(R.id.playlist_selection_radio_group);
                    Dialogs.showPlaylistChooser(this, content, new Runnable() {
                        @Override
                        public void run() {
                            // Each radio button carries its Playlist under the R.id.playlist tag;
                            // with nothing checked the id is -1, no view is found and the session
                            // starts with no playlist.
                            View checked = group.findViewById(group.getCheckedRadioButtonId());
                            startWorkout(checked == null ? -1L : ((Playlist) checked.getTag(R.id.playlist))._id);
                        }
                    }, null, false);
                } else {
                    startWorkout(-1L);
                }
                break;
            case WorkoutState.DOWNLOAD:
                Dialogs.showVideoDownloadDialog(this, new DownloadRunnable(filesPresenter, analytics, "hd", syncManager.getUserId(), true), null);
                break;
            case WorkoutState.PURCHASE:
                // Uses the same in-app product id that onResume passes to WorkoutState.
                startPurchase(getString(R.string.playstore_inapp_id));
                break;
        }
    }

    /**
     * Copies the exercises into a new ArrayList because the intent extra takes an ArrayList, and
     * passes dayIndex == -1 as quickDay, so a screen opened from openWorkout counts as a quick
     * day; the cast connection is read at the moment of the tap.
     */
    private void startWorkout(long playlistId) {
        DayNavigator.startWorkout(this, day, dayIndex, new ArrayList<ExerciseInfo>(dayInfo.exercises),
                workout.cooldown, playlistId, dayIndex == -1, castManager.isConnected());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Hands on only the tapped row's exercise, not its sets or reps.
        Intent intent = new Intent(this, ExerciseScreen.class);
        intent.putExtra("exercise", dayInfo.exercises.get(position).exercise);
        startActivity(intent);
    }
}
