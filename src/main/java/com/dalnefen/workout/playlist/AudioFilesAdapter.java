/*
 * RecyclerView adapter that lists AudioFile rows with title, artist, duration and thumbnail. The
 * framework's create and bind callbacks delegate to the public inflate and bind methods. Inflation
 * stores the parent's context, which binding later uses for strings and Glide. Row clicks go to
 * the listener together with the row's option view and the bound position.
 */
package com.dalnefen.workout.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.TintImageView;

import java.io.File;
import java.util.List;

public class AudioFilesAdapter extends RecyclerView.Adapter {

	private List<AudioFile> files;
	private Context context;
	private OnViewClickListener listener;

	public AudioFilesAdapter(List<AudioFile> files, OnViewClickListener listener) {
		this.files = files;
		this.listener = listener;
	}
	public AudioFileViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
		context = parent.getContext();
		View mView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.files_item, parent, false);
		return new AudioFileViewHolder(mView);
	}

	public void bindViewHolder(final AudioFileViewHolder holder, final int position) {

		AudioFile track = files.get(position);
		// An empty title becomes "--"; otherwise HTML is stripped to plain text. If stripping
		// leaves nothing, as "<b></b>" does, the file path is shown instead.
		String displayTitle = TextUtils.isEmpty(track.title)
				? "--"
				: Html.fromHtml(track.title).toString();
		if (TextUtils.isEmpty(displayTitle)) {
			displayTitle = track.path;
		}
		holder.titleView.setText(displayTitle);

		// Artist follows the same rule, with the empty-artist string as the final fallback.
		String displayAuthor = TextUtils.isEmpty(track.artist)
				? "--"
				: Html.fromHtml(track.artist).toString();
		if (TextUtils.isEmpty(displayAuthor)) {
			displayAuthor = context.getString(R.string.empty_artist);
		}
		holder.artistView.setText(displayAuthor);
		// The duration is integer-divided by 1000 before formatting, so 185400 becomes 185 and the
		// remainder is dropped.
		holder.durationView.setText(
				DateUtils.formatDuration(track.duration / 1000L));
		holder.rowView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The listener receives the option view, not the clicked row, together with the
				// position captured at bind time.
				listener.onItemClick(holder.optionView, position);
			}
		});
		DrawableTypeRequest imgResult;
		// Type 0 uses the local thumbnail file, or the unknown-artist drawable when the file is
		// missing. Every other type loads the track's thumbnail reference.
		if (track.getType() == 0) {
			final File imgFile = AudioFileFactory.getThumbnailFile(context,track);
			imgResult = imgFile.exists()
					? Glide.with(context).load(imgFile)
					: Glide.with(context).load(R.drawable.music_unknown_artist);
		} else {
			imgResult =  Glide.with(context).load(track.thumbnail);
		}
		imgResult.crossFade().into(holder.trackIcon.getImageView());
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, final int position) {
		bindViewHolder((AudioFileViewHolder) holderRaw, position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	/**
	 * Looks up each child view once per row; rowView is the whole item view.
	 */
	public static class AudioFileViewHolder extends RecyclerView.ViewHolder {
		public View rowView;
		public TextView titleView;
		public TextView artistView;
		public TextView durationView;
		public TintImageView trackIcon;
		public View optionView;

		public AudioFileViewHolder(View itemView) {
			super(itemView);
			titleView   = (TextView)itemView.findViewById(R.id.file_title);
			artistView  = (TextView)itemView.findViewById(R.id.file_author);
			trackIcon   = (TintImageView)itemView.findViewById(R.id.file_track_icon);
			durationView= (TextView)itemView.findViewById(R.id.file_duration);
			optionView  = itemView.findViewById(R.id.file_option);
			rowView     = itemView;
		}
	}
}
