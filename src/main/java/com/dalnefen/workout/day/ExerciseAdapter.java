/*
 * Lists a day's exercises in a RecyclerView, with one inflated row per ExerciseInfo. Creation and
 * binding go through the typed createHolder and bindHolder, and the RecyclerView callbacks only
 * cast to ExerciseHolder2. bindHolder first runs the SelectableAdapter bind and then fills the row
 * from the item at that position. Each row shows a thumbnail chosen by the female flag and a name,
 * plus either sets and reps with a click listener, or the unlock text and no listener.
 */
package com.dalnefen.workout.day;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.SelectableAdapter;

import java.io.File;
import java.util.List;

public class ExerciseAdapter extends SelectableAdapter<ExerciseInfo, RecyclerView.ViewHolder> {

    private final OnViewClickListener listener;
    /**
     * Selects thumb2 over thumb1 for every row; it is fixed at construction.
     */
    private boolean female;

    public ExerciseAdapter(Context context, List<ExerciseInfo> items, boolean female, OnViewClickListener listener) {
        super(context, items);
        this.female = female;
        this.listener = listener;
    }

    public ExerciseHolder2 createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_day, parent, false);
        return new ExerciseHolder2(view);
    }

    public void bindHolder(final ExerciseHolder2 holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(context, female, items.get(position), position, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ExerciseHolder2.
        bindHolder((ExerciseHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ExerciseHolder2 extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView infoView;
        public TextView nameView;
        public View rowView;
        private String lockedText;

        public ExerciseHolder2(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.exercise_icon);
            infoView = (TextView) itemView.findViewById(R.id.exercise_info);
            nameView = (TextView) itemView.findViewById(R.id.exercise_name);
            rowView = itemView.findViewById(R.id.exercise_row);
        }

        public void bind(Context context, boolean female, final ExerciseInfo ei, final int position, final OnViewClickListener listener) {
            // The thumbnail file is thumb2 when female is true and thumb1 otherwise; Glide loads
            // it into the icon for locked exercises as well.
            File thumbFile = AppDataFiles.getThumbFile(context, female ? ei.exercise.thumb2 : ei.exercise.thumb1, true);
            lockedText = context.getString(R.string.menu_unlock);

            Glide.with(context)
                    .load(thumbFile)
                    .crossFade()
                    .into(iconView);

            // Only available exercises get a click listener. Locked rows clear any listener a
            // recycled row was given earlier.
            if (ei.exercise.available) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the position captured when the row was bound, not
                        // a position looked up at click time.
                        listener.onItemClick(view, position);
                    }
                });
                // Example: sets 3 and reps 12 fill the day_sets_reps string with 3 and 12.
                infoView.setText(context.getString(R.string.day_sets_reps, ei.item.sets, ei.item.reps));
            } else {
                rowView.setOnClickListener(null);
                infoView.setText(lockedText);
            }

            nameView.setText(DateUtils.formatName(ei.exercise.name));
        }

    }

}
