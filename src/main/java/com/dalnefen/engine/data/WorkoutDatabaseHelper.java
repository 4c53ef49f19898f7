/*
 * Owns the SQLite workout database: onCreate builds the full schema in one pass, and onUpgrade
 * replays SQL scripts from raw resources that the UpgradeScriptProvider lists. SQLiteOpenHelper
 * calls onCreate when no database file exists and onUpgrade when the stored version is lower than
 * the one passed to the constructor. runScript opens the raw resource and executeScript splits it
 * into statements at lines ending in a semicolon, running each with execSQL.
 */
package com.dalnefen.engine.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class WorkoutDatabaseHelper extends SQLiteOpenHelper {

    private static final String tag = "WorkoutProviderDatabaseHelper";

    private Context context;
    private String name;
    private int version;
    /**
     * May be null; onUpgrade then logs and changes nothing.
     */
    private schema.upgrade.scripts.source.UpgradeScriptProvider catalog;

    public WorkoutDatabaseHelper(schema.upgrade.scripts.source.UpgradeScriptProvider catalog, Context context, String name, int version) {
        super(context, name, null, version);
        this.catalog = catalog;
        this.context = context;
        this.name = name;
        this.version = version;
    }

    /**
     * A resource id of 0 is rejected with IllegalArgumentException before any resource is opened.
     */
    private void runScript(SQLiteDatabase db, Context context, int sqlScript) {

        if (sqlScript == 0) {
            throw new IllegalArgumentException("No SQL script found for specified resource.");
        } else {
            Log.d(tag, "Script found. Executing...");

            final Resources resources = context.getResources();
            final InputStream inputStream = resources.openRawResource(sqlScript);
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            // An IOException is logged and swallowed, so onUpgrade goes on to the next script; SQL
            // errors from execSQL are unchecked and do propagate.
            try {
                executeScript(db, bufferedReader);
            } catch (IOException e) {
                Log.e(tag, "problem running update script", e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        // Closing the BufferedReader also closes the wrapped reader and the raw
                        // resource stream.
                        bufferedReader.close();
                    } catch (IOException e) {
                        Log.e(tag, "problem closing the update script", e);
                    }
                }
            }
        }
    }

    /**
     * Lines are buffered until one ends with a semicolon, so the lines "CREATE TABLE t(" and "a
     * INTEGER);" run as one statement, "CREATE TABLE t(\na INTEGER);\n". Text after the last
     * semicolon-ending line is never executed, and a trailing space after the semicolon keeps the
     * statement open.
     */
    private void executeScript(SQLiteDatabase db, BufferedReader bufferedReader) throws IOException {
        String command;

        StringBuilder commandBuilder = new StringBuilder();

        while ((command = bufferedReader.readLine()) != null) {
            commandBuilder.append(command).append("\n");

            if (command.endsWith(";")) {
                db.execSQL(commandBuilder.toString());
                // A fresh builder starts the next statement, so the next execSQL call does not
                // include text already run.
                commandBuilder = new StringBuilder();
            }
        }
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public String getDatabaseName() {
        return name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE workout(_id INTEGER PRIMARY KEY,wid INTEGER,fid INTEGER,mid INTEGER,name TEXT,description TEXT,rid INTEGER,sku TEXT,pro INTEGER,custom INTEGER,active INTEGER,type INTEGER,sortindex INTEGER,cooldown INTEGER)");

        db.execSQL("CREATE TABLE help(_id INTEGER PRIMARY KEY,hid INTEGER,wid INTEGER,rid INTEGER,xid INTEGER,description TEXT)");

        db.execSQL("CREATE TABLE exercise(_id INTEGER PRIMARY KEY,xid INTEGER,calories REAL,fid INTEGER,name TEXT,word TEXT,description TEXT,lid INTEGER,time1 INTEGER,time2 INTEGER,time3 INTEGER,time4 INTEGER,rid1 INTEGER,rid2 INTEGER,rid3 INTEGER,rid4 INTEGER,trid1 INTEGER,trid2 INTEGER,trid3 INTEGER,trid4 INTEGER,available INTEGER)");

        db.execSQL("CREATE TABLE exercise_items(_id INTEGER PRIMARY KEY,xiid INTEGER,did INTEGER,seq INTEGER,xid INTEGER,sets INTEGER,reps INTEGER)");

        db.execSQL("CREATE TABLE day(_id INTEGER PRIMARY KEY,did INTEGER,wid INTEGER,day INTEGER,completed INTEGER,ts INTEGER,rest INTEGER)");

        db.execSQL("CREATE TABLE metric(_id INTEGER PRIMARY KEY,name TEXT)");

        db.execSQL("CREATE TABLE voice(_id INTEGER PRIMARY KEY,word TEXT,time1 INTEGER,resource TEXT,female INTEGER,internal INTEGER,voice TEXT)");

        db.execSQL("CREATE TABLE workout_info(_id INTEGER PRIMARY KEY,wid INTEGER,exercises INTEGER,days INTEGER,voice TEXT,completed INTEGER)");

        db.execSQL("CREATE TABLE playlist(_id INTEGER PRIMARY KEY,name TEXT,created INTEGER,playcount INTEGER,songs INTEGER)");

        db.execSQL("CREATE TABLE session(_id INTEGER PRIMARY KEY,did INTEGER,wid INTEGER,lastxiid INTEGER,lastset INTEGER,started INTEGER,completed INTEGER,syncstate INTEGER)");

        db.execSQL("CREATE TABLE installation(_id INTEGER PRIMARY KEY,file TEXT,running INTEGER,started INTEGER,completed INTEGER,wid INTEGER,bytes INTEGER,installed INTEGER,required INTEGER,failed INTEGER)");

        db.execSQL("CREATE TABLE music(_id INTEGER PRIMARY KEY,artist TEXT,album TEXT,album_id INTEGER,disc INTEGER,track INTEGER,title TEXT,time1 INTEGER,folder TEXT,path TEXT,thumb TEXT,playcount INTEGER,fav INTEGER,defaultfile INTEGER,internal INTEGER,pid INTEGER)");

        db.execSQL("CREATE TABLE focus(_id INTEGER PRIMARY KEY,fid INTEGER,area TEXT,color TEXT)");

        db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY,wid INTEGER,xid INTEGER,running INTEGER,completed INTEGER,name TEXT,failed INTEGER,url TEXT,ts INTEGER,isprogram INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "Upgrading database from version " + oldVersion + " to " + newVersion);
        if (catalog != null) {
            // Scripts run in the order the provider returns them. For example, with oldVersion 3
            // and scripts for versions 2, 4 and 5, scripts 4 and 5 run and script 2 is skipped.
            // newVersion is never compared, so a script newer than the target would also run.
            for (schema.upgrade.scripts.UpgradeScript upgrade : catalog.getScripts()) {
                if (oldVersion < upgrade.version)
                    runScript(db, context, upgrade.resource);
            }
        }
    }
}
