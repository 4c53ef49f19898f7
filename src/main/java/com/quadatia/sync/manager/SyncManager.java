package com.quadatia.sync.manager;

import android.content.Context;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.quadatia.network.data.source.ProfileDataSource;

/**
 * Keeps the sync identity in the preferences that DeviceSyncManager reads: the user id as
 * "sync_channelid" and the user key as "sync_channel".
 */
public class SyncManager implements SyncFactory {

    private final PreferenceStore settings;

    /**
     * The data source is the one the sync runs through; the sync itself is run by SyncService.
     */
    public SyncManager(Context context, ProfileDataSource dataSource) {
        this.settings = new PreferenceStore(context);
    }

    @Override
    public String getUserId() {
        // Null until setUserId has stored a value.
        return settings.readStringOrNull("sync_channelid");
    }

    @Override
    public void setUserId(String userId) {
        // DeviceSyncManager reads this key, so renaming it cuts sync off from the stored user id.
        settings.writeString("sync_channelid", userId);
    }

    @Override
    public void setUserKey(String userKey) {
        // Kept under a different key from the user id; the two must not be swapped.
        settings.writeString("sync_channel", userKey);
    }
}
