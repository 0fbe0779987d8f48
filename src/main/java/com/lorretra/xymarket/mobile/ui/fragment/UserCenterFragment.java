/*
 * Builds the user-center page: an account header with name and VIP level, entry rows that open
 * account sub-pages, and three lists of installed, updatable and booked apps shown one at a time
 * under a tab strip. initView wires the views and starts three loads: the presenter reports back
 * through setInstalledApk and setActivity, and XYSDK.getUserBooked fills the booking list.
 * initData refreshes the header and click handlers. When the account needs updating it first
 * fetches account info and then runs itself again, and it ends by opening the sub-page named by
 * the "link" argument that onCreate reads. onLogin and onLoginOut update the header and booking
 * list when the account changes.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.ActivityResponse;
import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.mvp.presenter.AppCenterPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.activity.AppCenterActivity;
import com.lorretra.xymarket.mobile.ui.activity.GroupQrActivity;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonBookAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.InstalledAppAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.TitleNavigateAdapter;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.RcvHomeBannerAdapter;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkBillFragment;
import com.lorretra.xysdk.ui.fragment.SdkMessageFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserChangePWDFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserChangePhoneFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserCouponsFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserEventsFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserGiftsFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserIDAuthFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserPayFragment;
import com.lorretra.xysdk.ui.fragment.SdkVipInfoFragment;
import com.lorretra.xysdk.ui.fragment.SdkWebViewMonthlyCardFragment;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.DownloadQRCodePopupWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserCenterFragment extends PageFragment implements BaseView.AppCenter {

    /**
     * Each of these values can arrive as the "link" argument. The switch at the end of initData
     * compares against them to pick which sub-page to open once setup is done.
     */
    public static final String USE_MSG_VIEW = "MSG Fragment"; //消息页面
    public static final String USE_MONTHLY_CARD_VIEW = "EVENT monthlyCard Fragment"; //月卡活动页面
    public static final String USE_EVENT_VIEW = "EVENT Fragment";    //在线活动页面
    public static final String USE_VIP_VIEW = "VIP Fragment";        //VIP页面
    public static final String USE_COUNPONS_VIEW = "coupons Fragment"; //代金券页面
    public static final String USE_GIFT_VIEW = "EVENT gift Fragment"; //礼包页面

    /**
     * Scroll offset, in the scroll view's pixels, at which the compact title bar llTitle appears.
     * For example, scrollY 150 keeps it hidden and scrollY 200 shows it.
     */
    private static final int SCROLL_THRESHOLD = 200;

    /**
     * userView and iconView only prompt for login. llTitle is the bar toggled by the scroll
     * listener.
     */
    View userView, iconView, llTitle;
    /**
     * Each button here has a twin in the next line, suffixed 1, and initData gives both the same
     * action.
     */
    View settingBtn, downloadBtn, messageBtn;
    View settingBtn1, downloadBtn1, messageBtn1;

    /**
     * rcvTitle holds the tabs. Only one of the other three lists is visible at a time, and they
     * all share emptyView.
     */
    RecyclerView rcvTitle, rcvInstalled, rcvUpdate, rcvBook;
    TitleNavigateAdapter titleNavigateAdapter;
    List<String> titles;
    RcvHomeBannerAdapter adapter;
    InstalledAppAdapter installedAppAdapter, updateAdapter;
    CommonBookAdapter commonBookAdapter;
    NestedScrollView scrollView;
    View emptyView;
    TextView tvEvent, tvLoginoutTips;
    //在线活动
    View llEvent;
    View llGift;
    View llCoupons;
    //充值入口(如果后台充值开关关闭, 则页面不可见)
    View llPay;
    //群二维码
    View llGroup;
    View llVip;
    View llVipParent;
    /**
     * tvUserName and tvUserName1 are always set to the same text and the same click behaviour.
     */
    TextView tvUserName, tvVip, tvVipTitle, tvUserName1;
    DownloadQRCodePopupWindow downloadQRCodePopupWindow;
    /**
     * Deep-link target read from the arguments in onCreate. An empty value means no sub-page is
     * opened after setup.
     */
    private String link = "";

    private SdkBillFragment sdkBillFragment; //账单信息(历史流水)
    private List<QrInfoBean> abouts;
    private SdkUserChangePWDFragment sdkUserChangePWDFragment;
    private SdkUserChangePhoneFragment sdkUserChangePhoneFragment;
    private SdkUserIDAuthFragment sdkUserIDAuthFragment;

    public static boolean firstInit = true;
    private SdkWebViewMonthlyCardFragment monthlyCardFragment;

    private CommonEnsureDialog commonEnsureDialog;
    private final long BANNER_REFRESH_DELAY = 10000L;
    private boolean refreshEnable = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. The account-info failure
     * callback posts the logout through it.
     */
    private Handler handler = new Handler();

    // Set while initData runs again after the account info request failed, so the entries are
    // set up without that info.
    private boolean accountInfoFailed = false;

    List<InstalledApkInfo> allInfo = new LinkedList<>();
    List<InstalledApkInfo> updateInfo = new LinkedList<>();

    /**
     * Created in initView. Its fetch results come back through the BaseView.AppCenter callbacks
     * below.
     */
    BasePresenter.AppCenterPresenter mPresenter;

    /**
     * The empty module string is passed to each list adapter when it is built.
     */
    @Override
    public String getModule() {
        return "";
    }

    /**
     * The progress and network-state callbacks of the view interface do nothing here, because this
     * page shows no progress or error UI for them.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void updateData() {
    }

    /**
     * Arguments are read in onCreate instead, where only "link" is taken.
     */
    @Override
    protected void getParameter(Bundle bundle) {

    }

    /**
     * Loading starts in initView instead, through the presenter and the booking request.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        // Uses the runtime class, so a subclass logs under its own name.
        return getClass().getSimpleName();
    }

    /**
     * Finds every view, sets up the tabs and the three lists, and starts the async loads. Some ids
     * come from R, and others are resolved by name through MResource at runtime.
     */
    @Override
    protected void initView(View view) {
        tvEvent = view.findViewById(R.id.tv_event_name);
        tvLoginoutTips = view.findViewById(R.id.tv_login_tips);

        emptyView = view.findViewById(R.id.empty_view);

        settingBtn = view.findViewById(R.id.iv_setting);
        downloadBtn = view.findViewById(R.id.iv_download);
        messageBtn = view.findViewById(R.id.iv_message);

        settingBtn1 = view.findViewById(R.id.iv_setting_1);
        downloadBtn1 = view.findViewById(R.id.iv_download_1);
        messageBtn1 = view.findViewById(R.id.iv_message_1);


        tvVipTitle = view.findViewById(R.id.tv_vip_title);

        //资源属性初始化
        llGift = view.findViewById(MResource.getWidgetId(mContext, "ll_gift"));
        llCoupons = view.findViewById(MResource.getWidgetId(mContext, "ll_coupons"));
        llPay = view.findViewById(MResource.getWidgetId(mContext, "ll_pay"));
        llEvent = view.findViewById(MResource.getWidgetId(mContext, "ll_event"));
        llVip = view.findViewById(MResource.getWidgetId(mContext, "ll_vip"));
        llVipParent = view.findViewById(MResource.getWidgetId(mContext, "ll_vip_content"));
        llGroup = view.findViewById(MResource.getWidgetId(mContext, "ll_group"));
        tvUserName = view.findViewById(MResource.getWidgetId(mContext, "tv_user_name"));
        tvUserName1 = view.findViewById(R.id.tv_user_name_1);
        tvVip = view.findViewById(MResource.getWidgetId(mContext, "tv_vip"));
        userView = view.findViewById(MResource.getWidgetId(mContext, "ll_user"));
        iconView = view.findViewById(MResource.getWidgetId(mContext, "rl_icon"));
        llTitle = view.findViewById(R.id.ll_title);

        rcvTitle = view.findViewById(R.id.rcv_title);
        rcvInstalled = view.findViewById(R.id.rcv_installed);
        rcvUpdate = view.findViewById(R.id.rcv_update);
        rcvBook = view.findViewById(R.id.rcv_book);
        scrollView = view.findViewById(R.id.scroll_view);

        // The tab listener matches these exact strings, so renaming a tab means changing its
        // equals check too.
        titles = new ArrayList<>();
        titles.add("已装");
        titles.add("更新");
        titles.add("预约");

        // fetchInstalledApks leads to setInstalledApk and fetchActivity leads to setActivity. Both
        // callbacks touch adapters and views, so the presenter is created only after the views are
        // found.
        mPresenter = new AppCenterPresenterImpl(this);
        mPresenter.fetchInstalledApks(getContext());
        mPresenter.fetchActivity();
        // The event row stays hidden unless setActivity receives a non-empty activity list.
        llEvent.setVisibility(View.GONE);

        titleNavigateAdapter = new TitleNavigateAdapter(getActivity(), titles, R.dimen.dimen_size_16, R.dimen.dimen_size_17, R.dimen.common_padding_10, getResources().getDimensionPixelSize(R.dimen.common_padding_28));

        // On a tab tap, the listener scrolls back to the top and shows only the chosen list. The
        // shared empty view then matches that list's count, so a count of 0 shows it. The adapters
        // it reads are built further down, but the listener runs only on a tap, after initView has
        // finished.
        titleNavigateAdapter.setListener((title) -> {
            scrollView.scrollTo(0, 0);
            if (title.equals("已装")) {
                rcvInstalled.setVisibility(View.VISIBLE);
                rcvUpdate.setVisibility(View.GONE);
                rcvBook.setVisibility(View.GONE);
                if (installedAppAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (title.equals("更新")) {
                rcvInstalled.setVisibility(View.GONE);
                rcvUpdate.setVisibility(View.VISIBLE);
                rcvBook.setVisibility(View.GONE);
                if (updateAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (title.equals("预约")) {
                rcvInstalled.setVisibility(View.GONE);
                rcvUpdate.setVisibility(View.GONE);
                rcvBook.setVisibility(View.VISIBLE);
                if (commonBookAdapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        rcvTitle.setAdapter(titleNavigateAdapter);
        // The tab strip lays out horizontally, while the three content lists below are vertical.
        rcvTitle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        rcvInstalled.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvUpdate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvBook.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // All three adapters start empty and are filled later through addAll by the async
        // callbacks.
        installedAppAdapter = new InstalledAppAdapter(getActivity(), new LinkedList<>(),getModule());
        updateAdapter = new InstalledAppAdapter(getActivity(), new LinkedList<>(),getModule());
        commonBookAdapter = new CommonBookAdapter(getActivity(), new LinkedList<>(),getModule());

        rcvInstalled.setAdapter(installedAppAdapter);
        rcvUpdate.setAdapter(updateAdapter);
        rcvBook.setAdapter(commonBookAdapter);

        // Turning off nested scrolling makes the lists move with the outer NestedScrollView, whose
        // offset drives the title bar and is reset on tab change.
        rcvInstalled.setNestedScrollingEnabled(false);
        rcvUpdate.setNestedScrollingEnabled(false);
        rcvBook.setNestedScrollingEnabled(false);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= SCROLL_THRESHOLD) {
                    llTitle.setVisibility(View.VISIBLE);
                } else {
                    llTitle.setVisibility(View.GONE);
                }
            }
        });

        //VIP标题文字轻微倾斜
        tvVipTitle.getPaint().setTextSkewX(-0.1f);

        // Loads the games the user has booked, passing the OS release string. A failure only
        // defers to the base listener, so the booking list stays as it was.
        XYSDK.getUserBooked(getContext(), String.valueOf(Build.VERSION.RELEASE), new BaseRequestListener<BookGameBean>() {

            @Override
            public void onSuccess(BookGameBean bookGameBeans) {
                super.onSuccess(bookGameBeans);
                // A response with no entries, or one that arrives after the fragment has left its
                // activity, changes nothing.
                if (bookGameBeans != null && !bookGameBeans.getApp().isEmpty() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        for (BookGameBean.BookGameInfo bookGameInfo : bookGameBeans.getApp()) {
                            // Every entry from this request is a booked game, so each one is
                            // flagged before the adapter draws it.
                            bookGameInfo.setBooking(1);
                        }

                        commonBookAdapter.addAll(bookGameBeans.getApp(), true);
                        // The empty view is shared, so it is only touched while the booking tab is
                        // the one showing.
                        if (rcvBook.getVisibility() == View.VISIBLE) {
                            if (commonBookAdapter.getItemCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
            }
        });

        // A tap on any of the three lists builds an AppInfo from the item's id and source and
        // hands it to fragmentListener.onAction with action 2. Installed and update items read
        // these through getInfo(), and booking items carry them directly.
        installedAppAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<InstalledApkInfo>() {
            @Override
            public void onItemClick(View view, int position, InstalledApkInfo info) {
                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setId(info.getInfo().getId());
                appInfo.setFrom(info.getInfo().getFrom());
                fragmentListener.onAction(2, appInfo);
            }
        });

        commonBookAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BookGameBean.BookGameInfo>() {
            @Override
            public void onItemClick(View view, int position, BookGameBean.BookGameInfo info) {
                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setId(info.getAppid());
                appInfo.setFrom(info.getFrom());
                fragmentListener.onAction(2, appInfo);
            }
        });

        updateAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<InstalledApkInfo>() {
            @Override
            public void onItemClick(View view, int position, InstalledApkInfo info) {
                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setId(info.getInfo().getId());
                appInfo.setFrom(info.getInfo().getFrom());
                fragmentListener.onAction(2, appInfo);
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_user_center;
    }


    //登录后刷新账号信息和预约列表
    public void onLogin() {
        initData();
        XYSDK.getUserBooked(getContext(), String.valueOf(Build.VERSION.RELEASE), new BaseRequestListener<BookGameBean>() {
            @Override
            public void onSuccess(BookGameBean bookGameBeans) {
                super.onSuccess(bookGameBeans);
                if (bookGameBeans != null && !bookGameBeans.getApp().isEmpty()) {
                    getActivity().runOnUiThread(() -> {
                        for (BookGameBean.BookGameInfo bookGameInfo : bookGameBeans.getApp()) {
                            bookGameInfo.setBooking(1);
                        }

                        commonBookAdapter.addAll(bookGameBeans.getApp(), true);
                        if (rcvBook.getVisibility() == View.VISIBLE) {
                            if (commonBookAdapter.getItemCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
            }
        });
    }


    /**
     * Returns the versionName of this app's own package, looked up with no extra flags, or null if
     * the package manager cannot find it.
     */
    public String getAppVersionName(Context context) {
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first part sets the header for the current login state. The second part may fetch
     * account info and return early. Only a pass that gets past that fetch wires the entry rows
     * and handles the deep link.
     */
    @Override
    protected void initData() {

        if (!XYSDKConfig.isLogin) {
            tvUserName.setText("未登录");
            tvUserName1.setText("未登录");
            tvVip.setText("VIP" + 0);
            tvVip.setVisibility(View.GONE);
            tvLoginoutTips.setVisibility(View.VISIBLE);
            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is checked again at tap time, because it may have changed since
                    // the listener was set.
                    if (!XYSDKConfig.isLogin){
                        XYSDK.showLoginView(getActivity());
                    }
                }
            });
            tvUserName1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin){
                        XYSDK.showLoginView(getActivity());
                    }
                }
            });
        }else {
            if (tvUserName1 != null){
                // Once logged in, tapping the name does nothing, so the listeners set while logged
                // out are removed.
                tvUserName1.setOnClickListener(null);
            }

            if (tvUserName != null){
                tvUserName.setOnClickListener(null);
            }

        }
        //如果需要更新账号的话, 这里则需要每次去获取账号信息
        if (XYSDKAccountData.needUpdateAccount() && XYSDKConfig.isLogin && !accountInfoFailed) {
            // On success, and after a failure other than code 4, initData runs again on the UI
            // thread. That second pass reaches the setup below.
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean bean) {
                    // If the fragment has left its activity, there is nothing to refresh, so the
                    // result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //刷新显示信息
                            initData();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String error) {
                    // Code 4 logs the account out. Any other failure shows a tip and sets up the
                    // entries, only while the fragment is still attached to an activity.
                    if (4 == code) {
                        //错误码4时登出账号
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                XYSDK.logoutAccount(XYSDKConfig.activity, "SDK_LOGOUT_ACCOUNT");
                            }
                        });
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipsUtils.showCenterTips(getActivity(), "网络请求失败");
                                    accountInfoFailed = true;
                                    initData();
                                    // The flag is cleared right after the nested pass, so a later
                                    // initData call, such as one from onLogin, fetches account
                                    // info again.
                                    accountInfoFailed = false;
                                }
                            });
                        }
                    }
                }
            });
            // Entry setup and deep-link handling wait for the second pass. After a code-4 failure
            // that pass does not happen, so nothing below runs for this call.
            return;
        }

        //充值入口
        if (!XYSDKConfig.isRechargeOpen) {
            //如果支付开关没开, 则去掉充值页面
            llPay.setVisibility(View.GONE);
        } else {
            // The recharge row's visibility follows the current switch each pass, so a switch
            // turned back on shows the row again.
            llPay.setVisibility(View.VISIBLE);
        }

        // The header shows the account only when a username is known. Otherwise it keeps the
        // logged-out placeholders from the first branch.
        if (XYSDKConfig.currUsername != null && !XYSDKConfig.currUsername.isEmpty()) {
            tvVip.setText("VIP" + XYSDKAccountData.userLevel);
            tvVip.setVisibility(View.VISIBLE);
            tvLoginoutTips.setVisibility(View.GONE);
            tvUserName.setText(XYSDKConfig.currUsername);
            tvUserName1.setText(XYSDKConfig.currUsername);
        }

        //实名认证
        XYSDKConfig.gameUserInfo.isRealNameAuth();

            // The icon and the user row act only while logged out, where they open the login view.
            // When logged in, a tap does nothing.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    }
                }
            });

            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    }
                }
            });

            // The group QR page opens whether or not the user is logged in.
            llGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), GroupQrActivity.class));
                }
            });

            // Each login-gated entry follows the same pattern. It builds a new sub-fragment on
            // every tap, passes it fragmentListener so it can navigate on, and asks
            // fragmentListener to show it.
            llCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkUserCouponsFragment couponsFragment = new SdkUserCouponsFragment();
                        couponsFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(couponsFragment);
                    }
                }
            });

            llGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkUserGiftsFragment giftsFragment = new SdkUserGiftsFragment();
                        giftsFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(giftsFragment);
                    }
                }
            });

            llPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkUserPayFragment payFragment = new SdkUserPayFragment();
                        payFragment.setFragmentChangeListener(fragmentListener);
                        // The pay page gets updateData before it is shown.
                        payFragment.updateData();
                        fragmentListener.onFragmentShow(payFragment);
                    }
                }
            });

            // Both download buttons open the app center activity with no login check.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AppCenterActivity.class));
                }
            });
            downloadBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AppCenterActivity.class));
                }
            });
            messageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkMessageFragment msgFragment = new SdkMessageFragment();
                        msgFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(msgFragment);
                    }
                }
            });

            messageBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkMessageFragment msgFragment = new SdkMessageFragment();
                        msgFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(msgFragment);
                    }
                }
            });

            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SettingFragment settingFragment = new SettingFragment();
                        settingFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(settingFragment);
                    }
                }
            });

            settingBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SettingFragment settingFragment = new SettingFragment();
                        settingFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(settingFragment);
                    }
                }
            });

            // The VIP container, the VIP row and the VIP badge all open the same VIP info page.
            llVipParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkVipInfoFragment vipInfoFragment = new SdkVipInfoFragment();
                        vipInfoFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(vipInfoFragment);
                    }
                }
            });
            llVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkVipInfoFragment vipInfoFragment = new SdkVipInfoFragment();
                        vipInfoFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(vipInfoFragment);
                    }
                }
            });
            tvVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!XYSDKConfig.isLogin) {
                        XYSDK.showLoginView(getActivity());
                    } else {
                        SdkVipInfoFragment vipInfoFragment = new SdkVipInfoFragment();
                        vipInfoFragment.setFragmentChangeListener(fragmentListener);
                        fragmentListener.onFragmentShow(vipInfoFragment);
                    }
                }
            });

            // link is never cleared, so every pass that reaches here opens its page again. For
            // example, onLogin runs initData, and when that pass reaches this point it reopens the
            // linked page. Getting Bundle.getString's null result through safely relies on
            // TextUtils.isEmpty.
            if (!TextUtils.isEmpty(link)) {
                switch (link) {
                    case USE_MSG_VIEW:
                        // performClick runs the listener set just above, including its login
                        // check, so these listeners must be wired before this switch.
                        messageBtn.performClick();
                        break;
                    case USE_EVENT_VIEW:
                        if (!XYSDKConfig.isLogin) {
                            XYSDK.showLoginView(getActivity());
                        } else {
                            SdkUserEventsFragment fragment = new SdkUserEventsFragment();
                            fragment.setFragmentChangeListener(fragmentListener);
                            fragmentListener.onFragmentShow(fragment);
                        }
                        break;
                    case USE_VIP_VIEW:
                        // In the com.lorretra.market package, VIP and coupons open the market's
                        // own pages instead of the in-page entries.
                        if ("com.lorretra.market".equals(getContext().getPackageName())) {
                            OperationUtils.startMarketPageView(getActivity(), "vip");
                        } else {
                            llVip.performClick();
                        }
                        break;
                    case USE_COUNPONS_VIEW:
                        if ("com.lorretra.market".equals(getContext().getPackageName())) {
                            OperationUtils.startMarketPageView(getActivity(), "coupons");
                        } else {
                            llCoupons.performClick();
                        }
                        break;
                    case USE_GIFT_VIEW:
                        llGift.performClick();
                        break;
                    case USE_MONTHLY_CARD_VIEW:
                        // Unlike the other entries, the monthly-card page is built once and the
                        // same instance is reused on later passes.
                        if (monthlyCardFragment == null) {
                            monthlyCardFragment = new SdkWebViewMonthlyCardFragment(); //月卡活动, 直接跳活动页面
                            monthlyCardFragment.setFragmentChangeListener(fragmentListener);
                        }
                        fragmentListener.onFragmentShow(monthlyCardFragment); //月卡活动
                        break;
                    default:
                        break;
                }
            }
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            link = getArguments().getString("link");
        } else {
            link = "";
        }
    }

    @Override
    public void setActivity(ActivityResponse response) {
        // With a null response or an empty list, the event row stays as it was, hidden since
        // initView.
        if (response == null || response.getList().isEmpty()) {
            return;
        }

        llEvent.setVisibility(View.VISIBLE);

        // Only the first activity in the list is shown, and its URL is opened in a web view with
        // the details title.
        tvEvent.setText(response.getList().get(0).getTitle());

        llEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpUtils.openWebView(getContext(), response.getList().get(0).getActivityUrl(), "活动详情");
            }
        });
    }

    @Override
    public void setInstalledApk(List<InstalledApkInfo> updateInfo, List<InstalledApkInfo> allInfo) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installedAppAdapter.addAll(allInfo);
                updateAdapter.addAll(updateInfo);
                // The empty view is updated only for whichever of the two lists is visible. The
                // booking tab is left alone because this call does not change its list.
                if (rcvInstalled.getVisibility() == View.VISIBLE) {
                    if (installedAppAdapter.getItemCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                if (rcvUpdate.getVisibility() == View.VISIBLE) {
                    if (updateAdapter.getItemCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void setDownloadTasks(List<DownloadTask> downloadTasks) {

    }

    /**
     * Resets the header to the same logged-out state as initData's first branch and empties the
     * booking list. The entry rows are not rewired, because their listeners check isLogin at tap
     * time.
     */
    public void onLoginOut() {
        tvUserName.setText("未登录");
        tvUserName1.setText("未登录");
        tvUserName.setOnClickListener(v -> {
            if (!XYSDKConfig.isLogin) {
                XYSDK.showLoginView(getActivity());
            }
        });
        tvUserName1.setOnClickListener(v -> {
            if (!XYSDKConfig.isLogin) {
                XYSDK.showLoginView(getActivity());
            }
        });
        tvVip.setText("VIP" + 0);
        tvVip.setVisibility(View.GONE);
        tvLoginoutTips.setVisibility(View.VISIBLE);
        // Clearing the bookings prevents the previous account's booked games from staying on
        // screen.
        commonBookAdapter.removeAll();
        commonBookAdapter.notifyDataSetChanged();
    }

}
