/*
 * Fragment that shows a frame-animation drawable in a plain ImageView as a loading spinner. The
 * animation starts on resume and stops on pause. The drawable resource comes from the
 * "spinner_drawable" argument that newInstance stores, and falls back to a default. Inside a
 * FrameLayout parent the image is fixed at 100 by 100 and centred.
 */
package com.dalnefen.workout.ui.base;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnefen.workout.play.R;

public class SpinnerFragment extends Fragment {
	
	String tag = SpinnerFragment.class.getSimpleName();
	
	static private int spinnerWidth = 100, spinnerHeight=100;
	private AnimationDrawable animation;
	private int drawableRes = R.anim.rss_progress;

	/**
	 * Storing the resource in the arguments bundle lets it survive fragment re-creation, because
	 * onCreateView reads it back from there.
	 */
	public static SpinnerFragment newInstance( int animation ) {
		Bundle args = new Bundle();
		args.putInt("spinner_drawable", animation);

		SpinnerFragment fragment = new SpinnerFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ImageView view = new ImageView(container.getContext());
		Bundle args = getArguments();
		// Arguments are read on every creation; without them the field's current value is
		// used.
		if (args != null) {
			drawableRes = args.getInt("spinner_drawable", drawableRes);
		}
		// The cast requires the resource to be an AnimationDrawable; any other drawable type
		// throws ClassCastException here.
		animation = (AnimationDrawable) container.getContext().getResources().getDrawable(drawableRes);
		view.setImageDrawable(animation);

		// The sizes are raw pixels, not dp. They are applied only when the parent is a
		// FrameLayout; otherwise no layout params are set here.
		if (container instanceof FrameLayout) {
			FrameLayout.LayoutParams lpv = new FrameLayout.LayoutParams(spinnerWidth, spinnerHeight, Gravity.CENTER);
			view.setLayoutParams(lpv);
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(tag, "hiding spinner");
		// This relies on onCreateView having already assigned animation before the fragment
		// pauses.
		animation.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "showing spinner");
		animation.start();
	}


}
