package com.dalnefen.workout.day.navigation;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.day.ui.phone.DayScreen;
import com.dalnefen.workout.session.ui.SessionScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a workout's day screen, or the session for a day, with the extras those screens read.
 */
public class DayNavigator {

    /**
     * Opens the first day of the workout on the phone day screen.
     */
    public static void openWorkout(Activity activity, Workout workout) {
        // Days are queried by the workout's wid and the screen gets the first row, so the workout
        // needs at least one day or get(0) throws.
        Cursor dayCursor = activity.getContentResolver().query(DayTable.CONTENT_URI, null, "wid=?", new String[] {String.valueOf(workout.wid)}, null);
        List<Day> days = DayTable.getRows(dayCursor, true);

        Intent intent = new Intent(activity, DayScreen.class);
        intent.putExtra("day", days.get(0));
        intent.putExtra("workout_name", workout.name);
        // -1 is also DayScreen's default when no index arrives.
        intent.putExtra("day_index", -1);
        activity.startActivity(intent);
    }

    /**
     * Starts SessionScreen for the day; playlistId -1 starts it without a playlist.
     */
    public static void startWorkout(Activity activity, Day day, int dayIndex, ArrayList<ExerciseInfo> exercises,
                                    int cooldownTime, long playlistId, boolean quickDay, boolean casting) {
        Intent intent = new Intent(activity, SessionScreen.class);
        // The exercises must arrive as an ArrayList, the only type this extra accepts.
        intent.putParcelableArrayListExtra("exercises", exercises);
        intent.putExtra("day", day);
        intent.putExtra("cooldowntime", cooldownTime);
        // The female flag is read at launch, so a later change to the preference does not reach a
        // running session.
        intent.putExtra("female", new PreferenceStore(activity).readBoolean("female"));
        intent.putExtra("playlist", playlistId);
        intent.putExtra("casting", casting);
        activity.startActivity(intent);
    }
}
