/*
 * Decoded manifest with the workouts list, a primary entry, focuses and version, built by
 * JsonParser.getManifest.
 */
package com.dalnefen.engine.data.models.payload;

import com.dalnefen.engine.data.models.Focus;

import java.util.List;

public final class DataManifest {
    public List<DataWorkoutInfo> workouts;
    public DataWorkoutInfo primary;
    public List<Focus> focuses;
    public String version;
}
