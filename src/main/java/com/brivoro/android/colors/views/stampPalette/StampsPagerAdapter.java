/*
 * Supplies one StampsFragment page per entry in stampIds; only the list's size is used, and each
 * page receives its position as a string, so page 0 shows face stamps and every other page shows
 * icon stamps.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StampsPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> stampIds;

    public StampsPagerAdapter(FragmentManager fm, List<Integer> stampIds) {
        super(fm);
        this.stampIds = stampIds;
    }

    @Override
    public int getCount() {
        return stampIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        return StampsFragment.newInstance(String.valueOf(position));
    }
}
