package com.quadatia.sync.account;

import android.content.Context;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.quadatia.network.data.source.ProfileDataSource;

/**
 * Keeps the account's sync date in the shared preferences under "sync_date".
 */
public class AccountSyncManager implements AccountSync {

    private final PreferenceStore settings;

    public AccountSyncManager(Context context, ProfileDataSource dataSource) {
        // The date lives in the preferences alone; the data source is not needed to read or
        // write it.
        this.settings = new PreferenceStore(context);
    }

    @Override
    public String getStoredDate() {
        // This is null until setStoredDate has written a date under this key.
        return settings.readStringOrNull("sync_date");
    }

    @Override
    public void setStoredDate(String date) {
        // The text is stored exactly as given, so its format is the caller's choice.
        settings.writeString("sync_date", date);
    }
}
