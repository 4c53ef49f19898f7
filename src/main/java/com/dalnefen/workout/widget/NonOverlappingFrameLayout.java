/*
 * FrameLayout that reports no overlapping rendering, so Android can apply view alpha directly
 * instead of drawing through an offscreen layer.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class NonOverlappingFrameLayout extends FrameLayout {

	public NonOverlappingFrameLayout(Context context, AttributeSet attrs) { super(context, attrs, 0); }

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

}
