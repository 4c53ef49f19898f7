/*
 * Shows every exercise in a grid ordered by fid and forwards taps to the host through
 * ExerciseClickListener. On each resume it restarts a CursorLoader over the exercise table. When
 * the loader finishes, it converts the rows into Exercise objects and also loads all focuses into
 * the shared CalendarCache. It then refills the list that the adapter holds. A toolbar back button
 * calls the activity's onBackPressed.
 */
package com.dalnefen.workout.exercise.ui.phone;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.engine.data.models.FocusTable;
import com.dalnefen.workout.exercise.ExerciseAdapter;
import com.dalnefen.workout.exercise.callbacks.ExerciseClickListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.quadatia.calendar.CalendarCache;

import java.util.ArrayList;
import java.util.List;

public class ExerciseGridFragment extends ContractFragment<ExerciseClickListener>
        implements LoaderManager.LoaderCallbacks, ExerciseAdapter.ItemClickListener {

    String logTag = ExerciseGridFragment.class.getSimpleName();
    /**
     * The same list instance is given to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<Exercise> exercises = new ArrayList<>();
    private RecyclerView recyclerView;
    private ExerciseAdapter adapter;

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onExercisesLoaded(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment2_exercises, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.exercise_items);
        recyclerView.setHasFixedSize(true);

        setupToolbar(activity, view, R.id.toolbar, R.drawable.ic_action_back, new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });

        int columnCount = getResources().getInteger(R.integer.column_count);
        // An odd column count is lowered to the next even number, so 5 becomes 4. A value of 1
        // stays 1.
        if(columnCount % 2 != 0 && columnCount > 1) columnCount -= 1;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ExerciseAdapter(exercises, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgress(true);
        // restartLoader, unlike initLoader, runs the query again on every resume, so the grid
        // reflects changes made while the fragment was paused.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Besides the exercises, it runs a second query on the calling thread for all focus rows and
     * stores them in the CalendarCache singleton. The list is then cleared and refilled, and
     * notifyDataSetChanged redraws the grid.
     */
    public void onExercisesLoaded(Loader<Cursor> loader, Cursor cursor) {
        List<Exercise> list = ExerciseTable.getRows(cursor, false);
        Cursor co = activity.getContentResolver().query(FocusTable.CONTENT_URI, null, null, null, null);
        List<Focus> focuses = FocusTable.getRows(co, true);
        CalendarCache.getInstance().setFocuses(focuses);
        exercises.clear();
        exercises.addAll(list);
        adapter.notifyDataSetChanged();
        showProgress(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(activity, ExerciseTable.CONTENT_URI, null, null, null, "fid ASC");
    }

    @Override
    public void onItemClick(View view, int position, boolean locked) {
        // The position indexes the same list the adapter shows, so it stays valid only while that
        // list is unchanged.
        Exercise exercise = exercises.get(position);
        getContract().onExerciseClick(exercise, locked);
    }

    /**
     * Does nothing in this fragment; it is called around loading the same way as in the list
     * variant.
     */
    public void showProgress(boolean show) {}

}
