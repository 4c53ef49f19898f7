/*
 * Two tests open the phone SettingsScreen through MainScreen's menu with openSettings() and check
 * what each control writes to preferences. The first inserts an English female voice sample and
 * waits until SpeechSoundPool has loaded it. It then flips the gender switch, picks a language,
 * and turns music and the voice coach off, checking the stored preference after each step. The
 * second checks that with no stored speech language no button is selected, and that picking one
 * stores its code.
 */
package com.dalnefen.workout.session.ui.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Speech;
import com.dalnefen.engine.data.models.VoiceTable;
import com.dalnefen.engine.speech.SpeechSoundPool;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone settings store the voice coach, trainer gender, speech language and music choices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Runs the HTTP and data services' pending work when the test calls host.run().
     */
    private final AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);

    @Test
    public void voiceCoachGenderLanguageAndMusicAreStored() throws Exception {
        // A female English sample for p_get_ready; its resource path is resolved under the app's
        // files directory in the playback check below.
        Speech sample = new Speech();
        sample.word = "p_get_ready";
        sample.voice = "en";
        sample.female = true;
        sample.internal = true;
        sample.resource = "/voices/en_f_get_ready.mp3";
        app.getContentResolver().insert(VoiceTable.CONTENT_URI, VoiceTable.getContentValues(sample, false));
        // Matches the sample's voice, so the sample belongs to the selected language.
        prefs.writeString("speech_lang", "en");
        Activity settings = openSettings();
        // Reads SpeechSoundPool's private loadedSounds map and polls it for up to 200 rounds of 50
        // ms, until loading has added at least one sound.
        Map<?, ?> loaded = ReflectionHelpers.getField(SpeechSoundPool.getInstance(), "loadedSounds");
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(50);
        }

        // Gender: the switch shows the male voice when checked.
        ((CompoundButton) settings.findViewById(R.id.settings_gender_value)).performClick();
        host.run();
        // The gender click stored female as true.
        assertTrue(prefs.readBoolean("female"));
        assertEquals(settings.getString(R.string.settings_gender_female),
                ((TextView) settings.findViewById(R.id.settings_gender)).getText().toString());
        // The private soundPool field is read so its shadow can report which file paths were
        // played.
        SoundPool pool = ReflectionHelpers.getField(SpeechSoundPool.getInstance(), "soundPool");
        // Changing the gender plays the sample from the files directory plus its resource path.
        assertTrue(shadowOf(pool).wasPathPlayed(app.getFilesDir().getAbsolutePath() + sample.resource));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast the app sent is the retheme action.
        assertEquals("com.dalnefen.workout.action.ACTION_RETHEME", sent.get(sent.size() - 1).getAction());

        RadioGroup languages = (RadioGroup) settings.findViewById(R.id.settings_language_group);
        // Child 2 of the group stores the string settings_language_2_code as speech_lang.
        languages.getChildAt(2).performClick();
        assertEquals(settings.getString(R.string.settings_language_2_code), prefs.readStringOrNull("speech_lang"));

        ((CompoundButton) settings.findViewById(R.id.settings_music_value)).performClick();
        // The default true means this passes only if false was actually written.
        assertFalse(prefs.readBooleanOr("pref_music_on", true));

        CompoundButton voice = (CompoundButton) settings.findViewById(R.id.settings_voice_value);
        voice.performClick();
        assertFalse(prefs.readBooleanOr("pref_voice_coach", true));
        // With the voice coach off, the gender switch is disabled.
        assertFalse(settings.findViewById(R.id.settings_gender_value).isEnabled());
    }

    @Test
    public void languageCanBePickedWhenNoneIsStoredYet() throws Exception {
        Activity settings = openSettings();

        RadioGroup languages = (RadioGroup) settings.findViewById(R.id.settings_language_group);
        // -1 means that no radio button is checked.
        assertEquals(-1, languages.getCheckedRadioButtonId());
        // Child 1 stores the string settings_language_1_code.
        languages.getChildAt(1).performClick();
        assertEquals(settings.getString(R.string.settings_language_1_code), prefs.readStringOrNull("speech_lang"));
    }

    /** Opens the settings from the phone home's menu, following the Intent it starts. */
    private Activity openSettings() throws Exception {
        Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Activity settings = Robolectric.buildActivity(SettingsScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the host finish the services' work for the new screen before the test touches it.
        host.run();
        return settings;
    }
}
