/*
 * Runs a reset-password screen in two round trips. Tapping the send-code button checks that the
 * typed phone number has an account, then asks the server for an SMS code; both replies come back
 * through handler. The next button checks the code and password fields and submits the reset
 * through mhandler, which on success stores the new password hash for the number and leaves the
 * screen. phoneNumber is shared state: it is set only when a code is requested and is reused by
 * every later request. A 60-second TimeCount locks the resend button between sends, and back()
 * picks the previous screen from the parent extra.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPassWordActivity extends Activity {
    private SDKEditView user_register_phone, user_register_code, user_register_password;
    private TextView resend_btn;
    private View user_register_out;
    private View user_next, resend_btn_layout;
    private HintDialog loading_dialog;
    /**
     * parent is the caller tag from the launching intent; when it contains "changepassword",
     * back() reopens ChangePassWordActivity and a successful reset skips the login dialog.
     */
    private String parent, phoneNumber;
    private HintDialog dialog_error, dialog_success;
    private TimeCount timeCount;

    Matcher matcher;
    Pattern pattern;

    {
        // Accepts 6 to 18 characters made of letters, digits, underscore, slash and dot: "abc_123"
        // passes and "abc12" (5 characters) fails. The pattern is compiled once per activity
        // instance and reused by every click.
        pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -2 from the account check leads straight into the SMS request, so the loading dialog
            // shown by the click stays up across both calls.
            if (msg.what == -2) {
                sendSmsRequest();
            } else if (msg.what == 153) {
                loading_dialog.dismiss();
                user_register_phone.clearFocus();
                user_register_code.requestFocus();
                dialog_success = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {

                    }
                });
                timeCount = new TimeCount(60 * 1000, 1000);
                timeCount.start();

            } else {
                // Every other code ends the request: 0 and 404 get their own texts, and anything
                // else gets the generic unknown-error text.
                loading_dialog.dismiss();

                String msg_text = "";

                switch (msg.what) {

                    case 0:
                        msg_text = "此手机账户不存在";
                        break;
                    case 404:
                        msg_text = "网络连接失败";
                        break;
                    default:
                        msg_text = "未知错误";
                        break;
                }
                dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, msg_text, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {

                    }
                });


            }
        }
    };

    private void sendSmsRequest() {
        // Passes type "2" with the number stored by the send click; the phone field is not read
        // here.
        XYSDKInterface.sendSms(handler, phoneNumber, "2");
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed first, whatever the outcome.
            loading_dialog.dismiss();
            if (msg.what == 0) {
                // Code 0 means success. The account store is updated with the number and the value
                // get32MD5Str returns for the new password, which is read from the field again at
                // this point.
                AccountManage.setAccountOrder(phoneNumber,
                        FunctionHelper.get32MD5Str(user_register_password.getText().toString()));

                //保存账号信息
                dialog_success = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "修改成功", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                        // A null parent also leads to the login dialog; only a changepassword
                        // caller skips it before finishing.
                        if (parent == null || !parent.contains("changepassword")) {
                            Intent intent = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
                            intent.putExtra("parent", "forgetpassword");
                            ForgetPassWordActivity.this.startActivity(intent);
                        }
                        ForgetPassWordActivity.this.finish();
                    }
                });

            } else {
                // Codes other than the four listed leave msg_text as the empty string, so the
                // error dialog then shows no text.
                String msg_text = "";
                switch (msg.what) {
                    case -8:
                        msg_text = "短信验证错误";
                        break;
                    case -100:
                        msg_text = "未知错误";
                        break;
                    case -3:
                        msg_text = "注册失败";
                        break;
                    case 404:
                        msg_text = "网络连接失败";
                        break;
                }

                dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, msg_text, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });

            }

        }
    };


    /**
     * Shared by all three input fields, so any edit decides again whether the next button may be
     * enabled.
     */
    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkInput();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };


    private void checkAccount() {

        XYSDKInterface.checkAccount(handler, "check_account", phoneNumber, 1);

    }

    private void resetPwd() {
        // Sends the password and code as typed, with the number stored at send time. If a code was
        // never requested, phoneNumber is still null here.
        XYSDKInterface.resetPwd(mhandler, user_register_password.getText().toString(
        ), phoneNumber, user_register_code.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the dialog-styled window from closing on touches outside it, so the screen does
        // not end mid-request.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");

        parent = getIntent().getStringExtra("parent");
        XYSDKStatistics.detailStatistics(this, "forgetpassword", parent);

        // Layout and view ids are looked up by name through MResource, so each name must exist as
        // a resource of the given type.
        setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_forget_dialog"));

        user_next = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_next"));
        user_register_out = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out_image"));

        user_register_phone = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_phone"));
        resend_btn_layout = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn_layout"));

        user_register_code = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_code"));
        user_register_password = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_password"));
        resend_btn = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn"));

        // Stays disabled until checkInput sees all three fields non-empty.
        user_next.setEnabled(false);
        //发送验证码
        resend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored here and reused by the SMS and reset requests, even if the
                // field is edited later.
                phoneNumber = user_register_phone.getText().toString();
                if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
                    dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "手机号格式输入错误", 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });

                    return;
                }
                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
                checkAccount();


            }
        });
        user_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs click "20" under the parent-prefixed page name before validation, so
                // rejected taps are counted too.
                XYSDKStatistics.clickStatistics(ForgetPassWordActivity.this, parent + "-forgetpassword", "20", "");
                if (TextUtils.isEmpty(user_register_code.getText())) {
                    dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入手机验证码", 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });

                    return;
                }
                // 密码必须由6~18位字母、数字组成。
                matcher = pattern.matcher(user_register_password
                        .getText().toString());
                // The pattern's minimum of 6 also rejects an empty field; both failures show the
                // same message.
                if (TextUtils.isEmpty(user_register_password.getText())
                        || !matcher.matches()) {

                    dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "密码必须由6~18位字母、数字组成", 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });

                    return;

                }

                // The loading dialog stays up until mhandler dismisses it.
                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");

                // 修改密码
                resetPwd();

            }
        });

        user_register_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // This watcher and mWatcher both call checkInput on password edits, so it runs twice per
        // change. It only sets the enabled state, so the second call has no further effect.
        user_register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        user_register_password.addTextChangedListener(mWatcher);
        user_register_code.addTextChangedListener(mWatcher);
        user_register_phone.addTextChangedListener(mWatcher);

    }

    private void checkInput() {
        // Checks lengths only; the phone and password formats are enforced on click.
        if (user_register_code.length() > 0 &&
                user_register_password.length() > 0 &&
                user_register_phone.length() > 0) {
            user_next.setEnabled(true);
        } else {
            user_next.setEnabled(false);
        }
    }

    /**
     * Countdown for the resend button; a new one starts after each successful SMS send.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
            resend_btn.setText("重新发送");
            // The button becomes clickable again only when the count ends; each tick disables it
            // again.
            resend_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            resend_btn.setClickable(false);
            resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
            // Shows whole seconds left by integer division: 42,700 ms left displays 42s.
            resend_btn.setText("已发送" + "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing and cancels the countdown, so it stops changing
        // resend_btn once the activity is gone.
        super.onDestroy();
        if (null != loading_dialog) {
            loading_dialog.dismiss();
        }
        if (null != dialog_error) {
            dialog_error.dismiss();
        }

        if (null != dialog_success) {
            dialog_success.dismiss();
        }
        if (null != timeCount) {
            timeCount.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-press event; repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Intent intent;
        // Uses the same parent test as a successful reset, but here a changepassword caller is
        // started explicitly instead of only being skipped.
        if (parent != null && parent.contains("changepassword")) {
            intent = new Intent(ForgetPassWordActivity.this, ChangePassWordActivity.class);
        } else {
            intent = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
        }
        intent.putExtra("parent", "forgetpassword");
        // Logs click "98" under the parent-prefixed name; a null parent yields
        // "null-forgetpassword".
        XYSDKStatistics.clickStatistics(ForgetPassWordActivity.this, parent + "-forgetpassword", "98", "");
        ForgetPassWordActivity.this.startActivity(intent);
        ForgetPassWordActivity.this.finish();
    }
}
