/*
 * Leanback TV settings screen for the trainer. A root OptionsStep lists gender, speech language
 * and voice coach, each with its current value read from the PreferenceStore keys "female",
 * "speech_lang" and "pref_voice_coach". Clicking a row pushes a child step whose checked actions
 * show the stored choice. Clicking a choice in that step writes the preference, calls refresh() on
 * its Refreshable contract and pops itself off the back stack. This screen implements refresh() by
 * making the root step rebuild its rows, which it reaches through optionsStep. Language lookups
 * convert between ids, codes and display names using the fixed list from languageEntries.
 */
package com.dalnefen.workout.settings.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.BaseGuidedScreen;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Refreshable so child steps can ask the root step to rebuild its summaries after they
 * save a value.
 */
public class TrainerSettingsGuideScreen extends BaseGuidedScreen implements Refreshable
{
    /**
     * Set when the activity is created fresh, and by the step itself when it is re-created from
     * saved state.
     */
    private OptionsStep optionsStep;

    /**
     * Rebuilds the root step's rows so their descriptions show the value that was just written. It
     * needs optionsStep to be set, either by onCreate on a fresh start or by OptionsStep.onCreate
     * after re-creation.
     */
    @Override
    public void refresh()
    {
        optionsStep.refreshActions();
    }

    // a ContractGuidedStepFragment for voice coach
    public static final class VoiceCoachStep extends ContractGuidedStepFragment<Refreshable> 
    {
        /**
         * Builds the PreferenceStore from the host activity on first use, then stores the flag
         * under pref_voice_coach.
         */
        private void setVoiceCoachEnabled(boolean enabled)
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            settings.writeBoolean("pref_voice_coach", enabled);
        }

        /**
         * Passes true as the default to readBooleanOr, so voice coach counts as on until a value
         * has been written.
         */
        private boolean isVoiceCoachEnabled()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            return settings.readBooleanOr("pref_voice_coach", true);
        }

        /**
         * Picks the header icon from the stored flag, so the guidance shows the current state.
         */
        public int getSoundIconRes()
        {
            return isVoiceCoachEnabled() ? R.drawable.ic_settings_sound_on : R.drawable.ic_settings_sound_off;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            // The action id encodes the choice: 1 means on and 0 means off. onGuidedActionClicked
            // maps id 1 to true and any other id to false.
            addCheckedAction(actions, 1, getString(R.string.on), isVoiceCoachEnabled());
            addCheckedAction(actions, 0, getString(R.string.off), !isVoiceCoachEnabled());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            String title = Html.fromHtml(getString(R.string.settings_voice_coach)).toString();
            String breadcrumb = Html.fromHtml(getString(R.string.settings_settings)).toString();
            String description = "";

            // Context.getDrawable(int) needs API 21, which is why the method carries the LOLLIPOP
            // TargetApi.
            Drawable icon = getActivity().getDrawable(getSoundIconRes());

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onGuidedActionClicked(GuidedAction action)
        {
            // The value is written before refresh(), so the root step reads the new value when it
            // rebuilds. The step then pops itself to return to the root list.
            setVoiceCoachEnabled(action.getId() == 1);
            getContract().refresh();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Searches languageEntries linearly, casting the long id to int before comparing. For example,
     * id 3 returns the settings_voice_afrikaans text. An id with no entry returns the fixed text
     * "English".
     */
    static String languageNameById(Context activity, long id)
    {
        for (LanguageEntry entry : languageEntries(activity))
        {
            if (entry.languageId == (int) id)
            {
                return entry.displayName;
            }
        }
        return "English";
    }
    
    /**
     * Maps a stored code such as "zu" to its display name. An unknown code falls back to the
     * settings_voice_english string.
     */
    static String languageNameByCode(Context activity, String code)
    {
        for (LanguageEntry entry : languageEntries(activity))
        {
            if (entry.languageCode.equals(code))
            {
                return entry.displayName;
            }
        }
        return activity.getString(R.string.settings_voice_english);
    }
    
    /**
     * Builds a new list on every call, in the order en, sn, af, zu with ids 1 to 4. The display
     * names come from string resources, so they follow the device locale, and matching by name
     * works only within one locale.
     */
    static ArrayList<LanguageEntry> languageEntries(Context activity)
    {
        ArrayList<LanguageEntry> entries = new ArrayList<>();
        entries.add(new LanguageEntry(1, "en", activity.getString(R.string.settings_voice_english)));
        entries.add(new LanguageEntry(2, "sn", activity.getString(R.string.settings_voice_shona)));
        entries.add(new LanguageEntry(3, "af", activity.getString(R.string.settings_voice_afrikaans)));
        entries.add(new LanguageEntry(4, "zu", activity.getString(R.string.settings_voice_zulu)));
        return entries;
    }
    
    /**
     * Reverses the name lookup by matching on display name, so if two entries had equal names the
     * first would win. An unknown name returns "en".
     */
    static String languageCodeByName(Context activity, String name)
    {
        for (LanguageEntry entry : languageEntries(activity))
        {
            if (entry.displayName.equals(name))
            {
                return entry.languageCode;
            }
        }
        return "en";
    }


    // a ContractGuidedStepFragment for speech language
    public static final class SpeechLanguageStep extends ContractGuidedStepFragment<Refreshable> 
    {
        /**
         * Reads speech_lang with "en" as the default and turns it into a display name, so a code
         * missing from the list shows as English.
         */
        private String getCurrentLanguageName()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }

            String lang = settings.readString("speech_lang", "en");
            return languageNameByCode(getActivity(), lang);

        }

        /**
         * Compares by display name rather than by id, and reads the preference again for each
         * entry.
         */
        private boolean isCurrentLanguage(LanguageEntry entry)
        {
            return getCurrentLanguageName().equals(entry.displayName);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            for (LanguageEntry entry : languageEntries(getActivity()))
            {
                // The action id is the entry's languageId, which onGuidedActionClicked turns back
                // into a code.
                addCheckedAction(actions, entry.languageId, entry.displayName, isCurrentLanguage(entry));
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            String title = Html.fromHtml(getString(R.string.settings_voice)).toString();
            String breadcrumb = Html.fromHtml(getString(R.string.settings_settings)).toString();
            String description = "";

            Drawable icon = getActivity().getDrawable(R.drawable.ic_settings_lang);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {

            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }

            Activity activity = getActivity();
            // Converts the id to a name and then the name to a code. For example, id 2 gives the
            // settings_voice_shona text and then "sn", which is stored. An unknown id gives
            // "English"; that either matches the English entry or misses and falls back to "en",
            // so the result is "en" either way.
            String langName = languageNameById(activity, action.getId());
            String langCode = languageCodeByName(activity, langName);
            settings.writeString("speech_lang", langCode);
            getContract().refresh();
            getFragmentManager().popBackStack();
        }
    }


    // a ContractGuidedStepFragment for gender
    public static final class GenderStep extends ContractGuidedStepFragment<Refreshable>
    {
        /**
         * Defaults to false, so male is checked until a value has been stored.
         */
        private boolean isFemale()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            return settings.readBooleanOr("female", false);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            // Id 0 means male and id 1 means female. The click handler stores female as true only
            // for id 1.
            addCheckedAction(actions, 0, getString(R.string.settings_gender_male), !isFemale());
            addCheckedAction(actions, 1, getString(R.string.settings_gender_female), isFemale());
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            String title = Html.fromHtml(getString(R.string.settings_gender)).toString();
            String breadcrumb = Html.fromHtml(getString(R.string.settings_settings)).toString();
            String description = "";

            Drawable icon = getActivity().getDrawable(R.drawable.ic_settings_trainer);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            // The preference is written before refresh(), so the root summary shows the new
            // gender. The step then pops itself.
            settings.writeBoolean("female", action.getId() == 1);
            getContract().refresh();
            getFragmentManager().popBackStack();
        }
    }


    /**
     * Root step whose rows 0, 1 and 2 open the gender, language and voice coach steps.
     */
    public static final class OptionsStep extends ContractGuidedStepFragment<Refreshable>
    {
        /**
         * Clears and refills the given list in place. Ids 0 to 2 must stay matched to the branches
         * in onGuidedActionClicked, and each row's description is the current value of that
         * setting.
         */
        private void reloadActions(final List<GuidedAction> actions)
        {
            actions.clear();
            addAction(actions, 0, getResources().getString(R.string.settings_gender), getGenderSummary());
            addAction(actions, 1, getResources().getString(R.string.settings_voice), getVoiceSummary());
            addAction(actions, 2, getResources().getString(R.string.settings_voice_coach), getCoachSummary());
        }

        private String getGenderSummary()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            // Reads the same "female" key that GenderStep writes.
            return getString(settings.readBoolean("female")?R.string.settings_gender_female:R.string.settings_gender_male);
        }

        private String getVoiceSummary()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            String lang = settings.readString("speech_lang", "en");
            return languageNameByCode(getActivity(), lang);

        }

        private String getCoachSummary()
        {
            if (settings == null)
            {
                settings = new PreferenceStore(getActivity());
            }
            // Uses the same default of true as VoiceCoachStep, so this summary agrees with the
            // child step's check marks.
            return getString(settings.readBooleanOr("pref_voice_coach", true)?R.string.on:R.string.off);

        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Registers this step with the host so refresh() can reach it after re-creation, when
            // the host's onCreate does not build a new step. The instanceof check skips any other
            // host.
            if (getActivity() instanceof TrainerSettingsGuideScreen)
            {
                ((TrainerSettingsGuideScreen) getActivity()).optionsStep = this;
            }
        }

        public void refreshActions()
        {
            // Rebuilds in place the list that getActions returns; the host's refresh() reaches
            // here after a child step saves a value.
            final List<GuidedAction> actions = getActions();
            reloadActions(actions);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Log.d("OptionsStepFragment", "onCreateActions() called with: " + "actions = [" + actions + "]");
            reloadActions(actions);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            String title = Html.fromHtml(getString(R.string.settings_trainer)).toString();
            String breadcrumb = Html.fromHtml(getString(R.string.settings_settings)).toString();
            String description = "";

            Drawable icon = getActivity().getDrawable(R.drawable.ic_settings_trainer);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onGuidedActionClicked(GuidedAction action)
        {
            FragmentManager fragmentManager = getFragmentManager();
            ContractGuidedStepFragment<Refreshable> f = null;
            long id = action.getId();
            if (id == 0) {
                f = new GenderStep();
            } else if (id == 1) {
                f = new SpeechLanguageStep();
            } else if (id == 2) {
                f = new VoiceCoachStep();
            } else {
                // Any other id finishes the activity; reloadActions only creates ids 0 to 2.
                getActivity().finishAfterTransition();
                return;
            }

            // Pushes the child step onto the back stack. The child pops itself after a choice,
            // which brings the user back here.
            GuidedStepFragment.add(fragmentManager, f);
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // Rebuilds the rows again on resume, so the summaries are current when the user
            // returns to this step.
            final List<GuidedAction> actions = getActions();
            reloadActions(actions);
        }
    }
	
    
    /**
     * Orders entries by display name. The raw Comparable's compareTo casts its argument, so
     * comparing with anything other than a LanguageEntry throws ClassCastException.
     */
    public static class LanguageEntry implements Comparable
    {
        public int languageId;
        public String languageCode;
        public String displayName;
        
        public LanguageEntry(int id, String code, String name)
        {
            displayName = name;
            languageCode = code;
            languageId = id;
        }
        
        public int compareByName(@NonNull LanguageEntry other)
        {
            return displayName.compareTo(other.displayName);
        }

        @Override
        public int compareTo(@NonNull Object another) {
            return compareByName((LanguageEntry) another);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Adds the root step only on a fresh start. After re-creation the restored step sets
        // optionsStep itself in its onCreate.
        if (savedInstanceState == null)
        {
            optionsStep = new OptionsStep();
            // Places the root step in the activity's content view.
            GuidedStepFragment.addAsRoot(this, optionsStep, android.R.id.content);
        }
    }

}
