/*
 * Runs a three-step phone rebinding dialog: the user requests a code for the currently bound
 * number, enters a new number and requests a code for it, then submits both codes together with
 * the new number. The bound number is read from the shared XYSDKConfig.currPhonenumber, and on
 * success the new number is written back there. Server callbacks go through
 * XYSDKConfig.activity.runOnUiThread before they touch any view. Each code button has its own
 * lazily created 60-second countdown timer. The submit path checks inputs locally before calling
 * rebindPhone, then maps the result code to a tip, resets the form and notifies the optional
 * IChangeListener.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.InputFilter;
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
import com.lorretra.xysdk.utils.InputFilterUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

public class ChangePhoneDialog extends BaseAlertDialog {

    private TextView currentPhone;
    private RelativeLayout oldAuthContainer;
    private EditText oldAuthEdit;
    private RelativeLayout newPhoneContainer;
    private EditText newPhoneEdit;
    private RelativeLayout newAuthContainer;
    private EditText newAuthEdit;
    private TextView closeBtn;
    private TextView oldAuthBtn;
    private TextView newAuthBtn;
    private TextView finishBtn;

    /**
     * Each timer is created on the first code request and kept for the dialog's lifetime, so later
     * clicks call start on the same instance.
     */
    private SmsCountDownTimer oldTimer;
    private SmsCountDownTimer newTimer;

    /**
     * This listener is optional; when it is null, a successful rebind is not reported outside the
     * dialog.
     */
    private IChangeListener listener;

    public ChangePhoneDialog(Context context) {
        super(context);
    }

    public void setListener(IChangeListener l) {
        listener = l;
    }

    @Override
    public void initView(Window window) {
        currentPhone = window.findViewById(MResource.getWidgetId(getContext(), "tv_current_phone_number"));
        oldAuthContainer = window.findViewById(MResource.getWidgetId(getContext(), "container_old_auth"));
        oldAuthEdit = window.findViewById(MResource.getWidgetId(getContext(), "et_old_auth"));
        newPhoneContainer = window.findViewById(MResource.getWidgetId(getContext(), "container_new_phone"));
        newPhoneEdit = window.findViewById(MResource.getWidgetId(getContext(), "et_new_phone"));
        newAuthContainer = window.findViewById(MResource.getWidgetId(getContext(), "container_new_auth"));
        newAuthEdit = window.findViewById(MResource.getWidgetId(getContext(), "et_new_auth"));
        closeBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        oldAuthBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_old_auth"));
        newAuthBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_new_auth"));
        finishBtn = window.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
        // Only the new-number field gets the telephone input filter; the two code fields are
        // checked by length in requestData instead.
        newPhoneEdit.setFilters(new InputFilter[]{InputFilterUtils.getTelFilter()});
    }

    @Override
    protected void initListener() {
        // This method dereferences every view field, so initView must have run first. Each focus
        // listener copies its field's focus onto its container's hovered state, so the container's
        // drawable can reflect which field is active.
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

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        oldAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old-number code is sent to the bound number from shared config, not to any
                // typed value, so an empty or malformed config number blocks the request with a
                // format tip.
                String currPhone = XYSDKConfig.currPhonenumber;
                if (!FunctionHelper.isPhoneNumber(currPhone)) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                // The button is disabled before the request goes out so a second tap cannot send
                // another code; the timer is given this same button.
                oldAuthBtn.setClickable(false);
                if (oldTimer == null) {
                    // The timer runs 60 * 1000 ms in total with a 1000 ms tick, which gives 60
                    // one-second ticks.
                    oldTimer = new SmsCountDownTimer(60 * 1000, 1000, oldAuthBtn, getContext());
                }
                oldTimer.start();
                sendSmsRequest(currPhone, "3");
            }
        });

        newAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPhone = newPhoneEdit.getText().toString();
                if (!FunctionHelper.isPhoneNumber(newPhone)) {
                    TipsUtils.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                    return;
                }
                newAuthBtn.setClickable(false);
                if (newTimer == null) {
                    newTimer = new SmsCountDownTimer(60 * 1000, 1000, newAuthBtn, getContext());
                }
                newTimer.start();
                sendSmsRequest(newPhone, "4");
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        final String prefix = StringUtils.getString(getContext(), "xy_prefix_bind_phone");
        // When no number is bound, only the prefix is shown; otherwise the number is masked before
        // display.
        if (!TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            String phone = StringUtils.getMaskPhoneNumber(XYSDKConfig.currPhonenumber);
            currentPhone.setText(prefix + phone);
        } else {
            currentPhone.setText(prefix);
        }

        // The success path of requestData calls initData again, so clearing the inputs here also
        // resets the form after a rebind.
        oldAuthEdit.setText("");
        newPhoneEdit.setText("");
        newAuthEdit.setText("");
    }

    /**
     * 发送验证码请求
     *
     * @param phonenumber 电话号码
     * @param type        3表示 旧手机验证码 4表示 新手机验证码
     */
    private void sendSmsRequest(String phonenumber, String type) {
        //发送验证码
        XYSDKInterface.sendChangeSms(phonenumber, type, new BaseRequestListener<SmsInfoBean>() {
            // Both callbacks may arrive off the UI thread, so each one moves to
            // XYSDKConfig.activity before showing a tip. Every onFailure shows the network error
            // tip, whatever its type; a reply only reports whether sending succeeded.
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
            public void onFailure(int type, String message) {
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
     * 更换手机号请求
     */
    private void requestData() {
        // Checks run in this order and stop at the first failure, so only one tip shows: a bound
        // number must exist, the old code must be exactly 6 chars, the new number must be 11 chars
        // and phone-shaped, and the new code must be exactly 6 chars.
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            TipsUtils.showPhoneNotExist(getContext());
            return;
        }
        String oldPhoneAuth = oldAuthEdit.getText().toString().trim();
        // For example, a trimmed old code of "12345" stops here even if the other fields are
        // valid.
        if (oldPhoneAuth.length() != 6) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_old_phone_auth");
            return;
        }

        String newPhone = newPhoneEdit.getText().toString().trim();
        if (newPhone.length() != 11 || !FunctionHelper.isPhoneNumber(newPhone)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_new_phone");
            return;
        }

        String newPhoneAuth = newAuthEdit.getText().toString().trim();
        if (newPhoneAuth.length() != 6) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_ensure_new_phone_auth");
            return;
        }

        // This is recorded once all local checks pass and before the network call, so it counts
        // submit attempts, not successful rebinds.
        XYSDKStatistics.clickStatistics(getContext(), "rebindingphone", "12", "");

        // This final copy lets the anonymous callback capture the new number and store it on
        // success.
        final String newPhoneFinal = newPhone;

        XYSDKInterface.rebindPhone(oldPhoneAuth, newPhone, newPhoneAuth, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final int rc = response.getRc();
                        switch (rc) {
                            case -11: //手机号已被绑定
                                TipsUtils.showPhoneHasBeenBind(getContext());
                                break;
                            case XYSDKConfig.SMS_ERR: //验证码错误
                                TipsUtils.showSmsError(getContext());
                                break;
                            // The tip is shown first, and the dialog dismisses only when that tip
                            // finishes. In the meantime the shared number is updated, initData
                            // redraws the masked new number and clears all inputs, and then the
                            // listener runs.
                            case 0: //绑定成功
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_bind_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                        dismiss();
                                    }
                                });
                                XYSDKConfig.currPhonenumber = newPhoneFinal;
                                initData();
                                if (listener != null) {
                                    listener.onChangeSuccess();
                                }
                                break;
                            default: //未知错误
                                TipsUtils.showUnknownError(getContext());
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int type, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure type 1 is treated as a connectivity problem; every other type
                        // shows the generic bind error.
                        if (1 == type) {
                            TipsUtils.showNetworkConnectError(getContext());
                        } else {
                            TipsUtils.showBindError(getContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * This is the layout resource name whose widgets initView looks up by id.
     */
    @Override
    public String getLayout() {
        return "xy_dialog_change_phone";
    }
}
