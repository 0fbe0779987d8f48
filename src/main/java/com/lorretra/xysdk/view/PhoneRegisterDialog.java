/*
 * Runs phone-number registration as an Activity shown like a dialog: the user enters a number,
 * requests an SMS code, fills in a password if that field is shown, and submits. Tapping send
 * starts an account check on a background thread, and its result code goes to handler. Code 0
 * starts the sendSMS request, 98 opens EnsureDialog, 153 starts the 60 s resend countdown, and any
 * other code shows an error. ensureRes sends code 0 back to handler, so the SMS goes out only
 * after a clean check or after the user answers the dialog. Submitting calls
 * XYSDKInterface.registerAccount, whose reply arrives on mhandler, and both back paths return to
 * LoginDialog.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.PhoneTextWatcher;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xysdk.view.common.XYToast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterDialog extends Activity implements EnsureDialog.EnsureClickListener {

    // 返回键
    private View backBtn;
    /**
     * Wraps the phone input; its hovered state follows the input's focus, which initData wires up.
     */
    private RelativeLayout phoneNumberContainer;
    // 手机号输入框
    private SDKEditView phoneNumberEdit;
    /**
     * Wraps the code input; its hovered state follows that input's focus.
     */
    private RelativeLayout verificationCodeContainer;
    // 验证码输入框
    private SDKEditView verificationCodeEdit;
    /**
     * Send-code button; TimeCount rewrites its label and turns clickability off and on during the
     * resend wait.
     */
    private TextView sendBtn;
    /**
     * Its visibility decides whether a password is required: checkInput and doRegister only check
     * the password while it is VISIBLE, and ensureRes switches it.
     */
    private RelativeLayout passwordContainer;
    // 密码输入框
    private SDKEditView passwordEdit;
    // 密码框验证
    Matcher passwordMatcher;
    // 提示框
    private HintDialog loading_dialog;
    /**
     * Recreated for each error shown; onDestroy can only dismiss the most recent instance.
     */
    private HintDialog dialog_error;
    /**
     * Recreated for each success tip; only the latest is kept for onDestroy.
     */
    private HintDialog dialog_success;
    // 协议勾选框
    private CheckBox agreeChk;
    // 协议书
    private TextView protocol;
    // 用户名注册
    private View userNameRegisterBtn;
    // 完成
    private View finishBtn;
    // 上一个页面tag
    private String parent;

    /**
     * Changes visibility only when it differs, so repeating the same value does nothing.
     */
    private void setViewVisible(View view, int visible) {
        if (view.getVisibility() == visible) {
            return;
        }
        view.setVisibility(visible);
    }

    /**
     * 弹出对话框
     */
    private void showDialog() {
        // The activity itself is the EnsureClickListener, so the user's choice comes back through
        // ensureRes.
        EnsureDialog dialog = new EnsureDialog(this, this);
        dialog.show();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // One instance serves every loading message; handler and mhandler dismiss it when their
        // replies arrive.
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");
        Context context = getApplicationContext();
        // Layout and view ids are resolved at runtime from their string names via MResource, so
        // each name must exist in the resources or the lookup fails.
        int contentViewId = MResource.getIdByName(context, "layout",
                "xy_dialog_quick_register");
        setContentView(contentViewId);
        backBtn = findViewById(MResource.getIdByName(context, "id", "btn_back"));
        phoneNumberContainer = (RelativeLayout) findViewById(MResource
                .getIdByName(context, "id", "container_phone_number"));
        phoneNumberEdit = (SDKEditView) findViewById(MResource.getIdByName(
                context, "id", "et_phone_number"));
        verificationCodeContainer = (RelativeLayout) findViewById(MResource
                .getIdByName(context, "id", "container_verification_code"));
        verificationCodeEdit = (SDKEditView) findViewById(MResource
                .getIdByName(context, "id", "et_verification_code"));
        sendBtn = (TextView) findViewById(MResource.getIdByName(context, "id",
                "btn_send"));
        passwordContainer = (RelativeLayout) findViewById(MResource
                .getIdByName(context, "id", "container_password"));
        passwordEdit = (SDKEditView) findViewById(MResource.getIdByName(
                context, "id", "et_password"));
        agreeChk = (CheckBox) findViewById(MResource.getIdByName(context, "id",
                "chk_agree"));
        protocol = (TextView) findViewById(MResource.getIdByName(context, "id",
                "tv_protocol"));
        userNameRegisterBtn = findViewById(MResource.getIdByName(context, "id",
                "btn_user_name_register"));
        finishBtn = findViewById(MResource.getIdByName(context, "id",
                "btn_finish"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // One shared watcher on all three inputs reruns checkInput on every edit, so the finish
        // button's enabled state tracks the fields.
        phoneNumberEdit.addTextChangedListener(textWatcher);
        verificationCodeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Each input copies its focus into the hovered state of its container.
        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneNumberContainer.setHovered(hasFocus);
            }
        });
        verificationCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                verificationCodeContainer.setHovered(hasFocus);
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSend();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the protocol page tagged with this screen's name.
                OperationUtils.openXYProtocolWeb(PhoneRegisterDialog.this, "register-phonenumber");
            }
        });
        // When phone registration is forced, the switch to username registration is hidden and its
        // click handler removed.
        if (XYSDKConfig.isForcePhoneRegister) {
            userNameRegisterBtn.setVisibility(View.GONE);
            userNameRegisterBtn.setOnClickListener(null);
        } else {
            userNameRegisterBtn.setVisibility(View.VISIBLE);
            userNameRegisterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XYSDKStatistics.clickStatistics(PhoneRegisterDialog.this, "register-phonenumber", "9", "");
                    // Passes this screen's name as the parent extra, then finishes, so only
                    // UserRegisterDialog remains.
                    Intent intent = new Intent(PhoneRegisterDialog.this,
                            UserRegisterDialog.class);
                    intent.putExtra("parent", "register-phonenumber");
                    startActivity(intent);
                    PhoneRegisterDialog.this.finish();
                }
            });
        }
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        // Added after textWatcher, so both run on each phone edit; getRealNumber strips any
        // whitespace from the field before use.
        phoneNumberEdit.addTextChangedListener(new PhoneTextWatcher(phoneNumberEdit));
    }

    /**
     * 密码合法性验证
     */
    Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");

    /**
     * initView must run before initData, because initData attaches listeners to the views that
     * initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so leaving goes through back().
        this.setFinishOnTouchOutside(false);
        Intent intent = this.getIntent();
        // parent is only used in statistics tags here; it is null when the caller set no such
        // extra.
        parent = intent.getStringExtra("parent");
        XYSDKStatistics.detailStatistics(this, "register-phonenumber", parent);
        initView();
        initData();
    }

    /**
     * 注册按钮点击事件
     */
    private void doRegister() {
        // With the agreement unchecked, AgreementDialog is shown; agreeing ticks the box and calls
        // doRegister again, which then passes this gate.
        if (! agreeChk.isChecked()) {
            new AgreementDialog(PhoneRegisterDialog.this, "同意并注册",
                    new AgreementDialog.OnAgreeListener() {
                        @Override
                        public void onAgree() {
                            agreeChk.setChecked(true);
                            doRegister();
                        }
                    }).show();
            return;
        }
        XYSDKStatistics.clickStatistics(this, "register-phonenumber", "99", "");
        // Checks run in order: agreement, then a non-empty code, then the password format, the
        // last only when the password field is shown.
        if(TextUtils.isEmpty(verificationCodeEdit.getText())){
            dialog_error = new HintDialog(PhoneRegisterDialog.this,
                    "XYSDKHintDialog");
            dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
                    "请输入手机验证码",
                    1500L,
                    new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
            return;
        }
        String password = "";
        // A hidden password container sends an empty password. A visible one must match
        // passwordPattern: 6 to 18 letters, digits, underscores, slashes or dots, so "abc_12"
        // passes and "abc12" fails on length.
        if(passwordContainer.getVisibility() == View.VISIBLE){
            password = passwordEdit.getText().toString();
            //密码输入验证
            passwordMatcher = passwordPattern.matcher(password);
            if(TextUtils.isEmpty(passwordEdit.getText())||(!passwordMatcher.matches())){
                dialog_error = new HintDialog(PhoneRegisterDialog.this,
                        "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
                        "密码必须由6~18位字母、数字组成",
                        1500L,
                        new TipsCallbackListener() {

                            @Override
                            public void onTipsFinished() {

                            }
                        });
                return;
            }
        } else {
            password = "";
        }
        // The loading dialog stays up until mhandler dismisses it on the reply.
        loading_dialog.showDialog(HintDialog.DIALOG_LOADING,
                HintDialog.DIALOG_TOP, "正在提交中");
        // The result comes back on mhandler: what 0 with the response body in obj, or an error
        // code.
        XYSDKInterface.registerAccount(mhandler, "", getRealNumber(), verificationCodeEdit.getText()
                .toString(), password);
    }

    /**
     * 输入监听，控制注册按钮是否可用
     */
    TextWatcher textWatcher = new TextWatcher() {

        // Only this callback acts; every change in any of the three fields reruns checkInput.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            checkInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 验证网络返回的验证码发送状态
     */
    private Handler handler = new Handler() {
        // Receives codes from doSend's check thread, from sendSMS and from ensureRes. Code 0
        // starts sendSMS on a new thread. Code 98 opens EnsureDialog while the loading dialog
        // stays up until the SMS reply. Code 153 reports success and starts the countdown. Every
        // other code dismisses loading and shows an error text.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new Thread(sendSMS).start();
            } else {
                if (msg.what == 98){
                    showDialog();
                } else if(msg.what == 153){
                    loading_dialog.dismiss();
                    dialog_success = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                    dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功", 1500L, new TipsCallbackListener() {

                        @Override
                        public void onTipsFinished() {

                        }
                    });
                    // Ticks once per second for 60 seconds; each successful send creates a fresh
                    // timer.
                    TimeCount timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                    timer.start();
                } else {
                    loading_dialog.dismiss();
                    String error_message = "";
                    // -4 comes from the account check's rc -2, -7 from sendSMS's rate-limit error
                    // code, 404 from an empty reply or a caught exception, and -100 from other
                    // failures.
                    switch (msg.what) {
                        case -100:
                            error_message = "未知错误";
                            break;
                        case -4:
                            error_message = "输入的手机号已注册";
                            break;
                        case -7:
                            error_message = "短信发送频繁，请稍后再试";
                            break;
                        case 404:
                            error_message = "网络连接失败";
                            break;
                    }
                    dialog_error = new HintDialog(PhoneRegisterDialog.this,
                            "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
                            error_message, 1500L,
                            new TipsCallbackListener() {
                                @Override
                                public void onTipsFinished() {
                                }
                            });
                }
            }
        }
    };

    /**
     * 发送短信
     */
    Runnable sendSMS = new Runnable() {

        // Builds a signed SMS request: the signature covers appid, channel, hostchannel,
        // phonenumber and type, and is then appended as sign. An empty or null body gives 404. A
        // success value of "false" gives -7 for the business-limit error code and -100 for any
        // other. Any other success value gives 153.
        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                params.add(new BasicNameValuePair("type", "1"));
                String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                params.add(new BasicNameValuePair("sign", sign));
                URI url = new URI(XYSDKConfig.smsUrl);
                String result = Http.requestHttp(url, params);
                Message message = handler.obtainMessage();
                if (result == null || result.equals("")) {
                    message.what = 404;
                    handler.sendMessage(message);
                    return;
                }
                JSONObject resultjo = new JSONObject(result);
                if (resultjo.getString("success").equals("false")) {
                    if (resultjo.getString("errorcode").equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        message.what = -7;
                    } else {
                        message.what = -100;
                    }
                    handler.sendMessage(message);
                    return;
                } else {
                    message.what = 153;
                    handler.sendMessage(message);
                }
            } catch (URISyntaxException e) {
                // A malformed URL or JSON reply, including one missing the success or errorcode
                // key, reports -100.
                handler.sendEmptyMessage(-100);
            } catch (JSONException e) {
                handler.sendEmptyMessage(-100);
            }
        }
    };

    /**
     * Countdown for the send button: each tick disables it and shows the resend label with the
     * whole seconds left, and finishing enables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The label comes from a string resource looked up by name.
            String resend_str = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend");
            sendBtn.setText(resend_str);
            sendBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendBtn.setClickable(false);
            String add_str = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend");
            // Integer division truncates, so 59400 ms left shows as "(59s)".
            String btn_content = add_str + "(" + millisUntilFinished / 1000 + "s)";
            sendBtn.setText(btn_content);
        }
    }

    /**
     * Receives the registerAccount result; the loading dialog is dismissed first, whatever the
     * outcome.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading_dialog.dismiss();
            if (msg.what == 0) {
                try {
                    String res = (String)msg.obj;
                    JSONObject resultjo = new JSONObject(res);
                    // Reward totals add the registration and phone-binding amounts, and optInt
                    // gives 0 for an absent key, so points 10 with no bindphonepoints gives 10.
                    int points = resultjo.optInt("points") + resultjo.optInt("bindphonepoints");
                    int experience = resultjo.optInt("experience") + resultjo.optInt("bindphoneexperience");
                    // Stores the stripped phone number with the get32MD5Str digest of the password
                    // field's text.
                    AccountManage.setAccountOrder(
                            getRealNumber(),
                            FunctionHelper.get32MD5Str(passwordEdit.getText().toString()));
                    //广播注册成功
                    Intent send_intent = new Intent();
                    // Broadcasts the "Register" action so receivers registered for it learn of the
                    // new account.
                    send_intent.setAction("Register");
                    sendBroadcast(send_intent);
                    dialog_success = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
                    // LoginDialog opens and this screen finishes only after the 1.5 s success tip
                    // ends; the auto-login flag and reward toast below run at once, without
                    // waiting.
                    dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "注册成功", 1500L, new TipsCallbackListener() {

                        @Override
                        public void onTipsFinished() {
                            Intent intent = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
                            intent.putExtra("parent", "register-phonenumber");
                            startActivity(intent);
                            finish();
                        }
                    });
                    AccountManage.setAccountAutoLogin();
                    XYToast.XYToast(PhoneRegisterDialog.this, "手机注册", points, experience, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                String error_message = "";
                // Codes -100, -20, -8, -3 and 404 each have their own text here.
                switch (msg.what) {
                    case -100:
                        error_message = "未知错误";
                        break;
                    case -20:
                        error_message = "当前版本无法注册新账户，请前往逍遥市场下载安装最新版后再注册";
                        break;
                    case -8:
                        error_message = "短信验证错误";
                        break;
                    case -3:
                        error_message = "注册失败";
                        break;
                    case 404:
                        error_message = "网络连接失败";
                        break;
                }
                dialog_error = new HintDialog(PhoneRegisterDialog.this,
                        "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
                        error_message, 1500L,
                        new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
            }
        }
    };

    /**
     * 判断注册按钮是否可用
     */
    private void checkInput() {
        // Enables finish when the phone and code fields are non-empty and the password is either
        // non-empty or hidden; for example, a hidden password with "138" and "1234" enables it.
        if (phoneNumberEdit.length() > 0
                && (passwordEdit.length() > 0 || passwordContainer.getVisibility() != View.VISIBLE)
                && verificationCodeEdit.length() > 0) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }
    }

    /**
     * 获取去除空格的手机号
     */
    public String getRealNumber() {
        // Removes all whitespace, so "138 0013 8000" becomes "13800138000".
        return phoneNumberEdit.getText().toString().replaceAll("\\s", "");
    }

    /**
     * 发送验证码
     */
    private void doSend() {
        // Same agreement gate as doRegister, with a different button text; agreeing calls doSend
        // again.
        if (! agreeChk.isChecked()) {
            new AgreementDialog(PhoneRegisterDialog.this, "同意并继续",
                    new AgreementDialog.OnAgreeListener() {
                        @Override
                        public void onAgree() {
                            agreeChk.setChecked(true);
                            doSend();
                        }
                    }).show();
            return;
        }
        String phone = getRealNumber();
        // Only a number accepted by FunctionHelper.isPhoneNumber shows loading and goes on;
        // otherwise a 1.5 s error is shown and the method returns.
        boolean isValidMobile = FunctionHelper.isPhoneNumber(phone);
        if (isValidMobile) {
            loading_dialog.showDialog(HintDialog.DIALOG_LOADING,
                    HintDialog.DIALOG_TOP, "正在提交中");
        } else {
            dialog_error = new HintDialog(PhoneRegisterDialog.this,
                    "XYSDKHintDialog");
            dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "手机号格式输入错误",
                    1500L, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
            return;
        }
        // The check runs off the main thread because Http.requestHttp does network I/O, which
        // Android forbids on the main thread; results go back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // msg is obtained before the try block so the catch block can send it too.
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "check_account"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                    // The signature covers only the parameters added so far; clientversion is
                    // appended after signing.
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    URI url = new URI(XYSDKConfig.accountUrl);
                    String result = Http.requestHttp(url, params);
                    if (result == null || result.equals("")) {
                        msg.what = 404;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject resultjo = new JSONObject(result);
                    // rc -2 becomes -4, -16 becomes 98 (ask through EnsureDialog), any other
                    // non-zero value becomes -100, and 0 passes through as 0, which starts the SMS
                    // send.
                    int rc = resultjo.getInt("rc");
                    if (rc == -2) {
                        msg.what = -4;
                        handler.sendMessage(msg);
                        return;
                    } else if(rc == -16) {
                        msg.what = 98;
                        handler.sendMessage(msg);
                        return;
                    } else if(rc != 0){
                        msg.what = -100;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any failure here, such as a bad URL, invalid JSON or a missing rc key, is
                    // reported as 404, the network-failure message.
                    msg.what = 404;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void ensureRes(int res) {
        if (res == 0) {
            setViewVisible(passwordContainer, View.VISIBLE);
        } else if (res == 1) {
            setViewVisible(passwordContainer, View.GONE);
        }
        checkInput();
        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Dismisses each dialog that was created, so none stays attached to the destroyed window.
        super.onDestroy();
        if (loading_dialog != null){
            loading_dialog.dismiss();
        }
        if (dialog_error != null){
            dialog_error.dismiss();
        }
        if (dialog_success != null){
            dialog_success.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; repeats from a held key go to the default
        // handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // The tag is prefixed with parent, so a parent of "login" gives
        // "login-register-phonenumber" and a null parent gives "null-register-phonenumber".
        XYSDKStatistics.clickStatistics(PhoneRegisterDialog.this, parent + "-register-phonenumber", "98", "");
        Intent intent = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
        intent.putExtra("parent", "register-phonenumber");
        startActivity(intent);
        this.finish();
    }

}
