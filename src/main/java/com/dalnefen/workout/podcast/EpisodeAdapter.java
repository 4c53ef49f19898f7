/*
 * Lists podcast episodes in a RecyclerView, each row showing the title rendered from HTML, the
 * formatted release date and a tinted RSS icon. The framework hooks delegate to the public
 * inflateHolder and bindHolder, and a row click passes the bound position to the listener.
 */
package com.dalnefen.workout.podcast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;

import java.text.DateFormat;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    private List<Episode> episodes;
    private final OnViewClickListener listener;
    /**
     * Date-only format in the default locale.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private Context context;
    private int tintColor;
    private Drawable rssIcon;

    public EpisodeAdapter(List<Episode> episodes, OnViewClickListener listener, int color) {
        this.episodes = episodes;
        this.listener = listener;
        // Tint for the RSS icon, applied each time a holder is created.
        this.tintColor = color;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateHolder(viewGroup, i);

    }

    /**
     * Also takes the context from the parent and rebuilds the tinted icon, so bindHolder applies
     * whichever icon was built most recently.
     */
    public EpisodeViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.podcast_pod_item, viewGroup, false);

        rssIcon =  DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.ic_action_rss));
        DrawableCompat.setTint(rssIcon, tintColor);

        return new EpisodeViewHolder(itemView);
    }

    public void bindHolder(EpisodeAdapter.EpisodeViewHolder episodeViewHolder, final int position) {
        Episode episode = episodes.get(position);

        String title = episode.getTitle();
        // Null or empty titles show "--", the same placeholder as a missing date.
        if (TextUtils.isEmpty(title)) {
            title = "--";
        }

        // Titles may hold HTML markup, which is rendered rather than shown raw.
        episodeViewHolder.titleView.setText(Html.fromHtml(title));
        if (episode.getReleased() != null) {
            episodeViewHolder.dateView.setText(dateFormat.format(episode.getReleased()));
        } else {
            episodeViewHolder.dateView.setText("--");
        }

        // The listener gets the position this row was bound at.
        episodeViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });

        episodeViewHolder.iconView.setImageDrawable(rssIcon);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int i) {
        bindHolder(holder, i);
    }

    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public View rootView;
        public ImageView iconView;

        /**
         * Looks up the child views once per inflated row; rootView is the row itself, which takes
         * the clicks.
         */
        public EpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.poditem_title);
            dateView = (TextView) itemView.findViewById(R.id.poditem_date);
            iconView = (ImageView) itemView.findViewById(R.id.poditem_icon);
            rootView = itemView;
        }
    }

}
