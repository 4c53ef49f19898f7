/*
 * Draws one calendar day as a QuickCardView in a leanback row. onCreateViewHolder caches the
 * context, the lock icon and the accent colour from the "female" preference, and onBindViewHolder
 * relies on those fields, so a bind is valid only after a holder has been created. Each bind sets
 * every visual property again (colours, texts, lock and completed mark), so a recycled card keeps
 * nothing from its earlier day.
 */
package com.dalnefen.workout.day;

import android.content.Context;
import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.util.DateUtils;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;

import org.joda.time.DateTime;

public class DayPresenter extends Presenter {

    /**
     * A fixed image size passed to every card on bind and shared by all presenter instances.
     */
    private static int cardWidth = 313;
    private static int cardHeight = 176;
    private boolean female;
    private boolean showLocks;
    /**
     * -1 means not yet resolved; it is set from the palette on the first onCreateViewHolder.
     */
    private int accentColor = -1;
    private Context context;
    private int lockResId;

    public DayPresenter(boolean showLocks) {
        this.showLocks = showLocks;
    }

    /**
     * Days 11 to 13 take "th"; otherwise the last digit indexes the table, so 22 gives "nd", 12
     * gives "th" and 31 gives "st".
     */
    private String ordinalSuffix(int value) {
        return (value >= 11 && value <= 13) ? "th" : ((new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"})[value % 10]);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        CalendarDay cd = (CalendarDay) item;

        DayViewHolder dayViewHolder = (DayViewHolder) viewHolder;
        dayViewHolder.bindDay(cd);

        // Non-rest days past id 42 show a lock unless unlocked
        boolean addLock = !cd.day.isRestDay() && !showLocks && cd.day._id > 42;

        // Unselected cards use the accent colour as background with white text, and a selected
        // card inverts this to a white background with accent text.
        if (!(cd.selected)) {
            dayViewHolder.card.setBackgroundColor(accentColor);
            dayViewHolder.card.setQuickTextColor(Color.WHITE);
            dayViewHolder.card.getTitleView().setTextColor(Color.WHITE);
            dayViewHolder.card.getContentTextView().setTextColor(Color.WHITE);
        } else {
            dayViewHolder.card.setBackgroundColor(Color.WHITE);
            dayViewHolder.card.setQuickTextColor(accentColor);
            dayViewHolder.card.getTitleView().setTextColor(accentColor);
            dayViewHolder.card.getContentTextView().setTextColor(accentColor);
        }

        // The large text shows cd.dayOfMonth or the rest label, while the title below uses the
        // calendar date taken from endMillis.
        dayViewHolder.card.setQuickText(cd.day.isRestDay() ? context.getString(R.string.calendar_rest) : String.valueOf(cd.dayOfMonth));

        DateTime dt = DateUtils.toDateTime(cd.endMillis);
        int dayOfMonth = dt.getDayOfMonth();
        // For example, an endMillis falling on the 3rd gives the title "3rd", and the weekday name
        // becomes the content text.
        dayViewHolder.card.setTitleText(dayOfMonth + ordinalSuffix(dayOfMonth));
        dayViewHolder.card.setContentText(dt.dayOfWeek().getAsText());
        dayViewHolder.card.getLockView().setImageResource(lockResId);
        // With a stored receipt, CalendarFragment passes true, so no lock shows; without one, a
        // non-rest day with _id 43 shows the lock and one with _id 42 does not.
        dayViewHolder.card.getLockView().setVisibility(addLock ? View.VISIBLE : View.GONE);
        dayViewHolder.card.setImageSize(cardWidth, cardHeight);

        final ImageView mainImageView = dayViewHolder.card.getMainImageView();

        // INVISIBLE rather than GONE keeps the image area's space, so completed and open cards
        // share the same layout.
        if (cd.day.completed) {
            mainImageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.ic_completed))
                    .crossFade()
                    .into(mainImageView);
        } else {
            mainImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        context = parent.getContext();
        PreferenceStore prefsStore = new PreferenceStore(parent.getContext());
        female = prefsStore.readBoolean("female");

        lockResId = female ? R.drawable.ic_lock_female : R.drawable.ic_lock_male;

        QuickCardView card = new QuickCardView(parent.getContext());

        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // Resolved once per presenter, and later holders reuse the colour.
        if (accentColor == -1) {
            accentColor = parent.getContext().getResources().getColor(female ? R.color.palette_female3 : R.color.palette_male3);
        }
        card.setInfoAreaBackgroundColor(Color.TRANSPARENT);
        return new DayViewHolder(card);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}

    /**
     * The constructor casts its view, so it must be a QuickCardView, which is what
     * onCreateViewHolder always provides.
     */
    static class DayViewHolder extends ViewHolder {

        private CalendarDay day;
        private QuickCardView card;

        public DayViewHolder(View view) {
            super(view);

            this.card = (QuickCardView) view;
        }

        public void bindDay(CalendarDay day) {
            this.day = day;
        }

    }
}
