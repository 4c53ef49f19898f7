/*
 * Adapts a list of Workout into RecyclerView rows showing the workout's name and a delete icon
 * tinted by the stored "female" preference. A tap on the row reports edit=false and a tap on the
 * icon reports edit=true, both through WorkoutClickListener. createHolder caches the context,
 * resources and preference that bindHolder reads, so holders must be created before rows are
 * bound.
 */
package com.dalnefen.workout.workouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.workout.play.R;

import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Workout> workouts;
    private boolean female;
    private WorkoutClickListener listener;
    private Resources resources;

    public interface WorkoutClickListener {
        /**
         * edit is true only for taps on the icon view.
         */
        void onWorkoutClick(View view, int position, boolean edit);
    }

    public WorkoutAdapter(List<Workout> items, WorkoutClickListener listener) {
        this.workouts = items;
        this.listener = listener;
    }

    public WorkoutHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        resources = context.getResources();
        female = new PreferenceStore(context).readBoolean("female");
        View view = LayoutInflater.from(context).inflate(R.layout.item_workout, parent, false);
        return new WorkoutHolder(view);
    }

    /**
     * Both listeners capture position as passed at bind time rather than looking it up when
     * clicked.
     */
    public void bindHolder(WorkoutHolder holder, final int position) {
        Workout workout = workouts.get(position);
        holder.nameView.setText(workout.name);
        // A fresh drawable is fetched on every bind and mutated before tinting, so the color
        // filter stays local to this row.
        Drawable drawable = resources.getDrawable(R.drawable.ic_delete);
        // Colors come from the preference value read at the most recent holder creation.
        int color = resources.getColor(female ? R.color.palette_female3 : R.color.palette_male3);
        drawable = drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        holder.editView.setImageDrawable(drawable);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWorkoutClick(view, position, false);
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWorkoutClick(view, position, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return workouts == null ? 0 : workouts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a WorkoutHolder.
        bindHolder((WorkoutHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class WorkoutHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView editView;
        public final View container;

        public WorkoutHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_workout_name);
            editView = (ImageView) view.findViewById(R.id.item_workout_edit);
            container = view.findViewById(R.id.item_workout);
        }
    }
}
