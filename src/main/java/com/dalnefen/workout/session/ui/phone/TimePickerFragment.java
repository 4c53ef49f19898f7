/*
 * Dialog fragment that shows a time picker set to the current clock time, in 24-hour mode when the
 * device uses it, and hands the chosen hour and minute to its PairListener contract, which
 * SettingsScreen implements through onPair.
 */
package com.dalnefen.workout.session.ui.phone;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dalnefen.workout.ui.base.ContractDialogFragment;
import com.dalnefen.workout.ui.listeners.PairListener;

import java.util.Calendar;

public class TimePickerFragment extends ContractDialogFragment<PairListener> implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Opens at the current time, not at the stored reminder time.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        getContract().onPair(hourOfDay, minute);
    }

}
