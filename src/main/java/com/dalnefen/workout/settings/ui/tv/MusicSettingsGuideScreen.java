/*
 * TV guided step that lets the user turn background music on or off. The activity adds the
 * fragment as root only on a fresh start. The fragment offers On and Off actions, checked from the
 * stored pref_music_on value, and shows an icon that matches it. A click writes the choice and
 * closes the activity. A custom stylist inflates a layout with a background image view, which
 * onResume fills with one of two drawables picked at random.
 */
package com.dalnefen.workout.settings.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DateUtils;

import java.util.List;

@SuppressWarnings("ResourceType")
public class MusicSettingsGuideScreen extends Activity {

    /**
     * The PreferenceStore is created in onCreate, but each helper also creates it when it is still
     * null, so reads and writes work whichever lifecycle call reaches them first.
     */
    public static class MusicSettingsGuideFragment extends GuidedStepFragment {
        private PreferenceStore prefs;

        private LeftContentStylist stylist;
        /**
         * Candidate backgrounds; onResume picks one index at random each time the step resumes.
         */
        private int[] backgroundIds = new int[]{R.drawable.music_by_hallucination_walker,
                R.drawable.music_grunge};

        private void saveMusicPref(boolean value) {
            if (prefs == null) {
                prefs = new PreferenceStore(getActivity());
            }
            prefs.writeBoolean("pref_music_on", value, new boolean[0]);
        }

        /**
         * Defaults to on when nothing is stored, the same default the phone settings screen uses.
         */
        private boolean isMusicOn() {
            if (prefs == null) {
                prefs = new PreferenceStore(getActivity());
            }
            return prefs.readBooleanOr("pref_music_on", true);
        }

        /**
         * Icon for the guidance panel, reflecting the value stored at the moment the guidance is
         * built.
         */
        public int getSoundIconRes() {
            return isMusicOn() ? R.drawable.ic_settings_sound_on : R.drawable.ic_settings_sound_off;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            prefs = new PreferenceStore(getActivity());
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // The check-set id doubles as the value: 1 for On and 0 for Off. onGuidedActionClicked
            // tests it to decide what to save. Exactly one of the two starts checked.
            addAction(actions, 1, getString(R.string.on), isMusicOn());
            addAction(actions, 0, getString(R.string.off), !isMusicOn());
        }

        /**
         * Html.fromHtml strips any markup in the string resources, so the guidance shows plain
         * text. Activity.getDrawable needs API 21, hence the target annotation.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = Html.fromHtml(getString(R.string.settings_settings)).toString();
            String header = Html.fromHtml(getString(R.string.settings_music)).toString();
            Drawable drawable = getActivity().getDrawable(getSoundIconRes());

            return new GuidanceStylist.Guidance(header, "", title, drawable);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            stylist = new LeftContentStylist();
            return stylist;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onGuidedActionClicked(GuidedAction action) {
            // Any other check-set id saves nothing, but the activity still closes.
            if (action.getCheckSetId() == 1) {
                saveMusicPref(true);
            } else if (action.getCheckSetId() == 0) {
                saveMusicPref(false);
            }
            // finishAfterTransition also needs API 21.
            getActivity().finishAfterTransition();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Relies on onCreateGuidanceStylist and the stylist's onCreateView having run before
            // resume; between them they set the stylist and its background view.
            ImageView guidanceBackgroundView = stylist.getBackgroundView();
            Glide.with(getActivity())
                    .load(Integer.valueOf(backgroundIds[DateUtils.randomInt(0, backgroundIds.length - 1)]))
                    .fitCenter()
                    .into(guidanceBackgroundView);
        }

        /**
         * Swaps in a custom guidance layout and keeps a reference to its guidance_background
         * image, so the fragment can load a picture into it.
         */
        private class LeftContentStylist extends GuidanceStylist {
            ImageView backgroundView;

            public ImageView getBackgroundView() {
                return backgroundView;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Guidance guidance) {
                View guidanceRootView = super.onCreateView(inflater, container, guidance);
                backgroundView = (ImageView) guidanceRootView.findViewById(R.id.guidance_background);
                return guidanceRootView;
            }

            @Override
            public int onProvideLayoutId() {
                return R.layout.guidance_left_content;
            }
        }
    }

    /**
     * Builds a titled action in the given check set, then sets its checked state after building.
     */
    private static void addAction(List<GuidedAction> actions, int id, String title, boolean checked) {
        GuidedAction action = new GuidedAction.Builder().title(title).checkSetId(id).build();
        action.setChecked(checked);
        actions.add(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the step itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            GuidedStepFragment.addAsRoot(this, new MusicSettingsGuideFragment(), android.R.id.content);
        }
    }
}
