package com.lorretra.xymarket.customs.rollviewpager;

/**
 * The page indicator of a RollPagerView.
 */
public interface HintView {

    /** length pages; gravity 0 left, 1 centre, 2 right. */
    void initView(int length, int gravity);

    void setCurrent(int current);
}
