/*
 * Shows one topic's list of apps and reports statistics for what the user views and taps. onCreate
 * reads the topic name, poster URL and index from the launching intent, builds a list with a
 * poster header, and asks the presenter to load the topic by name. Results arrive through the view
 * callbacks: showLoading and hideLoading, showSubjcetDetail with the data, or showFail. Back and
 * retry clicks go to the presenter, and the back() and retry() callbacks do the work. The screen
 * observes package changes from registration in onCreate to unregistration in onDestroy and
 * redraws the list on each change.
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
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.presenter.XYSubjectDetailPresenter;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.view.IXYBaseView;

import java.util.ArrayList;

public class XYSubjectDetailsActivity extends XYBaseActivity implements View.OnClickListener, AppChangeListener, IXYBaseView.IXYSubjectDetailView {

    private ImageView iv_back;
    private ImageView iv_download;
    private ListView lv_subject_details;
    private View headerView;

    //header
    private SimpleDraweeView sdv_details_poster;
    private TextView tv_descr_poster;

    private AppGameAdapter adapter;
    private ArrayList<HotGamesData.ApkBean> list;
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;


    private XYSubjectDetailPresenter subjectDetailPresenter;

    private String name;
    private String iconUrl;
    /**
     * Statistics prefix: "topic" by default, "recommend_banner" for index -1 and "recommend" for
     * index -2. Every report appends "-topic_detail", giving for example "recommend-topic_detail".
     */
    private String module;


    /**
     * An empty topic name sends no request, so the list stays empty and only the poster header
     * shows.
     */
    private void initData() {
        if (name.isEmpty()) {
            return;
        }
        subjectDetailPresenter.loadSubjectDetail("getspecialtopic", name, "0");
    }

    private void initHeader() {
        // The header is inflated with no parent because the ListView owns it once addHeaderView
        // attaches it. initView calls this first so the header exists before it is added.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_subject_details, null);
        sdv_details_poster = headerView.findViewById(R.id.sdv_details_poster);
        // The ratio is width over height, so a 1080 px wide poster is drawn 225 px tall.
        sdv_details_poster.setAspectRatio(4.8F);
        sdv_details_poster.setImageURI(Uri.parse(iconUrl));

        tv_descr_poster = headerView.findViewById(R.id.tv_descr_poster);
        tv_descr_poster.setVisibility(View.GONE);
    }

    private void initView() {
        initHeader();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);

        rl_no_network = findViewById(R.id.rl_no_network);
        ll_retry = findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);

        lv_subject_details = findViewById(R.id.lv_subject_details);
        lv_subject_details.addHeaderView(headerView);

        // This list object is handed to the adapter and later refilled in place rather than
        // replaced, so the adapter and the click handlers index the same rows.
        list = new ArrayList<>();
        adapter = new AppGameAdapter(mContext, list);
        // The adapter passes an index into list with no header offset. Download reports go out
        // only when isInstall is true: action 0 sends "1","1", action 1 sends "5", action 4 sends
        // "6","2", and action 2 sends "6".
        adapter.setButtonClick((action, position, isInstall) -> {
            if (action == 0 && isInstall) {
                XYStatistics.downloadStatistics(mContext, module + "-topic_detail", position + "", list.get(position).getName(), list.get(position).getPackageName(),
                        list.get(position).getId(), list.get(position).getFrom(), "1", "1", "", list.get(position).getDownloadUrl());
            } else if (action == 1 && isInstall) {
                XYStatistics.downloadStatistics(mContext, module + "-topic_detail", position + "", list.get(position).getName(), list.get(position).getPackageName(),
                        list.get(position).getId(), list.get(position).getFrom(), "5", "", "", list.get(position).getDownloadUrl());
            } else if (action == 4 && isInstall) {
                XYStatistics.downloadStatistics(mContext, module + "-topic_detail", position + "", list.get(position).getName(), list.get(position).getPackageName(),
                        list.get(position).getId(), list.get(position).getFrom(), "6", "2", "", list.get(position).getDownloadUrl());
            } else if (action == 2 && isInstall) {
                XYStatistics.downloadStatistics(mContext, module + "-topic_detail", position + "", list.get(position).getName(), list.get(position).getPackageName(),
                        list.get(position).getId(), list.get(position).getFrom(), "6", "", "", list.get(position).getDownloadUrl());
            }

            // A click report follows every button callback, download report or not. Its type is
            // "5" only for action 3 with isInstall, and "1" in every other case.
            String clickType;
            if (action == 3 && isInstall) {
                clickType = "5";
            } else {
                clickType = "1";
            }
            // 点击统计上报
            XYStatistics.clickStatistics(mContext, module + "-topic_detail", clickType, list.get(position).getName(),
                    list.get(position).getPackageName(), list.get(position).getId(),list.get(position).getFrom(), position + "");
        });
        lv_subject_details.setAdapter(adapter);
        lv_subject_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // ListView positions count the header rows. With one header, a tap at position 3
                // opens list item 2, and a tap on the header gives -1 and is ignored.
                int pos = position - lv_subject_details.getHeaderViewsCount();
                if (pos < 0)
                    return;

                // 点击统计上报
                XYStatistics.clickStatistics(mContext, module + "-topic_detail", "1", list.get(pos).getName(),
                        list.get(pos).getPackageName(), list.get(pos).getId(), list.get(pos).getFrom(), pos + "");

                // Opens the app details screen for the tapped row, passing its name, id and
                // source, "come" set to "0", and the prefixed module.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "0");
                bundle.putString("name", list.get(pos).getName());
                bundle.putString("id", list.get(pos).getId());
                bundle.putString("from", list.get(pos).getFrom());
                bundle.putString("module", module + "-topic_detail");
                intent.putExtras(bundle);
                intent.setClass(mContext,AppDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterObserver in onDestroy, so appChanged is called for package changes
        // only while this screen exists.
        PackageBroadcaster.getReceiver().registerObserver(this);

        setContentView(R.layout.activity_xysubject_details);
        subjectDetailPresenter = new XYSubjectDetailPresenter(this);

        Intent intent = getIntent();
        // With no "index" extra the default 1 matches neither branch, so module stays "topic".
        int index = intent.getIntExtra("index", 1);
        name = intent.getStringExtra("name");
        iconUrl = intent.getStringExtra("url");

        module = "topic";
        if (index == -1) {
            module = "recommend_banner";
        } else if (index == -2) {
            module = "recommend";
        }

        // 详情页统计上报
        XYStatistics.detailStatistics(mContext, module + "-topic_detail", "detail", "", "", "", "", "");


        // The view must be built before the request, because the data callback fills list and
        // notifies adapter.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                subjectDetailPresenter.back();
                break;
            case R.id.iv_download:
                Intent intent = new Intent(mContext, ManagerActivity.class);
                intent.putExtra("parent", module + "-topic_detail");
                startActivity(intent);
                break;
            case R.id.ll_retry:
                subjectDetailPresenter.retry();
                break;
        }
    }

    @Override
    public void retry() {
        // Hides the no-network panel before reloading. If the reload fails, showFail shows it
        // again.
        rl_no_network.setVisibility(View.INVISIBLE);
        initData();
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void showSubjcetDetail(HotGamesData data) {
        // Replaces the previous rows, drops this app's own entry, and only then notifies, so the
        // list never draws the unfiltered data.
        list.clear();
        list.addAll(data.getApk());
        removeMySelf();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose package name equals this app's package. The break means
     * any later duplicate stays in the list.
     */
    private void removeMySelf() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPackageName().equals(mContext.getPackageName())) {
                list.remove(i);
                break;
            }
        }
    }


    @Override
    public void showFail() {
        rl_no_network.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // loadingDialog is inherited and is not created in this class.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground, for example after the
        // details or manager screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appChanged(String pkg) {
        // The package name is ignored, and every row is redrawn for any change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        PackageBroadcaster.getReceiver().unRegisterObserver(this);

        super.onDestroy();
    }
}
