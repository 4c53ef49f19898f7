/*
 * RecyclerView adapter listing playlists by name and pluralised song count, which can optionally
 * highlight one selected row. Selection mode and selected position live in the adapter; both
 * setters call notifyDataSetChanged, so every visible row rebinds and redraws its highlight. A
 * click always goes to the listener first, and then, in selectable mode, moves the selection.
 */
package com.dalnefen.workout.playlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;

import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter {
	private final OnViewClickListener listener;
	private boolean selectable;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * -1 means the colour has not been computed yet; the first inflate sets it to the theme's
	 * primary colour at 0.3 alpha.
	 */
	private int selectedColor = -1;

	private List<Playlist> playlists;
	private Context context;

	public PlaylistsAdapter(Context context, List<Playlist> playlists, OnViewClickListener listener) {
		this.context = context;
		this.playlists = playlists;
		this.listener = listener;
	}

	public PlaylistViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
		// Replaces the constructor's context with the parent's, and binding uses it for plural
		// strings.
		context = parent.getContext();
		if(selectedColor == -1){
			selectedColor = ThemeHelper.adjustAlpha(ThemeHelper.getPrimaryColor(context), .3f);
		}
		View mView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.playlist_item, parent, false);
		return new PlaylistViewHolder(mView);
	}

	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	public void bindViewHolder(final PlaylistViewHolder holder, final int position) {
		Playlist playlist = playlists.get(position);
		holder.nameView.setText(playlist.name);
		holder.songsView.setText(context.getResources()
				.getQuantityString(
						R.plurals.playlist_songs, playlist.songs, playlist.songs
				)
		);

		holder.rowView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				listener.onItemClick(v, position);
				// In selectable mode the click reads the holder stored as the clicked view's tag,
				// uses its current layout position as the selection, and rebinds every row.
				if(selectable){
					PlaylistViewHolder holder = (PlaylistViewHolder) v.getTag();
					selectedPosition = holder.getLayoutPosition();
					notifyDataSetChanged();
				}
			}
		});
		// Backgrounds change only in selectable mode, where the matching row gets the highlight
		// and all others turn transparent. The holder is stored as the item view's tag there.
		if (selectable) {
			if(selectedPosition == position) {
				holder.itemView.setBackgroundColor(selectedColor);
			} else {
				holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.itemView.setTag(holder);
		}
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return playlists.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, final int position) {
		bindViewHolder((PlaylistViewHolder) holderRaw, position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	/**
	 * rowView is found by id inside the item, so it is a child of itemView.
	 */
	public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView songsView;
		public View rowView;

		public PlaylistViewHolder(View itemView) {
			super(itemView);
			nameView    = (TextView) itemView.findViewById(R.id.playlists_name);
			songsView   = (TextView) itemView.findViewById(R.id.playlists_songs);
			rowView = itemView.findViewById(R.id.playlists_row);
		}

	}
}
