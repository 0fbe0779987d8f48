/*
 * Shows the success page after a recharge or a payment. newInstance packs the type, amount and two
 * caption/value pairs into arguments. getParameter reads them back, and updateData, called from
 * initData, fills the title, the result text, the amount and the two rows. The back and close
 * buttons both hide the page through fragmentListener. loadData asks for account, level and
 * valid-coupon information.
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
 * 支付成功
 */
public class PayResultFragment extends PageFragment {
    /**
     * Values for the type argument: 0 selects the recharge title and tip, 1 the payment ones.
     */
    public static final int TYPE_RECHARGE = 0;
    public static  final  int TYPE_PAY = 1;
    private static final String TYPE = "type";
    private static final String COST = "cost";
    private static final String LABEL1 = "label1";
    private static final String LABEL2 = "label2";
    private static final String TEXT1 = "text1";
    private static final String TEXT2 = "text2";
    /**
     * -1 matches neither type until getParameter runs; any value other than 0 or 1 leaves the
     * title and result text as laid out.
     */
    private int type = -1;
    private String strCost;
    private String strLabel1;
    private String strLabel2;
    private String strText1;
    private String strText2;
    private TextView backBtn;
    private TextView title;
    private TextView payResult;
    private TextView cost;
    private TextView label1;
    private TextView text1;
    private TextView label2;
    private TextView text2;
    private TextView closeBtn;
    /**
     * label1/text1 and label2/text2 form the two caption/value rows. This only builds the
     * fragment; unlike PayQRCodeFragment, it is not shown here.
     */
    public static PayResultFragment newInstance(int type, String cost, String label1, String label2, String text1, String text2) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(COST, cost);
        bundle.putString(LABEL1, label1);
        bundle.putString(LABEL2, label2);
        bundle.putString(TEXT1, text1);
        bundle.putString(TEXT2, text2);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        type = bundle.getInt(TYPE);
        strCost = bundle.getString(COST);
        strLabel1 = bundle.getString(LABEL1);
        strLabel2 = bundle.getString(LABEL2);
        strText1 = bundle.getString(TEXT1);
        strText2 = bundle.getString(TEXT2);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_pay_result");
    }

    @Override
    protected void initView(View container) {
        backBtn = container.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = container.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        payResult = container.findViewById(MResource.getWidgetId(mContext, "tv_pay_result"));
        cost = container.findViewById(MResource.getWidgetId(mContext, "tv_cost"));
        label1 = container.findViewById(MResource.getWidgetId(mContext, "tv_label_1"));
        text1 = container.findViewById(MResource.getWidgetId(mContext, "tv_text_1"));
        label2 = container.findViewById(MResource.getWidgetId(mContext, "tv_label_2"));
        text2 = container.findViewById(MResource.getWidgetId(mContext, "tv_text_2"));
        closeBtn = container.findViewById(MResource.getWidgetId(mContext, "btn_close_page"));
    }

    @Override
    protected void initData() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(PayResultFragment.this);
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back button's handler, so both hide the page the same way.
                backBtn.performClick();
            }
        });
        updateData();
    }

    @Override
    public void updateData() {
        if (type == TYPE_RECHARGE) {
            title.setText(StringUtils.getString(getContext(), "xy_title_xyb_recharge"));
            payResult.setText(StringUtils.getString(getContext(), "xy_tips_recharge_success"));
        } else if (TYPE_PAY == type) {
            title.setText(StringUtils.getString(getContext(), "xy_title_xy_pay"));
            payResult.setText(StringUtils.getString(getContext(), "xy_tips_pay_success"));
        }
        // The amount reads as the currency-symbol string, a space, then the cost as passed; a cost
        // of "6.00" shows as the symbol followed by " 6.00".
        cost.setText(StringUtils.getString(mContext, "xy_prefix_rmb_symbol") + " " + strCost);
        label1.setText(strLabel1);
        label2.setText(strLabel2);
        text1.setText(strText1);
        text2.setText(strText2);
    }

    @Override
    protected String logTag() {
        // The log tag is the fully qualified class name.
        return PayResultFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Three independent requests: account info, level info, and coupons with 0 and
        // XYSDKConfig.VALID. The callbacks here take no action on any result or error.
        XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
            @Override
            public void onSuccess(AccountResultBean result) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        XYSDKInterface.getLevelInfo(new BaseRequestListener<LevelResultBean>() {
            @Override
            public void onSuccess(LevelResultBean result) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo result) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
