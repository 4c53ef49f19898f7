/*
 * Lets the playlist ask whether a finished session may be saved, then hand it over.
 */
package com.quadatia.session;

import com.dalnefen.engine.data.models.Session;

public interface SessionSaveListener {
	boolean canSave();
	void onSessionReady(Session session);
}
