/*
 * Callback that receives two int values together in one call.
 */
package com.dalnefen.workout.ui.listeners;

public interface PairListener
{
    void onPair(int item1, int item2);
}
