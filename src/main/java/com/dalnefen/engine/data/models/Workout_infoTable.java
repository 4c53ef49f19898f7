/*
 * Holds only the content URI of the workout_info table.
 */
package com.dalnefen.engine.data.models;

import android.net.Uri;

public final class Workout_infoTable {
  public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/workout_info");

}
