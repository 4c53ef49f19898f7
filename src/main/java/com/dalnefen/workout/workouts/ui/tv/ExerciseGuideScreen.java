/*
 * TV activity for adjusting one exercise's sets and reps as a stack of leanback guided steps. A
 * root settings step lists Sets, Reps and Continue, plus Delete in edit mode. Choosing Sets, Reps
 * or Delete pushes a child step. The child reports back through PageListener to this activity,
 * which forwards new values to the root step. Continue or a confirmed delete returns a result
 * intent with reps, sets, the exercise, its item id and a delete flag, then finishes with the
 * transition.
 */
package com.dalnefen.workout.workouts.ui.tv;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.BaseGuidedScreen;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;

import java.io.File;
import java.util.List;

public class ExerciseGuideScreen extends BaseGuidedScreen implements PageListener {

    private Exercise exercise;
    private boolean editMode;
    private int exerciseItemId;

    private ExerciseSettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read on every creation. The root fragment is added only on first creation.
        exercise = getIntent().getParcelableExtra("exercise");
        editMode = getIntent().getBooleanExtra("exercise_edit", false);
        exerciseItemId = getIntent().getIntExtra("exercise_item_id", -1);
        if(savedInstanceState == null) {
            // When the caller supplies no counts, the settings start at 3 sets and 5 reps.
            int sets = getIntent().getIntExtra("exercise_sets", 3);
            int reps = getIntent().getIntExtra("exercise_reps", 5);

            settingsFragment = ExerciseSettingsFragment.newInstance(exercise, editMode, sets, reps);

            // The settings step becomes the root of the guided stack, so popping child steps
            // always returns to it.
            GuidedStepFragment.addAsRoot(this, settingsFragment, android.R.id.content);
        }
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ExerciseSettingsFragment) {
            settingsFragment = (ExerciseSettingsFragment) fragment;
        }
    }

    @Override
    public void setSets(int value) {
        settingsFragment.setSets(value);
    }

    @Override
    public void setReps(int value) {
        settingsFragment.setReps(value);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onExerciseContinued() {
        Log.d("ExerciseGuideScreen", "onContinueSelection()");
        // The result carries reps, sets, the exercise, its item id (-1 if none was given) and a
        // delete flag of false; the caller tells continue from delete by that flag alone.
        Intent data = new Intent();
        data.putExtra("exercise_reps", settingsFragment.getReps());
        data.putExtra("exercise_sets", settingsFragment.getSets());
        data.putExtra("exercise", exercise);
        data.putExtra("exercise_item_id", exerciseItemId);
        data.putExtra("exercise_delete", false);
        setResult(RESULT_OK, data);
        finishAfterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onExerciseDeleted() {
        // Same result layout as onExerciseContinued, with the delete flag set to true and the
        // current sets and reps still included.
        Intent data = new Intent();
        data.putExtra("exercise_reps", settingsFragment.getReps());
        data.putExtra("exercise_sets", settingsFragment.getSets());
        data.putExtra("exercise", exercise);
        data.putExtra("exercise_item_id", exerciseItemId);
        data.putExtra("exercise_delete", true);
        setResult(RESULT_OK, data);
        finishAfterTransition();
    }

    public static final class ExerciseSettingsFragment extends ContractGuidedStepFragment<PageListener> {
        private ContractGuidedStepFragment.GuidanceImageStylist stylist;
        private boolean isFemale;

        private boolean editMode;
        private Exercise exercise;
        /**
         * These defaults hold only until loadArguments runs; afterwards the values come from the
         * arguments Bundle.
         */
        private int sets = 3, reps = 5;

        /**
         * All four inputs go into the arguments Bundle, so the step can read them again after the
         * system recreates it.
         */
        public static ExerciseSettingsFragment newInstance(Exercise exercise, boolean editMode, int sets, int reps) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("exercise", exercise);
            bundle.putBoolean("editmode", editMode);
            bundle.putInt("exercise_sets", sets);
            bundle.putInt("exercise_reps", reps);
            ExerciseSettingsFragment fragment = new ExerciseSettingsFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        private void addActions(List<GuidedAction> actions) {
            // The list is cleared first, so repeated calls from setSets and setReps replace the
            // entries instead of appending duplicates.
            actions.clear();
            // After recreation onCreate skips loadArguments, so exercise is still null here and
            // the values are read from the arguments, restoring the sets and reps given at
            // creation.
            if (exercise == null) {
                loadArguments();
            }
            // Action ids drive onGuidedActionClicked: 0 opens the sets picker, 1 the reps picker,
            // 3 continues and 2 asks to delete; the current numbers show as descriptions.
            addAction(actions, 0, getString(R.string.settings_sets), String.valueOf(getSets()));
            addAction(actions, 1, getString(R.string.settings_reps), String.valueOf(getReps()));
            addAction(actions, 3, getString(R.string.create_workout_continue), "");

            // Delete gets id 2 but is added after Continue, so it is listed last, and only in edit
            // mode.
            if (editMode) {
                addAction(actions, 2, getString(R.string.settings_exercise_delete), "");
            }
        }

        /**
         * Requires arguments set by newInstance; a missing key reads as null, false or 0.
         */
        void loadArguments() {
            exercise = getArguments().getParcelable("exercise");
            editMode = getArguments().getBoolean("editmode");
            sets = getArguments().getInt("exercise_sets");
            reps = getArguments().getInt("exercise_reps");
        }

        public void setSets(int value) {
            sets = value;
            // Rebuilds the entries of the list returned by getActions so the Sets description
            // carries the new number.
            addActions(getActions());
        }

        public void setReps(int value) {
            reps = value;
            addActions(getActions());
        }

        public int getSets() {
            return sets;
        }

        public int getReps() {
            return reps;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The "female" preference chooses which exercise thumbnail onResume loads as the
            // background.
            isFemale = getBooleanPreference("female");
            if(savedInstanceState == null) {
                loadArguments();
            }
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            addActions(actions);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Html.fromHtml followed by toString strips the markup from the string resource,
            // leaving plain text for the guidance description.
            String description = Html.fromHtml(getString(R.string.settings_exercise)).toString();
            String title = exercise.name;
            Drawable icon = getActivity().getDrawable(R.mipmap.app_icon);
            return new GuidanceStylist.Guidance(title, "", description, icon);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            stylist = new ContractGuidedStepFragment.GuidanceImageStylist();
            return stylist;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Each of ids 0, 1 and 2 pushes a child step on top of this one; any other id, which
            // here is only Continue's 3, returns the result at once without pushing anything.
            final FragmentManager fragmentManager = getFragmentManager();
            final long actionId = action.getId();

            ContractGuidedStepFragment guidedFragment;
            if (actionId == 0) {
                guidedFragment = SetsGuideFragment.newInstance(sets, exercise.name);
            } else if (actionId == 1) {
                guidedFragment = RepsGuideFragment.newInstance(reps, exercise.name);
            } else if(actionId == 2) {
                guidedFragment = DeleteConfirmFragment.newInstance(exercise.name);
            } else { //continue
                getContract().onExerciseContinued();
                return;
            }
            GuidedStepFragment.add(fragmentManager, guidedFragment);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The stylist is created in onCreateGuidanceStylist while the view is built, so it
            // exists by the time onResume runs.
            ImageView backgroundImageView = stylist.getBackgroundView();
            // thumb2 is used when the female preference is set, thumb1 otherwise; Glide scales the
            // file to fit inside the background view.
            final File backgroundImage = AppDataFiles.getThumbFile(getActivity(), isFemale ? exercise.thumb2 : exercise.thumb1, true);
            Glide.with(getActivity()).load(backgroundImage).fitCenter().into(backgroundImageView);
        }
    }

    public static class RepsGuideFragment extends ContractGuidedStepFragment<PageListener> {

        private int repsValue;
        private String[] repsOptions;

        public static RepsGuideFragment newInstance(int repsValue, String arg_exercise) {
            Bundle bundle = new Bundle();
            bundle.putInt("reps_val", repsValue);
            bundle.putString("arg_exercise", arg_exercise);
            RepsGuideFragment fragment = new RepsGuideFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // The current value comes from the arguments, and the option list is rebuilt on each
            // call, so repsOptions is set before any click can read it.
            repsValue = getArguments().getInt("reps_val");
            repsOptions = getResources().getStringArray(R.array.create_workout_reps);
            for (int i = 0, len = repsOptions.length; i < len; i++) {
                String set = repsOptions[i];
                // Every entry in the reps string array must parse as a decimal integer, or
                // Integer.valueOf throws NumberFormatException.
                int val = Integer.valueOf(set);
                // Each action's id is its array index, and only the entry equal to the current
                // value is checked; for example, options "5", "10" with 10 reps check index 1.
                addCheckedAction(actions, i, set, val == repsValue);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final String description = Html.fromHtml(getArguments().getString("arg_exercise")).toString();
            final String title = Html.fromHtml(getString(R.string.settings_reps)).toString();
            final Drawable icon = getActivity().getDrawable(R.mipmap.app_icon);
            return new GuidanceStylist.Guidance(title, "", description, icon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The id is turned back into an index into repsOptions, so clicking id 1 in the
            // example above parses "10" and sends 10 to the activity.
            final int selectedIndex = (int) action.getId();
            final String selectedReps = repsOptions[selectedIndex];
            int value = Integer.valueOf(selectedReps);
            getContract().setReps(value);
            // Popping the back stack returns to the settings step, which by now holds the new
            // count.
            getFragmentManager().popBackStack();
        }
    }

    public static class SetsGuideFragment extends ContractGuidedStepFragment<PageListener> {

        private int setsValue;
        private String[] setsOptions;

        public static SetsGuideFragment newInstance(int setsValue, String arg_exercise) {
            Bundle b = new Bundle();
            b.putInt("sets_val", setsValue);
            b.putString("arg_exercise", arg_exercise);
            SetsGuideFragment fragment = new SetsGuideFragment();
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Works like the reps picker: the id of each action is its index in the sets array,
            // and the entry equal to the current sets value is checked.
            setsValue = getArguments().getInt("sets_val");
            setsOptions = getResources().getStringArray(R.array.create_workout_sets);
            for (int i = 0, len = setsOptions.length; i < len; i++) {
                String set = setsOptions[i];
                int val = Integer.valueOf(set);
                addCheckedAction(actions, i, set, val == setsValue);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final String description = Html.fromHtml(getArguments().getString("arg_exercise")).toString();
            final String title = Html.fromHtml(getString(R.string.settings_sets)).toString();
            final Drawable icon = getActivity().getDrawable(R.mipmap.app_icon);
            return new GuidanceStylist.Guidance(title, "", description, icon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final int selectedIndex = (int) action.getId();
            final String selectedSets = setsOptions[selectedIndex];
            // Parses the chosen label again, so every sets array entry must be a decimal integer.
            int value = Integer.valueOf(selectedSets);
            getContract().setSets(value);
            getFragmentManager().popBackStack();
        }
    }

    public static class DeleteConfirmFragment extends ContractGuidedStepFragment<PageListener> {

        /**
         * Yes and No use ids 1 and 0, and the click handler compares only against yesId.
         */
        private final long yesId = 1;
        private final long noId = 0;

        public static DeleteConfirmFragment newInstance(String arg_exercise) {
            Bundle b = new Bundle();
            b.putString("arg_exercise", arg_exercise);
            DeleteConfirmFragment fragment = new DeleteConfirmFragment();
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            addAction(actions, yesId, getString(R.string.yes), "");
            addAction(actions, noId, getString(R.string.no), "");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final String description = Html.fromHtml(getArguments().getString("arg_exercise")).toString();
            final String title = Html.fromHtml(getString(R.string.settings_exercise_delete_value)).toString();
            final Drawable icon = getActivity().getDrawable(R.drawable.ic_delete);
            return new GuidanceStylist.Guidance(title, "", description, icon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Only Yes triggers the delete result; No simply falls through to the pop below.
            if(action.getId() == yesId) { //delete confirmed
                getContract().onExerciseDeleted();
            }
            // The step is popped whether the answer was Yes or No.
            getFragmentManager().popBackStack();
        }
    }
}
