/*
 * Loads exercises in the background and groups them into a map from Focus to a sorted list of
 * exercises. In group mode 1 each focus read from the focus table gets its own query of exercises
 * with that fid. In group mode 2 every exercise is loaded, sorted by name and cut into chunks of
 * groupSize. Results are cached in a field: onStartLoading delivers any cached map at once and
 * then calls forceLoad when the map is empty or a reload is forced. loadInBackground calls
 * getResults on a worker thread. The loaded focus list is also stored in CalendarCache for focus
 * lookups by fid.
 */
package com.dalnefen.workout.exercise;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.engine.data.models.FocusTable;
import com.quadatia.calendar.CalendarCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseLoader extends AsyncTaskLoader {

  /**
   * Sort mode 1 orders by fid, mode 2 orders names with String.compareTo, which is case-sensitive;
   * any other mode returns 0 and leaves the list in query order.
   */
  public static class ExerciseComparator implements Comparator {

    private final int sortMode;

    public ExerciseComparator(int sortMode) {
      this.sortMode = sortMode;
    }

    public int compareByMode(Exercise e1, Exercise e2) {
      switch (sortMode) {
        case 1: // by focus id
          // Explicit comparisons keep the result to -1, 0 or 1.
          if (e1.fid > e2.fid) return 1;
          else if (e1.fid < e2.fid) return -1;
          else return 0;
        case 2: // by name
          return e1.name.compareTo(e2.name);
      }

      return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareByMode((Exercise) o1, (Exercise) o2);
    }
  }

  String TAG = ExerciseLoader.class.getSimpleName();

  /**
   * Filled by loadGroups and handed out by reference; onStartLoading replaces it when a reload is
   * forced.
   */
  private Map<Focus, List<Exercise>> results = new HashMap<>();
  private boolean forceReload;
  private final int groupMode;
  private final int groupSize;
  private final boolean female;

  public ExerciseLoader(Context context, boolean forceReload, int groupMode, int groupSize) {
    super(context);
    this.groupMode = groupMode;
    this.groupSize = groupSize;
    // Never cleared in this class, so while it is true every getResults call reloads.
    this.forceReload = forceReload;
    female = new PreferenceStore(context).readBoolean("female");
  }

  private List<Exercise> queryExercises(Focus focus) {
    ContentResolver resolver = getContext().getContentResolver();
    // The fid is passed as a selection argument rather than joined into the selection string.
    Cursor exercisesCursor = resolver.query(ExerciseTable.CONTENT_URI, null,
        "fid=?", new String[]{String.valueOf(focus.fid)}, null);

    List<Exercise> exercises = ExerciseTable.getRows(exercisesCursor, true);
    // groupMode doubles as the sort mode: in mode 1 every row shares the queried fid, so all
    // comparisons return 0 and the stable sort keeps provider order.
    Collections.sort(exercises, new ExerciseComparator(groupMode));

    return exercises;
  }

  private void loadGroups() {
    ContentResolver resolver = getContext().getContentResolver();
    Cursor focusCursor = resolver.query(FocusTable.CONTENT_URI, null, null, null,
        "area ASC");

    List<Focus> focusList = FocusTable.getRows(focusCursor, true);
    // The "area ASC" query order is replaced by Focus's own natural ordering.
    Collections.sort(focusList);

    // Stores the list in the shared CalendarCache, where FocusPresenter resolves an exercise's fid
    // to its focus.
    CalendarCache.getInstance().setFocuses(focusList);

    switch (groupMode) {
      case 1: // one group per focus
        Log.d(TAG, "GROUP_BY_FOCUS: " + focusList.size());
        for (int i = 0; i < focusList.size(); i++) {
          Focus focus = focusList.get(i);
          List<Exercise> exercises = queryExercises(focus);
          results.put(focus, exercises);
          Log.d(TAG, "[focus: " + focus.area + "] [exercises:" + exercises.size() + "]");
        }
        break;
      case 2: // all exercises split into chunks of groupSize
        List<Exercise> allExercises = queryAllExercises();
        Log.d(TAG, "GROUP_BY_NAME: " + allExercises.size());

        int max = allExercises.size();

        // With 25 exercises and groupSize 10 the chunks are [0,10), [10,20) and [20,25); groupSize
        // must be positive for the loop to advance.
        for (int start = 0; start < max; start += groupSize) {
          int end = start + groupSize;

          // Trims the final chunk so end never passes the list size.
          if (end >= max) end = max;

          Log.d(TAG, "[start:" + start + "] [end:" + end + "]");

          // Each chunk is keyed by a Focus built from its start index rather than by a real focus
          // row.
          Focus focus = new Focus(start);
          // subList returns a view backed by allExercises, so every chunk shares that single list.
          List<Exercise> exercises = allExercises.subList(start, end);
          results.put(focus, exercises);
        }
        break;
    }
  }

  private List<Exercise> queryAllExercises() {
    ContentResolver resolver = getContext().getContentResolver();
    Cursor exercisesCursor = resolver.query(ExerciseTable.CONTENT_URI, null, null, null,
        "fid ASC");

    List<Exercise> exercises = ExerciseTable.getRows(exercisesCursor, true);
    Collections.sort(exercises, new ExerciseComparator(groupMode));

    return exercises;
  }

  public Map<Focus, List<Exercise>> getResults() {
    // Queries run only on first use or when forced; otherwise the cached map is returned.
    if (forceReload || results.size() == 0) loadGroups();
    return results;
  }

  /**
   * Delivers any results if the loader is started, otherwise results are discarded.
   */
  public void deliverIfStarted(Map<Focus, List<Exercise>> results) {
    // Results that arrive after the loader has stopped are dropped.
    if (isStarted()) super.deliverResult(results);
  }

  @Override
  public void deliverResult(Object results) {
    // The raw AsyncTaskLoader type passes results as Object, so they are cast back to the map
    // here.
    deliverIfStarted((Map<Focus, List<Exercise>>) results);
  }

  @Override
  public Object loadInBackground() {
    return getResults();
  }

  @Override
  protected void onStartLoading() {
    // Cached results go out at once for a fast display. A forced reload then swaps in a fresh map
    // and starts a background load, as does a start with nothing cached.
    if (results != null && results.size() > 0) {
      deliverIfStarted(results);
    }

    if (forceReload) {
      results = new HashMap<>();
    }
    if (results == null || results.size() == 0) {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading() {
    // Cancels any load still running in the background when the loader stops.
    cancelLoad();
  }
}
