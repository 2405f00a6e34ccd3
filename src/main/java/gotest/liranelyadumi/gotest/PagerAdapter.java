/*
 * Keeps an ordered list of fragments and hands them to the base pager adapter by position.
 */
package gotest.liranelyadumi.gotest;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The profile's pager: shows the forms added with addWindow, in that order.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count is this list's size, so fragments should be added before the pager reads
     * getCount. An empty list shows no pages.
     */
    private ArrayList<Fragment> windows = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addWindow(Fragment fragment) {
        windows.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return windows.get(position);
    }

    @Override
    public int getCount() {
        return windows.size();
    }
}
