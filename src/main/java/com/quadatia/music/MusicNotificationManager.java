/*
 * Receives broadcasts from notification buttons, forwards play and pause to the owning
 * MusicService, and removes the playback notification. The constructor builds one broadcast
 * PendingIntent per action, each limited to the app's own package. onReceive maps the action
 * string back to a service call. hideNotification acts only while showing is true; it then
 * unregisters this receiver and takes the service out of the foreground.
 */
package com.quadatia.music;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MusicNotificationManager  extends BroadcastReceiver  {

    private final MusicService service;

    String TAG = MusicNotificationManager.class.getSimpleName();
    private NotificationManager notificationManager;

    private final PendingIntent nextIntent;

    private final PendingIntent prevIntent;

    private final PendingIntent playIntent;

    private final PendingIntent pauseIntent;

    private boolean showing = false;

    public MusicNotificationManager(MusicService service) {
        this.service = service;
        notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);

        String pkg = service.getPackageName();
        // All four intents share request code 100 but stay distinct PendingIntents because their
        // actions differ. FLAG_CANCEL_CURRENT replaces an earlier intent with the same action.
        pauseIntent = PendingIntent.getBroadcast(service, 100,
                new Intent(NOTIFY_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        playIntent = PendingIntent.getBroadcast(service, 100,
                new Intent(NOTIFY_PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        prevIntent = PendingIntent.getBroadcast(service, 100,
                new Intent(NOTIFY_PREV).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        nextIntent = PendingIntent.getBroadcast(service, 100,
                new Intent(NOTIFY_NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Clears any notifications this app still has posted when the manager is created.
        notificationManager.cancelAll();
    }

    public void hideNotification() {
        // The flag is cleared before cleanup, so repeated calls do nothing after the first.
        if(showing) {
            showing = false;
            // unregisterReceiver throws IllegalArgumentException when this receiver isn't
            // registered; that exception is swallowed so stopForeground still runs.
            try {
                notificationManager.cancel(NOTIFICATION_ID);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {

            }

            // Passing true also removes the foreground notification.
            service.stopForeground(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.d(TAG, "Received intent with action " + action);
        // The action must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            case NOTIFY_PAUSE:
                service.pause();
                Log.d(TAG, "notification PAUSE");
                break;
            case NOTIFY_PLAY:
                Log.d(TAG, "notification PLAY");
                service.play();
                break;
            // PREV and NEXT are recognised but trigger nothing, so they don't fall through to the
            // unknown-action warning.
            case NOTIFY_PREV:
            case NOTIFY_NEXT:
                break;
            default:
                Log.w(TAG, "Unknown intent ignored. Action=" + action);
        }
    }


    /**
     * Every action constant below is built from this prefix, and the same constants feed both the
     * PendingIntents and the onReceive cases.
     */
    public static final String MUSIC_PACKAGE_NAME = "com.dalnefen.engine.media.music";

    public static final String NOTIFY_PREV = MUSIC_PACKAGE_NAME + ".PREV";

    public static final String NOTIFY_PLAY = MUSIC_PACKAGE_NAME + ".PLAY";

    public static final String NOTIFY_PAUSE = MUSIC_PACKAGE_NAME + ".PAUSE";

    public static final String NOTIFY_NEXT = MUSIC_PACKAGE_NAME + ".NEXT";

    /**
     * The notification id that hideNotification cancels.
     */
    public static final int NOTIFICATION_ID = 234;


}
