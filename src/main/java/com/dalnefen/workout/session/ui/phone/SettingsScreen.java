/*
 * Phone settings screen that loads the saved voice, music and reminder preferences into switches,
 * a language radio group and a reminder time label, then writes each change straight back to the
 * preference store. onCreate inflates the layout and creates the reminder receiver before
 * setupViews wires the widgets. The reminder switch and the chosen time schedule or cancel alarms
 * through that receiver. The screen is the PairListener that TimePickerFragment reports a picked
 * hour and minute to, and onPair saves them as the reminder time. Each start also runs a
 * SettingsLoadTask on the shared thread pool.
 */
package com.dalnefen.workout.session.ui.phone;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnefen.engine.speech.SpeechSoundPool;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.reminder.ReminderReceiver;
import com.dalnefen.workout.ui.base.Screen;
import com.dalnefen.workout.ui.listeners.PairListener;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.util.SettingsLoadTask;

import org.joda.time.DateTime;

public class SettingsScreen extends Screen implements PairListener {

    /**
     * Created in onCreate before setupViews, because the reminder switch listener and onPair both
     * schedule or cancel the alarm through it.
     */
    private ReminderReceiver reminderReceiver;
    /**
     * Kept as a field because onPair, called later from the time picker, rewrites the shown time.
     */
    private TextView reminderTimeView;

    /**
     * Stores the code held in the checked button's tag under speech_lang, plays a speech sample in
     * that language with the voice flag set to the inverse of isMale, and broadcasts a retheme
     * action. It relies on the group having a checked button, because the checked id is looked up
     * and its tag is read. Both the language and the gender listeners call it, so a gender change
     * also replays the sample.
     */
    private static void saveSpeechLanguage(PreferenceStore settings, RadioGroup languageGroup, boolean isMale) {
        RadioButton radioBtn = (RadioButton) languageGroup.findViewById(languageGroup.getCheckedRadioButtonId());
        String languageCode = (String) radioBtn.getTag();
        settings.writeString("speech_lang", languageCode, new boolean[0]);
        if (radioBtn.isChecked()) {
            SpeechSoundPool.getInstance().playSpeech(languageCode, !isMale);
        }
        // The broadcast goes out on every call, including when only the voice gender changed.
        Intent themeIntent = new Intent("com.dalnefen.workout.action.ACTION_RETHEME");
        languageGroup.getContext().sendBroadcast(themeIntent);
    }

    /**
     * Called only from the reminder switch listener; onPair cancels and reschedules on its own.
     */
    private void setReminderEnabled(boolean state) {
        if (state) {
            reminderReceiver.scheduleAlarm(this);
        } else {
            reminderReceiver.cancelAlarm(this);
        }
    }

    /**
     * Every widget gets its stored state before any listener is attached, so these initial
     * setChecked calls write nothing, play nothing and schedule no alarm. Music, voice and
     * reminder default to on when nothing is stored. setContentView must have run first, since
     * every view is looked up by id.
     */
    void setupViews() {
        boolean isFemale = settings.readBoolean("female");
        boolean isMusicOn = settings.readBooleanOr("pref_music_on", true);
        boolean isReminderOn = settings.readBooleanOr("pref_reminder_on", true);

        final RadioGroup languageGroup = (RadioGroup) findViewById(R.id.settings_language_group);
        final TextView genderLabel = (TextView) findViewById(R.id.settings_gender);
        // checked means the male voice
        final SwitchCompat genderSwitch = (SwitchCompat) findViewById(R.id.settings_gender_value);
        final SwitchCompat isVoiceOn = (SwitchCompat) findViewById(R.id.settings_voice_value);
        final SwitchCompat isMusicOnSwitch = (SwitchCompat) findViewById(R.id.settings_music_value);
        SwitchCompat isReminderOnSwitch = (SwitchCompat) findViewById(R.id.settings_reminder_value);
        reminderTimeView = (TextView) findViewById(R.id.settings_reminder_time);

        // The switch is checked for the male voice, so it shows the negation of the stored female
        // flag.
        genderSwitch.setChecked(!isFemale);
        isMusicOnSwitch.setChecked(isMusicOn);
        isReminderOnSwitch.setChecked(isReminderOn);
        genderLabel.setText(getString(isFemale ? R.string.settings_gender_female : R.string.settings_gender_male));

        boolean isVoiceOnState = settings.readBooleanOr("pref_voice_coach", true);

        // With no stored time, DateUtils supplies the default; the label then uses the device's
        // own time format.
        long reminderTime = settings.readLong("pref_reminder_time", DateUtils.defaultReminderTime());

        reminderTimeView.setText(DateUtils.formatTime(reminderTime, DateFormat.getTimeFormat(this)));
        isVoiceOn.setChecked(isVoiceOnState);
        // The language and gender controls follow the voice coach switch, both here and in its
        // listener.
        languageGroup.setEnabled(isVoiceOnState);
        genderSwitch.setEnabled(isVoiceOnState);

        // The time label is only enabled while reminders are on, and the reminder listener keeps
        // it in step.
        reminderTimeView.setEnabled(isReminderOn);

        reminderTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports the chosen time back through onPair on this screen.
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.show(getFragmentManager(), "timePicker");
            }
        });

        isReminderOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminderTimeView.setEnabled(isChecked);
                settings.writeBoolean("pref_reminder_on", isChecked, new boolean[0]);
                // Turning reminders on schedules the alarm; turning them off cancels it.
                setReminderEnabled(isChecked);
            }
        });

        isVoiceOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                languageGroup.setEnabled(isChecked);
                genderSwitch.setEnabled(isChecked);
                settings.writeBoolean("pref_voice_coach", isChecked, new boolean[0]);
            }
        });

        genderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked means male, so the stored female flag and the label take its negation,
                // while saveSpeechLanguage gets it as isMale. For example, switching off stores
                // female=true, shows the female label and plays the sample with the female voice.
                genderLabel.setText(getString(!isChecked ? R.string.settings_gender_female : R.string.settings_gender_male));
                settings.writeBoolean("female", !isChecked, new boolean[0]);
                saveSpeechLanguage(settings, languageGroup, isChecked);
            }
        });

        isMusicOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.writeBoolean("pref_music_on", isChecked, new boolean[0]);
            }
        });

        // The four language buttons are built in code. Each carries its language code as its tag,
        // which saveSpeechLanguage reads back. A button starts checked only when its code equals
        // the stored speech_lang.
        RadioButton radioButton = ThemeHelper.createRadioButton(this);
        String languageCode = getString(R.string.settings_language_0_code);
        radioButton.setTag(languageCode);
        radioButton.setText(getString(R.string.settings_language_0));
        // readStringOrNull may return null when no language is stored; the code string is the
        // receiver of equals, so a missing value simply leaves the button unchecked.
        radioButton.setChecked(languageCode.equals(settings.readStringOrNull("speech_lang")));
        languageGroup.addView(radioButton);

        radioButton = ThemeHelper.createRadioButton(this);
        languageCode = getString(R.string.settings_language_1_code);
        radioButton.setTag(languageCode);
        radioButton.setText(getString(R.string.settings_language_1));
        radioButton.setChecked(languageCode.equals(settings.readStringOrNull("speech_lang")));
        languageGroup.addView(radioButton);

        radioButton = ThemeHelper.createRadioButton(this);
        languageCode = getString(R.string.settings_language_2_code);
        radioButton.setTag(languageCode);
        radioButton.setText(getString(R.string.settings_language_2));
        radioButton.setChecked(languageCode.equals(settings.readStringOrNull("speech_lang")));
        languageGroup.addView(radioButton);

        radioButton = ThemeHelper.createRadioButton(this);
        languageCode = getString(R.string.settings_language_3_code);
        radioButton.setTag(languageCode);
        radioButton.setText(getString(R.string.settings_language_3));
        radioButton.setChecked(languageCode.equals(settings.readStringOrNull("speech_lang")));
        languageGroup.addView(radioButton);

        // Attached after the buttons are added and checked, so restoring the stored language does
        // not write or play anything.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Passes the current gender switch state as isMale, so the sample uses the chosen
                // voice.
                saveSpeechLanguage(settings, group, genderSwitch.isChecked());

            }
        });

    }

    /**
     * Receives the hour and minute from TimePickerFragment. The old alarm is cancelled first. The
     * time is then rebuilt on today's date, counting from local midnight, and stored as epoch
     * millis under pref_reminder_time. Finally it is shown and the alarm is rescheduled. For
     * example, 7 and 30 give today at midnight plus 7 hours plus 30 minutes, which is 07:30 local
     * time today.
     */
    @Override
    public void onPair(int hourOfDay, int minute) {
        reminderReceiver.cancelAlarm(this);
        Log.d("SettingsScreen", "onTimeSet() : hourOfDay = [" + hourOfDay + "], minute = [" + minute + "]");
        DateTime dateTime = new DateTime()
                .withTimeAtStartOfDay()
                .plusHours(hourOfDay)
                .plusMinutes(minute);

        Log.d("SettingsScreen", "saving time as: [" + dateTime.toString() + "]");
        long time = dateTime.getMillis();
        settings.writeLong("pref_reminder_time", time, new boolean[0]);
        reminderTimeView.setText(DateUtils.formatTime(time, DateFormat.getTimeFormat(this)));
        reminderReceiver.scheduleAlarm(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        // Must exist before setupViews, whose listeners use it, and before onPair can be called.
        reminderReceiver = new ReminderReceiver();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_settings));
        toolbar.setSubtitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, and uses the shared pool so it can run in
        // parallel with other tasks.
        new SettingsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
