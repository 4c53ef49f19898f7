/*
 * Shows a RecyclerView list of exercise cards, each with a name, a thumbnail and a lock badge.
 * onCreateViewHolder hands off to inflateHolder, which inflates the row and stores the parent's
 * context and the "female" preference in fields. onBindViewHolder hands off to bindHolder, which
 * reads those fields, so a holder must be created before any bind. An exercise counts as available
 * when its video file exists on disk, and taps report that flag to the listener.
 */
package com.dalnefen.workout.exercise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DateUtils;

import java.io.File;
import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

  /**
   * Receives the tapped card, its adapter position and whether the exercise's video file was found
   * when the row was bound, so the caller can treat locked items differently.
   */
  public interface ItemClickListener {

    void onItemClick(View view, int position, boolean available);
  }

  /**
   * Looks up the four child views of the item_exercise layout once, so rebinding a recycled row
   * needs no further findViewById calls.
   */
  public static class ExerciseViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final ImageView thumbView;
    public final ImageView lockView;
    public final View cardView;

    public ExerciseViewHolder(View v) {
      super(v);

      nameView = (TextView) v.findViewById(R.id.item_exercise_name);
      thumbView = (ImageView) v.findViewById(R.id.item_exercise_thumb);
      lockView = (ImageView) v.findViewById(R.id.item_exercise_lock);
      cardView = v.findViewById(R.id.item_exercise);
    }
  }

  private List<Exercise> exercises;
  /**
   * Null until inflateHolder first runs; bindHolder passes it to AppDataFiles and Glide.
   */
  private Context context;
  private ItemClickListener listener;
  /**
   * When true, bindHolder picks the second thumbnail and video and the female drawables, otherwise
   * the first thumbnail and video and the male drawables.
   */
  private boolean female;

  public ExerciseAdapter(List<Exercise> exercises, ItemClickListener listener) {
    this.exercises = exercises;
    this.listener = listener;
  }

  public ExerciseViewHolder inflateHolder(ViewGroup parent, int viewType) {
    // Overwritten on every inflation, so all later binds use the context and preference seen at
    // the latest one.
    context = parent.getContext();
    female = new PreferenceStore(parent.getContext()).readBoolean("female");
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise, parent, false);
    return new ExerciseViewHolder(v);
  }

  public void bindHolder(ExerciseViewHolder holder, final int position) {
    final Exercise exercise = exercises.get(position);

    holder.nameView.setText(DateUtils.formatName(exercise.name));

    final File thumbFile = AppDataFiles.getThumbFile(context, (female) ? exercise.thumb2 : exercise.thumb1, true);
    final long videoId = (female) ? exercise.video2 : exercise.video1;
    final int lockResId = (female) ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;
    int backgroundResId = (female) ? R.drawable.menu_selector_female : R.drawable.menu_selector_male;
    // Checked on each bind, so a freshly downloaded video unlocks the row the next time it is
    // bound.
    final boolean available = AppDataFiles.getVideoFile(context, videoId, true).exists();

    holder.cardView.setBackgroundResource(backgroundResId);

    Glide.with(context).load(thumbFile).crossFade().into(holder.thumbView);

    // A new listener is set on every bind because holders are recycled; it captures this bind's
    // position and availability.
    holder.cardView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        listener.onItemClick(view, position, available);
      }
    });

    holder.lockView.setImageResource(lockResId);
    // Visibility and alpha are both set on every bind so a recycled holder never keeps the locked
    // look of a previous row.
    holder.lockView.setVisibility(available ? View.GONE : View.VISIBLE);

    holder.thumbView.setAlpha(available ? 1f : 0.1f);
  }


  /**
   * Returns the total number of items in the data set held by the adapter.
   *
   * @return The total number of items in this adapter.
   */
  @Override
  public int getItemCount() {
    // A null list is treated as empty.
    return (exercises == null) ? 0 : exercises.size();
  }

  @Override
  public void onBindViewHolder(ExerciseViewHolder holder, int i) {
    bindHolder(holder, i);
  }

  @Override
  public ExerciseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return inflateHolder(viewGroup, i);
  }
}
