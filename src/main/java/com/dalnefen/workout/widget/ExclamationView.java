/*
 * Custom view that draws an exclamation mark as two filled rectangles in one colour. The padded
 * content size is split into a 7 by 7 grid. The bar covers column 3 across rows 1 to 4, and the
 * dot covers column 3 across rows 5 to 6. The colour comes from an XML attribute and defaults to
 * black.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalnefen.workout.AppAttrs;

public class ExclamationView extends View {
	
	private int color = Color.BLACK;
	private Rect barRect = new Rect();
	private Rect dotRect = new Rect();
	private Paint paint = new Paint();

	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	private int contentWidth;
	private int contentHeight;

	private int cellWidth;
	private int cellHeight;

	public ExclamationView(Context context, AttributeSet attrs) { super(context, attrs);
		readAttributes(attrs, 0);
	}

	private void layoutRects() {

		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		contentWidth = getWidth() - paddingLeft - paddingRight;
		contentHeight = getHeight() - paddingTop - paddingBottom;

		// Cells are rounded. For example, a 100-pixel content width gives 100/7 ≈ 14.29, which
		// rounds to 14, so the bar spans x from 42 to 56. The rectangles are measured from the
		// view's origin, so padding only shrinks the grid and does not offset it.
		cellWidth = Math.round(contentWidth / 7f);
		cellHeight = Math.round(contentHeight / 7f);

		barRect.set(cellWidth*3, cellHeight, cellWidth*4, cellHeight*4);
		dotRect.set(cellWidth*3, cellHeight*5, cellWidth*4, cellHeight*6);
				
	}


	private void readAttributes(AttributeSet attrs, int style) {

		TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.ExclamationView, style, 0);
		color = a.getColor(0, color);
		a.recycle();

		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layout is computed on the first draw that has a nonzero content width and is not redone
		// after that, so a later size change keeps the old rectangles.
		if(contentWidth==0) layoutRects();
		canvas.drawRect(barRect, paint);
		canvas.drawRect(dotRect, paint);
	}
}
