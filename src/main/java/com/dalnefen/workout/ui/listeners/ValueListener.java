/*
 * Callback reporting a new boolean value after a change.
 */
package com.dalnefen.workout.ui.listeners;

public interface ValueListener
{
    void onValueChanged(boolean newVal);
}
