/*
 * Drives an in-SDK checkout screen: it shows the player's balance, the product and its price,
 * picks the coupon that saves the most, asks the server for the final price, and starts payment
 * through the option the player checked. loadData fires three independent requests (account,
 * built-in rebate, coupons), and each completion re-runs selectOptimalCoupons,
 * updateCouponsContainer and updateCostContainer on the UI thread. The price query itself waits
 * until both the account and the coupon list are loaded. Pressing pay hands a PaymentTask the
 * handler below, whose messages launch a web, QR or plugin payment, poll for the result, or show
 * an error. A success opens a result page, and payStatus, updated along the way, is reported to
 * XYSDKConfig.payCallbackListener when the view is destroyed.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IPayListener;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PayResultThread;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.PayActionItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to three sources: the coupon list page through onCouponSelect, the IPayListener
 * callbacks onSuccess and onFailure (the QR code page is handed this fragment for them), and the
 * pay option views through onActionChecked.
 */
public class NewPayFragment extends PageFragment implements CouponsFragment.ICouponSelectListener, IPayListener,
        PayActionItemView.OnActionCheckedListener {

    /**
     * Message code that makes the handler press the back button, so closing takes the same path as
     * a user tap.
     */
    private static final int CLOSE_STATUS = 3;
    private static final Map<Integer, Long> mapFreezeCoupon = new HashMap<>();
    private TextView arrowBtn;
    private LinearLayout llOriginalPrice, llXyb;
    private TextView tvCouponTitle, tvXybTips, tvAccount, tvInternalName, tvInternalReduce, tvCouponReduce;
    private LinearLayout llCouponReduce, llInternalReduce;
    private View.OnClickListener couponClickLister;
    private TextView backBtn;
    private TextView title;
    private TextView amount;
    private TextView product;
    private TextView couponInfo;
    private LinearLayout llReduce;
    private TextView reduceValue;
    private TextView payValue;
    private TextView tvOriginalPrice;
    private TextView remainingInfo;
    private TextView rechargeBtn;
    private TextView payBtn;
    private LoadingView loadingView;
    private NewPayResultFragment payResultFragment;
    private boolean firstInit = true;
    private static final long MIN_LATER = 1000 * 60 * 10;// 抵用券冻结时间10分钟
    /**
     * Value passed to payCallbackListener in onPayCallback; it stays 204 unless something changes
     * it. The handler stores 203 when an external payment is launched and 205 on its error
     * branches, and onShowPayResultFragment stores 202.
     */
    private int payStatus = 204;// 标记支付结果状态
    /**
     * Besides the selection itself, its id is sent as the ticket id for every price query and
     * payment that does not use balance pay.
     */
    private CouponBaseBean currentCoupon;// 当前选择的优惠券
    /**
     * Pay options in on-screen order; each view's position equals its index here, which
     * onActionChecked relies on when it compares positions.
     */
    private List<PayActionItemView> payActionItems = new LinkedList<>();
    private SdkUserCouponsFragment couponsFragment;
    private CommonEnsureDialog commonEnsureDialog;
    private SdkUserPayFragment rechargeFragment;
    /**
     * Timestamp of the latest price query; a response carrying any other timestamp is dropped as
     * stale.
     */
    private long requestTime = 0;

    /**
     * Creates the fragment with an empty argument bundle; all order data is read from XYSDKConfig
     * statics instead.
     */
    public static NewPayFragment newInstance() {
        Bundle args = new Bundle();
        NewPayFragment fragment = new NewPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 处理支付渠道返回信息
    private final Handler handler = new Handler() {
        // Runs for each message PaymentTask posts. The loading view shown when payment started is
        // dismissed first, whatever the code.
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            String mResult;
            switch (msg.what) {
                // 未实名认证
                case -18:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_unauthenticated_never_pay");
                    break;
                // Reuses the back button's click handler, which calls the activity's
                // onBackPressed.
                case CLOSE_STATUS:
                    backBtn.performClick();
                    break;
                // 网页支付
                case XYSDKInterface.PINGPP_GET_H5_CHANGEID:
                    payStatus = 203;
                    // msg.obj carries the web payment data for the intent; request code 1 routes
                    // the outcome to onActivityResult.
                    Intent privateIntent = OperationUtils.getH5PayWebIntent(mContext, (String) msg.obj, XYSDKConfig.payType);
                    startActivityForResult(privateIntent, 1);
                    break;
                // 优惠券暂不可用
                case XYSDKInterface.DISCOUNT_TICKET_ERROR:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_coupons_disable_try_later");
                    break;
                // 扫码支付
                case XYSDKInterface.QR_PAY_STRING:
                    payStatus = 203;
                    // The QR page receives this fragment as its listener, so its outcome arrives
                    // in onSuccess or onFailure here.
                    PayQRCodeFragment.newInstance(getActivity(), msg.what, (String) msg.obj, XYSDKConfig.Chargeid).setListener(NewPayFragment.this);
                    break;
                // 拉起支付插件
                case XYSDKInterface.PINGPP_PAYMENT_DONE:
                    payStatus = 203;
                    // The intent is built before the JSON check, but it is started only when
                    // msg.obj has no non-empty "from" field.
                    Intent pingPPIntent = OperationUtils.getPingPPIntent(getContext(), (String) msg.obj);
                    try {
                        mResult = (String) msg.obj;
                        // A non-empty "from" value is shown in a long toast and the payment is not
                        // started. If msg.obj does not parse or lacks "from", getString throws,
                        // the exception is logged, and the intent below still launches.
                        JSONObject jsonObject = new JSONObject(mResult);
                        final String from = "from:" + jsonObject.getString("from");
                        if (!TextUtils.isEmpty(jsonObject.getString("from"))) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), from, Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(pingPPIntent, 1);
                    break;
                // 支付成功
                case XYSDKInterface.XYPAY_SUCCESS:
                    onSuccess();
                    break;
                // Shows the message from msg.obj when there is one, else the generic network-error
                // text.
                case XYSDKInterface.PINGPP_PAYMENT_LIMIT:
                    payStatus = 205;
                    String errorMsg = (String) msg.obj;
                    TipsUtils.showCenterTips(mContext, TextUtils.isEmpty(errorMsg)
                            ? StringUtils.getString(mContext, "xy_tips_network_error") : errorMsg);
                    break;
                // 查询支付结果
                case XYSDKInterface.GET_CUSTOM_PAY_RESULT:
                    // Polls the order's status. orderno must be present in msg.obj's JSON; without
                    // it nothing is polled and the message is dropped.
                    String orderNo = "";
                    try {
                        orderNo = new JSONObject(String.valueOf(msg.obj)).getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNo)) {
                        return;
                    }
                    // App id choice: missing payment info or an empty custom app id falls back to
                    // the game's app id; otherwise the custom app id is used.
                    String appid = XYSDKConfig.paymentInfo == null ? XYSDKConfig.gameParamInfo.getAppid()
                            : TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())
                            ? XYSDKConfig.gameParamInfo.getAppid() : XYSDKConfig.paymentInfo.getCustomAppId();
                    PayResultThread payResultThread = new PayResultThread(orderNo,
                            appid,
                            XYSDKConfig.paymentInfo.getSecret(),
                            true);
                    // Only a confirmed success reaches onSuccess, which then moves to the UI
                    // thread; a timeout changes nothing on this page.
                    payResultThread.setListener(new PayResultThread.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            NewPayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    payResultThread.start();
                    break;
                case XYSDKInterface.GET_PAY_RESULT:
                    String oldOrderNo = "";
                    try {
                        oldOrderNo = new JSONObject(String.valueOf(msg.obj)).getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(oldOrderNo)) {
                        return;
                    }
                    appid = XYSDKConfig.paymentInfo == null ? XYSDKConfig.gameParamInfo.getAppid()
                            : TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())
                            ? XYSDKConfig.gameParamInfo.getAppid() : XYSDKConfig.paymentInfo.getCustomAppId();
                    // Differs from case GET_CUSTOM_PAY_RESULT only in the last PayResultThread argument.
                    PayResultThread oldPayResultThread = new PayResultThread(oldOrderNo,
                            appid,
                            XYSDKConfig.paymentInfo.getSecret(),
                            false);
                    oldPayResultThread.setListener(new PayResultThread.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            NewPayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    oldPayResultThread.start();
                    break;
                // Each failure branch stores 205 and shows a tip, and the page stays open so the
                // player can try again or pick another option.
                case XYSDKInterface.XYPAY_OTHER_FAIL:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_pay_error_please_try_again");
                    break;
                case XYSDKInterface.XYPAY_AUDIT_FAIL:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_pay_error_please_contact_service");
                    break;
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_network_error");
                    break;
            }
        }
    };
    /**
     * Guards syncCouponsData against overlapping requests; it is set before the request and
     * cleared in both callbacks.
     */
    boolean duringSyncCp = false;// 是否在同步优惠券

    @Override
    protected int layoutId() {
        // The layout is looked up by name through MResource rather than through a generated R
        // constant.
        return MResource.getLayId(mContext, "xy_fragment_pay_new");
    }

    @Override
    protected void initView(View view) {
        tvXybTips = view.findViewById(MResource.getWidgetId(mContext,"tv_xyb_tips"));
        arrowBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_arrow"));
        llOriginalPrice = view.findViewById(MResource.getWidgetId(mContext, "ll_original_price"));
        tvCouponTitle = view.findViewById(MResource.getWidgetId(mContext, "tv_coupon_title"));
        tvOriginalPrice = view.findViewById(MResource.getWidgetId(mContext, "tv_origninal_price"));
        llXyb = view.findViewById(MResource.getWidgetId(mContext, "ll_xyb"));
        tvAccount = view.findViewById(MResource.getWidgetId(mContext, "tv_account"));
        backBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        amount = view.findViewById(MResource.getWidgetId(mContext, "tv_amount"));
        product = view.findViewById(MResource.getWidgetId(mContext, "tv_product_name"));
        couponInfo = view.findViewById(MResource.getWidgetId(mContext, "tv_coupon_info"));
        reduceValue = view.findViewById(MResource.getWidgetId(mContext, "tv_reduce"));
        payValue = view.findViewById(MResource.getWidgetId(mContext, "tv_pay_value"));
        remainingInfo = view.findViewById(MResource.getWidgetId(mContext, "tv_remaining_info"));
        rechargeBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_recharge"));
        payBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_pay"));
        loadingView = view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
        llReduce = view.findViewById(MResource.getWidgetId(mContext, "ll_reduce"));
        llInternalReduce = view.findViewById(MResource.getWidgetId(mContext, "ll_internal_reduce"));
        llCouponReduce = view.findViewById(MResource.getWidgetId(mContext, "ll_coupon_reduce"));
        tvInternalName = view.findViewById(MResource.getWidgetId(mContext, "tv_internal_name"));
        tvInternalReduce = view.findViewById(MResource.getWidgetId(mContext, "tv_internal_reduce"));
        tvCouponReduce = view.findViewById(MResource.getWidgetId(mContext, "tv_coupon_reduce"));

        // Running position for each option that is shown, so positions match indexes in
        // payActionItems.
        int count = 0;

        // 逍遥币支付
        if (XYSDKConfig.isRechargeOpen && TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())
                && !isRecharge(XYSDKConfig.paymentInfo)) {
            // Balance pay is offered only when recharge is enabled, the order has no custom app id
            // and it is not a recharge-type order; it then takes position 0 and pay mode 0.
            PayActionItemView xybAction = view.findViewById(MResource.getWidgetId(mContext, "pay_action_xyb"));
            xybAction.setPosition(count);
            xybAction.setPayMode(0);
            xybAction.setListener(this);
            payActionItems.add(xybAction);
            ++count;
        } else {
            // Otherwise the view is hidden and also removed from the grid so it leaves no gap, and
            // the balance row is hidden; the QR option then becomes position 0.
            view.findViewById(MResource.getWidgetId(mContext, "pay_action_xyb")).setVisibility(View.GONE);
            ((GridLayout) view.findViewById(MResource.getWidgetId(mContext, "grid_layout"))).removeView(view.findViewById(MResource.getWidgetId(mContext,
                    "pay_action_xyb")));
            llXyb.setVisibility(View.GONE);
        }

        // The views pay_action_qr (mode 6), pay_action_ali (mode 1) and pay_action_wx_h5 (mode 3)
        // always follow, so with balance pay shown their positions are 1, 2, 3, and without it 0,
        // 1, 2.
        PayActionItemView qrcodeAction = view.findViewById(MResource.getWidgetId(mContext, "pay_action_qr"));
        qrcodeAction.setPosition(count);
        qrcodeAction.setPayMode(6);
        qrcodeAction.setListener(this);
        payActionItems.add(qrcodeAction);
        ++count;

        PayActionItemView aliAction = view.findViewById(MResource.getWidgetId(mContext, "pay_action_ali"));
        aliAction.setPosition(count);
        aliAction.setListener(this);
        aliAction.setPayMode(1);
        payActionItems.add(aliAction);
        ++count;

        PayActionItemView wxh5Action = view.findViewById(MResource.getWidgetId(mContext, "pay_action_wx_h5"));
        wxh5Action.setPosition(count);
        wxh5Action.setListener(this);
        wxh5Action.setPayMode(3);
        payActionItems.add(wxh5Action);
    }

    @Override
    protected void initData() {
        // Masks the number as its first three characters, four asterisks, then everything from
        // index 7; for example 12345678901 becomes 123****8901. This needs at least seven
        // characters.
        if (!XYSDKConfig.currPhonenumber.trim().isEmpty()) {
            tvAccount.setText(XYSDKConfig.currPhonenumber.substring(0, 3) + "****"
                    + XYSDKConfig.currPhonenumber.substring(7));
        }

        // Kept in a field so updateCouponsContainer can attach it only when there are coupons to
        // choose from, and detach it otherwise.
        couponClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowCouponList();
            }
        };

        // 设置标题栏
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        title.setText(StringUtils.getString(getContext(), "xy_title_xy_pay"));

        // 设置商品信息
        amount.setText(getAmount());
        // When the product name equals the fixed string checked here, the product body is shown
        // instead; the result page applies the same rule.
        product.setText(XYSDKConfig.paymentInfo.getProductName().equals("逍遥币充值")
                ? XYSDKConfig.paymentInfo.getProductBody() : XYSDKConfig.paymentInfo.getProductName());
        // Amounts are held in hundredths: 1999 becomes 19.99 here, truncated toward zero before
        // formatting.
        tvOriginalPrice.setText(getStandString(convertRate2DecimalDown(XYSDKConfig.paymentInfo.getAmount() / 100.0)));

        // 设置点击立即充值
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowRecharge();
            }
        });

        // Stays disabled until an option is checked; onActionChecked and checkRemainingSum enable
        // it.
        payBtn.setEnabled(false);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After each press the button is disabled for 2000 ms, so a repeat tap in that
                // window cannot start a second payment.
                onShowEnsureDialog();
                payBtn.setEnabled(false);
                payBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (payBtn != null && payBtn.getContext() != null) {
                            payBtn.setEnabled(true);
                        }
                    }
                }, 2000);
            }
        });

        // 手机默认选中微信H5支付，其他平台默认选中扫码支付
        for (int index = 0; index < payActionItems.size(); index++) {
            // Phones check the option with mode 3, and other platforms check the one with mode 6;
            // balance pay is never preselected.
            if (Property.platformIsPhone() && 3 == payActionItems.get(index).getPayMode()) {
                payActionItems.get(index).setChecked(true);
            } else if (!Property.platformIsPhone() && 6 == payActionItems.get(index).getPayMode()) {
                payActionItems.get(index).setChecked(true);
            }
        }
    }

    @Override
    protected String logTag() {
        return NewPayFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Runs once: only after the view is prepared and on the first load. The three requests run
        // in parallel and may finish in any order.
        if (!isPrepared || !isFirstLoad) {
            return;
        }

        requestAccount();
        requestInternalRebate();
        requestCouponsData();
        isFirstLoad = false;
    }

    private void requestAccount() {
        // The request is skipped while the cached account is current; the balance and the price
        // query then use the cached data.
        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean data) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response may arrive after the fragment is detached, so all UI
                            // work is skipped then.
                            if (!NewPayFragment.this.isAdded() || amount == null) {
                                return;
                            }
                            amount.setText(getAmount());
                            // Coupon choice comes first, because updateCouponsContainer displays
                            // the chosen coupon and updateCostContainer sends it to the server.
                            selectOptimalCoupons();
                            updateCouponsContainer();
                            updateCostContainer();
                            // 检查余额是否充足
                            checkRemainingSum();
                        }
                    });
                }

                @Override
                public void onFailure(final int code, final String msg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without the account no price is asked for, so the player is told why.
                            if (NewPayFragment.this.isAdded()) {
                                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    public void requestInternalRebate() {
        XYSDKInterface.getInternalRebate(new BaseRequestListener<Double>() {
            @Override
            public void onSuccess(Double rebate) {
                super.onSuccess(rebate);
                // Stored raw; getInternalRebate decides whether it applies to this order. It acts
                // as a percentage of the price, so 90 turns a 10000 order into 9000.
                internalRebate = rebate;
                // 设置内置折扣
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A zero rebate leaves the screen as first computed. A positive one
                        // re-runs coupon choice, because the discounted price changes which coupon
                        // thresholds are met.
                        if (getInternalRebate() > 0.0) {
                            selectOptimalCoupons();
                            updateCouponsContainer();
                            updateCostContainer();
                            updateData();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    private double internalRebate = 0.0;// 内置折扣

    /**
     * Returns the stored rebate only for orders without a custom app id that are not
     * recharge-type; other orders get 0, which callers treat as no rebate.
     */
    public double getInternalRebate() {
        if ((TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId()) && !isRecharge(XYSDKConfig.paymentInfo))) {
            return internalRebate;
        } else {
            return 0;
        }
    }

    /**
     * True only when customInfo is exactly one of the two tags below; an empty or any other value
     * gives false.
     */
    private boolean isRecharge(PaymentInfo info) {
        if (TextUtils.isEmpty(info.getCustomInfo())) {
            return false;
        }
        // 充值返利，不计算内置折扣
        if (info.getCustomInfo().equals("recharge_rebate")) {
            return true;
        }

        // 包月折扣，不计算内置折扣
        if (info.getCustomInfo().equals("month_recharge_privilege")) {
            return true;
        }
        return false;
    }

    // 同步调用优惠券接口，同步完毕后自动刷新优惠券信息
    private void syncCouponsData() {
        if (duringSyncCp) {
            return;
        }

        duringSyncCp = true;
        XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo response) {
                // The flag is cleared in the callback, before the UI work is posted to the main
                // thread.
                duringSyncCp = false;
                // 显示有效优惠券，并选择最优优惠券
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure refreshes the same way. If the list is still null, no coupon is chosen
                // and updateCostContainer returns without asking for a price.
                duringSyncCp = false;
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });
            }
        });
    }

    @Override
    public void updateData() {
        amount.setText(getAmount());
        // 检查余额是否充足
        checkRemainingSum();
        // With a listener the page is hidden through it; otherwise the hosting activity is
        // finished.
        if (payStatus == 202) {
            if (fragmentListener != null) {
                fragmentListener.onFragmentHide(this);
            } else {
                getActivity().finish();
            }
        }
    }

    private String getStandString(double value) {
        // Takes the absolute value rounded half-up to two places, then formats it with two
        // decimals and a ￥ prefix, so a negative input is shown as positive.
        return "￥" + String.format("%.2f", new BigDecimal(convertRate2DecimalBeMinus(value)).doubleValue());
    }

    private void requestCouponsData() {
        // Only a null list, meaning it was never loaded, starts a sync; an empty list is treated
        // as a loaded result.
        List<CouponBaseBean> list = XYSDKAccountData.getCouponsList();
        if (list == null) {
            // 如果优惠券列表没有数据，则重新同步
            loadingView.showLoading();
            syncCouponsData();
        } else {
            selectOptimalCoupons();
            updateCouponsContainer();
            updateCostContainer();
        }
    }

    // 获取逍遥币余额
    private String getAmount() {
        // xybAmount is held in hundredths; a zero or negative balance is shown as 0.
        return StringUtils.getUnsignedAmount(
                XYSDKAccountData.xybAmount > 0
                        ? XYSDKAccountData.xybAmount / 100.0
                        : 0.0);
    }

    private boolean isSelectXyPay() {
        for (int i = 0; i < payActionItems.size(); i++) {
            PayActionItemView itemView = payActionItems.get(i);
            if (itemView.isChecked()) {
                // Only the first checked view counts; with none checked the result is false.
                return itemView.getPayMode() == 0 ? true : false;
            }
        }
        return false;
    }

    /**
     * 有效优惠券中选取最省钱的优惠券
     */
    private void selectOptimalCoupons() {
        // Coupons never apply when they are switched off, when the order has a custom app id, or
        // when it is a recharge-type order.
        if (!XYSDKConfig.isUseCouponOpen || (!TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())) ||
                isRecharge(XYSDKConfig.paymentInfo)) {
            currentCoupon = null;
            return;
        }
        List<CouponBaseBean> validCoupons = getValidCoupon();
        if (validCoupons == null || validCoupons.isEmpty()) {
            currentCoupon = null;
            return;
        }
        double maxSave = 0.0;
        int selectIndex = -1;
        int price;
        // Thresholds are checked against the price after the built-in rebate, cast to int; for
        // example 9999 at rebate 90 gives 8999.1, truncated to 8999.
        if (getInternalRebate() > 0) {
            price = (int) (XYSDKConfig.paymentInfo.getAmount() * (getInternalRebate() / 100.0));
        } else {
            price = XYSDKConfig.paymentInfo.getAmount();
        }

        for (int index = 0; index < validCoupons.size(); index++) {
            CouponBaseBean coupon = validCoupons.get(index);
            // 当前时间戳大于券解锁时间
            if (coupon.getLocktime() <= System.currentTimeMillis() / 1000) {
                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
                    // 折扣
                    if (price >= coupon.getOveramount()) {
                        // Saving is the price share above rate: price 10000 at rate 85 saves 1500.
                        // With a reduceamount of 1000 the cap below lowers it to 1000.
                        double save = price * (100 - coupon.getRate()) / 100.0;
                        // 是否有减免上限
                        if (coupon.getReduceamount() > 0) {
                            save = Math.min(coupon.getReduceamount(), save);
                        }
                        // Strict > keeps the earlier coupon on ties, and because maxSave starts at
                        // 0, a coupon that saves nothing is never chosen.
                        if (save > maxSave) {
                            maxSave = save;
                            selectIndex = index;
                        }
                    }
                } else if (CouponBaseBean.CATEGORY_COUPON.equals(coupon.getCategory())) {
                    // 满减
                    if (price >= coupon.getOveramount() && coupon.getReduceamount() > maxSave) {
                        maxSave = coupon.getReduceamount();
                        selectIndex = index;
                    }
                } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(coupon.getCategory())) {
                    // 可拆分代金券
                    if (price >= coupon.getOveramount() && coupon.getReduceamount() > maxSave) {
                        maxSave = coupon.getReduceamount();
                        selectIndex = index;
                    }
                }
            }
        }

        // When no coupon qualifies, the selection is cleared instead of keeping an older one.
        if (selectIndex < 0) {
            currentCoupon = null;
            return;
        }
        currentCoupon = validCoupons.get(selectIndex);
    }

    // 显示优惠券容器信息
    private void updateCouponsContainer() {
        if (!isAdded()) {
            return;
        }

        MResource.getColorID(mContext, "xysdk_title_color");
        MResource.getColorID(mContext, "xy_gray");
        // Starts from the hidden, non-clickable state, so each early return below leaves the row
        // hidden with only its text set.
        llCouponReduce.setOnClickListener(null);
        arrowBtn.setVisibility(View.GONE);
        couponInfo.setVisibility(View.GONE);
        llCouponReduce.setVisibility(View.GONE);

        // Balance pay and the cases where coupons are disabled show the unavailable text; a coupon
        // is never offered with balance pay.
        if (isSelectXyPay()
                || !XYSDKConfig.isUseCouponOpen ||
                (!TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())) ||
                isRecharge(XYSDKConfig.paymentInfo)) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_currently_unavailable"));
            return;
        }
        List<CouponBaseBean> validCoupons = getValidCoupon();
        if (validCoupons == null || validCoupons.isEmpty()) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_no_coupons"));
            return;
        }
        // 支持点击
        llCouponReduce.setOnClickListener(couponClickLister);
        arrowBtn.setVisibility(View.VISIBLE);
        couponInfo.setVisibility(View.VISIBLE);
        llCouponReduce.setVisibility(View.VISIBLE);

        // 优惠券选择
        if (currentCoupon == null) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_no_use_coupon"));
            return;
        }
        // 已使用x.x折券
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(currentCoupon.getCategory())) {
            // Shows the rate as a one-decimal value from its first two digits: 85 becomes 8.5, and
            // a single digit 5 becomes 0.5.
            String rate = String.valueOf(currentCoupon.getRate());
            if (rate.length() == 1) {
                couponInfo.setText("已使用0." + rate + "折券");
            } else {
                couponInfo.setText("已使用"+rate.substring(0, 1) + "." + rate.substring(1, 2) + "折券");
            }

        } else if (CouponBaseBean.CATEGORY_COUPON.equals(currentCoupon.getCategory())) {
            // A zero threshold is shown with mreduceamount as a no-threshold voucher. Otherwise
            // the threshold and reduction, in hundredths, are formatted with up to two decimals,
            // so 10000 and 1050 show as 100 and 10.5.
            if (currentCoupon.getOveramount() == 0) {
                double amount = currentCoupon.getMreduceamount() / 100.0;
                String money = new DecimalFormat("0.##").format(amount);
                couponInfo.setText("已使用" + money + "元无门槛代金券");
            } else {
                double minus = currentCoupon.getReduceamount() / 100.0;
                double fullAmount = currentCoupon.getOveramount() / 100.0;
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                String money = decimalFormat.format(minus);
                String full = decimalFormat.format(fullAmount);
                couponInfo.setText("已使用满" + full + "减" + money);
            }
        } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(currentCoupon.getCategory())) {
            double amount = currentCoupon.getMreduceamount() / 100.0;
            String money = new DecimalFormat("0.##").format(amount);
            couponInfo.setText("已使用"+ money + "元可拆分代金券");
        }

    }

    /**
     * 显示消费信息
     */
    private void updateCostContainer() {
        // Needs both the coupon list and a current account. Whichever of those loads later calls
        // this again, so the price is asked for once both are ready.
        if (!isAdded() || XYSDKAccountData.getCouponsList() == null || XYSDKAccountData.needUpdateAccount()) {
            return;
        }
        // Resets to the original-price view; the reduce row reappears only when the response has
        // both a coupon and a rebate.
        llReduce.setVisibility(View.GONE);
        llOriginalPrice.setVisibility(View.VISIBLE);
        PayActionItemView checkItem = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            PayActionItemView itemView = payActionItems.get(i);
            if (itemView.isChecked()) {
                checkItem = itemView;
                break;
            }
        }
        if (checkItem == null) {
            return;
        }
        // 通过接口获取信息
        String ticketid = currentCoupon != null && checkItem.getPayMode() != 0
                ? String.valueOf(currentCoupon.getId()) : "0";
        // A ticket id of "0" means no coupon: it is sent when none is chosen or when balance pay
        // (mode 0) is checked. The server computes the payable amount from the payment info and
        // this id.
        loadingView.showLoading();
        // Each request stamps requestTime and overwrites the previous stamp. After two quick
        // option changes at t1 and t2, only the response echoing t2 updates the screen, though
        // both dismiss the loading view.
        requestTime = System.currentTimeMillis();
        XYSDKInterface.getCalPrice(XYSDKConfig.paymentInfo, ticketid, requestTime, new BaseRequestListener<CalPriceResult>() {
            @Override
            public void onSuccess(final CalPriceResult response) {
                super.onSuccess(response);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.dismiss();
                            // 只处理最近一次请求的结果
                            if (response.getRequestTime() != requestTime) {
                                return;
                            }
                            // 已选优惠券但后台未返回优惠券信息，不显示任何数据
                            if (currentCoupon != null && response.getTicket() == null && !isSelectXyPay()) {
                                return;
                            }
                            // Amounts and payAmount are in hundredths: 10000 and 8500 show a pay
                            // value of ￥85.00 and a total reduction of -￥15.00.
                            double reducePay = response.getAmount() - response.getPayAmount();
                            payValue.setText(getStandString(convertRate2DecimalDown(response.getPayAmount() / 100.0)));
                            reduceValue.setText("-" + getStandString(convertRate2DecimalBeMinus(reducePay / 100.0)));
                            if (response.getTicket() != null) {
                                tvCouponReduce.setTextColor(Color.parseColor("#FFFF4F00"));
                                tvCouponReduce.setTypeface(null, Typeface.BOLD);
                                // The coupon's own deduction is shown bold and highlighted,
                                // rounded half-up to two places.
                                tvCouponReduce.setText("-" + getStandString(convertRate2Decimal(response.getTicket().getDeduct() / 100.0)));
                            } else {
                                // 处理ticket=null
                                if (currentCoupon == null) {
                                    tvCouponReduce.setText("未使用");
                                } else {
                                    tvCouponReduce.setText("");
                                }
                                tvCouponReduce.setTextColor(getResources().getColor(MResource.getColorID(mContext, "xysdk_gray_a")));
                                tvCouponReduce.setTypeface(null, Typeface.NORMAL);
                            }
                            if (response.getRebate() != null) {
                                // The rebate's rate text from the server is shown as-is next to
                                // its deduction.
                                tvInternalName.setText(response.getRebate().getRate());
                                tvInternalReduce.setText("-" + getStandString(convertRate2DecimalBeMinus(response.getRebate().getDeduct() / 100.0)));
                                llInternalReduce.setVisibility(View.VISIBLE);
                            } else {
                                llInternalReduce.setVisibility(View.GONE);
                            }
                            if (response.getTicket() != null && response.getRebate() != null) {
                                llReduce.setVisibility(View.VISIBLE);
                            } else {
                                llReduce.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the loading view is closed; the previous prices stay on screen.
                super.onFailure(code, msg);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.dismiss();
                        }
                    });
                }
            }
        });

    }

    // 检查余额是否充足
    private void checkRemainingSum() {
        // The recharge prompt starts hidden. For options other than balance pay, the button is
        // enabled as soon as any option is checked, whatever the balance.
        remainingInfo.setVisibility(View.GONE);
        rechargeBtn.setVisibility(View.GONE);
        if (isSelectXyPay()) {
            tvXybTips.setVisibility(View.VISIBLE);
            // The needed amount applies the built-in rebate as a percentage, in hundredths like
            // xybAmount: an amount of 1000 at rebate 90 needs 900, so a balance of 850 shows the
            // recharge prompt and disables pay.
            double payamount = XYSDKConfig.paymentInfo.getAmount();
            payamount = getInternalRebate() != 0 ? payamount * (getInternalRebate() / 100.0) : payamount;
            if (XYSDKAccountData.xybAmount < payamount) {
                remainingInfo.setVisibility(View.VISIBLE);
                rechargeBtn.setVisibility(View.VISIBLE);
                payBtn.setEnabled(false);
            } else {
                payBtn.setEnabled(true);
            }
            // With balance pay, a sufficient balance enables the pay button.
            return;
        } else {
            tvXybTips.setVisibility(View.GONE);
        }
        for (int i = 0; i < payActionItems.size(); i++) {
            PayActionItemView itemView = payActionItems.get(i);
            if (itemView.isChecked()) {
                payBtn.setEnabled(true);
                return;
            }
        }
    }

    /**
     * 保留两位小数，四舍五入，非正数返回0
     */
    public static double convertRate2Decimal(double remain) {
        // Zero or negative input returns 0; otherwise the value goes through
        // StringUtils.getUnsignedAmount and is rounded half-up to two places.
        if (remain == 0 || remain < 0) {
            return 0;
        }
        double dRemain = new BigDecimal(StringUtils.getUnsignedAmount(remain)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return dRemain;
    }

    /**
     * 保留两位小数，向下取整，非正数返回0
     */
    public static double convertRate2DecimalDown(double remain) {
        // For example 12.349 gives 12.34 and -5 gives 0. BigDecimal.valueOf works from the
        // double's decimal string, so 0.29 stays 0.29 instead of dropping to 0.28.
        if (remain == 0 || remain < 0) {
            return 0;
        }
        remain = Math.abs(remain);
        double dRemain = BigDecimal.valueOf(remain).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        return dRemain;
    }

    /**
     * 取绝对值后保留两位小数，四舍五入
     */
    public static double convertRate2DecimalBeMinus(double remain) {
        // Unlike the other two helpers, negative input is made positive instead of returning 0; it
        // is used for the amounts shown after a minus sign.
        remain = Math.abs(remain);
        double dRemain = new BigDecimal(StringUtils.getUnsignedAmount(remain)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return dRemain;
    }

    // 点击优惠券-继续
    private void onShowCouponList() {
        // Does nothing without a fragmentListener. Passes ticket id -1 when no coupon is chosen,
        // and the price after the built-in rebate, computed as in selectOptimalCoupons.
        if (fragmentListener != null) {
            int ticketId = currentCoupon == null ? -1 : currentCoupon.getId();
            int productPrice;
            if (getInternalRebate() > 0) {
                productPrice = (int) (XYSDKConfig.paymentInfo.getAmount() * (getInternalRebate() / 100.0));
            } else {
                productPrice = XYSDKConfig.paymentInfo.getAmount();
            }
            // The coupon page is built once and reused; later opens only update its ticket id and
            // price before it is shown.
            if (couponsFragment == null) {
                couponsFragment = new SdkUserCouponsFragment(ticketId, productPrice);
                couponsFragment.setIndex(getIndex() + 1);
                couponsFragment.setProductPrice(productPrice);
                couponsFragment.setFragmentChangeListener(fragmentListener);
                couponsFragment.setSelectListener(this);
            } else {
                couponsFragment.setTicketId(ticketId);
                couponsFragment.setProductPrice(productPrice);
                couponsFragment.updateData();
            }
            fragmentListener.onFragmentShow(couponsFragment);
        }
    }


    @Override
    public void onCouponSelect(CouponBaseBean model) {
        // A null model clears the coupon. The UI is refreshed before the discount id is stored,
        // and that id becomes "0" when there is no coupon.
        currentCoupon = model;
        updateCouponsContainer();// 更新优惠券容器
        updateCostContainer();// 更新消费容器
        AccountData.couponsDiscountId = model == null ? "0" : String.valueOf(model.getId());
    }

    // 从可用优惠券中筛选，去掉冻结的
    private List<CouponBaseBean> getValidCoupon() {
        // Returns the shared list from account data, or null when it has not loaded; callers check
        // for both null and empty.
        List<CouponBaseBean> list = XYSDKAccountData.getCouponsList();
        removeFreezeCoupon(list);
        return list;
    }

    private void removeFreezeCoupon(List<CouponBaseBean> list) {

    }

    private void onShowRecharge() {
        // The recharge page is built once with the next page index and refreshed through
        // updateData on later opens; nothing happens without a fragmentListener.
        if (fragmentListener != null) {
            if (rechargeFragment == null) {
                rechargeFragment = new SdkUserPayFragment();
                rechargeFragment.setIndex(getIndex() + 1);
                rechargeFragment.setFragmentChangeListener(fragmentListener);
            } else {
                rechargeFragment.updateData();
            }
            fragmentListener.onFragmentShow(rechargeFragment);
        }
    }

    // 发起支付
    private void onShowEnsureDialog() {
        // Starts payment straight away: it flags the bill for reload, shows loading (dismissed by
        // the handler's first step), and runs a PaymentTask whose outcome arrives in the handler.
        // It assumes an option is checked.
        XYSDKAccountData.setReloadBill(true);
        loadingView.showLoading();
        PayActionItemView checkItem = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            PayActionItemView itemView = payActionItems.get(i);
            if (itemView.isChecked()) {
                checkItem = itemView;
                break;
            }
        }

        XYSDKStatistics.clickStatistics(getContext(), "pay", "14", "");
        PaymentTask paymentTask = new PaymentTask(handler);
        String ticketid = currentCoupon != null && checkItem.getPayMode() != 0
                ? String.valueOf(currentCoupon.getId()) : "0";
        // Balance pay (mode 0) always sends ticket "0", matching the price query.
        paymentTask.doPay(checkItem.getPayMode(), XYSDKConfig.paymentInfo, ticketid);
    }

    private void onShowPayResultFragment() {
        if (fragmentListener != null) {
            // Built once per fragment, with the cost taken from the pay value on screen; a later
            // success reuses that first result page.
            if (payResultFragment == null) {
                PayActionItemView checkItem = null;
                for (int i = 0; i < payActionItems.size(); i++) {
                    PayActionItemView itemView = payActionItems.get(i);
                    if (itemView.isChecked()) {
                        checkItem = itemView;
                        break;
                    }
                }
                String cost = getPayResultCost();
                String roleName = StringUtils.getString(mContext, "xy_role_name");
                String productName = StringUtils.getString(mContext, "xy_product_name");
                String role = XYSDKConfig.paymentInfo.getRoleName();
                String product = XYSDKConfig.paymentInfo.getProductName().equals("逍遥币充值")
                        ? XYSDKConfig.paymentInfo.getProductBody() : XYSDKConfig.paymentInfo.getProductName();
                payResultFragment = NewPayResultFragment.newInstance(NewPayResultFragment.TYPE_PAY, checkItem.getPayMode(), cost, roleName, productName, role, product);
                payResultFragment.setIndex(getIndex() + 1);
                payResultFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(payResultFragment);
        } else {
            getActivity().finish();
        }
        // Stored in both branches; updateData then leaves this page, and onPayCallback reports the
        // value.
        payStatus = 202;
    }

    private String getPayResultCost() {
        // Falls back to the order amount when no price has been shown yet, and to an empty string
        // when there is no payment info.
        if (payValue != null) {
            String text = payValue.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        if (XYSDKConfig.paymentInfo != null) {
            return getStandString(convertRate2DecimalDown(XYSDKConfig.paymentInfo.getAmount() / 100.0));
        }
        return "";
    }

    @Override
    public void onSuccess() {
        // Callers may run off the UI thread, so the page switch is posted to it; nothing happens
        // once the fragment has no activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowPayResultFragment();
            }
        });
    }

    @Override
    public void onFailure() {
        // Clearing the coupon re-runs the coupon row and the price query as if none were chosen;
        // selectOptimalCoupons is not called, so no coupon is picked again.
        onCouponSelect(null);// 刷新优惠券和消费信息
    }

    @Override
    public void onDestroyView() {
        // Reports payStatus before the view goes away, so the listener hears from each view
        // destruction, including when no payment was tried (204).
        onPayCallback();
        super.onDestroyView();
    }

    private void onPayCallback() {
        // 支付监听回调，返回支付结果
        if (XYSDKConfig.payCallbackListener != null) {
            XYSDKConfig.payCallbackListener.onPayFinished(payStatus);
        }
    }

    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    public void onActionChecked(int position) {
        // Works like a radio group: every other option is unchecked, and the pay button is enabled
        // only if the position matches an index in payActionItems.
        payBtn.setEnabled(false);
        for (int i = 0; i < payActionItems.size(); i++) {
            if (i == position) {
                payBtn.setEnabled(true);
            } else {
                PayActionItemView actionItemView = payActionItems.get(i);
                actionItemView.setChecked(false);
            }
        }
        // Order matters: checkRemainingSum runs last, so its balance check can disable the button
        // that was just enabled above.
        updateCouponsContainer();//更新优惠券显示优惠券
        updateCostContainer();//刷新消费信息
        checkRemainingSum();//检查余额是否充足
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by both the web payment and plugin launches in the handler; any
        // result other than RESULT_OK is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getExtras() == null) {
                    return;
                }
                String resultFromIntent = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(resultFromIntent)) {
                    return;
                }
                int index = -1;
                // Maps the pay_result string to an index; any other string leaves -1, which falls
                // to the failure branch.
                switch (resultFromIntent) {
                    case "success":
                        index = 0;
                        break;
                    case "cancel":
                        index = 1;
                        break;
                    case "invalid":
                        index = 2;
                        break;
                    case "fail":
                        index = 3;
                        break;
                }
                switch (index) {
                    case 0:
                        onSuccess();
                        break;
                    // Cancel, a missing plugin and failure each show a tip and then clear the
                    // coupon through onFailure, which triggers a new price query.
                    case 1:
                        TipsUtils.showCenterTips(mContext, "取消支付");
                        onFailure();
                        break;
                    case 2:
                        TipsUtils.showCenterTips(mContext, "未安装支付插件");
                        onFailure();
                        break;
                    default:
                        TipsUtils.showCenterTips(mContext, "支付失败，请重新尝试");
                        onFailure();
                        break;
                }
            }
        }
    }
}
