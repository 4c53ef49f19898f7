/*
 * Renders Leanback cards for exercises, with the exercise name as the title and its focus area as
 * the content text. An exercise's fid is resolved to a Focus through a local SparseArray and then
 * the CalendarCache list that ExerciseLoader fills. As in ExerciseAdapter, an exercise counts as
 * available when its video file exists on disk, and the female preference picks the thumbnail,
 * video and lock drawable. onCreateViewHolder stores the context and preference that
 * onBindViewHolder needs.
 */
package com.dalnefen.workout.exercise;

import android.content.Context;
import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;
import com.quadatia.calendar.CalendarCache;

import java.io.File;

public class FocusPresenter extends Presenter {
  static class FocusViewHolder extends Presenter.ViewHolder {
    private QuickCardView card;

    public FocusViewHolder(View view) {
      super(view);

      card = (QuickCardView) view;
    }
  }

  private final String TAG = FocusPresenter.class.getSimpleName();

  private Context context;
  private QuickCardView card;
  private static int CARD_WIDTH = 267;
  private static int CARD_HEIGHT = 150;
  private boolean female;
  private int lockResId;
  private SparseArray<Focus> focusCache = new SparseArray<>();


  public FocusPresenter() {
  }

  /**
   * Checks the local SparseArray first and falls back to looking the fid up in the CalendarCache
   * singleton.
   */
  private Focus findFocus(int fid) {
    Focus focus = focusCache.get(fid);

    if (focus == null) {
      focus = CalendarCache.getInstance().findFocus(fid);
    }

    return focus;
  }


  @Override
  public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {

    final Exercise exercise = (Exercise) item;
    FocusViewHolder holder = (FocusViewHolder) viewHolder;

    holder.card.setTitleText(exercise.name);

    // The content text comes from this focus's area.
    final Focus focus = findFocus(exercise.fid);
    holder.card.setContentText(focus.area);

    holder.card.setImageSize(CARD_WIDTH, CARD_HEIGHT);

    File thumb = AppDataFiles.getThumbFile(context, (female) ? exercise.thumb2 : exercise.thumb1, true);

    holder.card.getMainImageView().setVisibility(View.VISIBLE);
    Glide.with(context).load(thumb)
        .placeholder(R.drawable.icn_empty)
        .crossFade().into(holder.card.getMainImageView());

    holder.card.getLockView().setImageResource(lockResId);

    long videoId = (female) ? exercise.video2 : exercise.video1;
    // Availability is checked against the file system on every bind, so it reflects downloads made
    // since the last bind.
    boolean available = AppDataFiles.getVideoFile(context, videoId, true).exists();

    holder.card.getLockView().setVisibility((available) ? View.GONE : View.VISIBLE);
    // The lock badge and the dimming overlay use the same condition, so they always appear
    // together.
    holder.card.getOverlayView().setVisibility((!available) ? View.VISIBLE : View.GONE);
  }


  @Override
  public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
    context = parent.getContext();

    female = new PreferenceStore(parent.getContext()).readBoolean("female");
    lockResId = (female) ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;

    card = new QuickCardView(context);
    card.setFocusable(true);
    card.setFocusableInTouchMode(true);
    // White background and preference-colored info area are set once when the card is created, not
    // on each bind.
    card.setBackgroundColor(Color.WHITE);
    card.setInfoAreaBackgroundColor(context.getResources().getColor(
        (female) ? R.color.palette_female3 : R.color.palette_male3));

    return new FocusViewHolder(card);
  }

  @Override

  public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

  }
}
