/*
 * Builds the daily reminder notification for a calendar day. It uses a big-picture style with the
 * given bitmap, a day-count ticker and subtext, and the default notification sound. Its content
 * intent opens the given day screen class through a TaskStackBuilder, so the parent stack of that
 * class is recreated behind it. The builder is returned unbuilt, and the caller posts it.
 */
package com.dalnefen.workout.reminder;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.play.R;

public class ReminderNotifications {

  public static NotificationCompat.Builder buildNotification(Context context, CalendarDay currentDay, Bitmap bm, Class<?> cls) {
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
    mBuilder.setSmallIcon(R.drawable.ic_stat_exercise)
        .setStyle(new android.support.v4.app.NotificationCompat.BigPictureStyle()
            .bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
            .bigPicture(bm))
        .setLargeIcon(bm)
        .setWhen(0L)
        .setTicker(context.getString(R.string.day_count, String.valueOf(currentDay.dayOfMonth)))
        .setAutoCancel(true)
        .setContentTitle(context.getString(R.string.app_name))
        .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        .setSubText(context.getString(R.string.day_count, String.valueOf(currentDay.dayOfMonth)));

    Intent resultIntent = new Intent(context, cls);
    resultIntent.putExtra("day", currentDay.day);
    // The day's did is converted to a String for the workout_name extra, while day_index carries
    // dayOfMonth as an int.
    resultIntent.putExtra("workout_name", "" + currentDay.day.did);
    resultIntent.putExtra("day_index", currentDay.dayOfMonth);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(cls);
    stackBuilder.addNextIntent(resultIntent);

    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new notification
    // replaces the extras of the previous one instead of creating a second intent.
    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(resultPendingIntent);
    return mBuilder;
  }
}
