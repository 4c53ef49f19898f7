/*
 * Shows a day's exercises as a leanback browse list on TV and turns clicks into calls on the
 * hosting ExerciseListener. onActivityCreated picks a repository, builds a DayPresenter with this
 * fragment as its view callback, and sets up the background, title and click handling. onResume
 * then asks the presenter to load the day, and onLoaded builds the rows from the result. The first
 * row holds every exercise plus an add tile, and a second row of save and reset actions appears
 * only when the day has more than one exercise. The codes sent to onExercisePosition are 1 after a
 * successful save, 2 for the add tile and 3 for reset.
 */
package com.dalnefen.workout.day.ui.tv;

import android.app.Fragment;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.actions.ActionFactory;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.exercise.ExercisePresenter;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.BrowseItemPresenter;
import com.dalnefen.workout.ui.base.BaseFragment;
import com.dalnefen.workout.ui.listeners.ExerciseListener;
import com.quadatia.repository.DayCacheRepository;
import com.quadatia.repository.DayDiskRepository;
import com.quadatia.repository.DayPresenter;
import com.quadatia.repository.DayRepository;
import com.quadatia.repository.DayViewContract;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditDayFragment extends BaseFragment<ExerciseListener> implements
        DayViewContract.ViewCallback {
    private String logTag = EditDayFragment.class.getSimpleName();

    private String workoutName;
    private int dayIndex;

    private boolean isFemale;
    /**
     * True when the day index is above 0. Such a day is read from disk and gets no save action,
     * while an index of 0 or below builds a new day in a cache repository.
     */
    private boolean isExistingDay;
    private DayPresenter presenter;
    private DayRepository dataSource;
    private ArrayObjectAdapter exerciseAdapter;


    private DayInfo dayInfo;
    private final int defaultCode = 0;
    private final int alternateCode = 1;

    /**
     * The day id is stored under "day_index", which onActivityCreated reads back. The cooldown is
     * used only when a new day's cache repository is built.
     */
    public static Fragment newInstance(String workoutName, int dayId, int cooldownTime) {
        Fragment fragment = new EditDayFragment();
        Bundle args = new Bundle();
        args.putString("workout_name", workoutName);
        args.putInt("day_index", dayId);
        args.putInt("cooldowntime", cooldownTime);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupItemClicks() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                    RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Exercise tiles open the host's editor for that exercise. The add tile is created
                // with position 2 in setupRows and maps to code 2.
                if (item instanceof ExerciseInfo) {
                    ExerciseInfo selectedExercise = (ExerciseInfo) item;
                    getListener().onExerciseSelected(selectedExercise);
                } else if (item instanceof ExercisePresenter.AddItem) {
                    ExercisePresenter.AddItem addItem = (ExercisePresenter.AddItem) item;
                    if (addItem.getPosition() == 2) {
                        getListener().onExercisePosition(2);
                    }
                } else if (item instanceof MenuItem2) {
                    MenuItem2 mItem = (MenuItem2) item;
                    // setupRows builds the save action with 1 and the reset action with 0. Save
                    // goes through this presenter, whose onSaveFinished later reports code 1,
                    // while reset asks the host with code 3.
                    if (mItem.getId() == 1) {
                        presenter.save();
                    } else if (mItem.getId() == 0) {
                        getListener().onExercisePosition(3);
                    }
                }
            }
        });
    }

    private void setupRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        exerciseAdapter = new ArrayObjectAdapter(new ExercisePresenter());

        SectionHeader header = new SectionHeader(0L, "", false);
        List<ExerciseInfo> exercises = dayInfo.exercises;
        // Every exercise gets a tile and the add tile goes last, so even an empty day offers a way
        // to add one.
        for (ExerciseInfo item : exercises) {
            exerciseAdapter.add(item);
        }
        exerciseAdapter.add(new ExercisePresenter.AddItem(2));
        rowsAdapter.add(new ListRow(header, exerciseAdapter));

        // The actions row needs at least two exercises. A day with a single exercise shows only
        // that tile and the add tile.
        if (exercises.size() > 1) {
            SectionHeader mSectionHeader = new SectionHeader(1L, "", true);
            BrowseItemPresenter p = new BrowseItemPresenter();
            ArrayObjectAdapter mSettingsAdapter = new ArrayObjectAdapter(p);

            // Existing days are not offered a save action here.
            if (!isExistingDay) {
                mSettingsAdapter.add(ActionFactory.saveAction(getActivity(), 1));
            }
            if (presenter.hasExercises()) {
                mSettingsAdapter.add(ActionFactory.resetWorkoutAction(getActivity(), 0));
            }
            rowsAdapter.add(new ListRow(mSectionHeader, mSettingsAdapter));
        }

        // Each successful load builds fresh adapters and replaces the whole list, so earlier rows
        // are dropped.
        setAdapter(rowsAdapter);
    }

    private void applyTheme() {
        setTitle(workoutName);
        setHeadersState(HEADERS_DISABLED);
        setBrandColor(getResources().getColor(
                isFemale ? R.color.palette_female4 : R.color.palette_male4));
        setSearchAffordanceColor(getResources().getColor(
                isFemale ? R.color.palette_female4 : R.color.palette_male4));
    }

    private void setupBackground() {
        BackgroundManager mBackgroundManager = BackgroundManager.getInstance(getActivity());
        // A reset replaces this fragment; the activity's window is attached only once.
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(getActivity().getWindow());
        }
        DisplayMetrics mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mBackgroundManager.setDrawable(getResources().getDrawable(isFemale ? R.drawable.female :
                R.drawable.male));
    }

    @Override public void onLoaded(DayInfo dayInfo, Exception error) {
        // On error nothing is rebuilt, and any rows already shown stay as they were.
        if (error == null) {
            this.dayInfo = dayInfo;
            setupRows();
        }
    }

    /**
     * Only logs; no loading indicator is shown by this fragment.
     */
    @Override public void setLoading(boolean show) {
        Log.d(logTag, "showDayLoading() : show = [" + show + "]");
    }

    @Override public void onSaveFinished(boolean success) {
        // A failed save reports nothing to the host.
        if (success) {
            getListener().onExercisePosition(1);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        isFemale = preferenceStore.readBoolean("female");
        workoutName = getArguments().getString("workout_name");
        dayIndex = getArguments().getInt("day_index");
        int cooldownTime = getArguments().getInt("cooldowntime");

        // This matches the host screen's rule: ids 0 and -1 both mean a new day.
        isExistingDay = dayIndex > 0;
        if (isExistingDay) {
            // The repositories hold the listener through a WeakReference. The disk repository here
            // gets no workout, unlike the one EditDayScreen builds.
            dataSource = new DayDiskRepository(new WeakReference<>(listener), null);
        } else {
            dataSource = new DayCacheRepository(new WeakReference<>(listener), workoutName,
                    cooldownTime);
        }

        // The presenter is created here so that it exists by the time onResume calls loadDay.
        presenter = new DayPresenter(dataSource, this, isFemale);

        setupBackground();
        applyTheme();
        setupItemClicks();
    }

    @Override public void onResume() {
        super.onResume();
        // Loading on every resume rebuilds the rows each time the fragment comes back to the
        // foreground, for example after a child screen closes.
        presenter.loadDay(dayIndex);
    }
}
