/*
 * Base for regular fragments that reach their host activity through a contract type T, plus a
 * helper that installs a Toolbar as the support action bar. The contract is set in onAttach and
 * cleared in onDetach, but getContract refills it from the stored activity field, which nothing
 * here clears. The resumed flag follows onResume and onPause.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

abstract public class ContractFragment<T> extends Fragment {

    private T contract;
    protected Activity activity;
    protected boolean resumed;
    String tag = ContractFragment.class.getSimpleName();

    /**
     * titleId is the view id of the Toolbar inside v, and a must be an AppCompatActivity or the
     * cast throws ClassCastException. The home indicator is set only when the support action bar
     * exists, and the click listener only when the bar exists and homeRunnable is non-null.
     */
    public void setupToolbar(final Activity a, final View v, final int titleId, final int icon, final Runnable homeRunnable) {

        final AppCompatActivity activity = (AppCompatActivity) a;
        final Toolbar toolbar = (Toolbar) v.findViewById(titleId);
        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (homeRunnable != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeRunnable.run();
                    }
                });
            }
        }
    }

    public final T getContract() {
        if (this.contract == null) {
            // Lazily recovers the contract after onDetach nulled it, by casting the activity field
            // that onDetach leaves set.
            this.contract = (T) this.activity;
        }
        return this.contract;
    }

    @Override
    public void onAttach(final Activity activity) {

        this.activity = getActivity();
        try {
            this.contract = (T) activity;
        } catch (final ClassCastException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " does not implement " + this.getClass().getSimpleName() + "'s contract interface.", e);
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
