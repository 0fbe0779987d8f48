/*
 * Pages a fixed set of fragments with their tab titles. Both lists are copied once in the
 * constructor, and page count, items and titles are all read from those copies.
 */
package com.lorretra.xysdk.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorretra.xysdk.ui.fragment.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class SdkCenterAdapter extends FragmentPagerAdapter {

    private final List<String> lstTitle = new LinkedList<>();

    private final List<BaseFragment> lstFragment = new LinkedList<>();

    public SdkCenterAdapter(FragmentManager fm, List<String> title, List<BaseFragment> f) {
        super(fm);
        // A null list leaves its side empty, which makes the page count 0.
        if (title != null) {
            lstTitle.clear();
            lstTitle.addAll(title);
        }

        if (f != null) {
            lstFragment.clear();
            lstFragment.addAll(f);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseFragment getItem(int position) {
        return lstFragment.get(position);
    }

    @Override
    public int getCount() {
        // The count uses the shorter list, so every page has both a fragment and a title.
        return Math.min(lstTitle.size(), lstFragment.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstTitle.get(position);
    }
}
