/*
 * Pager adapter over a list of fragments, with a matching list of tab titles read by the same
 * position. FragmentStatePagerAdapter saves and removes the state of pages that move off screen.
 * Returning POSITION_NONE makes every data change rebuild all pages.
 */
package com.lorretra.xymarket.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagersAdapter extends FragmentStatePagerAdapter {
    List<? extends Fragment> mFragments;
    List<String> tabTitles;


    /**
     * Both lists are kept by reference, and the titles list needs an entry for each fragment
     * position.
     */
    public PagersAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.tabTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    /**
     * Clears and refills the same list object that was passed to the constructor, so the caller's
     * list changes as well; tab labels redraw only after the pager is refreshed.
     */
    public void updateTitle(List<String> titles) {
        tabTitles.clear();
        tabTitles.addAll(titles);
    }
}
