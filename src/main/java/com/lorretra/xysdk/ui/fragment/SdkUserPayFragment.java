/*
 * Drives a top-up page: a two-column grid of price tiles built from XYSDKAccountData.lstPriceInfo,
 * plus a trailing tile for a typed amount, with tips that depend on the user's rebate state and a
 * balance readout. initData wires the click listeners and starts a chained request (recharge
 * rebate, then level info) whose final UI-thread step sets privilegeMode, builds the grid, paints
 * tips and rebates, and checks the first tile. Tile taps arrive through onChecked, which keeps at
 * most one tile checked and records it in currentPrice for the pay button. The pay button hands a
 * fresh PaymentInfo to XYSDK.showPayView. Results from that view, from onActivityResult or from
 * PayResultThread end in onSuccess, which refreshes the balance and reruns initData.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PayResultThread;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.PayActionItemView;
import com.lorretra.xysdk.view.PayPriceItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own price tiles (onChecked), pay-method items (onActionChecked) and the
 * pay-result thread (onSuccess, onTimeout); rebate mode, first-pay state and the current selection
 * are shared fields that these callbacks read and write.
 */
public class SdkUserPayFragment extends PageFragment implements PayPriceItemView
        .OnCheckedListener, PayResultThread.OnResultListener, PayActionItemView
        .OnActionCheckedListener {

    //public constants
    public static final int TAB_XYB = 0;
    /**
     * The tab constants share their values with privilegeMode: updateTipsUI compares privilegeMode
     * with TAB_XYB (0) to decide which tab to paint as checked, and 1 is the month tab.
     */
    public static final int TAB_MONTH = 1;
    //private constants
    private static final String REQUEST_TYPE_COMMON_REBATE = "recharge_rebate";
    /**
     * Sent as custom info by startPayTask instead of the mode's usual type, but only when
     * privilegeMode is not 0 and the chosen tile reports isFirstPaid.
     */
    private static final String REQUEST_TYPE_FIRST_PAID_REBATE = "newuser_recharge_privilege";
    /**
     * getRequestedRebateType returns this when privilegeMode is 1 and REQUEST_TYPE_COMMON_REBATE
     * otherwise.
     */
    private static final String REQUEST_TYPE_MONTH_REBATE = "month_recharge_privilege";
    /**
     * onActivityResult maps "fail" to this value; no case in its second switch matches 3, so it
     * reaches the default failure toast, the same as an unrecognised result.
     */
    private static final int CLOSE_STATUS = 3;

    private ImageView ivXYBInfo;
    private PayResultThread payResultThread;
    /**
     * Created on the first bill tap and reused after that; later taps only call updateData on it
     * before showing it again.
     */
    private SdkBillFragment billFragment;
    //flags
    private String openFromModule = " ";

    /**
     * List index equals the position handed to each tile through setPosition, so onChecked can use
     * its position argument directly as an index; the last entry is always the free-input tile.
     */
    private List<PayPriceItemView> payItems = new LinkedList<PayPriceItemView>();
    private int currentChannelID = -1;

    /**
     * Replaced by initPayInfo on every initData and again on every pay tap; updatePayInfo then
     * fills in the amount and the rebate type.
     */
    private PaymentInfo paymentInfo;

    /**
     * Set only by checkItemSelected; null means no tile is checked, and the pay button then does
     * nothing.
     */
    private PayPriceItemView currentPrice = null;
    private PayActionItemView currentPayAction = null;

    private GridLayout gridLayout;
    /**
     * Looked up again after each grid rebuild because the input tile is re-inflated; it stays null
     * until the first build, which is why clearFocus checks it.
     */
    private EditText et;

    private View view;

    //返利策略：1 月度返利, 0 充值返利
    private int privilegeMode = 1;

    private View splitLine;
    private View container;
    private View scrollView;

    //各种TV
    private TextView tvNumber;
    private TextView tvXYB;
    private TextView tvRMB;
    private LinearLayout llPayMsg;
    private TextView tvPayDescription;
    private TextView tvChargeRebate;
    private TextView tvXYBAmount;
    private TextView tvTabXyb;
    private TextView tvTabMonth;
    private TextView tvTips;
    private View btnPay;
    private TextView tvBill;
    private LinearLayout llPayTab;
    /**
     * Taken from the rebate response before the grid is built, then passed to every tile and read
     * by updateTipsUI.
     */
    private boolean isFirstPaid = false;
    /**
     * Created lazily on the first info tap and reused for later taps.
     */
    private CommonEnsureDialog commonEnsureDialog;

    /**
     * 整个FragmentPay用到的Handler类
     */
    private final Handler handler = new Handler() {

        // Receives messages from the PaymentTask built in startPayTask. The no-argument Handler
        // binds to the looper of the thread that constructs the fragment, so UI work here runs on
        // that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -18: {
                    //提示玩家未实名认证不能消费
                    TipsUtils.showSideTipsById(getContext(), "xy_tips_unauthenticated_never_pay");
                    break;
                }
                case XYSDKInterface.DISCOUNT_TICKET_ERROR: {
                    TipsUtils.showSideTipsById(getContext(), "xy_tips_coupons_disable_try_later");
                    break;
                }
                case XYSDKInterface.INTERNET_CONNECTION_FAIL: {
                    TipsUtils.showSideTipsById(getContext(), "xy_tips_network_error");
                    break;

                }
                // An empty or missing limit message from the sender falls back to the generic
                // network-error text, so the user always sees a tip.
                case XYSDKInterface.PINGPP_PAYMENT_LIMIT: {
                    String tips = (String) msg.obj;
                    if (TextUtils.isEmpty(tips)) {
                        tips = StringUtils.getString(getContext(), "xy_tips_network_error");
                    }
                    TipsUtils.showSideTips(getContext(), tips);
                    break;
                }
                case XYSDKInterface.PINGPP_PAYMENT_DONE: {
                    // 启动Ping++支付
                    final Intent intent = OperationUtils.getPingPPIntent(getContext(), (String) msg
                            .obj);
                    // Request code 1 is the only one onActivityResult handles, so both launched
                    // pages report back through that method.
                    startActivityForResult(intent, 1);
                    break;
                }
                case XYSDKInterface.PINGPP_GET_H5_CHANGEID: {
                    // 启动H5充值页面
                    Intent intent = OperationUtils.getH5ChargeWebIntent(getContext(), (String) msg
                            .obj, XYSDKConfig.Chargeid);
                    startActivityForResult(intent, 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fragment更新数据
     */
    @Override
    public void updateData() {
        // Only the balance is refreshed here; the price grid and tips are rebuilt by initData.
        refreshAccountBalance();
    }

    @Override
    protected int layoutId() {
        // Layouts, widgets, dimensions and colours are all resolved by name through MResource
        // rather than through generated resource constants.
        return MResource.getLayId(mContext, "sdk_fragment_user_pay");
    }

    @Override
    protected void initView(View rootView) {
        this.view = rootView;
        //初始化各个控件
        gridLayout = (GridLayout) rootView.findViewById(MResource.getWidgetId(mContext,
                "grid_layout"));

        tvNumber = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_phone"));
        tvXYB = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_xyb"));
        tvRMB = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_rmb"));
        llPayMsg = (LinearLayout) rootView.findViewById(MResource.getWidgetId(mContext,
                "ll_pay_msg"));
        tvPayDescription = (TextView) rootView.findViewById(MResource.getWidgetId(mContext,
                "tv_pay_description"));
        tvChargeRebate = (TextView) rootView.findViewById(MResource.getWidgetId(mContext,
                "tv_charge_rebate"));
        tvXYBAmount = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_xyb_amount"));
        ivXYBInfo = (ImageView) rootView.findViewById(MResource.getWidgetId(mContext, "xyb_info"));
        llPayTab = (LinearLayout) rootView.findViewById(MResource.getWidgetId(mContext, "ll_tab"));
        tvTabMonth = (TextView) rootView.findViewById(MResource.getWidgetId(mContext,
                "tv_tab_month"));
        tvTabXyb = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_tab_xyb"));
        splitLine = rootView.findViewById(MResource.getWidgetId(mContext, "split_line"));
        btnPay = rootView.findViewById(MResource.getWidgetId(mContext, "tv_ensure"));
        tvBill = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_bill"));
        scrollView = rootView.findViewById(MResource.getWidgetId(mContext, "scroll_view"));
        tvTips = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_tips"));
        container = rootView.findViewById(MResource.getWidgetId(mContext, "container"));

        // Tapping the page background drops focus from the amount field and hides the soft
        // keyboard.
        rootView.findViewById(MResource.getWidgetId(mContext, "ll_bg")).setOnClickListener(new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
    }

    /**
     * 初始化价格的GridLayout
     */
    private void initPayPrice() {
        // Clearing both the list and the grid first lets initData run repeatedly (after login,
        // refresh or a successful payment) without stacking duplicate tiles.
        payItems.clear();
        gridLayout.removeAllViews();
        int buttonDefaultHeight = getContext().getResources().getDimensionPixelSize(MResource
                .getDimenId(getContext(), "xy_new1600_common_padding_98"));
        int marginX = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_16"));
        int marginY = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_16"));

        // storing all PriceItems in the list, for a future usage
        gridLayout.setColumnCount(2);
        // The +1 reserves a cell for the input tile; for example, 5 prices give ceil(6 / 2.0) = 3
        // rows. Entries whose type matches neither branch get no tile but still count here.
        int rowCount = (int) Math.ceil((XYSDKAccountData.lstPriceInfo.size() + 1) / 2.0);
        gridLayout.setRowCount(rowCount);
        int count = 0;
        // getType must not be null. Only "default" and "firstpaid" entries produce a tile, and
        // only those advance count, so skipped entries leave no gaps in the grid.
        for (RebateResultBean.RechargePriceInfo priceInfo : XYSDKAccountData.lstPriceInfo) {
            PayPriceItemView item = null;
            if (priceInfo.getType().equals("default")) {
                item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(MResource.getLayId
                        (getContext(), "xy_recharge_item_type_default"), gridLayout, false);
            } else if (priceInfo.getType().equals("firstpaid")) {
                item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(MResource.getLayId(getContext(), "xy_recharge_item_type_first_pay"), gridLayout, false);
            }
            if (item != null) {
                // Tiles fill row by row; for example, count 3 lands at row 1, column 1.
                int row = count / 2;
                int column = count % 2;
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                //设置子控件的长宽及位置
                params.width = 0;
                params.height = buttonDefaultHeight;
                params.columnSpec = GridLayout.spec(column, 1, 1f);
                params.rowSpec = GridLayout.spec(row, 1);
                // Inner edges get half the gap each and outer edges none, so with marginX 16 a
                // column-0 tile has right margin 8 and a column-1 tile has left margin 8, giving a
                // 16-pixel gap; the first row gets no top margin.
                params.setMargins(column == 0 ? 0 : marginX / 2, row == 0 ? 0 : marginY / 2, column == 1 ? 0 : marginX / 2, marginY / 2);


                item.setPosition(count);
                item.setListener(SdkUserPayFragment.this);

                // showmoney is stored in hundredths, so 600 is shown as 6.0.
                item.setPrice((float) priceInfo.getShowmoney() / 100);
                item.setFirstPaid(isFirstPaid);
                payItems.add(item);
                gridLayout.addView(item, params);
                count++;
            }
        }
        // The free-amount tile always follows the priced tiles, which guarantees payItems has at
        // least one entry when the first tile is checked later.
        PayPriceItemView item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(MResource
                .getLayId(getContext(), "xy_recharge_item_type_input"), gridLayout, false);

        int row = count / 2;
        int column = count % 2;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        //设置子控件的长宽及位置
        params.width = 0;
        params.height = buttonDefaultHeight;
        params.columnSpec = GridLayout.spec(column, 1, 1f);
        params.rowSpec = GridLayout.spec(row, 1);
        params.setMargins(column == 0 ? 0 : marginX / 2, row == 0 ? 0 : marginY / 2, column == 1 ? 0 : marginX / 2, marginY / 2);

        item.setPosition(count);
        item.setListener(SdkUserPayFragment.this);
        item.setFirstPaid(isFirstPaid);
        gridLayout.addView(item, params);
        payItems.add(item);
        et = (EditText) item.findViewById(MResource.getWidgetId(mContext, "et_price"));
    }

    /**
     * Every tile gets the same mode and the same flat rate from getRebateRate; the rate does not
     * depend on each tile's amount here.
     */
    private void updateRebate() {
        for (PayPriceItemView item : payItems) {
            item.setRebateMode(privilegeMode);
            item.setRebate(getRebateRate());
        }
    }

    /**
     * 清除焦点，并收起输入法
     */
    private void clearFocus() {
        // et.clearFocus is called both before and after hiding the keyboard; moving focus to
        // tvXYBAmount afterwards keeps focus from landing back on the amount field.
        if (et != null) {
            //hide input method window
            et.clearFocus();
            // getActivity is used here, so the fragment has to be attached when a click reaches
            // this.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
            et.clearFocus();
        }
        tvXYBAmount.requestFocus();
    }

    /**
     * 初始化支付的信息PaymentInfo
     */
    private void initPayInfo() {
        // Builds the order with fixed product, role and server fields; the amount and the rebate
        // type are set later by updatePayInfo or by the pay tap.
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

    /**
     * Returns the stored proportion only when previlegeRebateUsed is 0 and the proportion is not
     * negative; otherwise 0. For example, used 0 with proportion 5 gives 5, while used 1 gives 0
     * whatever the proportion.
     */
    public float getRebateRate() {
        if (XYSDKAccountData.previlegeRebateUsed == 0 && XYSDKAccountData
                .previlegeRebateProportion >= 0) {
            return XYSDKAccountData.previlegeRebateProportion;
        } else {
            return 0;
        }
    }

    @Override
    public void refreshData() {
        // Both refreshData and onLogin rerun the whole initData: listeners are rebound, the order
        // is reset, and the rebate and level requests are sent again.
        initData();
    }

    public void onLogin() {
        initData();
    }

    @Override
    protected void initData() {
        initPayInfo();

        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });

        tvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill page is indexed one past this page, and it reports through the same
                // fragmentListener so it can be shown on the same stack.
                if (billFragment == null) {
                    billFragment = new SdkBillFragment();

                    billFragment.setIndex(getIndex() + 1);
                    billFragment.setFragmentChangeListener(fragmentListener);
                } else {
                    billFragment.updateData();
                }
                fragmentListener.onFragmentShow(billFragment);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();


                // With no fragmentListener or no checked tile, the tap only clears focus.
                if (fragmentListener != null) {
                    if (currentPrice == null) {
                        return;
                    }
                    // The cast drops any fraction of the tile price; 6.5 becomes 6, and the amount
                    // sent is 6 * 100 = 600.
                    int amount = (int) currentPrice.getPrice();
                    paymentInfo = new PaymentInfo();
                    paymentInfo.setProductName("逍遥币充值");
                    paymentInfo.setTradeno("开发者自定义外部订单号");
                    paymentInfo.setProductBody(currentPrice.getXyb() +
                            "逍遥币");
                    paymentInfo.setBalance(0);
                    paymentInfo.setRoleId("123456");
                    paymentInfo.setServerId("123456789");
                    paymentInfo.setServerName("逍遥专服");
                    paymentInfo.setRoleLevel("10");
                    paymentInfo.setRoleName("逍遥君");
                    paymentInfo.setVipLevel("1");
                    // The rebate type follows the current tab, month or common, via
                    // getRequestedRebateType.
                    paymentInfo.setCustomInfo(getRequestedRebateType());
                    paymentInfo.setAmount(amount * 100);

                    // showPayView replaces the global order and listener, which a game's pay page
                    // that opened this top-up pays and reports through: they are given back once
                    // the top-up's pay page closes.
                    final PaymentInfo gamePaymentInfo = XYSDKConfig.paymentInfo;
                    final PayCallbackListener gamePayCallbackListener = XYSDKConfig.payCallbackListener;
                    XYSDK.showPayView(getContext(), paymentInfo, new PayCallbackListener() {
                        @Override
                        public void onPayFinished(int errorcode) {
                            XYSDKConfig.paymentInfo = gamePaymentInfo;
                            XYSDKConfig.payCallbackListener = gamePayCallbackListener;
                            // Only 202 leads to onSuccess; 203, 204 and 205 show a toast each, and
                            // any other code is ignored. The saved game order and listener are
                            // restored before any of these branches.
                            switch (errorcode) {
                                case 202:
                                    SdkUserPayFragment.this.onSuccess();
                                    break;
                                case 203:
                                    Toast.makeText(getContext(), "订单未完成", Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                case 204:
                                    Toast.makeText(getContext(), "订单未生成，取消支付", Toast
                                            .LENGTH_SHORT).show();
                                    break;
                                case 205:
                                    Toast.makeText(getContext(), "订单出错", Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
        // Both dialog buttons are hidden, so the dialog only shows the title and text about the
        // coin.
        ivXYBInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                if (commonEnsureDialog == null) {
                    commonEnsureDialog = new CommonEnsureDialog(getContext());
                }
                // Returning while the dialog is already showing stops a double tap from calling
                // show again.
                if (commonEnsureDialog.isShowing()) {
                    return;
                }
                commonEnsureDialog.show();
                commonEnsureDialog.getTvTitle().setText(getResources().getString(MResource.getStringID(getContext(), "xy_title_about_xyb")));
                commonEnsureDialog.getContentView().setText(getResources().getString(MResource.getStringID(getContext(), "xy_tips_about_xyb")));
                commonEnsureDialog.getEnsureBtn().setVisibility(View.GONE);
                commonEnsureDialog.getCancelBtn().setVisibility(View.GONE);
            }
        });

        // The level request starts only after the rebate request succeeds, and the grid is built
        // only after both succeed; if either fails, nothing on the page changes, the old grid
        // stays, and scrollView is not made visible here.
        XYSDKInterface.getRechargeRebate(new BaseRequestListener<RebateResultBean>() {
            @Override
            public void onSuccess(RebateResultBean response) {
                // Written on the callback's thread before the UI-thread step reads it in
                // initPayPrice and updateTipsUI.
                isFirstPaid = response.isUserFirstPaid();
                // UI-thread hops go through XYSDKConfig.activity rather than getActivity, so they
                // work even while this fragment is not attached; the inner isAdded check guards
                // the actual view work.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XYSDKInterface.getLevelInfo(new BaseRequestListener<LevelResultBean>() {
                            @Override
                            public void onSuccess(LevelResultBean response) {
                                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The answer can come after the page has been left.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // The cast truncates the rate for display, so 5.5 is shown
                                        // as 5.
                                        int vcoin = (int) getRebateRate();

                                        String vconTxt = "您当前等级是VIP" + XYSDKAccountData.userLevel + "，可享受+" +
                                                vcoin + "%充值返利";
                                        if (privilegeMode == 1) {
                                            // The green span starts at '+' and is as long as the
                                            // digits plus 2, covering the plus sign, the digits
                                            // and the percent sign; with vcoin 5 that is "+5%", 3
                                            // characters.
                                            tvTips.setText(StringUtils.getSpannableColorString(MResource.getColorId(getContext(), "xy_pay_item_green"), vconTxt, vconTxt.indexOf("+"),
                                                    String.valueOf(vcoin).length() + 2, getContext()));
                                        } else {
                                            tvTips.setText("充值越多，返还比例越高；活动充值和VIP充值返利不同，且不可叠加使用");
                                        }
                                        //余额显示
                                        tvXYBAmount.setText(getAmount());

                                        // The mode is switched before initPayPrice, updateTipsUI
                                        // and updateRebate so all three use it; updateTipsUI also
                                        // rewrites the tip text set just above.
                                        if (!XYSDKAccountData.isFestivalRebateInvalid()) {
                                            privilegeMode = 0;
                                        }

                                        // Order matters: the grid must exist before updateRebate
                                        // and before payItems.get(0), and the input tile
                                        // guarantees index 0 exists.
                                        initPayPrice();
                                        updateTipsUI();
                                        updateRebate();
                                        payItems.get(0).setChecked(true);
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });

        // Each tab handler acts only when the mode actually changes: it repaints both tabs, then
        // refreshes tips and every tile's rebate for the new mode.
        tvTabXyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();

                if (privilegeMode != 0) {
                    privilegeMode = 0;
                    tvTabXyb.setBackgroundResource(MResource.getDrawableId(getContext(),
                            "xy_pay_item_left_checked"));
                    tvTabXyb.setTextColor(getContext().getResources().getColor(MResource.getColorID
                            (getContext(), "xysdk_white")));
                    tvTabMonth.setBackgroundResource(MResource.getDrawableId(getContext(),
                            "xy_pay_item_right_unchecked"));
                    tvTabMonth.setTextColor(getContext().getResources().getColor(MResource
                            .getColorID(getContext(), "xy_text_gray")));
                    updateTipsUI();
                    updateRebate();
                    clearPayMsg();
                }
            }
        });

        tvTabMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();

                if (1 != privilegeMode) {
                    privilegeMode = 1;
                    tvTabXyb.setBackgroundResource(MResource.getDrawableId(getContext(),
                            "xy_pay_item_left_unchecked"));
                    tvTabXyb.setTextColor(getContext().getResources().getColor(MResource.getColorID
                            (getContext(), "xy_text_gray")));
                    tvTabMonth.setBackgroundResource(MResource.getDrawableId(getContext(),
                            "xy_pay_item_right_checked"));
                    tvTabMonth.setTextColor(getContext().getResources().getColor(MResource
                            .getColorID(getContext(), "xysdk_white")));
                    updateTipsUI();
                    updateRebate();
                    clearPayMsg();
                }
            }
        });
    }

    /**
     * 执行支付任务
     *
     * @param priceItem  金额项
     * @param payActionItem 支付方式
     */
    private void startPayTask(PayPriceItemView priceItem, PayActionItemView payActionItem) {
        // Flags the bill list for reload, so the bill page fetches fresh data after this payment
        // attempt.
        XYSDKAccountData.setReloadBill(true);
        XYSDKStatistics.clickStatistics(getContext(), "charge", "14", "");
        // The task reports back through handler, so its outcomes arrive in handleMessage (limit
        // tips, launching the payment or H5 page, network errors).
        PaymentTask paymentTask = new PaymentTask(handler);

        int amount = (int) priceItem.getPrice();
        updatePayInfo(amount);
        // Runs after updatePayInfo, so it overrides the mode's usual type only in the case it
        // tests.
        if (privilegeMode != 0 && priceItem.isFirstPaid()) {
            paymentInfo.setCustomInfo(REQUEST_TYPE_FIRST_PAID_REBATE);
        }
        paymentTask.doPay(payActionItem.getPayMode(), paymentInfo);
    }

    private void updatePayInfo(int amount) {
        // The amount is given in whole units and stored times 100; for example, 30 is stored as
        // 3000.
        paymentInfo.setCustomInfo(getRequestedRebateType());
        paymentInfo.setAmount(amount * 100);
    }

    private String getRequestedRebateType() {
        if (privilegeMode == 1) {
            return REQUEST_TYPE_MONTH_REBATE;
        } else {
            return REQUEST_TYPE_COMMON_REBATE;
        }
    }

    private String getAmount() {
        // xybAmount is in hundredths; zero or negative values are shown as 0, and 1234 is shown as
        // 12.34, formatted by getUnsignedAmount.
        return StringUtils.getUnsignedAmount(XYSDKAccountData.xybAmount > 0 ? XYSDKAccountData
                .xybAmount / 100.0 : 0);
    }

    /**
     * When the festival rebate is invalid, the tab row is hidden and each later setText replaces
     * the earlier one, so the first-pay text wins over the VIP0 text, and the VIP0 text wins over
     * the rate text. Otherwise, the tabs are shown and painted for the current privilegeMode
     * before the tip is chosen.
     */
    private void updateTipsUI() {
        if (XYSDKAccountData.isFestivalRebateInvalid()) {
            llPayTab.setVisibility(View.GONE);
            // getStandString trims the rate, so 5.0 prints as "5" and 5.25 as "5.25", and the span
            // length below uses the same trimmed string.
            String vconTxt = "您当前等级是VIP" + XYSDKAccountData.userLevel + "，可享受+" +
                    getStandString(getRebateRate()) + "%充值返利";

            tvTips.setText(StringUtils.getSpannableColorString(MResource.getColorID(getContext(),
                    "xy_pay_item_green"), vconTxt, vconTxt.indexOf("+"), getStandString
                    (getRebateRate()).length() + 2, getContext()));
            if (XYSDKAccountData.userLevel.equals("0")) {
                tvTips.setText("您当前等级是VIP0，充值1元去消费，立享+5%返利");
            }
            if (isFirstPaid) {
                String firstPaidTips = "首充任意金额均" + "赠送1逍遥币，可叠加充值返利";
                tvTips.setText(StringUtils.getSpannableColorString(MResource.getColorID(getContext(), "xy_pay_item_green"), firstPaidTips, firstPaidTips.indexOf("赠"), 14, getContext()));
            }
        } else {
            llPayTab.setVisibility(View.VISIBLE);
            if (privilegeMode == TAB_XYB) {
                tvTabXyb.setBackgroundResource(MResource.getDrawableId(getContext(),
                        "xy_pay_item_left_checked"));
                tvTabXyb.setTextColor(getContext().getResources().getColor(MResource.getColorID
                        (getContext(), "xysdk_white")));
                tvTabMonth.setBackgroundResource(MResource.getDrawableId(getContext(),
                        "xy_pay_item_right_unchecked"));
                tvTabMonth.setTextColor(getContext().getResources().getColor(MResource
                        .getColorID(getContext(), "xy_text_gray")));
            } else {
                tvTabXyb.setBackgroundResource(MResource.getDrawableId(getContext(),
                        "xy_pay_item_left_unchecked"));
                tvTabXyb.setTextColor(getContext().getResources().getColor(MResource.getColorID
                        (getContext(), "xy_text_gray")));
                tvTabMonth.setBackgroundResource(MResource.getDrawableId(getContext(),
                        "xy_pay_item_right_checked"));
                tvTabMonth.setTextColor(getContext().getResources().getColor(MResource
                        .getColorID(getContext(), "xysdk_white")));
            }

            if (privilegeMode == 1) {
                if (XYSDKAccountData.userLevel.equals("0")) {
                    tvTips.setText("您当前等级是VIP0，充值1元去消费，立享+5%返利");
                }
                // Here the float is joined directly, so a rate of 5 prints as "5.0"; the span
                // length is String.valueOf(rate).length() + 2, which is 5 and covers "+5.0%".
                String vconTxt = "您当前等级是VIP" + XYSDKAccountData.userLevel + "，可享受+" +
                        getRebateRate() + "%充值返利";
                tvTips.setText(StringUtils.getSpannableColorString(MResource.getColorID(getContext(),
                        "xy_pay_item_green"), vconTxt, vconTxt.indexOf("+"), String.valueOf
                        (getRebateRate()).length() + 2, getContext()));
            } else {
                tvTips.setText("充值越多，返还比例越高%；活动充值和VIP充值返利不同，且不可叠加使用");
            }
        }
    }

    /**
     * Formats with at most two decimals and no trailing zeros; DecimalFormat's default half-even
     * rounding turns 3.456 into "3.46" and 2.50 into "2.5".
     */
    public static String getStandString(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Takes the absolute value, formats it with getUnsignedAmount, parses that text back as a
     * BigDecimal and rounds half-up to two places, so the result is never negative; -1.005 goes in
     * as 1.005.
     */
    public static double convertRate2DecimalBeMinus(double num) {
        return (new BigDecimal(StringUtils.getUnsignedAmount(Math.abs
                (num))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    @Override
    protected String logTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    protected void loadData() {
        // A full rebuild (listeners, requests, grid) followed by a balance fetch.
        initData();
        refreshAccountBalance();
    }

    private void refreshAccountBalance() {
        // Skipped when not logged in or not attached. The callback checks attachment again, and
        // again on the UI thread, because the reply can arrive after the page has been left.
        if (XYSDKConfig.isLogin && isAdded()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    final Activity act = getActivity();
                    if (act == null || !isAdded()) {
                        return;
                    }
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && tvXYBAmount != null) {
                                tvXYBAmount.setText(getAmount());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        // Callers can be on any thread (the pay-view callback, onActivityResult or the result
        // thread), so all view work is posted to the UI thread. Every tile is unchecked first, so
        // currentPrice becomes stale until the grid is rebuilt.
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "充值成功", Toast
                        .LENGTH_LONG).show();
                for (PayPriceItemView item : payItems) {
                    item.setChecked(false);
                }
                clearPayMsg();
                // 刷新余额
                XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                    @Override
                    public void onSuccess(AccountResultBean response) {
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvXYBAmount.setText(getAmount());
                            }
                        });
                        // Runs after the balance reply, on that callback's thread; initData
                        // rebuilds the grid and rechecks the first tile through its own UI-thread
                        // step.
                        initData();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });

            }
        });
    }

    @Override
    public void onActionChecked(int item) {
        clearFocus();
        checkItemSelected();
    }

    @Override
    public void onChecked(int posi) {
        for (int j = 0; j < payItems.size(); j++) {
            if (j != posi) {
                payItems.get(j).setChecked(false);
            }
        }
        checkItemSelected();
    }


    /**
     * 判断当前获取到的是哪个item选中
     */
    public void checkItemSelected() {
        // Reset first so that, when no tile is checked, currentPrice ends null and the pay button
        // does nothing.
        currentPrice = null;

        for (int i = 0; i < payItems.size(); i++) {
            if (payItems.get(i).isChecked()) {
                currentPrice = payItems.get(i);
                break;
            }
        }
    }

    /**
     * In mode 0, returns the ratio of the stage whose [minmoney, maxmoney) range holds amount *
     * 100. With stages [0, 10000) → 3 and [10000, 50000) → 5, an amount of 200 gives 20000, so 5,
     * and 600 gives 60000, above every maxmoney, so the largest ratio, 5. An amount in a gap
     * between stages, or any amount in mode 1, falls through to getRebateRate.
     */
    private float getRealRebate(float amount) {
        if (privilegeMode == 0) {
            int maxMoney = 0;
            float maxRebate = 0;

            for (RebateResultBean.Stage stage : XYSDKAccountData.lstRebateStage) {
                maxMoney = Math.max(maxMoney, stage.getMaxmoney());
                maxRebate = Math.max(maxRebate, stage.getRebateratio());
                if (amount * 100 >= stage.getMinmoney() && amount * 100 < stage.getMaxmoney()) {
                    return stage.getRebateratio();
                }
            }

            if (amount * 100 >= maxMoney) {
                return maxRebate;
            }
        }

        return getRebateRate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // status starts at -1, so a result string not matched below falls to the default failure
        // toast. An empty result returns silently, and a result code other than RESULT_OK, or
        // missing extras, shows nothing.
        if (requestCode == 1) {
            int status = -1;
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                String tranno = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(tranno)) {
                    return;
                }

                // Switching on the String compares it by equals, so only these exact lowercase
                // values are recognised.
                switch (tranno) {
                    case "success":
                        status = 0;
                        break;
                    case "cancel":
                        status = 1;
                        break;
                    case "fail":
                        status = CLOSE_STATUS;
                        break;
                    case "invalid":
                        status = 2;
                        break;
                }

                switch (status) {
                    case 0:
                        onSuccess();
                        break;
                    case 1:
                        Toast.makeText(getContext(), "取消支付", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(getContext(), "未安装支付插件", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(getContext(), "支付失败，请重新尝试", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * A timeout from the result thread causes no action on this page.
     */
    @Override
    public void onTimeout() {

    }

    public interface ActionClickListener {
        void actionClick(int position, int payType);
    }

    private void clearPayMsg() {
    }
}
