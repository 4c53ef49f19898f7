/*
 * Activity that lists all exercises and reacts to a tapped one. On first creation it sets up the
 * toolbar and adds an ExerciseListFragment tagged with its class name. That fragment reports taps
 * back through onExerciseClick. A tap with the flag set opens ExerciseScreen with the exercise as
 * the "exercise" extra, and a tap without it starts an in-app purchase.
 */
package com.dalnefen.workout.exercise.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.workout.exercise.callbacks.ExerciseClickListener;
import com.dalnefen.workout.exercise.ui.ExerciseScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;

public class ExercisesScreen extends Screen implements ExerciseClickListener {

    String logTag = ExercisesScreen.class.getSimpleName();

    @Override
    public void onExerciseClick(Exercise exercise, boolean locked) {
        // When locked is true, the exercise goes in the "exercise" extra, which ExerciseScreen
        // reads for any intent that is not a VIEW link. When locked is false, the purchase flow
        // starts with the in-app product id from resources.
        if(locked) {
            Intent intent = new Intent(this, ExerciseScreen.class);
            intent.putExtra("exercise", exercise);
            startActivity(intent);
        } else {
            startPurchase(getString(R.string.playstore_inapp_id));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_index_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle is cleared and the title set to the "all exercises" string; the back icon
        // calls onBackPressed.
        toolbar.setSubtitle("");
        toolbar.setTitle(getString(R.string.all_exercises));
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Added only on first creation; a recreated activity keeps the restored one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.exercises_container, ExerciseListFragment.newInstance(), ExerciseListFragment.class.getSimpleName())
                    .commit();
        }
    }

}
