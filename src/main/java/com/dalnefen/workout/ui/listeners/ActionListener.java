/*
 * Callback with no arguments, fired when an action happens.
 */
package com.dalnefen.workout.ui.listeners;

public interface ActionListener
{
    void onAction();
}
