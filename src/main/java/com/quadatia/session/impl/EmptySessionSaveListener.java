package com.quadatia.session.impl;

import com.dalnefen.engine.data.models.Session;
import com.quadatia.session.SessionSaveListener;

/**
 * For builds without a fitness account: finished sessions are kept on the device only.
 */
public class EmptySessionSaveListener implements SessionSaveListener {

    @Override
    public boolean canSave() {
        // This is always false, so nothing is ever saved to an account.
        return false;
    }

    @Override
    public void onSessionReady(Session session) {
    }
}
