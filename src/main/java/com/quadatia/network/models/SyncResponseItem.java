/*
 * Holds the sessions, workouts and settings returned by a sync, the same three parts SyncItem
 * sends, without its timestamp, device and channel. Both lists start empty and become null only if
 * a setter stores null; settings starts as null.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SyncResponseItem {

    private List<SessionItem> sessions = new ArrayList<>();
    private List<WorkoutItem> workouts = new ArrayList<>();
    private SettingsItem settings;

    public List<SessionItem> getSessions() {
        return sessions;
    }

    public SettingsItem getSettings() {
        return settings;
    }

    public List<WorkoutItem> getWorkouts() {
        return workouts;
    }

    public void setSessions(List<SessionItem> sessions) {
        this.sessions = sessions;
    }

    public void setSettings(SettingsItem settings) {
        this.settings = settings;
    }

    public void setWorkouts(List<WorkoutItem> workouts) {
        this.workouts = workouts;
    }


}
