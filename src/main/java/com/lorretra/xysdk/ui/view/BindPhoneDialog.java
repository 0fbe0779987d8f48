/*
 * Binds a phone number to the account through a two-step form. The code button validates the
 * number, starts a 60-second countdown on itself and requests an SMS code; the finish button
 * validates the number and the code before calling bindPhone. Focus on either input highlights its
 * container. A successful bind stores the number in XYSDKConfig.currPhonenumber, clears both
 * inputs, tells the IChangeListener and dismisses once the success tip ends, while other result
 * codes map to their own error tips.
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
import com.lorretra.xysdk.listener.IChangeListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.TipsUtils;

public class BindPhoneDialog extends BaseAlertDialog {

    private RelativeLayout phoneContainer;
    private EditText phoneEdit;
    private RelativeLayout authContainer;
    private EditText authEdit;

    private TextView closeBtn;
    private TextView authBtn;
    private TextView finishBtn;

    /**
     * Optional; it is notified through onChangeSuccess only after a bind returns code 0.
     */
    private IChangeListener listener;

    /**
     * Created on the first code request and restarted on each later one.
     */
    private SmsCountDownTimer timer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    public void setListener(IChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(Window window) {
        phoneContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_phone"));
        phoneEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_phone"));
        authContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_auth"));
        authEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_auth"));

        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        authBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_auth"));
        finishBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initListener() {
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneContainer.setHovered(hasFocus);
            }
        });
        authEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                authContainer.setHovered(hasFocus);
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
                String phone = phoneEdit.getText().toString();
                requestAuth(phone);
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
        // Clears both inputs; it is also called after a successful bind to reset the form.
        phoneEdit.setText("");
        authEdit.setText("");
    }

    private void requestAuth(String phone) {
        // An invalid number shows a centred tip and sends nothing.
        if (!FunctionHelper.isPhoneNumber(phone)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The button stops taking clicks, and the timer is given the button to drive a 60000 ms
        // countdown in 1000 ms ticks, which is 60 steps.
        authBtn.setClickable(false);
        if (timer == null) {
            timer = new SmsCountDownTimer(60000, 1000, authBtn, getContext());
        }
        timer.start();
        // The countdown starts before the request is sent, so the button stays locked even if
        // sending fails.
        sendSmsRequest(phone, "4");
    }

    private void sendSmsRequest(String phoneNumber, String sms_type) {
        XYSDKInterface.sendChangeSms(phoneNumber, sms_type, new BaseRequestListener<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The response's success value decides whether the sent tip or the error
                        // tip is shown.
                        TipsUtils.showSmsSuccessOrError(getContext(), response.getSuccess());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        TipsUtils.showNetworkConnectError(getContext());
                    }
                });
            }
        });
    }

    private void requestData() {
        final String phoneNumber = phoneEdit.getText().toString().trim();
        // The number must be exactly 11 characters after trimming and must pass isPhoneNumber. The
        // code only has to be 6 characters long; its content is not checked here.
        if (phoneNumber.length() != 11 || !FunctionHelper.isPhoneNumber(phoneNumber)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_phone");
            return;
        }
        final String auth_code = authEdit.getText().toString().trim();
        if (auth_code.length() != 6) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_phone_auth");
            return;
        }

        // Records the bind click before the request, so it is counted even when binding fails.
        XYSDKStatistics.clickStatistics(getContext(), "bindingphone", "11", "");

        XYSDKInterface.bindPhone(auth_code, phoneNumber, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        int rsp_code = response.getRc();
                        // rc 0 means bound. SMS_ERR and ALREADY_EXISTS each get their own tip, and
                        // any other code gets the unknown-error tip.
                        switch (rsp_code) {
                            case 0:
                                // Only the dismissal waits for the tip to finish; storing the
                                // number, the reset and the listener call happen right away.
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_bind_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                        dismiss();
                                    }
                                });
                                XYSDKConfig.currPhonenumber = phoneNumber;
                                initData();
                                if (null != listener) {
                                    listener.onChangeSuccess();
                                }
                                break;
                            case XYSDKConfig.SMS_ERR:
                                TipsUtils.showSmsError(getContext());
                                break;
                            case XYSDKConfig.ALREADY_EXISTS:
                                TipsUtils.showPhoneHasBeenBind(getContext());
                                break;

                            default:
                                TipsUtils.showUnknownError(getContext());
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Error code 1 shows the network error tip; any other code shows the
                        // bind-error tip.
                        if (1 == errorCode) {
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
    public String getLayout() {
        return "xy_dialog_bind_phone";
    }

}
