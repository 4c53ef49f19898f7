/*
 * Declares a single no-argument refresh callback; what refreshing does is left to each
 * implementer.
 */
package com.dalnefen.workout.calendar.callbacks;

public interface Refreshable {

    void refresh();

}
