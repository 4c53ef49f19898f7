/*
 * Shows a leanback browse screen of workout calendar months, with one row of day cards per month
 * and a final row holding a calendar reset action. Months load through a CalendarLoader, and each
 * result reaches onLoadFinished, where showCalendar rebuilds it into a fresh adapter. Clicking a
 * non-rest day opens DayScreen, and clicking the reset action calls refresh on the Refreshable
 * callback. Selecting a day restarts a 300 ms timer whose tick is posted through handler to the
 * onUpdateTick hook, and onDestroy cancels any pending timer.
 */
package com.dalnefen.workout.calendar.ui.tv;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.actions.ActionFactory;
import com.dalnefen.workout.calendar.callbacks.Refreshable;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.day.DayPresenter;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.BrowseItemPresenter;
import com.dalnefen.workout.ui.base.BaseFragment;
import com.quadatia.calendar.CalendarLoader;
import com.quadatia.calendar.CalendarRepository;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class CalendarFragment extends BaseFragment<Refreshable> implements LoaderManager.LoaderCallbacks {

    /**
     * The single loader id is shared by initLoader and restartLoader, so a restored fragment
     * reconnects to the same load.
     */
    private final int loaderId = 1;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built the
     * fragment; RefreshTask uses it to leave the Timer thread.
     */
    private final Handler handler = new Handler();
    private String tag = CalendarFragment.class.getSimpleName();
    private BackgroundManager backgroundManager;
    /**
     * Read from the "female" preference in onActivityCreated; it picks the background drawable and
     * accent colour, so setupBackground and setupHeader must run after it is read.
     */
    private boolean female;
    private ArrayObjectAdapter adapter;
    /**
     * Holds the pending debounce timer; it is replaced on each day selection and cancelled in
     * onDestroy.
     */
    private Timer refreshTimer;
    private DisplayMetrics metrics;

    public CalendarFragment() {
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Rest days are ignored; other days open DayScreen with the day, a false quick
                // flag and cd.dayOfMonth as index, which DayDescriptionPresenter turns into the
                // title.
                if (item instanceof CalendarDay) {
                    CalendarDay cd = (CalendarDay) item;
                    if (!cd.day.isRestDay()) {
                        Intent intent = new Intent(CalendarFragment.this.getActivity(), DayScreen.class);
                        intent.putExtra("day", cd.day);
                        intent.putExtra("day_quick", false);
                        intent.putExtra("day_index", cd.dayOfMonth);
                        startActivity(intent);
                    }
                } else if (item instanceof MenuItem2) {
                    MenuItem2 mi = (MenuItem2) item;
                    // getId widens the int id to long, so the comparison with the int resource id
                    // still matches.
                    if (mi.getId() == R.id.action_calendar) {
                        getCallback().refresh();
                    }
                }
            }
        });

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only day selections restart the timer, and each selection cancels the previous
                // one, so fast scrolling across days leads to one onUpdateTick, 300 ms after the
                // last selection.
                if (item instanceof CalendarDay) {
                    scheduleUpdate();
                }

            }
        });
    }

    private void setupHeader() {
        setTitle(getString(R.string.calendar));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(Color.TRANSPARENT);
        setSearchAffordanceColor(getResources().getColor(female ? R.color.palette_female3 : R.color.palette_male3));
    }

    private void setupBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        backgroundManager.setDrawable(getResources().getDrawable(female ? R.drawable.female : R.drawable.male));
    }

    private void scheduleUpdate() {
        // A cancelled java.util.Timer cannot schedule again, so a new Timer is made each time.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), 300);
    }

    public void reloadCalendar() {
        // Leaves the loader manager alone while the fragment is not added or is detached.
        if (!isAdded() || isDetached()) {
            return;
        }
        // restartLoader drops any earlier loader with this id and starts a new load, unlike
        // initLoader, which reuses an existing one.
        getLoaderManager().restartLoader(loaderId, null, this);
    }

    public void showCalendar(Loader<List<CalendarMonth>> loader, List<CalendarMonth> data) {
        // A new adapter is built on every load, so the rows replace the previous ones rather than
        // adding to them.
        adapter = new ArrayObjectAdapter(new ListRowPresenter());
        // The day presenter is told whether a receipt for the in-app product id is stored;
        // DayPresenter hides its locks when that flag is true.
        DayPresenter dayPresenter = new DayPresenter(SharedPrefsReceiptStore.containsSku(getActivity(), getString(R.string.playstore_inapp_id)));
        // Header ids start at 1 and rise by one per month; the action row takes the next id after
        // the last month.
        int headerIndex = 1;
        boolean currentYear = true;

        for (CalendarMonth cm : data) {
            ArrayObjectAdapter monthAdapter = new ArrayObjectAdapter(dayPresenter);
            DateTime dt = DateUtils.toDateTime(cm.timeMillis);

            String title = dt.monthOfYear().getAsText();
            // Months after a December get a short year suffix
            if (!currentYear) {
                // Example: after a December row, a January 2025 month reads "January '25", because
                // the year text "2025" loses its "20".
                title += " '" + dt.year().getAsShortText().replace("20", "");
            }

            HeaderItem header = new SectionHeader(headerIndex, title, false);

            // The flag flips only after the December title is built, so December itself keeps no
            // suffix and every later month gets one.
            if (dt.monthOfYear().get() == 12) {
                currentYear = false;
            }

            headerIndex++;

            for (CalendarDay cd : cm.days) {
                monthAdapter.add(cd);
            }
            adapter.add(new ListRow(header, monthAdapter));
        }

        // The pinned header marks the final action row, which holds only the calendar reset item,
        // drawn by BrowseItemPresenter.
        HeaderItem header = new SectionHeader(headerIndex, "", true);
        Presenter presenter = new BrowseItemPresenter();
        ArrayObjectAdapter miAdapter = new ArrayObjectAdapter(presenter);
        miAdapter.add(ActionFactory.calendarResetAction(getActivity()));
        adapter.add(new ListRow(header, miAdapter));
        setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The preference must be read before the setup calls below, which choose colours and
        // drawables from it.
        PreferenceStore prefsStore = new PreferenceStore(getActivity());
        female = prefsStore.readBoolean("female");

        setupBackground();
        setupHeader();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads fresh on a new start; after a restore the earlier loader is reconnected, or
        // created if it is gone.
        if (savedInstanceState == null) {
            reloadCalendar();
        } else {
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<List<CalendarMonth>> onCreateLoader(int id, Bundle args) {
        // Each new loader reads the date range from preferences at the moment it is created.
        return new CalendarLoader(getActivity(), CalendarRepository.readRange(new PreferenceStore(context)), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops a pending tick from posting onUpdateTick after the fragment is
        // destroyed.
        if (refreshTimer != null) {
            Log.d(tag, "onDestroy: " + refreshTimer.toString());
            refreshTimer.cancel();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback receives an untyped result; it is the list of months produced by
        // CalendarLoader.
        showCalendar(loader, (List<CalendarMonth>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Empty hook, run through handler once the selection debounce ends; subclasses can override
     * it.
     */
    protected void onUpdateTick() {

    }

    /**
     * Runs on the Timer's own thread and only hands the tick to handler, so onUpdateTick never
     * runs on the Timer thread.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateTick();
                }
            });
        }
    }

}
