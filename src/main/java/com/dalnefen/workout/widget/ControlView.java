/*
 * Compound view that inflates a title, a seek bar and a percentage label into itself. It keeps the
 * label in step with the bar and forwards each progress change to an optional listener. The title
 * text and colour come from XML attributes that init reads once.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnefen.workout.AppAttrs;
import com.dalnefen.workout.play.R;

public class ControlView extends RelativeLayout {

	private SeekBar seekBar;
	private TextView titleView, valueView;
	private OnSeekListener seekListener;

	/**
	 * Every progress change, whether from the user or from code, rewrites the label as the
	 * progress followed by a percent sign, so 42 becomes "42%". The listener is then called with
	 * the fromUser flag passed through unchanged.
	 */
	final SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			valueView.setText(progress+"%");
			if(seekListener!=null) seekListener.onSeek(progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// This refreshes the label as soon as a drag starts, before any progress change
			// arrives.
			valueView.setText(seekBar.getProgress()+"%");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { }
	};

	public ControlView(Context context, AttributeSet attrs) { super(context, attrs);
		init(context, attrs, 0);
	}

	void init(Context context, AttributeSet attrs, int defStyle) {
		// Inflation must come first, because the findViewById calls below look up the children it
		// adds.
		View.inflate(context, R.layout.widget_control, this);

		TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.ControlView, defStyle, 0);
		// Index 1 of the styleable array is read as the title and index 0 as the title colour.
		String title = a.getString(1);
		int color = a.getColor(0, 0);
		a.recycle();

		seekBar = (SeekBar)findViewById(R.id.control_seek);
		titleView = (TextView)findViewById(R.id.control_title);
		valueView = (TextView)findViewById(R.id.control_value);

		if(!TextUtils.isEmpty(title)) titleView.setText(title);
		// A colour of 0 counts as unset, so the layout's colour is kept and fully transparent
		// black cannot be chosen through the attribute.
		if(color!=0) titleView.setTextColor(color);

		seekBar.setOnSeekBarChangeListener(seekChangeListener);
	}

	/**
	 * This is the same number the label shows, without the percent sign.
	 */
	public int getValue() {
		return seekBar.getProgress();
	}

	public void setOnSeekListener(OnSeekListener listener) {
		this.seekListener = listener;
	}

	public void setTitle(String text){
		titleView.setText(text);
	}

	public interface OnSeekListener{
		void onSeek(int value, boolean fromUser);
	}

}
