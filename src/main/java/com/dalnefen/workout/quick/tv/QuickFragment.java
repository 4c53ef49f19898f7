/*
 * Shows a one-row TV browse screen of the days in the first of the calendar cache's next months,
 * and opens a day screen when one is clicked. onActivityCreated first reads the "female"
 * preference, because the background, the brand colors and the loader's prefs depend on it, and
 * then starts loader 0. When loading finishes, the row is built from CalendarCache and not from
 * the list the loader delivered. Headers are disabled, so the single row shows under an empty
 * header.
 */
package com.dalnefen.workout.quick.tv;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.Drawable;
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
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.quick.QuickPresenter;
import com.quadatia.calendar.CalendarCache;
import com.quadatia.calendar.CalendarLoader;
import com.quadatia.calendar.CalendarRepository;

import java.util.List;

public class QuickFragment extends BrowseFragment
    implements LoaderManager.LoaderCallbacks {
  private String tag = QuickFragment.class.getSimpleName();

  /**
   * Created in onActivityCreated before initLoader, because onCreateLoader reads the calendar
   * range from it.
   */
  PreferenceStore prefs;
  private boolean female;

  private void setUpListeners() {
    setOnItemViewClickedListener(new OnItemViewClickedListener() {
      @Override public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
          RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof CalendarDay) {
          CalendarDay day = (CalendarDay) item;
          Intent intent = new Intent(getActivity(), DayScreen.class);
          // DayScreen receives the clicked day's day value together with a true "day_quick" flag.
          intent.putExtra("day", day.day);
          intent.putExtra("day_quick", true);
          startActivity(intent);
        }
      }
    });

    setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
      @Override public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
          RowPresenter.ViewHolder rowViewHolder, Row row) {

      }
    });
  }

  private void populateRows() {
    ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    ArrayObjectAdapter rowItems = new ArrayObjectAdapter(new QuickPresenter());

    SectionHeader header =
        new SectionHeader(0L, "", false);

    // Reads the cache singleton instead of the loader result, and expects at least one month to be
    // there once loading has finished.
    List<CalendarMonth> months = CalendarCache.getInstance().getNextMonths();
    CalendarMonth nextMonth = months.get(0);
    CalendarDay[] days = nextMonth.days;
    // Each day is added at its own index, so the row keeps the array order; x ends equal to
    // days.length.
    int x = 0;
    for (CalendarDay day : days) {
      rowItems.add(x, day);
      x++;
    }

    // Every call builds fresh adapters and replaces the previous one, so repeated load results do
    // not stack extra rows.
    ListRow row = new ListRow(header, rowItems);
    rowsAdapter.add(row);
    setAdapter(rowsAdapter);
  }

  private void applyBranding() {
    setTitle(getString(R.string.quick_workout));
    setHeadersState(HEADERS_DISABLED);
    int brandColor = ContextCompat.getColor(getActivity(), female ? R.color.palette_female4 : R.color.palette_male4);
    setBrandColor(brandColor);
    setSearchAffordanceColor(brandColor);
  }

  private void setUpBackground() {
    BackgroundManager backmgr = BackgroundManager.getInstance(getActivity());
    backmgr.attach(getActivity().getWindow());
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // The drawable depends on female, so this must run after onActivityCreated has read the
    // preference.
    Drawable bg = getResources().getDrawable(female ? R.drawable.female : R.drawable.male);
    backmgr.setDrawable(bg);
  }

  /**
   * The delivered months are ignored; populateRows reads the cache on its own.
   */
  public void onCalendarLoaded(Loader<List<CalendarMonth>> cursorLoader,
      List<CalendarMonth> months) {

    populateRows();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    prefs = new PreferenceStore(getActivity());
    female = prefs.readBoolean("female");

    setUpBackground();
    applyBranding();
    setUpListeners();

    // Loader id 0 with no arguments; this fragment receives the onCreateLoader and onLoadFinished
    // callbacks.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override public Loader<List<CalendarMonth>> onCreateLoader(int i, Bundle bundle) {
    return new CalendarLoader(getActivity(), CalendarRepository.readRange(prefs), false);
  }

  @Override public void onLoadFinished(Loader loader, Object o) {
    // The callbacks use raw types, so the result is cast to the list of months that the loader
    // from onCreateLoader produces.
    this.onCalendarLoaded(loader, (List<CalendarMonth>) o);
  }

  @Override public void onLoaderReset(Loader loader) {

  }
}
