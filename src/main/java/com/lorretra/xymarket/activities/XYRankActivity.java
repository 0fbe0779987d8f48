/*
 * Shows a ranked list of apps for the topic named in the launching intent. It fetches that topic's
 * apps and puts the first three into fixed header slots, each with its own download button and
 * progress bar. Any remaining apps go to a RecyclerView adapter below the header. A slot's state
 * lives only in its operator label and bar visibility: clicking the label acts on that text, and
 * clicking the bar pauses. The activity registers itself as the download listener, and each
 * callback finds its slot by package name. onResume re-derives every slot's state from the
 * download manager and the installed-app lists in CommonVars.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.RankAdapterWithHeader;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.MyProgress;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for the toolbar and retry views, and as the DownloadListener passed to
 * the download manager for the three header slots.
 */
public class XYRankActivity extends XYBaseActivity implements View.OnClickListener, DownloadListener {

    private ImageView iv_back, iv_download;
    private RecyclerView recyclerView;
    private RankAdapterWithHeader adapter;
    /**
     * Backing list shared with the adapter, so it must be changed in place and followed by a
     * notify call. It holds only the apps after the top three.
     */
    private List<HotGamesData.ApkBean> list;
    /**
     * Defaults to 1 when the extra is absent; it is used only to build module.
     */
    private int index;
    private String name;
    /**
     * Statistics tag for every download and click event on the header slots, derived from index in
     * onCreate.
     */
    private String module;
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;
    private String iconUrl;
    /**
     * Header row handed to the adapter; the poster, title and the three top-app slots all live
     * inside it.
     */
    private View headView;
    private SimpleDraweeView rank_icon;
    private TextView rank_title;
    private TextView rank_descr;
    private SimpleDraweeView game_icon_first, game_icon_second, game_icon_third;
    private TextView game_name_first, game_name_second, game_name_third;
    private RelativeLayout item_first, item_second, item_third;
    private LinearLayout ll_operator_first, ll_operator_second, ll_operator_third;
    private MyProgress myProgress_first, myProgress_second, myProgress_third;
    private TextView tv_operator_first, tv_operator_second, tv_operator_third;

    /**
     * The top three apps from the response, in response order. Each stays null when the response
     * had fewer apps, and every null check and listener callback below relies on that.
     */
    private HotGamesData.ApkBean apkBean_first = null, apkBean_second = null, apkBean_third = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyrank);
        Intent intent = getIntent();
        // The index extra picks the statistics module: -1 gives "banner", -2 gives "homePage", and
        // any other value is appended, so index 3 yields "special_topic3".
        index = intent.getIntExtra("index", 1);
        if (index == -1) {
            module = "banner";
        } else if (index == -2) {
            module = "homePage";
        } else {
            module = "special_topic" + index;
        }

        name = intent.getStringExtra("name");
        iconUrl = intent.getStringExtra("url");
        // The page view is recorded before any view or data setup, with module as its source and
        // "rank" as the page.
        XYStatistics.detailStatistics(mContext, module, "rank", "", "", "", "", "");
        // initView must run first: it creates list, adapter and the header slot views that the
        // request callback in initData writes to.
        initView();
        initData();
    }

    /**
     * Loads the topic's apps by name and splits them between the header slots and the adapter
     * list. It is also called again from the retry button.
     */
    private void initData() {
        // Without a topic name nothing is requested, so the page keeps its empty header and list.
        if (name == null || name.isEmpty()) {
            return;
        }
        loadingDialog.show();
        // The response list is mutated by the remove(0) calls below. After three removals, what
        // remains is the fourth app onward; a 5-app response puts apps 1 to 3 in the header and
        // apps 4 and 5 in the list.
        RequestUtil.getSubjectList(mContext, "getspecialtopic", name, "0", new RequestCallback<HotGamesData>() {
            @Override
            public void onSuccess(HotGamesData hotGamesData) {

                if (hotGamesData.getApk() != null) {
                    int size = hotGamesData.getApk().size();
                    // The list and adapter are only touched in the default branch, so responses of
                    // zero, one or two apps leave the list below the header as it was.
                    switch (size) {
                        case 0:

                            break;
                        case 1:
                            apkBean_first = hotGamesData.getApk().remove(0);
                            break;
                        case 2:
                            apkBean_first = hotGamesData.getApk().remove(0);
                            apkBean_second = hotGamesData.getApk().remove(0);
                            break;
                        default:
                            apkBean_first = hotGamesData.getApk().remove(0);
                            apkBean_second = hotGamesData.getApk().remove(0);
                            apkBean_third = hotGamesData.getApk().remove(0);

                            list.clear();
                            list.addAll(hotGamesData.getApk());
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    // Runs for every non-null response, including the empty one, where all slots
                    // are null and loadHeaderData binds nothing.
                    loadHeaderData();
                }
                // Dismissed on both paths, including a null apk list, so the loading dialog never
                // stays up after a response.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int error_code, String msg) {
                loadingDialog.dismiss();
                // Only a no-network error reveals the retry layout; other failure codes just close
                // the dialog.
                if (error_code == CommonVars.NETWORK_NONE) {
                    rl_no_network.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Looks up every view in the header row and shows the poster and title from the intent extras.
     * Each top-app progress bar starts at 0.
     */
    private void initHeaderView(View view) {
        rank_icon = (SimpleDraweeView) view.findViewById(R.id.sdv_rank_poster);
        // Fresco's aspect ratio is width divided by height, so a 960-pixel-wide poster is drawn
        // 200 pixels tall.
        rank_icon.setAspectRatio(4.8f);
        rank_title = (TextView) view.findViewById(R.id.tv_title_poster);
        rank_descr = (TextView) view.findViewById(R.id.tv_descr_poster);
        myProgress_first = (MyProgress) view.findViewById(R.id.product_downloading_first);
        myProgress_first.setProgress(0);
        myProgress_second = (MyProgress) view.findViewById(R.id.product_downloading_second);
        myProgress_second.setProgress(0);
        myProgress_third = (MyProgress) view.findViewById(R.id.product_downloading_third);
        myProgress_third.setProgress(0);

        item_first = (RelativeLayout) view.findViewById(R.id.item_rank_first);
        item_second = (RelativeLayout) view.findViewById(R.id.item_rank_second);
        item_third = (RelativeLayout) view.findViewById(R.id.item_rank_third);

        ll_operator_first = (LinearLayout) view.findViewById(R.id.ll_operator_first);
        ll_operator_second = (LinearLayout) view.findViewById(R.id.ll_operator_second);
        ll_operator_third = (LinearLayout) view.findViewById(R.id.ll_operator_third);

        tv_operator_first = (TextView) view.findViewById(R.id.tv_operator_first);
        tv_operator_second = (TextView) view.findViewById(R.id.tv_operator_second);
        tv_operator_third = (TextView) view.findViewById(R.id.tv_operator_third);

        game_name_first = (TextView) view.findViewById(R.id.game_name_first);
        game_name_second = (TextView) view.findViewById(R.id.game_name_second);
        game_name_third = (TextView) view.findViewById(R.id.game_name_third);

        game_icon_first = (SimpleDraweeView) view.findViewById(R.id.game_icon_first);
        game_icon_second = (SimpleDraweeView) view.findViewById(R.id.game_icon_second);
        game_icon_third = (SimpleDraweeView) view.findViewById(R.id.game_icon_third);

        // Blank or whitespace-only extras are skipped, leaving the layout's default image and
        // text.
        if (iconUrl != null && iconUrl.trim().length() > 0) {
            rank_icon.setImageURI(Uri.parse(iconUrl));
        }
        if (name != null && name.trim().length() > 0) {
            rank_title.setText(name);
        }
    }

    /**
     * Wires the toolbar and retry clicks, then builds the RecyclerView with the adapter and
     * header. list must exist before the adapter is built, because the adapter is given that list.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.rv_subject_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RankAdapterWithHeader(mContext, list);
        // Inflated against the RecyclerView so it gets the right layout params, but not attached
        // (false), because the adapter places it as its header row.
        headView = LayoutInflater.from(mContext).inflate(R.layout.header_rank, recyclerView, false);
        initHeaderView(headView);

        // The header is set before setAdapter so the first layout already includes it.
        adapter.setHeaderView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.iv_download == id) {
            startActivity(new Intent(mContext, ManagerActivity.class));
        } else if (R.id.ll_retry == id) {
            // Hiding the retry layout first means a second failure with no network shows it again
            // from initData's onFailure.
            rl_no_network.setVisibility(View.INVISIBLE);
            initData();
        }

    }

    /**
     * Binds each non-null top slot: icon, name, initial state, a tap on the item opening the
     * detail page, a tap on the label to act, and a tap on the bar to pause. The listeners read
     * the slot fields when tapped, not when set.
     */
    private void loadHeaderData() {
        if (apkBean_first != null) {
            game_icon_first.setImageURI(Uri.parse(apkBean_first.getIconUrl()));
            game_name_first.setText(apkBean_first.getName());
            initHeaderData(apkBean_first, myProgress_first, ll_operator_first, tv_operator_first);
            setClickEvent(item_first, apkBean_first);
            ll_operator_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateDownload(apkBean_first, myProgress_first, ll_operator_first, tv_operator_first);
                }
            });
            myProgress_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDownload(apkBean_first, myProgress_first, ll_operator_first, tv_operator_first);
                }
            });
        }

        if (apkBean_second != null) {
            game_icon_second.setImageURI(Uri.parse(apkBean_second.getIconUrl()));
            game_name_second.setText(apkBean_second.getName());
            initHeaderData(apkBean_second, myProgress_second, ll_operator_second, tv_operator_second);
            setClickEvent(item_second, apkBean_second);
            ll_operator_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateDownload(apkBean_second, myProgress_second, ll_operator_second, tv_operator_second);
                }
            });
            myProgress_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDownload(apkBean_second, myProgress_second, ll_operator_second, tv_operator_second);
                }
            });
        }


        if (apkBean_third != null) {
            game_icon_third.setImageURI(Uri.parse(apkBean_third.getIconUrl()));
            game_name_third.setText(apkBean_third.getName());
            initHeaderData(apkBean_third, myProgress_third, ll_operator_third, tv_operator_third);
            setClickEvent(item_third, apkBean_third);
            ll_operator_third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateDownload(apkBean_third, myProgress_third, ll_operator_third, tv_operator_third);
                }
            });
            myProgress_third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDownload(apkBean_third, myProgress_third, ll_operator_third, tv_operator_third);
                }
            });
        }
    }

    /**
     * Sets one slot's state from the download manager, falling back to the installed-app lists. A
     * task found by download URL takes priority over install status.
     */
    private void initHeaderData(HotGamesData.ApkBean apkBean, MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        DownloadTask downloadTask = null;
        if ((downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl())) == null) {
            //如果集合为null，则看是否本机已经安装
            if (localInstalled(apkBean.getPackageName())) {
                for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                    if (CommonVars.localAppInfo.get(i).getPackageName().equals(apkBean.getPackageName())) {
                        showComplete(myProgress, ll_operator, tv_operator);
                        AppInfo2 appInfo2 = CommonVars.localAppInfo.get(i);
                        for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                            if (appInfo2.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())
                                    && appInfo2.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                showUpdate(myProgress, ll_operator, tv_operator);
                            }
                        }
                    }
                }
            } else {
                showDownload(myProgress, ll_operator, tv_operator);
            }

        } else {// 如果下载记录里存在该任务，则按状态显示
            // Re-registers this activity as the task's listener, so progress and state callbacks
            // for a task started elsewhere reach this page.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(downloadTask, this);
            switch (downloadTask.getStatus()) {
                case DownloadTask.STATUS_RUNNING:
                    showRunning(myProgress, ll_operator);
                    // Percent is finished*100/total in integer arithmetic, so 30 of 120 MB gives
                    // 25. A zero total shows 0 instead of dividing by zero.
                    myProgress.setProgress(downloadTask.getDownloadTotalSize() == 0 ? 0 : (int) (downloadTask.getDownloadFinishedSize() * 100 / downloadTask.getDownloadTotalSize()));
                    // A running task is resumed with this listener attached; onResume reaches here
                    // again through refresh on every return to the page.
                    XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTask, this);
                    break;
                case DownloadTask.STATUS_PENDING:
                    showPendding(myProgress, ll_operator, tv_operator);
                    // A pending task is handed back to the manager with this listener, so its
                    // start and progress callbacks update this slot.
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(downloadTask, this);
                    break;
                case DownloadTask.STATUS_PAUSED:
                    showResume(myProgress, ll_operator, tv_operator);
                    break;
                case DownloadTask.STATUS_FINISHED:
                    showComplete(myProgress, ll_operator, tv_operator);
                    break;
                default:
                    showDownload(myProgress, ll_operator, tv_operator);
                    break;
            }
        }
    }

    /**
     * Opens the app's detail page when a header item is tapped. Unlike the download events, this
     * click is logged with module "rank" rather than the activity's module.
     */
    private void setClickEvent(View view, final HotGamesData.ApkBean apkBean) {
        if (apkBean == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext, "rank", "1", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The detail page gets its own module value of "rank" and a fixed "come" of "0",
                // not this page's module.
                bundle.putString("come", "0");
                bundle.putString("name", apkBean.getName());
                bundle.putString("id", apkBean.getId());
                bundle.putString("from", apkBean.getFrom());
                bundle.putString("module", "rank");
                intent.putExtras(bundle);
                intent.setClass(mContext, AppDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The show helpers put a slot into one visible state. Every state except running shows the
     * operator label and hides the bar. The label text they set is what operateDownload later
     * tests, so each label string must stay distinct.
     */
    private void showResume(MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);
        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.resume);
    }

    private void showComplete(MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);
        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.startup);
    }

    private void showUpdate(MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);
        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.update);
    }

    private void showDownload(MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);
        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        tv_operator.setText(R.string.download);
    }

    /**
     * Running is the only state that shows the progress bar; the label keeps its previous text
     * while hidden.
     */
    private void showRunning(MyProgress myProgress, LinearLayout ll_operator) {
        ll_operator.setVisibility(View.INVISIBLE);
        myProgress.setVisibility(View.VISIBLE);
        myProgress.setBackground(mContext.getResources().getDrawable(R.drawable.xysdk_progressbar));
    }

    /**
     * The waiting label matches none of operateDownload's branches, so tapping a pending slot does
     * nothing.
     */
    private void showPendding(MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);
        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
        tv_operator.setText(R.string.waiting);
    }

    /**
     * Linear scan of CommonVars.localAppInfo by exact package name; an empty list means nothing
     * counts as installed.
     */
    private boolean localInstalled(String packageName) {
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the action from the label currently shown: download, resume, startup or update.
     * Download on Wi-Fi and update both build a new task and fall through to the shared
     * pending-and-enqueue steps at the end. Every other path returns early.
     */
    private void operateDownload(final HotGamesData.ApkBean apkBean, MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {

        DownloadTask downloadTask;

        CharSequence tv_txt = tv_operator.getText();
        // Compared against the resource string, so the label must have been set from the same
        // resource for a branch to match.
        if (tv_txt.equals(mContext.getResources().getString(R.string.download))) {

            XYStatistics.clickStatistics(mContext, module, "1", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");

            // On Wi-Fi the task is built here and enqueued at the bottom of the method; other
            // networks need the confirmation dialog first.
            if (NetworkUtil.isWifiConnected(mContext)) { // 判断连接是否是wifi

                XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"1", "1", "", apkBean.getDownloadUrl());

                downloadTask = new DownloadTask();
                downloadTask.setId(apkBean.getId());
                downloadTask.setName(apkBean.getName());
                downloadTask.setUrl(apkBean.getDownloadUrl());
                downloadTask.setIcon(apkBean.getIconUrl());
                downloadTask.setPackageName(apkBean.getPackageName());
                downloadTask.setFrom(apkBean.getFrom());
            } else {
                // With a non-Wi-Fi connection, the dialog's continue button does the whole enqueue
                // itself. With no connection, only a toast is shown and the slot keeps the
                // download label.
                if (NetworkUtil.checkNetowrkStatus(mContext)) {
                    DownloadTipDialog alertDialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                        @Override
                        public void taskContinue() {

                            XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"1", "1", "", apkBean.getDownloadUrl());

                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.setId(apkBean.getId());
                            downloadTask.setName(apkBean.getName());
                            downloadTask.setUrl(apkBean.getDownloadUrl());
                            downloadTask.setIcon(apkBean.getIconUrl());
                            downloadTask.setPackageName(apkBean.getPackageName());
                            downloadTask.setFrom(apkBean.getFrom());

                            showPendding(myProgress, ll_operator, tv_operator);

                            XYDownloadHelper.getDownloadMgr().addDownloadTask(downloadTask, XYRankActivity.this);
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                }
                // Returns so the shared steps below don't enqueue a null task while the dialog is
                // still open.
                return;
            }

        } else if (tv_txt.equals(mContext.getResources().getString(R.string.resume))) {

            XYStatistics.clickStatistics(mContext, module, "1", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");

            if (NetworkUtil.isWifiConnected(mContext)) { // 当前为wifi的情况下

                // Resume sends a different status code to downloadStatistics than a fresh download
                // does. The existing task is looked up by URL and resumed rather than rebuilt.
                XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"6","","",apkBean.getDownloadUrl());

                // The slot shows waiting until the manager's start or resume callback switches it
                // to running.
                showPendding(myProgress, ll_operator, tv_operator);
                DownloadTask downloadTaskTemp = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTaskTemp, this);
                return;
            } else {
                if (NetworkUtil.checkNetowrkStatus(mContext)) {
                    DownloadTipDialog alertDialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                        @Override
                        public void taskContinue() {

                            XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"6","","",apkBean.getDownloadUrl());

                            showPendding(myProgress, ll_operator, tv_operator);

                            DownloadTask downloadTaskTemp = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                            XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTaskTemp, XYRankActivity.this);
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } else if (tv_txt.equals(mContext.getResources().getString(R.string.startup))) {

            String open_status = "";
            // If the app can't be opened, the slot drops back to the download label. The click is
            // logged with status "1" in that case and "5" on a successful open.
            if (!PackageUtils.openApk(mContext, apkBean.getPackageName())) { // 不能打开APP，则直接改为下载
                showDownload(myProgress, ll_operator, tv_operator);
                open_status = "1";
            } else {
                open_status = "5";
            }
            XYStatistics.clickStatistics(mContext, module, open_status, apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");

            LogUtils.e("你要启动我吗？？？");
            return;
        } else if (tv_txt.equals(mContext.getResources().getString(R.string.update))) {

            // Update is logged as a download with type "2", where a fresh download uses "1".
            XYStatistics.clickStatistics(mContext, module, "1", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");

            XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"1", "2", "", apkBean.getDownloadUrl());

            DownloadTask downloadTaskTemp;

            // Any existing task for the same URL is canceled first, so the new task doesn't clash
            // with the stored one.
            if ((downloadTaskTemp = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl())) != null) {
                XYDownloadHelper.getDownloadMgr().cancelDownload(downloadTaskTemp, this);
                LogUtils.e("删除原有的task记录");
            }

            downloadTask = new DownloadTask();
            downloadTask.setId(apkBean.getId());
            downloadTask.setName(apkBean.getName());
            downloadTask.setUrl(apkBean.getDownloadUrl());
            downloadTask.setIcon(apkBean.getIconUrl());
            downloadTask.setPackageName(apkBean.getPackageName());
            downloadTask.setFrom(apkBean.getFrom());

            // The package is also removed from CommonVars, keyed by package name, before the new
            // download is enqueued.
            CommonVars.remove(apkBean.getPackageName());

        } else {
            // Any other label, such as waiting, does nothing.
            return;
        }
        // Reached only by the Wi-Fi download and the update branches, each of which has just built
        // downloadTask.
        showPendding(myProgress, ll_operator, tv_operator);
        XYDownloadHelper.getDownloadMgr().addDownloadTask(downloadTask, this);
    }

    /**
     * Pauses the slot's task, found by download URL, and switches the slot to the resume label at
     * once. The label does not wait for onDownloadPaused, which then sets the same state again.
     */
    private void pauseDownload(final HotGamesData.ApkBean apkBean, MyProgress myProgress, LinearLayout ll_operator, TextView tv_operator) {

        XYStatistics.downloadStatistics(mContext, module, "", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"5", "", "", apkBean.getDownloadUrl());

        XYStatistics.clickStatistics(mContext, module, "1", apkBean.getName(), apkBean.getPackageName(),apkBean.getId(),apkBean.getFrom(),"");

        DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
        XYDownloadHelper.getDownloadMgr().pauseDownload(downloadTask, this);

        showResume(myProgress, ll_operator, tv_operator);

    }

    /**
     * Each callback finds its slot by comparing package names, checking first, second and third in
     * that order; if two slots share a package, only the first one is updated. Tasks for apps not
     * in the header match no slot and are ignored.
     */
    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {
        MyProgress myProgress = null;
        LinearLayout ll_operator = null;
        TextView tv_operator = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
            ll_operator = ll_operator_first;
            tv_operator = tv_operator_first;
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;
            ll_operator = ll_operator_second;
            tv_operator = tv_operator_second;

        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
            ll_operator = ll_operator_third;
            tv_operator = tv_operator_third;
        }

        if (myProgress == null) {
            return;
        }
        showResume(myProgress, ll_operator, tv_operator);
    }

    @Override
    public void onDownloadFailed(DownloadTask downloadTask) {
        // Failures are reported to statistics with an empty module; the slot goes back to the
        // download label, as for a canceled task.
        onDownloadCanceled(downloadTask);
        // Runs after the slot has already been reset by onDownloadCanceled, with status code "4"
        // and the task's own fields.
        XYStatistics.downloadStatistics(mContext, "", "", downloadTask.getName(), downloadTask.getPackageName(),downloadTask.getId(),downloadTask.getFrom()
                ,"4", "", "", downloadTask.getUrl());
    }

    /**
     * A canceled task sends its slot back to the download label, ready for a fresh start.
     */
    @Override
    public void onDownloadCanceled(DownloadTask downloadTask) {

        MyProgress myProgress = null;
        LinearLayout ll_operator = null;
        TextView tv_operator = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
            ll_operator = ll_operator_first;
            tv_operator = tv_operator_first;
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;
            ll_operator = ll_operator_second;
            tv_operator = tv_operator_second;

        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
            ll_operator = ll_operator_third;
            tv_operator = tv_operator_third;
        }

        if (myProgress == null) {
            return;
        }
        showDownload(myProgress, ll_operator, tv_operator);

    }

    /**
     * Start and resume both show the progress bar. Its value is left as it was until the next
     * onDownloadUpdated call.
     */
    @Override
    public void onDownloadStart(DownloadTask downloadTask) {

        MyProgress myProgress = null;
        LinearLayout ll_operator = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
            ll_operator = ll_operator_first;
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;
            ll_operator = ll_operator_second;
        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
            ll_operator = ll_operator_third;
        }

        if (myProgress == null) {
            return;
        }

        showRunning(myProgress, ll_operator);

    }

    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadResumed(DownloadTask downloadTask) {
        MyProgress myProgress = null;
        LinearLayout ll_operator = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
            ll_operator = ll_operator_first;
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;
            ll_operator = ll_operator_second;

        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
            ll_operator = ll_operator_third;
        }
        if (myProgress == null) {
            return;
        }
        showRunning(myProgress, ll_operator);
    }

    @Override
    public void onDownloadUpdated(DownloadTask downloadTask, long downloadSize, long totalSize) {
        MyProgress myProgress = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;

        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
        }

        // A total of zero or less is skipped, so the bar keeps its last value instead of dividing
        // by zero.
        if (myProgress == null || downloadTask.getDownloadTotalSize() <= 0) {
            return;
        }
        // Integer percent, truncated: 45 of 180 MB gives 25, and 179 of 180 gives 99.
        int percent = (int) (downloadTask.getDownloadFinishedSize() * 100 / downloadTask.getDownloadTotalSize());
        myProgress.setProgress(percent);
    }

    /**
     * Marks the matched slot with the startup label, then starts the install.
     */
    @Override
    public void onDownloadSuccessed(DownloadTask downloadTask) {
        MyProgress myProgress = null;
        LinearLayout ll_operator = null;
        TextView tv_operator = null;
        if (apkBean_first != null && apkBean_first.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_first;
            ll_operator = ll_operator_first;
            tv_operator = tv_operator_first;
            showComplete(myProgress, ll_operator, tv_operator);
        } else if (apkBean_second != null && apkBean_second.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_second;
            ll_operator = ll_operator_second;
            tv_operator = tv_operator_second;
            showComplete(myProgress, ll_operator, tv_operator);

        } else if (apkBean_third != null && apkBean_third.getPackageName().equals(downloadTask.getPackageName())) {
            myProgress = myProgress_third;
            ll_operator = ll_operator_third;
            tv_operator = tv_operator_third;
            showComplete(myProgress, ll_operator, tv_operator);
        }

        // Install is started even when the package matches no header slot.
        PackageUtils.install(mContext, downloadTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Re-derives each bound slot from the current download tasks and installed lists, then redraws
     * the adapter rows when any exist.
     */
    private void refresh() {

        if (apkBean_first != null) {
            initHeaderData(apkBean_first, myProgress_first, ll_operator_first, tv_operator_first);
        }
        if (apkBean_second != null) {
            initHeaderData(apkBean_second, myProgress_second, ll_operator_second, tv_operator_second);
        }
        if (apkBean_third != null) {
            initHeaderData(apkBean_third, myProgress_third, ll_operator_third, tv_operator_third);
        }

        if (list.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }
}
