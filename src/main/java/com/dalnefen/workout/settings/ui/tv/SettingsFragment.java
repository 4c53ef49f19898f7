/*
 * Leanback browse fragment for the TV settings. It shows one row of cards for trainer and music
 * settings and, only in phone mode, a sign-in card built from the stored person name and picture
 * address. Clicking a trainer or music card starts that card's intent, while the sign-in card is
 * reported to the ActionListener contract. A profile-change broadcast, registered between onResume
 * and onPause, rebuilds the row. Selecting a CalendarDay item schedules a delayed refresh through
 * a Timer whose task hops back to the handler thread.
 */
package com.dalnefen.workout.settings.ui.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.actions.ActionFactory;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.BrowseItemPresenter;
import com.dalnefen.workout.ui.base.BaseFragment;
import com.dalnefen.workout.ui.listeners.ActionListener;
import com.quadatia.mvp.account.AccountEnvironment;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsFragment extends BaseFragment<ActionListener> {

    private String tag = SettingsFragment.class.getSimpleName();
    private PreferenceStore prefs;

    /**
     * Created with the fragment, so its posts run on the thread that constructed it; RefreshTask
     * uses it to leave the Timer's background thread.
     */
    private final Handler handler = new Handler();
    /**
     * At most one refresh is pending, because scheduleRefresh cancels the previous timer before
     * making a new one.
     */
    private Timer refreshTimer;

    private BackgroundManager backgroundManager;
    private Drawable background;
    private DisplayMetrics displayMetrics;

    private boolean isFemale;

    /**
     * ActionFactory gives these ids to the cards, and the click listener reads them back from
     * MenuItem2.getId. As final constants, they can serve as case labels.
     */
    private final int trainerRowId = 1;
    private final int musicRowId = 2;
    private final int personRowId = 3;

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread, not on the Timer thread.
                    SettingsFragment.this.refresh();
                }
            });
        }
    }

    private void bindItemListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof MenuItem2) {
                    MenuItem2 menuItem = (MenuItem2) item;

                    // Id 1 or 2 starts the card's own intent, id 3 (the sign-in card) goes to the
                    // contract's onAction, and any other id is ignored.
                    int rowId = (int) menuItem.getId();
                    switch (rowId) {
                        case trainerRowId:
                        case musicRowId:
                            startActivity(menuItem.getIntent());
                            break;
                        case 3:
                            getContract().onAction();
                            break;
                        default:
                            break;
                    }
                }
            }

        });
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only CalendarDay selections trigger a refresh; selecting any other item type
                // changes nothing.
                if (item instanceof CalendarDay) {
                    scheduleRefresh();
                }
            }
        });
    }

    protected void refresh() {
    }

    /**
     * Builds a new adapter on each call, so a profile broadcast replaces the row instead of
     * appending to it. prefs must be set first, since the phone-mode branch reads the stored
     * person.
     */
    private void loadRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        SectionHeader header = new SectionHeader(0L, "", true);
        BrowseItemPresenter itemPresenter = new BrowseItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(itemPresenter);
        gridRowAdapter.add(ActionFactory.trainerSettingsAction(getActivity(), trainerRowId, TrainerSettingsGuideScreen.class));
        gridRowAdapter.add(ActionFactory.musicSettingsAction(getActivity(), musicRowId, MusicSettingsGuideScreen.class));
        if (AccountEnvironment.getInstance().isPhoneMode()) {
            // Either value is null when nothing is stored under that key, and both are passed to
            // ActionFactory as they are.
            String url = prefs.readStringOrNull("person_url");
            String name = prefs.readStringOrNull("person_name");
            gridRowAdapter.add(ActionFactory.signInAction(getActivity(), personRowId, name, url));
        }
        rowsAdapter.add(new ListRow(header, gridRowAdapter));
        setAdapter(rowsAdapter);
    }

    private void setupHeaders() {
        setTitle(getString(R.string.settings_settings));
        setHeadersState(HEADERS_DISABLED);
        setBrandColor(getResources().getColor(R.color.palette_primary));
        setSearchAffordanceColor(getResources().getColor(R.color.palette_primary));
    }

    /**
     * Attaches the background manager to the activity window and sets the male or female drawable
     * from isFemale, so isFemale must be read before this runs.
     */
    private void setupBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        background = getResources().getDrawable(R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int backgroundRes = isFemale ? R.drawable.female : R.drawable.male;
        backgroundManager.setDrawable(getResources().getDrawable(backgroundRes));
    }

    /**
     * Debounces selections: each call cancels the pending timer and starts a fresh 300 ms one.
     * Quick moves across several days therefore refresh only once, 300 ms after the last
     * selection.
     */
    private void scheduleRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), 300L);
    }

    /**
     * Registered in onResume and unregistered in onPause, so profile changes made while the
     * fragment is paused are not seen.
     */
    private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "PROFILE CHANGE DETECTED");
            loadRows();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: prefs must exist before isFemale is read, isFemale before
        // setupBackground, and prefs before loadRows.
        prefs = new PreferenceStore(getActivity());
        isFemale = prefs.readBoolean("female");
        setupBackground();
        setupHeaders();
        loadRows();
        bindItemListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending refresh, so no task posts to a destroyed fragment.
        if (refreshTimer != null) {
            Log.d(tag, "onDestroy: " + refreshTimer.toString());
            refreshTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        context.unregisterReceiver(profileReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        context.registerReceiver(profileReceiver, new IntentFilter("com.dalnefen.workout.ACTION_PROFILE_CHANGE"));
    }

}
