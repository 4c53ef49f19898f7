/*
 * Hosts a tabbed ViewPager of calendar months. onViewCreated finds the pager and tabs and restores
 * the saved page index, and onActivityCreated starts a CalendarLoader over the range read from
 * preferences. When the loader finishes, onLoadFinished passes the result to onMonthsLoaded, which
 * drops stale or late results and then builds the pager from the months held in CalendarCache. A
 * page listener tracks the selected page so it can be saved with the instance state.
 */
package com.dalnefen.workout.calendar.ui.screens;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.main.CalendarPagerAdapter;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.quadatia.calendar.CalendarCache;
import com.quadatia.calendar.CalendarLoader;
import com.quadatia.calendar.CalendarRepository;

import java.util.List;

public class CalendarPagerFragment extends ContractFragment implements LoaderManager.LoaderCallbacks {


    private ViewPager viewPager;
    private TabLayout tabLayout;

    private CalendarPagerAdapter pagerAdapter;
    private List<CalendarMonth> months;
    private final String pageKey = "page";
    private int loaderId = 1;
    private int currentPage = 0;



    /**
     * Reads the months from CalendarCache, not from the list the loader delivered. The tabs are
     * bound after setAdapter so setupWithViewPager builds them from this adapter's pages.
     */
    private void setupPager() {
        Log.d(tag, "setupUI()");

        months = CalendarCache.getInstance().getMonths();
        pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), months);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection is tracked; the other callbacks are deliberately empty.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }




    public void onMonthsLoaded(final Loader<List<CalendarMonth>> loader, List<CalendarMonth> months) {
        Log.d(tag, "onLoadFinished()");

        // Results from any other loader id, or arriving after the fragment is detached, are
        // ignored.
        if (loader.getId() != loaderId || isDetached())
            return;

        setupPager();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(tag, "onActivityCreated() : savedInstanceState = [" + savedInstanceState + "]");
        // initLoader reuses a loader already registered under this id, so after a configuration
        // change the earlier result is delivered again instead of a new loader being created.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader<List<CalendarMonth>> onCreateLoader(int id, Bundle args) {
        // The loader is built for the range CalendarRepository reads from a PreferenceStore on the
        // host activity.
        return new CalendarLoader(getActivity(), CalendarRepository.readRange(new PreferenceStore(activity)), false);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_calendar, container, false);
        return (view);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature delivers Object, so this cast assumes the loader from
        // onCreateLoader produced a List of CalendarMonth.
        onMonthsLoaded(loader, (List<CalendarMonth>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(pageKey, currentPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(activity, view, R.id.toolbar, R.drawable.ic_menu, null);

        // Restores the page index written under pageKey by onSaveInstanceState.
        if (savedInstanceState != null)
            currentPage = savedInstanceState.getInt(pageKey);

        viewPager = (ViewPager) view.findViewById(R.id.calendar_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.calendar_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Although declared last, it is initialised when the fragment is constructed, so it is set
     * before any lifecycle callback logs with it.
     */
    String tag = CalendarPagerFragment.class.getSimpleName();


}
