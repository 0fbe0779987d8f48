/*
 * Shows the outcome of a recharge or a payment: title, result text, amount and two label/value
 * rows. newInstance packs every value into the arguments, and getParameter copies them into
 * fields. initData wires the close button and calls updateData, which writes those fields into the
 * views found by initView. updateData therefore needs both initView and getParameter to have run,
 * or it writes into null views or shows default values.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

/**
 * 新版支付结果界面
 */

public class NewPayResultFragment extends PageFragment {
    public static final int TYPE_RECHARGE = 0;
    public static final int TYPE_PAY = 1;
    /**
     * Starts at -1, which matches neither constant. A Bundle without the type key yields 0, which
     * is TYPE_RECHARGE.
     */
    private int type = -1;


    private TextView title;
    private TextView payResult;
    private TextView cost;
    private TextView label1;
    private TextView text1;
    private TextView label2;
    private TextView text2;
    private TextView closeBtn;
    private static final String TYPE = "type";
    private static final String PAY_MODE_TYPE = "pay mode type";
    /**
     * 0 selects the coin amount format in updateData. Every other value selects the currency
     * format with a symbol.
     */
    private int payModeType;
    private static final String COST = "cost";
    private static final String LABEL1 = "label1";
    private static final String LABEL2 = "label2";
    private static final String TEXT1 = "text1";
    private static final String TEXT2 = "text2";

    private String strCost;
    private String strLabel1;
    private String strLabel2;
    private String strText1;
    private String strText2;


    /**
     * Every value travels in the argument Bundle so that getParameter can restore it. The label
     * and text strings may be null, which leaves those TextViews empty.
     */
    public static NewPayResultFragment newInstance(int type, int payModeType, String cost, String label1, String label2, String text1, String text2) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(PAY_MODE_TYPE, payModeType);
        bundle.putString(COST, cost);
        bundle.putString(LABEL1, label1);
        bundle.putString(LABEL2, label2);
        bundle.putString(TEXT1, text1);
        bundle.putString(TEXT2, text2);

        NewPayResultFragment newPayResultFragment = new NewPayResultFragment();
        newPayResultFragment.setArguments(bundle);
        return newPayResultFragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        type = bundle.getInt(TYPE);
        payModeType = bundle.getInt(PAY_MODE_TYPE);
        strCost = bundle.getString(COST);
        strLabel1 = bundle.getString(LABEL1);
        strLabel2 = bundle.getString(LABEL2);
        strText1 = bundle.getString(TEXT1);
        strText2 = bundle.getString(TEXT2);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_pay_result_dialog");
    }

    @Override
    protected void initView(View rootView) {
        title = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        payResult = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_pay_result"));
        cost = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_cost"));
        label1 = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_label_1"));
        text1 = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_text_1"));
        label2 = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_label_2"));
        text2 = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_text_2"));
        closeBtn = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "btn_close_page"));
    }

    @Override
    protected void initData() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the hosting activity's back handling rather than
                // fragmentListener.
                getActivity().onBackPressed();
            }
        });

        // Fills the views as soon as the listener is set, so the result is visible without waiting
        // for loadData.
        updateData();
    }

    @Override
    public void updateData() {
        // An unknown type skips both branches and keeps the title and result text from the layout.
        if (type == TYPE_RECHARGE) {
            title.setText(StringUtils.getString(getContext(), "xy_title_xyb_recharge"));
            payResult.setText(StringUtils.getString(getContext(), "xy_tips_recharge_success"));
        } else if (TYPE_PAY == type) {
            title.setText(StringUtils.getString(getContext(), "xy_title_xy_pay"));
            payResult.setText(StringUtils.getString(getContext(), "xy_tips_pay_success"));
        }

        // 0 表示以XY币支付
        if (payModeType == 0) {
            // Coin mode appends the coin unit: "100" becomes "100" followed by the xy_xyb string,
            // and null becomes the unit alone.
            cost.setText((strCost == null ? "" : strCost) + StringUtils.getString(mContext, "xy_xyb"));
        } else {
            // Currency mode trims the amount and adds the symbol only when it is absent. " 6.00 "
            // becomes the symbol followed by "6.00". A value that already holds the symbol or "￥"
            // is shown trimmed, and null yields the symbol alone.
            String realVal = (strCost == null ? "" : strCost.trim());
            String symbol = StringUtils.getString(mContext, "xy_prefix_rmb_symbol");
            if (realVal.contains(symbol) || realVal.contains("￥")) {
                cost.setText(realVal);
            } else {
                realVal = symbol + realVal;
                cost.setText(realVal);
            }
        }

        // The label and value rows are copied as given, with no formatting or null handling beyond
        // what setText does.
        label1.setText(strLabel1);
        label2.setText(strLabel2);
        text1.setText(strText1);
        text2.setText(strText2);
    }


    protected String logTag() {
        return NewPayResultFragment.class.getName();
    }

    @Override
    protected void loadData() {
        XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
            @Override
            public void onSuccess(AccountResultBean accountResultBean) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

        XYSDKInterface.getLevelInfo(new BaseRequestListener<LevelResultBean>() {
            @Override
            public void onSuccess(LevelResultBean levelResultBean) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });

        XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo couponOwnedInfo) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
