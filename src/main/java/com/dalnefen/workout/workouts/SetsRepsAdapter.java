/*
 * Supplies either the sets or the reps choices, loaded from string-array resources and chosen once
 * by the constructor flag, to a list-style widget. Each row inflates a layout with a single
 * TextView, and recycled rows reuse a holder stored in the view's tag to skip repeated
 * findViewById calls.
 */
package com.dalnefen.workout.workouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnefen.workout.play.R;

public class SetsRepsAdapter extends BaseAdapter {

    private final String[] setsOptions;
    private final String[] repsOptions;
    private final LayoutInflater inflater;
    private String[] options;

    public SetsRepsAdapter(Context context, boolean sets) {
        inflater = LayoutInflater.from(context);
        setsOptions = context.getResources().getStringArray(R.array.create_workout_sets);
        repsOptions = context.getResources().getStringArray(R.array.create_workout_reps);
        // options is the only array the other methods read, so the flag cannot be changed after
        // construction.
        options = sets ? setsOptions : repsOptions;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int i) {
        return options[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LabelHolder holder;

        // A null view means no recycled row is available, so a row is inflated and its holder
        // attached; otherwise the holder already in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_fileaction, viewGroup, false);
            holder = new LabelHolder();
            holder.label = (TextView) view.findViewById(R.id.file_action);
            view.setTag(holder);
        } else {
            holder = (LabelHolder) view.getTag();
        }

        holder.label.setText(options[position]);

        return view;
    }

    private static class LabelHolder {
        public TextView label;
    }
}
