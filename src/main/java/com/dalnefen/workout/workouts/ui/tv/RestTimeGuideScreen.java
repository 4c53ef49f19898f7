/*
 * TV activity that asks for the rest time between exercises while a workout is being created. One
 * guided step offers the labels from a string array, with "30s" checked by default. A click sends
 * the matching number from a parallel integer array to the activity through IndexListener. The
 * activity then opens the TV EditDayScreen with the workout name and that rest time, and finishes
 * with the transition.
 */
package com.dalnefen.workout.workouts.ui.tv;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.workout.day.ui.tv.EditDayScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.BaseGuidedScreen;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;

import java.util.List;

public class RestTimeGuideScreen extends BaseGuidedScreen implements IndexListener {

    private String workoutName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The workout name is read from the intent on every creation, including recreation.
        workoutName = getIntent().getStringExtra("workout_name");
        // The step is added only on first creation; after recreation the restored fragment is
        // already in the container.
        if(savedInstanceState == null) {
            final CooldownGuideFragment guideFragment = new CooldownGuideFragment();
            GuidedStepFragment.addAsRoot(this, guideFragment, android.R.id.content);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRestTimeSelected(int restTime) {
        // The extras match those of the phone cooldown flow ("workout_name" and "cooldowntime"),
        // so EditDayScreen gets the same inputs from either path.
        Intent intent = new Intent(this, EditDayScreen.class);
        intent.putExtra("workout_name", workoutName);
        intent.putExtra("cooldowntime", restTime);
        startActivity(intent);
        // This screen closes after starting the editor, so Back from the editor skips the
        // rest-time picker.
        finishAfterTransition();
    }


    public static class CooldownGuideFragment extends ContractGuidedStepFragment<IndexListener> {

        private GuidanceImageStylist stylist;
        private String[] cooldownNames;
        private int[] cooldownValues;


        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // The labels and values are a pair read by index, so the values array must be at least
            // as long as the labels array for any click to resolve.
            cooldownNames = getResources().getStringArray(R.array.create_workout_cooldown_time);
            cooldownValues = getResources().getIntArray(R.array.create_workout_cooldown_time_value);
            for(int i = 0, len = cooldownNames.length; i < len; i++) {
                final String value = cooldownNames[i];
                // Each action's id is its index, which onGuidedActionClicked uses to look up the
                // value; only the label exactly "30s" starts checked.
                addCheckedAction(actions, i, value, value.equals("30s"));
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final String description = Html.fromHtml(getString(R.string.create_workout_cooldown_time_value)).toString();
            final String title = Html.fromHtml(getString(R.string.create_workout_cooldown_time)).toString();
            final Drawable icon = getActivity().getDrawable(R.drawable.ic_action_time);
            return new GuidanceStylist.Guidance(title, "", description, icon);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            stylist = new GuidanceImageStylist();
            return stylist;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final int selectedIndex = (int) action.getId();
            // The index maps to the integer array, not the label, so the activity receives the
            // numeric rest time; for example, index 2 sends cooldownValues[2].
            getContract().onRestTimeSelected(cooldownValues[selectedIndex]);
        }

        @Override
        public void onResume() {
            super.onResume();
            ImageView backgroundImageView = stylist.getBackgroundView();
            // The "female" preference is read on every resume, so the background picture follows
            // that preference each time the step comes back.
            final boolean isFemale = getBooleanPreference("female");
            Glide.with(getActivity()).load(Integer.valueOf(isFemale ? R.drawable.female_sweat : R.drawable.male_sweat)).fitCenter().into(backgroundImageView);
        }
    }
}
