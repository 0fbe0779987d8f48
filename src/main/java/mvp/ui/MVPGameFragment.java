/*
 * Shows game lists in a two-page pager: page 0 is the chosen category and page 1 is always the
 * entry at index 0 of the title arrays. initView builds both pages, the adapter and the tab strip
 * and starts on category 1. Tapping the classify bar opens ClassifySelActivity with request code
 * 1, and onActivityResult rebuilds page 0 for the returned index through reSelect. Each page
 * change and each category change reports a statistics id derived from selectedIndex.
 */
package mvp.ui;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ClassifySelActivity;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.fragments.XYGameChildFragment;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BaseFragment;

public class MVPGameFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * This array and shortTabTitles are parallel, 12 entries each, and index i means the same
     * category in both: the long titles label the tabs and the short ones go to the child
     * fragments.
     */
    private static String[] tabTitles = new String[] { "游戏排行", "全部游戏", "动作冒险", "体育竞速", "飞行射击", "经营策略", "角色扮演", "扑克棋牌", "网络游戏", "模拟辅助", "休闲益智", "其他游戏" };
    private static String[] shortTabTitles = new String[] { "排行", "全部", "动作冒险", "体育竞速", "射击", "策略", "角色扮演", "棋牌", "网络游戏", "模拟", "休闲益智", "其它" };    @BindView(R.id.child_container)
    ViewPager childContainer;
     PagersAdapter pagerAdapter;
     List<Fragment> fragments;
     List<String> titles;
    @BindView(R.id.ll_classify_select)
    LinearLayout llClassifySelect;
    @BindView(R.id.vp_tabs)
    DetailTabStrip vpTabs;
    /**
     * Stays -1 until initView sets it; afterwards it indexes both title arrays, so any value it
     * takes must lie in 0..11.
     */
    private int selectedIndex = -1;



    /**
     * Refills the same list objects the adapter holds, so a notify is enough to swap the pages. If
     * page 0 is already showing, no page change happens and onPageSelected will not fire, so
     * statistics are reported here; otherwise setCurrentItem(0) changes the page, and
     * onPageSelected reports instead.
     */
    private void reSelect(int index) {
        fragments.clear();
        fragments.add(XYGameChildFragment.newInstance(0, shortTabTitles[index]));
        fragments.add(XYGameChildFragment.newInstance(0, shortTabTitles[0]));

        titles.clear();
        titles.add(tabTitles[index]);
        titles.add(tabTitles[0]);

        pagerAdapter.notifyDataSetChanged();
        vpTabs.notifyDataSetChanged();
        int currentItem = childContainer.getCurrentItem();
        if (currentItem == 0) {
            // For example, index 5 gives category_game_5, index 10 gives category_game_11 and
            // index 1 gives category_game_all.
            String id = "category_game_" + index;
            if (index == 10) {
                id = "category_game_11";
            } else if (index == 1) {
                id = "category_game_all";
            }
            XYStatistics.clickStatistics(activity, id, "", "", "", "", "", "-1");
            XYStatistics.detailStatistics(activity, "detail", id);
        } else {
            childContainer.setCurrentItem(0);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        // Category 1 is page 0 at start, so the first onPageSelected to page 0 reports
        // category_game_all.
        selectedIndex = 1;
        vpTabs.setTextSize(DevicesInfoUtils.dip2px(15.0F, activity));
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(tabTitles[selectedIndex]);
        titles.add(tabTitles[0]);
        fragments.add(XYGameChildFragment.newInstance(0, shortTabTitles[selectedIndex]));
        fragments.add(XYGameChildFragment.newInstance(0, shortTabTitles[0]));
        pagerAdapter = new PagersAdapter(getChildFragmentManager(), fragments, titles);
        // The pages are made anew with each view: a state the last view saved names pages that went with it.
        childContainer.setSaveEnabled(false);
        childContainer.setAdapter(pagerAdapter);
        // The tab strip reads its titles and page count from the pager, so the pager must have its
        // adapter before this call.
        vpTabs.setViewPager(childContainer);
        childContainer.addOnPageChangeListener(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_game_mvp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            // If the extra is missing, the current index comes back, so the result counts as no
            // change and the pages are left alone.
            int select = data.getIntExtra("index", selectedIndex);
            if (select != selectedIndex) {
                selectedIndex = select;
                reSelect(select);
            }
        }
    }

    @OnClick(R.id.ll_classify_select)
    public void onClassifyViewClicked() {
        Intent intent = new Intent(activity, ClassifySelActivity.class);
        intent.putExtra("index", selectedIndex);
        intent.putExtra("app_type", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        String id = "rank_game";
        // Position 1 is the page for entry 0 and is reported as rank_game; position 0 uses the
        // same id mapping as reSelect.
        if (position != 1) {
            int index = selectedIndex;
            id = "category_game_" + index;
            if (index == 10) {
                id = "category_game_11";
            } else if (index == 1) {
                id = "category_game_all";
            }
        }
        XYStatistics.clickStatistics(activity, id, "", "", "", "", "", "-1");
        XYStatistics.detailStatistics(activity, "detail", id);
    }
}
