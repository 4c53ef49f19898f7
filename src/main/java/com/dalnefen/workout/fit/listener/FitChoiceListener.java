/*
 * Callback that carries one yes-or-no answer to whoever hosts the choice.
 */
package com.dalnefen.workout.fit.listener;

public interface FitChoiceListener {

    void onFitChoice(boolean useFitness);

}
