/*
 * Serves pages straight from the list it was given, by position, and counts them by its size. The
 * list is held by reference, so the caller's later changes show once the pager is told the data
 * changed.
 */
package com.bellavik.minutriologa.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One pager page per fragment of the list, in its order.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
