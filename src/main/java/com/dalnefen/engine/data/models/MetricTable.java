/*
 * Holds only the content URI for metric rows.
 */
package com.dalnefen.engine.data.models;

import android.net.Uri;

public final class MetricTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/metric");
}
