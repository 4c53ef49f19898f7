/*
 * Does the same for a details fragment: the attached activity is cast to T and cached until
 * detach.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import androidx.leanback.app.DetailsFragment;

/**
 * Leanback details fragment whose host activity must implement T, in the way of ContractFragment.
 */
public abstract class BaseFragment2<T> extends DetailsFragment {

    private T contract;
    protected Activity activity;

    /**
     * Re-casts the kept activity when onDetach has cleared the cached value.
     */
    public final T getListener() {
        if (this.contract == null) {
            this.contract = (T) this.activity;
        }
        return this.contract;
    }

    @Override
    public void onAttach(final Activity activity) {
        this.activity = activity;
        this.contract = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.contract = null;
    }
}
