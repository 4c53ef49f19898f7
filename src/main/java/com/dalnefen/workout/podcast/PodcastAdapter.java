/*
 * Lists podcasts in a RecyclerView with title, artist and an icon loaded by Glide, and can mark
 * one row as selected. Selection mode stays off until setSelectedPosition is called; from then on
 * each bind colors the chosen row with a faded primary color and clears the others, and each click
 * moves the selection and rebinds every row. Clicks go to the listener before the selection moves.
 */
package com.dalnefen.workout.podcast;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;

import java.util.List;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.PodcastViewHolder> {

    private List<Podcast> podcasts;
    private final OnViewClickListener listener;
    private Context context;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    private boolean selectable;
    private int selectedColor = -1;

    public PodcastAdapter(Context context, List<Podcast> podcasts, OnViewClickListener listener) {
        this.context = context;
        // The field starts at -1, so this runs on every construction, giving the theme's primary
        // color with alpha factor 0.3.
        if (selectedColor == -1){
        this.selectedColor = ThemeHelper.adjustAlpha(ThemeHelper.getPrimaryColor(context), 0.3f);

        }
        this.podcasts = podcasts;
        this.listener = listener;
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateHolder(viewGroup, i);

    }

    public PodcastViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        // Replaces the constructor's context; Glide in bindHolder loads with this one.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.podcast_item, viewGroup, false);

        return new PodcastViewHolder(itemView);
    }

    /**
     * Turns selection mode on for good and redraws all rows with the new highlight.
     */
    public void setSelectedPosition(int position){
        selectable = true;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void bindHolder(PodcastAdapter.PodcastViewHolder podcastViewHolder, final int position) {
        Podcast podcast = podcasts.get(position);

        podcastViewHolder.titleView.setText(podcast.getTitle());
        podcastViewHolder.genreView.setText(podcast.getArtist());
        // crossFade animates the icon in once it loads.
        Glide.with(context).load(podcast.getIcon()).crossFade().into(podcastViewHolder.iconView);

        podcastViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
                if (selectable) {
                    // The new selection is the layout position of the holder stored in the clicked
                    // view's tag.
                    selectedPosition = ((PodcastViewHolder)view.getTag()).getLayoutPosition();
                    notifyDataSetChanged();
                }
            }
        });

        if (selectable) {
            if (selectedPosition == position) {
                podcastViewHolder.itemView.setBackgroundColor(selectedColor);
            } else {
                podcastViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Stores the holder on the row so a click can find its position.
            podcastViewHolder.itemView.setTag(podcastViewHolder);
        }

    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public void onBindViewHolder(PodcastViewHolder holder, int i) {
        bindHolder(holder, i);
    }

    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView genreView;
        public View rowView;
        public ImageView iconView;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.podcast_name);
            genreView = (TextView)itemView.findViewById(R.id.podcast_genre);
            iconView = (ImageView)itemView.findViewById(R.id.podcast_icon);
            // Clicks are taken by the podcast_row view inside the item.
            rowView = itemView.findViewById(R.id.podcast_row);
        }
    }

}
