/*
 * Base for dialog fragments that reach their host activity through a contract type T: onAttach
 * casts the host to T, getContract hands it out until onDetach clears it, and the resumed flag
 * follows onResume and onPause. The fragment is retained across configuration changes, so each new
 * host attaches again and replaces the contract.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

public abstract class ContractDialogFragment<T> extends DialogFragment {

    private T contract;
    protected boolean resumed;
    protected Activity activity;

    public final T getContract() {
        return this.contract;
    }

    @Override
    public void onAttach(Activity activity) {

        this.activity = getActivity();

        try {
            this.contract = (T) activity;
        } catch (final ClassCastException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " does not implement " + this.getClass().getSimpleName() + "'s contract interface.", e);
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // After this, getContract returns null until the next onAttach.
        this.contract = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
