/*
 * Keeps the attached activity and casts it to T for callbacks. All three getters return the same
 * cached cast.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.content.Context;
import androidx.leanback.app.BrowseFragment;

/**
 * Leanback browse fragment whose host activity must implement T, in the way of ContractFragment.
 */
public abstract class BaseFragment<T> extends BrowseFragment {

    private T contract;
    protected Activity listener;
    protected Context context;

    /**
     * After onDetach clears the contract, this casts the kept activity again. The cast is
     * unchecked, so a host that is not a T only fails where the result is used.
     */
    public final T getListener() {
        if (this.contract == null) {
            this.contract = (T) this.listener;
        }
        return this.contract;
    }

    public final T getCallback() {
        return getListener();
    }

    public final T getContract() {
        return getListener();
    }

    @Override
    public void onAttach(final Activity activity) {
        this.listener = activity;
        this.context = activity;
        this.contract = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.contract = null;
    }
}
