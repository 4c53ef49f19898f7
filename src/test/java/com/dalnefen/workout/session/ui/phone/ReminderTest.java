/*
 * A single end-to-end test of the daily reminder. It seeds two workouts of three days each with a
 * program start date of now, builds the calendar, opens SettingsScreen from the phone home menu,
 * switches the reminder on and picks 7:30 in the time picker. It then checks that exactly one
 * alarm repeats daily at 7:30, fires that alarm, hands the recorded broadcast to ReminderReceiver
 * and polls until a notification is posted. Last, the notification's content intent must open
 * DayScreen for day did 11 at index 1. The TextBounds shadow applies to the whole class through
 * @Config.
 */
package com.dalnefen.workout.session.ui.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.CompoundButton;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.ui.phone.DayScreen;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.reminder.ReminderReceiver;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.http.service.SimpleHttpService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily reminder set in the phone settings schedules an alarm, and the fired alarm posts
 * a notification for today's program day that opens the phone day screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReminderTest.TextBounds.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the start date and the reminder and language preferences that the screens read.
     */
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Runs the work of the HTTP and data services when the test calls host.run().
     */
    private final AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);

    @Test
    public void reminderSetInSettingsNotifiesTodaysProgramDay() throws Exception {
        ContentResolver cr = app.getContentResolver();
        // The program starts today; month 13 holds the program that follows.
        prefs.writeLong("startdate", DateTime.now().getMillis());
        // did is wid * 10 + day: workout 1 gets days 11, 12 and 13, and workout 13 gets 131, 132
        // and 133. Day 1 of workout 1, did 11, is the day the notification should open.
        for (int wid : new int[]{1, 13}) {
            Workout workout = new Workout();
            workout.wid = wid;
            cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
            for (int d = 1; d <= 3; d++) {
                Day day = new Day();
                day.did = wid * 10 + d;
                day.wid = wid;
                day.day = d;
                cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
            }
        }
        // SplashScreen builds the calendar at each start.
        CalendarRepository.refreshCalendars(app, CalendarRepository.readRange(prefs));
        // The reminder starts off, so the switch click below turns it on.
        prefs.writeBoolean("pref_reminder_on", false);
        prefs.writeString("speech_lang", "en");
        Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The menu click records the Intent that MainScreen starts, and SettingsScreen is built
        // from that Intent.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Activity settings = Robolectric.buildActivity(SettingsScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs the host's pending work after the settings screen is set up.
        host.run();

        ((CompoundButton) settings.findViewById(R.id.settings_reminder_value)).performClick();
        // The switch click alone writes pref_reminder_on; the false default in readBooleanOr would
        // fail this check had nothing been written.
        assertTrue(prefs.readBooleanOr("pref_reminder_on", false));
        settings.findViewById(R.id.settings_reminder_time).performClick();
        // The click on the time row opens a TimePickerDialog, which getLatestDialog then returns.
        host.run();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // The positive button confirms 7:30, and confirming schedules the alarm checked below.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm that repeats every AlarmManager.INTERVAL_DAY and first fires at 7:30 local
        // time.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        DateTime time = new DateTime(scheduled.get(0).getTriggerAtMs());
        assertEquals(7, time.getHourOfDay());
        assertEquals(30, time.getMinuteOfHour());

        // Robolectric sends the alarm's broadcast; as Android does, it reaches the manifest receiver.
        alarms.fireAlarm(scheduled.get(0));
        // The most recent broadcast is the alarm's, and it must be aimed at ReminderReceiver.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent fired = sent.get(sent.size() - 1);
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        // onReceive is called directly, with the recorded intent.
        new ReminderReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 200 rounds of 50 ms, about 10 seconds of real time, running the host
        // each round until a notification is posted.
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            host.run();
            Thread.sleep(50);
        }
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // When a PendingIntent holds several intents, the last one is the activity shown on top.
        Intent open = opens[opens.length - 1];
        assertEquals(DayScreen.class.getName(), open.getComponent().getClassName());
        // did 11 is day 1 of workout 1, the program day for today, since the start date is now;
        // day_index is 1.
        assertEquals(11, ((Day) open.getParcelableExtra("day")).did);
        assertEquals(1, open.getIntExtra("day_index", 0));
    }

    /**
     * Robolectric's legacy graphics (the only ones on Linux Arm) measure no text bounds, which the
     * day-number picture needs, and log every draw as text; bounds one pixel high keep that small.
     */
    @Implements(Paint.class)
    public static class TextBounds extends ShadowPaint {
        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // The bounds run from x 0 to the measured width, cut to an int, and from y -1 to 0: a
            // single pixel high.
            bounds.set(0, -1, (int) measureText(text, start, end), 0);
        }
    }
}
