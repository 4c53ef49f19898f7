/*
 * Schedules and receives a daily repeating wake-up alarm for the workout reminder. scheduleAlarm
 * cancels any earlier alarm, then sets a new one at the stored reminder time that repeats every
 * day. When the alarm fires, onReceive starts ReminderService unless the reminder preference is
 * switched off. Scheduling and cancelling share the PendingIntent built by createAlarmIntent.
 */
package com.dalnefen.workout.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.util.DateUtils;

import java.util.Calendar;

import org.joda.time.DateTime;

public class ReminderReceiver extends BroadcastReceiver {
  /**
   * Keeps only the hour and minute of the stored time and applies them to today; seconds and
   * milliseconds stay those of the current moment. For example, a stored 07:30 with the time now
   * at 15:12:40 gives today at 07:30:40, which has already passed.
   */
  private long getReminderTime(Context context) {
    PreferenceStore store = new PreferenceStore(context);
    long reminderTime = store.readLong("pref_reminder_time", DateUtils.defaultReminderTime());

    // DateTime(long) reads the millis in the default time zone, the same zone Calendar.getInstance
    // uses, so the hour and minute carry over unchanged.
    DateTime jodaTime = new DateTime(reminderTime);

    Calendar reminderTimeCal = Calendar.getInstance();
    reminderTimeCal.setTimeInMillis(System.currentTimeMillis());
    int hour = jodaTime.getHourOfDay();
    int minute = jodaTime.getMinuteOfHour();
    Log.d("ReminderReceiver", "getReminderTime() [hr:" + hour + "] [min:" + minute + "]");
    reminderTimeCal.set(Calendar.HOUR_OF_DAY, hour);
    reminderTimeCal.set(Calendar.MINUTE, minute);

    return reminderTimeCal.getTimeInMillis();
  }

  private PendingIntent createAlarmIntent(Context context) {
    Intent intent = new Intent(context, ReminderReceiver.class);
    // Request code 0 and no extras give the same PendingIntent for scheduling and cancelling,
    // which is what lets cancelAlarm remove a scheduled alarm.
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  public void scheduleAlarm(Context context) {
    Log.d("ReminderReceiver", "setAlarm()");

    // Clears any alarm set earlier with the same PendingIntent before the new time is set.
    cancelAlarm(context);

    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingIntent = createAlarmIntent(context);

    long intervalDay = AlarmManager.INTERVAL_DAY;

    // RTC_WAKEUP counts in wall-clock time and wakes the device; the alarm then repeats every
    // AlarmManager.INTERVAL_DAY.
    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, getReminderTime(context), intervalDay,
        pendingIntent);
  }

  public void cancelAlarm(Context context) {
    Log.d("ReminderReceiver", "cancelAlarm()");
    // If the alarm has been set, cancel it.
    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent intent = createAlarmIntent(context);
    alarmMgr.cancel(intent);
  }

  @Override public void onReceive(Context context, Intent intent) {
    Log.d("ReminderReceiver", "onReceive() : context = [" + context + "], intent = [" + intent + "]");
    PreferenceStore prefs = new PreferenceStore(context);
    // The reminder counts as on when the preference has never been written.
    boolean on = prefs.readBooleanOr("pref_reminder_on", true);
    if (!on) return;
    Intent service = new Intent(context, ReminderService.class);
    context.startService(service);
  }
}
