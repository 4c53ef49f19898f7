/*
 * Frame layout that inflates a circular icon view and shows an XML-supplied drawable tinted with
 * the theme's primary colour. The colour and drawable are captured once in init. applyTint then
 * sets the tint on the drawable and puts the drawable into the icon view.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnefen.theme.view.CircleImageView;
import com.dalnefen.workout.AppAttrs;

import com.dalnefen.workout.play.R;

public class TintImageView extends FrameLayout{

	private int tintColor;
	private CircleImageView iconView;
	private Drawable drawable;

	public TintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	private int getThemeColor(Context context){

		TypedValue typedValue = new TypedValue();
		TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorPrimary });
		// 0 is returned when the attribute does not resolve to a colour.
		int color = a.getColor(0, 0);
		a.recycle();

		return color;
	}

	private void init(AttributeSet attrs, int defStyle ) {
		
		View result = View.inflate(getContext(), com.dalnefen.workout.play.R.layout.widget_tint_imageview, this );

		TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.TintImageView, defStyle, 0);

		tintColor = getThemeColor(getContext());
		// Index 0 of the styleable array is the source drawable.
		drawable = a.getDrawable(0);
		iconView = (CircleImageView)result.findViewById( com.dalnefen.workout.play.R.id.tint_icon );

		// This must run after iconView is looked up, because applyTint writes the drawable into
		// it.
		applyTint();

		a.recycle();
		
	}
	
	public void applyTint(){

		// Without a drawable, the icon keeps whatever image the inflated layout gave it.
		if(drawable!=null){
			DrawableCompat.setTint(drawable, tintColor);
			iconView.setImageDrawable(drawable);
		}

	}
	public ImageView getImageView(){
		return iconView;
	}
}
