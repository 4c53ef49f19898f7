/*
 * Fills the Leanback details description for a Playlist: the name, with HTML rendered, becomes the
 * title, and a pluralised song count the subtitle; any item that is not a Playlist fails the cast.
 */
package com.dalnefen.workout.playlist;

import android.content.Context;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.text.Html;

import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.play.R;

public class PlaylistDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

	@Override protected void onBindDescription(final ViewHolder vh, final Object item) {
		Playlist playlist = (Playlist) item;
		Context context = vh.view.getContext();
		vh.getTitle().setText(Html.fromHtml(playlist.name));
		vh.getSubtitle().setText(context.getResources()
				.getQuantityString(R.plurals.playlist_songs, playlist.songs, playlist.songs)
		);
	}
}
