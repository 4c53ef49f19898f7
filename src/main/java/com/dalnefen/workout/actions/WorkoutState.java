/*
 * Decides whether a workout day must be purchased, downloaded or can be played, and maps that
 * decision to a message string and an icon. update() stores the day data and picks one of the
 * three state constants. Ownership is checked by looking the sku up in SharedPrefsReceiptStore.
 * getState, getMessageRes and getIconRes only read the last computed state, so update must run
 * first for them to reflect a given workout.
 */
package com.dalnefen.workout.actions;

import android.content.Context;
import android.util.Log;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.workout.play.R;

public class WorkoutState {
    static String TAG = "d";
    public static final int DOWNLOAD = 0;
    public static final int PURCHASE = 1;
    public static final int PLAY     = 2;
    /**
     * Starts as PURCHASE, so any getter called before update() reports the locked case.
     */
    private int state = PURCHASE;
    private final Context context;
    private Day day;
    private DayInfo dayInfo;

    public WorkoutState(Context context) {
        this.context = context;
    }

    private void updateState(final Workout workout, String sku) {
        // Locked when the day id is above 42 and the sku isn't owned, or when the workout is pro,
        // not owned and not a quick workout. For example, _id 43 unowned gives PURCHASE, while _id
        // 10 with a pro quick workout is not locked.
        boolean locked = ((day._id > 42) && !isPurchased(sku))
                || (isPro(workout) && !isPurchased(sku) && !workout.isQuickWorkout());

        state = locked ? PURCHASE :
                ((isDownloadRequired(dayInfo)) ? DOWNLOAD : PLAY);
    }

    /**
     * When files are still required, only ownership matters: an owned sku gives DOWNLOAD and an
     * unowned one gives PURCHASE, whatever the day id or pro flag.
     */
    private void updateStateFromSku(String sku) {
        state = isPurchased(sku) ? DOWNLOAD : PURCHASE;
    }

    private boolean isDownloadRequired(DayInfo dayInfo) {
        // Both dayInfo and its required list must be non-null here; calling size() on null throws
        // NullPointerException.
        boolean needsDownload = dayInfo.required.size() > 0;
         Log.d(TAG, "downloadRequired() " + needsDownload);
        return needsDownload;
    }

    private boolean isPro(Workout workout) {
        return workout.pro;
    }

    private boolean isPurchased(String sku) {
        return SharedPrefsReceiptStore.containsSku(context, sku);
    }

    /* public */
    public int getState() {
        return state;
    }

    /**
     * The day and dayInfo are stored before the branch because updateState reads the day field and
     * isDownloadRequired reads dayInfo.
     */
    public void update(Workout workout, Day day, DayInfo dayInfo, String sku) {
        this.day = day;
        this.dayInfo = dayInfo;

        if(isDownloadRequired(dayInfo)) {
            updateStateFromSku(sku);
        } else {
            updateState(workout, sku);
        }
    }

    public int getMessageRes() {
        switch(state) {
            case PURCHASE:
                return R.string.state_machine_requires_purchase;
            case DOWNLOAD:
                return R.string.state_machine_requires_download;
            case PLAY:
                return R.string.state_machine_requires_play;
        }

        // Fallback for any value outside the three constants; it reports the same result as
        // PURCHASE.
        return R.string.state_machine_requires_purchase;
    }

    public int getIconRes() {
        switch(state) {
            case PURCHASE:
                return R.drawable.ic_lock;
            case DOWNLOAD:
                return R.drawable.ic_download;
            case PLAY:
                return R.drawable.ic_fab_play;
        }

        return R.drawable.ic_lock;
    }
}
