/*
 * Runs the market's main screen, where a bottom navigation bar switches among four tab fragments
 * that share one container. The user-center tab can open page fragments on top of itself. These
 * pages are tracked on a stack, and the bar stays hidden until back presses or a tab switch empty
 * it. Startup waits for the user to accept an agreement and then registers the device identifier.
 * On the main thread it then initialises the SDK, checks for updates and fetches the opening ad,
 * and dismissing that ad requests the pop-up ad. A package receiver reports the result of the
 * download manager's current install over EventBus. Download tasks are saved to preferences when
 * the activity is destroyed, and the presenter answers through the view callbacks and the handler
 * field.
 */
package com.lorretra.xymarket.mobile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IRegisterCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;
import com.lorretra.xymarket.mobile.data.download.DownloadMessageEvent;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.PreparationPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.activity.BaseActivity;
import com.lorretra.xymarket.mobile.ui.dialog.AgreementDialog;
import com.lorretra.xymarket.mobile.ui.dialog.AlertDialog;
import com.lorretra.xymarket.mobile.ui.dialog.UpdateDialog;
import com.lorretra.xymarket.mobile.ui.fragment.GameFragment;
import com.lorretra.xymarket.mobile.ui.fragment.GiftFragment;
import com.lorretra.xymarket.mobile.ui.fragment.MyFragment;
import com.lorretra.xymarket.mobile.ui.fragment.RankFragment;
import com.lorretra.xymarket.mobile.ui.fragment.UserCenterFragment;
import com.lorretra.xymarket.mobile.utils.AnimationHelper;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.MarketUtils;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.ui.fragment.BaseFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.utils.SpUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener, BaseView.PreparationView {

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    /**
     * Created in initView after the first tab switch, so listener code that calls it assumes
     * initView has finished.
     */
    private BasePresenter.PreparationPresenter mPresenter;
    /**
     * Unlike the four tabs, this fragment is not looked up by tag and is not put in fragmentList.
     */
    private MyFragment myFragment;
    private UserCenterFragment userCenterFragment;
    private RankFragment rankFragment;
    private GameFragment gameFragment;
    private GiftFragment giftFragment;
    private ImageView ivOpenBg;
    View bgOpen;
    TextView tvSkip;
    /**
     * Holds only the dialog from the latest showUpdate call, so onPause dismisses that one.
     */
    UpdateDialog updateDialog;
    /**
     * Stays null when the agreement was accepted in an earlier run, which is why onKeyDown checks
     * for null.
     */
    AgreementDialog agreementDialog;
    private List<Fragment> fragmentList;
    /**
     * The presenter receives this handler in initView and posts to it. Each handled message
     * carries a String in obj, and codes not listed here are ignored. A Handler made with no
     * arguments uses the looper of the thread that builds it, here the activity's.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS:
                    MarketUtils.handleAccountInfo(MainActivity.this, (String) msg.obj);
                    break;
                case XYSDKInterface.GET_ATTENDANCE_SUCCESS:
                    MarketUtils.handleAttendance(MainActivity.this, (String) msg.obj);
                    break;
                case XYSDKInterface.GET_TASK_DETAIL_SUCCESS:
                    MarketUtils.handleEverydayTaskResult(MainActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Returning true consumes the back key while the agreement dialog shows, so the dialog closes
     * only through its own buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && null != agreementDialog && agreementDialog.isShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences are set up before super.onCreate, so they are ready for any base-class setup
        // that reads them.
        SpUtils.initAllSp(this);
        Configuration configuration = getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp; //当前屏幕的可用宽度dp值，横屏、竖屏的值不同
        int screenHeightDp = configuration.screenHeightDp;//当前屏幕的可用高度dp值
        float density = getResources().getDisplayMetrics().density;

        // With the "package" data scheme, each matching broadcast carries a package: URI, and
        // installReceiver reads the package name from it. This registration is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter datas = new IntentFilter();
        datas.addAction(Intent.ACTION_PACKAGE_ADDED);
        datas.addAction(Intent.ACTION_PACKAGE_REPLACED);
        datas.addAction(Intent.ACTION_PACKAGE_CHANGED);
        datas.addDataScheme("package");
        registerReceiver(installReceiver, datas);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ivOpenBg = findViewById(R.id.iv_open_bg);
        bgOpen = findViewById(R.id.rl_market_open);
        tvSkip = findViewById(R.id.tv_skip);
        // A null tint list shows each icon in its own colours rather than a tinted version.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setItemRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        // The bar starts on the first tab, as the tabs do after a restore.
        bottomNavigation.setSaveEnabled(false);
        // On restore, tabs that the fragment manager has kept under their class-name tags are
        // picked up again (super.onCreate has restored them by now). Any lookup that returns null
        // is created fresh below.
        FragmentManager manager = getSupportFragmentManager();
        gameFragment = (GameFragment) manager.findFragmentByTag(GameFragment.class.getName());
        giftFragment = (GiftFragment) manager.findFragmentByTag(GiftFragment.class.getName());
        rankFragment = (RankFragment) manager.findFragmentByTag(RankFragment.class.getName());
        userCenterFragment = (UserCenterFragment) manager.findFragmentByTag(UserCenterFragment.class.getName());
        fragmentList = new ArrayList<>();
        if (gameFragment == null) {
            gameFragment = new GameFragment();
        }
        if (rankFragment == null) {
            rankFragment = new RankFragment();
        }
        if (giftFragment == null) {
            giftFragment = new GiftFragment();
        }
        // A plain field not restored by tag, so a new activity creates this fragment again.
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        if (userCenterFragment == null) {
            userCenterFragment = new UserCenterFragment();
        }
        {
            // The listener is attached to a new fragment and to one restored by its tag alike.
            userCenterFragment.setFragmentChangeListener(new IFragmentChangeListener() {
                @Override
                public void onFragmentShow(PageFragment fragment) {
                    // The page is pushed before the transaction, so the stack and the hidden bar
                    // already reflect it. A page that is already added is shown again, and
                    // BaseFragment pages are refreshed. Any other page is added under its own tag.
                    userCenterFragments.add(fragment);
                    bottomNavigation.setVisibility(View.GONE);
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = localFragmentManager.beginTransaction();
                    if (fragment != null && fragment.isAdded()) {
                        fragmentTransaction.show(fragment);
                        if (fragment instanceof BaseFragment) {
                            fragment.refreshData();
                        }
                    } else {
                        fragmentTransaction
                                .add(R.id.fragment_container, fragment, fragment.getTag());
                    }
                    fragmentTransaction.commit();
                }

                @Override
                public void onFragmentHide(PageFragment current) {
                    // Pops the top page, so each hide must follow a matching show, because
                    // Stack.pop throws on an empty stack. The bar returns only when the last page
                    // is gone.
                    userCenterFragments.pop();
                    if (userCenterFragments.isEmpty()) {
                        bottomNavigation.setVisibility(View.VISIBLE);
                    }
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    if (MainActivity.this.current != null) {
                        ft.hide(current);
                    }
                    ft.commit();
                }

                @Override
                public void onFragmentCloseAll(PageFragment current) {
                    // Selecting page_1 runs onNavigationItemSelected and then switchFragment(0),
                    // which unwinds any open user-center pages through onBackPressed.
                    bottomNavigation.setSelectedItemId(R.id.page_1);
                }

                @Override
                public void onAction(int type, Object object) {
                    // Type 1 runs a forced update check (true), while startup uses false. Type 2
                    // opens a detail page only when the object is an AppInfo, and anything else is
                    // ignored.
                    if (type == MainActivity.SDK_ACTION_TYPE_UPDATE) {
                        mPresenter.fetchUpdate(MainActivity.this, true);
                    } else if (MainActivity.SDK_ACTION_TYPE_OPEN_DETAIL == type) {
                        if (object != null && object instanceof AppBean.AppInfo) {
                            AppBean.AppInfo appInfo = (AppBean.AppInfo) object;
                            OpUtils.openDetail(MainActivity.this, appInfo.getId(), appInfo.getFrom(), MainActivity.this.getModule());
                        }
                    }
                }
            });
        }

        // The list order sets the indexes 0 to 3 that onNavigationItemSelected maps from page_1 to
        // page_4.
        fragmentList.add(gameFragment);
        fragmentList.add(rankFragment);
        fragmentList.add(giftFragment);
        fragmentList.add(userCenterFragment);


        bottomNavigation.setOnNavigationItemSelectedListener(this);
        bottomNavigation.setOnNavigationItemReselectedListener(this);
        bottomNavigation.setSelectedItemId(R.id.page_1);
        // Shows the first tab directly. If the selection above has already switched to it, this
        // call hides and shows the same fragment again, with no visible change.
        switchFragment(0);
        // The handler is passed so that presenter results are handled in handleMessage on the
        // activity's looper.
        mPresenter = new PreparationPresenterImpl(this, handler);

        // initData runs only after the agreement is accepted, either in an earlier run or through
        // onSure now. onCancel closes the activity instead.
        if (SpUtils.isAgreement(this)) {
            initData();
        } else {
            agreementDialog = new AgreementDialog(this, new AgreementDialog.AgreementListener() {
                @Override
                public void onSure() {
                    SpUtils.setAgreementSure(MainActivity.this);
                    initData();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
//拦截返回键，不取消dialog
            agreementDialog.setCancelable(false);
            agreementDialog.setCanceledOnTouchOutside(false);
            agreementDialog.show();
        }

    }

    private void initData() {
        // The callback's thread is not assumed. Posting through tvSkip runs the rest on the main
        // thread.
        DeviceIdentifier.register(App.application, new IRegisterCallback() {
            @Override
            public void onComplete() {
                tvSkip.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first-open flag is cleared before the setup event is sent, so the
                        // event goes out once per install, even if the send fails.
                        if (SpUtils.getFirstOpen(MainActivity.this)) {
//设备首次启动
                            SpUtils.setFirstOpen(MainActivity.this);
                            NetworkRequest.sendPointEvent(PointEventUtils.getSetupHeader("com.lorretra.xymarket", "2", "-1"));
                        }
                        // Login and logout results are passed to the user-center tab, which
                        // initView has always created by this point.
                        mPresenter.initSDK(MainActivity.this, new LoginCallbackListener() {
                            @Override
                            public void onLogin(int code, GameUserInfo userInfo) {
                                if (userCenterFragment != null) {
                                    userCenterFragment.onLogin();
                                }
                            }

                            @Override
                            public void onLogout(int code, String message) {
                                if (userCenterFragment != null) {
                                    userCenterFragment.onLoginOut();
                                }
                            }
                        });

                        // The startup update check passes false, unlike the forced check from
                        // onAction. The opening ad is requested next, and it is hidden later by
                        // hideOpen.
                        mPresenter.fetchUpdate(MainActivity.this, false);
                        mPresenter.fetchMarketOpen();
                    }
                });
            }
        });
    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void netWorkError() {

    }

    /**
     * While the user-center tab has pages open, back pops one page instead of leaving the screen.
     * The local current is the popped page, so that page is hidden, and the bar returns when the
     * stack empties. Otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        FragmentManager localFragmentManager = getSupportFragmentManager();
        if (current instanceof UserCenterFragment && !userCenterFragments.isEmpty()) {
            Fragment current = userCenterFragments.pop();
            localFragmentManager.popBackStack();
            FragmentTransaction fragmentTransaction = localFragmentManager.beginTransaction();
            if (this.current != null) {
                fragmentTransaction.hide(current);
            }
            if (userCenterFragments.isEmpty()) {
                bottomNavigation.setVisibility(View.VISIBLE);
            }
            fragmentTransaction.commit();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The tab fragment now shown. It is null until the first switchFragment call, which uses that
     * null to hide restored tabs.
     */
    private Fragment current = null;
    /**
     * Pages opened over the user-center tab, with the visible one on top. The bar is hidden while
     * this is non-empty.
     */
    Stack<Fragment> userCenterFragments = new Stack<>();


    /**
     * pos indexes fragmentList, 0 to 3. Example: on tab 3 with two pages open, switching to 0
     * calls onBackPressed twice. Each call pops one page and commits its own transaction, then the
     * user-center tab is hidden and the game tab is shown.
     */
    private void switchFragment(int pos) {

        FragmentManager localFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = localFragmentManager.beginTransaction();
        if (current != null) {
            if (current instanceof UserCenterFragment && !userCenterFragments.isEmpty()) {
                // The loop ends because each onBackPressed pops one entry while current is still
                // the user-center tab.
                while (!userCenterFragments.isEmpty()) {
                    onBackPressed();
                }
                bottomNavigation.setVisibility(View.VISIBLE);
            }
            fragmentTransaction.hide(current);
        } else {
            // First switch: tabs restored after a recreate are hidden, as current would be.
            for (Fragment tab : fragmentList) {
                if (tab.isAdded()) {
                    fragmentTransaction.hide(tab);
                }
            }
        }
        current = fragmentList.get(pos);
        if (current != null && current.isAdded()) {
            fragmentTransaction.show(current);
            // Coming back to the user-center tab with pages still stacked shows the top page again
            // and keeps the bar hidden.
            if (current instanceof UserCenterFragment && !userCenterFragments.isEmpty()) {
                //显示这一页下最后一个fragment
                Fragment last = userCenterFragments.peek();
                fragmentTransaction.show(last);
                bottomNavigation.setVisibility(View.GONE);
            } else {
                bottomNavigation.setVisibility(View.VISIBLE);
            }
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            // A tab is added the first time it is chosen, using its class name as the tag, and
            // initView looks it up by that tag after a recreate.
            fragmentTransaction.add(R.id.fragment_container, current, current.getClass().getName());
        }

        fragmentTransaction.commit();
    }


    private BroadcastReceiver installReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getData().getSchemeSpecificPart();
            // Acts only during an install that has a current task. A broadcast for any other
            // package, for example an unrelated app update, is ignored.
            if (DownloadManager.isInstalling && DownloadManager.currentInstallingTask != null) {
                try {
                    // A tag that is not a BaseAppBean throws ClassCastException, and the catch
                    // below logs it and drops the broadcast.
                    BaseAppBean appInfo = (BaseAppBean) DownloadManager.currentInstallingTask.getTag();
                    if (!TextUtils.isEmpty(packageName) && packageName.equals(appInfo.getPackageName())) {
                        // Installed packages are marked openable and the next install runs with
                        // true. Otherwise the item goes back to the download state and the queue
                        // moves on with false.
                        if (PackageUtils.isApkInstalled(appInfo.getPackageName(), MainActivity.this)) {
                            DownloadMessageEvent messageEvent = new DownloadMessageEvent();
                            messageEvent.setPackageName(appInfo.getPackageName());
                            messageEvent.setStatus(DownloadStatus.OPEN_STATUS);
                            EventBus.getDefault().post(messageEvent);
                            DownloadManager.installNext(true);
                        } else {
                            DownloadMessageEvent messageEvent = new DownloadMessageEvent();
                            messageEvent.setPackageName(appInfo.getPackageName());
                            messageEvent.setStatus(DownloadStatus.DOWNLOAD_STATUS);
                            EventBus.getDefault().post(messageEvent);
                            DownloadManager.installNext(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An unknown id returns false, so the bar does not select that item.
        switch (item.getItemId()) {
            case R.id.page_1:
                switchFragment(0);
                break;
            case R.id.page_2:
                switchFragment(1);
                break;
            case R.id.page_3:
                switchFragment(2);
                break;
            case R.id.page_4:
                switchFragment(3);
                break;
            default:
                return false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops pending work, such as the delayed hideOpen or a posted
        // dialog, from running after destroy.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(installReceiver);

        List<com.lorretra.xymarket.mobile.data.bean.AppBean.AppInfo> saveApps = new LinkedList<>();
        // Each task's tag is saved. A tag of another type throws ClassCastException, so that task
        // is logged and skipped, and the rest are still saved.
        for (BaseDownloadTask task : DownloadManager.downloadTasks) {
            try {
                com.lorretra.xymarket.mobile.data.bean.AppBean.AppInfo appInfo = (com.lorretra.xymarket.mobile.data.bean.AppBean.AppInfo) task.getTag();
                saveApps.add(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SpUtils.saveDownloadTasks(this, saveApps);
    }

    /**
     * Reselecting the current tab does nothing, so open user-center pages stay open.
     */
    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open update dialog when the activity leaves the foreground.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showUpdate(UpdateInfo info) {
        // runOnUiThread runs at once on the main thread or posts there otherwise. Each call builds
        // a new dialog.
        runOnUiThread(() -> {
            updateDialog = new UpdateDialog(MainActivity.this, info);
            updateDialog.show();
        });
    }

    @Override
    public void showCantUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipsUtils.showCenterTips(MainActivity.this, "已经是最新版本");
            }
        });
    }

    @Override
    public void showMarketLoading(AdPopBean.AppBean bean) {
        // The background URL is recorded as shown before the dialog appears.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpUtils.setAdHasShown(bean.getBgUrl());
                new AlertDialog(MainActivity.this, bean).show();
            }
        });
    }

    @Override
    public void showMarketOpen(AdOpenBean bean, int duration) {
        // With no ad, the splash closes after duration milliseconds. With an ad, it shows only if
        // the splash is still visible; otherwise nothing happens.
        if (bean == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideOpen();
                }
            }, duration);
        } else {
            if (bgOpen.getVisibility() == View.VISIBLE) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SpUtils.setAdHasShown(bean.getImageUrl());
                        // Returning false from both callbacks lets Glide still place the result in
                        // ivOpenBg. Skip and click-through are set up only once the image is
                        // ready.
                        ImageLoaderUtils.getBitmapWithCallback(MainActivity.this, bean.getImageUrl(), ivOpenBg, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @SuppressLint("CheckResult")
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvSkip.setVisibility(View.VISIBLE);
                                        tvSkip.setOnClickListener(v -> {
                                            hideOpen();
                                        });
                                        bgOpen.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.handleClick(MainActivity.this, bean, "market", 0);
                                                hideOpen();
                                            }
                                        });
                                    }
                                });
                                return false;
                            }
                        });

                        // The timer starts when loading begins, not when the image appears, so a
                        // slow load leaves less time on screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideOpen();
                            }
                        }, duration);
                    }
                });
            }
        }

    }

    /**
     * Returns early once the splash is no longer visible, so the timer, skip and click paths can
     * all call this. Hiding the splash is what triggers the pop-up ad request.
     */
    private void hideOpen() {
        if (bgOpen.getVisibility() != View.VISIBLE) {
            return;
        }
        tvSkip.setVisibility(View.GONE);
        AnimationHelper.fadeOutAndHide(bgOpen, 100L);
        mPresenter.fetchMarketAd();
    }

    @Override
    public String getModule() {
        // Passed as the module argument when onAction opens a detail page.
        return "MainActivity";
    }

    /**
     * Action codes compared in the user-center listener's onAction.
     */
    public final static int SDK_ACTION_TYPE_UPDATE = 1;
    public final static int SDK_ACTION_TYPE_OPEN_DETAIL = 2;


}
