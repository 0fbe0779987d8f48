/*
 * Hosts three pages in a ViewPager with a tab strip. The pages come from
 * XYHotChildFragment.newInstance with types 0, 1 and 2 and are titled in the same order. Each page
 * change sends click and detail statistics for the tab name at that index in CommonVars.tab. The
 * view, pager and pages are created anew on every onCreateView.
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
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点
 *      包含
 *          热门游戏，新游推荐，热门应用
 */
public class XYRecomFragment extends XYBaseFragment {
    private View root;
    private ViewPager viewPager;
    private List<XYBaseFragment> childTabs;
    private XYHotChildFragment hotGameFragment;
    private XYHotChildFragment newGameFragment;
    private XYHotChildFragment hotAppFragment;
    private List<String> tabTitles;
    private DetailTabStrip mtabs;
    private void initBanner(){
    }
    private void initData(){
        initBanner();
    }


    private void initView(View view){
        viewPager = (ViewPager) view.findViewById(R.id.child_container);
        mtabs = (DetailTabStrip) view.findViewById(R.id.vp_tabs);
        // The tab text size is converted from 15 dp to pixels for this screen.
        mtabs.setTextSize(DevicesInfoUtils.dip2px(15,mActivity));
        // childTabs, tabTitles and CommonVars.tab are all read by the same page index, so their
        // orders must match.
        childTabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("热门游戏");
        tabTitles.add("新游推荐");
        tabTitles.add("热门应用");
        hotGameFragment= XYHotChildFragment.newInstance(0);
        newGameFragment = XYHotChildFragment.newInstance(1);
        hotAppFragment = XYHotChildFragment.newInstance(2);
        childTabs.add(hotGameFragment);
        childTabs.add(newGameFragment);
        childTabs.add(hotAppFragment);
        // The pages are held by this fragment's child fragment manager. The pager keeps no saved
        // state: a state the last view saved names pages that went with it.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new PagersAdapter(getChildFragmentManager(),childTabs,tabTitles));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records a tab switch with empty item fields and position "-1"; selecting the
                // second page, for example, reports tab[1].
                XYStatistics.clickStatistics(mActivity, CommonVars.tab[position], "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mActivity,"", CommonVars.tab[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attached last, once the pager has its adapter and page listener.
        mtabs.setViewPager(viewPager);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pages belong to the child fragment manager, which is new each time this fragment is
        // added again, so the view and its pager are made anew with each view.
        root = inflater.inflate(R.layout.fragment_recommend,null);
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
