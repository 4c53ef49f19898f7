/*
 * Base for leanback guided-step fragments that reach their host activity through a contract type
 * T. It keeps the same attach, detach and resume bookkeeping as the other contract bases and adds
 * a PreferenceStore built in onCreate. getContract falls back to casting the stored activity when
 * onDetach has cleared the field. The nested stylist supplies its own guidance layout and keeps
 * the icon and background image views it finds there.
 */
package com.dalnefen.workout.ui.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.play.R;

public abstract class ContractGuidedStepFragment<T> extends GuidedStepFragment {

    private T contract;
    protected Activity activity;
    protected boolean resumed;
    protected PreferenceStore settings;
    String tag = ContractGuidedStepFragment.class.getSimpleName();

    public final T getContract() {
        if (this.contract == null) {
            this.contract = (T) this.activity;
        }
        return this.contract;
    }

    /**
     * Valid only after onCreate, since settings is created there.
     */
    public boolean getBooleanPreference(String key) {
        return settings.readBoolean(key);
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

        settings = new PreferenceStore(getActivity());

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

    /**
     * Holds the image views found in its layout, so the fragment can fill them once the view is
     * built.
     */
    public static class GuidanceImageStylist extends GuidanceStylist {
        ImageView iconView;
        ImageView backgroundView;

        public ImageView getBackgroundView() {
            return backgroundView;
        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.guidance_left_content;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Guidance guidance) {
            View view = super.onCreateView(inflater, container, guidance);
            // Both lookups use the views from guidance_left_content. Either view is null if that
            // layout lacks the id, and both stay null until this method runs.
            backgroundView = (ImageView) view.findViewById(R.id.guidance_background);
            iconView = (ImageView) view.findViewById(R.id.guidance_icon);
            return view;
        }
    }

}
