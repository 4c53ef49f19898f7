/*
 * Draws podcasts as leanback image cards with the title, artist and an icon loaded by Glide. Each
 * new card rereads the "female" preference into a static flag, which picks the palette color that
 * applyColors gives the card.
 */
package com.dalnefen.workout.podcast;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;

public class PodcastPresenter extends Presenter {
    private static final String TAG = "e";
    private static int cardWidth = 313;
    private static int cardHeight = 313;
    /**
     * Static, so the value read by the latest onCreateViewHolder applies to every card recolored
     * afterwards, across all instances.
     */
    private static boolean isFemale;

    private static void applyColors(ImageCardView card, boolean selected) {

        // Palette color female3 or male3 by the flag, with alpha factor 0.4, for both the card and
        // its info field.
        int i = ThemeHelper.adjustAlpha(card.getResources().getColor(isFemale ? R.color.palette_female3 : R.color.palette_male3), 0.4f);
        card.setBackgroundColor(i);
        card.findViewById(R.id.info_field).setBackgroundColor(i);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Podcast podcast = (Podcast) item;
        ImageCardView card = (ImageCardView) holder.view;

        card.setTitleText(podcast.getTitle());
        card.setContentText(podcast.getArtist());
        // Podcasts without an icon URL show no image.
        if (!TextUtils.isEmpty(podcast.getIcon())) {

            // Main image is 313 by 313; a failed load shows the RSS icon.
            card.setMainImageDimensions(cardWidth, cardHeight);
            Glide.with(holder.view.getContext()).load(podcast.getIcon()).fitCenter().error(R.drawable.ic_action_rss).into(card.getMainImageView());

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        final PreferenceStore store = new PreferenceStore(parent.getContext());
        isFemale = store.readBoolean("female");

        final ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                applyColors(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setCardType(2);
        // Colors the card before it is first shown.
        applyColors(cardView, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setBadgeImage(null);
        card.setMainImage(null);
    }
}
