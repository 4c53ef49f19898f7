/*
 * Leanback presenter that draws Playlist items as QuickCardViews showing the name, creation date
 * and a pluralised song count. The palette comes from the stored "female" preference, read on the
 * first view creation. Each card recolours itself whenever its selection state changes.
 */
package com.dalnefen.workout.playlist;

import android.content.Context;
import android.content.res.Resources;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;

import java.text.DateFormat;

public class PlaylistCardPresenter extends Presenter {
    private Resources resources;
    private int primaryColor, secondaryColor;
    private Context context;
    private boolean female;
    /**
     * Formats each playlist's created value in the default date style of the default locale.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * Applies the primary colour to the info area and the secondary colour to the body, at full
     * alpha when selected and 0.8 when not.
     */
    private static void applyCardColors(int secondaryColor, int primaryColor, QuickCardView cardView, boolean selected) {
        int lightIv = ThemeHelper.adjustAlpha(secondaryColor, selected ? 1.0f : 0.8f);
        int darkIv = ThemeHelper.adjustAlpha(primaryColor, selected ? 1.0f : 0.8f);

        cardView.setInfoAreaBackgroundColor(darkIv);
        cardView.setBackgroundColor(lightIv);
        cardView.findViewById(R.id.info_field).setBackgroundColor(darkIv);
    }
    @Override public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        context = parent.getContext();
        // The preference and colours are read only on the first call, so later preference changes
        // do not affect this presenter instance.
        if (resources == null) {
            resources = context.getResources();
            female = new PreferenceStore(parent.getContext()).readBoolean("female");
            primaryColor = resources.getColor(female ? R.color.palette_female4 : R.color.palette_male4);
            secondaryColor = resources.getColor(female ? R.color.palette_female2 : R.color.palette_male2);
        }
        QuickCardView cardView = new QuickCardView(parent.getContext()) {
            // Recolours the card before passing the change to super, so focus moves switch the
            // card between 0.8 and full alpha.
            @Override public void setSelected(boolean selected) {
                applyCardColors(secondaryColor, primaryColor, this, selected);
                super.setSelected(selected);
            }
        };
        cardView.setCardType(3);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        applyCardColors(secondaryColor, primaryColor, cardView, false);
        return new PlaylistCardViewHolder(cardView);
    }

    @Override public void onBindViewHolder(final ViewHolder holderRaw, final Object item) {
        // Every item gets an image sized from the dimension resource, with height 0.4 of width
        // rounded, e.g. 250 px gives 100 px.
        PlaylistCardViewHolder holder = (PlaylistCardViewHolder) holderRaw;
        //set the layout size for each cell
        int textOnlyBoxSize = (int) holderRaw.view.getResources().getDimension(R.dimen.playlist_presenter_text_only_box);

        //Process object
        if (item instanceof Playlist) {
            // Texts are set only for Playlist items; other item types leave them unchanged.
            Playlist info = (Playlist) item;
            holder.cardView.setQuickText(info.name);
            holder.cardView.setContentText(dateFormat.format(info.created));
            // The song count picks the plural form and also fills the number, e.g. 1 gives the
            // singular form and 5 the plural.
            holder.cardView.setTitleText(context.getResources()
                    .getQuantityString(R.plurals.playlist_songs, info.songs, info.songs));
        }
        //Set imageview's layout Size. Height is a proportion of the width
        holder.cardView.setImageSize(textOnlyBoxSize, Math.round(textOnlyBoxSize * .4f));
    }

    @Override public void onUnbindViewHolder(final ViewHolder holder) {
    }

    /**
     * Keeps a typed reference to the card view so binding needs no cast.
     */
    private static class PlaylistCardViewHolder extends ViewHolder {

        QuickCardView cardView;

        PlaylistCardViewHolder(final View view) {
            super(view);
            cardView = (QuickCardView) view;
        }
    }
}
