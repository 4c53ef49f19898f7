/*
 * Lists audio files in a RecyclerView, one row per FolderFile with title, artist, duration and
 * thumbnail, and highlights the single row last clicked. createFileHolder captures the parent's
 * Context and computes the highlight colour once. bindFileHolder uses that Context, so a holder
 * must be created before any bind, which RecyclerView ensures. A click records the row's position,
 * reports it to the OnFileClickListener and rebinds every row, so only the new selection stays
 * highlighted.
 */
package com.dalnefen.workout.files;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.FolderFile;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.TintImageView;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter {

    /**
     * Position of the highlighted row; NO_POSITION means no row is highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * -1 marks the colour as not yet computed.
     */
    private int highlightColor = -1;
    private List<FolderFile> files;
    private OnFileClickListener listener;
    private Context context;

    public FileAdapter(List<FolderFile> files, OnFileClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    public interface OnFileClickListener {
        void onFileClick(View view, int position);
    }

    public FileViewHolder createFileHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The theme's primary colour at 20% alpha, computed only when the first holder is created.
        if (highlightColor == -1)
            highlightColor = ThemeHelper.adjustAlpha(ThemeHelper.getPrimaryColor(context), .2f);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_file, parent, false);
        return new FileViewHolder(view);
    }

    public void bindFileHolder(final FileViewHolder holder, final int position) {
        FolderFile folderFile = files.get(position);
        AudioFile audioFile = folderFile.audio;
        String title = audioFile.title;
        // Missing metadata falls back: an empty title shows the file path, and an empty artist
        // shows the placeholder string.
        title = TextUtils.isEmpty(title) ? audioFile.path : title;
        String artist = audioFile.artist;
        artist = TextUtils.isEmpty(artist) ? context.getString(R.string.empty_artist) : artist;
        holder.titleText.setText(title);
        holder.artistText.setText(artist);
        // Duration is held in milliseconds and formatted from whole seconds; for example, 185500
        // ms becomes 185.
        holder.durationText.setText(DateUtils.formatDuration(audioFile.duration / 1000L));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder from the view tag set at the end of binding to get the row's
                // current layout position. The listener receives the option button rather than the
                // clicked row, together with the position captured at bind time.
                selectedPosition = ((FileViewHolder) view.getTag()).getLayoutPosition();
                listener.onFileClick(holder.optionButton, position);
                // Rebinding all rows removes the highlight from the previously selected row.
                notifyDataSetChanged();
            }
        });

        // Uses the cached thumbnail when the file exists on disk and the bundled unknown-artist
        // drawable otherwise; either way Glide cross-fades it into the track image.
        File file = AudioFileFactory.getThumbnailFile(context, audioFile);
        (file.exists() ? Glide.with(context).load(file) : Glide.with(context).load(Integer.valueOf(R.drawable.music_unknown_artist))).crossFade()
                .into(holder.trackImage.getImageView());

        // Set on every bind because rows are recycled; without the TRANSPARENT branch a reused
        // view would keep an old highlight.
        holder.itemView.setBackgroundColor(selectedPosition == position ? highlightColor : Color.TRANSPARENT);
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileHolder(parent, viewType);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;
        public View optionButton;
        public TintImageView trackImage;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            titleText = (TextView) itemView.findViewById(R.id.file_title);
            artistText = (TextView) itemView.findViewById(R.id.file_author);
            trackImage = (TintImageView) itemView.findViewById(R.id.file_track_number);
            durationText = (TextView) itemView.findViewById(R.id.file_duration);
            optionButton = itemView.findViewById(R.id.file_option);
            rowView = itemView;
        }
    }
}
