/*
 * RecyclerView that installs its own LinearLayoutManager and reports when scrolling settles at the
 * start or end of the list. onScrolled records the position flags, and onScrollStateChanged
 * reports them once the scroll state turns idle.
 */
package com.dalnefen.workout.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearRecyclerView extends RecyclerView {
	
	private LinearLayoutManager layoutManager;
	private OnScrollPositionListener scrollPositionListener;
	private int firstVisiblePosition, visibleCount, totalItems;
	private boolean atEnd, atStart;

	public LinearRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

	private void init() {
		layoutManager = new LinearLayoutManager(getContext());
		setLayoutManager(layoutManager);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(newState==SCROLL_STATE_IDLE 
						&& scrollPositionListener!=null) {
					// Both callbacks can fire on the same idle event when the first item is
					// visible and the end condition also holds.
					if(atEnd) scrollPositionListener.onReachEnd();
					if(atStart) scrollPositionListener.onReachStart();
					}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Without a listener the flags are not updated, so a listener set later sees the
				// earlier values until the next scroll.
				if(scrollPositionListener==null) return;
				visibleCount = recyclerView.getChildCount();
				totalItems = layoutManager.getItemCount();
				firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				// For example, with the first visible item at 7, 3 children and 11 items, 7+3=10
				// is at least 10, so atEnd becomes true.
				atEnd = firstVisiblePosition + visibleCount >= totalItems -1;
				atStart = firstVisiblePosition == 0;
			}	
		});
	}
	
	public void setOnScrollPositionListener(OnScrollPositionListener listener){
		this.scrollPositionListener = listener;
	}
	
	
	public interface OnScrollPositionListener{
		void onReachStart();
		void onReachEnd();
	}

}
