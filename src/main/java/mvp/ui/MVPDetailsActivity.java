/*
 * Shows one app's detail page: a header with icon, name, size and download count, a single action
 * button, and a pager with an intro tab and a gift tab. onCreate reads the launch extras, logs an
 * entry event and calls init, which wires the tabs and asks DetailPresenter, built with this
 * activity as its DetailView, to load the app. showApkBean then stores the bean and fills the
 * header. The action button's label doubles as its state: the show* methods set it, and
 * onDownloadButtonClicked picks its action by comparing that label with string resources. Download
 * progress comes back through the DownloadListener callbacks, which this activity registers with
 * the shared download manager for each task it starts or finds.
 */
package mvp.ui;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ManagerActivity;
import com.lorretra.xymarket.adapters.PagersAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.customs.MyProgress;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.fragments.GameGiftFragment;
import com.lorretra.xymarket.fragments.IntroFragment;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import detail.presenter.DetailPresenter;
import detail.view.DetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mvp.base.BaseActivity;

public class MVPDetailsActivity extends BaseActivity implements DownloadListener, DetailView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.divider_line)
    View dividerLine;
    @BindView(R.id.vp_tabs)
    DetailTabStrip vpTabs;
    @BindView(R.id.child_container)
    ViewPager childContainer;
    @BindView(R.id.xysc_corner_icon)
    ImageView xyscCornerIcon;
    @BindView(R.id.sdv_game_icon)
    SimpleDraweeView sdvGameIcon;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_game_detail)
    TextView tvGameDetail;
    @BindView(R.id.xy_icon_parent)
    RelativeLayout xyIconParent;
    @BindView(R.id.product_downloading)
    MyProgress productDownloading;
    @BindView(R.id.tv_operator)
    TextView tvOperator;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;
    @BindView(R.id.rl_controller)
    RelativeLayout rlController;
    @BindView(R.id.ll_retry)
    LinearLayout llRetry;
    @BindView(R.id.rl_no_network)
    RelativeLayout rlNoNetwork;
    @BindView(R.id.rl_game_details)
    RelativeLayout rlGameDetails;

    /**
     * Titles pair with fragments by list index in init, so the first labels introFragment and the
     * second giftFragment; a new tab needs an entry in both lists, in the same order.
     */
    private static String[] tabTitles = new String[]{"简介", "礼包"};
    private PagersAdapter pagerAdapter;
    private List<XYBaseFragment> fragments;
    private List<String> titleList;

    private DetailPresenter presenter;
    private IntroFragment introFragment;
    private GameGiftFragment giftFragment;
    /**
     * These come from the launch extras in onCreate; they label every statistics call, and appId
     * with fromChannel is what the presenter loads and reloads with.
     */
    private String appName;
    private String appId;
    private String fromChannel;
    private String moduleName;
    private String comeFrom;
    /**
     * Null until showApkBean delivers a bean; addTextToView and the gift callback both check for
     * null before using it.
     */
    private HotGamesData.ApkBean apkBean;

    /**
     * Fills the header from the bean and brings the action button in line with the download
     * manager and the installed-app lists. It runs both when the bean arrives and on every
     * onResume, so it must be safe to repeat. It returns early while the bean is null or the intro
     * fragment is not attached, since it writes into that fragment.
     */
    private void addTextToView(HotGamesData.ApkBean apkBean) {
        if (null == apkBean || !introFragment.isAdded()) return;
        // Mark id 0 hides the corner badge; 1, 2 and 3 each pick their own drawable, and any other
        // non-zero id falls back to the abnormal one. The visibility checks only skip redundant
        // setVisibility calls.
        if (apkBean.getMarkid() == 0) {
            if (xyscCornerIcon.getVisibility() != View.GONE)
                xyscCornerIcon.setVisibility(View.GONE);
        } else {
            if (xyscCornerIcon.getVisibility() != View.VISIBLE)
                xyscCornerIcon.setVisibility(View.VISIBLE);
            if (apkBean.getMarkid() == 1) {
                xyscCornerIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xysc_corner_activity));
            } else if (apkBean.getMarkid() == 2) {
                xyscCornerIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
            } else if (apkBean.getMarkid() == 3) {
                xyscCornerIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xysc_corner_gift));
            } else {
                xyscCornerIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xysc_corner_abnormal));
            }
        }
        sdvGameIcon.setImageURI(Uri.parse(apkBean.getIconUrl()));
        tvGameName.setText((null != apkBean.getName()) ? apkBean.getName() : "");
        // Renders as a leading space, the formatted size, " | " and the formatted download count;
        // the number formatting is left to StringUtils.
        tvGameDetail.setText(" " + StringUtils.calcSize(apkBean.getApkSize()) + " | "
                + StringUtils.calcNum(apkBean.getDownloadTimes()));

        introFragment.initViewText(apkBean.getScreenshotsUrl(), (null != apkBean.getDescription()) ? apkBean.getDescription() : "");

        // Tasks are looked up by download URL, so a task started earlier for the same URL, from
        // this page or elsewhere, is found here.
        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
        if (null != task) {
            // Re-points the existing task's callbacks at this activity so its status and progress
            // changes update this page's button.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(task, this);
            // status codes: 1 running, 2 waiting, 4 paused, 16 finished
            switch (task.getStatus()) {
                case DownloadTask.STATUS_RUNNING:
                    showRunning();
                    // The multiply by 100L happens in long arithmetic before the division; for 30
                    // MB done of 120 MB it gives 30 * 100 / 120 = 25, whereas dividing first would
                    // give 0. A zero total is skipped to avoid dividing by zero.
                    if (task.getDownloadTotalSize() > 0L) {
                        productDownloading.setProgress((int) (task.getDownloadFinishedSize() * 100L
                                / task.getDownloadTotalSize()));
                    }
                    // Running and waiting tasks are passed back to the manager with this activity
                    // as listener, through resumeDownload and addDownloadTask; paused and finished
                    // tasks only change the button.
                    XYDownloadHelper.getDownloadMgr().resumeDownload(task, this);
                    break;
                case DownloadTask.STATUS_PENDING:
                    showPendding();
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, this);
                    break;
                case DownloadTask.STATUS_PAUSED:
                    showResume();
                    break;
                case DownloadTask.STATUS_FINISHED:
                    showComplete();
                    break;
                default:
                    showDownload();
                    break;
            }
        } else {
            // With no task, installed state comes only from CommonVars.localAppInfo, so the button
            // is only as current as that shared list.
            if (localInstalled(apkBean.getPackageName())) {
                for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                    if (CommonVars.localAppInfo.get(i).getPackageName().equals(apkBean.getPackageName())) {
                        // showComplete is set first and then replaced by showUpdate when
                        // CommonVars.localAppList holds the same package with a higher version
                        // code; an installed 5 against a listed 7 gives 5 < 7 and the button reads
                        // update, while 7 against 7 keeps startup.
                        showComplete();
                        AppInfo2 appInfo = CommonVars.localAppInfo.get(i);
                        for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                            if (appInfo.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                int currentVersionCode = appInfo.getVersionCode();
                                if (currentVersionCode < CommonVars.localAppList.get(j).getVersionCode()) {
                                    showUpdate();
                                }
                            }
                        }
                    }
                }
            } else {
                showDownload();
            }
        }
    }

    /**
     * Linear scan of the shared installed-app list by exact package name; an empty list gives
     * false, so the app counts as not installed.
     */
    private boolean localInstalled(String packageName) {
        for (int j = 0; j < CommonVars.localAppInfo.size(); j++) {
            if (CommonVars.localAppInfo.get(j).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each show* method sets the button label that onDownloadButtonClicked later compares against
     * the same string resources, so changing a label here changes what a tap does. Startup is
     * handled there by launching the package.
     */
    private void showComplete() {
        productDownloading.setVisibility(View.INVISIBLE);
        llOperator.setVisibility(View.VISIBLE);
        llOperator.setBackground(activity.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tvOperator.setTextColor(activity.getResources().getColor(R.color.white));
        tvOperator.setText(R.string.startup);
    }


    private void showDownload() {
        productDownloading.setVisibility(View.INVISIBLE);
        llOperator.setVisibility(View.VISIBLE);
        llOperator.setBackground(activity.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
        tvOperator.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        tvOperator.setText(R.string.download);
    }


    /**
     * The waiting label matches none of the branches in onDownloadButtonClicked, so taps on the
     * button do nothing while a task shows as queued.
     */
    private void showPendding() {
        productDownloading.setVisibility(View.INVISIBLE);
        llOperator.setVisibility(View.VISIBLE);
        llOperator.setBackground(activity.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        tvOperator.setTextColor(activity.getResources().getColor(R.color.xy_front_color_gray));
        tvOperator.setText(R.string.waiting);
    }

    private void showResume() {
        productDownloading.setVisibility(View.INVISIBLE);
        llOperator.setVisibility(View.VISIBLE);
        llOperator.setBackground(activity.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
        tvOperator.setTextColor(activity.getResources().getColor(R.color.white));
        tvOperator.setText(R.string.resume);
    }

    /**
     * Swaps the label button for the progress bar, whose tap goes to onUpdateButtonClicked and
     * pauses the task; the hidden label keeps its previous text.
     */
    private void showRunning() {
        llOperator.setVisibility(View.INVISIBLE);
        productDownloading.setVisibility(View.VISIBLE);
        productDownloading.setBackground(activity.getResources().getDrawable(R.drawable.xysdk_progressbar));
    }

    /**
     * Same look as showComplete but with the update label, which the click handler treats as a
     * fresh download replacing any old task for the URL.
     */
    private void showUpdate() {
        productDownloading.setVisibility(View.INVISIBLE);
        llOperator.setVisibility(View.VISIBLE);
        llOperator.setBackground(activity.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        tvOperator.setTextColor(activity.getResources().getColor(R.color.white));
        tvOperator.setText(R.string.update);
    }

    /**
     * Uses the bound views directly, so it runs from onCreate after super.onCreate and after the
     * launch fields are read. It ends by requesting the detail data, so the header stays empty
     * until showApkBean is called.
     */
    private void init() {
        presenter = new DetailPresenter(this);
        productDownloading.setProgress(0);
        rlNoNetwork.setVisibility(View.INVISIBLE);

        // The tab text size is 15dp converted to pixels for this device.
        vpTabs.setTextSize(DevicesInfoUtils.dip2px(15.0F, activity));
        fragments = new ArrayList<>();
        introFragment = IntroFragment.newInstance();
        giftFragment = GameGiftFragment.newInstance(moduleName, appName);
        // Logs the gift click first, then starts a download of this app unless the bean is
        // missing, the package is already installed, or a task for the same URL exists; the latter
        // two show a toast instead. The button is not changed here; it follows the manager's
        // reports through this activity's listener methods.
        giftFragment.setCopyAndDownloadListener(new GameGiftFragment.CopyAndDownloadListener() {
            @Override
            public void copyAndyDownload(View copyView, int position) {
                XYStatistics.clickStatistics(
                        activity,
                        moduleName + "-app_detail",
                        "6",
                        appName,
                        "",
                        appId,
                        fromChannel, position + "");


                if (apkBean == null) return;
                if (localInstalled(apkBean.getPackageName())) {
                    Toast.makeText(MVPDetailsActivity.this, "已经安装了", Toast.LENGTH_SHORT).show();
                    return;
                }

                DownloadTask exxistedTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                if (exxistedTask == null) {
                    //如果不存在，开启新的任务
                    DownloadTask task = new DownloadTask();
                    task.setId(apkBean.getId());
                    task.setName((null != apkBean.getName()) ? apkBean.getName() : "");
                    task.setUrl(apkBean.getDownloadUrl());
                    task.setIcon(apkBean.getIconUrl());
                    task.setPackageName(apkBean.getPackageName());
                    task.setFrom(apkBean.getFrom());
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, MVPDetailsActivity.this);
                    XYStatistics.downloadStatistics(
                            activity,
                            moduleName + "-app_detail-gift_success",
                            "",
                            (null != apkBean.getName()) ? apkBean.getName() : "",
                            apkBean.getPackageName(),
                            apkBean.getId(),
                            apkBean.getFrom(),
                            "1",
                            "1",
                            "",
                            apkBean.getDownloadUrl());
                } else {
                    Toast.makeText(MVPDetailsActivity.this, "已经在下载任务中", Toast.LENGTH_SHORT).show();
                }

            }
        });

        fragments.add(introFragment);
        fragments.add(giftFragment);

        // Arrays.asList returns a fixed-size list backed by the static array, so titles cannot be
        // added to or removed from titleList.
        titleList = Arrays.asList(tabTitles);
        pagerAdapter = new PagersAdapter(activity.getSupportFragmentManager(),
                fragments, titleList);
        childContainer.setAdapter(pagerAdapter);
        vpTabs.setViewPager(childContainer);
        childContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String contnetModule = "";
                String clickType = "";
                if (position == 0) {
                    contnetModule = "app_detail";
                    clickType = "1";
                } else {
                    contnetModule = "gift_list";
                    clickType = "3";
                }
                XYStatistics.clickStatistics(activity, moduleName + "-app_detail"
                        , clickType, appName, "", appId, fromChannel, position + "");

                XYStatistics.detailStatistics(
                        activity,
                        moduleName + "-" + contnetModule,
                        "detail",
                        "",
                        "",
                        appName,
                        appId,
                        fromChannel);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // comeFrom must be non-null here because equals is called on it; "0" opens the intro tab
        // and any other value the gift tab. The page listener is already registered, so moving to
        // tab 1 here also goes through onPageSelected and its logging.
        if (comeFrom.equals("0")) {
            childContainer.setCurrentItem(0);
        } else {
            childContainer.setCurrentItem(1);
        }

        presenter.loadDetail(appId, fromChannel);
    }

    @Override
    public void showApkBean(HotGamesData.ApkBean bean) {
        apkBean = bean;
        addTextToView(apkBean);
        String name = apkBean.getName();
        giftFragment.reInitName(name);
    }


    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showNoNetwork() {
        // The overlay stays up until a retry tap hides it and reloads.
        rlNoNetwork.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.iv_download, R.id.ll_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                XYStatistics.clickStatistics(this, moduleName, "", "");
                Intent intent = new Intent();
                intent.setClass(MVPDetailsActivity.this, ManagerActivity.class);
                intent.putExtra("parent", moduleName + "-app_detail");
                startActivity(intent);
                break;
            case R.id.ll_retry:
                rlNoNetwork.setVisibility(View.INVISIBLE);
                giftFragment.reInit();
                presenter.loadDetail(appId, fromChannel);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras including come, since both getExtras and comeFrom are
        // dereferenced without checks; name, id, from and module are read the same way.
        Bundle bundle = getIntent().getExtras();
        comeFrom = bundle.getString("come");
        appName = bundle.getString("name");
        appId = bundle.getString("id");
        fromChannel = bundle.getString("from");
        moduleName = bundle.getString("module");
        String contnetModule = "";
        String detailType = "";
        // The entry event is logged as app_detail with type detail when comeFrom is "0", otherwise
        // as gift_list with type detail_gift, matching the tab init opens.
        if (comeFrom.equals("0")) {
            contnetModule = "app_detail";
            detailType = "detail";
        } else {
            contnetModule = "gift_list";
            detailType = "detail_gift";
        }
        XYStatistics.detailStatistics(
                activity,
                moduleName + "-" + contnetModule,
                detailType,
                "",
                "",
                appName,
                appId,
                fromChannel);
        // init comes last so moduleName, appName and comeFrom, which it passes to fragments,
        // statistics and the pager, are already set.
        init();
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        // A cancelled task returns the button to the download label, so the next tap starts a new
        // task.
        showDownload();
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        // Failure also resets to download and logs a statistics event built from the task's own
        // fields rather than the bean.
        showDownload();
        XYStatistics.downloadStatistics(
                activity,
                moduleName + "-app_detail",
                "",
                task.getName(),
                task.getPackageName(),
                task.getId(),
                task.getFrom(),
                "4",
                "",
                "",
                task.getUrl());
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        // Paused shows the resume label, which the click handler turns back into a resumeDownload
        // call.
        showResume();
    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        showRunning();
    }

    @Override
    public void onDownloadRetry(DownloadTask task) {

    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        showRunning();
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // The button shows startup as soon as the file is done, and the finished task goes
        // straight to PackageUtils.install.
        showComplete();
        PackageUtils.install(activity, task);
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize) {
        // Uses the task's stored sizes, not the passed-in parameters, with the same percentage
        // formula as addTextToView; a total of zero or less returns without touching the bar.
        if (task.getDownloadTotalSize() <= 0L)
            return;
        int progress = (int) (task.getDownloadFinishedSize() * 100L
                / task.getDownloadTotalSize());
        if (productDownloading != null)

            productDownloading.setProgress(progress);
    }


    @OnClick(R.id.ll_operator)
    public void onDownloadButtonClicked() {
        DownloadTask task;
        if (tvOperator.getText().equals(activity.getResources().getString(R.string.download))) {
            XYStatistics.clickStatistics(activity, moduleName + "-app_detail", "10",
                    apkBean.getName(), apkBean.getPackageName(), apkBean.getId(), apkBean.getFrom(), "");

            if (!NetworkUtil.isWifiConnected(activity)) {
                //不是wifi网络状态
                if (NetworkUtil.checkNetowrkStatus(activity)) {
                    // The dialog's continue action builds and enqueues the task itself, since this
                    // method has already returned by the time it is tapped.
                    DownloadTipDialog dialog = new DownloadTipDialog(activity, new DownloadTipDialog.ContinueBtnListener() {
                        @Override
                        public void taskContinue() {
                            XYStatistics.downloadStatistics(
                                    activity,
                                    moduleName + "-app_detail",
                                    "",
                                    apkBean.getName(),
                                    apkBean.getPackageName(),
                                    apkBean.getId(),
                                    apkBean.getFrom(),
                                    "1",
                                    "1",
                                    "",
                                    apkBean.getDownloadUrl());
                            DownloadTask task = new DownloadTask();
                            task.setId(apkBean.getId());
                            task.setName(apkBean.getName());
                            task.setUrl(apkBean.getDownloadUrl());
                            task.setIcon(apkBean.getIconUrl());
                            task.setPackageName(apkBean.getPackageName());
                            task.setFrom(apkBean.getFrom());
                            showPendding();
                            XYDownloadHelper.getDownloadMgr().addDownloadTask(task, MVPDetailsActivity.this);
                        }
                    });

                    dialog.show();
                    return;
                } else {
                    Toast.makeText(activity, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {

                // On Wi-Fi the download is logged and the task is built here, then enqueued by the
                // shared lines at the end of the method.
                XYStatistics.downloadStatistics(
                        activity,
                        moduleName + "-app_detail",
                        "",
                        apkBean.getName(),
                        apkBean.getPackageName(),
                        apkBean.getId(),
                        apkBean.getFrom(),
                        "1",
                        "1",
                        "",
                        apkBean.getDownloadUrl());

                task = new DownloadTask();
                task.setId(apkBean.getId());
                task.setName(apkBean.getName());
                task.setUrl(apkBean.getDownloadUrl());
                task.setIcon(apkBean.getIconUrl());
                task.setPackageName(apkBean.getPackageName());
                task.setFrom(apkBean.getFrom());

            }
        } else {
            // Resume looks up the existing task by URL; on Wi-Fi it resumes at once, on another
            // connection only after the dialog's continue, and with no connection it shows a
            // toast. Every path returns before the shared enqueue.
            if (tvOperator.getText().equals(activity.getResources().getString(R.string.resume))) {
                XYStatistics.clickStatistics(activity, moduleName + "-app_detail", "8",
                        apkBean.getName(), apkBean.getPackageName(), apkBean.getId(), apkBean.getFrom(), "");
                if (NetworkUtil.isWifiConnected(activity)) {
                    XYStatistics.downloadStatistics(
                            activity,
                            moduleName + "-app_detail",
                            "",
                            apkBean.getName(),
                            apkBean.getPackageName(),
                            apkBean.getId(),
                            apkBean.getFrom(),
                            "6",
                            "",
                            "",
                            apkBean.getDownloadUrl());
                    showPendding();
                    task = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(task, this);
                } else if (NetworkUtil.checkNetowrkStatus(activity)) {
                    DownloadTipDialog dialog = new DownloadTipDialog(activity, new DownloadTipDialog.ContinueBtnListener() {
                        @Override
                        public void taskContinue() {
                            XYStatistics.downloadStatistics(
                                    activity,
                                    moduleName + "-app_detail",
                                    "",
                                    apkBean.getName(),
                                    apkBean.getPackageName(),
                                    apkBean.getId(),
                                    apkBean.getFrom(),
                                    "6",
                                    "",
                                    "",
                                    apkBean.getDownloadUrl());
                            showPendding();
                            DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                            XYDownloadHelper.getDownloadMgr().resumeDownload(task, MVPDetailsActivity.this);
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(activity, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            } else if (tvOperator.getText().equals(activity.getResources().getString(R.string.startup))) {
                // If the package cannot be opened, the button falls back to download and the click
                // is logged with type 1 instead of 5.
                boolean isOpened = PackageUtils.openApk(activity, apkBean.getPackageName());
                String ctype = "5";
                if (!isOpened) {
                    showDownload();
                    ctype = "1";
                }
                XYStatistics.clickStatistics(activity, moduleName + "-app_detail", ctype,
                        apkBean.getName(), apkBean.getPackageName(), apkBean.getId(), apkBean.getFrom(), "");

                LogUtils.e("你要启动我吗？？？");
                return;

            } else if (tvOperator.getText().equals(activity.getResources().getString(R.string.update))) {
                XYStatistics.clickStatistics(activity, moduleName + "-app_detail", "9",
                        apkBean.getName(), apkBean.getPackageName(), apkBean.getId(), apkBean.getFrom(), "");
                //更新其实就是下载
                XYStatistics.downloadStatistics(
                        activity,
                        moduleName + "-app_detail",
                        "",
                        apkBean.getName(),
                        apkBean.getPackageName(),
                        apkBean.getId(),
                        apkBean.getFrom(),
                        "1",
                        "2",
                        "",
                        apkBean.getDownloadUrl());

                // Any previous task for the same URL is cancelled so the new task replaces it;
                // CommonVars.remove is then called with the package name before the shared
                // enqueue.
                task = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
                if (null != task) {
                    XYDownloadHelper.getDownloadMgr().cancelDownload(task, this);
                    LogUtils.e("删除原有的task记录");
                }
                task = new DownloadTask();
                task.setId(apkBean.getId());
                task.setName(apkBean.getName());
                task.setUrl(apkBean.getDownloadUrl());
                task.setIcon(apkBean.getIconUrl());
                task.setPackageName(apkBean.getPackageName());
                task.setFrom(apkBean.getFrom());
                CommonVars.remove(apkBean.getPackageName());
            } else {
                return;
            }
        }
        // Reached only from the Wi-Fi download and update branches, both of which have assigned
        // task.
        showPendding();
        XYDownloadHelper.getDownloadMgr().addDownloadTask(task, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        addTextToView(apkBean);
    }


    @OnClick(R.id.product_downloading)
    public void onUpdateButtonClicked() {
        XYStatistics.downloadStatistics(
                activity,
                moduleName + "-app_detail",
                "",
                apkBean.getName(),
                apkBean.getPackageName(),
                apkBean.getId(),
                apkBean.getFrom(),
                "5",
                "",
                "",
                apkBean.getDownloadUrl());

        XYStatistics.clickStatistics(activity, moduleName + "-app_detail", "7",
                apkBean.getName(), apkBean.getPackageName(), apkBean.getId(), apkBean.getFrom(), "");

        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(apkBean.getDownloadUrl());
        XYDownloadHelper.getDownloadMgr().pauseDownload(task, this);
        showResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_details_info_mvp;
    }
}
