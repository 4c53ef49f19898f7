/*
 * Base RecyclerView adapter that holds a caller-supplied list and reports its size as the item
 * count. When a click listener is set, it wires each bound row's root view to report that row's
 * position. The constructor also resolves the theme's selectable-item background into
 * backgroundResId for subclasses to use. Click wiring happens only when a subclass's
 * onBindViewHolder reaches this one.
 */
package com.dalnefen.workout.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.dalnefen.workout.play.R;

public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	
	public Context context;
	public OnItemClickListener itemClickListener;
	protected int backgroundResId;
	private final TypedValue selectableBackground = new TypedValue();
	public final LayoutInflater inflater;

	public List<T> items = new ArrayList<>();

	public SelectableAdapter(Context context, List<T> items) {
		// Resolving with resolveRefs set to true puts the drawable resource behind the attribute
		// into resourceId.
		context.getTheme().resolveAttribute(R.attr.selectableItemBackground,
				selectableBackground, true);
		backgroundResId = selectableBackground.resourceId;
		this.context = context;
		// The caller's list replaces the empty default and is held by reference, so getItemCount
		// follows later changes to that list.
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(VH holder, final int position) {
		// The listener is read at bind time, so setting it after rows are bound affects only rows
		// bound later. The click reports the position captured when the row was bound.
		if(itemClickListener != null) {
			if (holder.itemView != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { itemClickListener.onItemClick(position); }
			});
		}
	}

	@Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}
	@Override public void onViewRecycled(VH holder) { super.onViewRecycled(holder); }
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
