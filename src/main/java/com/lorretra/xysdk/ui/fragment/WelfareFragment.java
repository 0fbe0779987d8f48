/*
 * Builds the welfare list page. On its first prepared load it requests activities, coupons and
 * gifts together; each callback clears its own loading flag on the UI thread, and checkData merges
 * the three lists into one adapter list only once all flags are clear. Coupons come from the
 * XYSDKAccountData cache when it exists, and from the server otherwise. Adapter callbacks come
 * back here: opening the coupons page, copying gift text to the clipboard, and marking a received
 * gift's row with its code.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.WelfareAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the adapter's click listener; initView registers it.
 */
public class WelfareFragment extends PageFragment implements WelfareAdapter.ICouponClickListener {

    private ListView listView;
    private LoadingView loadingView;

    private WelfareAdapter welfareAdapter;

    // server data
    private boolean bLoadingActivity = false;
    private boolean bLoadingCoupon = false;
    private boolean bLoadingGifts = false;

    /**
     * The lists start empty, so a source that fails adds no rows. A successful response replaces
     * its list outright.
     */
    private List<WelfareActivityBean.Info> lstActivity = new ArrayList<>();
    private List<CouponBaseBean> lstCoupons = new ArrayList<>();
    private List<WelfareGiftBean.Info> lstGifts = new ArrayList<>();

    // number of sources whose request failed
    private int iFailedRequests = 0;

    private CouponsFragment couponsFragment;


    public static WelfareFragment newInstance() {
        Bundle args = new Bundle();
        WelfareFragment fragment = new WelfareFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_welfare");
    }

    @Override
    protected void initView(View view) {
        // The adapter is attached with this fragment as its listener before any data arrives;
        // checkData fills it later.
        listView = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_welfare"));
        loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));

        welfareAdapter = new WelfareAdapter(mContext);
        welfareAdapter.setListener(this);
        listView.setAdapter(welfareAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void updateData() {

    }

    @Override
    protected String logTag() {
        return WelfareFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Runs once. isFirstLoad is cleared at the end, so later calls return at once, even if
        // every request failed.
        if ((!isPrepared) || (!isFirstLoad)) {
            return;
        }
        loadingView.showLoading();

        // All three flags are set before any request starts. Because of this, the synchronous
        // checkData call in the cached-coupon branch returns early while activities and gifts are
        // still pending.
        bLoadingActivity = true;
        bLoadingCoupon = true;
        bLoadingGifts = true;
        iFailedRequests = 0;

        // Activities are requested for this app's package name.
        XYSDKInterface.getWelfareActivity(mContext.getApplicationContext().getPackageName()
                , new BaseRequestListener<WelfareActivityBean>() {
            @Override
            public void onSuccess(final WelfareActivityBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingActivity = false;

                        lstActivity = response.getList();
                        checkData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure clears the flag and is counted. The activities section then
                        // keeps its earlier contents, which start as an empty list.
                        bLoadingActivity = false;
                        iFailedRequests++;
                        checkData();
                    }
                });
            }
        });

        // Only a null cache triggers a coupon request; an empty cached list is used as it is.
        if (XYSDKAccountData.getCouponsList() == null) {
            //获取优惠券信息
            XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
                @Override
                public void onSuccess(final CouponOwnedInfo response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingCoupon = false;

                            lstCoupons = response.getTickets();
                            checkData();
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingCoupon = false;
                            iFailedRequests++;
                            checkData();
                        }
                    });
                }
            });
        } else {
            // Clears the coupon flag and calls checkData right away. With the other two flags
            // still set, that call draws nothing.
            bLoadingCoupon = false;
            lstCoupons = XYSDKAccountData.getCouponsList();
            checkData();
        }

        XYSDKInterface.getWelfareGift(new BaseRequestListener<WelfareGiftBean>() {
            @Override
            public void onSuccess(final WelfareGiftBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingGifts = false;

                        lstGifts = response.getData();
                        checkData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingGifts = false;
                        iFailedRequests++;
                        checkData();
                    }
                });
            }
        });
        // Cleared as soon as the requests are sent, before any result arrives.
        isFirstLoad = false;
    }

    /**
     * Called after each source settles, so the last source to finish does the drawing. Example:
     * activities fail while coupons and gifts succeed, giving a count of 1, so rows from the other
     * two are shown. With cached coupons the count can reach at most 2, so the error view is never
     * chosen, and an empty merge shows the no-data view instead.
     */
    private void checkData() {
        //数据全部返回后，再进行显示
        if (bLoadingActivity || bLoadingCoupon || bLoadingGifts) {
            return;
        }

        // When every source failed, the network error view is shown.
        if (iFailedRequests >= 3) {
            showNetworkError();
            return;
        }

        // Rows are appended in a fixed order: activities, then coupons, then gifts.
        List<WelfareInfoBean> lstWelfare = new LinkedList<>();
        //数据适配
        lstWelfare.addAll(BeanTransformUtils.WelfareActivity2WelfareBeanInfo(lstActivity));
        lstWelfare.addAll(BeanTransformUtils.CouponsInfo2WelfareBeanInfo(lstCoupons));
        lstWelfare.addAll(BeanTransformUtils.WelfareGift2WelfareBeanInfo(lstGifts));

        // An empty merged list shows the no-data view, even when some sources failed.
        if (welfareAdapter == null || lstWelfare.isEmpty()) {
            showNoDataView();
            return;
        }

        loadingView.dismiss();
        welfareAdapter.addAll(lstWelfare, true);
    }

    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        loadingView.showError();
    }

    private void showNoDataView() {
        listView.setVisibility(View.GONE);
        loadingView.showNoData("xy_no_welfare", "xy_no_welfare");
    }

    @Override
    public void onCouponClick() {
        if (fragmentListener != null) {
            if (couponsFragment == null) {
                couponsFragment = CouponsFragment.newInstance();
                couponsFragment.setIndex(getIndex() + 1);
                couponsFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(couponsFragment);
        }
    }

    @Override
    public void onCopyGiftClick(String content) {
        //复制
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        TipsUtils.showSideTipsWithNoDim(mContext, "xy_tips_copy_success");
    }

    @Override
    public void onReceiveGiftClick(final String strGiftId) {
        final WelfareGiftBean.Info info = searchGiftBean(strGiftId);
        if (info == null) {
            return;
        }
        String time = StringUtils.getDate(info.getStart_date()) + " — " + StringUtils.getDate(info.getDate());
        GiftCodeFragment dialog = GiftCodeFragment.newInstance(getActivity(),
                info.getName(),
                strGiftId,
                info.getGame_name(),
                time,
                info.getContent(),
                info.getMethod(), "sdkwelfare");
        dialog.setOnBtnClickListener(new GiftCodeFragment.OnBtnClickListener() {
            @Override
            public void onBtnClick(String strCode) {
                // A non-empty code finds the adapter row with the same id, sets its status to "1",
                // stores the code and redraws the list. An empty code leaves the row unchanged.
                if (!TextUtils.isEmpty(strCode)) {
                    List<WelfareInfoBean> lstData = welfareAdapter.getLstData();
                    for (WelfareInfoBean bean : lstData) {
                        // Only the first row with a matching id is updated.
                        if (strGiftId.equals(bean.getId())) {
                            bean.setStatus("1");
                            bean.setCode(strCode);
                            welfareAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the first gift whose getGiftId equals strGiftId. Returns null when the list is null
     * or empty, the id is empty, or no gift matches.
     */
    private WelfareGiftBean.Info searchGiftBean(String strGiftId) {
        if (lstGifts != null && !lstGifts.isEmpty() && !TextUtils.isEmpty(strGiftId)) {
            for (WelfareGiftBean.Info info : lstGifts) {
                if (strGiftId.equals(info.getGiftId())) {
                    return info;
                }
            }
        }
        return null;
    }
}
