/*
 * Loads calendar months in the background for a loader manager, serving them from CalendarCache
 * and rebuilding the cache through CalendarRepository when forced or when the cache is empty. On
 * start it delivers the cached months at once and registers a receiver for the calendar change
 * broadcast, which marks the content changed and so triggers a new load. Reset cancels loading and
 * unregisters that receiver.
 */
package com.quadatia.calendar;

import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dalnefen.workout.calendar.model.CalendarMonth;

import java.util.List;

public class CalendarLoader extends AsyncTaskLoader {

    static String TAG = "b";

    private CalendarChangeReceiver receiver;

    private boolean forceRefresh;

    private final int startMonth;

    private final int endMonth;

    /**
     * range must hold at least two entries, the first and last month ids; any further entries are
     * ignored.
     */
    public CalendarLoader(Context context, int[] range, boolean forceRefresh) {
        super(context);

        this.startMonth = range[0];
        this.endMonth = range[1];
        this.forceRefresh = forceRefresh;
    }

    /**
     * With a non-empty cache and no force, the cached list is returned as is. Otherwise the
     * repository rebuilds the cache. Any exception is logged, and the list read from the cache at
     * the start is returned.
     */
    public List<CalendarMonth> loadCalendars() {
        Context context = getContext();

        List<CalendarMonth> calendarMonths = CalendarCache.getInstance().getMonths();

        try {
            if (!forceRefresh && (calendarMonths != null && calendarMonths.size() != 0)) {
                Log.d(TAG, "get cached calendar data ...");

                calendarMonths = CalendarCache.getInstance().getMonths();
            } else {
                Log.d(TAG, "force refresh calendar data ...");
                //force refresh.
                CalendarRepository.refreshCalendars(context, new int[]{this.startMonth, this.endMonth});
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to get calendar data..", e);
        }

        return calendarMonths;
    }

    @Override
    public void deliverResult(Object data) {
        // Every result, including the cached months sent from onStartLoading, goes through
        // deliverCalendars, so nothing is delivered while the loader is stopped.
        deliverCalendars((List<CalendarMonth>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadCalendars();
    }

    public void deliverCalendars(List<CalendarMonth> calendarMonths) {
        if (isStarted()) {
            super.deliverResult(calendarMonths);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        Log.d(TAG, "onReset()");

        // Cancels any running load before the receiver is dropped.
        onStopLoading();

        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        Log.d(TAG, "onStartLoading()");

        // The cache starts with an empty list and only replaces it with non-empty ones, so this is
        // the cached list, possibly empty.
        List<CalendarMonth> calendars = CalendarCache.getInstance().getMonths();

        if (calendars != null) {
            //deliver cached calendars
            deliverCalendars(calendars);
        }

        if (receiver == null) {
            receiver = new CalendarChangeReceiver(this);
        }

        // With an empty cache and no force, loadCalendars will still refresh, but only once a
        // content change triggers a load; a change that came while stopped loads now.
        if (takeContentChanged() || calendars == null || forceRefresh) {
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    private static class CalendarChangeReceiver extends BroadcastReceiver {

        final CalendarLoader loader;

        public CalendarChangeReceiver(CalendarLoader calendarLoader) {
            this.loader = calendarLoader;

            IntentFilter filter = new IntentFilter("com.dalnefen.workout.ACTION_CALENDAR_CHANGE");
            loader.getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            loader.onContentChanged();
        }
    }
}
