/*
 * Lets the user move the account's phone binding to a new number through a form that needs a code
 * for the old number and one for the new number. initData shows the masked current number, clears
 * the three inputs and wires focus highlighting and the buttons. Each code button checks its
 * number, starts its own countdown and calls sendSmsRequest, and the finish button runs
 * requestData. requestData checks every field in order before calling rebindPhone; on a zero
 * result it stores the new number in the shared XYSDKConfig.currPhonenumber, reruns initData to
 * reset the form and notifies the listener. Every network callback posts its UI work through
 * XYSDKConfig.activity's runOnUiThread.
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
import com.lorretra.xysdk.listener.IChangeListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

public class SdkUserChangePhoneFragment extends PageFragment {
    /**
     * Countdowns for the two code buttons; each is created on its button's first tap and reused by
     * later taps, so a button never gets a second timer.
     */
    private SmsCountDownTimer oldTimer;
    private SmsCountDownTimer newTimer;

    private TextView currentPhone;
    private RelativeLayout oldAuthContainer;
    private EditText oldAuthEdit;
    private RelativeLayout newPhoneContainer;
    private EditText newPhoneEdit;
    private RelativeLayout newAuthContainer;
    private EditText newAuthEdit;
    private TextView oldAuthBtn;
    private TextView newAuthBtn;
    private View btnFinish;

    /**
     * Told after a successful rebind, and only when non-null; nothing shown here assigns it.
     */
    private IChangeListener listener;
    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    public void updateData() {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_change_phone");
    }

    @Override
    protected void initView(View view) {
        // Widget ids are resolved from their string names through MResource, so each name here
        // must exist in the layout that layoutId loads.
        currentPhone = view.findViewById(MResource.getWidgetId(getContext(), "tv_current_phone_number"));
        oldAuthContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_old_auth"));
        oldAuthEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_old_auth"));
        newPhoneContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_new_phone"));
        newPhoneEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_new_phone"));
        newAuthContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_new_auth"));
        newAuthEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_new_auth"));
        oldAuthBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_old_auth"));
        newAuthBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_new_auth"));
        btnFinish = view.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initData() {
        // With no stored current number only the prefix is shown; otherwise the masked form of
        // XYSDKConfig.currPhonenumber is appended to it.
        String prefix = StringUtils.getString(getContext(), "xy_prefix_bind_phone");
        if(!TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            String phonenumer = StringUtils.getMaskPhoneNumber(XYSDKConfig.currPhonenumber);
            currentPhone.setText(prefix + phonenumer);
        } else {
            currentPhone.setText(prefix);
        }
        // Clearing matters because initData runs again after a successful rebind, which resets the
        // form for the new number.
        oldAuthEdit.setText("");
        newPhoneEdit.setText("");
        newAuthEdit.setText("");

        // Each input mirrors its focus state onto its container's hovered state, so the container
        // can show a highlight while the field has focus.
        oldAuthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                oldAuthContainer.setHovered(b);
            }
        });

        newPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                newPhoneContainer.setHovered(b);
            }
        });

        newAuthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                newAuthContainer.setHovered(b);
            }
        });

        oldAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old-number code goes to the stored current number, not to anything typed; if
                // that value fails isPhoneNumber, a format tip is shown and neither the countdown
                // nor the request starts.
                String phone = XYSDKConfig.currPhonenumber;
                if(!FunctionHelper.isPhoneNumber(phone)) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                // The button is disabled and the countdown started before the request is sent, so
                // a failed request does not stop the countdown.
                oldAuthBtn.setClickable(false);
                if(oldTimer == null) {
                    // Built with a total of 60 * 1000 = 60000 and a step of 1000, and given the
                    // button it drives.
                    oldTimer = new SmsCountDownTimer(60 * 1000, 1000, oldAuthBtn, getContext());
                }
                oldTimer.start();
                sendSmsRequest(phone, "3");
            }
        });
        newAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new number is read straight from the edit box without trimming and must pass
                // isPhoneNumber before a code is requested for it.
                String phone = newPhoneEdit.getText().toString();
                if(!FunctionHelper.isPhoneNumber(phone)) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                newAuthBtn.setClickable(false);
                if(newTimer == null) {
                    newTimer = new SmsCountDownTimer(60 * 1000, 1000, newAuthBtn, getContext());
                }
                newTimer.start();
                sendSmsRequest(phone, "4");
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    /**
     * Requests a code for phone with the given type string, "3" from the old-number button and "4"
     * from the new-number button. On success the tip is chosen by response.getSuccess(); any
     * failure shows the network error tip. Both results go through the shared
     * XYSDKConfig.activity.
     */
    private void sendSmsRequest(String phone, String type) {
        XYSDKInterface.sendChangeSms(phone, type, new BaseRequestListener<SmsInfoBean>() {
            @Override
            public void onSuccess(final SmsInfoBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Checks run in order and stop at the first failure, each with its own tip: a stored current
     * number, a 6-character old code, an 11-character new number that passes isPhoneNumber, and a
     * 6-character new code, all trimmed first. For example, an old code typed as " 123456 " passes
     * as "123456", while "12345" stops here.
     */
    private void requestData() {
        if(TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            TipsUtils.showPhoneNotExist(getContext());
            return ;
        }
        String oldAuth = oldAuthEdit.getText().toString().trim();
        if(oldAuth.length() != 6) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_old_phone_auth");
            return;
        }
        String newPhone = newPhoneEdit.getText().toString().trim();
        if(newPhone.length() != 11 || (!FunctionHelper.isPhoneNumber(newPhone))) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_new_phone");
            return;
        }

        String newAuth = newAuthEdit.getText().toString().trim();
        if(newAuth.length() != 6) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_new_phone_auth");
            return;
        }
        // The click statistic is recorded only after every check has passed, right before the
        // rebind request.
        XYSDKStatistics.clickStatistics(getContext(), "rebindingphone", "12", "");
        XYSDKInterface.rebindPhone(oldAuth, newPhone, newAuth, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rc 0 is success: a tip with an empty finish callback is shown, the new
                        // number is saved, the form is reset and the listener is told.
                        // XYSDKConfig.SMS_ERR shows the code error tip.
                        switch (response.getRc()){
                            case 0:
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_bind_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                    }
                                });
                                // newPhone is the trimmed, checked value. Storing it before
                                // initData makes the reset form show the new masked number.
                                XYSDKConfig.currPhonenumber = newPhone;
                                initData();
                                if(listener != null) {
                                    listener.onChangeSuccess();
                                }
                                break;
                            case XYSDKConfig.SMS_ERR:
                                TipsUtils.showSmsError(getContext());
                                break;
                            // -11 gets the "phone already bound" tip, and any rc not matched above
                            // shows the unknown error tip.
                            case -11:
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
            public void onFailure(int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // errorCode 1 is reported as a network error; any other failure code shows
                        // the bind error tip.
                        if(1 == errorCode) {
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
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        // Gives "SdkUserChangePhoneFragment" here; a subclass would give its own simple name.
        return this.getClass().getSimpleName();
    }
}
