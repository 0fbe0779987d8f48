/*
 * Runs a payment page: the user picks a payment mode, an in-house percentage rebate and at most
 * one coupon are applied, the page shows the final price and checks the balance, and after a
 * confirmation dialog the order goes to PaymentTask. On first load it fetches the account balance,
 * the coupon list and the rebate. Each callback posts its UI work through runOnUiThread, where
 * selectOptimalCoupons, updateCouponsContainer, updateCostContainer and checkRemainingSum
 * recompute the page from the shared fields currentCoupon and internalRebate. PaymentTask reports
 * through the handler, which opens an external payment screen (read back in onActivityResult with
 * request code 1), opens a QR page, polls an order with PayResultThread, or shows an error tip.
 * Each outcome updates payStatus, which is passed to XYSDKConfig.payCallbackListener when the view
 * is destroyed, and coupons sent with a payment are frozen for ten minutes in a static map shared
 * by all instances.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.AccountResultBean;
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
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.adapter.PayModeAdapter;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用支付界面
 */
public class PayFragment extends PageFragment implements CouponsFragment.ICouponSelectListener , IPayListener{

    /**
     * A handler message whose what equals this value simulates a tap on the back button, so
     * closing runs the same hide path as a user tap.
     */
    private static final int CLOSE_STATUS = 3;

    /**
     * These views are bound in initView from ids looked up by name through MResource, so the
     * layout must define every one of those names.
     */
    private TextView backBtn;
    private TextView title;
    private TextView amount;
    private TextView product;
    private LinearLayout couponContainer;
    private TextView couponInfo;
    private TextView arrowBtn;
    private TextView reduceValue;
    private TextView payValue;
    private TextView remainingInfo;
    private TextView rechargeBtn;
    private MyGridView payModeGridView;
    private TextView payBtn;

    private TextView tvInternalRebate;
    private TextView tvInternalRebateTitle;

    /**
     * Null means no coupon is applied; it is set by selectOptimalCoupons or by the coupon page
     * through onCouponSelect.
     */
    private CouponBaseBean currentCoupon;
    // 优惠券页面实例
    private CouponsFragment couponsFragment;
    // 充值页面实例
    private RechargeFragment rechargeFragment;
    // 支付结果页面实例
    private PayResultFragment payResultFragment;
    // 支付方式适配器
    private PayModeAdapter payModeAdapter;
    // 支付二次确认弹窗
    private CommonEnsureDialog commonEnsureDialog;

    /**
     * Shown while coupons are fetched and while an order is sent; the handler hides it at the
     * start of every message.
     */
    private LoadingView loadingView;

    /**
     * Attached to the coupon row only when coupons are usable; updateCouponsContainer detaches it
     * every time it runs.
     */
    private View.OnClickListener couponClickLister;

    // 支付状态，页面销毁时回调给接入方
    private int payStatus = 204;


    //内部折扣
    private double internalRebate = 0;

    // 冻结了的优惠券id对应的过期时间
    private static final Map<Integer, Long> mapFreezeCoupon = new HashMap<>();
    // 冻结优惠券的有效期（10分钟）
    private static final long MIN_LATER = 10 * 60 * 1000;

    /**
     * The arguments bundle is empty, and getParameter reads nothing from it.
     */
    public static PayFragment newInstance() {
        Bundle args = new Bundle();
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Reports payStatus before the view goes away, so the caller gets the value held at that
        // moment, which is still 204 if no handler outcome or result page changed it.
        onPayCallback();
        super.onDestroyView();
    }

    @Override
    protected void getParameter(Bundle arguments) {

    }

    @Override
    protected int layoutId() {
        // The layout is resolved by name at runtime rather than through a generated resource id.
        return MResource.getLayId(mContext, "xy_fragment_pay");
    }

    @Override
    protected void initView(View view) {
        backBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        amount = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_amount"));
        product = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_product_name"));
        couponContainer = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "container_coupons_info"));
        couponInfo = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_coupon_info"));
        arrowBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_arrow"));
        reduceValue = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_reduce"));
        payValue = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_pay_value"));
        remainingInfo = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_remaining_info"));
        rechargeBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_recharge"));
        payModeGridView = (MyGridView) view.findViewById(MResource.getWidgetId(mContext, "gv_payment_mode"));
        payBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_pay"));
        loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));

        tvInternalRebate = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_rebate"));
        tvInternalRebateTitle = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_rebate_title"));
    }

    @Override
    protected void initData() {
        couponClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowCouponList();
            }
        };

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(PayFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_xy_pay"));
        amount.setText(getAmount());
        product.setText(XYSDKConfig.paymentInfo.getProductName());
        // ORs the underline flag into the existing paint flags so the flags already set are kept.
        rechargeBtn.getPaint().setFlags(rechargeBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShowRecharge();
            }
        });
        // Stays disabled until checkRemainingSum runs, which enables it unless XY coin pay is
        // selected and the balance is short.
        payBtn.setEnabled(false);
        // 支付方式选择
        payModeAdapter = new PayModeAdapter(XYSDKConfig.isRechargeOpen, mContext);
        payModeGridView.setAdapter(payModeAdapter);
        payModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's selection must change first, because isSelectXyPay, which all
                // three refreshes read, takes its value from the adapter.
                payModeAdapter.updateSelectPosition(position);
                updateCouponsContainer();
                updateCostContainer();
                checkRemainingSum();
            }
        });

        // 支付
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowEnsureDialog();
            }
        });
    }

    @Override
    public void updateData() {
        amount.setText(getAmount());
        checkRemainingSum();
    }

    @Override
    protected String logTag() {
        return PayFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // isPrepared and isFirstLoad come from the base page; clearing isFirstLoad makes the three
        // requests run only once per instance even if loadData is called again.
        if (isPrepared && isFirstLoad) {
            requestAccount();
            requestCouponsData();
            requestInternalRebate();
            isFirstLoad = false;
        }
    }

    private void requestAccount() {
        // Only fetches when the cached account data asks for it; otherwise the page keeps using
        // XYSDKAccountData.xybAmount as it is.
        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean accountResultBean) {
                    // The callback may come off the UI thread, so the balance text update is
                    // posted to the SDK activity.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            amount.setText(getAmount());
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取内部折扣信息
     */
    public void requestInternalRebate() {
        XYSDKInterface.getInternalRebate(new BaseRequestListener<Double>() {
            @Override
            public void onSuccess(Double result) {
                super.onSuccess(result);
                // Stored before the runnable is posted, so the UI work and any later recomputation
                // read the new rebate.
                internalRebate = result;

                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (internalRebate > 0) {
                            tvInternalRebate.setVisibility(View.VISIBLE);
                            tvInternalRebateTitle.setVisibility(View.VISIBLE);
                            // The coupon choice depends on the rebated price, so it is redone
                            // first, then the coupon row, the cost and the balance check, in that
                            // order.
                            selectOptimalCoupons();
                            updateCouponsContainer();
                            updateCostContainer();
                            updateData();
                            // internalRebate is a percentage of the price; dividing by 10 gives
                            // the label, so 85 is shown as 8.5折.
                            tvInternalRebate.setText(internalRebate / 10 + "折");
                        } else {
                            tvInternalRebate.setVisibility(View.GONE);
                            tvInternalRebateTitle.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    // 同步查询优惠券
    private void syncCouponsData() {
        // Success and failure both hide the spinner and rerun the selection, which reads the list
        // again from XYSDKAccountData; the bean passed to onSuccess is not used here.
        XYSDKInterface.getCoupons(0, XYSDKConfig.VALID,
                new BaseRequestListener<CouponOwnedInfo>() {
                    @Override
                    public void onSuccess(CouponOwnedInfo bean) {
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                selectOptimalCoupons();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                selectOptimalCoupons();
                            }
                        });
                    }
                });
    }

    private void requestCouponsData() {
        // A null list means nothing is cached yet, so it triggers the fetch with a spinner; an
        // empty list counts as loaded and goes straight to selection.
        List<CouponBaseBean> couponList = XYSDKAccountData.getCouponsList();
        if (couponList == null) {
            loadingView.showLoading();
            syncCouponsData();
        } else {
            selectOptimalCoupons();
        }
    }

    private String getAmount() {
        // A balance of zero or below shows as 0; otherwise the stored value is divided by 100, so
        // 1250 is formatted from 12.5.
        double amount = XYSDKAccountData.xybAmount > 0 ? XYSDKAccountData.xybAmount / 100.0 : 0.0;
        return StringUtils.getUnsignedAmount(amount);
    }

    // 支付方式 0 为XY币支付
    private boolean isSelectXyPay() {
        // Every price and coupon refresh branches on this, so it can only run after initData has
        // created the adapter.
        return payModeAdapter.getSelectPayMode() == 0;
    }

    /**
     * 选择优惠券.<br/>
     * 分别选出最低折扣的折扣券和减免最多的可用满减券，再取减免金额更大的一张；
     * 若都没有可用的券，则不使用
     */
    private void selectOptimalCoupons() {
        // With coupons switched off globally no coupon is applied, and the coupon row later shows
        // as unavailable.
        if (!XYSDKConfig.isUseCouponOpen) {
            currentCoupon = null;
            return;
        }
        List<CouponBaseBean> couponBaseBeanList = getValidCoupon();
        if (couponBaseBeanList == null || couponBaseBeanList.isEmpty()) {
            currentCoupon = null;
            return;
        }
        int originalPrice = 0;
        // The threshold check uses the rebated price truncated to int; for example amount 999 with
        // rebate 85 gives 849.15, which becomes 849.
        if (internalRebate > 0) {
            //有内部折扣时按折后价计算
            originalPrice = (int) (XYSDKConfig.paymentInfo.getAmount() * (internalRebate / 100));//得到经过折扣之后的价格
        } else {
            //没有内部折扣时使用原价
            originalPrice = XYSDKConfig.paymentInfo.getAmount();
        }

        // disScale starts at 100, so only discount coupons with a rate below 100 are candidates;
        // the lowest rate wins, and because the test is strict the first one wins on ties.
        int selectedDisIndex = -1;// 折扣券选择最优
        int disScale = 100;       // 记录最优折扣

        int selectedCouponIndex = -1; //  优惠券出最优
        int couponsScale = 0;         // 记录最优优惠券减免值

        // A reduction coupon qualifies only when the price reaches its threshold, and the biggest
        // reduction wins, first on ties; discount coupons get no threshold check here.
        for (int i = 0; i < couponBaseBeanList.size(); i++) {
            CouponBaseBean baseBean = couponBaseBeanList.get(i);
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(baseBean.getCategory())) {
                if (baseBean.getRate() < disScale) {
                    disScale = baseBean.getRate();
                    selectedDisIndex = i;
                }
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(baseBean.getCategory())) {
                int overAmount = baseBean.getOveramount();
                if (originalPrice >= overAmount && baseBean.getReduceamount() > couponsScale) {
                    couponsScale = baseBean.getReduceamount();
                    selectedCouponIndex = i;
                }
            }
        }
        if (selectedDisIndex < 0 && selectedCouponIndex < 0) {
            this.currentCoupon = null;
        } else {
            if (selectedDisIndex < 0 && selectedCouponIndex >= 0) {
                this.currentCoupon = couponBaseBeanList.get(selectedCouponIndex);
            } else {
                if (selectedCouponIndex < 0 && selectedDisIndex >= 0) {
                    this.currentCoupon = couponBaseBeanList.get(selectedDisIndex);
                } else {
                    // Compares the discount coupon's saving with the reduction: price 1000 and
                    // rate 90 save 1000*10/100.0 = 100, so a 150 reduction coupon wins, and an
                    // equal saving also picks the reduction coupon.
                    boolean flag = originalPrice * (100 - disScale) / 100.0 <= couponsScale;
                    this.currentCoupon = couponBaseBeanList.get(flag ? selectedCouponIndex : selectedDisIndex);
                }
            }
        }
    }


    /**
     * 更新优惠券提示栏
     * 没有可用优惠券时，优惠券提示灰色
     */
    private void updateCouponsContainer() {
        // getResources needs the fragment attached, and async callbacks can arrive after it is
        // detached.
        if (!isAdded()) {
            return;
        }
        int greenID = MResource.getColorID(mContext, "xy_theme_green");
        int grayID = MResource.getColorID(mContext, "xy_gray");
        // Resets to the gray, non-clickable look with the arrow hidden first, so each early return
        // leaves the row disabled.
        couponInfo.setTextColor(getResources().getColor(grayID));
        couponContainer.setOnClickListener(null);
        arrowBtn.setVisibility(View.INVISIBLE);
        // XY币支付或未开启优惠券时不可用
        if (isSelectXyPay() || !XYSDKConfig.isUseCouponOpen) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_currently_unavailable"));
            return;
        }
        List<CouponBaseBean> couponBaseBeanList = getValidCoupon();
        if (couponBaseBeanList == null || couponBaseBeanList.isEmpty()) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_no_coupons"));
            return;
        }
        couponContainer.setOnClickListener(couponClickLister);
        arrowBtn.setVisibility(View.VISIBLE);
        if (currentCoupon == null) {
            couponInfo.setText(StringUtils.getString(mContext, "xy_tips_no_use_coupon"));
        } else {
            couponInfo.setTextColor(getResources().getColor(greenID));
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(currentCoupon.getCategory())) {
                // The rate is a percentage; the first and second digits form the label, so 85
                // shows 8.5折 and a one-digit 5 shows 0.5折.
                String rate = String.valueOf(currentCoupon.getRate());
                if (rate.length() == 1) {
                    couponInfo.setText("已使用0." + rate + "折券");
                } else {
                    couponInfo.setText("已使用" + rate.substring(0, 1) + "." + rate.substring(1, 2) + "折券");
                }
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(currentCoupon.getCategory())) {
                double reduceAmount = currentCoupon.getReduceamount() / 100.0;
                double overamount = currentCoupon.getOveramount() / 100.0;
                // The 0.## pattern drops trailing zeros, so reduce 1000 with threshold 5000 shows
                // 满50减10.
                DecimalFormat df = new DecimalFormat("0.##");
                String reduce = df.format(reduceAmount);
                String over = df.format(overamount);
                couponInfo.setText("已使用满" + over + "减" + reduce);
            }
        }
    }

    /**
     * 选择优惠券后，更新最终花费的XY币
     * <p>
     * 此时分为 有内部折扣
     * 无内部折扣（使用优惠券和使用折扣）
     * 无内部折扣无优惠券情况
     */
    private void updateCostContainer() {
        // Prices are integer amounts that are divided by 100 for display.
        int productPrice = XYSDKConfig.paymentInfo.getAmount();
        // 未使用优惠券或XY币支付时
        if (currentCoupon == null || isSelectXyPay()) {
            // With no coupon, or with XY coin pay, only the rebate applies and it is rounded up:
            // price 999 with rebate 85 gives ceil(849.15) = 850, shown as 8.5.
            if (internalRebate == 0) {
                reduceValue.setVisibility(View.GONE);
                payValue.setText(String.valueOf(convertRate2Decimal(productPrice / 100.0)));
            } else {
                double payValueD = Math.ceil(productPrice * (internalRebate / 100));
                reduceValue.setVisibility(View.GONE);
                payValue.setText(String.valueOf(convertRate2Decimal(payValueD / 100)));
            }
            return;
        }
        reduceValue.setVisibility(View.VISIBLE);
        //内部折扣减免
        double reduceValueD = 0;

        double allnumBeforereduce = productPrice;

        if (internalRebate > 0) {
            // Here the rebated price is rounded up, while selectOptimalCoupons truncates it;
            // reduceValueD holds the rebate saving already divided by 100, for example price 1000
            // and rebate 85 give 850 and 1.5.
            allnumBeforereduce = Math.ceil(productPrice * (internalRebate / 100));//得到最终价格
            reduceValueD = ((productPrice - allnumBeforereduce) / 100); //得到折扣减免的价格
        }


        if (this.currentCoupon != null) {
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(currentCoupon.getCategory())) {
                // 折扣券：实付金额 = 商品价格 * 折扣率
                double payValue2 = convertRate2Decimal(currentCoupon.getRate() * allnumBeforereduce / 100.0);
                payValue.setText(String.valueOf(convertRate2Decimal(payValue2 / 100.0)));
                // 减免 = 商品价格 - 实付金额
                reduceValue.setText("-" + convertRate2Decimal((allnumBeforereduce - payValue2) / 100.0 + reduceValueD));


            } else if (CouponBaseBean.CATEGORY_COUPON.equals(currentCoupon.getCategory())) { // 优惠券
                // 优惠券：实付金额 = 商品价格 - 优惠券面值
                payValue.setText(String.valueOf(convertRate2Decimal((allnumBeforereduce - currentCoupon.getReduceamount()) / 100.0)));
                // With a rebated 850 and a reduction of 100, the page shows 7.5 to pay and -2.5
                // saved, because the rebate saving and the coupon face value are added together.
                reduceValue.setText("-" + convertRate2Decimal(reduceValueD + (currentCoupon.getReduceamount() / 100.0)));
            }
        } else {
            payValue.setText(String.valueOf(allnumBeforereduce / 100.0));
            reduceValue.setText(String.valueOf(reduceValueD));
        }
    }

    private void checkRemainingSum() {
        // Starts from the sufficient state every time, so switching away from XY coin pay hides
        // the warning and enables paying.
        remainingInfo.setVisibility(View.GONE);
        rechargeBtn.setVisibility(View.GONE);
        payBtn.setEnabled(true);
        if (isSelectXyPay()) {
            // Compares the raw balance with the rebated price in the same units, without rounding;
            // price 1000 with rebate 85 needs a balance of at least 850.
            double originalPrice = XYSDKConfig.paymentInfo.getAmount();
            if (internalRebate != 0) {
                originalPrice = originalPrice * (internalRebate / 100);
            }
            if (XYSDKAccountData.xybAmount < originalPrice) {
                // XY币余额不足
                remainingInfo.setVisibility(View.VISIBLE);
                rechargeBtn.setVisibility(View.VISIBLE);
                payBtn.setEnabled(false);
            }
        }
    }

    /**
     * 保留两位小数
     */
    public static double convertRate2Decimal(double rate) {
        // Zero returns at once; any other value is turned into text by getUnsignedAmount, parsed
        // into a BigDecimal and rounded half up to two places, so the text 2.345 becomes 2.35.
        if (rate == 0) return 0;
        BigDecimal b = new BigDecimal(StringUtils.getUnsignedAmount(rate));
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void onShowCouponList() {
        if (fragmentListener != null) {
            int ticketId = currentCoupon == null ? -1 : currentCoupon.getId();//ticketId 为-1 则不使用优惠券

            // Uses the same truncated rebated price as selectOptimalCoupons, so the coupon page
            // checks thresholds against the same figure as the automatic choice.
            int productPrice = 0;
            if (internalRebate > 0) {
                //有内部折扣时按折后价计算
                productPrice = (int) (XYSDKConfig.paymentInfo.getAmount() * (internalRebate / 100));//得到经过折扣之后的价格
            } else {
                //没有内部折扣时使用原价
                productPrice = XYSDKConfig.paymentInfo.getAmount();
            }

            // Created once and then reused; on reuse the filtered list, the selected id and the
            // price are pushed in before updateData refreshes it. It sits one index above this
            // page, and the user's choice comes back through onCouponSelect.
            if (couponsFragment == null) {
                couponsFragment = CouponsFragment.newInstance(ticketId, productPrice);
                couponsFragment.setIndex(getIndex() + 1);
                couponsFragment.setFragmentChangeListener(fragmentListener);
                couponsFragment.setSelectListener(this);
            } else {
                couponsFragment.syncData(getValidCoupon());
                couponsFragment.setTicketId(ticketId);
                couponsFragment.setProductPrice(productPrice);
                couponsFragment.updateData();
            }
            fragmentListener.onFragmentShow(couponsFragment);
        }
    }

    private void onShowRecharge() {
        if (fragmentListener != null) {
            // The recharge page is created once, one index above this page, and shown again on
            // later taps.
            if (rechargeFragment == null) {
                rechargeFragment = RechargeFragment.newInstance(true);
                rechargeFragment.setIndex(getIndex() + 1);
                rechargeFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(rechargeFragment);
        }
    }

    @Override
    public void onCouponSelect(CouponBaseBean couponBaseBean) {
        // Null means the user chose no coupon, so the cost refresh takes the rebate-only branch.
        currentCoupon = couponBaseBean;
        updateCouponsContainer();
        updateCostContainer();
        // 暂存选中的优惠券Id
        AccountData.couponsDiscountId = (currentCoupon == null) ? "0" : String.valueOf(currentCoupon.getId());
    }

    // 冻结优惠券
    private void freezeCoupon(int id) {
        // Ids of zero or below are ignored, which covers the "0" sent when no coupon is used.
        if (id <= 0) {
            return;
        }
        // Expiry is stored as an absolute time, now plus ten minutes; freezing the same id again
        // pushes its expiry later.
        mapFreezeCoupon.put(id, System.currentTimeMillis() + MIN_LATER);
    }

    // 过滤冻结了的优惠券
    private void removeFreezeCoupon(List<CouponBaseBean> couponBaseBeanList) {
        if (couponBaseBeanList == null || couponBaseBeanList.isEmpty()) {
            return;
        }
        if (mapFreezeCoupon == null || mapFreezeCoupon.isEmpty()) {
            return;
        }
        boolean isFilter = false;
        long nowTimeStamp = System.currentTimeMillis();
        // Walks backwards so remove(i) does not shift items not yet visited. An expired entry
        // leaves the map and its coupon stays in the list; an unexpired one drops the coupon from
        // the list.
        for (int i = couponBaseBeanList.size() - 1; i >= 0; i--) {
            int couponId = couponBaseBeanList.get(i).getId();
            if (mapFreezeCoupon.containsKey(couponId)) {
                // 冻结时间已过期，剔除
                if (mapFreezeCoupon.get(couponId) < nowTimeStamp) {
                    mapFreezeCoupon.remove(couponId);
                    isFilter = true;
                } else {
                    // 不显示
                    couponBaseBeanList.remove(i);
                }
            }
        }

        // Sends one refetch per call, however many entries have expired.
        if (isFilter) {
            // 有冻结过期的优惠券，重新同步优惠券列表
            syncCouponsData();
        }
    }

    // 可使用的优惠券列表，过滤冻结的优惠券
    private List<CouponBaseBean> getValidCoupon() {
        // Selection, the coupon row and the coupon page all read coupons through here, so frozen
        // ones are hidden from all three; the filter calls remove on the list that getCouponsList
        // returns.
        List<CouponBaseBean> couponBaseBeanList = XYSDKAccountData.getCouponsList();
        removeFreezeCoupon(couponBaseBeanList);
        return couponBaseBeanList;
    }

    /*
     * 二次确认弹窗
     */
    private void onShowEnsureDialog() {
        // The dialog is created once; the isShowing check keeps a second tap from showing it again
        // or replacing its listener while it is open.
        if (commonEnsureDialog == null) {
            commonEnsureDialog = new CommonEnsureDialog(getContext());
        }
        if (!commonEnsureDialog.isShowing()) {
            commonEnsureDialog.show();
            // The text and the confirm listener are set after show, each time the dialog opens.
            commonEnsureDialog.getContentView().setText("是否确认支付？");
            commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {


                    // The bill reload flag is set before the order is sent, so later bill views
                    // fetch again.
                    XYSDKAccountData.setReloadBill(true);
                    //需要重新拉取账单
                    commonEnsureDialog.dismiss();
                    loadingView.showLoading();


                    XYSDKStatistics.clickStatistics(getContext(),"pay", "14", "");

                    // "0" means no coupon; the same string goes to PaymentTask and to
                    // freezeCoupon, which ignores 0.
                    String couponsDiscountId = currentCoupon == null ? "0" : String.valueOf(currentCoupon.getId());
                    (new PaymentTask(handler)).doPay(payModeAdapter.getSelectPayMode(), XYSDKConfig.paymentInfo,
                            couponsDiscountId);

                    // The coupon is frozen as soon as the order is sent, whatever the later
                    // outcome; onFailure only clears the current selection.
                    freezeCoupon(Integer.parseInt(couponsDiscountId));
                }
            });
        }
    }

    private void onShowPayResultFragment() {
        if (fragmentListener != null) {
            // Created once with the product amount and label strings; unlike the coupon and
            // recharge pages it takes this page's own index rather than index plus one.
            if (payResultFragment == null) {
                payResultFragment = PayResultFragment.newInstance(PayResultFragment.TYPE_PAY,
                        StringUtils.getUnsignedAmount(XYSDKConfig.paymentInfo.getAmount() / 100.0),
                        StringUtils.getString(mContext, "xy_role_name"),
                        StringUtils.getString(mContext, "xy_product_name"),
                        XYSDKConfig.paymentInfo.getRoleName(),
                        XYSDKConfig.paymentInfo.getProductName());
                payResultFragment.setIndex(getIndex());
                payResultFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(payResultFragment);
        } else {
            // Without a fragment listener there is no page stack, so the activity is closed
            // instead.
            getActivity().finish();
        }
        // Set in both branches, so the status passed on in onDestroyView reflects that the result
        // page was reached.
        payStatus = 202;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            switch (msg.what) {
                case XYSDKInterface.PINGPP_GET_ALI_QR_STRING:
                case XYSDKInterface.PINGPP_GET_WECHAT_QR_STRING: {
                    // Sets 203 because an external payment step starts; the QR page reports back
                    // through this fragment's onSuccess and onFailure.
                    payStatus = 203;
                    String paymentURL = (String) msg.obj;
                    PayQRCodeFragment.newInstance(getActivity(), msg.what, paymentURL, XYSDKConfig.Chargeid)
                            .setListener(PayFragment.this);
                }
                break;

                case XYSDKInterface.PINGPP_PAYMENT_DONE: {
                    payStatus = 203;
                    Intent intent = OperationUtils.getPingPPIntent(getContext(), (String) msg.obj);
                    try {
                        // msg.obj is JSON text; a non-empty from field is shown in a toast and the
                        // payment screen is not launched. A missing field throws JSONException,
                        // which is caught, so the launch goes ahead.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        final String str = "from:" + jsonObject.getString("from");
                        if (!TextUtils.isEmpty(jsonObject.getString("from"))) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request code 1 is the only one that onActivityResult handles.
                    startActivityForResult(intent, 1);
                }
                break;

                case XYSDKInterface.XYPAY_SUCCESS: {
                    onSuccess();
                }
                break;

                case XYSDKInterface.PINGPP_PAYMENT_LIMIT:
                      {
                    // An empty message from the server falls back to the network error tip.
                    payStatus = 205;
                    String returnString = (String) msg.obj;

                   if (TextUtils.isEmpty(returnString))
                   {
                       returnString= StringUtils.getString(mContext, "xy_tips_network_error");
                   }
                    TipsUtils.showCenterTips(mContext, returnString);
                       break;
                   }

                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    // Each failure case sets 205 and shows a tip loaded from string resources by
                    // name, leaving the page open so the user can try again.
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_network_error");
                    break;

                case XYSDKInterface.XYPAY_AUDIT_FAIL:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_pay_error_please_contact_service");
                    break;

                case XYSDKInterface.XYPAY_OTHER_FAIL:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_pay_error_please_try_again");
                    break;

                case -18:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_unauthenticated_never_pay");
                    break;

                case XYSDKInterface.PINGPP_GET_H5_CHANGEID:
                    payStatus = 203;
                    // The web charge page uses the same request code 1, so its result is read by
                    // the same onActivityResult path.
                    Intent intent = OperationUtils.getH5ChargeWebIntent(mContext, (String) msg.obj, XYSDKConfig.Chargeid);
                    startActivityForResult(intent, 1);
                    break;

                case XYSDKInterface.DISCOUNT_TICKET_ERROR:
                    payStatus = 205;
                    TipsUtils.showCenterTipsById(mContext, "xy_tips_coupons_disable_try_later");
                    break;

                case CLOSE_STATUS:
                    backBtn.performClick();
                    break;
                case XYSDKInterface.GET_CUSTOM_PAY_RESULT: {
                    // 根据订单号轮询支付结果
                    String mRequestPaymentOrderNo = "" ;
                    JSONObject ordernoJson = null;
                    // Any parse error or missing orderno leaves the order number empty, and the
                    // early return then skips polling.
                    try {
                        ordernoJson = new JSONObject(String.valueOf(msg.obj));
                        mRequestPaymentOrderNo = ordernoJson.getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRequestPaymentOrderNo = "";
                    }
                    if(TextUtils.isEmpty(mRequestPaymentOrderNo)) {

                        return;
                    }
                    // Uses the payment's custom app id when one is set, and the game's app id when
                    // paymentInfo is null or the custom id is empty.
                    String appId = XYSDKConfig.paymentInfo ==null ?  XYSDKConfig.gameParamInfo.getAppid() : TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())? XYSDKConfig.gameParamInfo.getAppid() : XYSDKConfig.paymentInfo.getCustomAppId() ;
                    // Polls on its own thread; a success result ends in onSuccess, which opens the
                    // result page.
                    PayResultThread thread = new PayResultThread(mRequestPaymentOrderNo, appId, true);

                    thread.setListener(new PayResultThread.OnResultListener() {

                        @Override
                        public void onSuccess() {
                            // 播报支付成功
                            PayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    thread.start();
                    break;
                }
            }
        }
    };

    @Override
    public void onSuccess() {
        // Both the handler and the QR page report success here, and every success path ends on the
        // result page.
        onShowPayResultFragment();
    }

    @Override
    public void onFailure() {
        // Failure clears the coupon, which also resets AccountData.couponsDiscountId to "0".
        onCouponSelect(null);
    }

    // 暴露支付结果给渠道方
    private void onPayCallback() {
        // With no listener registered the status is simply not reported.
        if (XYSDKConfig.payCallbackListener != null) {
            XYSDKConfig.payCallbackListener.onPayFinished(payStatus);
        }
    }


    /**
     * 处理支付页面返回的支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and only with RESULT_OK and a non-empty pay_result
        // extra; any other outcome leaves payStatus unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    String data_str = data.getExtras().getString("pay_result");
                    if (TextUtils.isEmpty(data_str)) {
                        return;
                    }
                    // Maps the result text to a number; an unknown string stays -1 and falls to
                    // the default failure tip.
                    int resultCodeNumber = -1;
                    switch (data_str) {
                        case "success":
                            resultCodeNumber = 0;
                            break;
                        case "fail":
                            resultCodeNumber = 3;
                            break;
                        case "cancel":
                            resultCodeNumber = 1;
                            break;
                        case "invalid":
                            resultCodeNumber = 2;
                            break;
                        default:
                            break;
                    }
                    switch (resultCodeNumber) {
                        case 0: {
                            onSuccess();
                        }
                        break;
                        case 1: {
                            TipsUtils.showCenterTips(mContext, "取消支付");
                            onFailure();
                        }
                        break;
                        case 2: {
                            TipsUtils.showCenterTips(mContext, "未安装支付插件");
                            // 支付方式 5 为银联支付
                            if (payModeAdapter.getSelectPayMode() == 5) {
                                // The plugin installer runs only when mode 5 was the selected
                                // payment mode.
                                UPPayAssistEx.installUPPayPlugin(mContext); //安装银联支付控件

                            }
                            onFailure();
                        }
                        break;
                        case 3: {
                        }
                        default: {
                            TipsUtils.showCenterTips(mContext, "支付失败，请重新尝试");
                            onFailure();
                        }
                        break;
                    }
                }
            }
        }
    }
}
