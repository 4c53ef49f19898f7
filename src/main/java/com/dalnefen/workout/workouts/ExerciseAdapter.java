/*
 * Adapts a list of ExerciseInfo into RecyclerView tiles. Filled entries show the exercise name,
 * sets x reps and a thumbnail picked by the stored "female" preference. The thumbnail is faded and
 * a lock icon shown when the matching video file is absent. Empty entries show a tinted create
 * icon instead. createHolder caches the context, accent colors and preference that bindHolder then
 * reads, so binding depends on at least one holder having been created.
 */
package com.dalnefen.workout.workouts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DateUtils;

import java.io.File;
import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Overwritten each time a holder is created; bindHolder uses whatever value was read last.
     */
    private boolean female;
    private ExerciseClickListener clickListener;
    private List<ExerciseInfo> exercises;

    private int femaleAccentColor;
    private int maleAccentColor;

    public interface ExerciseClickListener {
        /**
         * changeExercise receives whether the bound exercise's video file existed at bind time,
         * and false for empty slots.
         */
        void onExerciseClick(View view, int position, boolean changeExercise);
    }

    public ExerciseAdapter(List<ExerciseInfo> items, ExerciseClickListener clickListener) {
        this.exercises = items;
        this.clickListener = clickListener;
    }

    public ExerciseHolder2 createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        femaleAccentColor = context.getResources().getColor(R.color.palette_female4);
        maleAccentColor = context.getResources().getColor(R.color.palette_male4);
        female = new PreferenceStore(parent.getContext()).readBoolean("female");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_holder, parent, false);
        return new ExerciseHolder2(view);
    }

    public void bindHolder(final ExerciseHolder2 holder, int position) {
        ExerciseInfo exerciseInfo = exercises.get(position);
        boolean hasVideo;
        if (!exerciseInfo.empty) {
            holder.nameView.setText(DateUtils.format(exerciseInfo.exercise.name));
            // The female preference selects thumb2 and video2; otherwise thumb1 and video1 are
            // used.
            File thumbnail = AppDataFiles.getThumbFile(context, female ? exerciseInfo.exercise.thumb2 : exerciseInfo.exercise.thumb1, true);
            long videoUri = female ? exerciseInfo.exercise.video2 : exerciseInfo.exercise.video1;
            int lockDrawable = female ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;
            // Availability is judged only by whether the video file exists on disk when the row is
            // bound.
            hasVideo = AppDataFiles.getVideoFile(context, videoUri, true).exists();
            Glide.with(context).load(thumbnail).placeholder(R.drawable.icn_empty).crossFade().into(holder.thumbView);
            holder.repsView.setText(exerciseInfo.item.sets + " X " + exerciseInfo.item.reps);
            holder.lockView.setImageResource(lockDrawable);
            // Alpha and padding are set in both branches because a recycled holder may last have
            // shown the other kind of entry.
            holder.thumbView.setAlpha(hasVideo ? 1.0f : 0.1f);
            holder.thumbView.setPadding(0, 0, 0, 10);
        } else {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            Drawable createDrawable = context.getResources().getDrawable(R.drawable.ic_create).mutate();
            createDrawable.setColorFilter(female ? femaleAccentColor : maleAccentColor, PorterDuff.Mode.MULTIPLY);
            holder.thumbView.setPadding(2, 2, 2, 0);
            holder.thumbView.setAlpha(1.0f);
            holder.thumbView.setImageDrawable(createDrawable);
            hasVideo = false;
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final boolean videoExists = hasVideo;

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time so it stays correct after items move; it
                // can be RecyclerView.NO_POSITION (-1) while the holder is being removed.
                clickListener.onExerciseClick(view, holder.getAdapterPosition(), videoExists);
            }

        });

        holder.repsView.setVisibility(exerciseInfo.empty ? View.GONE : View.VISIBLE);
        // The lock shows only for a filled entry whose video file is missing.
        holder.lockView.setVisibility(exerciseInfo.empty ? View.GONE : (hasVideo ? View.GONE : View.VISIBLE));
        holder.nameView.setVisibility(exerciseInfo.empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return exercises == null ? 0 : exercises.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an ExerciseHolder2.
        bindHolder((ExerciseHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ExerciseHolder2 extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView repsView;
        public final ImageView thumbView;
        public final ImageView lockView;
        public final View container;

        public ExerciseHolder2(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_exercise_name);
            repsView = (TextView) view.findViewById(R.id.item_exercise_reps);
            thumbView = (ImageView) view.findViewById(R.id.item_exercise_thumb);
            lockView = (ImageView) view.findViewById(R.id.item_exercise_lock);
            container = view.findViewById(R.id.item_exercise);
        }
    }
}
