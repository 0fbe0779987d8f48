/*
 * Implements a password-change screen that checks the new password on the UI thread, posts the
 * change to the account server from a worker thread, and reports the outcome back through a
 * Handler. onCreate builds the loading dialog and layout before init() looks up the views and
 * attaches the listeners. Accounts whose stored quick-play password hashes to the saved password
 * hash skip the old-password field, and the stored value is sent in its place. On success the new
 * hashed credentials are saved and the screen closes once the hint times out.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.common.SDKEditView;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xymarket.utils.XYStatistics;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePassWordActivity extends XYBaseActivity {
    /**
     * The three input fields are read on the UI thread during validation and again by the worker
     * thread when it hashes the passwords.
     */
    private SDKEditView password_old;
    private SDKEditView password_new;
    private SDKEditView password_confirm;
    private LinearLayout complete;
    private LinearLayout user_register_out;
    /**
     * Reused for every error hint, so it holds only the most recent one; onDestroy dismisses that
     * one.
     */
    private HintDialog dialog_error;
    private HintDialog loading_dialog;
    private String parent;
    private LinearLayout change_password_split;
    private RelativeLayout old_password_layout;
    private LinearLayout change_password_layout;
    private TextView forget_password;
    /**
     * Set once in init(); it decides which fields must be filled in and which value is sent as
     * oldpassword.
     */
    private boolean isNotNeedOldPassword = false;
    /**
     * The value stored in shared preferences under the current username key, or "" when that key
     * is absent.
     */
    private String quickPlayPassword;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views. The codes come from the worker: 0 means success, -4 means the
     * server rejected the old password, -100 means any other nonzero rc, and 404 means an empty
     * response or an exception.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome first closes the "submitting" dialog that was shown before the worker
            // started.
            loading_dialog.dismiss();
            String hint = "";
            switch (msg.what) {
                case 0: //接口访问成功，修改密码成功
                    HintDialog dialog = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
                    hint = "密码修改成功";
                    // Stores the account with the 32-character MD5 of the new password. It reads
                    // the field again here, which still holds the submitted text.
                    XYSDKConfig.setAccountOrder(XYSDKConfig.sharedPreferences.getString("RMUserName1", ""), FunctionHelper.get32MD5Str(password_new.getText().toString()));
                    XYSDKConfig.saveLoginInfo(mContext, XYSDKConfig.sharedPreferences.getString("RMUserName1", ""), XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
                    // The screen closes only after the 1500 ms hint ends, so the user sees the
                    // confirmation first.
                    dialog.showDialogTimeout(2, hint, 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                            finish();
                        }
                    });
                    break;
                case 404: //未知错误
                    hint = "未知错误";
                    dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(3, hint, 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                        }
                    });
                    break;
                case -4: //原密码输入错误
                    hint = "原密码输入错误";
                    dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(3, hint, 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                        }
                    });
                    break;
                case -100:  // 未定义错误
                    hint = "未知错误";
                    dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(3, hint, 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Shared helper for the client-side validation messages; it keeps the screen open.
     */
    private void showErrorDialog(String text) {
        dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
        dialog_error.showDialogTimeout(3, text, 1500, new HintCallbackListener() {
            @Override
            public void onHintFinished() {
            }
        });
    }

    public void init() {
        password_old = (SDKEditView) findViewById(R.id.xysdk_password_old);
        password_new = (SDKEditView) findViewById(R.id.xysdk_password_new);
        password_confirm = (SDKEditView) findViewById(R.id.xysdk_password_confirm);
        complete = (LinearLayout) findViewById(R.id.xysdk_complete);
        user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
        change_password_split = (LinearLayout) findViewById(R.id.xysdk_change_password_split);
        old_password_layout = (RelativeLayout) findViewById(R.id.xysdk_old_password_layout);
        change_password_layout = (LinearLayout) findViewById(R.id.xysdk_change_password_layout);
        forget_password = (TextView) findViewById(R.id.xysdk_tv_forget_password);

        // Looks up the views, so it must run after setContentView.
        ViewHelper.setOnTouch(this, complete);

        quickPlayPassword = XYSDKConfig.sharedPreferences.getString(XYSDKConfig.currUsername, "");

        // 快速登录模式没有原密码
        if (FunctionHelper.get32MD5Str(quickPlayPassword).equals(XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""))) {
            old_password_layout.setVisibility(View.GONE);
            change_password_split.setVisibility(View.GONE);

            isNotNeedOldPassword = true;

            ViewGroup.LayoutParams layoutParams = change_password_layout.getLayoutParams();
            // Scales the layout height with the screen density. For example, a screenDpi of 384
            // gives 242 * 384 / 192 = 484.
            layoutParams.height = 242 * XYSDKConfig.screenDpi / 192;
        }

        // 点击忘记密码跳转页面
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;

                // A null or empty phone number sends the user to phone binding first. The "action"
                // extra marks that binding was started from a password change.
                String phone = XYSDKConfig.currPhonenumber;
                if (phone == null || phone.equals("")) { //未绑定手机号
                    Toast.makeText(ChangePassWordActivity.this, "请先绑定时手机号哟~", Toast.LENGTH_SHORT).show();
                    intent = new Intent(ChangePassWordActivity.this, BindPhoneActivity.class);
                    intent.putExtra("action", "changePassword");
                } else {
                    intent = new Intent(ChangePassWordActivity.this, ForgetPassWordActivity.class);
                }

                // Both destinations receive the same "parent" tag, and this screen closes instead
                // of staying on the back stack.
                intent.putExtra("parent", "changepassword");
                startActivity(intent);
                finish();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: all required fields filled, then the two new entries match,
                // then the format. With the flag set, the old-password field is ignored in the
                // first check.
                if ((TextUtils.isEmpty(password_old.getText()) || TextUtils.isEmpty(password_new.getText()) || TextUtils.isEmpty(password_confirm.getText())) && !isNotNeedOldPassword) {
                    showErrorDialog("请填写完整");
                } else if ((TextUtils.isEmpty(password_new.getText()) || TextUtils.isEmpty(password_confirm.getText())) && isNotNeedOldPassword) {
                    showErrorDialog("请填写完整");
                } else if (!password_new.getText().toString().equals(password_confirm.getText().toString())) {
                    showErrorDialog("新密码两次输入不一致");
                } else if (!Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$").matcher(password_new.getText().toString()).matches()) {
                    showErrorDialog("密码必须由6~18位字母、数字组成");
                } else {
                    // The dialog is shown on the UI thread before the request starts; the handler
                    // dismisses it when the result comes back.
                    loading_dialog.showDialog(1, 4, "正在提交中");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String oldpassword, password;
                            List<NameValuePair> params = null;
                            // Obtained up front so the catch block can report failure with the
                            // same message.
                            Message message = handler.obtainMessage();
                            try {
                                oldpassword = FunctionHelper.get32MD5Str(password_old.getText().toString());
                                password = FunctionHelper.get32MD5Str(password_new.getText().toString());

                                params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("action", "changepassword"));
                                params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                                params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                                params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

                                // 如果是快速登录模式 原密码不输入，输入的时候必须进行md5
                                if (isNotNeedOldPassword) {
                                    params.add(new BasicNameValuePair("oldpassword", FunctionHelper.get32MD5Str(quickPlayPassword)));
                                } else {
                                    params.add(new BasicNameValuePair("oldpassword", oldpassword));
                                }
                                params.add(new BasicNameValuePair("password", password));
                                params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
                                // The signature is computed over the parameters gathered so far
                                // using the app secret. It is appended only afterwards, so it is
                                // not part of its own input.
                                String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                                params.add(new BasicNameValuePair("sign", sign));
                                // Blocking network call; this is why the work runs off the UI
                                // thread.
                                String returnString = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                                if (returnString != null && !returnString.equals("")) {
                                    JSONObject jsonObj = new JSONObject(returnString);
                                    // A response without an integer "rc" throws here and is
                                    // reported as 404 by the catch block.
                                    int ret = jsonObj.getInt("rc");
                                    if (ret == -4) {     //-4,原密码输入错误
                                        message.what = -4;
                                        handler.sendMessage(message);
                                    } else if (ret != 0) {
                                        message.what = -100;
                                        handler.sendMessage(message);
                                    } else {
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    message.what = 404;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                // Any failure while hashing, signing, requesting or parsing ends
                                // up here, so the loading dialog is still dismissed.
                                message.what = 404;
                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                }
            }
        });

        user_register_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that touches outside the dialog-styled window never
        // close the screen.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        // May be null when the caller passed no "parent" extra; it is only forwarded to the
        // statistics call.
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(this, "changepassword", parent);

        // Must exist before init(), because the submit listener shows it and the handler dismisses
        // it.
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");
        setContentView(R.layout.xysdk_changepassword_dialog);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any hint still on screen so its window is not left attached to a destroyed
        // activity.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
        if (dialog_error != null) {
            dialog_error.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled; it closes the screen, and auto-repeat events go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
