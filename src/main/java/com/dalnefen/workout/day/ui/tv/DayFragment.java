/*
 * Builds a Leanback details page for one day from the arguments set by newInstance. onCreate loads
 * the workout row and the day's info and works out the WorkoutState once; setupRows then lays out
 * an overview row with the state action, plus an edit action for a custom workout, followed by one
 * row of exercise cards. A clicked action's id goes to onStateAction, which hands the matching
 * request to the host WorkoutListener rather than starting anything itself.
 */
package com.dalnefen.workout.day.ui.tv;

import android.database.Cursor;
import android.os.Bundle;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.actions.WorkoutState;
import com.dalnefen.workout.day.DayDescriptionPresenter;
import com.dalnefen.workout.day.ExercisePresenter;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.BaseFragment2;
import com.dalnefen.workout.ui.listeners.WorkoutListener;
import com.quadatia.repository.DayDiskRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Details of one day: its title and stats, one action for its state (play, download or purchase),
 * an edit action for a custom workout, and a row of its exercises. The actions are handed to the
 * host WorkoutListener.
 */
public class DayFragment extends BaseFragment2<WorkoutListener> {

    /**
     * Shares the action id space with the WorkoutState values used as case labels in
     * onStateAction; a clash would not compile there, since switch labels must be distinct.
     */
    private static final int EDIT = 3;

    private Day day;
    private int dayIndex;
    /**
     * quickDay is passed on when starting the workout; dayIsQuick goes only to the description
     * presenter.
     */
    private boolean quickDay;
    private boolean dayIsQuick;
    private Workout workout;
    private DayInfo dayInfo;
    private WorkoutState workoutState;

    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static DayFragment newInstance(Day day, int dayIndex, boolean quickDay, boolean dayIsQuick) {
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putParcelable("day", day);
        args.putInt("day_index", dayIndex);
        args.putBoolean("day_quick", quickDay);
        args.putBoolean("day_is_quick", dayIsQuick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        day = args.getParcelable("day");
        dayIndex = args.getInt("day_index");
        quickDay = args.getBoolean("day_quick");
        dayIsQuick = args.getBoolean("day_is_quick");

        workout = loadWorkout(day.wid);
        dayInfo = new DayDiskRepository(new WeakReference<>(getActivity().getApplicationContext()), workout)
                .queryDayInfo(day.did, true);
        // The state is worked out once, here; unlike the phone screen's onResume, nothing
        // recomputes it while the fragment lives.
        workoutState = new WorkoutState(getActivity());
        workoutState.update(workout, day, dayInfo, getString(R.string.playstore_inapp_id));

        setupRows();
    }

    /**
     * Returns a blank Workout when the query gives no cursor or no rows, so setupRows and the
     * actions read default fields instead of failing on null; any cursor returned is closed.
     */
    private Workout loadWorkout(int wid) {
        Workout result = new Workout();
        Cursor cursor = getActivity().getContentResolver().query(WorkoutTable.CONTENT_URI, null, "wid=?",
                new String[]{String.valueOf(wid)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = WorkoutTable.getRow(cursor, false);
            }
            cursor.close();
        }
        return result;
    }

    private void setupRows() {
        boolean female = new PreferenceStore(getActivity()).readBoolean("female");
        // Only a custom workout shows its own name as the title; null is passed otherwise.
        String customTitle = workout.isCustomWorkout() ? workout.name : null;

        FullWidthDetailsOverviewRowPresenter detailsPresenter = new FullWidthDetailsOverviewRowPresenter(
                new DayDescriptionPresenter(dayInfo, dayIndex, dayIsQuick, customTitle));
        // Background follows the stored female preference, the same flag that picks the exercise
        // card style below.
        detailsPresenter.setBackgroundColor(getResources().getColor(female ? R.color.palette_female4 : R.color.palette_male4));
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Action ids are longs; the cast keeps the value because every id added below is a
                // WorkoutState int or EDIT.
                onStateAction((int) action.getId());
            }
        });

        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        selector.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(selector);

        DetailsOverviewRow overview = new DetailsOverviewRow(day);
        ArrayObjectAdapter actions = new ArrayObjectAdapter();
        // The state itself is the action's id, so onStateAction can switch on it directly; e.g. a
        // day that needs buying gets an action whose id is WorkoutState.PURCHASE.
        actions.add(new Action(workoutState.getState(), getString(workoutState.getMessageRes()), null,
                getResources().getDrawable(workoutState.getIconRes())));
        if (workout.isCustomWorkout()) {
            actions.add(new Action(EDIT, getString(R.string.workout_edit), null,
                    getResources().getDrawable(R.drawable.ic_create)));
        }
        overview.setActionsAdapter(actions);
        rowsAdapter.add(overview);

        ArrayObjectAdapter exerciseItems = new ArrayObjectAdapter(new ExercisePresenter(female));
        for (ExerciseInfo info : dayInfo.exercises) {
            exerciseItems.add(info);
        }
        // The exercise row gets header id 0 and an empty title.
        rowsAdapter.add(new ListRow(new HeaderItem(0, ""), exerciseItems));

        setAdapter(rowsAdapter);
    }

    /**
     * Any id other than the four cases does nothing; purchase sends the in-app product id as text,
     * and edit passes the workout with this day's did.
     */
    private void onStateAction(int state) {
        switch (state) {
            case WorkoutState.PLAY:
                getListener().onStartWorkout(getActivity(), day, dayIndex,
                        new ArrayList<>(dayInfo.exercises), workout.cooldown, quickDay);
                break;
            case WorkoutState.DOWNLOAD:
                getListener().onWorkoutSelected(workout);
                break;
            case WorkoutState.PURCHASE:
                getListener().onText(getString(R.string.playstore_inapp_id));
                break;
            case EDIT:
                getListener().onWorkoutPosition(workout, day.did);
                break;
        }
    }
}
