/*
 * Resets the password for the phone already bound to the account, using an SMS code sent to that
 * phone. initData fills in the masked phone label and wires field focus highlighting, the code
 * button and the finish button. The code button validates the stored phone, starts a 60 second
 * countdown and calls sendSmsRequest; the finish button calls requestData, which validates the
 * code, phone and new password before calling resetPwd. A successful reset stores the phone with a
 * digest of the new password through AccountManage. The phone is never typed on this page; it is
 * always read from XYSDKConfig.currPhonenumber.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码容器
 */
public class SdkUserChangeForgetPwdFragment extends PageFragment {
    private TextView currentPhone;
    private RelativeLayout authContainer;
    private EditText authEdit;
    private RelativeLayout passwordContainer;
    private EditText passwordEdit;
    private TextView authBtn;
    private TextView finishBtn;

    private SmsCountDownTimer timer;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_forget_password");
    }

    @Override
    protected void initView(View view) {
        currentPhone = view.findViewById(MResource.getWidgetId(getContext(), "tv_current_phone_number"));
        authContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_auth"));
        authEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_auth"));
        passwordContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_password"));
        passwordEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_password"));
        authBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_auth"));
        finishBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initData() {
        String chinese = StringUtils.getString(getContext(), "xy_prefix_bind_phone");//绑定手机前缀
        // With no bound phone only the prefix is shown; otherwise StringUtils masks the number
        // before it is appended.
        if (!TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {//如果存在已经绑定的手机号
            String maskPhone = StringUtils.getMaskPhoneNumber(XYSDKConfig.currPhonenumber);
            currentPhone.setText(chinese + maskPhone);
        } else {
            currentPhone.setText(chinese);
        }
        authEdit.setText("");
        passwordEdit.setText("");
        // Each focus listener copies focus into its container's hovered state, so the container's
        // drawable state follows which field is being edited.
        authEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                authContainer.setHovered(hasFocus);
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone comes from config, not from a field; if isPhoneNumber rejects it, the
                // tip shows and neither the button nor the timer changes.
                String etPhoneStr = XYSDKConfig.currPhonenumber;
                if (!FunctionHelper.isPhoneNumber(etPhoneStr)) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                // Disabled before the request so repeated taps do not send more codes; the timer
                // is created once and restarted on later taps.
                authBtn.setClickable(false);
                if (timer == null) {
                    timer = new SmsCountDownTimer(60000, 1000, authBtn, getContext());
                }
                timer.start();
                sendSmsRequest(etPhoneStr);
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
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    private void sendSmsRequest(String phone) {
        // Sends with type "2". On a response, success shows the sent tip, the error code
        // isv.BUSINESS_LIMIT_CONTROL shows the too-frequent tip, and anything else shows the
        // generic send error; equals is called on the literal, so a null error code falls to the
        // generic case.
        XYSDKInterface.sendSms(phone, "2", new BaseRequestListener<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean data) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getSuccess()) {
                            TipsUtils.showCenterTipsById(getContext(), "xy_tips_send_sms_success");
                        } else if("isv.BUSINESS_LIMIT_CONTROL".equals(data.getErrorcode())){
                            TipsUtils.showCenterTipsById(getContext(), "xy_tips_send_sms_frequent");
                        } else {
                            TipsUtils.showCenterTipsById(getContext(), "xy_tips_send_sms_error");
                        }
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

    // 请求提交数据服务器
    private void requestData() {
        // Checks run in the order code, phone, password, and the first failure stops with one tip.
        // The code is only tested for emptiness; a wrong code comes back as SMS_ERR.
        final String authStr = authEdit.getText().toString();
        if (TextUtils.isEmpty(authStr)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_fill_phone_auth");
            return;
        }
        final String etPhoneStr = XYSDKConfig.currPhonenumber;
        // The phone is checked again here because the finish button can be tapped without ever
        // using the code button.
        if (TextUtils.isEmpty(etPhoneStr)) {
            TipsUtils.showPhoneNotExist(getContext());
            return;
        }
        final String passwordStr = passwordEdit.getText().toString();
        // The new password must be 6 to 18 characters of letters, digits, underscore, slash or
        // dot. Example: abc_12 passes, abc12 fails at 5 characters, abc-123 fails on the hyphen.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        Matcher matcher = pattern.matcher(passwordStr);
        if (!matcher.matches()) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_format_error");
            return;
        }
        // Recorded before the request, so every submitted attempt is counted.
        XYSDKStatistics.clickStatistics(getContext(),"forgetpassword","20","");
        XYSDKInterface.resetPwd(passwordStr, etPhoneStr, authStr, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean baseBean) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rc 0 saves the new login; -3 shows the register error tip; SMS_ERR shows
                        // the code error; any other rc shows the unknown error.
                        switch (baseBean.getRc()) {
                            case 0:// 0 更改成功
                                // The stored entry is keyed by the phone string and holds the
                                // get32MD5Str result of the new password, not the plain text.
                                AccountManage.setAccountOrder(etPhoneStr, FunctionHelper.get32MD5Str(passwordStr));
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_change_password_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                    }
                                });
                                break;
                            case -3:
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_register_error");
                                break;
                            case XYSDKConfig.SMS_ERR://  短信验证码不正确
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

    @Override
    public void updateData() {

    }
}
