package com.dalnefen.workout.workouts.ui.tv;

/**
 * Callbacks for paging back and forth and for page position changes.
 */
public interface PageListener {

    void onPrevious();

    void onPageChanged(int position);

    void onPageSelected(int position);

    void onNext();
}
