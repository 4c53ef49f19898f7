package com.quadatia.sync.manager;

/**
 * The signed-in user's sync identity: the user id is the channel id that sync and reports are
 * filed under.
 */
public interface SyncFactory {

    String getUserId();

    void setUserId(String userId);

    /**
     * The key can only be written here; nothing on this interface reads it back.
     */
    void setUserKey(String userKey);
}
