/*
 * Draws one exercise of a day as a QuickCardView in a leanback row, showing its name, its sets and
 * reps, and a thumbnail. A lock icon and overlay appear whenever the video file for the chosen
 * variant does not exist on the device. onCreateViewHolder stores the context that later binds
 * use, so binding depends on a holder having been created first.
 */
package com.dalnefen.workout.day;

import android.content.Context;
import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;

import java.io.File;

public class ExercisePresenter extends Presenter {

    private static int cardWidth = 267;
    private static int cardHeight = 150;
    private final boolean female;
    private final String TAG = ExercisePresenter.class.getSimpleName();
    private int lockResId;
    private Context context;
    /**
     * Refers to the most recently built card; each holder keeps its own card reference.
     */
    private QuickCardView card;

    /**
     * The flag selects thumb2 and video2 over thumb1 and video1, and also picks the lock icon
     * variant.
     */
    public ExercisePresenter(boolean female) {
        this.female = female;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ExerciseInfo ei = (ExerciseInfo) item;

        ExerciseViewHolder gvh = (ExerciseViewHolder) viewHolder;
        gvh.card.setTitleText(ei.exercise.name);
        gvh.card.setContentText(context.getString(R.string.day_sets_reps, ei.item.sets, ei.item.reps));

        gvh.card.setImageSize(cardWidth, cardHeight);

        File imageFile = AppDataFiles.getThumbFile(context, female ? ei.exercise.thumb2 : ei.exercise.thumb1, true);

        // The placeholder shows while Glide loads the thumbnail file.
        Glide.with(context)
                .load(imageFile)
                .placeholder(R.drawable.icn_empty)
                .crossFade()
                .into(gvh.card.getMainImageView());

        // Only whether a local file exists is checked: a missing video file shows both the lock
        // and the overlay, and a present one hides both.
        long videoId = female ? ei.exercise.video2 : ei.exercise.video1;
        File videoFile = AppDataFiles.getVideoFile(context, videoId, true);
        boolean videoCached = videoFile.exists();

        gvh.card.getLockView().setImageResource(lockResId);
        gvh.card.getLockView().setVisibility(videoCached ? View.GONE : View.VISIBLE);
        gvh.card.getOverlayView().setVisibility(videoCached ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        context = parent.getContext();
        PreferenceStore prefsStore = new PreferenceStore(parent.getContext());
        boolean female = prefsStore.readBoolean("female");

        lockResId = this.female ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;

        card = new QuickCardView(context);

        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setBackgroundColor(Color.WHITE);
        // The lock icon follows the constructor flag, while this info area colour follows the
        // preference read just above.
        card.setInfoAreaBackgroundColor(context.getResources().getColor(female ? R.color.palette_female3 : R.color.palette_male3));
        card.getMainImageView().setVisibility(View.VISIBLE);
        return new ExerciseViewHolder(card);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}

    static class ExerciseViewHolder extends ViewHolder {

        private QuickCardView card;

        public ExerciseViewHolder(View view) {
            super(view);

            this.card = (QuickCardView) view;
        }

    }
}
