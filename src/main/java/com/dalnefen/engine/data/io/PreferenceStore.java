/*
 * Reads and writes typed values under string keys in Android SharedPreferences, either a named
 * private file or the app's default preferences. Every write goes through one Editor that is
 * created lazily and kept in a field. Unless the caller passes false as the trailing flag, the
 * write is applied asynchronously; passing false lets several puts be staged and then applied
 * together by a later write. An optional change listener is registered on whichever preferences
 * attach selects.
 */
package com.dalnefen.engine.data.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {


    /**
     * Replaced on every attach call; each read goes to the store chosen by the most recent attach.
     */
    private SharedPreferences                        prefs;
    /**
     * Created on the first write and then reused for later writes, so puts staged with a false
     * flag stay pending until a later write applies them.
     */
    private SharedPreferences.Editor                 editor;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public PreferenceStore(Context context) {
        attach(context, PreferenceScope.SHARED);
    }

    public PreferenceStore(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Assigned before attach so that attach sees it and registers it; in the other
        // constructors it stays null and nothing is registered.
        this.listener = listener;
        attach(context, PreferenceScope.SHARED);
    }

    public PreferenceStore(Context context, PreferenceScope scope) {
        attach(context, scope);
    }

    public int readInt(String tag, int def) {
        return prefs.getInt(tag, def);
    }

    public long readLong(String attr, long def) {
        return prefs.getLong(attr, def);
    }

    public String readString(String tag, String def) {
        return prefs.getString(tag, def);
    }

    public void attach(Context context, PreferenceScope scope) {
        // Single-scope attach always uses the file "dalnefen_workout" for SHARED scope.
        attach(context, scope, "dalnefen_workout");
    }


    /**
     * SHARED opens the given file with MODE_PRIVATE plus MODE_MULTI_PROCESS. DEFAULT_SHARED
     * ignores name and uses the application context's default preferences.
     */
    public void attach(Context context, PreferenceScope scope, String name) {
        switch (scope) {
            case SHARED:
                prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE |
                        Context.MODE_MULTI_PROCESS);
                break;
            case DEFAULT_SHARED:
                prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                break;
        }

        if (listener != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * An omitted flag or a first flag of true applies all pending edits. False only stages the
     * put, so writeInt("a", 1, false) followed by writeInt("b", 2) applies both in one apply.
     */
    public void writeInt(String tag, int val, boolean... __man) {
        if (editor == null) {
            editor = prefs.edit();
        }


        editor.putInt(tag, val);
        if (__man == null
                || __man.length <= 0
                || __man[0] == true) {

            editor.apply();

        }
    }

    /**
     * Same staging and apply rule as writeInt.
     */
    public void writeLong(String attr, long val, boolean... __man) {
        if (editor == null) {
            editor = prefs.edit();
        }


        editor.putLong(attr, val);
        if (__man == null
                || __man.length <= 0
                || __man[0] == true) {

            editor.apply();

        }
    }

    /**
     * Same staging and apply rule as writeInt.
     */
    public void writeString(String tag, String val, boolean... __man) {
        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putString(tag, val);
        if (__man == null
                || __man.length <= 0
                || __man[0] == true) {


            editor.apply();

        }
    }

    /**
     * Same staging and apply rule as writeInt.
     */
    public void writeBoolean(String pref, boolean val, boolean... __man) {
        if (editor == null) {
            editor = prefs.edit();
        }

        editor.putBoolean(pref, val);
        if (__man == null
                || __man.length <= 0
                || __man[0] == true) {

            editor.apply();
        }
    }

    /**
     * A missing key reads as false.
     */
    public boolean readBoolean(String pref) {
        return prefs.getBoolean(pref, false);
    }

    public boolean readBooleanOr(String tag, boolean def) {
        return prefs.getBoolean(tag, def);
    }

    public String readStringOrNull(String tag) {
        return prefs.getString(tag, null);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
     */
    public long readLongOrMinusOne(String attr) {
        return prefs.getLong(attr, -1);
    }

    public enum PreferenceScope {
        SHARED,
        DEFAULT_SHARED
    }

}
