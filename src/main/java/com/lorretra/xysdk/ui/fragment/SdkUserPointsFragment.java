/*
 * Shows the points balance and lets the user exchange points for coins. update() fills the
 * balance, validity and ratio labels from the static XYSDKAccountData values. A text watcher on
 * the input turns the entered points into a coin amount and enables confirmation only from
 * MIN_VALUE up. Confirming opens a dialog, then sends the amount to the server and maps the result
 * code to a tip, refreshing after success. initData either fetches conversion info first or calls
 * update() right away. The bill link shows a single, lazily created SdkUserPointsBillFragment
 * through fragmentListener.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.lorretra.xysdk.utils.InputFilterUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

public class SdkUserPointsFragment extends PageFragment {

    private TextView tvDate;
    private TextView tvPoint, tvRule, tvDetail, tvEnsure, tvRatio,tvXyb;
    private EditText etPoint;
    private TextView tvBill;
    /**
     * Smallest amount of points accepted for an exchange; below it the coin amount shows 0 and the
     * confirm button is disabled.
     */
    private static final int MIN_VALUE = 100;
    /**
     * Result codes from the exchange response that the switch in the confirm handler maps to their
     * own tips; any other non-zero code gets the unknown-error tip.
     */
    private static final int ERROR_BIND = 2;
    private static final int ERROR_EXCEED_LIMIT = 3;
    private static final int ERROR_CONTACT_ADMIN = 5;
    private String openFromModule = " ";
    /**
     * Created on the first bill click and reused afterwards, so the history page keeps its loaded
     * rows between visits.
     */
    private SdkUserPointsBillFragment sdkUserPointsBillFragment;


    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext,"xy_fragment_sdk_points");
    }

    @Override
    protected void initView(View view) {
        tvPoint = view.findViewById(MResource.getWidgetId(getContext(),"tv_point"));
        tvRule = view.findViewById(MResource.getWidgetId(getContext(),"tv_rule"));
        tvDetail = view.findViewById(MResource.getWidgetId(getContext(),"tv_detail"));
        tvEnsure = view.findViewById(MResource.getWidgetId(getContext(),"tv_ensure"));
        tvRatio = view.findViewById(MResource.getWidgetId(getContext(),"tv_ratio"));
        tvXyb = view.findViewById(MResource.getWidgetId(getContext(),"tv_xyb"));
        etPoint = view.findViewById(MResource.getWidgetId(getContext(),"et_point"));
        tvDate = view.findViewById(MResource.getWidgetId(getContext(),"tv_valid_date"));
        tvBill = view.findViewById(MResource.getWidgetId(getContext(),"tv_bill"));
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void initData() {
        etPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty input or input under 100 resets the coin amount to 0 and disables
                // confirmation, so "99" disables it and "100" enables it.
                if(charSequence.length()==0||Integer.parseInt(charSequence.toString())<MIN_VALUE){
                    tvXyb.setText("0");
                    tvEnsure.setEnabled(false);
                }else{
                    // The coin amount shown is the points divided by the configured points ratio,
                    // e.g. 250 points at a ratio of 100 shows 2.5.
                    tvXyb.setText(StringUtils.getUnsignedAmount((double) Integer.parseInt(charSequence.toString())/XYSDKAccountData.pointsRatio));
                    tvEnsure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bill fragment gets this page's fragmentListener so it can navigate the same
                // way this page does.
                if(null==sdkUserPointsBillFragment){
                    sdkUserPointsBillFragment = new SdkUserPointsBillFragment();
                    sdkUserPointsBillFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserPointsBillFragment);
            }
        });
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonEnsureDialog commonEnsureDialog = new CommonEnsureDialog(getContext());
                commonEnsureDialog.show();
                // The confirmation text is built from the input text and the coin amount currently
                // shown, so it matches what the user sees.
                commonEnsureDialog.getContentView().setText("是否消费"+etPoint.getText().toString()+"积分兑换"+tvXyb.getText().toString()+"个逍遥币？");
                commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonEnsureDialog.dismiss();
                        // The raw input text is sent as the amount, and nothing is sent until the
                        // dialog's ensure button is pressed.
                        XYSDKInterface.doExchangePoints(etPoint.getText().toString(), new BaseRequestListener<AccountResultBean>() {
                            @Override
                            public void onSuccess(final AccountResultBean response) {
                                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rc 0 shows success and calls update() to refresh the
                                        // labels and the input limit; each other known code shows
                                        // its own tip.
                                        switch (response.getRc()){
                                            case 0:
                                                TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_exchange_success");
                                                update();
                                                break;
                                            case ERROR_BIND:
                                                TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_no_bind_phone");
                                                break;
                                            case ERROR_CONTACT_ADMIN:
                                                TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_exchange_error_pls_contact_admin");
                                                break;
                                            case ERROR_EXCEED_LIMIT:
                                                TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_exchange_points_over_limit");
                                                break;
                                            default:
                                                TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_unknown_error");
                                                break;
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Code 1 shows the network-error tip, and every other
                                        // failure code asks the user to try again.
                                        if(1==code) TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_network_connect_error");
                                        else TipsUtils.showCenterTipsWithNoDim(getContext(),"xy_tips_exchange_error_pls_try_again");
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });
        // When needUpdateConvertInfo() is true, update() runs only after getConvertInfo succeeds.
        // On failure nothing is refreshed, and the labels keep whatever the layout set.
        if(XYSDKAccountData.needUpdateConvertInfo()){
            XYSDKInterface.getConvertInfo(new BaseRequestListener<PointsConvertResultBean>() {
                @Override
                public void onSuccess(PointsConvertResultBean pointsConvertResultBean) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            update();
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
        }else update();

    }
    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateData() {

    }

    /**
     * Refreshes the labels from XYSDKAccountData and rebuilds the input filter from the current
     * points balance, so the filter changes with every refresh. This runs after initData and after
     * each successful exchange.
     */
    private void update(){
        tvPoint.setText(String.valueOf(XYSDKAccountData.points));
        tvDate.setText("积分兑换所得逍遥币有效期" + XYSDKAccountData.validitytime + "个月");
        tvRatio.setText(XYSDKAccountData.pointsRatio+" 积分 = 1逍遥币");
        etPoint.setFilters(new InputFilter[]{InputFilterUtils.getMaxNumFilter(XYSDKAccountData.points,0)});
        // Requests account info with a plain BaseRequestListener, so this class does nothing with
        // the response itself.
        XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>());
    }
}
