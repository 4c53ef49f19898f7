/*
 * Asks for a custom workout's name on a TV screen and, when the keyboard's next action fires with
 * a non-empty name, passes the name on to the rest time screen and closes itself; an empty name
 * only shows a short notice.
 */
package com.dalnefen.workout.workouts.ui.tv;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ScreenTV;

/**
 * Provide the details for a custom workout customisation
 */
public class WorkoutCreateScreen extends ScreenTV {

    private EditText nameInput;

    /**
     * True when the field holds at least one character, so whitespace alone still counts as
     * entered.
     */
    private boolean isNameEntered() {
        return !TextUtils.isEmpty(nameInput.getText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.screen_tv_workout_name);

        this.nameInput = (EditText) findViewById(R.id.create_workout_name);
        this.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Other editor actions are left unhandled, so the system applies its default
                // behaviour to them.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    handled = isNameEntered();
                    if (handled) {
                        String name = nameInput.getText().toString();

                        Intent intent = new Intent(WorkoutCreateScreen.this, RestTimeGuideScreen.class);
                        intent.putExtra("workout_name", name);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the next step does not
                        // return to name entry.
                        finishAfterTransition();
                    } else {
                        Toast.makeText(WorkoutCreateScreen.this, getString(R.string.create_workout_name_required), Toast.LENGTH_SHORT).show();
                    }
                }

                // Reporting an empty name as unhandled lets the system treat the action as it
                // would by default.
                return handled;
            }
        });
    }
}
