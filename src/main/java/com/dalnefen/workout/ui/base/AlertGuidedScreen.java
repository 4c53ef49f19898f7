/*
 * Shows a Leanback guided step as the activity's root and hands it the launching intent's extras
 * as arguments. The user's pick travels back to the host through onAnswer, which sets the result
 * and closes the screen.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

/**
 * TV yes/no confirmation. The caller passes resource ids in the extras arg_title, arg_icon,
 * arg_no, arg_yes and arg_desc; yes finishes with RESULT_OK, no with RESULT_CANCELED.
 */
public class AlertGuidedScreen extends BaseGuidedScreen {

    private static final int ACTION_NO = 0;
    private static final int ACTION_YES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            AlertFragment fragment = new AlertFragment();
            fragment.setArguments(getIntent().getExtras());
            GuidedStepFragment.addAsRoot(this, fragment, android.R.id.content);
        }
    }

    /**
     * Called only by AlertFragment through a cast of its activity, so the fragment must be hosted
     * by this screen.
     */
    void onAnswer(boolean yes) {
        setResult(yes ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public static class AlertFragment extends GuidedStepFragment {

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Each extra is a resource id read with getInt, which returns 0 for a missing key, and
            // 0 is not a valid string or drawable id.
            return new GuidanceStylist.Guidance(getString(args.getInt("arg_title")), getString(args.getInt("arg_desc")), "",
                    getActivity().getDrawable(args.getInt("arg_icon")));
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Yes is added before no, so it appears first in the list.
            addAction(actions, ACTION_YES, getString(args.getInt("arg_yes")), "");
            addAction(actions, ACTION_NO, getString(args.getInt("arg_no")), "");
        }

        /**
         * Any id other than ACTION_YES counts as no; for example, ACTION_NO (0) gives
         * RESULT_CANCELED.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            ((AlertGuidedScreen) getActivity()).onAnswer(action.getId() == ACTION_YES);
        }
    }
}
