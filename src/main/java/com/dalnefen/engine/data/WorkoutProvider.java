package com.dalnefen.engine.data;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.FocusTable;
import com.dalnefen.engine.data.models.HelpTable;
import com.dalnefen.engine.data.models.InstallationTable;
import com.dalnefen.engine.data.models.MetricTable;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.engine.data.models.SessionTable;
import com.dalnefen.engine.data.models.VoiceTable;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.engine.data.models.Workout_infoTable;
import com.quadatia.download.DownloadMapper;

/**
 * The authority string used in every addURI call is also the one fromContext passes to
 * acquireContentProviderClient, so the two must stay in step.
 */
public final class WorkoutProvider extends ContentProvider {

	/**
	 * Built once in the static block; codes run 1 to 28 in directory/item pairs. Any other URI
	 * gets NO_MATCH (-1), which falls to the default branches that throw IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// "*" matches any single text segment, so "workout/abc" reaches code 2 just as "workout/5"
		// does; every method escapes that segment as a string literal before it goes into SQL.
		uriMatcher.addURI("com.dalnefen.workout.play", "workout", 1);
		uriMatcher.addURI("com.dalnefen.workout.play", "workout/*", 2);
		uriMatcher.addURI("com.dalnefen.workout.play", "help", 3);
		uriMatcher.addURI("com.dalnefen.workout.play", "help/*", 4);
		uriMatcher.addURI("com.dalnefen.workout.play", "exercise", 5);
		uriMatcher.addURI("com.dalnefen.workout.play", "exercise/*", 6);
		uriMatcher.addURI("com.dalnefen.workout.play", "exercise_items", 7);
		uriMatcher.addURI("com.dalnefen.workout.play", "exercise_items/*", 8);
		uriMatcher.addURI("com.dalnefen.workout.play", "day", 9);
		uriMatcher.addURI("com.dalnefen.workout.play", "day/*", 10);
		uriMatcher.addURI("com.dalnefen.workout.play", "metric", 11);
		uriMatcher.addURI("com.dalnefen.workout.play", "metric/*", 12);
		uriMatcher.addURI("com.dalnefen.workout.play", "voice", 13);
		uriMatcher.addURI("com.dalnefen.workout.play", "voice/*", 14);
		uriMatcher.addURI("com.dalnefen.workout.play", "workout_info", 15);
		uriMatcher.addURI("com.dalnefen.workout.play", "workout_info/*", 16);
		uriMatcher.addURI("com.dalnefen.workout.play", "playlist", 17);
		uriMatcher.addURI("com.dalnefen.workout.play", "playlist/*", 18);
		uriMatcher.addURI("com.dalnefen.workout.play", "session", 19);
		uriMatcher.addURI("com.dalnefen.workout.play", "session/*", 20);
		uriMatcher.addURI("com.dalnefen.workout.play", "installation", 21);
		uriMatcher.addURI("com.dalnefen.workout.play", "installation/*", 22);
		uriMatcher.addURI("com.dalnefen.workout.play", "music", 23);
		uriMatcher.addURI("com.dalnefen.workout.play", "music/*", 24);
		uriMatcher.addURI("com.dalnefen.workout.play", "focus", 25);
		uriMatcher.addURI("com.dalnefen.workout.play", "focus/*", 26);
		uriMatcher.addURI("com.dalnefen.workout.play", "downloads", 27);
		uriMatcher.addURI("com.dalnefen.workout.play", "downloads/*", 28);
	}

	/**
	 * Every method calls getReadableDatabase or getWritableDatabase on this field at call time
	 * instead of keeping a database, so a swap by reopen takes effect on the next call.
	 */
	private WorkoutDatabaseHelper dbHelper;

	/**
	 * Returns the in-process provider instance, or null when no client can be acquired. For a
	 * provider in another process getLocalContentProvider gives null, and the cast passes that
	 * null through. The client is released at once and only the provider object is kept.
	 */
	public static WorkoutProvider fromContext(Context context) {
		ContentProviderClient client = context.getContentResolver().acquireContentProviderClient("com.dalnefen.workout.play");
		if (client != null) {
			ContentProvider provider = client.getLocalContentProvider();
			client.release();
			return (WorkoutProvider) provider;
		}
		return null;
	}

	/**
	 * getContext() can be null before the provider is attached, hence the guard. The null observer
	 * argument means no registered observer is skipped.
	 */
	private void notifyUriChanged(Uri uri) {
		if (getContext() != null && getContext().getContentResolver() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

	}

	/**
	 * Returns whichever helper is current; a reference taken before reopen keeps pointing at the
	 * earlier helper.
	 */
	public WorkoutDatabaseHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * Switches every table to the database named by filename. It needs dbHelper already set by
	 * onCreate, because it reads the old helper's version. All content URIs are notified
	 * afterwards so open cursors reload from the new file.
	 */
	public void reopen(String filename) {
		// The argument list is evaluated before the field is assigned, so getVersion runs on the
		// old helper; after onCreate that helper was built with version 3.
		dbHelper = new WorkoutDatabaseHelper(new EmptyProvider(), getContext(), filename, dbHelper.getVersion());
		// One notification per table, plus DownloadMapper's URI for the downloads table, because
		// each of them now reads from a different file.
		notifyUriChanged(WorkoutTable.CONTENT_URI);
		notifyUriChanged(HelpTable.CONTENT_URI);
		notifyUriChanged(ExerciseTable.CONTENT_URI);
		notifyUriChanged(Exercise_itemsTable.CONTENT_URI);
		notifyUriChanged(DayTable.CONTENT_URI);
		notifyUriChanged(MetricTable.CONTENT_URI);
		notifyUriChanged(VoiceTable.CONTENT_URI);
		notifyUriChanged(Workout_infoTable.CONTENT_URI);
		notifyUriChanged(PlaylistTable.CONTENT_URI);
		notifyUriChanged(SessionTable.CONTENT_URI);
		notifyUriChanged(InstallationTable.CONTENT_URI);
		notifyUriChanged(MusicTable.CONTENT_URI);
		notifyUriChanged(FocusTable.CONTENT_URI);
		notifyUriChanged(DownloadMapper.CONTENT_URI);
	}

	/**
	 * Directory codes pass the caller's selection straight through, and a null selection deletes
	 * every row of that table. Item codes limit the delete to the escaped _id and AND it with any
	 * caller selection. The count comes from SQLiteDatabase.delete, and the URI is notified even
	 * when it is 0.
	 */
	@Override
	public int delete(final Uri uri, final String selection,
			final String[] selectionArgs) {
		int rowsDeleted = 0;
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		String id;
		switch (uriMatcher.match(uri)) {
			case 1:
				rowsDeleted = sqlDb.delete("workout", selection, selectionArgs);
				break;
			case 2:
				// sqlEscapeString wraps the segment in single quotes and doubles any quote inside
				// it, so "workout/5" gives "_id = '5'" and a segment containing quotes stays one
				// literal.
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				// The id clause is never empty here, so this only checks that a selection was
				// given. For example "_id = '5' AND (name = ?)" keeps selectionArgs bound to the
				// caller's placeholders.
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				// The id part has no "?" placeholders, so selectionArgs bind only to those in the
				// caller's selection.
				rowsDeleted = sqlDb.delete("workout", id, selectionArgs);
				break;
			case 3:
				rowsDeleted = sqlDb.delete("help", selection, selectionArgs);
				break;
			case 4:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("help", id, selectionArgs);
				break;
			case 5:
				rowsDeleted = sqlDb.delete("exercise", selection, selectionArgs);
				break;
			case 6:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("exercise", id, selectionArgs);
				break;
			case 7:
				rowsDeleted = sqlDb.delete("exercise_items", selection, selectionArgs);
				break;
			case 8:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("exercise_items", id, selectionArgs);
				break;
			case 9:
				rowsDeleted = sqlDb.delete("day", selection, selectionArgs);
				break;
			case 10:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("day", id, selectionArgs);
				break;
			case 11:
				rowsDeleted = sqlDb.delete("metric", selection, selectionArgs);
				break;
			case 12:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("metric", id, selectionArgs);
				break;
			case 13:
				rowsDeleted = sqlDb.delete("voice", selection, selectionArgs);
				break;
			case 14:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("voice", id, selectionArgs);
				break;
			case 15:
				rowsDeleted = sqlDb.delete("workout_info", selection, selectionArgs);
				break;
			case 16:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("workout_info", id, selectionArgs);
				break;
			case 17:
				rowsDeleted = sqlDb.delete("playlist", selection, selectionArgs);
				break;
			case 18:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("playlist", id, selectionArgs);
				break;
			case 19:
				rowsDeleted = sqlDb.delete("session", selection, selectionArgs);
				break;
			case 20:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("session", id, selectionArgs);
				break;
			case 21:
				rowsDeleted = sqlDb.delete("installation", selection, selectionArgs);
				break;
			case 22:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("installation", id, selectionArgs);
				break;
			case 23:
				rowsDeleted = sqlDb.delete("music", selection, selectionArgs);
				break;
			case 24:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("music", id, selectionArgs);
				break;
			case 25:
				rowsDeleted = sqlDb.delete("focus", selection, selectionArgs);
				break;
			case 26:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("focus", id, selectionArgs);
				break;
			case 27:
				rowsDeleted = sqlDb.delete("downloads", selection, selectionArgs);
				break;
			case 28:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsDeleted = sqlDb.delete("downloads", id, selectionArgs);
				break;
			// Reached for NO_MATCH, for example a path under another authority; the exception
			// leaves before any notification.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the URI exactly as passed. Cursors from query register with descendants
		// included, so deleting via "workout/5" also reaches a cursor opened on "workout".
		notifyUriChanged(uri);
		return rowsDeleted;
	}

	/**
	 * Directory codes return the "vnd.android.cursor.dir/" prefix and item codes
	 * "vnd.android.cursor.item/", followed by the authority and table name. For example, code 6
	 * gives "vnd.android.cursor.item/com.dalnefen.workout.play.exercise". An unmatched URI throws
	 * instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.workout";
			case 2:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.workout";
			case 3:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.help";
			case 4:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.help";
			case 5:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.exercise";
			case 6:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.exercise";
			case 7:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.exercise_items";
			case 8:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.exercise_items";
			case 9:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.day";
			case 10:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.day";
			case 11:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.metric";
			case 12:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.metric";
			case 13:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.voice";
			case 14:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.voice";
			case 15:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.workout_info";
			case 16:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.workout_info";
			case 17:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.playlist";
			case 18:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.playlist";
			case 19:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.session";
			case 20:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.session";
			case 21:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.installation";
			case 22:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.installation";
			case 23:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.music";
			case 24:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.music";
			case 25:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.focus";
			case 26:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.focus";
			case 27:
				return "vnd.android.cursor.dir/com.dalnefen.workout.play.downloads";
			case 28:
				return "vnd.android.cursor.item/com.dalnefen.workout.play.downloads";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// only the directory URIs accept inserts
		int uriType =  uriMatcher.match(uri) == 1 ? 1 : 0;
		// Each step matches the URI again and overwrites uriType only when it equals that step's
		// directory code. The result is the matched odd code, or 0 for an item code such as 2 or
		// for NO_MATCH. For "workout_info" the chain ends at 15.
		uriType =  uriMatcher.match(uri) == 3 ? 3 : uriType;
		uriType =  uriMatcher.match(uri) == 5 ? 5 : uriType;
		uriType =  uriMatcher.match(uri) == 7 ? 7 : uriType;
		uriType =  uriMatcher.match(uri) == 9 ? 9 : uriType;
		uriType =  uriMatcher.match(uri) == 11 ? 11 : uriType;
		uriType =  uriMatcher.match(uri) == 13 ? 13 : uriType;
		uriType =  uriMatcher.match(uri) == 15 ? 15 : uriType;
		uriType =  uriMatcher.match(uri) == 17 ? 17 : uriType;
		uriType =  uriMatcher.match(uri) == 19 ? 19 : uriType;
		uriType =  uriMatcher.match(uri) == 21 ? 21 : uriType;
		uriType =  uriMatcher.match(uri) == 23 ? 23 : uriType;
		uriType =  uriMatcher.match(uri) == 25 ? 25 : uriType;
		uriType =  uriMatcher.match(uri) == 27 ? 27 : uriType;
		
		// Item URIs such as "help/4" stop here, since a row cannot be inserted at an id given in
		// the path.
		if (uriType == 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String path;
		// Maps the directory code to its table. The default branch cannot be reached after the
		// check above, but Java needs it for path to be definitely assigned.
		switch (uriMatcher.match(uri)) {
			case 1:
				path = "workout";
				break;
			case 3:
				path = "help";
				break;
			case 5:
				path = "exercise";
				break;
			case 7:
				path = "exercise_items";
				break;
			case 9:
				path = "day";
				break;
			case 11:
				path = "metric";
				break;
			case 13:
				path = "voice";
				break;
			case 15:
				path = "workout_info";
				break;
			case 17:
				path = "playlist";
				break;
			case 19:
				path = "session";
				break;
			case 21:
				path = "installation";
				break;
			case 23:
				path = "music";
				break;
			case 25:
				path = "focus";
				break;
			case 27:
				path = "downloads";
				break;
			
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on error instead of throwing. With a null
		// nullColumnHack, an empty values set makes the INSERT fail and also gives -1.
		long id = writableDatabase.insert(path, null, values);
		// The new row's URI is the directory URI plus the id: "playlist" with id 12 becomes
		// "playlist/12", which routes to code 18 for later query, update or delete.
		if (id > 0) {
			Uri _uri = ContentUris.withAppendedId(uri, id);
			notifyUriChanged(_uri);
			return _uri;
		}
		// No notification is sent when the insert fails.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Builds the helper with database name "3_0_1" and version 3; reopen later keeps whatever
	 * version this helper reports. Returning true reports a successful start.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new WorkoutDatabaseHelper(new EmptyProvider(), getContext(), "3_0_1", 3);
		return true;
	}

	/**
	 * Item codes add "_id=" plus the escaped segment through appendWhere, which the builder ANDs
	 * with the caller's selection. For "day/7" with selection "x = ?", the query filters on
	 * roughly "(_id='7') AND (x = ?)", and selectionArgs fill only the caller's "?".
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
			case 1:
				queryBuilder.setTables("workout");
				break;
			case 2:
				queryBuilder.setTables("workout");
				queryBuilder.appendWhere("_id=");
				// appendWhereEscapeString quotes the segment the same way sqlEscapeString does in
				// update and delete, so "workout/5" matches _id '5' in all three.
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 3:
				queryBuilder.setTables("help");
				break;
			case 4:
				queryBuilder.setTables("help");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 5:
				queryBuilder.setTables("exercise");
				break;
			case 6:
				queryBuilder.setTables("exercise");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 7:
				queryBuilder.setTables("exercise_items");
				break;
			case 8:
				queryBuilder.setTables("exercise_items");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 9:
				queryBuilder.setTables("day");
				break;
			case 10:
				queryBuilder.setTables("day");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 11:
				queryBuilder.setTables("metric");
				break;
			case 12:
				queryBuilder.setTables("metric");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 13:
				queryBuilder.setTables("voice");
				break;
			case 14:
				queryBuilder.setTables("voice");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 15:
				queryBuilder.setTables("workout_info");
				break;
			case 16:
				queryBuilder.setTables("workout_info");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 17:
				queryBuilder.setTables("playlist");
				break;
			case 18:
				queryBuilder.setTables("playlist");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 19:
				queryBuilder.setTables("session");
				break;
			case 20:
				queryBuilder.setTables("session");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 21:
				queryBuilder.setTables("installation");
				break;
			case 22:
				queryBuilder.setTables("installation");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 23:
				queryBuilder.setTables("music");
				break;
			case 24:
				queryBuilder.setTables("music");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 25:
				queryBuilder.setTables("focus");
				break;
			case 26:
				queryBuilder.setTables("focus");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case 27:
				queryBuilder.setTables("downloads");
				break;
			case 28:
				queryBuilder.setTables("downloads");
				queryBuilder.appendWhere("_id=");
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Taken on each call, so after reopen the query reads the new file.
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// groupBy and having are always null here; a null projection returns all columns and a
		// null sortOrder leaves the order to SQLite.
		Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		// Without a context the cursor is returned unregistered and will not report later changes.
		if (getContext() != null && getContext().getContentResolver() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * Mirrors delete: directory codes update rows matching the caller's selection, or every row if
	 * it is null. Item codes limit the update to the escaped _id ANDed with any selection. Returns
	 * the number of rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		String id;
		switch (uriMatcher.match(uri)) {
			case 1:
				rowsUpdated = sqlDb.update("workout", values, selection, selectionArgs);
				break;
			case 2:
				// For example, updating "session/3" with selection "done = ?" and args {"1"} runs
				// with WHERE "_id = '3' AND (done = ?)".
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("workout", values, id, selectionArgs);
				break;
			case 3:
				rowsUpdated = sqlDb.update("help", values, selection, selectionArgs);
				break;
			case 4:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("help", values, id, selectionArgs);
				break;
			case 5:
				rowsUpdated = sqlDb.update("exercise", values, selection, selectionArgs);
				break;
			case 6:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("exercise", values, id, selectionArgs);
				break;
			case 7:
				rowsUpdated = sqlDb.update("exercise_items", values, selection, selectionArgs);
				break;
			case 8:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("exercise_items", values, id, selectionArgs);
				break;
			case 9:
				rowsUpdated = sqlDb.update("day", values, selection, selectionArgs);
				break;
			case 10:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("day", values, id, selectionArgs);
				break;
			case 11:
				rowsUpdated = sqlDb.update("metric", values, selection, selectionArgs);
				break;
			case 12:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("metric", values, id, selectionArgs);
				break;
			case 13:
				rowsUpdated = sqlDb.update("voice", values, selection, selectionArgs);
				break;
			case 14:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("voice", values, id, selectionArgs);
				break;
			case 15:
				rowsUpdated = sqlDb.update("workout_info", values, selection, selectionArgs);
				break;
			case 16:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("workout_info", values, id, selectionArgs);
				break;
			case 17:
				rowsUpdated = sqlDb.update("playlist", values, selection, selectionArgs);
				break;
			case 18:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("playlist", values, id, selectionArgs);
				break;
			case 19:
				rowsUpdated = sqlDb.update("session", values, selection, selectionArgs);
				break;
			case 20:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("session", values, id, selectionArgs);
				break;
			case 21:
				rowsUpdated = sqlDb.update("installation", values, selection, selectionArgs);
				break;
			case 22:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("installation", values, id, selectionArgs);
				break;
			case 23:
				rowsUpdated = sqlDb.update("music", values, selection, selectionArgs);
				break;
			case 24:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("music", values, id, selectionArgs);
				break;
			case 25:
				rowsUpdated = sqlDb.update("focus", values, selection, selectionArgs);
				break;
			case 26:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("focus", values, id, selectionArgs);
				break;
			case 27:
				rowsUpdated = sqlDb.update("downloads", values, selection, selectionArgs);
				break;
			case 28:
				id = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				if (selection != null && !TextUtils.isEmpty(id)) {
					id += " AND (" + selection + ")";
				}
				rowsUpdated = sqlDb.update("downloads", values, id, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notified even when rowsUpdated is 0, so observers of this URI requery after any update
		// call that gets past the switch.
		notifyUriChanged(uri);
		return rowsUpdated;
	}

}
