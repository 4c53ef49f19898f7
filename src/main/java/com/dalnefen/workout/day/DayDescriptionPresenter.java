/*
 * Fills the title and subtitle of a leanback details panel for one workout day. The bound item
 * only decides whether binding happens, and a null item leaves the views untouched. The text comes
 * from the constructor values: the title from customTitle, the quick flag or dayIndex, and the
 * subtitle from dayInfo's duration and exercise count.
 */
package com.dalnefen.workout.day;

import android.content.Context;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.workout.play.R;

import java.util.concurrent.TimeUnit;

public class DayDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    private final DayInfo dayInfo;
    private final boolean quick;
    private final String customTitle;
    private final int dayIndex;

    public DayDescriptionPresenter(DayInfo dayInfo, int dayIndex, boolean quick, String customTitle) {
        this.dayInfo = dayInfo;
        this.quick = quick;
        this.customTitle = customTitle;
        this.dayIndex = dayIndex;
    }

    @Override
    protected void onBindDescription(ViewHolder vh, Object o) {
        Day day = (Day) o;

        if (day == null) {
            return;
        }

        Context context = vh.view.getContext();

        // Order of precedence: a non-empty custom title wins, then the quick workout label, then
        // the numbered calendar day; for example, dayIndex 5 formats calendar_day with 5.
        if (!TextUtils.isEmpty(customTitle)) {
            vh.getTitle().setText(customTitle);
        } else if (quick) {
            vh.getTitle().setText(context.getString(R.string.quick_workout));
        } else {
            vh.getTitle().setText(context.getString(R.string.calendar_day, dayIndex));
        }

        // toMinutes truncates, so 125000 ms gives 2 minutes; that same number both picks the
        // plural form and fills it in, and the exercise count works the same way.
        int mins = (int) TimeUnit.MILLISECONDS.toMinutes(dayInfo.duration);
        String sets = context.getResources().getQuantityString(R.plurals.day_stats_mins, mins, mins) +
                " , " + context.getResources().getQuantityString(R.plurals.day_stats_exercises, dayInfo.exerciseCount, dayInfo.exerciseCount);
        vh.getSubtitle().setText(sets);
    }

}
