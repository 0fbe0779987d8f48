/*
 * Runs the account cancellation page for the signed-in user: it shows the current username, can
 * send an SMS code to the bound phone, and submits username, password and code to the server once
 * the user confirms. Clicks wired in initData drive everything: the code button goes through
 * requestAuth and sendSmsRequest, while the finish button runs local checks and opens the confirm
 * dialog, and only the dialog's ensure button reaches requestEnsure. Username, phone and the
 * activity used for UI-thread posting all come from static fields on XYSDKConfig. The dialog and
 * the countdown timer are created on first use and kept for later taps.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

/**
 * 注销账号容器
 */
public class SdkUserCancelAccountFragment extends PageFragment {

    private TextView account;
    private RelativeLayout passwordContainer;
    private EditText passwordEdit;
    private RelativeLayout authContainer;
    private EditText authEdit;
    private TextView authBtn;
    private CheckBox agreeChk;
    private TextView protocol;
    private TextView ensureBtn;

    /**
     * Built on the first finish tap that passes the checks, then reused; its ensure listener is
     * set again each time it is shown.
     */
    private CommonEnsureDialog commonEnsureDialog;

    /**
     * Created on the first code request that passes the phone check, then restarted rather than
     * recreated on later requests.
     */
    private SmsCountDownTimer timer;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_cancel_account");
    }

    @Override
    protected void initView(View view) {
        account = view.findViewById(MResource.getWidgetId(getContext(), "tv_account"));
        passwordContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_password"));
        passwordEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_password"));
        authContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_auth"));
        authEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_auth"));
        authBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_auth"));
        agreeChk = view.findViewById(MResource.getIdByName(getContext(), "id", "chk_agree"));
        protocol = view.findViewById(MResource.getIdByName(getContext(), "id", "tv_protocol"));
        ensureBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initData() {
        // The label is the localized account prefix followed by currUsername, read only when
        // initData runs.
        account.setText(StringUtils.getString(account.getContext(), "xy_account") + XYSDKConfig.currUsername);
        passwordEdit.setText("");
        authEdit.setText("");
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuth();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationUtils.openXYDisclaimerWeb(getContext(), "cancelaccount");
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order agreement, password, code; the first failure shows one
                // tip and stops, so the dialog only opens when all three pass. Password and code
                // are only tested for emptiness here; wrong values are reported later through the
                // result code.
                if(!agreeChk.isChecked()){
                    // The tip reuses the protocol link's current text, so renaming that label
                    // changes the message too.
                    TipsUtils.showCenterTips(getContext(), "请阅读并同意"+protocol.getText().toString());
                    return ;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_empty");
                    return ;
                }
                if (TextUtils.isEmpty(authEdit.getText().toString())) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_fill_phone_auth");
                    return ;
                }
                onShowEnsureDialog();
            }
        });
    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The isShowing guard keeps repeated finish taps from stacking the dialog. The message and
     * ensure listener are applied after show, and the listener dismisses before calling
     * requestEnsure, so the dialog closes while the request is still pending.
     */
    private void onShowEnsureDialog(){
        if(commonEnsureDialog == null){
            commonEnsureDialog = new CommonEnsureDialog(getContext());
        }
        if(!commonEnsureDialog.isShowing()){
            commonEnsureDialog.show();
            commonEnsureDialog.getContentView()
                    .setText("是否确认注销账号？\n账户信息将被清除且无法找回，请谨慎操作！");
            commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonEnsureDialog.dismiss();
                    requestEnsure();
                }
            });
        }
    }

    /**
     * Without a bound phone it returns before touching the button or timer, so the user can retry
     * after binding. Otherwise the button is made non-clickable and a countdown of 60000 ms in
     * 1000 ms steps, tied to authBtn, starts before the request is sent, so it runs whether or not
     * the request succeeds.
     */
    private void requestAuth() {
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_bing_phone_and_cancel_account");
            return;
        }
        authBtn.setClickable(false);
        if (timer == null) {
            timer = new SmsCountDownTimer(60000, 1000, authBtn, getContext());
        }
        timer.start();
        sendSmsRequest(XYSDKConfig.currPhonenumber, "6");
    }

    /**
     * Sends the SMS through sendChangeSms with the given phone and type. A response shows a
     * success or error tip according to data.getSuccess(); a failure shows the network error tip
     * whatever its code. Both results are posted to XYSDKConfig.activity's UI thread before any
     * tip is shown.
     */
    private void sendSmsRequest(final String phone, final String type) {
        XYSDKInterface.sendChangeSms(phone, type, new BaseRequestListener<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean data) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.showSmsSuccessOrError(getContext(), data.getSuccess());
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.showNetworkConnectError(getContext());
                    }
                });
            }
        });
    }

    /**
     * The statistics call runs before the request, so it counts attempts rather than completed
     * cancellations. Password and code are read from the fields at this moment, after the dialog
     * has closed.
     */
    private void requestEnsure() {
        XYSDKStatistics.clickStatistics(getContext(),"cancelaccount","23","");
        XYSDKInterface.cancelAccount(XYSDKConfig.currUsername, passwordEdit.getText().toString(), authEdit.getText().toString(), new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean baseBean) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: rc 0 logs out and closes the host activity; rc -4 shows the
                        // password error; SMS_ERR shows the code error; rc -19 shows the
                        // not-allowed tip; any other rc, such as -1, shows the unknown error.
                        switch (baseBean.getRc()) {
                            case 0://注销成功
                                XYSDK.logoutAccount(XYSDKConfig.activity, "SDK_LOGOUT_ACCOUNT");
                                // By the time the response arrives the fragment may be detached,
                                // in which case getActivity() returns null and only the logout
                                // runs.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                break;
                            case -4://验证失败
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_error");
                                break;
                            case XYSDKConfig.SMS_ERR://验证码错误
                                TipsUtils.showSmsError(getContext());
                                break;
                            case -19://不允许注销账号
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_xyb_exist_not_allow_cancel_account");
                                break;
                            default:
                                TipsUtils.showUnknownError(getContext());
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 1 maps to the network tip; every other failure code shows the
                        // bind error tip.
                        if (1 == code) {
                            TipsUtils.showNetworkConnectError(getContext());
                        } else {
                            TipsUtils.showBindError(getContext());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateData() {

    }
}
