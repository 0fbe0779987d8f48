/*
 * A fragment lets the user pick a recharge amount, either from six preset values in a grid or by
 * typing a custom amount, under one of two tabs whose index is passed to the adapter as a rebate
 * mode. The adapter's selected position also holds the mode: a position equal to the adapter's
 * item count means custom entry, and setCustomMode and isCustomMode write and read it. Tab
 * switches, grid taps and text edits all end in updateAmountAndRebate, which recomputes the coin
 * text and rebate label from the adapter's rebate rate. loadData requests rebate, level and
 * account data and re-renders on the UI thread when each request succeeds. The recharge button
 * opens an OrderFragment with the chosen amount, reusing one instance after the first tap.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IFestivalListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.RechargeAdapter;
import com.lorretra.xysdk.ui.view.AboutXybDialog;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.utils.InputFilterUtils;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.Arrays;

public class RechargeFragment extends PageFragment {

    public static final int TAB_XYB = 0;
    public static final int TAB_MONTH = 1;
    /**
     * Upper bound for a recharge amount; the custom-amount input filter applies the same 20000
     * limit.
     */
    public static final int MAX_AMOUNT = 20000;
    private static final String SHOW_TITLE = "showTitle";
    /**
     * Preset amounts shown in the grid, in this order; custom entry is tracked as the position
     * just past the last of them.
     */
    private static final Integer[] BASE_AMOUNT = {20, 100, 300, 500, 1000, 2000};
    private TextView title, backBtn, amount;
    private LinearLayout aboutBtn, customContainer, tips, customHint;
    private RelativeLayout titleContainer, xybRechargeBtn, monthRechargeBtn;
    private LinearLayout tabContainer;
    private ImageView xybRechargeIcon, monthRechargeIcon;
    private TextView xybRechargeText, monthRechargeText, xybText, rebateText, rebateTips, level, monthRebate, monthRebateStatus;
    private View xybIndicator, monthIndicator;
    private TextView rechargeBtn;
    private EditText customAmountEdit;
    private MyGridView rechargeGridView;
    /**
     * Holds TAB_XYB or TAB_MONTH; it is passed to the adapter as the rebate mode and to
     * OrderFragment with the order.
     */
    private int currentTab = TAB_XYB;// 当前tab
    private RechargeAdapter rechargeAdapter;
    private boolean bShowTitle;
    private AboutXybDialog aboutXybDialog;
    /**
     * Created on the first recharge tap and reused afterwards, with setCfg and updateData
     * refreshing its contents.
     */
    private OrderFragment orderFragment;
    private IFestivalListener listener;

    /**
     * The flag stored here is read back by getParameter into bShowTitle, which initData uses to
     * show or hide the title bar.
     */
    public static RechargeFragment newInstance(boolean showTitle) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_TITLE, showTitle);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(IFestivalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        // Bundle.getBoolean yields false when the key is absent, so the title bar is hidden by
        // default.
        bShowTitle = bundle.getBoolean(SHOW_TITLE);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_recharge");
    }

    @Override
    protected void initView(View view) {
        // Each widget id is looked up by resource name through MResource rather than through a
        // generated R constant.
        titleContainer = (RelativeLayout) view.findViewById(MResource.getWidgetId(mContext, "container_title"));
        backBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        aboutBtn = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "btn_about"));

        amount = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_amount"));
        tabContainer = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "container_tab"));
        xybRechargeBtn = (RelativeLayout) view.findViewById(MResource.getWidgetId(mContext, "tab_xyb_recharge"));
        xybRechargeIcon = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_tab_xyb_recharge"));
        xybRechargeText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_xyb_recharge"));
        xybIndicator = view.findViewById(MResource.getWidgetId(mContext, "indicator_xyb_recharge"));

        monthRechargeBtn = (RelativeLayout) view.findViewById(MResource.getWidgetId(mContext, "tab_month_recharge"));
        monthRechargeIcon = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_tab_month_recharge"));
        monthRechargeText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_month_recharge"));
        monthIndicator = view.findViewById(MResource.getWidgetId(mContext, "indicator_month_recharge"));

        rechargeGridView = (MyGridView) view.findViewById(MResource.getWidgetId(mContext, "gv_recharge"));

        customContainer = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "container_custom"));
        customAmountEdit = (EditText) view.findViewById(MResource.getWidgetId(mContext, "et_custom_amount"));
        customHint = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "view_custom"));
        xybText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_custom_xyb"));
        rebateText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_rebate"));
        rebateTips = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_tips"));
        tips = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "tips_info"));
        level = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_level"));
        monthRebate = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_month_rebate"));
        monthRebateStatus = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_month_rebate_status"));
        rechargeBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_recharge"));
    }

    @Override
    protected void initData() {

        titleContainer.setVisibility(bShowTitle ? View.VISIBLE : View.GONE);
        // 返回按钮
        if (bShowTitle) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentListener != null) {
                        // Hiding is left to the host listener; without one, the back button does
                        // nothing.
                        fragmentListener.onFragmentHide(RechargeFragment.this);
                    }
                }
            });
            // 标题
            title.setText(StringUtils.getString(getContext(), "xy_title_xyb_recharge"));
        }

        //“关于”按钮
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowAboutDialog();
            }
        });

        // 账号余额
        updateAccountUI();

        // 购买点数tab
        xybRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected skips updateTab and its adapter
                // refresh.
                if (currentTab != TAB_XYB) {
                    currentTab = TAB_XYB;
                    updateTab();
                }
            }
        });
        // 包月充值tab
        monthRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TAB_MONTH != currentTab) {
                    currentTab = TAB_MONTH;
                    updateTab();
                }
            }
        });

        //充值选择
        rechargeAdapter = new RechargeAdapter(Arrays.asList(BASE_AMOUNT), mContext);
        rechargeGridView.setAdapter(rechargeAdapter);
        rechargeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 充值amount选择后更新界面
                rechargeAdapter.setSelectedPosition(position);
                // The preset position is set first, so updateCustomUI inside
                // selectCustomContainer(false) sees non-custom mode and leaves the button enabled.
                // It then recomputes the coin and rebate text for amount 0 and hides the edit
                // field.
                rechargeBtn.setEnabled(true);
                selectCustomContainer(false);
            }
        });
        // Applies the default tab's colours and rebate mode, then fills the coin text for an
        // amount of 0 before any input arrives.
        updateTab();
        updateCustomXyb("0");
        customContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom mode is set before selectCustomContainer(true), so updateBtnStatus inside
                // it enables the button only for text that is non-empty and not "0".
                setCustomMode();
                selectCustomContainer(true);
            }
        });
        // Limits the typed value through InputFilterUtils using a maximum of 20000.0.
        customAmountEdit.setFilters(new InputFilter[]{InputFilterUtils.getMaxNumFilter(20000.0, 0)});
        customAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped here, but afterTextChanged still runs updateCustomUI,
                // which maps empty text to "0" and disables the button. A non-empty edit therefore
                // recomputes the view twice.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                updateCustomUI(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCustomUI(s.toString());
            }
        });
        customAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus marks the container selected and switches to custom mode; losing
                // focus changes nothing here.
                if (hasFocus) {
                    customContainer.setBackgroundResource(MResource.getDrawableId(mContext, "xy_common_item_selected_shape"));
                    customHint.setVisibility(View.INVISIBLE);
                    setCustomMode();
                }
            }
        });
        //充值按钮
        rechargeBtn.setEnabled(false);
        // The button stays disabled until a preset is tapped or a custom amount other than "0" is
        // typed.
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    String userLevel = XYSDKAccountData.userLevel;
                    // In custom mode the edit text is parsed, and the button is only enabled while
                    // that text is non-empty and not "0". In preset mode the adapter supplies the
                    // selected amount.
                    int rechargeAmount = isCustomMode() ? Integer.parseInt(customAmountEdit.getText().toString()) : rechargeAdapter.getSelectAmount();
                    float rebate = rechargeAdapter.getRebateRate(rechargeAmount);
                    // True when previlegeRebateUsed is 0; it is passed only when an existing
                    // OrderFragment is reconfigured.
                    boolean isOpenVip = XYSDKAccountData.previlegeRebateUsed == 0;
                    if (orderFragment == null) {
                        orderFragment = OrderFragment.newInstance(userLevel, currentTab, rechargeAmount, rebate, false);
                        // The order page takes the next index after this fragment and reports to
                        // the same host listener.
                        orderFragment.setIndex(getIndex()+1);
                        orderFragment.setFragmentChangeListener(fragmentListener);
                    } else {
                        orderFragment.setCfg(userLevel, currentTab, rechargeAmount, rebate, isOpenVip, false);
                        orderFragment.updateData();
                    }
                    fragmentListener.onFragmentShow(orderFragment);
                }
            }
        });
    }

    @Override
    public void updateData() {
        // Re-renders the tips, the balance and the amount texts; outside custom mode the amount
        // shown is 0.
        updateTipsUI();
        updateAccountUI();
        String amount = isCustomMode() ? customAmountEdit.getText().toString() : "0";
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        updateAmountAndRebate(amount);
    }

    @Override
    protected String logTag() {
        return RechargeFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // The network refresh only runs once isPrepared is true, because the callbacks below use
        // rechargeAdapter and the views set up in initView and initData.
        if (!isPrepared) {
            return;
        }
        // 返利信息
        XYSDKInterface.getRechargeRebate(new BaseRequestListener<RebateResultBean>() {
            @Override
            public void onSuccess(RebateResultBean response) {
                // The response object is not read; the adapter and tips are re-rendered on the
                // activity's UI thread from data they already hold and from XYSDKAccountData.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        rechargeAdapter.notifyDataSetChanged();
                        updateTipsUI();
                        if (listener != null) {
                            // Only the rebate refresh notifies the festival listener.
                            listener.onRefreshTag();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // 等级信息
        if (XYSDKAccountData.needUpdateLevelInfo()) {
            XYSDKInterface.getLevelInfo(new BaseRequestListener<LevelResultBean>() {
                @Override
                public void onSuccess(LevelResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rechargeAdapter.notifyDataSetChanged();
                            updateTipsUI();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }

        // 点券余额
        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAccountUI();
                            updateTipsUI();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
        // When the page reloads in custom mode, focus returns to the amount field.
        if (rechargeAdapter != null && customAmountEdit != null) {
            if (isCustomMode()) {
                customAmountEdit.requestFocus();
            }
        }
    }

    /**
     * 自定义充值 模式
     */
    private void selectCustomContainer(boolean selected) {
        // Selecting the container shows the field and recomputes from its current text.
        // Deselecting hides the field and recomputes with null, which updateCustomUI turns into
        // "0".
        if (selected) {
            customContainer.setBackgroundResource(MResource.getDrawableId(mContext, "xy_common_item_selected_shape"));
            customHint.setVisibility(View.INVISIBLE);
            updateCustomUI(customAmountEdit.getText().toString());
            customAmountEdit.setVisibility(View.VISIBLE);
            customAmountEdit.requestFocus();
        } else {
            customContainer.setBackgroundResource(MResource.getDrawableId(mContext, "xy_common_item_normal_shape"));
            customHint.setVisibility(View.VISIBLE);
            updateCustomUI(null);
            customAmountEdit.setVisibility(View.INVISIBLE);
            customAmountEdit.clearFocus();
        }
    }

    /**
     * 更新 当前账号金额
     */
    private void updateAccountUI() {
        amount.setText(getAmount());
    }

    /**
     * 更新model tips
     */
    private void updateTipsUI() {
        // When the festival rebate is invalid, performClick runs the month tab's listener, which
        // switches tabs only if month is not already current. The tab bar and rebate tips are then
        // hidden so the user cannot switch back.
        if (XYSDKAccountData.isFestivalRebateInvalid()) {
            monthRechargeBtn.performClick();
            tabContainer.setVisibility(View.GONE);
            rebateTips.setVisibility(View.INVISIBLE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            rebateTips.setVisibility(View.VISIBLE);
        }
        // The tips block is hidden when level data is missing or negative, or when
        // XYSDKConfig.isRebateOpen is false.
        if (XYSDKAccountData.userLevel == null || XYSDKAccountData.previlegeRebateProportion < 0 || XYSDKAccountData.previlegeRebateUsed < 0 || !XYSDKConfig.isRebateOpen) {
            tips.setVisibility(View.GONE);
            return;
        }
        tips.setVisibility(View.VISIBLE);
        // A userLevel of "3", for example, is shown as "V3".
        level.setText("V" + XYSDKAccountData.userLevel);
        monthRebate.setText("+" + XYSDKAccountData.previlegeRebateProportion + "%");
        // The status label is visible only when previlegeRebateUsed is non-zero.
        monthRebateStatus.setVisibility(XYSDKAccountData.previlegeRebateUsed != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 点券余额
     */
    private String getAmount() {
        // The balance is stored in hundredths, so 12345 displays as 123.45; any value at or below
        // zero displays as 0.0.
        double xyb = XYSDKAccountData.xybAmount > 0 ? XYSDKAccountData.xybAmount / 100.0 : 0.0;
        return StringUtils.getUnsignedAmount(xyb);
    }

    private void updateTab() {
        boolean xybSelected = currentTab == TAB_XYB;
        int selectedColor = MResource.getColorID(mContext, "xy_common_orange");
        int blueColor = MResource.getColorID(mContext, "xy_common_blue");
        int lightGray = MResource.getColorID(mContext, "xy_light_gray");
        xybRechargeIcon.setVisibility(xybSelected ? View.VISIBLE : View.INVISIBLE);
        monthRechargeIcon.setVisibility(xybSelected ? View.INVISIBLE : View.VISIBLE);
        xybRechargeText.setTextColor(getResources().getColor(xybSelected ? selectedColor : lightGray));
        monthRechargeText.setTextColor(getResources().getColor(xybSelected ? lightGray : blueColor));
        xybIndicator.setVisibility(xybSelected ? View.VISIBLE : View.INVISIBLE);
        monthIndicator.setVisibility(xybSelected ? View.INVISIBLE : View.VISIBLE);
        // The tab index becomes the adapter's rebate mode, so the rates used below depend on the
        // selected tab.
        rechargeAdapter.setRebateMode(currentTab);
        rechargeAdapter.notifyDataSetChanged();
        // The amounts are recomputed after the mode change so the coin and rebate text use the new
        // tab's rates.
        String amount = isCustomMode() ? customAmountEdit.getText().toString() : "0";
        updateAmountAndRebate(TextUtils.isEmpty(amount) ? "0" : amount);
    }

    private void updateBtnStatus(String amount) {
        if (isCustomMode()) {
            // This applies only in custom mode; in preset mode the grid click enables the button.
            rechargeBtn.setEnabled(!TextUtils.isEmpty(amount) && !"0".equals(amount));
        }
    }

    private void updateAmountAndRebate(String amount) {
        updateCustomXyb(amount);
        // Integer.parseInt needs digits here; every caller maps empty text to "0" first.
        updateRebateUI(rechargeAdapter.getRebateRate(Integer.parseInt(amount)));
    }

    private void updateCustomXyb(String amount) {
        // An empty string counts as 0; callers here never pass null, which parseInt would reject.
        int customAmount = Integer.parseInt("".equals(amount) ? "0" : amount);
        float rebate = rechargeAdapter.getRebateRate(customAmount);
        // The coin text is derived by the adapter from the amount and its rebate rate for the
        // current mode.
        String xyb = rechargeAdapter.getAvailableCoin(rebate, customAmount);
        xybText.setText(StringUtils.getString(mContext, "xy_xyb") + "：" + xyb);
    }

    private void updateRebateUI(float rebate) {
        // A zero rate hides the label. Otherwise the label is orange on the XYB tab and blue on
        // the month tab, and a rate of 5.0f reads " 5.0 %".
        if (rebate == 0) {
            rebateText.setVisibility(View.GONE);
            return;
        }
        int orangeColor = MResource.getColorID(mContext, "xy_common_orange");
        int blueColor = MResource.getColorID(mContext, "xy_common_blue");
        rebateText.setTextColor(mContext.getResources().getColor(this.currentTab == TAB_XYB ? orangeColor : blueColor));
        rebateText.setVisibility(View.VISIBLE);
        rebateText.setText(" " + rebate + " %");
    }

    private void updateCustomUI(String amount) {
        // Null and empty text both become "0", which lets selectCustomContainer(false) pass null.
        amount = TextUtils.isEmpty(amount) ? "0" : amount;
        updateBtnStatus(amount);
        updateAmountAndRebate(amount);
    }

    void setCustomMode() {
        // The adapter's own count serves as the custom-entry position, one past the last valid
        // grid index, so no preset is highlighted.
        rechargeAdapter.setSelectedPosition(rechargeAdapter.getCount());
    }

    boolean isCustomMode() {
        return rechargeAdapter.getSelectedPosition() == rechargeAdapter.getCount();
    }

    private void onShowAboutDialog() {
        // The dialog is created once and reused, and show is skipped while it is already visible,
        // so repeated taps open only one dialog.
        if (aboutXybDialog == null) {
            aboutXybDialog = new AboutXybDialog(getContext());
        }
        if (!aboutXybDialog.isShowing()) {
            aboutXybDialog.show();
        }
    }
}
