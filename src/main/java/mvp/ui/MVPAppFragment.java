/*
 * Fragment with a two-page pager: page 0 shows the currently selected category and page 1 always
 * shows entry 0 of the title arrays. Tapping the classify row opens a selection activity; its
 * result swaps page 0 for the chosen category by rebuilding the page and title lists in place.
 * selectedIndex is the state that ties these steps together, since it picks the titles, goes to
 * the selection screen and sets the statistics tags. Each page switch, and each category change
 * while page 0 is showing, sends one click and one detail statistic.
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
import com.lorretra.xymarket.fragments.XYChildFragment;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BaseFragment;

public class MVPAppFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_tabs)
    DetailTabStrip vpTabs;
    @BindView(R.id.ll_classify_select)
    LinearLayout llClassifySelect;
    @BindView(R.id.child_container)
    ViewPager childContainer;
    /**
     * reSelect edits these two lists in place instead of replacing them, then notifies the adapter
     * that was built from them.
     */
    PagersAdapter pagerAdapter;

    List<Fragment> pageFragments;
    List<String> pageTitles;

    @Override
    public int layoutId() {
        return R.layout.fragment_app_mvp;
    }

    /**
     * Tab titles indexed by category number; selectedIndex picks the title for page 0, and entry 0
     * is always the title for page 1.
     */
    private String[] fullTitles = {
            "应用排行",
            "全部应用",
            "聊天通讯",
            "影音图像",
            "壁纸主题",
            "办公商务",
            "生活地图",
            "摄影摄像",
            "金融理财",
            "阅读学习",
            "地图旅游",
            "系统工具",
    };
    /**
     * Labels handed to each child page; they must stay parallel to fullTitles, with the same
     * length and order, because both arrays are read with the same index.
     */
    private String[] shortTitles = {
            "排行",
            "全部",
            "聊天",
            "影音",
            "壁纸",
            "办公",
            "地图",
            "摄影摄像",
            "理财",
            "阅读",
            "地图旅游",
            "系统安全",
    };

    @Override
    public void initData() {

    }

    /**
     * Stays -1 until initView sets the default category.
     */
    private int selectedIndex = -1;

    @Override
    public void initView(View rootView) {
        // Default category 1, so the first tab shows fullTitles[1] and the second shows
        // fullTitles[0].
        selectedIndex = 1;
        // The tab text size is given in dp and converted to pixels for this device.
        vpTabs.setTextSize(DevicesInfoUtils.dip2px(15.0f, activity));
        pageFragments = new ArrayList<>();
        pageTitles = new ArrayList<>();

        // Titles and fragments are added in the same order so that position 0 is the selected
        // category and position 1 is entry 0.
        pageTitles.add(fullTitles[selectedIndex]);
        pageTitles.add(fullTitles[0]);

        pageFragments.add(XYChildFragment.newInstance(1, shortTitles[selectedIndex]));
        pageFragments.add(XYChildFragment.newInstance(1, shortTitles[0]));

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new PagersAdapter(getChildFragmentManager(), pageFragments, pageTitles);
        // The pages are made anew with each view: a state the last view saved names pages that went with it.
        childContainer.setSaveEnabled(false);
        childContainer.setAdapter(pagerAdapter);
        vpTabs.setViewPager(childContainer);
        childContainer.addOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the one used in onClassifyViewClicked, and only result code 1
        // carries a choice; when the index extra is missing, the fallback equals selectedIndex, so
        // nothing is rebuilt.
        if (requestCode == 2 && resultCode == 1) {
            int index = data.getIntExtra("index", selectedIndex);
            if (index != selectedIndex) {//不同的才重新处理
                selectedIndex = index;
                reSelect(index);
            }
        }
    }

    /**
     * Rebuilds page 0 for the given category and keeps page 1. For example, index 4 gives the tabs
     * fullTitles[4] and then fullTitles[0].
     */
    private void reSelect(int index) {
        pageFragments.clear();
        pageFragments.add(XYChildFragment.newInstance(1, shortTitles[index]));
        pageFragments.add(XYChildFragment.newInstance(1, shortTitles[0]));

        pageTitles.clear();
        pageTitles.add(fullTitles[index]);
        pageTitles.add(fullTitles[0]);

        pagerAdapter.notifyDataSetChanged();
        // The tab strip is notified separately so it redraws the new title.
        vpTabs.notifyDataSetChanged();

        // When page 0 is already showing, nothing triggers onPageSelected, so the tags are sent
        // here directly. Otherwise setCurrentItem(0) triggers onPageSelected, which sends the same
        // tags.
        if (childContainer.getCurrentItem() == 0) {  //如果当前选中的是第一页，则再调一次统计
            String detailTag = "category_game_";
            String clickTag;
            // The mapping matches onPageSelected: 10 gives category_game_11, 1 gives
            // category_game_all, and any other index n gives category_game_n, for example 3 gives
            // category_game_3.
            if (index == 10) {
                clickTag = "category_game_11";
            } else {
                if (index == 1) {
                    clickTag = "category_game_all";
                } else {
                    clickTag = detailTag + index;
                }
            }
            XYStatistics.clickStatistics(activity, clickTag, "", "", "", "", "", "-1");
            XYStatistics.detailStatistics(activity, "detail", clickTag);
        } else {
            childContainer.setCurrentItem(0);
        }
    }

    @OnClick(R.id.ll_classify_select)
    public void onClassifyViewClicked() {
        // Passes the current index and app type 1 to the selection screen; the result comes back
        // through onActivityResult.
        Intent intent = new Intent(activity, ClassifySelActivity.class);
        intent.putExtra("index", selectedIndex);
        intent.putExtra("app_type", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Page 1 reports the ranking tag, while page 0 reports a tag derived from selectedIndex
        // rather than from the page position.
        String detailTag = "category_game_";
        String clickTag;
        if (index == 1) {
            clickTag = "rank_game";
        } else {
            if (selectedIndex == 10) {
                clickTag = "category_game_11";
            } else {
                if (selectedIndex == 1) {
                    clickTag = "category_game_all";
                } else {
                    clickTag = detailTag + selectedIndex;
                }
            }
        }
        XYStatistics.clickStatistics(activity, clickTag, "", "", "", "", "", "-1");
        XYStatistics.detailStatistics(activity, "detail", clickTag);
    }
}
