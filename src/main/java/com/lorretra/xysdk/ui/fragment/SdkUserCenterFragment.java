/*
 * Builds the SDK's user-centre page. It binds the header, the navigation entries and an event
 * banner from a layout looked up by name. It fills them from global login and account state and
 * routes each entry to a sub-page through fragmentListener; each sub-page is created on first use
 * and then reused. initData is the hub: it sets login-dependent visibility, may defer itself until
 * an account refresh answers, then wires every click handler, and clicks the entry named by the
 * "link" argument that onCreate reads. On first setup it also requests banner data. After a
 * non-empty banner response, the banner advances itself through handler every ten seconds, and
 * onDestroyView clears the handler's queue.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.ui.adapter.RcvHomeBannerAdapter;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.view.DownloadQRCodePopupWindow;
import com.lorretra.xysdk.view.common.XYToast;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DSVOrientation;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DiscreteScrollView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.Pivot;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.ScaleTransformer;

import java.util.List;

/**
 * Host page for the account entries; sub-pages are shown through the inherited fragmentListener
 * rather than by this fragment directly.
 */
public class SdkUserCenterFragment extends PageFragment {

    /**
     * Accepted values of the "link" argument; initData compares link against each of them and
     * opens the matching entry automatically.
     */
    public static final String USE_EVENT_VIEW = "EVENT Fragment";
    public static final String USE_VIP_VIEW = "VIP Fragment";
    public static final String USE_COUNPONS_VIEW = "coupons Fragment";
    public static final String USE_GIFT_VIEW = "EVENT gift Fragment";
    public static final String USE_MSG_VIEW = "MSG Fragment";
    public static final String USE_MONTHLY_CARD_VIEW = "EVENT monthlyCard Fragment";

    /**
     * Copied from the "link" argument in onCreate; an empty or null value means no entry is opened
     * automatically.
     */
    private String link = "";
    //navigation
    View rlService;
    /**
     * A new popup replaces this one on every service click, and the previous one is dismissed
     * first.
     */
    DownloadQRCodePopupWindow downloadQRCodePopupWindow;
    View llPhone;
    View llPwd;
    View llAuth;
    View llGift;
    View llCoupons;
    View llLogout;
    View llPay;
    View llMsg;
    View llEvent;
    View llVip;
    View llBill;
    View llUpdate;
    TextView tvUpdate;
    //banner
    DiscreteScrollView eventBanner;
    View bannerParent;
    View viewNoEvent;
    //userinfo
    TextView tvPhone;
    TextView tvUserName;
    TextView tvVip;
    TextView tvRealName;
    LinearLayout llDirector;
    View iconView;
    View userView;

    /**
     * Each sub-page is created on its first click, given fragmentListener so it can navigate on
     * its own, and reused on later clicks.
     */
    private SdkUserChangePWDFragment sdkUserChangePWDFragment;
    private SdkUserChangePhoneFragment sdkUserChangePhoneFragment;
    private SdkUserIDAuthFragment sdkUserIDAuthFragment;
    private SdkUserGiftsFragment sdkUserGiftsFragment;
    private SdkUserCouponsFragment sdkUserCouponsFragment;
    private SdkUserPayFragment sdkUserPayFragment;
    private SdkMessageFragment messageFragment;
    private SdkUserEventsFragment sdkUserEventsFragment;
    private SdkVipInfoFragment sdkVipInfoFragment;
    private SdkBillFragment SdkBillFragment;
    private SdkWebViewMonthlyCardFragment monthlyCardFragment;

    /**
     * Created on the first logout click and reused; its confirm listener is set again each time it
     * is shown.
     */
    private CommonEnsureDialog commonEnsureDialog;
    private List<QrInfoBean> abouts;
    /**
     * Created only when the banner has no adapter yet; refreshNextBanner reads its item count to
     * decide where to scroll.
     */
    RcvHomeBannerAdapter adapter;
    public static boolean firstInit = true;
    /**
     * 10 * 1000 = 10000 ms between automatic banner moves.
     */
    private final long BANNER_REFRESH_DELAY = 10 * 1000;
    /**
     * Becomes true only after a non-empty banner response and false after an empty one;
     * refreshNextBanner stops as soon as it is false.
     */
    private boolean refreshEnable = false;
    /**
     * Built with no Looper, so it posts to the looper of the thread that constructs the fragment;
     * every banner timer goes through it so onDestroyView can cancel them all at once.
     */
    private Handler handler = new Handler();

    // Set while initData runs again after the account info request failed, so the entries are
    // set up without that info.
    private boolean accountInfoFailed = false;

    @Override
    protected int layoutId() {
        // The layout and every widget are resolved by resource name through MResource, so these
        // names must match the layout's ids.
        return MResource.getLayId(mContext, "xy_fragment_sdk_user_center");
    }

    @Override
    protected void initView(View root) {
        // Each lookup uses root, so initView must run before initData touches any of these fields.
        rlService = root.findViewById(MResource.getWidgetId(mContext, "rl_service"));
        llPhone = root.findViewById(MResource.getWidgetId(mContext, "ll_change_phone"));
        llPwd = root.findViewById(MResource.getWidgetId(mContext, "ll_change_pwd"));
        llAuth = root.findViewById(MResource.getWidgetId(mContext, "ll_auth"));
        llGift = root.findViewById(MResource.getWidgetId(mContext, "ll_gift"));
        llCoupons = root.findViewById(MResource.getWidgetId(mContext, "ll_coupons"));
        llLogout = root.findViewById(MResource.getWidgetId(mContext, "ll_logout"));
        llPay = root.findViewById(MResource.getWidgetId(mContext, "ll_pay"));
        llMsg = root.findViewById(MResource.getWidgetId(mContext, "ll_msg"));
        llEvent = root.findViewById(MResource.getWidgetId(mContext, "ll_event"));
        llVip = root.findViewById(MResource.getWidgetId(mContext, "ll_vip"));
        llBill = root.findViewById(MResource.getWidgetId(mContext, "ll_bill"));

        // The update row and its label below show the app version and forward the update action to
        // the host.
        llUpdate = root.findViewById(MResource.getWidgetId(mContext, "ll_check_update"));

        eventBanner = root.findViewById(MResource.getWidgetId(mContext, "ll_event_banner"));
        bannerParent = root.findViewById(MResource.getWidgetId(mContext, "banner_view"));
        viewNoEvent = root.findViewById(MResource.getWidgetId(mContext, "view_no_event"));

        tvPhone = root.findViewById(MResource.getWidgetId(mContext, "tv_phone"));
        tvUserName = root.findViewById(MResource.getWidgetId(mContext, "tv_user_name"));
        tvVip = root.findViewById(MResource.getWidgetId(mContext, "tv_vip"));
        tvUpdate = root.findViewById(MResource.getWidgetId(mContext, "tv_check_update"));
        llDirector = root.findViewById(MResource.getWidgetId(mContext, "ll_director"));

        // The avatar area and the user block both open login when tapped while logged out.
        iconView = root.findViewById(MResource.getWidgetId(mContext, "rl_icon"));
        userView = root.findViewById(MResource.getWidgetId(mContext, "ll_user"));
        tvRealName = root.findViewById(MResource.getWidgetId(mContext, "tv_realname"));
    }

    /**
     * Runs initData again so the header, the logout entry and the click handlers match the new
     * login state.
     */
    public void onLogin() {
        initData();
    }

    /**
     * Reads versionName of the running package from PackageManager; returns null when the lookup
     * throws NameNotFoundException.
     */
    public String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void initData() {

        if(tvUpdate != null) {
            // Prefixes the version with "v", so a versionName of "2.1.0" is shown as "v2.1.0".
            tvUpdate.setText("v" + getAppVersionName(tvUpdate.getContext()));
        }

        // The login state decides the name label's behaviour and the logout entry's visibility
        // before anything else runs.
        if (!XYSDKConfig.isLogin) {
            tvUserName.setText("未登录");
            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is checked again at click time, because the user may log in after
                    // this listener was set.
                    if (!XYSDKConfig.isLogin)
                        XYSDK.showLoginView(getActivity());
                }
            });
            llLogout.setVisibility(View.GONE);
        } else {
            if(tvUserName != null) {
                // Once logged in, the name label is no longer clickable.
                tvUserName.setOnClickListener(null);
            }
            if(llLogout != null){
                llLogout.setVisibility(View.VISIBLE);
            }
        }

        // When account data is stale and the user is logged in, everything below is deferred: the
        // fetch callback calls initData() again and this method returns here. After a failure
        // other than status 4, that second pass sets up the rest without the account data.
        if (XYSDKAccountData.needUpdateAccount() && XYSDKConfig.isLogin && !accountInfoFailed) {
            // On success initData runs again on the UI thread; whether that pass continues past
            // this check depends on what needUpdateAccount returns then.
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    // A null activity means the fragment is detached, so the callback does
                    // nothing.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }

                @Override
                public void onFailure(int status, String errorMsg) {
                    // Status 4 logs the account out through the SDK-wide activity. Any other
                    // failure shows a toast and sets up the rest, and that branch is skipped when
                    // the fragment is no longer attached.
                    if (4 == status) {
                        // Posted to the main looper because the callback thread is not known here;
                        // XYSDKConfig.activity is used so the logout does not depend on this
                        // fragment still being attached.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
                                    XYToast.XYToast(getActivity(), "网络请求失败");
                                    // The flag is true only during this nested synchronous call,
                                    // so that pass skips the fetch once; resetting it afterwards
                                    // lets a later initData, such as one from onLogin, try the
                                    // fetch again.
                                    accountInfoFailed = true;
                                    initData();
                                    accountInfoFailed = false;
                                }
                            });
                        }
                    }
                }
            });
            return;
        }

        // The pay entry follows the global recharge switch on every pass.
        if (!XYSDKConfig.isRechargeOpen){
            llPay.setVisibility(View.GONE);
        }else {
            llPay.setVisibility(View.VISIBLE);
        }

        // Fills the header before the handlers are wired.
        updateData();

        // The avatar area and user block do nothing while logged in; they only open the login
        // view.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin)
                    XYSDK.showLoginView(getActivity());
            }
        });
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin)
                    XYSDK.showLoginView(getActivity());
            }
        });
        // Like the other entries: the login gate returns early, then the sub-page is created once
        // and shown. setOnClickListener keeps one listener per view, so running initData again
        // replaces these handlers instead of stacking them.
        llPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }

                if (null == sdkUserChangePWDFragment) {
                    sdkUserChangePWDFragment = new SdkUserChangePWDFragment();
                    sdkUserChangePWDFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserChangePWDFragment);
            }
        });

        // No login gate here; it forwards action 1 with no data to the host listener.
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentListener.onAction(1,null);
            }
        });

        llAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }

                if (null == sdkUserIDAuthFragment) {
                    sdkUserIDAuthFragment = new SdkUserIDAuthFragment();
                    sdkUserIDAuthFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserIDAuthFragment);
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == sdkUserChangePhoneFragment) {
                    sdkUserChangePhoneFragment = new SdkUserChangePhoneFragment();
                    sdkUserChangePhoneFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserChangePhoneFragment);
            }
        });

        // Tapping logout while logged out is a no-op and does not prompt for login.
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    return;
                }

                if (null == commonEnsureDialog) {
                    commonEnsureDialog = new CommonEnsureDialog(getContext());
                }

                // The isShowing check keeps a second tap from reopening a dialog that is already
                // visible.
                if (!commonEnsureDialog.isShowing()) {
                    commonEnsureDialog.show();
                    commonEnsureDialog.getContentView().setText("是否退出登录");
                    // On confirm the SDK logs out, and then the header is reset locally to its
                    // logged-out values, with the level shown as "VIP0" and the phone and
                    // real-name labels cleared.
                    commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XYSDK.logoutAccount(getContext(), "SDK_LOGOUT_ACCOUNT");
                            commonEnsureDialog.dismiss();
                            tvUserName.setText("未登录");
                            llLogout.setVisibility(View.GONE);
                            tvPhone.setText("");
                            tvVip.setText("VIP0");
                            tvRealName.setText("");
                        }
                    });
                }
            }
        });

        llCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }

                if (null == sdkUserCouponsFragment) {
                    sdkUserCouponsFragment = new SdkUserCouponsFragment();
                    sdkUserCouponsFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserCouponsFragment);
            }
        });

        llGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == sdkUserGiftsFragment) {
                    sdkUserGiftsFragment = new SdkUserGiftsFragment();
                    sdkUserGiftsFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserGiftsFragment);
            }
        });

        llPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                // Unlike the other entries, an existing pay page is refreshed through updateData
                // before it is shown again.
                if (null == sdkUserPayFragment) {
                    sdkUserPayFragment = new SdkUserPayFragment();
                    sdkUserPayFragment.setFragmentChangeListener(fragmentListener);
                } else {
                    sdkUserPayFragment.updateData();
                }
                fragmentListener.onFragmentShow(sdkUserPayFragment);
            }
        });

        llMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == messageFragment) {
                    messageFragment = new SdkMessageFragment();
                    messageFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(messageFragment);
            }
        });

        llEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == sdkUserEventsFragment) {
                    sdkUserEventsFragment = new SdkUserEventsFragment();
                    sdkUserEventsFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserEventsFragment);
            }
        });

        llVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == sdkVipInfoFragment) {
                    sdkVipInfoFragment = new SdkVipInfoFragment();
                    sdkVipInfoFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkVipInfoFragment);
            }
        });

        // The VIP label opens the same VIP page as llVip and shares its instance.
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == sdkVipInfoFragment) {
                    sdkVipInfoFragment = new SdkVipInfoFragment();
                    sdkVipInfoFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkVipInfoFragment);
            }
        });

        llBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null == SdkBillFragment) {
                    SdkBillFragment = new SdkBillFragment();
                    SdkBillFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(SdkBillFragment);
            }
        });

        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (null != downloadQRCodePopupWindow) {
                    downloadQRCodePopupWindow.dismiss();
                }
                // The popup sits just right of rlService. For example, with rlService at screen x
                // 40, a width of 200 and padding_12 resolving to 12 px, x = 40 + 200 + 12 = 252.
                // With START|BOTTOM gravity, y is the padding_120 dimension measured from the
                // bottom.
                downloadQRCodePopupWindow = new DownloadQRCodePopupWindow(getActivity(), true, false);
                int[] location = new int[2];
                rlService.getLocationOnScreen(location);
                int x = location[0] + rlService.getWidth() + getActivity().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_12"));
                int y = getActivity().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_120"));
                // setElevation exists on PopupWindow only from API 21 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    downloadQRCodePopupWindow.setElevation(12);
                }
                downloadQRCodePopupWindow.showAtLocation(rlService, Gravity.START | Gravity.BOTTOM, x, y);
            }
        });

        // Handled after the handlers are wired, because performClick runs those handlers. The
        // login gate therefore still applies, and a logged-out user sees login instead. link is
        // not cleared, so every later initData pass opens the entry again.
        if (!TextUtils.isEmpty(link)) {
            switch (link){
                case USE_MSG_VIEW:
                    llMsg.performClick();
                    break;
                case USE_VIP_VIEW:
                    // When the host package is "com.lorretra.market", VIP and coupons open the
                    // market's own page instead of the in-SDK fragment.
                    if("com.lorretra.market".equals(getContext().getPackageName())){
                        OperationUtils.startMarketPageView(getActivity(),"vip");
                    }else {
                        llVip.performClick();
                    }
                    break;
                case USE_EVENT_VIEW:
                    llEvent.performClick();
                    break;
                case USE_GIFT_VIEW:
                    llGift.performClick();
                    break;
                case USE_COUNPONS_VIEW:
                    if("com.lorretra.market".equals(getContext().getPackageName())) {
                        OperationUtils.startMarketPageView(getActivity(),"coupons");
                    }else {
                        llCoupons.performClick();
                    }
                    break;
                // The monthly-card page opens with no login gate and shares its instance with the
                // banner's product click.
                case USE_MONTHLY_CARD_VIEW:
                    if (null == monthlyCardFragment) {
                        monthlyCardFragment = new SdkWebViewMonthlyCardFragment();
                        monthlyCardFragment.setFragmentChangeListener(fragmentListener);
                    }
                    fragmentListener.onFragmentShow(monthlyCardFragment);
                    break;
            }
        }
        // A view gets its banner setup and banner request once; later initData passes find the
        // adapter set and skip this block.
        if (null == eventBanner.getAdapter()) {
            adapter = new RcvHomeBannerAdapter(getContext());
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<HomeBannerBean.BannerInfo>() {
                @Override
                public void onItemClick(View v, int pos, HomeBannerBean.BannerInfo object) {
                    // A "product" item opens the monthly-card page only when its link equals
                    // MONTHLY_CARD_APP_ID, and other product links do nothing. An "activity" item
                    // opens its link in the default web view; any other type is ignored.
                    switch (object.getType()){
                        case "product":
                            //跳转月卡fragment
                            if(object.getLinkurl().equals(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID)){
                                if (null == monthlyCardFragment) {
                                    monthlyCardFragment = new SdkWebViewMonthlyCardFragment();
                                    monthlyCardFragment.setFragmentChangeListener(fragmentListener);
                                }
                                fragmentListener.onFragmentShow(monthlyCardFragment);
                            }
                            break;
                        case "activity":
                            OperationUtils.startDefWebView(XYSDKConfig.activity,object.getLinkurl());
                            break;
                    }
                }
            });
            eventBanner.setOrientation(DSVOrientation.HORIZONTAL);
            // Keeps up to 20 off-screen item views cached for reuse.
            eventBanner.setItemViewCacheSize(20);
            eventBanner.setAdapter(adapter);
            // 添加动画时间的变化
            eventBanner.setItemTransitionTimeMillis(150);
            // A minimum and maximum scale of 1.0 keep every item at full size while the view
            // scrolls.
            eventBanner.setItemTransformer(new ScaleTransformer.Builder()
                    .setMinScale(1.0f)
                    .setMaxScale(1.0f)
                    .setCloseToCenter(0.01f)
                    .setPivotY(Pivot.Y.CENTER)
                    .build());
            // Keeps the dots in step with the banner: the dot at adapterPosition gets the
            // padding_14 width and the activated state, and the rest get padding_10. This relies
            // on llDirector holding one child per banner item, as built in onSuccess.
            eventBanner.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                    for (int i = 0; i < llDirector.getChildCount(); i++) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llDirector.getChildAt(i).getLayoutParams();
                        if (i == adapterPosition) {
                            llDirector.getChildAt(i).setActivated(true);
                            layoutParams.width = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_14"));
                        } else {
                            llDirector.getChildAt(i).setActivated(false);
                            layoutParams.width = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_10"));
                        }

                        llDirector.getChildAt(i).setLayoutParams(layoutParams);
                    }
                }
            });
            //请求轮播图
            XYSDKInterface.getHomeBanner(new BaseRequestListener<HomeBannerBean>() {
                @Override
                public void onSuccess(HomeBannerBean response) {
                    super.onSuccess(response);
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list hides the banner block, shows the no-event view
                            // and disables auto-advance.
                            if (null == response || null == response.getList() || response.getList().isEmpty()) {
                                bannerParent.setVisibility(View.GONE);
                                viewNoEvent.setVisibility(View.VISIBLE);
                                llDirector.setVisibility(View.GONE);
                                refreshEnable = false;
                                return;
                            }else{
                                // A single item needs no position dots.
                                if (response.getList().size() == 1) {
                                    llDirector.setVisibility(View.GONE);
                                } else {
                                    llDirector.setVisibility(View.VISIBLE);
                                }
                                refreshEnable = true;
                                adapter.addAll(response.getList());
                                eventBanner.setVisibility(View.VISIBLE);
                                bannerParent.setVisibility(View.VISIBLE);
                                viewNoEvent.setVisibility(View.GONE);
                                eventBanner.requestLayout();
                                // Old dots are removed before one dot is added per item. The first
                                // dot starts activated and wide so it matches the banner's
                                // starting position 0.
                                llDirector.removeAllViews();
                                for (int i = 0; i < response.getList().size(); i++) {
                                    View view = new View(getContext());
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_10")),
                                            getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_3")));
                                    params.leftMargin = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_2"));
                                    params.rightMargin = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_2"));
                                    view.setBackground(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_banner_director")));
                                    if (i == 0) {
                                        view.setActivated(true);
                                        params.width = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_14"));
                                    }
                                    view.setLayoutParams(params);
                                    llDirector.addView(view);
                                }
                                //设置自动播放
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshNextBanner();
                                    }
                                }, BANNER_REFRESH_DELAY);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    super.onFailure(errorCode, message);
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request hides only the scroller; the banner block and the
                            // no-event view keep their current visibility.
                            eventBanner.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Advances the banner by one and wraps to the first item after the last. With 3 items,
     * position 2 goes to 0. Each call schedules the next one 10 s later, so the loop keeps going
     * until refreshEnable is false or the view is destroyed.
     */
    public void refreshNextBanner() {
        if (!refreshEnable) return;
        // Equivalent to current + 1 < count. With 3 items and the current one at 1, 2 >= 2 holds,
        // so it scrolls to 2.
        if(adapter.getItemCount() - 1 >= eventBanner.getCurrentItem() + 1) {
            eventBanner.smoothScrollToPosition(eventBanner.getCurrentItem() + 1);
        }else{
            eventBanner.smoothScrollToPosition(0);
        }
        // The early return comes before this, so once refreshEnable is false no timer is left and
        // only a later successful banner response restarts the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNextBanner();
            }
        }, BANNER_REFRESH_DELAY);
    }

    /**
     * Fills the header from the account; initData calls it on the first load, and the centre when
     * the home shows again after a sub-page.
     */
    @Override
    public void updateData() {
        // The header text is changed only when a phone number is stored. The number is masked by
        // keeping characters 0 to 2 and everything from index 7, so "12345678901" becomes
        // "123****8901".
        if (null != XYSDKConfig.currPhonenumber && !XYSDKConfig.currPhonenumber.isEmpty()) {
            tvPhone.setText(XYSDKConfig.currPhonenumber.substring(0, 3) + "****" + XYSDKConfig.currPhonenumber.substring(7));
            tvVip.setText("VIP" + XYSDKAccountData.userLevel);
            tvUserName.setText(XYSDKConfig.currUsername);
        }

        // The real-name label is set on every call, even without a phone number, and the string is
        // resolved by resource name.
        final boolean isRealNameAuth = XYSDKConfig.gameUserInfo.isRealNameAuth();
        tvRealName.setText(StringUtils.getString(getContext(),isRealNameAuth?"xy_authorized":"xy_unauthorized"));
    }

    /**
     * Arguments are read in onCreate instead, so nothing happens here.
     */
    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        // The log tag is the runtime simple class name, so a subclass logs under its own name.
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, link stays empty and no entry opens by itself.
        if (getArguments() != null){
            link = getArguments().getString("link");
        }else {
            link = "";
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback on handler, so no queued refreshNextBanner
        // runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
