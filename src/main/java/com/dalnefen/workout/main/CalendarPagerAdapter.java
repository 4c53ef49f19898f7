/*
 * Pager adapter with one page per CalendarMonth in the given list. Pages are built on demand from
 * the month's endMillis and titled with its short name. The list is held by reference, not copied.
 */
package com.dalnefen.workout.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.calendar.ui.screens.CalendarMonthFragment;

import java.util.List;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    private List<CalendarMonth> months;

    public CalendarPagerAdapter(FragmentManager fm, List<CalendarMonth> months) {
        super(fm);
        this.months = months;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public CalendarMonthFragment createFragment(int position) {
        // Only endMillis is passed, so the page must find the rest of its month from that value.
        return CalendarMonthFragment.newInstance(months.get(position).endMillis);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return months.get(position).getShortName();
    }
}
