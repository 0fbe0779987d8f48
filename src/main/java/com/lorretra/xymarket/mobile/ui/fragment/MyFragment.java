/*
 * Empty fragment: layoutId returns 0, and initView and loadData do nothing.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

public class MyFragment extends BaseFragment {
    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

    }
}
