package com.quadatia.sync.account;

/**
 * The date of the account's last sync, kept as text.
 */
public interface AccountSync {

    /**
     * AccountSyncManager returns null until a date has been stored.
     */
    String getStoredDate();

    void setStoredDate(String date);
}
