/*
 * Shows every exercise ordered by fid in a RecyclerView grid, with an animated progress image
 * while loading. Taps are forwarded to the host through ExerciseClickListener. Each resume shows
 * the progress image and restarts the loader. When the cursor arrives, the rows become Exercise
 * objects, all focuses are stored in CalendarCache, and the list the adapter holds is refilled
 * before the progress image is hidden.
 */
package com.dalnefen.workout.exercise.ui.phone;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class ExerciseListFragment extends ContractFragment<ExerciseClickListener>
        implements LoaderManager.LoaderCallbacks, ExerciseAdapter.ItemClickListener {

    String logTag = ExerciseListFragment.class.getSimpleName();
    /**
     * Owned by this fragment and passed to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<Exercise> exercises = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageView progressView;
    private ExerciseAdapter adapter;

    /**
     * Factory used by ExercisesScreen; it takes no arguments.
     */
    public static ExerciseListFragment newInstance() {
        return new ExerciseListFragment();
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onExercisesLoaded(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_items);
        recyclerView.setHasFixedSize(true);
        progressView = (ImageView) view.findViewById(R.id.recycler_progress);

        int columnCount = getResources().getInteger(R.integer.column_count);
        // An odd column count is lowered to the next even number, so 3 becomes 2. A value of 1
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
        // Loader id 0 is restarted each time, so the query runs again after every return to the
        // fragment.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Converts the cursor into exercises and runs a separate synchronous query for all focus rows,
     * which it stores in the CalendarCache singleton. It then swaps the list contents and tells
     * the adapter to redraw before the progress image is hidden.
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
        // Loads all columns of every exercise row, sorted by fid in ascending order.
        return new CursorLoader(activity, ExerciseTable.CONTENT_URI, null, null, null, "fid ASC");
    }

    @Override
    public void onItemClick(View view, int position, boolean locked) {
        // Maps the tapped position back to the exercise and passes the locked flag through to the
        // host unchanged.
        Exercise exercise = exercises.get(position);
        getContract().onExerciseClick(exercise, locked);
    }

    /**
     * While loading, the list is INVISIBLE, which keeps its layout space, and the progress image
     * is shown. The image's drawable is started as an AnimationDrawable, so the layout must give
     * it that kind of drawable or the cast fails.
     */
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if(show) {
            progressView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) progressView.getDrawable()).start();
        } else {
            progressView.clearAnimation();
        }
    }

}
