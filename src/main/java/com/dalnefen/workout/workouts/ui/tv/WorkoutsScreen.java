/*
 * Hosts the TV workouts layout and adds nothing beyond the base screen's setup.
 */
package com.dalnefen.workout.workouts.ui.tv;

import android.os.Bundle;

import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ScreenTV;

public class WorkoutsScreen extends ScreenTV {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_tv_workouts);
    }
}
