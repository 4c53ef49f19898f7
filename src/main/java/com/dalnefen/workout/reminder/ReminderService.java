/*
 * Posts the reminder notification for the calendar's selected day each time the service handles an
 * intent. onCreate gets the notification manager, detects a television UI mode and sets up a text
 * renderer colored from the preferences. showTodayNotification refreshes the calendar cache when
 * it is empty, renders the selected day number into a bitmap and posts it. The last notified day
 * index is kept in preferences, so the same day is not notified twice in a row.
 */
package com.dalnefen.workout.reminder;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.widget.ReflectedTextRenderer;
import com.quadatia.calendar.CalendarCache;
import com.quadatia.calendar.CalendarRepository;

import java.util.List;

public class ReminderService extends IntentService {

  ReflectedTextRenderer renderer;
  private boolean isTelevision;

  private NotificationManager notificationManager;
  /**
   * A fixed id, so each post replaces the earlier reminder notification instead of adding another.
   */
  final private int notificationId = 9;

  public ReminderService() {
    // The static logTag is set when the class loads, before any constructor runs, and here it
    // names the worker thread.
    super(logTag);
  }

  void showTodayNotification() {
    Log.d(logTag, "notifyToday() : ");
    PreferenceStore prefs = new PreferenceStore(ReminderService.this);
    List<CalendarMonth> months = CalendarCache.getInstance().getMonths();
    try {

      // Only a missing or empty cache triggers a refresh from the stored range; either way, the
      // selected month is read from the cache afterwards.
      if (months == null || months.size() == 0) {
        Log.d(logTag, "force refresh calendar data ...");

        int[] range = CalendarRepository.readRange(prefs);
        CalendarRepository.refreshCalendars(ReminderService.this, range);
      }

      CalendarMonth cal = CalendarCache.getInstance().getSelectedMonth();
      if (cal != null) {
        int i_dayIndex = CalendarCache.getInstance().getSelectedPosition();
        // The default -1 differs from any array index used below, so a day is notified when no
        // index has been stored yet.
        int current = prefs.readInt("last_notification_day_index", -1);
        // only update if the day is different from what we show to the user so far
        if (current != i_dayIndex) {
          CalendarDay currentDay = cal.days[i_dayIndex];
          Log.d(logTag, "currentDay : " + currentDay.dayOfMonth);

          renderer.setText("" + DateUtils.formatDayNumber(currentDay.dayOfMonth));
          // Renders the formatted day number set just above into a 400 by 360 bitmap.
          Bitmap bm = renderer.render(400, 360);
          Class<?> cls;
          // Television devices open the leanback day screen, and all other devices open the phone
          // one.
          if (isTelevision) {
            cls = com.dalnefen.workout.day.ui.tv.DayScreen.class;
          } else {
            cls = com.dalnefen.workout.day.ui.phone.DayScreen.class;
          }
          android.support.v4.app.NotificationCompat.Builder notification =
              ReminderNotifications.buildNotification(ReminderService.this, currentDay, bm, cls);

          notificationManager.notify(notificationId, notification.build());
          // Stored only after notify returns; an exception earlier leaves the old index, so the
          // next run tries the same day again.
          prefs.writeInt("last_notification_day_index", i_dayIndex);
        }
      }
    } catch (Exception ex) {
      // Any failure, including an index outside cal.days, is logged and swallowed, and no
      // notification is posted for this intent.
      Log.e(logTag, "failed to get calendar data..", ex);
    }
  }

  @Override public void onCreate() {
    super.onCreate();
    notificationManager =
        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


    isTelevision = ((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType()
        == Configuration.UI_MODE_TYPE_TELEVISION;
    // Falls back to the male palette when the preference is unset.
    boolean female = new PreferenceStore(this).readBooleanOr("female", false);
    int bgColor = ContextCompat.getColor(this, female ? R.color.palette_female3 : R.color.palette_male3);

    renderer = new ReflectedTextRenderer(ReminderService.this);
    // Placeholder text; showTodayNotification replaces it before each render.
    renderer.setText("00");
    renderer.setBackgroundColor(bgColor);
    renderer.setTextSize(200.0F);
    renderer.setStrokeWidth(5);
  }

  @Override protected void onHandleIntent(Intent intent) {
    showTodayNotification();
  }

  static String logTag = "ReminderService";
}
