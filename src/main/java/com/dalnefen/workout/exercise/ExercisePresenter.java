/*
 * Renders Leanback cards for a workout being built. An AddItem becomes a tinted "add exercise"
 * card; any other item is read as ExerciseInfo and shown with sets by reps, the exercise name, a
 * thumbnail and a lock overlay. onCreateViewHolder reads the "female" preference, the two palette
 * colors and the lock drawable into fields, which onBindViewHolder then uses, so binding depends
 * on creation having run. Availability comes from the exercise's available flag rather than a file
 * check.
 */
package com.dalnefen.workout.exercise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;

import java.io.File;

public class ExercisePresenter extends Presenter {

  /**
   * Stands in for the add-exercise card in a row and records the position it was created for.
   */
  public static final class AddItem {
    private final int position;

    public AddItem(int position) {
      this.position = position;
    }

    public int getPosition() {
      return this.position;
    }
  }

  private final String TAG = ExercisePresenter.class.getSimpleName();

  static class CardViewHolder extends Presenter.ViewHolder {
    private QuickCardView card;

    public CardViewHolder(View view) {
      super(view);

      card = (QuickCardView) view;
    }
  }


  private Context context;
  private QuickCardView card;
  private static int CARD_WIDTH = 267;
  private static int CARD_HEIGHT = 150;
  private boolean female;
  private int lockResId;
  private int femaleColor;
  private int maleColor;

  @Override
  public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {

    CardViewHolder holder = (CardViewHolder) viewHolder;

    ImageView view = holder.card.getMainImageView();
    view.setVisibility(View.VISIBLE);

    // Any item other than AddItem is cast to ExerciseInfo.
    if (item instanceof AddItem) {

      // image-only card for the "add exercise" entry
      holder.card.setCardType(2);

      // mutate() gives this drawable its own state, so the color filter does not tint other uses
      // of the same resource.
      Drawable drawable = context.getResources().getDrawable(R.drawable.ic_tv_create);
      if (drawable != null) {
        drawable = drawable.mutate();
        // MULTIPLY blends the icon with the palette color matching the preference.
        drawable.setColorFilter((female) ? femaleColor :
            maleColor, PorterDuff.Mode.MULTIPLY);
      }

      holder.card.setBackgroundColor(Color.WHITE);
      holder.card.getMainImageView().setImageDrawable(drawable);
      holder.card.setTitleText(context.getString(R.string.workouts_create_add_exercise));
      holder.card.setContentText(context.getString(R.string.workouts_create_at_least_2));
    } else {

      ExerciseInfo info = (ExerciseInfo) item;
      holder.card.setCardType(3);
      holder.card.setContentText(info.exercise.name);
      // Shows the planned sets and reps, for example 3 sets of 12 as "3 X 12".
      holder.card.setTitleText(info.item.sets + " X " + info.item.reps);
      File thumb = AppDataFiles.getThumbFile(context, (female) ? info.exercise.thumb2 : info.exercise.thumb1,
          true);
      Glide.with(context).load(thumb)
          .placeholder(R.drawable.icn_empty)
          .crossFade().into(holder.card.getMainImageView());

      holder.card.getLockView().setImageResource(lockResId);
      // The lock badge and the overlay are shown or hidden together.
      holder.card.getLockView().setVisibility((info.exercise.available) ? View.GONE : View.VISIBLE);
      holder.card.getOverlayView().setVisibility((info.exercise.available) ? View.GONE : View.VISIBLE);
    }

    // Applied after both branches so every card type gets the same image size.
    holder.card.setImageSize(CARD_WIDTH, CARD_HEIGHT);
  }

  @Override
  public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
    context = parent.getContext();


    // Both colors are resolved so bind can choose one without another resource lookup.
    femaleColor = context.getResources().getColor(R.color.palette_female4);
    maleColor = context.getResources().getColor(R.color.palette_male4);


    // Read on each holder creation, so a changed preference applies only to cards created
    // afterwards.
    female = new PreferenceStore(parent.getContext()).readBoolean("female");
    lockResId = (female) ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;

    card = new QuickCardView(context);

    card.setFocusable(true);
    card.setFocusableInTouchMode(true);
    card.setInfoAreaBackgroundColor(context.getResources().getColor(
        (female) ? R.color.palette_female3 : R.color.palette_male3));


    return new CardViewHolder(card);
  }

  @Override
  public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

  }
}
