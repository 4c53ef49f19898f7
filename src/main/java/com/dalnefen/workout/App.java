/*
 * Sets up the application process: MultiDex is installed while the base context is attached, then
 * onCreate builds the preference store and initialises the downloader, the account environment,
 * the kit loader and Joda time zone data. After that it rewrites the stored date, sets up casting
 * and schedules the reminder, in that order. The preference store must exist before
 * scheduleReminder reads it, so that call has to stay after prefs is assigned.
 */
package com.dalnefen.workout;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.kits.extra.DefaultKit;
import com.liulishuo.filedownloader.FileDownloader;
import com.quadatia.mvp.account.AccountEnvironment;
import com.quadatia.sync.account.AccountSync;
import com.quadatia.sync.account.AccountSyncManager;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.reminder.ReminderReceiver;
import com.dalnefen.workout.util.DateUtils;

import net.danlew.android.joda.JodaTimeAndroid;

import sdk.kits.core.android.KitLoader;

public class App extends Application {

    private PreferenceStore prefs;
    private String tag = App.class.getSimpleName();

    private void scheduleReminder() {
        // The reminder is on unless the preference was stored as false; an absent key counts as
        // true.
        if(prefs.readBooleanOr("pref_reminder_on", true)) {
            ReminderReceiver reminderReceiver = new ReminderReceiver();
            reminderReceiver.scheduleAlarm(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = new PreferenceStore(this);

        FileDownloader.init(getApplicationContext());
        AccountEnvironment.getInstance().init(this);
        KitLoader.initialize(this, new DefaultKit());
        JodaTimeAndroid.init(this);

        startSync();
        setupCast();
        scheduleReminder();
    }

    private void startSync() {
        AccountSync manager = new AccountSyncManager(this, Injector.getProfileDataSource());
        // A null or empty stored value skips the rewrite. Otherwise the value is parsed and
        // formatted again, so it is written back in the layout that DateUtils.formatDate produces.
        String accountName = manager.getStoredDate();
        if (!TextUtils.isEmpty(accountName)) {
            manager.setStoredDate(DateUtils.formatDate(DateUtils.parseDate(accountName)));
        }
    }

    private void initCast(String appId) {
        com.google.android.libraries.cast.companionlibrary.cast.c_2.a(getApplicationContext(), appId,
                new String[]{"urn:x-cast:com.dalnefen.cast"});
        com.google.android.libraries.cast.companionlibrary.cast.c_2 castInstance =
                com.google.android.libraries.cast.companionlibrary.cast.c_2.y();
        castInstance.c(9);
    }

    private void setupCast() {
        // Cast setup runs only when the account environment reports a Google Play build, and reads
        // the receiver id from string resources.
        if (AccountEnvironment.getInstance().isGooglePlay()) {
            String chromecastAppId = getString(R.string.chromecast_app_id);
            initCast(chromecastAppId);
        }
    }
}
