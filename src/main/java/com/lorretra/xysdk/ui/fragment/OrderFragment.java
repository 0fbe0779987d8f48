/*
 * Runs a recharge order page that shows the amount paid, the coins credited after first-pay
 * doubling or rebate, a masked phone account and three pay-method rows. At most one row stays
 * checked. The pay button sends the checked row's pay mode and a PaymentInfo to PaymentTask, which
 * reports back through the handler. The handler then opens a charge web page, a payment activity
 * or a QR code page, or shows a tip. Results return through onActivityResult with request code 1,
 * or through the QR page calling onSuccess, and both lead to PayResultFragment via the fragment
 * change listener. initView must run before initData, and initData builds paymentInfo before
 * updateData fills it.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.IPayListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.PayActionItemView;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements IPayListener so a QR payment page can report success here, and
 * OnActionCheckedListener so each pay row can report being checked.
 */
public class OrderFragment extends PageFragment implements IPayListener,
        PayActionItemView.OnActionCheckedListener {

    /**
     * Sent as the payment's custom info by getRequestedRebateType: the month value when
     * privilegeMode is 1, the common value for any other mode.
     */
    public final static String REQUEST_TYPE_COMMON_REBATE = "recharge_rebate";
    public final static String REQUEST_TYPE_MONTH_REBATE = "month_recharge_privilege";
    /**
     * Returned by getCategory on the same privilegeMode test as the rebate types above.
     */
    public final static String CATEGORY_TYPE_COMMON = "recharge";
    public final static String CATEGORY_TYPE_MONTH = "monthrecharge";

    /**
     * Bundle keys written by newInstance and read back by getParameter; both sides must use the
     * same key for each value.
     */
    private final static String USER_LEVEL = "user_level";
    private final static String RECHARGE_AMOUNT = "recharge_amount";
    private final static String REBATE = "rebate";
    private final static String RECHARGE_FIRST = "is first paid";
    private static final String PRIVILEGE_MODE = "privilege_mode";

    private TextView title;
    private TextView payBtn;
    private TextView outputValue;
    private TextView inputValue;
    private TextView tvAccount;

    private String userLevel = "0";
    private int privilegeMode = 0; // 1 时为月卡充值
    /**
     * Multiplied by 100 before going into paymentInfo, so 30 is sent as 3000.
     */
    private int rechargeAmount = 0;
    private float rebate = 0; // 返利百分比
    private boolean isFirstPaid = false; // 是否为首次支付
    private CommonEnsureDialog commonEnsureDialog;

    private PayResultFragment payResultFragment;

    /**
     * Rows in position order: 0 WeChat client, 1 Alipay client, 2 WeChat H5. loadData, initData
     * and onActionChecked index this list by those positions, and a non-empty list makes initView
     * skip adding rows again.
     */
    private List<PayActionItemView> payActionItems = new LinkedList<PayActionItemView>();


    private static final int CLOSE_STATUS = 3;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this fragment; it
     * routes each PaymentTask message code to a page, an activity or a tip.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XYSDKInterface.PINGPP_GET_H5_CHANGEID:
                    String h5Charge = (String) msg.obj;
                    // Uses request code 1, the only code onActivityResult acts on.
                    Intent h5ChargeIntent = OperationUtils.getH5ChargeWebIntent(mContext, h5Charge, XYSDKConfig.Chargeid);
                    startActivityForResult(h5ChargeIntent, 1);
                    break;
                case XYSDKInterface.QR_PAY_STRING: // PaymentTask.doQrPay reports the code so
                case XYSDKInterface.PINGPP_GET_ALI_QR_STRING:
                // The Ali and WeChat QR codes share one path; msg.what is passed on so PayQRCodeFragment can
                // tell them apart, and this page is its listener so onSuccess fires from there.
                case XYSDKInterface.PINGPP_GET_WECHAT_QR_STRING: // 扫码支付
                    String url = (String) msg.obj;
                    PayQRCodeFragment payConstantQRFragment = PayQRCodeFragment.newInstance(getActivity(), msg.what, url, XYSDKConfig.Chargeid);
                    payConstantQRFragment.setListener(OrderFragment.this);
                    break;
                case XYSDKInterface.PINGPP_PAYMENT_DONE:
                    String charge = (String) msg.obj;
                    // Same request code 1, so the activity's pay_result extra is handled in
                    // onActivityResult.
                    Intent pingPPIntent = OperationUtils.getPingPPIntent(mContext, charge);
                    startActivityForResult(pingPPIntent, 1);
                    break;
                case XYSDKInterface.PINGPP_PAYMENT_LIMIT:
                    String tips = (String) msg.obj;
                    // An empty or missing tip from the server falls back to the network error
                    // text.
                    if (TextUtils.isEmpty(tips)) {
                        tips = StringUtils.getString(mContext, "xy_tips_network_error");
                    }
                    TipsUtils.showSideTips(mContext, tips);
                    break;
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    TipsUtils.showSideTipsById(mContext, "xy_tips_network_error");
                    break;
                case XYSDKInterface.DISCOUNT_TICKET_ERROR:
                    TipsUtils.showSideTipsById(mContext, "xy_tips_coupons_disable_try_later");
                    break;
                case -18:
                    TipsUtils.showSideTipsById(mContext, "xy_tips_unauthenticated_never_pay");
                    break;
                default:
                    break;
            }
        }
    };

    private PaymentInfo paymentInfo;

    /**
     * Packs the order settings into arguments so getParameter can restore them when the fragment
     * is created.
     */
    public static OrderFragment newInstance(String userLevel, int privilegeMode, int rechargeAmount,
                                            float rebate, boolean isFirstPaid) {
        Bundle args = new Bundle();
        args.putString(USER_LEVEL, userLevel);
        args.putInt(PRIVILEGE_MODE, privilegeMode);
        args.putInt(RECHARGE_AMOUNT, rechargeAmount);
        args.putBoolean(RECHARGE_FIRST, isFirstPaid);
        args.putFloat(REBATE, rebate);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle args) {
        // Does not call the PageFragment version, so lstFastTrack is never read from the nextPage
        // argument for this page.
        userLevel = args.getString(USER_LEVEL);
        privilegeMode = args.getInt(PRIVILEGE_MODE);
        rechargeAmount = args.getInt(RECHARGE_AMOUNT);
        rebate = args.getFloat(REBATE);
        isFirstPaid = args.getBoolean(RECHARGE_FIRST);
    }

    /**
     * 此方法用于接收支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; any other code, a non-OK result, missing
        // extras or an empty pay_result shows nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = "";
                if (data != null && data.getExtras() != null) {
                    result = data.getExtras().getString("pay_result");
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Any value not listed falls through with fail to the retry tip.
                    switch (result) {
                        case "success": // 支付成功
                            onSuccess();
                            break;
                        case "cancel": // 支付取消
                            TipsUtils.showSideTips(mContext, "取消支付");
                            break;
                        case "invalid": // 未安装支付插件
                            TipsUtils.showSideTips(mContext, "未安装支付插件");
                            break;
                        case "fail": // 支付失败
                        default:
                            TipsUtils.showSideTips(mContext, "支付失败，请重新尝试");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only changes the fields; the labels and paymentInfo keep their old values until updateData
     * runs, and updateData needs paymentInfo built by initData.
     */
    public void setCfg(String userLevel, int privilegeMode, int rechargeAmount,
                       float rebate, boolean isVip, boolean isFirstPaid) {
        this.userLevel = userLevel;
        this.privilegeMode = privilegeMode;
        this.rechargeAmount = rechargeAmount;
        this.rebate = rebate;
        this.isFirstPaid = isFirstPaid;
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_sdk_fragment_order_new");
    }

    /**
     * Looks up views by resource name through MResource; pay rows are wired only on the first
     * call, because payActionItems keeps its contents.
     */
    @Override
    protected void initView(View view) {
        title = view.findViewById(MResource.getWidgetId(mContext,
                "tv_title"));
        outputValue = view.findViewById(MResource.getWidgetId(mContext,
                "tv_output_value"));
        inputValue = view.findViewById(MResource.getWidgetId(mContext,
                "tv_input_value"));
        tvAccount = view.findViewById(MResource.getWidgetId(mContext,
                "tv_account"));
        payBtn = view.findViewById(MResource.getWidgetId(mContext,
                "btn_pay"));
        if (!payActionItems.isEmpty()) {
            return;
        }
        PayActionItemView weChatPay = view
                .findViewById(MResource.getWidgetId(
                        mContext, "pay_action_wechat"));
        // Each position must equal the row's index in payActionItems, because onActionChecked
        // compares the reported position with list indexes.
        weChatPay.setPosition(0);
        weChatPay.setPayMode(4); // 微信客户端支付
        weChatPay.setListener(this);
        payActionItems.add(weChatPay);

        PayActionItemView aliPay = view.findViewById(MResource.getWidgetId(
                mContext, "pay_action_ali"));
        aliPay.setPosition(1);
        aliPay.setListener(this);
        aliPay.setPayMode(2); // 支付宝客户端支付
        payActionItems.add(aliPay);

        PayActionItemView wxH5Pay = view.findViewById(MResource.getWidgetId(
                mContext, "pay_action_wx_h5"));
        wxH5Pay.setPosition(2);
        wxH5Pay.setListener(this);
        wxH5Pay.setPayMode(3); // 微信H5支付
        payActionItems.add(wxH5Pay);
    }

    /**
     * Fills the fixed product and role fields; amount and custom info are left to updatePayInfo,
     * which must run after this.
     */
    private void initPayInfo() {
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
    }

    private void updatePayInfo() {
        paymentInfo.setCustomInfo(getRequestedRebateType());
        // Converts to the smaller unit: 50 becomes 5000.
        paymentInfo.setAmount(rechargeAmount * 100);
    }

    @Override
    protected void initData() {
        initPayInfo();
        title.setText(StringUtils.getString(getContext(), "xy_title_recharge"));
        // Stays disabled until onActionChecked receives a valid position.
        payBtn.setEnabled(false);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the payment request right away; onShowEnsureDialog opens no dialog.
                onShowEnsureDialog();
                payBtn.setEnabled(false);
                // 两秒后恢复原状,避免重复点击
                payBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (payBtn != null
                                && payBtn.getContext() != null) {
                            payBtn.setEnabled(true);
                        }
                    }
                }, 2000);
            }
        });

        // Runs before the default row is checked, so paymentInfo already holds the amount and
        // custom info once the button becomes usable.
        updateData();
        if (Property.platformIsPhone()) {
            payActionItems.get(2).setChecked(true); //默认手机版选微信H5，其他选微信客户端
        } else {
            payActionItems.get(0).setChecked(true);
        }
    }

    @Override
    public void updateData() {
        inputValue.setText(StringUtils.getString(mContext,
                "xy_prefix_rmb_symbol") + rechargeAmount);
        outputValue.setText(StringUtils.getUnsignedAmount(rechargeAmount
                * (rebate / 100 + 1))
                + StringUtils.getString(mContext, "xy_xyb"));
        // A first payment doubles the coins and ignores rebate, so 50 shows 100; otherwise 50 with
        // rebate 10 shows 50 × (0.1 + 1), about 55.
        if (isFirstPaid) {
            outputValue.setText(StringUtils.getUnsignedAmount(rechargeAmount * 2)
                    + StringUtils.getString(mContext, "xy_xyb"));
        } else {
            outputValue.setText(StringUtils.getUnsignedAmount(rechargeAmount
                    * (rebate / 100 + 1))
                    + StringUtils.getString(mContext, "xy_xyb"));
        }
        // Shows the first three characters, four stars, then everything from index 7 on;
        // 12345678901 becomes 123****8901.
        if (!XYSDKConfig.currPhonenumber.trim().isEmpty()) {
            tvAccount.setText(XYSDKConfig.currPhonenumber.substring(0, 3) + "****" + XYSDKConfig.currPhonenumber.substring(7));
        }
        // Keeps paymentInfo in step with the amount and privilege mode currently shown.
        updatePayInfo();
    }

    @Override
    protected String logTag() {
        return OrderFragment.class.getName();
    }

    @Override
    protected void loadData() {
        if (Property.platformIsPhone()) {
            payActionItems.get(2).setChecked(true); //默认手机版选微信H5，其他选微信客户端
        } else {
            payActionItems.get(0).setChecked(true);
        }
    }

    private String getRequestedRebateType() {
        if (privilegeMode == 1) {
            return REQUEST_TYPE_MONTH_REBATE;
        } else {
            return REQUEST_TYPE_COMMON_REBATE;
        }
    }

    private String getCategory() {
        if (privilegeMode == 1) {
            return CATEGORY_TYPE_MONTH;
        } else {
            return CATEGORY_TYPE_COMMON;
        }
    }

    /**
     * Marks the bill for reload, takes the first checked row, logs a click event, and passes that
     * row's pay mode (4, 2 or 3, as set in initView) and paymentInfo to a new PaymentTask. The
     * PaymentTask posts its outcome to handler. A checked row is expected here.
     */
    private void onShowEnsureDialog() {
        XYSDKAccountData.setReloadBill(true);
        PayActionItemView checkedView = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                checkedView = payActionItems.get(i);
                break;
            }
        }
        XYSDKStatistics.clickStatistics(getContext(), "charge", "14", "");
        new PaymentTask(handler).doPay(checkedView.getPayMode(), paymentInfo);
    }

    /**
     * Builds the result page once and reuses it, so later successes show the amounts captured on
     * the first build. Nothing happens while fragmentListener is null.
     */
    private void onShowPayResultFragment() {
        if (fragmentListener != null) {
            if (payResultFragment == null) {
                String rechargeValue = StringUtils
                        .getUnsignedAmount(rechargeAmount);
                // Both the paid value and the credited value get the coin-count suffix; the
                // credited value is taken from outputValue's current text, so it reflects the
                // first-pay or rebate result.
                payResultFragment = PayResultFragment.newInstance(PayResultFragment.TYPE_RECHARGE,
                        rechargeValue, StringUtils.getString(mContext, "xy_recharge_product"),
                        StringUtils.getString(mContext, "xy_to_the_account"),
                        rechargeValue + StringUtils.getString(mContext, "xy_xyb_count"),
                        outputValue.getText().toString() + StringUtils.getString(mContext, "xy_xyb_count"));
                // Gives the result page this page's index and change listener before it is shown.
                payResultFragment.setIndex(getIndex());
                payResultFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(payResultFragment);
        }
    }

    @Override
    public void onActionChecked(int position) {
        payBtn.setEnabled(false);
        for (int i = 0; i < payActionItems.size(); i++) {
            if (i == position) {
                payBtn.setEnabled(true);
            } else {
                payActionItems.get(i).setChecked(false);
            }
        }
    }


    @Override
    public void onSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowPayResultFragment();
            }
        });
    }

    @Override
    public void onFailure() {

    }

}
