/*
 * Draws podcast episodes as leanback cards: the release date as the title line, the episode title
 * as content and a tinted RSS icon as the main image. onCreateViewHolder builds each card with a
 * setSelected override that recolors it, and sets the shared icon that onBindViewHolder later
 * applies. Fill and font colors come from the constructor.
 */
package com.dalnefen.workout.podcast;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.PodcastCardView;

import java.text.DateFormat;

public class EpisodePresenter extends Presenter {
    private static final String TAG = PodcastPresenter.class.getSimpleName();
    /**
     * Main image size for every bound card, 300 by 200.
     */
    private static int cardWidth = 300;
    private static int cardHeight = 200;

    private final int fillColor;
    private final int fontColor;
    private Drawable rssIcon;

    /**
     * playlistColor becomes the font color, which also tints the icon.
     */
    public EpisodePresenter(int fillColor, int playlistColor) {
        this.fillColor = fillColor;
        this.fontColor = playlistColor;
    }

    /**
     * The card background gets the fill color with alpha factor 1.0 when selected and 0.8
     * otherwise; the info field always gets the plain fill color, and both text views the font
     * color.
     */
    private static void applyColors(int fillColor, int fontColor, PodcastCardView card, boolean selected) {

        card.setBackgroundColor(ThemeHelper.adjustAlpha(fillColor, selected? 1.0f : 0.8f));
        card.getTitleView().setTextColor(fontColor);
        card.getContentView().setTextColor(fontColor);
        card.findViewById(R.id.info_field).setBackgroundColor(fillColor);
    }

    private DateFormat dateFormat  = DateFormat.getDateInstance();

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Episode episode = (Episode) item;
        PodcastCardView card = (PodcastCardView) holder.view;
        // Episodes without a title keep whatever the card showed before. A titled episode with a
        // null release date shows an empty date line.
        if (!TextUtils.isEmpty(episode.getTitle())) {

            card.setTitleText(episode.getReleased() != null ? dateFormat.format(episode.getReleased()) : "");
            card.setContentText(Html.fromHtml(episode.getTitle()));
            card.setMainImageSize(cardWidth, cardHeight);
            card.getMainImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            card.getMainImageView().setImageDrawable(rssIcon);

        }
    }

    @TargetApi(21)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        PodcastCardView cardView = new PodcastCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // Recolors before the base class handles the selection change.
                applyColors(EpisodePresenter.this.fillColor, EpisodePresenter.this.fontColor, this, selected);
                super.setSelected(selected);
            }
        };


        // Rebuilt for every card created; if the drawable lookup returns null, the icon from an
        // earlier card, or none, stays in use.
        Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.ic_tv_rss);
        if (drawable != null){
            rssIcon =  DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(rssIcon, fontColor);
        }

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setCardType(2);
        // Starts unselected, so the card shows the 0.8 alpha factor until it is selected.
        applyColors(fillColor, fontColor, cardView, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        PodcastCardView card = (PodcastCardView) viewHolder.view;
        card.setBadgeImage(null);
        card.setMainImage(null);
    }
}
