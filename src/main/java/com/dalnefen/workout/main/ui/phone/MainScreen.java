/*
 * Phone home screen: on first creation it puts the calendar pager into the main content area,
 * opens the day screen when a day that isn't a rest day is clicked, and turns each options-menu
 * item into a screen start, a dialog or a share. The reset item hands the reset dialog a callback
 * that clears the calendars and then shows a fresh pager, so the calendars are reset only when the
 * dialog runs that callback.
 */
package com.dalnefen.workout.main.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.ui.screens.CalendarPagerFragment;
import com.dalnefen.workout.day.ui.phone.DayScreen;
import com.dalnefen.workout.exercise.ui.phone.ExercisesScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.phone.PlaylistListScreen;
import com.dalnefen.workout.session.ui.phone.SettingsScreen;
import com.dalnefen.workout.ui.base.Screen;
import com.dalnefen.workout.ui.listeners.DayClickListener;
import com.dalnefen.workout.workouts.ui.phone.WorkoutsScreen;
import com.quadatia.calendar.CalendarRepository;

/**
 * Phone home: hosts the calendar pager and starts the other phone screens from its options menu.
 */
public class MainScreen extends Screen implements DayClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen2_main);
        // On recreation the fragment manager restores the earlier pager, so a new one is created
        // only the first time.
        if (savedInstanceState == null) {
            showCalendar();
        }
    }

    private void showCalendar() {
        // The simple class name is the fragment tag and main_content is the container; the reset
        // callback calls this again so a pager is built over the reset calendars.
        showFragment(new CalendarPagerFragment(), CalendarPagerFragment.class.getSimpleName(), R.id.main_content);
    }

    @Override
    public void onDayClick(View view, CalendarDay day, String workoutId) {
        // Rest days have no exercises to show.
        if (!day.day.isRestDay()) {
            // The extras carry the day itself, the workout id under the key workout_name, and the
            // day of the month under day_index.
            Intent intent = new Intent(this, DayScreen.class);
            intent.putExtra("day", day.day);
            intent.putExtra("workout_name", workoutId);
            intent.putExtra("day_index", day.dayOfMonth);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the selection; any other id falls through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_exercises:
                startActivity(new Intent(this, ExercisesScreen.class));
                return true;
            case R.id.menu_workouts:
                startActivity(new Intent(this, WorkoutsScreen.class));
                return true;
            case R.id.menu_playlists:
                startActivity(new Intent(this, PlaylistListScreen.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsScreen.class));
                return true;
            case R.id.menu_reset:
                // The reset and redraw happen only inside this callback, which the dialog decides
                // whether to run.
                Dialogs.showCalendarResetDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        CalendarRepository.resetCalendars(MainScreen.this);
                        // Called after resetCalendars so the new pager reads the calendars in
                        // their reset state.
                        showCalendar();
                    }
                });
                return true;
            case R.id.menu_share:
                // shareWorkout, from the Screen base, is given this app's package name.
                shareWorkout(getPackageName());
                return true;
            case R.id.menu_about:
                Dialogs.showAboutDialog(this);
                return true;
            case R.id.menu_credits:
                Dialogs.showCreditsDialog(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
