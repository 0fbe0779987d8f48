/*
 * Lets the user convert account points into coins. Typing in the input field previews the coin
 * amount using the shared pointsRatio, and the confirm button opens a dialog whose own confirm
 * button sends the exchange request and turns the returned rc code into a tip. loadData refreshes
 * account and conversion info only when XYSDKAccountData reports them stale. Two flags make sure
 * the loading view is dismissed, and updateData runs, only after the last pending request
 * finishes. updateData reads points, pointsRatio and validitytime from XYSDKAccountData into views
 * bound by initView, so initView must have run first.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.InputFilterUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

public class MemberExchangeFragment extends PageFragment {

    /**
     * Smallest point entry that enables the confirm button; any entry below it keeps the preview
     * at 0.00.
     */
    private static final int MIN_VALUE = 100;
    /**
     * These are rc values read from the doExchangePoints response; success is rc 0, which the
     * switch matches as a literal.
     */
    private static final int ERROR_BIND = 2;                    // 未绑定手机
    private static final int ERROR_EXCEED_LIMIT = 3;        // 兑换积分超过上限
    private static final int ERROR_CONTACT_ADMIN = 5;            // 兑换失败，联系客服

    private TextView backBtn;
    private TextView title;
    private TextView ownValue;
    private EditText input;
    private TextView xybValue;
    private TextView info;
    private TextView ensureBtn;

    /**
     * The dialog is created once and reused; its confirm listener is replaced each time it is
     * shown.
     */
    private CommonEnsureDialog commonEnsureDialog;

    /**
     * Each flag is true while its request is in flight and is cleared by its own callback on the
     * UI thread; whichever callback finishes last dismisses the loading view.
     */
    private boolean bLoadingAccountInfo = false;
    private boolean bLoadingConvertInfo = false;

    private LoadingView loadingView;


    /**
     * The arguments bundle is empty, and getParameter ignores it.
     */
    public static MemberExchangeFragment newInstance() {
        Bundle args = new Bundle();
        MemberExchangeFragment fragment = new MemberExchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_member_exchange");
    }

    @Override
    protected void initView(View rootView) {
        backBtn = rootView.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = rootView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        ownValue = rootView.findViewById(MResource.getWidgetId(mContext, "tv_own_value"));
        input = rootView.findViewById(MResource.getWidgetId(mContext, "et_input"));
        xybValue = rootView.findViewById(MResource.getWidgetId(mContext, "tv_xyb_value"));
        info = rootView.findViewById(MResource.getWidgetId(mContext, "tv_info"));
        ensureBtn = rootView.findViewById(MResource.getWidgetId(mContext, "btn_ensure"));
        loadingView = (LoadingView) rootView.findViewById(MResource.getWidgetId(mContext, "loading_view"));
    }

    /**
     * Applies a 9dp size span (dip flag true) over the whole hint text, so the hint can be drawn
     * smaller than typed text.
     */
    private void setEditHint() {
        String firstValue = StringUtils.getString(getContext(), "xy_input_hint_integral");
        SpannableString spannString = new SpannableString(firstValue);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(9, true);
        spannString.setSpan(textSize, 0, spannString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        input.setHint(new SpannedString(spannString));
    }

    @Override
    protected void initData() {
        // Closing goes through the listener; with no listener set, the tap does nothing.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(MemberExchangeFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_member_exchange"));

        setEditHint();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a value under 100 resets the preview. Otherwise the preview is
                // value / pointsRatio, so with a ratio of 100 typing 250 shows the amount for 2.5.
                if (s.length() != 0 && Integer.parseInt(s.toString()) >= MIN_VALUE) {
                    // The result is formatted by getUnsignedAmount. The button is enabled only in
                    // this branch, so a confirm tap always carries at least MIN_VALUE points.
                    xybValue.setText(StringUtils.getUnsignedAmount(Integer.parseInt(s.toString())
                            / (double) XYSDKAccountData.pointsRatio));
                    ensureBtn.setEnabled(true);
                } else {
                    xybValue.setText("0.00");
                    ensureBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the same state the watcher gives empty text, because the watcher does not fire
        // until the text first changes.
        xybValue.setText("0.00");
        ensureBtn.setEnabled(false);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw input and the preview text; the dialog shows both, and the points
                // string is what the request sends.
                onShowEnsureDialog(input.getText().toString(), xybValue.getText().toString());
            }
        });
    }

    @Override
    protected void getParameter(Bundle data) {

    }

    /**
     * Called from the loadData callbacks, after a successful exchange, and by MemberFragment when
     * it reopens this page.
     */
    @Override
    public void updateData() {
        ownValue.setText(String.valueOf(XYSDKAccountData.points));

        // The filter is replaced on every call, so the input cap follows the latest points value;
        // with 500 points, typing 600 is not allowed.
        input.setFilters(new InputFilter[]{InputFilterUtils.getMaxNumFilter(XYSDKAccountData.points, 0)});
        // Builds the rule line from the ratio and the validity months, for example "100 积分 = 1
        // 逍遥币…12个月".
        info.setText(XYSDKAccountData.pointsRatio + " 积分 = 1 逍遥币，积分兑换所得逍遥币有效期" + XYSDKAccountData.validitytime + "个月");
    }

    @Override
    protected String logTag() {
        return MemberExchangeFragment.class.getName();
    }

    @Override
    protected void loadData() {

        // Each flag is set before its request starts, and callbacks only run later on the UI
        // thread. If both are stale, both flags are true. When the account reply arrives first, it
        // clears its flag, sees the convert flag still set, and does nothing; the convert reply
        // then clears its flag, dismisses the loading view and calls updateData.
        if (XYSDKAccountData.needUpdateAccount()) {
            bLoadingAccountInfo = true;
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    // Posts to the SDK activity's UI thread, so views and both flags are only
                    // touched there.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingAccountInfo = false;
                            if (!bLoadingConvertInfo) {
                                loadingView.dismiss();
                                updateData();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingAccountInfo = false;
                            // If the other request is still pending, this failure shows no tip.
                            // Should that request then succeed, updateData runs and no error
                            // appears.
                            if (!bLoadingConvertInfo) {
                                loadingView.dismiss();
                                TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_unknown_error");

                            }
                        }
                    });

                }
            });
        }

        if (XYSDKAccountData.needUpdateConvertInfo()) {
            bLoadingConvertInfo = true;
            XYSDKInterface.getConvertInfo(new BaseRequestListener<PointsConvertResultBean>() {
                @Override
                public void onSuccess(PointsConvertResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingConvertInfo = false;
                            if (!bLoadingAccountInfo) {
                                loadingView.dismiss();
                                updateData();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bLoadingConvertInfo = false;
                            // A failure shows the generic tip only when it finishes last;
                            // otherwise the account callback decides the outcome.
                            if (!bLoadingAccountInfo) {
                                loadingView.dismiss();
                                TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_unknown_error");

                            }
                        }
                    });

                }
            });
        }
        // The loading view appears only if at least one request started. When nothing is stale,
        // loadData neither shows it nor calls updateData.
        if (bLoadingAccountInfo || bLoadingConvertInfo) {
            loadingView.showLoading();
        }
    }


    /**
     * 显示ensuredialog
     *
     * @param strPoints 消耗的积分
     * @param xybValue  增加的逍遥币
     */
    private void onShowEnsureDialog(final String strPoints, final String xybValue) {
        // Returns without showing anything if either string is empty.
        if (TextUtils.isEmpty(strPoints) || TextUtils.isEmpty(xybValue)) {
            return;
        }

        if (commonEnsureDialog == null) {
            commonEnsureDialog = new CommonEnsureDialog(getContext());
        }

        // Nothing happens while the dialog is already open, so repeated taps do not stack
        // listeners or requests.
        if (!commonEnsureDialog.isShowing()) {
            commonEnsureDialog.show();
            commonEnsureDialog.getContentView().setText("是否消费" + strPoints + "积分兑换" + xybValue + "个逍遥币？");

            // The listener is set again on each show so it captures the current strPoints.
            commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false); //防止网络请求完之前，点击多次

                    // Sends the points exactly as typed. Every callback path below turns the
                    // button back on.
                    XYSDKInterface.doExchangePoints(strPoints, new BaseRequestListener<AccountResultBean>() {
                        @Override
                        public void onSuccess(final AccountResultBean response) {
                            XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int rc = response.getRc();

                                    // Only rc 0 dismisses the dialog and refreshes the page. Every
                                    // other code leaves the dialog open, so the user can retry or
                                    // cancel.
                                    switch (rc) {
                                        case 0:
                                            TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_exchange_success");
                                            commonEnsureDialog.dismiss();
                                            updateData();
                                            break;
                                        case ERROR_BIND:
                                            TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_no_bind_phone");
                                            break;
                                        case ERROR_EXCEED_LIMIT:
                                            // Fills the string resource with the maximum
                                            // convertible points from the response, so
                                            // showCenterTips receives finished text rather than a
                                            // resource name.
                                            String message = getContext().getResources().getString(
                                                    MResource.getStringID(getContext(), "xy_tips_exchange_points_over_limit"), response.getMaxconvertpoints());
                                            TipsUtils.showCenterTips(mContext, message);
                                            break;
                                        case ERROR_CONTACT_ADMIN:
                                            TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_exchange_error_pls_contact_admin");
                                            break;
                                        default:
                                            TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_unknown_error");
                                            break;
                                    }
                                    v.setEnabled(true);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failure code of 1 shows the network-error tip; any other
                                    // code shows the retry tip.
                                    int key = 1;
                                    if (key == code) {

                                        TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_network_connect_error"); // 网络连接异常
                                    } else {

                                        TipsUtils.showCenterTipsWithNoDim(mContext, "xy_tips_exchange_error_pls_try_again");  //兑换异常，请重试
                                    }

                                    v.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            });
        }

    }

}
