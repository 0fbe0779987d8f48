/*
 * Shows game listings as two pager tabs: the first holds the chosen game category and the second
 * the ranking list, each an XYChildFragment built from a label in gameType1. Tapping the category
 * selector opens ClassifySelActivity with the current index. The index it returns rebuilds both
 * tabs through reSelect. Each selected page and each category change is reported to XYStatistics
 * under a module name derived from the page and the index.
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

public class XYGameFragment extends XYBaseFragment implements View.OnClickListener {

    private static final int APP_TYPE = 0;
    private static final int REQUEST_CODE = 1;
    private View root;

    private PagersAdapter adapter;
    private ViewPager viewPager;
    private DetailTabStrip mTabs;
    private LinearLayout ll_classify_select;
    /**
     * Position in gameType of the category on the first tab; stays -1 until onCreateView sets it
     * to 1, and is sent to and taken back from the category picker.
     */
    private int index = -1;
    private List<String> tabTitles;
    private List<XYBaseFragment> childTabs;
    private XYBaseFragment rankFragment;
    /**
     * Full tab titles; gameType1 holds the shorter labels passed to the child fragments, position
     * for position, and entry 0 of both is the one reported as rank_game.
     */
    private String[] gameType = {"游戏排行", "全部游戏", "动作冒险", "体育竞速", "飞行射击", "经营策略", "角色扮演", "扑克棋牌", "网络游戏", "模拟辅助", "休闲益智", "其他游戏"};
    private String[] gameType1 = {"排行", "全部", "动作冒险", "体育竞速", "射击", "策略", "角色扮演", "棋牌", "网络游戏", "模拟", "休闲益智", "其它"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views and both tabs are built once; later calls reuse the cached root, so a category
        // chosen earlier survives.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_game, null);
            // Must come before initView, which reads gameType[index] and gameType1[index]; with
            // the initial -1 those reads would throw ArrayIndexOutOfBoundsException.
            index=1;
            initView(root);
            initData();
        }
        // A reused root may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        XYStatistics.detailStatistics(mActivity, "detail", "category_game");

        return root;
    }

    private void initData() {

    }

    private void initView(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.child_container);
        mTabs = (DetailTabStrip) root.findViewById(R.id.vp_tabs);
        mTabs.setTextSize(DevicesInfoUtils.dip2px(15, mActivity));
        ll_classify_select = (LinearLayout) root.findViewById(R.id.ll_classify_select);
        ll_classify_select.setOnClickListener(this);

        childTabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Page 0 is the chosen category (at first index 1), page 1 the ranking list.
        tabTitles.add(gameType[index]);
        tabTitles.add(gameType[0]);

        rankFragment= XYChildFragment.newInstance(APP_TYPE, gameType1[0]);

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
                // Page 1 gives rank_game; otherwise index 10 maps to category_game_11, index 1 to
                // category_game_all and any other index n to category_game_n, e.g. index 4 gives
                // category_game_4.
                String module="";
                if(position==1){
                    module="rank_game";
                }else {
                    if (index == 10) {
                        module = "category_game_" + 11;
                    } else if (index == 1) {
                        module = "category_game_all";
                    } else {
                        module = "category_game_" + (index);
                    }
                }
                XYStatistics.clickStatistics(mActivity, module, "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity, "detail", module);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refills both tab lists for category i, keeping the ranking tab second, then refreshes the
     * adapter and the tab strip.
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
        // On page 0 no page change will fire, so the new category is reported here with the same
        // mapping as onPageSelected.
        if (viewPager.getCurrentItem() == 0) {
            String module="";
            if(i==10){
                module="category_game_"+11;
            }else if(i==1){
                module="category_game_all";
            }else {
                module="category_game_"+(i);
            }
            XYStatistics.clickStatistics(mActivity, module, "", "", "", "", "", "-1");
            XYStatistics.detailStatistics(mActivity, "detail", module);

        } else {
            // Moving back to page 0 fires onPageSelected, which reports from the already updated
            // index.
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // The picker must return result code 1, the value of REQUEST_CODE; other codes are
                // ignored.
                if (resultCode == REQUEST_CODE) {
                    // A result without an index extra falls back to the current index and changes
                    // nothing, as does picking the same category again.
                    int idx = data.getIntExtra("index", index);
                    if (idx != index) {
                        // Set before reSelect because the page listener reads this field when it
                        // reports.
                        index = idx;
                        reSelect(idx);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_classify_select:
                Intent intent = new Intent(mActivity, ClassifySelActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("app_type",APP_TYPE);
                startActivityForResult(intent, REQUEST_CODE);

                break;
        }
    }
}
