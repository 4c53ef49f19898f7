/*
 * Callback that receives a string of text from the caller.
 */
package com.dalnefen.workout.ui.listeners;

public interface TextListener
{
    void onText(String text);
}
