/*
 * Hosts the search results in a ViewPager with two tabs, games and gift packs, each a child
 * fragment built from the same search key and module. onCreate reads both values from the
 * arguments that newInstance stored; initView, run on the first onCreateView, passes them to the
 * children. Each page switch is reported to statistics under the label "module-tab".
 */
package com.lorretra.xymarket.fragments;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class XYSearchResult extends XYBaseFragment {

    /**
     * 搜索关键字
     */
    private String searchKey = "";

    /**
     * Passed to both child fragments and used as the prefix of the statistics labels.
     */
    private String module = "";

    /**
     * 根布局
     */
    private View root;

    private DetailTabStrip mtabs;
    private ViewPager viewPager;
    private List<XYBaseFragment> childTabs;
    private List<String> tabTitles;

    private XYBaseFragment gameResult, giftResult;
    /**
     * Statistics names indexed by page position, in the same order as childTabs: games at 0, gifts
     * at 1.
     */
    private static String[] tab = {"search_result_game", "search_result_gift"};

    private void initBanner() {
    }

    private void initData() {

        initBanner();
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.child_container);
        mtabs = view.findViewById(R.id.vp_tabs);
        // The 15dp text size is converted to pixels for the tab strip.
        mtabs.setTextSize(DevicesInfoUtils.dip2px(15, mActivity));

        childTabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("游戏");
        tabTitles.add("礼包");

        gameResult = XYSearchResultFragment.newInstance(searchKey, module);
        giftResult = SearchGiftFragment.newInstance(searchKey, module);
        childTabs.add(gameResult);
        childTabs.add(giftResult);

        // Fragments and titles are matched by index, so childTabs and tabTitles must stay the same
        // length and order.
        viewPager.setAdapter(new PagersAdapter(mActivity.getSupportFragmentManager(),
                childTabs, tabTitles));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int i) {
                // For example, with module "search", selecting page 1 records
                // "search-search_result_gift".
                XYStatistics.clickStatistics(mActivity, module + "-" + tab[i], "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity, "detail", module + "-" + tab[i]);


            }

        });
        mtabs.setViewPager(viewPager);
    }

    /**
     * The values travel in the arguments bundle, and onCreate reads them back from there.
     */
    public static XYSearchResult newInstance(String key, String module) {
        XYSearchResult xyc = new XYSearchResult();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        bundle.putString("module", module);
        xyc.setArguments(bundle);
        return xyc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires the arguments set by newInstance; getArguments returns null when none were set.
        searchKey = bundle.getString("searchKey");
        module = bundle.getString("module");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the children are created only once; later calls reuse the cached
        // root.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_search, null);
            initView(root);

            initData();
        }
        ViewGroup group = (ViewGroup) root.getParent();
        if (group != null) {
            group.removeView(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
