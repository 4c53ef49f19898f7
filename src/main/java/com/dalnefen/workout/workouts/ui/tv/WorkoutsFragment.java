/*
 * Shows the user's custom workouts on a TV browse screen, beneath a row that offers to create a
 * new one. A cursor loader, started on each resume, queries workout rows flagged custom; when it
 * finishes, bindWorkouts rebuilds the rows and fills the workout row in id order. Clicks open the
 * first day of a workout or the name entry screen. A gender preference read when the activity is
 * created picks the brand colour and background, so it must be read before those are applied.
 */
package com.dalnefen.workout.workouts.ui.tv;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.actions.ActionFactory;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.BrowseItemPresenter;
import com.dalnefen.workout.settings.ui.tv.TrainerSettingsGuideScreen;
import com.dalnefen.workout.workouts.WorkoutPresenter;

import java.util.List;

public class WorkoutsFragment extends BrowseFragment implements LoaderManager.LoaderCallbacks {

    private String tag = WorkoutsFragment.class.getSimpleName();

    /**
     * Read only in onActivityCreated, so a later preference change shows only when the fragment is
     * created again.
     */
    private boolean isFemale;

    @Override
    public Loader onCreateLoader(int i, Bundle args) {
        // Selects workouts whose custom column equals 1, lowest id first, with every column; this
        // order becomes the order of the workout row.
        return new CursorLoader(getActivity(),
                WorkoutTable.CONTENT_URI,
                null,
                "custom=?",
                new String[]{"1"},
                "_id ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object arg1) {
        // The result is cast to a Cursor because the raw callback type carries no generic type.
        bindWorkouts(loader, (Cursor) arg1);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    /**
     * Replaced by each buildRows call, so workouts must be added only after the rows are built.
     */
    private ArrayObjectAdapter workoutAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        this.isFemale = preferenceStore.readBoolean("female");

        setupBackground();
        applyTheme();
        setupItemListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // initLoader reuses an existing loader with id 0 rather than creating another, so calling
        // it on every resume does not stack loaders.
        getLoaderManager().initLoader(0, null, this);
    }

    private void setupItemListeners() {

        setOnItemViewClickedListener(new OnItemViewClickedListener() {

            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                      Object item,
                                      RowPresenter.ViewHolder rowViewHolder,
                                      Row row) {

                if (item instanceof Workout) {
                    Workout workout = (Workout) item;

                    ContentResolver cr = getActivity().getContentResolver();
                    // The days of the clicked workout are queried by its wid, and only the first
                    // one is handed to the day screen.
                    Cursor cursor = cr.query(DayTable.CONTENT_URI, null, "wid=?", new String[]{String.valueOf(workout.wid)}, null);
                    List<Day> days = DayTable.getRows(cursor, true);

                    CalendarDay calendarDay = new CalendarDay(-1, -1, 0, 0, days.get(0), false);

                    Intent intent = new Intent(getActivity(), DayScreen.class);
                    intent.putExtra("day", calendarDay.day);
                    intent.putExtra("day_quick", false);
                    intent.putExtra("day_index", -1);
                    startActivity(intent);
                } else if (item instanceof MenuItem2) {
                    startActivity(new Intent(getActivity(), WorkoutCreateScreen.class));
                }
            }
        });

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {

            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                       Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            }
        });
    }

    /**
     * Builds the whole row list from scratch: the first row always holds the single create action,
     * and the second row, bound to a fresh workoutAdapter, is added only when hasCustomWorkout is
     * true. The adapter is created either way, so bindWorkouts can add to it even when the row is
     * hidden.
     */
    private void buildRows(boolean hasCustomWorkout) {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        SectionHeader header = new SectionHeader(0, getString(R.string.tv_create_workout_my_routines), true);
        BrowseItemPresenter presenter = new BrowseItemPresenter();
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
        adapter.add(ActionFactory.createWorkoutAction(getActivity(), 0, TrainerSettingsGuideScreen.class));

        rowsAdapter.add(new ListRow(header, adapter));

        workoutAdapter = new ArrayObjectAdapter(new WorkoutPresenter());
        SectionHeader header2 = new SectionHeader(1, "", false);

        if (hasCustomWorkout) {
            rowsAdapter.add(new ListRow(header2, workoutAdapter));
        }

        // Setting a new adapter replaces every row shown before, which is why each load can
        // rebuild them.
        setAdapter(rowsAdapter);
    }

    private void applyTheme() {
        setTitle(getString(R.string.workouts));
        // Headers are turned off, so the rows show without the side header list.
        setHeadersState(BrowseFragment.HEADERS_DISABLED);
        setBrandColor(getResources().getColor(this.isFemale ? R.color.palette_female4 : R.color.palette_male4));
        setSearchAffordanceColor(getResources().getColor(this.isFemale ? R.color.palette_female4 : R.color.palette_male4));
    }

    private void setupBackground() {
        // The background manager is attached to the activity window before a drawable is set on
        // it.
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        backgroundManager.setDrawable(getResources().getDrawable(this.isFemale ? R.drawable.female : R.drawable.male));
    }

    /**
     * Example: a cursor with two custom workouts yields a list of size 2, so both rows are built
     * and the workouts land at positions 0 and 1 in cursor order; an empty cursor shows the create
     * row alone.
     */
    public void bindWorkouts(Loader loader, Cursor cursor) {
        List<Workout> workouts = WorkoutTable.getRows(cursor, false);
        buildRows(workouts.size() > 0);

        int index = 0;
        for (Workout workout : workouts) {
            workoutAdapter.add(index, workout);
            ++index;
        }
        workoutAdapter.notifyArrayItemRangeChanged(0, workoutAdapter.size() - 1);
    }
}
