/*
 * Hosts the TV calendar fragment and answers its refresh request with a confirmation screen.
 * refresh starts AlertGuidedScreen for a result with request code 23, passing resource ids for the
 * title, icon, buttons and description. onActivityResult resets the stored calendars only when the
 * result is RESULT_OK, and it closes this screen after either answer.
 */
package com.dalnefen.workout.calendar.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalnefen.workout.calendar.callbacks.Refreshable;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.quadatia.calendar.CalendarRepository;

public class CalendarScreen extends ScreenTV implements Refreshable {

    private CalendarFragment fragment;

    @Override
    public void refresh() {
        Intent intent = new Intent(this, AlertGuidedScreen.class);
        // The extras carry int resource ids rather than text, so the guided screen has to resolve
        // them into strings and drawables.
        intent.putExtra("arg_title", R.string.calendar_reset);
        intent.putExtra("arg_icon", R.drawable.ic_tv_calendar);
        intent.putExtra("arg_no", android.R.string.cancel);
        intent.putExtra("arg_yes", R.string.calendar_reset_confirm);
        intent.putExtra("arg_desc", R.string.calendar_reset_desc);
        startActivityForResult(intent, 23);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to the superclass; for code 23 the screen finishes even when
        // the user cancels.
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                CalendarRepository.resetCalendars(this);
            }
            finishAfterTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_tv_calendar);
        fragment = (CalendarFragment) getFragmentManager().findFragmentById(R.id.fragment_calendar_tv);
    }
}
