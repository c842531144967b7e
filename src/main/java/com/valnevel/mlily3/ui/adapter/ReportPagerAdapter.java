/*
 * Supplies the report pager with its day, week and month pages, one per entry in the titles list
 * given to the constructor. The page count and each tab title come from that list.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position yet, so each
 * call here builds a fresh page.
 */
package com.valnevel.mlily3.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnevel.mlily3.ui.fragment.DayFragment;
import com.valnevel.mlily3.ui.fragment.MonthFragment;
import com.valnevel.mlily3.ui.fragment.WeekFragment;

import java.util.List;

/**
 * The three report pages: day, week and month, titled by the given list.
 */
public class ReportPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public ReportPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the day page and 1 the week page. Every other position falls to the
        // default and gets a month page.
        switch (position) {
            case 0:
                return new DayFragment();
            case 1:
                return new WeekFragment();
            default:
                return new MonthFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
