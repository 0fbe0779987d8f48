/*
 * Lets the signed-in user change their password, and offers two links that close this dialog and
 * hand off to account cancellation or password recovery through an IRetrieveListener. initView
 * binds the three password fields and four buttons and underlines the two link buttons;
 * initListener wires focus styling and clicks; initData clears all three fields. The finish button
 * runs requestData, which validates locally and sends the change to the server. On success it
 * stores a hash of the new password for the current username before a tip closes the dialog.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IRetrieveListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.regex.Pattern;

/**
 * Changes the password of the current account.
 */
public class ChangePasswordDialog extends BaseAlertDialog {
    private TextView closeBtn;

    private RelativeLayout oldContainer;
    private EditText oldEdit;
    private RelativeLayout newContainer;
    private EditText newEdit;
    private RelativeLayout twiceContainer;
    private EditText twiceEdit;

    private TextView cancelAccountBtn;
    private TextView forgetBtn;
    private TextView finishBtn;

    /**
     * Optional; null unless setListener is called, and each use is null-checked, so without it the
     * link buttons only close the dialog.
     */
    private IRetrieveListener listener;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    public void setListener(IRetrieveListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(Window window) {
        oldContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_old"));
        oldEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_old"));
        newContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_new"));
        newEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_new"));
        twiceContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_twice"));
        twiceEdit = (EditText) window.findViewById(MResource.getWidgetId(getContext(), "et_twice"));
        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        cancelAccountBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_cancel_account"));
        forgetBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_forget"));
        finishBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));

        // ORs the underline flag into the existing paint flags, so flags already set on the text
        // paint are kept.
        cancelAccountBtn.getPaint().setFlags(cancelAccountBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetBtn.getPaint().setFlags(forgetBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initListener() {
        oldEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldContainer.setHovered(hasFocus);
            }
        });
        newEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newContainer.setHovered(hasFocus);
            }
        });
        twiceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                twiceContainer.setHovered(hasFocus);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismisses first and then notifies the listener; the forget link below uses the same
        // order.
        cancelAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelAccount();
                }
            }
        });

        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRetrievePassword();
                }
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
        oldEdit.setText("");
        newEdit.setText("");
        twiceEdit.setText("");
    }

    private void requestData() {
        // newPass is final so the anonymous success callback can hash it after the request
        // returns.
        final String oldPass = oldEdit.getText().toString();
        final String newPass = newEdit.getText().toString();
        String twicePass = twiceEdit.getText().toString();
        // Validation stops at the first failing rule: all three fields filled, then new equal to
        // repeat, then the format rule, which is applied to the new password only; the old
        // password is sent as typed.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(twicePass)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_fill_all_info");
            return;
        }
        if (!newPass.equals(twicePass)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_new_password_no_match");
            return;
        }
        // Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot:
        // "abc_12" passes, "abc12" fails at five characters, and "pass word" fails on the space.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        if (!pattern.matcher(newPass).matches()) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_format_error");
            return;
        }
        // The click is recorded before the request, so it counts whether or not the change
        // succeeds.
        XYSDKStatistics.clickStatistics(getContext(), "changepassword", "20", "");
        XYSDKInterface.changePassword(oldPass, newPass, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (response.getRc()) {
                            case 0:
                                // On success, the stored entry for currUsername is updated with
                                // the hash that FunctionHelper.get32MD5Str produces from the new
                                // password, before the tip is shown.
                                AccountManage.setAccountOrder(XYSDKConfig.currUsername, FunctionHelper.get32MD5Str(newPass));

                                // The dialog closes only after the success tip finishes.
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_change_password_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                        dismiss();
                                    }
                                });
                                break;
                            // -4 shows the old-password tip and leaves the dialog open with its
                            // inputs intact.
                            case -4:
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_old_password_error");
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
                // Every request failure shows the network error tip, whatever its errorCode.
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
    public String getLayout() {
        return "xy_dialog_change_password";
    }
}
