/*
 * Callback reporting a switch moving to on or off.
 */
package com.dalnefen.workout.ui.listeners;

public interface ToggleListener
{
    public void onToggle(boolean on);
}
