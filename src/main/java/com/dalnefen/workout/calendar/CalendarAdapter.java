/*
 * Backs a RecyclerView that shows one cell per CalendarDay. The first time a holder is created,
 * the adapter reads the "female" preference once and caches a matching lock icon, text colours and
 * cell backgrounds. bindDay then fills each cell with an HTML-formatted day number or rest label,
 * the weekday and a day counter. It also applies strike-through and a completed mark, selected or
 * normal colours, and a lock icon for locked days. Clicks on days that are not rest days go to the
 * OnViewClickListener with the adapter position. Because the palette is cached, a later preference
 * change does not restyle this adapter.
 */
package com.dalnefen.workout.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CalendarDay>days;
    private OnViewClickListener listener;

    private boolean allUnlocked;

    private int lockIcon;
    private int textColor, numberColor;
    private int selectedBackground, cellBackground;
    private Resources resources;

    public CalendarAdapter(Context context, List<CalendarDay> days, boolean allUnlocked, OnViewClickListener listener) {
        this.context = context;
        this.days = days;
        this.listener = listener;
        this.allUnlocked = allUnlocked;
    }

    /**
     * resources being null marks the first call; the palette fields are filled only then and
     * reused by every later bind.
     */
    public DayViewHolder createDayHolder(ViewGroup parent, int viewType) {
        if(resources == null) {
            resources = context.getResources();
            boolean female = new PreferenceStore(context).readBoolean("female");
            lockIcon = female ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;
            resources = context.getResources();
            textColor = resources.getColor(female ? R.color.palette_female3 : R.color.palette_male3);
            numberColor = resources.getColor(female ? R.color.palette_female4 : R.color.palette_male4);
            selectedBackground = female ? R.drawable.calendar_selector_current_female : R.drawable.calendar_selector_current_male;
            cellBackground = female ? R.drawable.calendar_selector_female : R.drawable.calendar_selector_male;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item2_calendar_day, parent, false);
        return new DayViewHolder(view);
    }

    public void bindDay(DayViewHolder holder, final int position) {
        final CalendarDay calendarDay = days.get(position);

        // The printed number is the day of the month of endMillis, which is separate from
        // calendarDay.dayOfMonth used in the subtitle.
        int day = DateUtils.toDateTime(calendarDay.endMillis).dayOfMonth().get();
        // Rest days show a small "rest" label. Other days show the number followed by a subscript
        // suffix from DateUtils.daySuffix, shrunk by the nested small tags; day 3 becomes "3" plus
        // daySuffix(3).
        String djk = calendarDay.day.isRestDay() ?
                "<small><small><small>" + context.getString(R.string.calendar_rest) + "</small></small></small>" :
                String.valueOf(day)+ "<sub><small><small><small><small><small>" + DateUtils.daySuffix(day) + "</small></small></small></small></small></sub>";

        holder.dayText.setText(Html.fromHtml(djk));

        // Renders the weekday name in bold, then a line break, then the calendar_day string
        // formatted with calendarDay.dayOfMonth.
        holder.weekdayText.setText(Html.fromHtml("<b>"
                + DateUtils.toDateTime(calendarDay.endMillis).dayOfWeek().getAsText()
                + "</b><br/>" + context.getString(R.string.calendar_day, calendarDay.dayOfMonth)));

        // The listener captures the position at bind time, and clicks on rest days are ignored, so
        // the listener never receives a rest day.
        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!calendarDay.day.isRestDay()) {
                    listener.onItemClick(view, position);
                }
            }
        });

        // A cell is unlocked if it is a rest day, if everything is unlocked, or if its day id is
        // 42 or below. For example, id 43 with allUnlocked false shows the lock.
        boolean unlocked = calendarDay.day.isRestDay() || allUnlocked || calendarDay.day._id <= 42;

        if(calendarDay.day.completed) {
            // OR-ing in the flag keeps the view's other paint flags. The else branch resets to
            // LINEAR_TEXT_FLAG, so a recycled view doesn't keep the strike-through from a
            // completed day.
            holder.weekdayText.setPaintFlags(holder.weekdayText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.weekdayText.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
        }

        holder.completedMark.setVisibility(calendarDay.day.completed ? View.VISIBLE : View.GONE);

        // Both branches set the background and both text colours, so a recycled holder never keeps
        // the previous day's selection styling.
        if (calendarDay.selected) {
            holder.cell.setBackgroundResource(selectedBackground);
            holder.dayText.setTextColor(Color.WHITE);
            holder.weekdayText.setTextColor(Color.WHITE);
        } else {
            holder.cell.setBackgroundResource(cellBackground);
            holder.dayText.setTextColor(numberColor);
            holder.weekdayText.setTextColor(textColor);
        }

        // The cached themed icon is set on every bind; only its visibility depends on the lock
        // state.
        holder.lockIcon.setImageResource(lockIcon);
        holder.lockIcon.setVisibility(unlocked ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((DayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayHolder(parent, viewType);
    }

    /**
     * Looks up each child view once per inflated item, so bindDay only sets values on them.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public final View card;
        public final View cell;
        public final TextView dayText;
        public final View completedMark;
        public final TextView weekdayText;
        public final ImageView lockIcon;

        public DayViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.day_card);
            dayText = (TextView) itemView.findViewById(R.id.calendar_text);
            completedMark = itemView.findViewById(R.id.calendar_completed);
            weekdayText = (TextView) itemView.findViewById(R.id.calendar_subtext);
            lockIcon = (ImageView) itemView.findViewById(R.id.calendar_lock);
            cell = itemView.findViewById(R.id.item_day);
        }
    }
}
