/*
 * Records one workout session through the content provider. logSessionStart builds a Session from
 * the day's ids and the start time, and logSessionEnd inserts it and writes the day's completed
 * flag. The context is held weakly, so once it is collected nothing is written.
 */
package com.quadatia.session;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Session;
import com.dalnefen.engine.data.models.SessionTable;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SessionLogger {

	private final WeakReference<Context> contextRef;
	private final Day day;
	private Session session;
	/**
	 * Set after the first write, so later calls to logSessionEnd insert nothing.
	 */
	private boolean ended;

	public SessionLogger(Context context, Day day) {
		this.contextRef = new WeakReference<>(context);
		this.day = day;
	}

	public void logSessionStart() {
		Log.d("SessionHelper", "logSessionStart() " );
		session = new Session();
		session.started = new Date();
		session.wid = day.wid;
		session.set = 0;
		session.did = day.did;

	}

	public void logSessionEnd(boolean completed) {
		Context context = contextRef.get();
		Log.d("SessionHelper", "logSessionEnd() " + context);
		// logSessionStart must have run first, since session is read here without a null check.
		if (context != null &&  !ended) {

			// A completion time already set on the session is kept; otherwise the end call's time
			// is used.
			if (session.completed == null) {
				session.completed = new Date();
			}

			ContentResolver resolver = context.getContentResolver();
			Uri uri = resolver.insert(SessionTable.CONTENT_URI, SessionTable.getContentValues(session, false));
			// The new row id is parsed from the returned Uri and stored on the session, so
			// getSession callers receive it.
			session._id =  ContentUris.parseId(uri);
			this.ended = true;

			// store the day's completion state
			ContentValues values = new ContentValues();
			values.put("completed", completed);
			String where = "did=?";
			String[] selectionArgs = new String[]{ String.valueOf(session.did) };
			// Every day row matching the session's did gets the flag; the updated row count is
			// only logged.
			int updatedRows = resolver.update(DayTable.CONTENT_URI, values, where, selectionArgs);
			Log.d("SessionHelper", "[updated:" + updatedRows + "] [day:" + session.did + "]");

		}
	}

	public Session getSession() {
		return session;
	}

}
