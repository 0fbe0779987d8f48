/*
 * Hosts the download-management screen as three swipeable tabs (history, downloads and installed
 * apps) and opens on the downloads tab. When launched with from set to "notification", it first
 * queues each pending update from CommonVars.updateList that has no task yet into the shared
 * download manager. Switching tabs tells the chosen fragment to sync its view and records a click
 * event and a page event for that tab's module name.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.Apk;
import com.lorretra.xymarket.fragments.DownloadFragment;
import com.lorretra.xymarket.fragments.HistoryAppFragment;
import com.lorretra.xymarket.fragments.LocalAppFragment;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理主界面
 */

public class ManagerActivity extends XYBaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private List<String> tabTitles;
    private DetailTabStrip mtabs;
    private ViewPager viewPager;
    private List<XYBaseFragment> childTabs;
    /**
     * Launch source; only the value "notification" changes behaviour.
     */
    private String from;
    private String parent;
    /**
     * Statistics module name of the tab last selected, set in onPageSelected.
     */
    private String module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        parent = intent.getStringExtra("parent");//上一级模块
        // Queuing happens before the layout is built, so the tasks exist before the tab fragments
        // are created.
        if (from != null && from.equals("notification")) {
            initData();
        }
        setContentView(R.layout.activity_manager);
        XYStatistics.detailStatistics(mContext, "detail", parent + "-download");
        initView();
    }


    /**
     * Adds a download task for each pending update whose download URL has no task yet, so opening
     * from the notification again does not queue the same URL twice. The id, name, URL, icon,
     * package name and source are copied from the Apk. A null or empty update list adds nothing.
     */
    private void initData() {
        if (CommonVars.updateList != null && CommonVars.updateList.size() > 0) {
            for (Apk b : CommonVars.updateList) {
                if (XYDownloadHelper.getDownloadMgr().getDownloadTask(b.getDownloadUrl()) == null) {
                    DownloadTask d = new DownloadTask();
                    d.setId( b.getId());
                    d.setName(b.getName());
                    d.setUrl(b.getDownloadUrl());
                    d.setIcon(b.getIconUrl());
                    d.setPackageName(b.getPackageName());
                    d.setFrom(b.getFrom());
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(d, null);
                }
            }
        }

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.child_container);
        mtabs = (DetailTabStrip) findViewById(R.id.vp_tabs);
        mtabs.setTextSize(DevicesInfoUtils.dip2px(15, mContext));
        childTabs = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("历史应用");
        tabTitles.add("下载管理");
        tabTitles.add("应用管理");

        // Fragment order must match tabTitles and the position-to-module mapping in
        // onPageSelected: 0 history, 1 downloads, 2 installed apps.
        childTabs.add(HistoryAppFragment.newInstance(parent));
        childTabs.add(DownloadFragment.newInstance(parent));
        childTabs.add(LocalAppFragment.newInstance(parent));
        PagersAdapter mAdapter = new PagersAdapter(mContext.getSupportFragmentManager(), childTabs, tabTitles);
        viewPager.setAdapter(mAdapter);
        mtabs.setViewPager(viewPager);
        // Opens on the downloads tab; the listener is attached afterwards, so this first selection
        // records no tab event, only the page event already sent from onCreate.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 counts as the app-management tab, for example
                // position 2.
                if (position == 0) {
                    module = "download_history";
                } else if (position == 1) {
                    module = "download_dlmanage";
                } else {
                    module = "download_appmanage";
                }
                // Asks the fragment for the selected tab to refresh its view each time its tab is
                // selected.
                childTabs.get(position).syncView();

                XYStatistics.clickStatistics(mContext, module, "", "", "", "", "", "-1");
                XYStatistics.detailStatistics(mContext, "detail", parent + "-" + module);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        }
    }
}
