/*
 * Collects a password and an SMS code for the signed-in user and asks the server to cancel that
 * account. initView binds the widgets, initListener wires them, and initData fills the account
 * label and clears both inputs. The code button sends an SMS to the phone number held in
 * XYSDKConfig and starts a countdown. The confirm button checks the agreement box and both fields,
 * then opens a second confirmation dialog whose button sends the cancel request. Network callbacks
 * are posted to XYSDKConfig.activity's UI thread before any tip is shown, and a successful cancel
 * dismisses this dialog before notifying the IExitListener.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IExitListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

/**
 * Cancels the current account after password and SMS code verification.
 */
public class CancelAccountDialog extends BaseAlertDialog {
    private TextView closeBtn;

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
     * Confirmation dialog created on first use and reused on later confirm taps; its ensure
     * button, not ensureBtn, is what actually triggers requestEnsure.
     */
    private CommonEnsureDialog commonEnsureDialog;
    /**
     * Optional; stays null unless setListener is called, and its single use is null-checked.
     */
    private IExitListener listener;
    /**
     * Created on the first code request and kept, so later taps call start on the same instance
     * instead of building a new countdown.
     */
    private SmsCountDownTimer timer;

    public CancelAccountDialog(Context context) {
        super(context);
    }

    /**
     * Notified once the account has been cancelled.
     * @param listener
     */
    public void setListener(IExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(Window window) {
        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));

        account = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "tv_account"));
        passwordContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_password"));
        passwordEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_password"));
        authContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_auth"));
        authEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_auth"));
        authBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_auth"));
        // The checkbox and agreement text are looked up through the dialog with getIdByName, while
        // the other widgets go through the window with getWidgetId.
        agreeChk = (CheckBox) findViewById(MResource.getIdByName(getContext(), "id", "chk_agree"));
        protocol = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_protocol"));
        ensureBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_ensure"));
    }

    @Override
    protected void initListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Focus on an input marks its surrounding container as hovered, so the container's
        // hovered-state styling follows whichever field has focus.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });
        authEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                authContainer.setHovered(hasFocus);
            }
        });

        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuth();
            }
        });

        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the disclaimer page for the cancel-account case; this dialog stays open
                // underneath.
                OperationUtils.openXYDisclaimerWeb(getContext(),"cancelaccount");
            }
        });

        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: agreement box, then
                // password, then SMS code, so only one tip shows per tap. The agreement tip
                // appends the on-screen protocol text to a fixed prefix.
                if (!agreeChk.isChecked()) {
                    TipsUtils.showCenterTips(getContext(), "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f"+protocol.getText().toString());
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_empty");
                    return;
                }
                if (TextUtils.isEmpty(authEdit.getText().toString())) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_fill_phone_auth");
                    return;
                }
                // Passing every check only opens the confirmation dialog; no request is sent from
                // this tap.
                onShowEnsureDialog();
            }
        });
    }

    @Override
    public void initData() {
        // The label is the localized prefix followed directly by XYSDKConfig.currUsername, with no
        // separator added here.
        account.setText(StringUtils.getString(account.getContext(), "xy_account") + XYSDKConfig.currUsername);
        passwordEdit.setText("");
        authEdit.setText("");
    }

    private void requestAuth() {
        // Without a phone number there is nowhere to send the code, so a tip is shown and neither
        // the countdown nor the request starts.
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_bing_phone_and_cancel_account");
            return;
        }
        // The button is made unclickable before the countdown begins, so further taps send no
        // extra SMS requests while it stays in that state.
        authBtn.setClickable(false);
        if (timer == null) {
            // 60000 ms total with a 1000 ms tick gives 60 one-second steps, and the timer is given
            // authBtn to work with.
            timer = new SmsCountDownTimer(60000, 1000, authBtn, getContext());
        }
        timer.start();
        // The request goes out right after the countdown starts, so the countdown keeps running
        // even if the request later fails.
        sendSmsRequest(XYSDKConfig.currPhonenumber, "6");
    }

    private void sendSmsRequest(String phone, String modId) {
        XYSDKInterface.sendChangeSms(phone, modId, new BaseRequestListener<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean response) {
                // Request callbacks are moved onto the activity's UI thread because the tips they
                // show touch views.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Which tip appears depends on the success value carried in the response,
                        // since reaching onSuccess alone does not decide it.
                        TipsUtils.showSmsSuccessOrError(getContext(), response.getSuccess());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.showNetworkConnectError(getContext());
                    }
                });
            }
        });
    }

    private void requestEnsure() {
        // The click is recorded before the request goes out, so it is counted whether or not the
        // cancel succeeds.
        XYSDKStatistics.clickStatistics(getContext(), "cancelaccount", "23", "");
        // Sends the current username with the password and code text read at the moment the
        // confirmation is accepted.
        XYSDKInterface.cancelAccount(XYSDKConfig.currUsername, passwordEdit.getText().toString(), authEdit.getText().toString(), new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the result code to a tip: 0 for success, -4 for a wrong password,
                        // XYSDKConfig.SMS_ERR for a bad SMS code, -19 for a refusal, and anything
                        // else for an unknown error. Only case 0 closes the dialog; every other
                        // case leaves the inputs in place for another try.
                        switch (response.getRc()) {
                            case 0:
                                // Dismissal and the exit callback wait until the success tip
                                // finishes, so the tip is seen before the dialog closes and the
                                // listener is told.
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_cancel_account_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                        dismiss();
                                        if (listener != null) {
                                            listener.onExitAccount();
                                        }
                                    }
                                });
                                break;
                            case -4:
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_error");
                                break;
                            case XYSDKConfig.SMS_ERR:
                                TipsUtils.showSmsError(getContext());
                                break;
                            case -19:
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
            public void onFailure(final int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 1 shows the network tip; any other failure code shows the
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

    private void onShowEnsureDialog() {
        if (commonEnsureDialog == null) {
            commonEnsureDialog = new CommonEnsureDialog(getContext());
        }
        // Acts only when the confirmation is not already visible, so repeated confirm taps neither
        // stack it nor rebind its button.
        if (!commonEnsureDialog.isShowing()) {
            commonEnsureDialog.show();
            commonEnsureDialog.getContentView().setText("\u662f\u5426\u786e\u8ba4\u6ce8\u9500\u8d26\u53f7\uff1f\n\u8d26\u6237\u4fe1\u606f\u5c06\u88ab\u6e05\u9664\u4e14\u65e0\u6cd5\u627e\u56de\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c\uff01");
            // The ensure button's listener is replaced on each showing; it closes the confirmation
            // first and then sends the cancel request.
            commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonEnsureDialog.dismiss();
                    requestEnsure();
                }
            });
        }
    }

    @Override
    public String getLayout() {
        return "xy_dialog_cancel_account";
    }
}
