/*
 * Shows one game's detail screen. It reads the game id, name, source and module from the launching
 * intent, logs an exposure event, and builds a two-tab pager of intro and gift fragments. It then
 * fetches the game's record through RequestUtil and fills the header from it. The single action
 * button gets its state from the shared CommonVars lists of local apps and from any task the
 * download manager already holds for the game's URL; the activity then registers itself as that
 * task's listener, so DownloadListener callbacks drive the button and progress bar. onClick picks
 * its action from the button's current label, so the show* methods that set that label also decide
 * what the next click does.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.customs.MyProgress;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.fragments.GameGiftFragment;
import com.lorretra.xymarket.fragments.IntroFragment;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游戏详细界面
 */

public class AppDetailsActivity extends XYBaseActivity implements View.OnClickListener, DownloadListener {
    /**
     * Holds the intro page at index 0 and the gift page at index 1; vp_tabs is bound to it in
     * initView.
     */
    private ViewPager viewPager;
    private DetailTabStrip vp_tabs;

    private ImageView iv_back;
    private ImageView iv_search;
    private ImageView iv_download;

    /**
     * Visible only in the running state, where a click pauses the download; every other show*
     * method hides it and shows ll_operator instead.
     */
    private MyProgress myProgress;
    private LinearLayout ll_operator;
    /**
     * Its text is set only by the show* methods, and onClick compares it with string resources to
     * choose between download, resume, launch and update.
     */
    private TextView tv_operator;
    private SimpleDraweeView sdv_details_icon;

    private ImageView corner_icon;
    private TextView tv_game_name;
    /**
     * Filled in addTextToView as a leading space, the formatted size, " | ", then the formatted
     * count.
     */
    private TextView tv_game_detail;//文件大小 | 总下载量

    /**
     * Shown only when the detail request fails with CommonVars.NETWORK_NONE; a tap on ll_retry
     * hides it and repeats the request.
     */
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;


    /**
     * addTextToView pushes screenshots and description into this fragment, so it does nothing
     * until the fragment is added.
     */
    private IntroFragment intro1;
    private GameGiftFragment gift;
    private List<XYBaseFragment> list;
    private List<String> listTitles;
    private PagersAdapter adapter;


    /**
     * Tab titles, in the same order as the fragments added to list in initView.
     */
    private static String items[] = {"简介", "礼包"};
    /**
     * "0" opens the intro tab and logs an app_detail exposure; any other value opens the gift tab
     * and logs a gift_list one.
     */
    private String come;
    private String name;
    private String id;
    /**
     * Passed unchanged to the detail request and to every statistics call.
     */
    private String from;

    /**
     * 模块，专门用于统计模块
     */
    private String module;

    /**
     * Null until the detail request succeeds, so onResume and the gift download callback check it
     * before use.
     */
    private HotGamesData.ApkBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_info);
        // The extras must include "come", because come.equals is called on it below.
        Bundle bundle = getIntent().getExtras();
        come = bundle.getString("come");
        name = bundle.getString("name");
        id = bundle.getString("id");
        from = bundle.getString("from");

        module = bundle.getString("module");

        if (come.equals("0")) {
            //曝光统计
            XYStatistics.detailStatistics(mContext, module + "-app_detail", "detail", "", "", name, id, from);
        } else {//来自礼包的游戏点击
            XYStatistics.detailStatistics(mContext, module + "-gift_list", "detail_gift", "", "", name, id, from);

        }

        // initView must run first, because the request callbacks in initData use gift and the
        // header views it creates.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the button state on each return to the screen, because install or download
        // state may have changed while it was away; before any data has arrived, bean is null and
        // this returns at once.
        addTextToView(bean);
    }

    //初始化view 中的数据
    private void addTextToView(final HotGamesData.ApkBean bean) {
        // Called from onResume and from a successful request, so it runs once for each time the
        // screen resumes after the data has loaded.
        if (bean == null) {
            return;
        }
        // If the intro fragment is not attached yet, nothing is drawn; the next onResume or
        // successful request tries again.
        if (!intro1.isAdded()) {
            return;
        }

        // Mark 0 hides the corner badge. Marks 1, 2 and 3 each pick their own badge drawable, and
        // any other value shows the abnormal badge.
        int markId = bean.getMarkid();
        if (markId == 0) {
            if (corner_icon.getVisibility() != View.GONE) {
                corner_icon.setVisibility(View.GONE);
            }

        } else {
            if (corner_icon.getVisibility() != View.VISIBLE) {
                corner_icon.setVisibility(View.VISIBLE);
            }
            if (markId == 1) {
                corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_activity));
            } else if (markId == 2) {
                corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
            } else if (markId == 3) {
                corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_gift));
            } else {//服务器返回发懵
                corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_abnormal));
            }
        }
        sdv_details_icon.setImageURI(Uri.parse(bean.getIconUrl()));
        tv_game_name.setText(bean.getName() == null ? "" : bean.getName());
        // For example, a size string of "12M" and a count string of "3000" would be shown as " 12M
        // | 3000".
        tv_game_detail.setText(" " + StringUtils.calcSize(bean.getApkSize()) + " | " + StringUtils.calcNum(bean.getDownloadTimes()));

        intro1.initViewText(bean.getScreenshotsUrl(), bean.getDescription() == null ? "" : bean.getDescription());

        // Tasks are looked up by download URL, so a game counts as downloading only when the
        // manager has a task for exactly this URL.
        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl());
        if (task == null) {//说明不是下载中的app
            // An installed game first gets the launch label. If localAppList has an entry with the
            // same package and a higher versionCode, the label becomes update instead. For
            // example, installed versionCode 3 and a list entry with 5 gives update.
            if (localInstalled(bean.getPackageName())) {//检查安装

                for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                    if (CommonVars.localAppInfo.get(i).getPackageName().equals(bean.getPackageName())) {//安装了，然后检查更新

                        showComplete();
                        //检查更新

                        AppInfo2 info = CommonVars.localAppInfo.get(i);
                        for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                            if (info.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                if (info.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                    showUpdate();
                                }
                            }
                        }
                    }
                }
            } else {//未安装
                showDownload();
            }
        } else {//存在于下载列表中
            // Points the existing task's callbacks at this activity, so progress and state changes
            // update this screen.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(task, this);
            int status = task.getStatus();
            if (status == DownloadTask.STATUS_RUNNING) {
                showRunning();
                long downloadFinishedSize = task.getDownloadFinishedSize();
                long downloadTotalSize = task.getDownloadTotalSize();

                // A total of zero or less leaves the bar where it was, which avoids dividing by
                // zero.
                if (downloadTotalSize > 0) {
                    // Multiplying before dividing keeps the integer result exact; 2,500,000 of
                    // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                    int progress = (int) (downloadFinishedSize * 100 / downloadTotalSize);
                    myProgress.setProgress(progress);
                }
                // Hands the running task back to the manager with this activity as listener.
                XYDownloadHelper.getDownloadMgr().resumeDownload(task, this);
            } else if (status == DownloadTask.STATUS_PENDING) {//等待中
                showPendding();
                // A waiting task is handed to the manager again with this activity as its
                // listener.
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, this);
            } else if (status == DownloadTask.STATUS_PAUSED) {
                showResume();
            } else if (status == DownloadTask.STATUS_FINISHED) {
                showComplete();
            } else {
                // Any other status is treated like a game that is neither installed nor
                // downloading.
                showDownload();
            }

        }
    }

    /**
     * Linear scan of CommonVars.localAppInfo by exact package name; an empty list gives false.
     */
    private boolean localInstalled(String packageName) {
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);

        myProgress = (MyProgress) findViewById(R.id.product_downloading);
        // The bar starts at 0 until addTextToView or onDownloadUpdated sets a real value.
        myProgress.setProgress(0);
        myProgress.setOnClickListener(this);

        ll_operator = (LinearLayout) findViewById(R.id.ll_operator);

        tv_operator = (TextView) findViewById(R.id.tv_operator);
        ll_operator.setOnClickListener(this);

        sdv_details_icon = (SimpleDraweeView) findViewById(R.id.sdv_game_icon);


        corner_icon = (ImageView) findViewById(R.id.xysc_corner_icon);

        tv_game_name = (TextView) findViewById(R.id.tv_game_name);
        tv_game_detail = (TextView) findViewById(R.id.tv_game_detail);

        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        // INVISIBLE hides the overlay but keeps its space in the layout.
        rl_no_network.setVisibility(View.INVISIBLE);
        ll_retry = (LinearLayout) findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.child_container);

        vp_tabs = (DetailTabStrip) findViewById(R.id.vp_tabs);
        // Converts 15dp to pixels for the current screen before it is given to the tab strip.
        vp_tabs.setTextSize(DevicesInfoUtils.dip2px(15, mContext));
        list = new ArrayList<>();
        intro1 = IntroFragment.newInstance();
        // Starts with the name from the intent; onSuccess later replaces it through reInitName
        // with the name the server returns.
        gift = GameGiftFragment.newInstance(module, name);
        // Called when a gift row asks for copy-and-download. The click is logged with the row
        // position first. A new task is queued only when bean has loaded, the game is not
        // installed and no task exists for its URL.
        gift.setCopyAndDownloadListener(new GameGiftFragment.CopyAndDownloadListener() {
            @Override
            public void copyAndyDownload(View view, int position) {
                XYStatistics.clickStatistics(mContext, module + "-app_detail", "6", name, "", id, from, "" + position);

                if (bean == null) {
                    return;
                }
                if (localInstalled(bean.getPackageName())) {
                    Toast.makeText(AppDetailsActivity.this, "已经安装了", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl()) == null) {
                    DownloadTask task = new DownloadTask();
                    task.setId(bean.getId());
                    task.setName(bean.getName() == null ? "" : bean.getName());
                    task.setUrl(bean.getDownloadUrl());
                    task.setIcon(bean.getIconUrl());
                    task.setPackageName(bean.getPackageName());
                    task.setFrom(bean.getFrom());
                    // The button is not changed here; it updates when the manager calls this
                    // activity's listener methods, for example onDownloadStart.
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, AppDetailsActivity.this);

                    //礼包中的下载起作为一次下载量统计
                    XYStatistics.downloadStatistics(mContext, module + "-app_detail-gift_success", "", bean.getName() != null ? bean.getName() : "", bean.getPackageName(), bean.getId(), bean.getFrom(), "1", "1", "", bean.getDownloadUrl());
                } else {
                    // An existing task for this URL, in any state, only triggers the toast.
                    Toast.makeText(AppDetailsActivity.this, "已经在下载任务中", Toast.LENGTH_SHORT).show();
                }
            }
        });
        list.add(intro1);
        list.add(gift);

        // A fixed-size list view over the static items array.
        listTitles = Arrays.asList(items);
        adapter = new PagersAdapter(mContext.getSupportFragmentManager(), list, listTitles);
        viewPager.setAdapter(adapter);

        // The tab strip is bound after the adapter is set, so it can read the two titles.
        vp_tabs.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String clickId ;
                String detailId;
                // Tab 0 reports click id "1" with detail "app_detail"; tab 1 reports "3" with
                // "gift_list". Both also report the tab position.
                if (position == 0) {
                    clickId = "1";
                    detailId = "app_detail";
                } else {
                    clickId = "3";
                    detailId = "gift_list";
                }
                XYStatistics.clickStatistics(mContext, module + "-app_detail", clickId,name, "", id  , from, position + "");
                XYStatistics.detailStatistics(mContext, module + "-" + detailId, "detail", "","", name, id, from);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener is already attached, so opening on tab 1 here also reports through
        // onPageSelected.
        viewPager.setCurrentItem(come.equals("0") ? 0 : 1);
    }

    private void initData() {
        // The loading dialog is dismissed in both onFailure and onSuccess.
        loadingDialog.show();
        RequestUtil.getGameDetails(mContext, id, from, new RequestCallback<HotGamesData>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Only a no-network failure shows the retry overlay; other failure codes just
                // close the dialog.
                if (code == CommonVars.NETWORK_NONE) {
                    rl_no_network.setVisibility(View.VISIBLE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(HotGamesData data) {

                // Only the first entry of the apk list is used; a null or empty list leaves bean
                // as it was and the header blank.
                if (data.getApk() != null && data.getApk().size() > 0) {
                    bean = data.getApk().get(0);
                    addTextToView(bean);
                    String moduleName = bean.getName();

                    // Gives the gift fragment the server's name for the game.
                    gift.reInitName(moduleName);
                }
                loadingDialog.dismiss();
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result intent must carry isGet true and a position; without a position the default
        // -1 means nothing is updated.
        if (data == null) {
            return;
        }
        boolean isGet = data.getBooleanExtra("isGet", false);
        int position = data.getIntExtra("position", -1);
        if (isGet && position != -1) {
            gift.notify(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; a click on the action button goes on to match
        // the button's label text.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_download) {
            XYStatistics.clickStatistics(this,module,"","");
            Intent download = new Intent();
            download.setClass(this, ManagerActivity.class);
            // The download manager screen receives this screen's module path as "parent".
            download.putExtra("parent",module+"-app_detail");
            startActivity(download);

        } else if (i == R.id.product_downloading) {
            // Clicking the progress bar logs a download event and a click, pauses the task found
            // by URL, and shows the resume label at once without waiting for onDownloadPaused.
            XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "5", "", "", bean.getDownloadUrl());
            XYStatistics.clickStatistics(mContext, module + "-app_detail", "7", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "");


            DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl());
            XYDownloadHelper.getDownloadMgr().pauseDownload(downloadTask, this);
            showResume();
        } else if (i == R.id.ll_operator) {
            // On Wi-Fi the download starts at once. If only checkNetowrkStatus passes, a
            // DownloadTipDialog must be confirmed first. Otherwise a toast is shown and nothing is
            // queued.
            if (tv_operator.getText().equals(mContext.getResources().getString(R.string.download))) {
                //统计-下载按钮点击
                XYStatistics.clickStatistics(mContext, module + "-app_detail", "10", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "");

                if (NetworkUtil.isWifiConnected(mContext)) {//wifi 网络
                    //下载统计-下载起
                    XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "1", "1", "", bean.getDownloadUrl());

                    DownloadTask task = new DownloadTask();
                    task.setId(bean.getId());
                    task.setName(bean.getName());
                    task.setUrl(bean.getDownloadUrl());
                    task.setIcon(bean.getIconUrl());
                    task.setPackageName(bean.getPackageName());
                    task.setFrom(bean.getFrom());
                    // The waiting label stays until onDownloadStart switches to the running state.
                    showPendding();

                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, AppDetailsActivity.this);
                } else {//流量网络
                    // The task is created only inside the dialog's continue callback, so closing
                    // the dialog another way queues nothing.
                    if (NetworkUtil.checkNetowrkStatus(mContext)) {
                        DownloadTipDialog dialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                //下载统计-下载起
                                XYStatistics.downloadStatistics(mContext, module + "-app_detail",  "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "1", "1", "", bean.getDownloadUrl());

                                DownloadTask task = new DownloadTask();
                                task.setId(bean.getId());
                                task.setName(bean.getName());
                                task.setUrl(bean.getDownloadUrl());
                                task.setIcon(bean.getIconUrl());
                                task.setPackageName(bean.getPackageName());
                                task.setFrom(bean.getFrom());
                                showPendding();
                                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, AppDetailsActivity.this);
                            }
                        });

                        dialog.show();
                    } else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }


            } else if (tv_operator.getText().equals(mContext.getResources().getString(R.string.resume))) {
                //统计-恢复按钮点击
                XYStatistics.clickStatistics(mContext, module + "-app_detail", "8", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "");
                // Same network rule as download: Wi-Fi resumes directly, another connection asks
                // through the dialog, and no connection shows a toast.
                if (NetworkUtil.isWifiConnected(mContext)) {//直接下

                    XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "6", "", "", bean.getDownloadUrl());
                    // The waiting label is set before the resume call, and onDownloadResumed later
                    // switches to running.
                    showPendding();
                    DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTask, this);
                } else {
                    if (NetworkUtil.checkNetowrkStatus(mContext)) {

                        DownloadTipDialog dialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "6", "", "", bean.getDownloadUrl());
                                showPendding();
                                DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl());
                                XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTask, AppDetailsActivity.this);

                            }
                        });

                        dialog.show();
                    } else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        return;
                    }


                }


            } else if (tv_operator.getText().equals(mContext.getResources().getString(R.string.startup))) {
                //统计-启动按钮点击
                String click = "5";
                // If openApk returns false, the button falls back to download and the click is
                // logged with "1" instead of "5".
                if (!PackageUtils.openApk(mContext, bean.getPackageName())) {
                    showDownload();
                    click = "1";
                }

                XYStatistics.clickStatistics(mContext, module + "-app_detail", click, bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "");
                LogUtils.e("你要启动我吗？？？");
            } else if (tv_operator.getText().equals(mContext.getResources().getString(R.string.update))) {
                //点击统计-点击更新按钮
                XYStatistics.clickStatistics(mContext, module + "-app_detail", "9", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "");

                //更新的下载也算作下载量
                XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", bean.getName(), bean.getPackageName(), bean.getId(), bean.getFrom(), "1", "2", "", bean.getDownloadUrl());

                // Any earlier task for this URL is cancelled first, so the new task does not
                // collide with a finished or paused one under the same URL.
                DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(bean.getDownloadUrl());
                if (downloadTask != null) {
                    XYDownloadHelper.getDownloadMgr().cancelDownload(downloadTask, this);
                    LogUtils.e("删除原有的task记录");
                }
                DownloadTask task = new DownloadTask();
                task.setId(bean.getId());
                task.setName(bean.getName());
                task.setUrl(bean.getDownloadUrl());
                task.setIcon(bean.getIconUrl());
                task.setPackageName(bean.getPackageName());
                task.setFrom(bean.getFrom());
                // CommonVars.remove is called with the package name before the update task is
                // queued.
                CommonVars.remove(bean.getPackageName());
                showPendding();
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, AppDetailsActivity.this);
            }


        } else if (R.id.ll_retry == v.getId()) {
            // Retry hides the overlay, requests the details again and reloads the gift fragment.
            rl_no_network.setVisibility(View.INVISIBLE);
            initData();
            gift.reInit();
        }
    }


    /**
     * Every show* method sets the visibility of both myProgress and ll_operator, so exactly one of
     * them is visible afterwards.
     */
    private void showUpdate() {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);

        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.update);
    }

    private void showComplete() {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);

        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.startup);
    }

    /**
     * Only the bar becomes visible; its current progress is kept, and the button label from the
     * previous state stays hidden underneath.
     */
    private void showRunning() {
        ll_operator.setVisibility(View.INVISIBLE);
        myProgress.setVisibility(View.VISIBLE);

        myProgress.setBackground(mContext.getResources().getDrawable(R.drawable.xysdk_progressbar));

    }

    private void showResume() {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);


        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_operator.setText(R.string.resume);

    }

    /**
     * The waiting label matches none of the labels checked in onClick, so clicks on the button do
     * nothing while it is shown.
     */
    private void showPendding() {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);


        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
        tv_operator.setText(R.string.waiting);
    }

    private void showDownload() {
        myProgress.setVisibility(View.INVISIBLE);
        ll_operator.setVisibility(View.VISIBLE);


        ll_operator.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
        tv_operator.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        tv_operator.setText(R.string.download);
    }


    /**
     * Retries do not change the button.
     */
    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        showRunning();
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long totalBytes, long downloadedBytes) {
        // Same guard as in addTextToView: with no known total size, the bar is not updated.
        if (task.getDownloadTotalSize() <= 0) {
            return;
        }
        // Uses the task's own size fields rather than the callback parameters, with the same
        // multiply-then-divide rule.
        int progress = (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());

        myProgress.setProgress(progress);

    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // The launch label is set before the install is started for the downloaded task.
        showComplete();

        PackageUtils.install(mContext, task);
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        // A failed download returns the button to download, and the failure is logged with code
        // "4" using the task's fields rather than bean.
        showDownload();
        //下载失败后的统计
        XYStatistics.downloadStatistics(mContext, module + "-app_detail", "", task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "4", "", "", task.getUrl());
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {

        // A cancelled task leaves the game in the not-downloaded state.
        showDownload();
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        showResume();
    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        showRunning();
    }
}
