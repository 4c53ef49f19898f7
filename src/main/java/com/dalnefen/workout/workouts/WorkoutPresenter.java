/*
 * Presents Workout items as QuickCardView cards in a leanback row, with a background color chosen
 * by the stored "female" preference. onCreateViewHolder builds and styles one card per view
 * holder. onBindViewHolder sets the card's text from the workout name and sizes its image from the
 * browse item width dimension.
 */
package com.dalnefen.workout.workouts;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;

public class WorkoutPresenter extends Presenter {
    private Context context;

    private static class CardHolder extends ViewHolder {
        QuickCardView card;

        CardHolder(View view) {
            super(view);
            card = (QuickCardView) view;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        CardHolder cardHolder = (CardHolder) viewHolder;
        // The height is 0.67 of this width, rounded; a 300-pixel width gives a 201-pixel height.
        int cardWidth = (int) viewHolder.view.getResources().getDimension(R.dimen.browse_item_width);
        // Items that are not Workout keep whatever text the card last had, but they are still
        // resized.
        if (item instanceof Workout) {
            Workout rawItem = (Workout) item;
            cardHolder.card.setQuickText(rawItem.name);
        }
        cardHolder.card.setImageSize(cardWidth, (int)Math.round(cardWidth * 0.67));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        context = parent.getContext();
        // The preference is read for each card created, so existing cards keep their color until
        // they are recreated.
        boolean female = new PreferenceStore(parent.getContext()).readBoolean("female");
        QuickCardView card = new QuickCardView(parent.getContext());
        card.setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        // A TextView treats this size of 14 as sp units.
        card.getQuickTextView().setTextSize(14);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // Focusable in both key and touch mode so the card can take focus from a remote.
        card.setBackgroundResource(female ? R.color.palette_female3 : R.color.palette_male3);
        return new CardHolder(card);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
