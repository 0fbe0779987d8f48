/*
 * Shows the apps in one topic below a poster header and reports views, clicks and downloads to
 * XYStatistics under a module tag taken from the launching intent. onCreate registers the activity
 * with PackageBroadcaster and onDestroy unregisters it. Between those calls, package changes and
 * onResume only re-notify the adapter so that rows rebind. initData fetches the topic list by
 * name, fills the list shared with AppGameAdapter and removes this app's own package from it. When
 * the request fails with no network, a retry layout appears, and tapping it calls initData again.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.AppGameAdapter;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;

/**
 * 专题详情页
 */

public class SubjectDetailsActivity extends XYBaseActivity implements View.OnClickListener, AppChangeListener {
    private ImageView iv_back;//后退
    private ImageView iv_download;//下载管理界面
    private RelativeLayout rl_no_network;//没有网络
    private LinearLayout ll_retry;//重试
    private ListView lv_subject_details;//专题列表详情
    private AppGameAdapter adapter;//列表适配器
    private View headerView;//header
    private SimpleDraweeView sdv_details_poster;//header
    private TextView tv_descr_poster;//header
    private ArrayList<HotGamesData.ApkBean> list;//列表list
    private String module;//统计 module
    /**
     * Read from the "index" extra, with a default of 1. It is only used to pick the module tag.
     */
    private int index;//下载管理标识。用来区别是从 - 推荐 - 还是- 专题- 跳转
    private String name;//专题名称
    private String iconUrl;//专题头部图片地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unRegisterObserver in onDestroy, so appChanged is called for
        // package events only between those two calls.
        PackageBroadcaster.getReceiver().registerObserver(this);//注册监听
        setContentView(R.layout.activity_subject_details);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 1);//用来区别是从 - 推荐 - 还是- 专题- 跳转
        name = intent.getStringExtra("name");//专题名称
        iconUrl = intent.getStringExtra("url");//专题头部图片地址

        // An index of -1 gives "recommend_banner" and -2 gives "recommend". Any other value,
        // including the default 1, gives "topic". For example, index -2 produces the tag
        // "recommend-topic_detail".
        module = index == -1 ? "recommend_banner" : index == -2 ? "recommend" : "topic";
        XYStatistics.detailStatistics(mContext, module + "-topic_detail", "detail", "", "", "", "", "");
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebound on every return to this screen so they match the current state, without
        // fetching the list again.
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // An empty topic name skips the request, leaving the list empty and showing no dialog.
        if (name.isEmpty())
            return;
        loadingDialog.show();
        RequestUtil.getSubjectList(mContext, "getspecialtopic", name, "0", new RequestCallback<HotGamesData>() {

            @Override
            public void onFailure(int type, String message) {
                loadingDialog.dismiss();
                // Only a NETWORK_NONE failure shows the retry layout. Any other failure type just
                // closes the dialog and keeps the current list.
                if (type == CommonVars.NETWORK_NONE)
                    rl_no_network.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HotGamesData data) {
                // A null apk list leaves the previous contents in place.
                if (data.getApk() == null) {
                    loadingDialog.dismiss();
                    return;
                }
                list.clear();
                list.addAll(data.getApk());
                // This app's own entry is removed before the adapter is notified, so it never
                // shows in the list.
                removeMySelf();
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }
        });
    }

    /***
     * 去除自己
     */
    private void removeMySelf() {
        // The loop stops at the first entry whose package name equals this app's, so at most one
        // entry is removed per call.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPackageName().equals(mContext.getPackageName())) {
                list.remove(i);
                return;
            }
        }
    }

    private void initView() {
        // initHeader must run first because addHeaderView below uses the headerView it inflates.
        initHeader();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_back.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);

        lv_subject_details = (ListView) findViewById(R.id.lv_subject_details);
        // Adding the header shifts ListView positions by one, which is why onItemClick subtracts
        // getHeaderViewsCount.
        lv_subject_details.addHeaderView(headerView);

        list = new ArrayList<>();
        adapter = new AppGameAdapter(mContext, list);
        adapter.setButtonClick(new AppGameAdapter.ButtonClick() {
            @Override
            public void click(int buttonType, final int position, boolean showDialog) {
                String clickSource = "1";    //按钮的点击来源，1代表按钮主动点击，5代表下载弹框点击
                // Types 0, 1, 2 and 4 send download statistics only when showDialog is true, with
                // codes "1"/"1", "5", "6" and "6"/"2". Type 3 only changes clickSource. Every type
                // then sends a click event.
                switch (buttonType) {
                    case 0:
                        if (showDialog)
                            XYStatistics.downloadStatistics(mContext, module + "-topic_detail", "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(),
                                    list.get(position).getFrom(), "1", "1", "", list.get(position).getDownloadUrl());
                        break;
                    case 1:
                        if (showDialog)
                            XYStatistics.downloadStatistics(mContext, module + "-topic_detail", "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(),
                                    list.get(position).getFrom(), "5", "", "", list.get(position).getDownloadUrl());
                        break;
                    case 2:
                        if (showDialog)
                            XYStatistics.downloadStatistics(mContext, module + "-topic_detail", "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(),
                                    list.get(position).getFrom(), "6", "", "", list.get(position).getDownloadUrl());
                        break;
                    case 3:
                        // For type 3, a click from the download dialog reports source "5" and a
                        // direct button click reports "1".
                        clickSource = showDialog ? "5" : "1";
                        break;
                    case 4:
                        if (showDialog)
                            XYStatistics.downloadStatistics(mContext, module + "-topic_detail", "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(),
                                    list.get(position).getFrom(), "6", "2", "", list.get(position).getDownloadUrl());
                        break;
                }
                // The position comes from the adapter and already excludes the header, so it
                // indexes the list directly.
                XYStatistics.clickStatistics(mContext, module + "-topic_detail",
                        clickSource, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(),
                        list.get(position).getFrom(), "" + position);
            }
        });
        lv_subject_details.setAdapter(adapter);
        lv_subject_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, tapping the first app gives position 1 and realPosition 0.
                // Tapping the header gives -1, which returns with nothing logged.
                final int realPosition = position - lv_subject_details.getHeaderViewsCount();
                if (realPosition < 0)
                    return;
                XYStatistics.clickStatistics(mContext, module + "-topic_detail",
                        "1", list.get(realPosition).getName(), list.get(realPosition).getPackageName(), list.get(realPosition).getId(),
                        list.get(realPosition).getFrom(), "" + realPosition);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "0");
                bundle.putString("name", list.get(realPosition).getName());
                bundle.putString("id", list.get(realPosition).getId());
                bundle.putString("from", list.get(realPosition).getFrom());
                // The module tag is forwarded so that the details screen can report under the same
                // module.
                bundle.putString("module", module + "-topic_detail");
                intent.putExtras(bundle);
                intent.setClass(mContext, AppDetailsActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initHeader() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_subject_details, null);
        sdv_details_poster = (SimpleDraweeView) headerView.findViewById(R.id.sdv_details_poster);
        // A ratio of 576/120 sizes the poster 4.8 times as wide as it is tall.
        sdv_details_poster.setAspectRatio(576f / 120);
        // The image URL comes from the "url" extra read in onCreate, which runs before initView
        // calls this method.
        sdv_details_poster.setImageURI(Uri.parse(iconUrl));
        tv_descr_poster = (TextView) headerView.findViewById(R.id.tv_descr_poster);
        tv_descr_poster.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_download) {//下载管理
            Intent intent = new Intent(mContext, ManagerActivity.class);
            // The "parent" extra passes the module tag to the manager screen.
            intent.putExtra("parent", module + "-topic_detail");
            startActivity(intent);
        } else if (id == R.id.ll_retry) {//点击重试
            // The retry layout is hidden before the request, and a NETWORK_NONE failure shows it
            // again.
            rl_no_network.setVisibility(View.INVISIBLE);
            initData();
        }
    }

    @Override
    public void appChanged(String packageName) {
        // Any package change rebinds every row, whichever package it was.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy, so no package callback arrives after
        // teardown starts.
        PackageBroadcaster.getReceiver().unRegisterObserver(this);//注销监听
        super.onDestroy();
    }
}
