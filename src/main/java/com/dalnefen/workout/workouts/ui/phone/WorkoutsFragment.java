/*
 * Shows the user's custom workouts in a vertical list, loaded through a cursor loader from the
 * workout content provider. Each resume shows the progress animation and restarts the loader. When
 * loading finishes, the rows are copied into the list the adapter holds, and the progress view is
 * hidden. An info view appears only when no workouts exist. Clicks on the info view and on list
 * items go to the host through the WorkoutViewListener contract.
 */
package com.dalnefen.workout.workouts.ui.phone;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.dalnefen.workout.ui.listeners.WorkoutViewListener;
import com.dalnefen.workout.workouts.WorkoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkoutsFragment extends ContractFragment<WorkoutViewListener> implements LoaderManager.LoaderCallbacks, WorkoutAdapter.WorkoutClickListener {
	/**
	 * Used only as the log tag when reporting how many workouts were loaded.
	 */
	String tag = WorkoutsFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private ImageView progressView;
	private View infoView, infoTextView;

	private WorkoutAdapter adapter;

	/**
	 * The adapter gets this same list instance in onViewCreated, so onWorkoutsLoaded refills it in
	 * place instead of replacing it; assigning a new list would leave the adapter showing stale
	 * rows.
	 */
	private List<Workout> workouts = new ArrayList<>();

	@Override
	public void onResume() {
		super.onResume();
		// The loader is restarted rather than initialised, so the workouts are queried again every
		// time the fragment comes back to the foreground, not served from the previous cursor.
		setLoading(true);
		getLoaderManager().restartLoader(0, null, WorkoutsFragment.this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_items);
		// Item changes do not alter the RecyclerView's own size, which lets it skip a full layout
		// pass when notifyDataSetChanged is called.
		recyclerView.setHasFixedSize(true);

		progressView = (ImageView) view.findViewById(R.id.recycler_progress);
		infoTextView = view.findViewById(R.id.recycler_info_text);
		infoView = view.findViewById(R.id.recycler_info);

		LinearLayoutManager manager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(manager);

		adapter = new WorkoutAdapter(workouts, this);
		recyclerView.setAdapter(adapter);

		// The info view is visible only for an empty list, so this tap path exists only when there
		// are no workouts; it asks the host for onRefresh, which in WorkoutsScreen starts creating
		// a new workout.
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getContract().onRefresh();
			}
		});
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler, container, false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//show only custom workouts
		return new CursorLoader(activity, WorkoutTable.CONTENT_URI, null, "custom=?", new String[] {String.valueOf(1)}, "_id ASC");
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
		// The raw LoaderCallbacks type hands the result over as Object; the only loader created
		// here is a CursorLoader, so the cast to Cursor holds.
		onWorkoutsLoaded(loader, (Cursor) o);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		//nothing
	}

	public void onWorkoutsLoaded(Loader<Cursor> loader, Cursor cursor) {
		List<Workout> dataRows = WorkoutTable.getRows(cursor, false);
		Log.d(tag, "workouts found: "+dataRows.size());
		// Clear and addAll run before notifyDataSetChanged so the adapter is told about the change
		// only after the list holds the new rows.
		workouts.clear();
		workouts.addAll(dataRows);
		adapter.notifyDataSetChanged();
		setLoading(false);

		// Evaluated after the refill, so an empty result with zero rows shows the info view and
		// any rows hide it.
		infoView.setVisibility(workouts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onWorkoutClick(View view, int index, boolean longClick) {
		// The index comes from the adapter, which is backed by this list, so it points at the same
		// Workout that was drawn at that position.
		Workout day = workouts.get(index);
		getContract().onWorkoutView(view, day, longClick);
	}

	public void setLoading(boolean loading) {
		progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the list's layout space while the spinner is shown, so
		// the screen does not jump when loading ends.
		recyclerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

		if(loading) {
			progressView.setVisibility(View.VISIBLE);
			// The cast requires the progress image's drawable to be an AnimationDrawable; any
			// other drawable type throws ClassCastException here.
			final AnimationDrawable anim = (AnimationDrawable) progressView.getDrawable();
			anim.start();
		} else {
			progressView.clearAnimation();
		}
	}


}
