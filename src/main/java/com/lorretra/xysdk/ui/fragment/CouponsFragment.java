/*
 * Shows the user's valid coupons, either read-only or as a picker that reports one chosen coupon
 * back. The list comes from the account's cached coupon list when one exists; otherwise it comes
 * from a network request at offset 0, which loadData starts only on the first prepared load. In
 * picker mode the adapter gets the preselected ticket id and the product price, and a row click
 * moves the adapter's selection. The confirm button hands the selected coupon, or null, to the
 * registered listener and then closes the screen.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.CouponsAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class CouponsFragment extends PageFragment {
    /**
     * Argument keys that getParameter reads back.
     */
    private static final String CAN_SELECT = "canSelect";
    private static final String TICKET_ID = "ticketId";
    private static final String PRODUCT_PRICE = "productPrice";

    private boolean bCanSelect = false;
    /**
     * -1 is only the field default, because getParameter overwrites it from the bundle. For the
     * read-only instance, which never stores a ticket id, Bundle.getInt returns 0.
     */
    private int ticketId = -1;
    private int productPrice = 0;

    private TextView backBtn;
    private TextView title;
    private ListView listView;
    private TextView ensureBtn;
    private LinearLayout dataView;

    private LoadingView loadingView;

    private CouponsAdapter couponsAdapter;

    private ICouponSelectListener listener;

    /**
     * Read-only mode: the confirm button is hidden and the adapter is told that selection is off.
     */
    public static CouponsFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(CAN_SELECT, false);
        CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picker mode stores the coupon to preselect and the product price, and checkSelect passes
     * both to the adapter after the list loads.
     */
    public static CouponsFragment newInstance(int ticketId, int productPrice) {
        Bundle args = new Bundle();
        args.putBoolean(CAN_SELECT, true);
        args.putInt(TICKET_ID, ticketId);
        args.putInt(PRODUCT_PRICE, productPrice);
        CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        bCanSelect = bundle.getBoolean(CAN_SELECT);
        ticketId = bundle.getInt(TICKET_ID);
        productPrice = bundle.getInt(PRODUCT_PRICE);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_coupons");
    }

    @Override
    protected void initView(View view) {
        backBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        listView = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_coupons"));
        ensureBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_ensure"));
        dataView = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "view"));
        loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));

        // The adapter is created here and its mode is set from bCanSelect, so getParameter must
        // run before initView. syncData, updateData and the setters check for null because they
        // can be called before this point.
        couponsAdapter = new CouponsAdapter(mContext);
        listView.setAdapter(couponsAdapter);
        couponsAdapter.setCanSelect(bCanSelect);
        ensureBtn.setVisibility(bCanSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(CouponsFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_coupons"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives in the adapter, and this fragment reads it back only when
                // confirm is pressed.
                couponsAdapter.setPosition(position);
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means nothing is selected, and the listener then receives
                // null. The screen closes through the back button's handler whether or not a
                // listener is set.
                if (listener != null) {
                    int pos = couponsAdapter.getPosition();
                    CouponBaseBean couponBaseBean = null;
                    if (pos >= 0) {
                        couponBaseBean = couponsAdapter.getLstData().get(pos);
                    }
                    listener.onCouponSelect(couponBaseBean);
                }
                backBtn.performClick();
            }
        });
    }

    /**
     * Lets the host push a coupon list into an adapter that is already built; before initView the
     * call does nothing.
     */
    public void syncData(List<CouponBaseBean> other) {
        if (couponsAdapter != null) {
            couponsAdapter.addAll(other, true);
            couponsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateData() {
        if (couponsAdapter != null) {
            couponsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String logTag() {
        return CouponsFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // isFirstLoad is cleared after the request starts, so later calls neither refetch nor add
        // the rows twice.
        if (isPrepared && isFirstLoad) {
            requestData();
            isFirstLoad = false;
        }
    }

    private void requestData() {
        // A null list means the coupons were never fetched, so a request is sent. An empty list
        // counts as a known answer of no coupons and shows the no-data view without a request.
        List<CouponBaseBean> couponBaseBeans = XYSDKAccountData.getCouponsList();
        if (couponBaseBeans == null) {
            loadingView.showLoading();
            XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
                @Override
                public void onSuccess(final CouponOwnedInfo response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<CouponBaseBean> couponBaseBeanList = response.getTickets();
                            // A successful response with an empty or missing ticket list is
                            // treated the same as having no coupons.
                            if (couponBaseBeanList != null && !couponBaseBeanList.isEmpty()) {
                                loadingView.dismiss();
                                couponsAdapter.addAll(couponBaseBeanList, true);
                                checkSelect();
                            } else {
                                showNoDataView();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int code, String errMsg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // code 1 is reported for network failures
                            if (1 == code) {
                                showNetworkError();
                            } else {
                                showNoDataView();
                            }
                        }
                    });
                }
            });
        } else {
            if (couponBaseBeans.isEmpty()) {
                showNoDataView();
            } else {
                loadingView.dismiss();
                couponsAdapter.addAll(couponBaseBeans, true);
                checkSelect();
            }
        }
    }

    private void checkSelect() {
        // Only picker mode applies the preselection and price; it then redraws so the rows reflect
        // them.
        if (!bCanSelect) {
            return;
        }
        couponsAdapter.setSelectTicketId(ticketId);
        couponsAdapter.setProductPrice(productPrice);
        couponsAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the value and passes it to the adapter once the adapter exists. Nothing is redrawn
     * here, so the list changes at the next notify, for example from updateData.
     */
    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
        if (couponsAdapter != null) {
            couponsAdapter.setSelectTicketId(ticketId);
        }
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
        if (couponsAdapter != null) {
            couponsAdapter.setProductPrice(productPrice);
        }
    }

    /**
     * The error and no-data states both hide the whole data area, leaving only the loading view's
     * message.
     */
    private void showNetworkError() {
        dataView.setVisibility(View.GONE);
        loadingView.showError();
    }

    private void showNoDataView() {
        dataView.setVisibility(View.GONE);
        loadingView.showNoData("xy_tips_no_coupons", "xy_no_coupons");
    }

    public interface ICouponSelectListener {
        void onCouponSelect(CouponBaseBean couponBaseBean);
    }

    /**
     * This listener must be set before confirm is pressed, or the choice is not reported.
     */
    public void setSelectListener(ICouponSelectListener listener) {
        this.listener = listener;
    }
}
