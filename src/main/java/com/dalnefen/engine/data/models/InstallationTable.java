/*
 * Holds only the content URI for installation rows.
 */
package com.dalnefen.engine.data.models;

import android.net.Uri;

public final class InstallationTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/installation");

}
