/*
 * Shows the days of one month as a grid. newInstance stores the month id, onCreateView restores it
 * and builds the grid with an adapter bound to the fragment's days list, and onActivityCreated
 * calls loadDays. loadDays fills that list from CalendarCache right away, then starts a
 * DayLoadTask that shows a spinner, looks the month up again on a pool thread, and swaps the list
 * and refreshes the adapter on the main thread. Clicks are passed to the contract with the tapped
 * day and month name, and onPause and onDetach cancel the task.
 */
package com.dalnefen.workout.calendar.ui.screens;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.calendar.CalendarAdapter;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.dalnefen.workout.ui.listeners.DayClickListener;
import com.quadatia.calendar.CalendarCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarMonthFragment extends ContractFragment<DayClickListener> implements OnViewClickListener {

    private static String tag3 = "b";
    private CalendarMonth month;
    private long monthId;
    private CalendarAdapter adapter;
    private int columnCount;

    private DayLoadTask loadTask;
    private ImageView progressView;
    private RecyclerView dayGrid;
    private final String monthIdKey = "month_id";
    private List<CalendarDay> days = new ArrayList<>();

    /**
     * The id goes under the "month" argument key, which onCreateView reads only on first creation;
     * recreations use the "month_id" key saved in onSaveInstanceState.
     */
    public static CalendarMonthFragment newInstance(long calendarId) {
        CalendarMonthFragment fragment = new CalendarMonthFragment();
        Bundle args = new Bundle();
        args.putLong("month", calendarId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views from onCreateView and a progressView drawable that is an AnimationDrawable;
     * returns without touching anything once the fragment is detached.
     */
    private void setLoading(boolean loading) {
        if (isDetached())
            return;
        else if (loading) {
            progressView.setVisibility(View.VISIBLE);
            dayGrid.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) progressView.getDrawable()).start();
        } else {
            progressView.setVisibility(View.INVISIBLE);
            dayGrid.setVisibility(View.VISIBLE);
            ((AnimationDrawable) progressView.getDrawable()).stop();
        }
    }

    /**
     * Fills days synchronously first so the grid has content at once. It then cancels any earlier
     * task before starting a new lookup, so a stale task's onPostExecute cannot overwrite the
     * newer result.
     */
    private void loadDays() {
        month = CalendarCache.getInstance().findMonth(monthId);
        days.clear();
        if (month != null) {
            // days is the same list the adapter holds, so it is refilled in place rather than
            // replaced.
            days.addAll(Arrays.asList(month.days));
        }
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new DayLoadTask(adapter);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes month.days directly, matching the order days was filled in; month must
        // be non-null whenever a cell can be clicked.
        CalendarDay day = month.days[position];
        getContract().onDayClick(view, day, month.getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because loadDays and the task use the adapter and views created in
        // onCreateView.
        loadDays();
        dayGrid.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so onCreateView can use it as the grid's span count.
        columnCount = getResources().getInteger(R.integer.column_count);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_month, container, false);

        // Saved state is checked before the arguments so a recreated fragment keeps the id it
        // stored.
        if (savedInstanceState != null)
            monthId = savedInstanceState.getLong(monthIdKey);
        else
            monthId = getArguments().getLong("month");

        dayGrid = (RecyclerView) view.findViewById(R.id.day_grid);
        progressView = (ImageView) view.findViewById(R.id.day_progress);

        dayGrid.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        dayGrid.setLayoutManager(layoutManager);
        // The adapter gets the fragment's days list and a flag saying whether a receipt for the
        // Play Store in-app id is stored.
        adapter = new CalendarAdapter(activity, days, SharedPrefsReceiptStore.containsSku(getActivity(), getString(R.string.playstore_inapp_id)), this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on loadTask having been created by loadDays in onActivityCreated.
        if (!loadTask.isCancelled())
            loadTask.cancel(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(monthIdKey, monthId);
    }

    /**
     * Does the cache lookup off the main thread and publishes it on the main thread, reading and
     * writing the outer fragment's monthId, month and days.
     */
    private class DayLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the task from holding the adapter alive; once it is cleared,
         * notifyResult skips the update and the spinner is left as is.
         */
        final WeakReference<CalendarAdapter> calendarRef;
        private CalendarMonth loadedMonth;

        public DayLoadTask(CalendarAdapter adapter) {
            calendarRef = new WeakReference<>(adapter);
        }

        protected Void loadDaysInBackground(Void... params) {
            // Only looks the month up here; the fragment's month and days are updated on the
            // main thread in notifyResult.
            loadedMonth = CalendarCache.getInstance().findMonth(monthId);
            return null;
        }

        /**
         * Reached through onCancelled(Void), which AsyncTask runs instead of onPostExecute after
         * cancel, so a cancelled lookup never changes days.
         */
        protected void logCancelled(Void result) {
            super.onCancelled(result);
            Log.e(tag3, "loader cancelled /2");
        }

        protected void notifyResult(Void result) {
            super.onPostExecute(result);
            CalendarAdapter adapter = calendarRef.get();
            if (adapter != null) {
                // Swapping month and days and calling notifyDataSetChanged together on the main
                // thread keeps the adapter's list matching month.days, which onItemClick indexes.
                month = loadedMonth;
                days.clear();
                if (month != null) {
                    days.addAll(Arrays.asList(month.days));
                }
                adapter.notifyDataSetChanged();
                setLoading(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadDaysInBackground(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e(tag3, "loader cancelled /1");
        }

        @Override
        protected void onCancelled(Void result) {
            logCancelled(result);
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; notifyResult hides the spinner again.
            setLoading(true);
        }


    }
}
