/*
 * Supplies the call log pager with a fixed list of page fragments, indexed by position.
 */
package com.elvalio.itelmobiledialer.calllog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The call log pages, in the order of the list given.
 */
public class CallLogPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public CallLogPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so position 0 is whichever fragment the caller put first.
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
