/*
 * Builds a program in the content provider and stores a start date in preferences. It has
 * CalendarRepository build the months, starts the phone MainScreen, and then reads the pager's
 * month grids. Each grid fills in on a background load, so grid() waits in real time while it also
 * moves the main looper forward. The first test checks the month count, the first cell, the lock
 * on day 43 and what clicking a day starts. The second checks that a program ending exactly at a
 * month's end adds no empty month.
 */
package com.dalnefen.workout.calendar.ui.screens;

import android.app.Application;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.http.service.SimpleHttpService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone home's calendar lays the program's days out from `startdate`, locks days past 42 and opens a day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPagerFragmentTest {

    @Test
    public void calendarShowsProgramFromStartDateLocksPast42AndOpensDay() throws Exception {
        MainScreen home = homeWithProgramOf(43);
        ViewPager pager = (ViewPager) home.findViewById(R.id.calendar_pager);
        // 20 to 31 March, 30 April days (13 to 42), then day 43 on 1 May.
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView march = grid(pager, 0);
        // The first month holds 12 days, numbered 20 to 31.
        assertEquals(12, march.getAdapter().getItemCount());
        View first = march.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.calendar_text)).getText().toString().startsWith("20"));
        // Day 1 is within the free days, so its lock is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.calendar_lock).getVisibility());

        ((TabLayout) home.findViewById(R.id.calendar_tabs)).getTabAt(2).select();
        // Selecting a tab moves the pager. Idling lets the switch, and the new page's setup,
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 holds only day 43, so it is at position 0.
        View day43 = grid(pager, 2).findViewHolderForAdapterPosition(0).itemView;
        // Day 43 is past 42, so its lock shows.
        assertEquals(View.VISIBLE, day43.findViewById(R.id.calendar_lock).getVisibility());

        first.findViewById(R.id.item_day).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dalnefen.workout.day.ui.phone.DayScreen", started.getComponent().getClassName());
        // The clicked first cell is day 1. The started intent carries that Day, with did 1.
        assertEquals(1, ((Day) started.getParcelableExtra("day")).did);
        // The default here is 0, so reading 1 proves the extra was set.
        assertEquals(1, started.getIntExtra("day_index", 0));
    }

    @Test
    public void daysThatExactlyFillTheMonthsShowNoEmptyMonth() throws Exception {
        // 12 March days (20 to 31) and 30 April days hold all 42 days.
        MainScreen home = homeWithProgramOf(42);
        ViewPager pager = (ViewPager) home.findViewById(R.id.calendar_pager);
        // 12 + 30 = 42 fills two months exactly, so no third page is made.
        assertEquals(2, pager.getAdapter().getCount());
        // The tab count matches the page count.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.calendar_tabs)).getTabCount());
        assertEquals(30, grid(pager, 1).getAdapter().getItemCount());
    }

    /** Starts the phone home on a program of the given number of days from 20 March 2026. */
    private static MainScreen homeWithProgramOf(int days) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Its return value isn't kept. The constructor does its work by registering the service
        // binding on the application's shadow.
        new AndroidHost(SimpleHttpService.class);
        ContentResolver cr = app.getContentResolver();
        // Program month 1 holds the days; month 13 is the "next months" workout that refreshCalendars also builds.
        for (int wid : new int[]{1, 13}) {
            Workout workout = new Workout();
            workout.wid = wid;
            workout.name = "Month " + wid;
            // Both workouts must exist before the months are built.
            cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        }
        // Each day gets the same value for _id, did and its day number. All days belong to workout
        // 1.
        for (int i = 1; i <= days; i++) {
            Day day = new Day();
            day._id = i;
            day.did = i;
            day.wid = 1;
            day.day = i;
            cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
        }
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.writeString("speech_lang", "en");
        // The start date as epoch milliseconds at midnight in the default time zone. The first
        // cell shows this date's day of the month, 20.
        prefs.writeLong("startdate", new DateTime(2026, 3, 20, 0, 0).getMillis());
        // SplashScreen's loader builds the months before it starts the home.
        CalendarRepository.refreshCalendars(app, CalendarRepository.readRange(prefs));

        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Lets the home's fragments and pager finish their posted setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static RecyclerView grid(ViewPager pager, int page) throws InterruptedException {
        // instantiateItem returns the fragment for that page, so its view can be searched.
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        RecyclerView grid = (RecyclerView) month.getView().findViewById(R.id.day_grid);
        // The month's DayLoadTask shows the grid when its background reload is done.
        for (int i = 0; i < 100 && grid.getVisibility() != View.VISIBLE; i++) {
            // Sleeps in real time so the background reload can finish. Then it idles the main
            // looper for 100 ms so the result is delivered. It tries at most 100 times and returns
            // the grid even if it never became visible.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return grid;
    }
}
