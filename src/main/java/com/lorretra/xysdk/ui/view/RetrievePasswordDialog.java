/*
 * Password-reset dialog tied to the phone number held in XYSDKConfig.currPhonenumber. initData
 * shows that number masked and clears both inputs. The auth button validates the number, disables
 * itself, starts a 60-second SmsCountDownTimer and asks the server to send a verification SMS. The
 * finish button runs requestData, which checks the code, number and new password locally before
 * calling resetPwd; on result 0 it saves the account and closes once the success tip ends. Each
 * server callback is moved to the UI thread through XYSDKConfig.activity.runOnUiThread before it
 * touches tips or the dialog, so that activity has to be set while requests are in flight.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.regex.Pattern;

public class RetrievePasswordDialog extends BaseAlertDialog {

    private TextView currentPhone;
    private EditText authEdit;
    private RelativeLayout authContainer;
    private EditText passwordEdit;
    private RelativeLayout passwordContainer;
    private TextView authBtn;
    private TextView finishBtn;
    private TextView closeBtn;

    /**
     * Created on the first send click and reused afterwards, so each later click restarts the same
     * timer on authBtn.
     */
    private SmsCountDownTimer timer;


    public RetrievePasswordDialog(Context context) {
        super(context);

    }

    @Override
    public void initView(Window window) {

        currentPhone = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "tv_current_phone_number"));


        authContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_auth"));
        authEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_auth"));

        passwordContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_password"));
        passwordEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_password"));

        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        authBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_auth"));
        finishBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initListener() {
        authEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the code field is mirrored as the hovered state of its container; the
                // password field below does the same with its own container.
                authContainer.setHovered(hasFocus);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String phoneNumber = XYSDKConfig.currPhonenumber;
                // Sending uses the stricter isPhoneNumber check, while requestData only checks
                // that the number is non-empty.
                if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
                    // show error tip
                    TipsUtils.showCenterTipsById(getContext(),"xy_tips_phone_format_error");
                    return;
                }

                // Disabled before the request is made; nothing in this dialog re-enables it, and
                // the timer is given authBtn as its view.
                authBtn.setClickable(false);
                if (timer == null){
                    timer = new SmsCountDownTimer(60000L,1000L,authBtn,getContext());
                }
                timer.start();

                // The request goes out after the countdown has started, so a failed send still
                // leaves the countdown running.
                sendSmsRequest(phoneNumber);

            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        String phonePrefix = StringUtils.getString(getContext(),"xy_prefix_bind_phone");
        if (!TextUtils.isEmpty(XYSDKConfig.currPhonenumber)){
            // Only the masked form is displayed; with no number stored, the label shows the prefix
            // alone.
            String phone = StringUtils.getMaskPhoneNumber(XYSDKConfig.currPhonenumber);
            currentPhone.setText(phonePrefix + phone);
        } else {
            currentPhone.setText(phonePrefix);
        }
        // Clearing both fields keeps an earlier code or password from carrying over when initData
        // runs again.
        authEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * 发送手机校验码
     *
     * @param mobile 手机号
     */
    private void sendSmsRequest(String mobile) {
        // add listener
        XYSDKInterface.sendSms(mobile, "2",
                new BaseRequestListener<SmsInfoBean>() {
                    @Override
                    public void onSuccess(final SmsInfoBean response) {
                        // uithread
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.getSuccess()) {
                                    TipsUtils.showCenterTipsById(getContext(),
                                            "xy_tips_send_sms_success");
                                } else {
                                    // A failed send whose errorcode is
                                    // "isv.BUSINESS_LIMIT_CONTROL" shows the too-frequent tip; any
                                    // other error code falls through to the generic send-error
                                    // tip.
                                    if ("isv.BUSINESS_LIMIT_CONTROL"
                                            .equals(response.getErrorcode())) {
                                        TipsUtils.showCenterTipsById(getContext(),
                                                "xy_tips_send_sms_frequent");
                                    } else {
                                        TipsUtils.showCenterTipsById(getContext(),
                                                "xy_tips_send_sms_error");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // uithread
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipsUtils.showNetworkConnectError(getContext());
                            }
                        });
                    }
                });
    }

    private void requestData() {
        // Checks run in order: code, phone number, password. The first failure shows its tip and
        // returns, so no request is sent.
        final String smsCode = authEdit.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            // show error tip
            TipsUtils.showCenterTipsById(getContext(),"xy_tips_pls_fill_phone_auth");
            return;
        }
        final String phoneNumber = XYSDKConfig.currPhonenumber;
        if (TextUtils.isEmpty(phoneNumber)){
            TipsUtils.showPhoneNotExist(getContext());
            return;
        }
        // check password
        final String password = passwordEdit.getText().toString();
        // Allows 6 to 18 characters drawn from letters, digits, underscore, slash and dot. For
        // example, "abc_12" passes, while "abc12" (5 characters) and "abc 123" (a space) fail.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        if (!p.matcher(password).matches()) {
            // show error tip
            TipsUtils.showCenterTipsById(getContext(),"xy_tips_password_format_error");
            return;
        }

        // The click statistic is recorded only after every local check has passed.
        XYSDKStatistics.clickStatistics(getContext(),"forgetpassword","20","");
        XYSDKInterface.resetPwd(password, phoneNumber, smsCode,
                new BaseRequestListener<BaseResultBean>() {
                    @Override
                    public void onSuccess(final BaseResultBean response) {
                        // uithread
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int rc = response.getRc();
                                // XYSDKConfig.SMS_ERR is used as a case label, so it must stay a
                                // compile-time constant distinct from 0 and -3.
                                switch (rc) {
                                    // The reset phone number is saved together with get32MD5Str of
                                    // the new password before the success tip shows.
                                    case 0:
                                        // save the account and password
                                        AccountManage.setAccountOrder(phoneNumber,
                                                FunctionHelper.get32MD5Str(password));
                                        // Dismissal waits for onTipsFinished, so the dialog stays
                                        // open while the success tip is on screen.
                                        TipsUtils.showCenterTipsById(getContext(),
                                                "xy_tips_change_password_success", new TipsCallbackListener() {
                                                    @Override
                                                    public void onTipsFinished() {
                                                        dismiss();
                                                    }
                                                });
                                        break;
                                    // Result -3 reuses the registration error tip.
                                    case -3:
                                        TipsUtils.showCenterTipsById(getContext(),
                                                "xy_tips_register_error");
                                        break;
                                    case XYSDKConfig.SMS_ERR:
                                        TipsUtils.showSmsError(getContext());
                                        break;

                                    default:
                                        TipsUtils.showUnknownError(getContext());
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // uithread
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any transport failure, whatever its code or message, shows the
                                // network error tip.
                                TipsUtils.showNetworkConnectError(getContext());
                            }
                        });
                    }
                });
    }

    @Override
    public String getLayout() {
        return "xy_dialog_retrieve_password";
    }
}
