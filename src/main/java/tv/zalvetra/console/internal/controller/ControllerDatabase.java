/*
 * Keeps controller records in one SQLite table through an SQLiteOpenHelper. The constructor only
 * names the database and its version. Each row method passes its arguments straight to the
 * matching SQLiteDatabase call on that table through the db field, so open() must run before any
 * of them.
 */
package tv.zalvetra.console.internal.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ControllerDatabase extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION = 5;
  private static final String DATABASE_NAME = "ControllerData";
  private static final String MSG_TAG = "OUYAControllerDB";
  private static final String DATABASE_TABLE = "controllerdata";
  
  /**
   * Set only by open(); the row methods below throw NullPointerException if they run before it.
   */
  private SQLiteDatabase db;

  public ControllerDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  public int updateRows(ContentValues cv, String where, String[] whereArgs) {
    return db.update(DATABASE_TABLE, cv, where, whereArgs);
  }
  
  public int deleteRows(String where, String[] whereArgs) {
    return db.delete(DATABASE_TABLE, where, whereArgs);
  }

  public long insertRow(ContentValues cv) {
    // Returns the new row id, or -1 when SQLite reports an insert error.
    return db.insert(DATABASE_TABLE, null, cv);
  }
  
  public Cursor queryRows(String[] columns, String where,
                          String[] whereArgs, String sortOrder) {
    return db.query(DATABASE_TABLE, columns, where, whereArgs, 
                    null, null, sortOrder);
  }
  
  public void open() {
    db = this.getWritableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // input_device_id and player_num default to -1, so an inserted row that omits them reads as
    // having neither.
    db.execSQL("create table " + DATABASE_TABLE + "( _id integer primary key autoincrement,"
               + "bt_address text,"
               + "bt_name text,"
               + "input_device_descriptor text,"
               + "input_device_id integer default -1,"
               + "player_num integer default -1"
               + " )");
  }
  
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // drop and recreate the table
		Log.d(MSG_TAG, "Recreating controller data database (was " + oldVersion + ", now " + newVersion + ")...");
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    onCreate(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // drop and recreate the table
		Log.d(MSG_TAG, "Recreating controller data database (was " + oldVersion + ", now " + newVersion + ")...");
		// Any version change, up or down, discards every stored row instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    onCreate(db);
  }
}
