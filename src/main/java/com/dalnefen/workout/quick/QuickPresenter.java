/*
 * Presents calendar days as cards in a leanback row. onCreateViewHolder builds a focusable
 * QuickCardView with a background color picked from the stored "female" preference, and it saves
 * the parent's context. onBindViewHolder then uses that saved context to format a CalendarDay into
 * the card's quick text, and sizes the card image from the browse item width. At least one holder
 * must therefore be created before any bind.
 */
package com.dalnefen.workout.quick;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DayTextFormatter;
import com.dalnefen.workout.widget.QuickCardView;

public class QuickPresenter extends Presenter {
  /**
   * Set in onCreateViewHolder and read in onBindViewHolder; it stays null until the first holder
   * is created.
   */
  private Context context;

  @Override public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    CardViewHolder holder = (CardViewHolder) viewHolder;
    int cardWidth = (int) viewHolder.view.getResources().getDimension(R.dimen.browse_item_width);
    // Items of any other type keep whatever quick text the card already showed, while the content
    // text and image size are still reset below.
    if (item instanceof CalendarDay) {
      CalendarDay day = (CalendarDay) item;
      holder.card.setQuickText(DayTextFormatter.format(context, day.day));
    }

    holder.card.setContentText("");
    // Image height is two thirds of the width, rounded; for example, a 300 px width gives
    // round(201.0) = 201 px.
    holder.card.setImageSize(cardWidth, (int) Math.round(cardWidth * 0.67));
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent) {
    this.context = parent.getContext();
    PreferenceStore prefs = new PreferenceStore(parent.getContext());
    boolean female = prefs.readBoolean("female");

    QuickCardView card = new QuickCardView(parent.getContext());
    card.setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
    card.setFocusable(true);
    card.setFocusableInTouchMode(true);
    card.setBackgroundResource(female ? R.color.palette_female3 : R.color.palette_male3);
    return new CardViewHolder(card);
  }

  @Override public void onUnbindViewHolder(ViewHolder viewHolder) {

  }

  private static class CardViewHolder extends ViewHolder {
    QuickCardView card;

    CardViewHolder(View view) {
      super(view);
      card = (QuickCardView) view;
    }
  }
}
