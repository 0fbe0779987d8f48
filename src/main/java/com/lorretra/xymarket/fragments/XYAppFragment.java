/*
 * Shows app listings on two ViewPager pages. Page 0 shows the chosen category and page 1 shows the
 * first entry, the ranking. Tapping the category selector opens ClassifySelActivity for a result
 * and sends the current index. A different index that comes back rebuilds both child fragments
 * through reSelect. Both page changes and category changes send click and detail statistics, and
 * every onCreateView also logs a "category_app" detail.
 */
package com.lorretra.xymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ClassifySelActivity;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用fragment
 *
 */
public class XYAppFragment extends XYBaseFragment implements View.OnClickListener {


    private View root;

    private DetailTabStrip mTabs;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<XYBaseFragment> childTabs;
    private PagersAdapter adapter;

    /**
     * Holds -1 until the first onCreateView sets it to 1, and it must be valid before initView
     * runs, because gameType[-1] would throw.
     */
    private int index = -1;

    private LinearLayout ll_classify_select;
    private static final int REQUEST_CODE = 2;

    /**
     * Parallel to gameType1: the same index gives the tab title here and the category argument for
     * XYChildFragment there, so both arrays must keep the same order and length (12 each).
     */
    private String[] gameType = {"应用排行", "全部应用", "聊天通讯", "影音图像", "壁纸主题", "办公商务", "生活地图", "摄影摄像", "金融理财", "阅读学习", "地图旅游", "系统工具"};
    private String[] gameType1 = {"排行", "全部", "聊天", "影音", "壁纸", "办公", "地图", "摄影摄像", "理财", "阅读", "地图旅游", "系统安全"};

    private static final int APP_TYPE = 1;

    private void initData() {
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.child_container);
        mTabs = (DetailTabStrip) view.findViewById(R.id.vp_tabs);
        mTabs.setTextSize(DevicesInfoUtils.dip2px(15f, mActivity));
        ll_classify_select = (LinearLayout) view.findViewById(R.id.ll_classify_select);
        ll_classify_select.setOnClickListener(this);
        childTabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Page 0 is the selected category and page 1 is always entry 0, so at start-up (index 1)
        // the two tabs are the all-apps list and the ranking.
        tabTitles.add(gameType[index]);
        tabTitles.add(gameType[0]);

        childTabs.add(XYChildFragment.newInstance(APP_TYPE, gameType1[index]));
        childTabs.add(XYChildFragment.newInstance(APP_TYPE, gameType1[0]));
        adapter = new PagersAdapter(mActivity.getSupportFragmentManager(), childTabs, tabTitles);
        viewPager.setAdapter(adapter);
        mTabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page-1 tab is the fixed ranking. Any other position reports the category
                // from the index field, so index 10 reports "category_app_11", 1 reports
                // "category_app_all" and 3 reports "category_app_3".
                if (position == 1) {
                    XYStatistics.clickStatistics(mActivity, "rank_app", "", "", "", "", "", "-1");
                    XYStatistics.detailStatistics(mActivity, "detail", "rank_app");
                } else if (index == 10) { //数字11用于系统应用
                    XYStatistics.clickStatistics(mActivity, "category_app_11", "", "", "", "", "", "-1");
                    XYStatistics.detailStatistics(mActivity, "detail", "category_app_11");
                } else if (index == 1) {
                    XYStatistics.clickStatistics(mActivity, "category_app_all", "", "", "", "", "", "-1");
                    XYStatistics.detailStatistics(mActivity, "detail", "category_app_all");
                } else {
                    XYStatistics.clickStatistics(mActivity, "category_app_" + index, "", "", "", "", "", "-1");
                    XYStatistics.detailStatistics(mActivity, "detail", "category_app_" + index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The lists given to the adapter in initView are refilled in place with the new category at
     * position 0, and then the adapter and the tab strip are told to redraw.
     */
    private void reSelect(int i) {
        childTabs.clear();
        childTabs.add(XYChildFragment.newInstance(APP_TYPE, gameType1[i]));
        childTabs.add(XYChildFragment.newInstance(APP_TYPE, gameType1[0]));

        tabTitles.clear();
        tabTitles.add(gameType[i]);
        tabTitles.add(gameType[0]);

        adapter.notifyDataSetChanged();


        mTabs.notifyDataSetChanged();
        // When the user is already on page 0, no page change will fire, so the category statistics
        // are sent here. Otherwise the jump to page 0 fires onPageSelected, which reports from the
        // updated index field. Either way the new category is reported only once.
        if (viewPager.getCurrentItem() == 0) {
            if (i == 10) { //数字11用于系统应用
                XYStatistics.clickStatistics(mActivity, "category_app_11", "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity, "detail", "category_app_11");
            } else if (i == 1) {
                XYStatistics.clickStatistics(mActivity, "category_app_all", "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity, "detail", "category_app_all");
            } else {
                XYStatistics.clickStatistics(mActivity, "category_app_" + i, "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity, "detail", "category_app_" + i);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's request with result code 1 is handled. A missing "index" extra falls
        // back to the current index and changes nothing.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            int newIndex = data.getIntExtra("index", this.index);
            // Choosing the category that is already shown skips the rebuild and its statistics.
            if (newIndex != this.index) {
                index = newIndex;
                reSelect(newIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_app, null);
            // Set before initView so that the first tab opens on the all-apps entry.
            index = 1;
            //初始化view
            initView(root);
            //初始化数据并加载
            initData();
        }
        //判断是否有parent，有的话需要移除
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Sent on every onCreateView, including when the cached root is reused, unlike the
        // one-time setup above it.
        XYStatistics.detailStatistics(mActivity, "detail", "category_app");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_classify_select:
                Intent intent = new Intent(mActivity, ClassifySelActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("app_type", APP_TYPE);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;

        }
    }
}
