/*
 * Each test opens a settings card through openCard. It goes from the TV home's settings tile to
 * SettingsScreen, clicks the card at a position in the first row, checks the started activity's
 * class, builds it and returns its controller. The trainer tests use choose to open an option's
 * sub-step by id and pick a choice by id. They then read the result from PreferenceStore and from
 * the options' descriptions. The music test clicks the action titled with the off string and
 * checks both the preference and that the screen finishes.
 */
package com.dalnefen.workout.tv;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.ListRow;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.ui.tv.MusicSettingsGuideScreen;
import com.dalnefen.workout.settings.ui.tv.SettingsFragment;
import com.dalnefen.workout.settings.ui.tv.SettingsScreen;
import com.dalnefen.workout.settings.ui.tv.TrainerSettingsGuideScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV settings cards store the trainer's and the music's settings. */
@RunWith(RobolectricTestRunner.class)
public class TvSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the application's preferences directly to check what the settings screens stored.
     */
    private final PreferenceStore prefs = new PreferenceStore(app);
    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void trainerCardStoresGenderLanguageAndVoiceCoach() throws Exception {
        // Card position 0 is expected to be the trainer card, and position 1 the music card.
        Activity trainer = openCard(0, TrainerSettingsGuideScreen.class).get();

        // The asserts show option ids 0, 1 and 2 are gender, language and voice coach: choice 1 of
        // gender stores female, choice 3 of language stores af, and choice 0 of voice coach stores
        // pref_voice_coach as false.
        choose(trainer, 0, 1);
        choose(trainer, 1, 3);
        choose(trainer, 2, 0);

        assertTrue(prefs.readBoolean("female"));
        assertEquals("af", prefs.readString("speech_lang", null));
        // The default of true means this passes only when false was actually stored.
        assertFalse(prefs.readBooleanOr("pref_voice_coach", true));
        GuidedStepFragment options = GuidedStepFragment.getCurrentGuidedStepFragment(trainer.getFragmentManager());
        assertEquals(app.getString(R.string.settings_gender_female), options.findActionById(0).getDescription());
        assertEquals(app.getString(R.string.settings_voice_afrikaans), options.findActionById(1).getDescription());
        assertEquals(app.getString(R.string.off), options.findActionById(2).getDescription());
        // The home opened after the choice takes the female palette.
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The calendar tile's icon background is a ShapeDrawable, and its paint color must equal
        // the palette_female4 resource.
        ShapeDrawable tile = (ShapeDrawable) ((TvMenuView) home.findViewById(R.id.launcher_calendar)).getIcon().getBackground();
        assertEquals(app.getResources().getColor(R.color.palette_female4), tile.getPaint().getColor());
    }

    @Test
    public void recreatedTrainerScreenStoresAndShowsTheChoice() throws Exception {
        // recreate() rebuilds the card before any choice, so choose runs against the fragments the
        // recreated activity restores; the host runs once afterwards.
        Activity trainer = openCard(0, TrainerSettingsGuideScreen.class).recreate().get();
        host.run();

        choose(trainer, 0, 1);

        assertTrue(prefs.readBoolean("female"));
        GuidedStepFragment options = GuidedStepFragment.getCurrentGuidedStepFragment(trainer.getFragmentManager());
        assertEquals(app.getString(R.string.settings_gender_female), options.findActionById(0).getDescription());
    }

    @Test
    public void musicCardTurnsMusicOff() throws Exception {
        Activity music = openCard(1, MusicSettingsGuideScreen.class).get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(music.getFragmentManager());
        String off = app.getString(R.string.off);
        // Scans every action and clicks each one whose title matches the off string; contentEquals
        // compares the String with the CharSequence title.
        for (int i = 0; i < step.getActions().size(); i++) {
            if (off.contentEquals(step.getActions().get(i).getTitle())) {
                step.onGuidedActionClicked(step.getActions().get(i));
            }
        }
        assertFalse(prefs.readBooleanOr("pref_music_on", true));
        // The music card finishes right after the choice, unlike the trainer card, which stays
        // open on its options.
        assertTrue(music.isFinishing());
    }

    /** From the TV home's settings tile, clicks the settings card at the position. */
    private ActivityController<? extends Activity> openCard(int position, Class<? extends Activity> expected) throws Exception {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        host.run();
        ((TvMenuView) home.findViewById(R.id.launcher_settings)).getIcon().performClick();
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        host.run();
        SettingsFragment settings = (SettingsFragment) screen.getFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getSimpleName());
        // Cards sit in the first row of the settings adapter. The click passes the card at the
        // position and the row, with null view holders.
        ListRow row = (ListRow) settings.getAdapter().get(0);
        settings.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(position), null, row);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The controller is returned rather than the activity so a caller can recreate it before
        // using it.
        ActivityController<? extends Activity> card = Robolectric.buildActivity(expected, next).setup();
        host.run();
        return card;
    }

    /** Opens the trainer option's step and chooses the action there. */
    private static void choose(Activity trainer, long option, long choice) {
        // Clicking an option pushes its sub-step, and idling the main looper lets that fragment
        // change finish, so the next lookup returns the sub-step.
        GuidedStepFragment options = GuidedStepFragment.getCurrentGuidedStepFragment(trainer.getFragmentManager());
        options.onGuidedActionClicked(options.findActionById(option));
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(trainer.getFragmentManager());
        step.onGuidedActionClicked(step.findActionById(choice));
        // Idling after the choice lets the step change settle, so the next lookup finds the
        // options step again, as the next call and the later description checks rely on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
