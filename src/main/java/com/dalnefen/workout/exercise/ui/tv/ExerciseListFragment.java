/*
 * Shows the exercise catalogue on a TV browse screen as one horizontal row per focus, and either
 * opens a clicked exercise or hands it back to the host as a pick. onActivityCreated reads the
 * stored "female" preference and the "isSelection" argument before styling the screen and wiring
 * listeners, so both flags are set before any style or click code reads them. Each onResume
 * restarts loader 0, and its result reaches showExercises through onLoadFinished, which replaces
 * the whole row adapter. Selecting a CalendarDay item starts a 300 ms debounce timer; its tick is
 * posted back through the shared handler, and onDestroy cancels the timer.
 */
package com.dalnefen.workout.exercise.ui.tv;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.exercise.ExerciseLoader;
import com.dalnefen.workout.exercise.FocusPresenter;
import com.dalnefen.workout.exercise.callbacks.ExerciseSelectionListener;
import com.dalnefen.workout.exercise.ui.ExerciseScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ExerciseListFragment extends BaseFragment<ExerciseSelectionListener> implements LoaderManager.LoaderCallbacks {

    private String tag = ExerciseListFragment.class.getSimpleName();
    private boolean isSelection;
    private boolean isFemale;
    /**
     * Pending debounce timer from scheduleRefresh; null until the first CalendarDay selection and
     * replaced on each new one.
     */
    private Timer timer;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it;
     * RefreshTask uses it to leave the timer's background thread.
     */
    private final Handler handler = new Handler();

    /**
     * Stores the mode in the arguments bundle under the same "isSelection" key that
     * onActivityCreated reads back; arguments are kept when the system re-creates the fragment.
     */
    public static ExerciseListFragment newInstance(boolean isSelection) {
        ExerciseListFragment myFragment = new ExerciseListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelection", isSelection);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof Exercise) {
                    Exercise ex = (Exercise) item;

                    // Browse mode opens the exercise only when it is available, and an unavailable
                    // one sends the in-app product id string to the callback instead. Selection
                    // mode returns any exercise, available or not.
                    if (!isSelection) {
                        if (ex.available) {
                            Intent intent = new Intent(getActivity(), ExerciseScreen.class);
                            intent.putExtra("exercise", ex);
                            startActivity(intent);
                        } else {
                            getCallback().onText(getString(R.string.playstore_inapp_id));
                        }
                    } else {
                        getCallback().returnExercise(ex);
                    }
                }
            }
        });

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only CalendarDay items trigger the debounced refresh; selecting an exercise in
                // the rows does nothing here.
                if (item instanceof CalendarDay) {
                    // day selected
                    scheduleRefresh();
                }
            }
        });
    }

    private void applyScreenStyle() {
        setTitle(getString(isSelection ? R.string.create_workout_select_exercise : R.string.all_exercises));
        setHeadersState(HEADERS_DISABLED);

        setBrandColor(getResources().getColor(isFemale ? R.color.palette_female4 : R.color.palette_male4));
        // Both branches give the same palette entry as the brand colour, only tested the other way
        // round.
        setSearchAffordanceColor(getResources().getColor(!isFemale ? R.color.palette_male4 : R.color.palette_female4));
    }

    private void setupBackground() {
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        // The manager is attached to the window before a drawable is set on it.
        backgroundManager.attach(getActivity().getWindow());

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        backgroundManager.setDrawable(getResources().getDrawable(isFemale ? R.drawable.female : R.drawable.male));
    }

    /**
     * Runs on the Timer's own thread, so it only posts onTimerTick to the handler and touches no
     * views itself.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // update ui thread from here
            handler.post(new Runnable() {
                public void run() {
                    onTimerTick();
                }
            });
        }
    }

    /**
     * A new selection cancels the old timer and starts a fresh one, so rapid selections collapse
     * into one tick. For example, selections 100 ms apart keep resetting the 300 ms delay, and
     * onTimerTick runs once, 300 ms after the last one. A cancelled Timer cannot schedule again,
     * so a new instance is needed.
     */
    private void scheduleRefresh() {
        if (timer != null)
            timer.cancel();

        timer = new Timer();
        timer.schedule(new RefreshTask(), 300);
    }

    /**
     * Empty hook for subclasses; runs on the handler's thread once the debounce delay has passed.
     */
    protected void onTimerTick() {
    }

    /**
     * A null result leaves the current adapter untouched. Foci are sorted by their natural
     * ordering, so rows keep a stable order whatever order the map iterates in.
     */
    public void showExercises(Loader<Map<Focus, List<Exercise>>> loader, Map<Focus, List<Exercise>> data) {
        if (data != null) {
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

            Set<Focus> keys = data.keySet();

            List<Focus> foci = new ArrayList<>();
            foci.addAll(keys);
            Collections.sort(foci);

            for (int i = 0; i < foci.size(); i++) {
                // Exactly one row is added per focus, so this always equals i; the header gets
                // this row index and an empty title.
                int index = rowsAdapter.size();
                Focus focus = foci.get(i);
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new FocusPresenter());

                SectionHeader firstHeader = new SectionHeader(index, "", false);
                List<Exercise> exercises = data.get(focus);
                Log.d(tag, "[index:" + index + "] [focus:" + focus.fid + "] [exercises:" + exercises.size() + "]");
                for (int j = 0; j < exercises.size(); j++) {
                    listRowAdapter.add(j, exercises.get(j));
                }

                rowsAdapter.add(new ListRow(firstHeader, listRowAdapter));
            }
            setAdapter(rowsAdapter);
        }
    }

    @Override
    public Loader<Map<Focus, List<Exercise>>> onCreateLoader(int id, Bundle args) {
        // The id and bundle are ignored, so every restart builds the same loader with the same
        // fixed arguments.
        return new ExerciseLoader(getActivity(), true, 2, 6);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast, which the raw LoaderCallbacks type implemented by the class requires.
        showExercises(loader, (Map<Focus, List<Exercise>>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops any earlier load and starts again, so each return to the screen
        // rebuilds the rows from fresh data.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isFemale = new PreferenceStore(getActivity()).readBoolean("female");
        isSelection = getArguments().getBoolean("isSelection");

        setupBackground();
        applyScreenStyle();
        setupListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a debounce that is still pending, so no further tick is scheduled after
        // destruction.
        if (timer != null) {
            Log.d(tag, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }
}
