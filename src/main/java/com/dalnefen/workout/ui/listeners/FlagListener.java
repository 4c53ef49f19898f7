/*
 * Toggle listener that also reports when the flagged state changes.
 */
package com.dalnefen.workout.ui.listeners;

public interface FlagListener extends ToggleListener
{
    void onFlagChanged(boolean flagged);
}
