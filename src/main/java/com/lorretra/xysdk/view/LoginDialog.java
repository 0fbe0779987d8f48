/*
 * Runs the SDK's login screen as an Activity and also hosts phone-number registration in the same
 * layout. When AccountManage reports auto-login, onCreate sends a login request straight away
 * without inflating the form; otherwise init() builds the form. Login replies come back on
 * handler, the SMS check and send steps on sendHandler, and registration replies on mhandler, each
 * as a Message code. Background threads hand their results to these handlers through fields such
 * as token and openid, or through Message.obj. The field editTextStatus decides whether the
 * password box holds typed text, which getPassword hashes, or a stored value, which it sends
 * unchanged.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountInfo;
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
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xysdk.view.common.XYToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the user's choice from EnsureDialog through ensureRes, which continues the SMS step of
 * phone registration.
 */
public class LoginDialog extends Activity implements EnsureDialog.EnsureClickListener {
    /**
     * getPassword reads these three states: MANUAL means the user typed the password, so it is
     * hashed. DEFAULT means it was prefilled in initData, and CLICKED means it came from a saved
     * account; in both cases the field holds a stored value that is sent as is.
     */
    private final int DEFAULT_STATUS = 0;
    private final int MANUAL_STATUS = 1;
    private final int CLICKED_STATUS = 2;
    /**
     * A new instance starts at 0, which is DEFAULT. Every change to passwordEdit's text flips this
     * to MANUAL through its second watcher, so any code that wants CLICKED must assign it after
     * calling setText.
     */
    private int editTextStatus;

    private HintDialog dialog_success;
    private HintDialog dialog_error;
    /**
     * loading_dialog belongs to this activity and is shown while requests run. loading_data is
     * built on XYSDKConfig.callerContext and is only dismissed in the login error path.
     */
    private HintDialog loading_dialog;
    private HintDialog loading_data;
    /**
     * These request codes go with the third-party login screens; onActivityResult uses them to
     * tell the WeChat result apart from the QQ result.
     */
    private final int REQUEST_CODE_WX = 9;
    private final int REQUEST_CODE_QQ = 8;
    /**
     * Set from the "password" field of a third-party login reply and forwarded to
     * QuickPlayActivity by afterLogin.
     */
    private String quick_password;
    private TextView sendBtn;
    /**
     * The raw JSON of the last login reply, forwarded to QuickPlayActivity along with
     * quick_password.
     */
    private String resultJson;
    /**
     * Names the login flow in progress. Message 11 uses it to decide which auto-login flag to
     * store, and message 13 sends it as the login type.
     */
    private String thirdLoginType = AccountManage.LOGIN_TYPE_ACCOUNT;
    /**
     * Written by onActivityResult, by dealWith's background thread, or by onCreate from stored
     * values, then read on the main thread when message 13 or 11 is handled.
     */
    private String token = "";
    private String openid = "";

    private PopupWindow popupWindow;
    private View loginBtn;
    private View registerBtn;
    private View wechatBtn;
    private View qqBtn;
    private View loginViewBtn;
    private View backBtn;
    private TextView closeBtn;
    private RelativeLayout passwordContainer;
    private RelativeLayout phoneNumberContainer;
    private RelativeLayout verificationCodeContainer;
    private RelativeLayout passwordContainerRegister;
    private RelativeLayout userNameContainer;
    private TextView cleanBtn;
    private TextView dropBtn;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText realPasswordEdit;
    private SDKEditView phoneNumberEdit;
    private SDKEditView verificationCodeEdit;
    private SDKEditView passwordEditRegister;
    private CheckBox agreeChk;
    private CheckBox agreeChkRegister;
    private TextView protocol;
    private TextView protocolRegister;
    private TextView forgetBtn;
    private TextView visibleBtn;
    private View finishBtn;
    private ListView userNameListView;
    private View loginView;
    private View registerView;
    private View loginLine;
    private View registerLine;
    private View userNameRegisterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both branches turn off finishing on an outside touch for these modes; any other mode
        // keeps the platform default. The call comes before super.onCreate.
        if (XYSDKConfig.XYSDK_MODE == 2001 || XYSDKConfig.XYSDK_MODE == 2000) {
            setFinishOnTouchOutside(false);
        } else if (XYSDKConfig.XYSDK_MODE == 2002) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);
        // Records that the screen opened, together with the caller named in the "parent" extra.
        XYSDKStatistics.detailStatistics(this, "login", getIntent().getStringExtra("parent"));
        // loading_dialog is needed by both the auto-login and the form paths, so it is created
        // before the branch.
        if (loading_dialog == null)
            loading_dialog = new HintDialog(this, "XYSDKHintDialog", true);
        if (loading_data == null)
            loading_data = new HintDialog(XYSDKConfig.callerContext, "XYSDKHintDialogTransparent");
        thirdLoginType = AccountManage.LOGIN_TYPE_ACCOUNT;
        // On the auto-login path setContentView is not called, so every view field stays null
        // until an error reply runs init(). This is why getPassword and message 0 check for a
        // missing form.
        if (AccountManage.isAutoLogin()) {
            int autoLoginType = AccountManage.getAutoLoginType();
            switch (autoLoginType) {
                case AccountManage.AUTO_LOGIN_TYPE_ACCOUNT:
                    // Logs in with the first saved name and password. The reply reaches handler as
                    // code 0 on success or as an error code.
                    XYSDKInterface.accountLogin(handler, AccountManage.getFirstName(), AccountManage.getFirstPassword());
                    loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在登录中");
                    break;
                case AccountManage.AUTO_LOGIN_TYPE_QQ:
                case AccountManage.AUTO_LOGIN_TYPE_WX:
                    // The fields start as empty strings, so on a fresh start the stored token and
                    // openid for this login type are loaded before the request is sent.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
                        token = AccountManage.getThirdPartyToken(autoLoginType);
                        openid = AccountManage.getThirdPartyOpenId(autoLoginType);
                    }

                    // Converts the auto-login type into the login-type constant, so that a success
                    // reply (message 11) stores the matching QQ or WeChat auto-login flag again.
                    if (autoLoginType == AccountManage.AUTO_LOGIN_TYPE_QQ)
                        thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                    else
                        thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                    XYSDKInterface.thirdPartyLogin(handler, token, openid, thirdLoginType);
                    loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在登录中");

                    break;
                // An unknown auto-login type falls back to the manual form, the same as the
                // non-auto path.
                case AccountManage.AUTO_LOGIN_TYPE_UNKNOWN:
                    setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xy_dialog_login"));
                    init();
                    break;
            }
        } else {
            setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xy_dialog_login"));
            init();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the hint dialogs whose windows belong to this activity as it is destroyed.
        super.onDestroy();
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
        if (dialog_success != null) {
            dialog_success.dismiss();
        }
        if (dialog_error != null) {
            dialog_error.dismiss();
        }
    }

    /**
     * Picks one statistics event. The third-party flag takes priority, and isPhone only matters
     * for account logins.
     */
    private void loginStatistics(boolean flag, boolean isPhone) {
        if (flag) {//第三方登录
            XYSDKStatistics.loginStatistics(this, "44", "login_third_party");
        } else {
            if (isPhone)//手机号登录
            {
                XYSDKStatistics.loginStatistics(this, "41", "login_phone");
            } else {//账号登录
                XYSDKStatistics.loginStatistics(this, "42", "login_user");
            }
        }
    }

    /**
     * Returns "" when no form exists, as on the auto-login path. For MANUAL it returns the
     * 32-character MD5 of the typed text. Otherwise the visible text is a stored value: if it is
     * exactly 18 characters long and realPasswordEdit contains it, the full hidden value is
     * returned instead. For example, 18 visible characters that appear inside a longer hidden
     * string make the method return the longer string.
     */
    private String getPassword() {
        if (passwordEdit == null) {
            return "";
        }
        if (editTextStatus == MANUAL_STATUS) {
            return FunctionHelper.get32MD5Str(passwordEdit.getText().toString());
        } else {
            if (passwordEdit.length() == 18 && realPasswordEdit.getText().toString().contains(passwordEdit.getText().toString())) {
                return realPasswordEdit.getText().toString();
            }
            return passwordEdit.getText().toString();
        }
    }

    private void afterLogin() {
        // With no bound phone number and the bind-tips preference on, the user goes to
        // QuickPlayActivity with the saved password and reply JSON. Otherwise ID verification or
        // the success callback follows.
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber) && SpUtils.getBindTips(this, true)) {
            Intent quick = new Intent(XYSDKConfig.callerContext, QuickPlayActivity.class);
            quick.putExtra("password", quick_password);
            quick.putExtra("json", resultJson);
            quick.putExtra("screenShot", false);
            quick.putExtra("parent", "login");
            startActivity(quick);

        } else {
            // When verification is required, IDActivity is opened and code 200 is not reported
            // from here. Otherwise code 200 reports the login to the game.
            if (XYSDKConfig.needVerifyId()) {//是否需要实名认证
                Intent idAuth = new Intent(XYSDKConfig.activity, IDActivity.class);
                idAuth.putExtra("parent", "login-ID");
                idAuth.putExtra("type", 3);
                startActivity(idAuth);
            } else {
                XYSDKConfig.onLoginCallback(200);
            }
        }
        // Both branches end by refreshing popup data and closing this screen.
        PopupManage.getInstance().initData();
        finish();
    }

    /**
     * Created during the activity's construction on the main thread, so replies from
     * XYSDKInterface and from dealWith's thread are handled on the UI thread. Codes: 11 is
     * third-party success, 12 hands over to phone binding, 13 starts a third-party login, 0 is
     * account success, and anything else is an error.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Third-party login succeeded: parse the reply, then save everything a later onCreate
            // needs to log in again automatically.
            if (11 == msg.what) {
                loginStatistics(true, false);
                String loginRes = msg.obj.toString();
                resultJson = loginRes;
                readJsonToThirdLogin(loginRes);
                // The token and openid are saved twice, as the current pair and per login type;
                // the per-type copy is what onCreate reads through getThirdPartyToken and
                // getThirdPartyOpenId.
                AccountManage.setThirdPartyLoginType(thirdLoginType);
                XYSDKConfig.isLogin = true;
                if (thirdLoginType.equals(AccountManage.LOGIN_TYPE_QQ))
                    AccountManage.setQQAutoLogin();
                else if (thirdLoginType.equals(AccountManage.LOGIN_TYPE_WX_QR))
                    AccountManage.setWXAutoLogin();
                AccountManage.setThirdPartyLoginTokenAndOpenId(token, openid);
                AccountManage.setThirdPartyToken(thirdLoginType, token);
                AccountManage.setThirdPartyOpenId(thirdLoginType, openid);
                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                // The tip shows for 1500 ms and then afterLogin runs. The welcome text uses
                // currPhonenumber as it stands after syncBaseInfo.
                dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "登录成功，欢迎 " + XYSDKConfig.currPhonenumber, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                        afterLogin();
                    }
                });
            } else if (12 == msg.what) {
                // Keeps the token and openid, then passes control to the bind-phone dialog and
                // closes this screen without running afterLogin.
                AccountManage.setThirdPartyLoginTokenAndOpenId(token, openid);

                String loginRes = msg.obj.toString();
                resultJson = loginRes;
                loading_dialog.dismiss();
                OperationUtils.showBindPhoneDialog(LoginDialog.this, "login", "login", thirdLoginType, false);
                finish();
            } else if (13 == msg.what) {
                // token and openid must already be filled by onActivityResult, dealWith or
                // onCreate. The reply comes back as 11, 12 or an error code.
                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在登录中");
                XYSDKInterface.thirdPartyLogin(handler, token, openid, thirdLoginType);
            } else if (0 == msg.what) {
                // Account login succeeded. syncBaseInfo runs first, so isShowBindPhoneDialog sees
                // the reply's data.
                String loginRes = msg.obj.toString();
                resultJson = loginRes;
                readJsonToLogin(loginRes);
                // When the bind-phone dialog is shown, the account is not saved and no success tip
                // appears; this screen simply closes.
                if (XYSDKConfig.isShowBindPhoneDialog()) {
                    OperationUtils.showBindPhoneDialog(LoginDialog.this, "Account", "login", thirdLoginType, true);

                    finish();
                    return;
                }
                String name, password;
                // A null userNameEdit means the auto-login path with no form, so the credentials
                // are the first saved pair, already in stored form.
                if (null == userNameEdit) {
                    name = AccountManage.getFirstName();
                    password = AccountManage.getFirstPassword();
                } else {
                    name = userNameEdit.getText().toString();
                    password = getPassword();
                }
                // The statistics event is chosen by whether the login name passes the phone-number
                // check.
                loginStatistics(false, FunctionHelper.isPhoneNumber(name));
                // Saves the credentials in the form getPassword produced (hashed if typed) and
                // turns on account auto-login. It then copies the account order into the global
                // list that initData and UserNameAdapter read.
                AccountManage.setAccountOrder(name, password); // 存储账号
                AccountManage.setAccountAutoLogin();//存自动登录
                AccountManage.setGlobalAccount(AccountManage.getAccountOrder());
                XYSDKConfig.isLogin = true;
                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "登录成功，欢迎 " + name, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                        afterLogin();
                        PopupManage.getInstance().initData();
                    }
                });
            } else {
                // Code 1 carries the server's own text in msg.obj. The listed codes map to fixed
                // messages, including 404 from network failure and -100 from dealWith. Any other
                // code shows an empty tip.
                String strError;
                switch (msg.what) {
                    case 1:
                        strError = (String) msg.obj;
                        break;
                    case -4:
                        strError = "用户名或密码错误";
                        break;
                    case -5:
                        strError = "登录次数过多，请稍后再试";
                        break;
                    case 404:
                        strError = "网络连接失败";
                        break;
                    case -15:
                        strError = "一键试玩账号已达到当日分配数量上限";
                        break;
                    case -100:
                        strError = "未知错误";
                        break;
                    default:
                        strError = "";
                }
                loading_data.dismiss();//关闭dialog
                loading_dialog.dismiss();
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, strError, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                        // If the failure happened during auto-login, the form was never built, so
                        // it is inflated now. Auto-login is cleared only after that check;
                        // clearing it first would leave an empty screen.
                        if (AccountManage.isAutoLogin()) {
                            setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xy_dialog_login"));
                            init();
                        }
                        AccountManage.setAutoLogin(false);
                    }
                });

            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is handled; any other result leaves token, openid and thirdLoginType
        // unchanged.
        if (2 == resultCode) {
            if (REQUEST_CODE_WX == requestCode) {
                // 用户已进行授权
                token = data.getStringExtra("token");
                // The WeChat screen returns the token and openid directly, so message 13 can start
                // the login at once.
                openid = data.getStringExtra("openid");
                handler.sendEmptyMessage(13);

            } else if (REQUEST_CODE_QQ == requestCode) {
                // The QQ screen returns a code. "-1" is ignored; any other value is exchanged for
                // a token and openid on a background thread by dealWith.
                String code = data.getStringExtra("code");

                if (!"-1".equals(code)) {
                    dealWith(code, thirdLoginType);
                }
            }
        }
        // The superclass is called for every result, whether handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a new thread because sendGet blocks on the network. The parameter hides the field of
     * the same name, but onActivityResult passes that field in. Every failure posts -100, which
     * handler shows as an unknown error.
     */
    private void dealWith(final String code, final String thirdLoginType) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Only when isThirdPartyLogin accepts the type is the code exchanged;
                    // otherwise message 13 is posted with whatever token and openid are already
                    // held.
                    if (AccountManage.isThirdPartyLogin(thirdLoginType)) {
                        String url = Property.url(String.format("https://account.sdkservice.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s&code=%s", thirdLoginType, code));
                        String response = sendGet(url);
                        if (TextUtils.isEmpty(response)) {
                            handler.sendEmptyMessage(-100);
                            return;
                        }
                        // A reply that is not JSON throws, and the catch below turns it into -100.
                        // A missing access_token or openid becomes "" and is rejected just after.
                        JSONObject json = new JSONObject(response);
                        token = json.optString("access_token", "");
                        openid = json.optString("openid", "");
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
                            handler.sendEmptyMessage(-100);
                            return;
                        }
                    }
                    // Posting 13 moves the login onto the main thread, where handler reads the
                    // token and openid fields this thread just wrote.
                    handler.sendEmptyMessage(13);

                } catch (Exception e) {
                    e.printStackTrace();
                    // 标记失败
                    handler.sendEmptyMessage(-100);
                }
            }
        }).start();
    }

    /**
     * Blocking HTTP GET, called only from dealWith's background thread. Lines are joined without
     * separators. Any exception is swallowed, so the result is "" when the connection fails, or
     * whatever was read before the error.
     */
    private String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();

            // 设置通用的请求属性
            connection.setReadTimeout(10 * 1000);
            // Connecting and reading each have a 10 × 1000 = 10,000 ms limit; exceeding either
            // lands in the empty catch.
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
        } finally {
            // The reader is closed in finally whether or not the read succeeded, and an error on
            // close is ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
        return result;
    }

    /**
     * Every view is found by resource name through MResource. This must run after setContentView,
     * because findViewById searches only that layout.
     */
    private void initView() {
        Context context = getApplicationContext();
        closeBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_close"));
        userNameContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_user_name"));
        userNameEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_user_name"));
        dropBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_drop"));
        cleanBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_clean"));
        passwordContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_password"));
        passwordEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_password"));
        realPasswordEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_real_password"));
        agreeChk = (CheckBox) findViewById(MResource.getIdByName(context, "id", "chk_agree"));
        protocol = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_protocol"));
        forgetBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_forget_password"));
        visibleBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_pwd_visible"));
        loginBtn = findViewById(MResource.getIdByName(context, "id", "btn_login"));
        registerBtn = findViewById(MResource.getIdByName(context, "id", "btn_register"));
        wechatBtn = findViewById(MResource.getIdByName(context, "id", "btn_wechat_login"));
        qqBtn = findViewById(MResource.getIdByName(context, "id", "btn_qq_login"));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it is not part of the layout; it later becomes the
        // PopupWindow's content in the drop button handler.
        userNameListView = (ListView) inflater.inflate(MResource.getIdByName(context, "layout", "xy_pop_user_list"), null);
        loginView = findViewById(MResource.getIdByName(context, "id", "rl_user_login"));
        registerView = findViewById(MResource.getIdByName(context, "id", "rl_register"));
        loginViewBtn = findViewById(MResource.getIdByName(context, "id", "btn_login_view"));
        loginLine = findViewById(MResource.getIdByName(context, "id", "btn_login_line"));
        registerLine = findViewById(MResource.getIdByName(context, "id", "btn_register_line"));

        phoneNumberContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_phone_number"));
        phoneNumberEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_phone_number"));
        verificationCodeContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_verification_code"));
        verificationCodeEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_verification_code"));
        sendBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_send"));
        passwordContainerRegister = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_password_register"));
        passwordEditRegister = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_password_register"));
        agreeChkRegister = (CheckBox) findViewById(MResource.getIdByName(context, "id", "chk_agree_register"));
        protocolRegister = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_protocol_register"));
        userNameRegisterBtn = findViewById(MResource.getIdByName(context, "id", "btn_user_name_register"));
        finishBtn = findViewById(MResource.getIdByName(context, "id", "btn_finish"));
        // Tapping the agreement text next to each checkbox toggles that checkbox.
        findViewById(MResource.getIdByName(context, "id", "tv_agree_register")).setOnClickListener(view -> agreeChkRegister.setChecked(!agreeChkRegister.isChecked()));
        findViewById(MResource.getIdByName(context, "id", "tv_agree_login")).setOnClickListener(view -> agreeChk.setChecked(!agreeChk.isChecked()));
    }

    private void initData() {
        closeBtn.setOnClickListener(v -> finish());
        // Prefill order: the first saved name and password when both are non-empty, otherwise
        // entry 0 of the global list when both of its values are non-empty. Both cases set
        // DEFAULT. Failing that, the status is MANUAL and the fields get whatever values were
        // read.
        String username = AccountManage.getFirstName();
        String password = AccountManage.getFirstPassword();
        final List<AccountInfo> infoList = AccountManage.getGlobalAccount();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            editTextStatus = DEFAULT_STATUS;
        } else {
            if (!infoList.isEmpty() && !TextUtils.isEmpty(infoList.get(0).getName()) && !TextUtils.isEmpty(infoList.get(0).getPassword())) {
                username = infoList.get(0).getName();
                password = infoList.get(0).getPassword();
                editTextStatus = DEFAULT_STATUS;
            } else {
                editTextStatus = MANUAL_STATUS;
            }
        }
        // The text is set before any watcher is attached, so DEFAULT is not flipped to MANUAL and
        // the name watcher does not clear the password here.
        userNameEdit.setText(username);
        passwordEdit.setText(password);
        realPasswordEdit.setText(password);
        // Enables the login button at once if both prefilled fields have text.
        checkInput();

        // Activated means the password is masked. The eye button stays hidden while a stored value
        // is shown, so that value cannot be revealed.
        visibleBtn.setActivated(true);
        visibleBtn.setVisibility(View.GONE);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The eye button only appears once the password field has been emptied, meaning
                // the user starts typing their own password.
                if (passwordEdit.length() == 0) {
                    visibleBtn.setVisibility(View.VISIBLE);
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Highlights the container while focused, and shows the clean button only when focused and
        // the name is not empty.
        userNameEdit.setOnFocusChangeListener((view, b) -> {
            userNameContainer.setHovered(b);
            cleanBtn.setVisibility((b && userNameEdit.length() != 0) ? View.VISIBLE : View.GONE);
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (userNameEdit.length() != 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
                // Every edit to the name wipes both password fields. An exact match with a saved
                // name then refills its stored password and sets CLICKED. CLICKED is assigned
                // after setText because passwordEdit's watcher sets MANUAL on each change. Typing
                // the last letter of a saved name "abc" refills its password.
                passwordEdit.setText("");
                realPasswordEdit.setText("");
                final List<AccountInfo> infoList = AccountManage.getAccountOrder();
                for (int j = 0; j < infoList.size(); j++) {
                    if (userNameEdit.getText().toString().equals(infoList.get(j).getName())) {
                        passwordEdit.setText(infoList.get(j).getPassword());
                        realPasswordEdit.setText(infoList.get(j).getPassword());
                        editTextStatus = CLICKED_STATUS;
                        visibleBtn.setActivated(true);
                        visibleBtn.setVisibility(View.GONE);
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        break;
                    }
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clearing the name goes through the name watcher, which also empties both password
        // fields.
        cleanBtn.setOnClickListener(view -> {
            userNameEdit.setText("");
        });

        // The popup is created on the first tap, taking the container's width at that moment.
        // Later taps switch it between shown and hidden.
        dropBtn.setOnClickListener(v -> {
            if (popupWindow == null) {
                popupWindow = new PopupWindow(userNameListView, userNameContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // Drops the list below the container, offset by the named dimension.
                int offsetY = getResources().getDimensionPixelSize(MResource.getIdByName(getApplicationContext(), "dimen", "xy_new1600_common_padding_4"));
                popupWindow.showAsDropDown(userNameContainer, 0, offsetY);
            }
        });
        passwordEdit.setOnFocusChangeListener((view, b) -> passwordContainer.setHovered(b));
        // A second watcher on the same field: any change at all marks the password as typed by the
        // user.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (MANUAL_STATUS != editTextStatus) {
                    editTextStatus = MANUAL_STATUS;
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Enter on key down calls doLogin, which always returns true, so the key is consumed.
        passwordEdit.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return doLogin();
            } else if ((editTextStatus == CLICKED_STATUS || editTextStatus == DEFAULT_STATUS) && keyCode == KeyEvent.KEYCODE_DEL) {
                // While the field holds a stored value, Delete wipes both fields at once and
                // switches to MANUAL. This means a stored value is never partly edited and then
                // sent as typed text; the key is consumed.
                editTextStatus = MANUAL_STATUS;
                passwordEdit.setText("");
                realPasswordEdit.setText("");
                return true;
            }
            return false;
        });

        protocol.setOnClickListener(view -> {
            OperationUtils.openXYProtocolWeb(this, "login");
        });
        // Switches between masked and plain text, tracking the current state with the button's
        // activated flag.
        visibleBtn.setOnClickListener(view -> {
            if (visibleBtn.isActivated()) {
                visibleBtn.setActivated(false);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                visibleBtn.setActivated(true);
            }
        });
        // Forgot-password replaces this screen rather than stacking on top of it.
        forgetBtn.setOnClickListener(view -> {
            XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "16", "");
            Intent forget = new Intent(this, ForgetPassWordActivity.class);
            forget.putExtra("parent", "login");
            startActivity(forget);
            finish();
        });
        // WeChat login is wired only when deviceType is not "123" and the WeChat flag is on;
        // otherwise the button is hidden.
        if (!"123".equals(XYSDKConfig.deviceType) && XYSDKConfig.isWXLoginOpen) {
            wechatBtn.setOnClickListener(view -> {
                // Agreement is required. Without it, AgreementDialog's onAgree checks the box and
                // repeats the same steps. thirdLoginType is set before the QR screen opens so the
                // later steps use the WeChat flow.
                if (agreeChk.isChecked()) {
                    XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "7", "");
                    thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                    String url = Property.url(String.format("https://account.sdkservice.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s", AccountManage.LOGIN_TYPE_WX_QR));
                    // The result comes back through onActivityResult under REQUEST_CODE_WX,
                    // carrying the token and openid.
                    OperationUtils.openThirdPartyQr(this, url, "login", REQUEST_CODE_WX);
                } else {
                    new AgreementDialog(this, "同意并继续", new AgreementDialog.OnAgreeListener() {
                        @Override
                        public void onAgree() {
                            agreeChk.setChecked(true);
                            XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "7", "");
                            thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                            String url = Property.url(String.format("https://account.sdkservice.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s", AccountManage.LOGIN_TYPE_WX_QR));
                            OperationUtils.openThirdPartyQr(LoginDialog.this, url, "login", REQUEST_CODE_WX);
                        }
                    }).show();
                }
            });
        } else {
            wechatBtn.setVisibility(View.GONE);
        }

        if (!XYSDKConfig.isQQLoginOpen) {
            qqBtn.setVisibility(View.GONE);
        } else {
            // Same agreement gate as WeChat, but it opens a web login whose result brings a code
            // that dealWith must exchange.
            qqBtn.setOnClickListener(view -> {
                if (agreeChk.isChecked()) {
                    XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "7", "");
                    thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                    String url = Property.url(String.format("https://account.sdkservice.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s", AccountManage.LOGIN_TYPE_QQ));
                    OperationUtils.openThirdPartyLoginWeb(this, url, "login", REQUEST_CODE_QQ);
                } else {
                    new AgreementDialog(this, "同意并继续", new AgreementDialog.OnAgreeListener() {
                        @Override
                        public void onAgree() {
                            agreeChk.setChecked(true);
                            XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "7", "");
                            thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                            String url = Property.url(String.format("https://account.sdkservice.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s", AccountManage.LOGIN_TYPE_QQ));
                            OperationUtils.openThirdPartyLoginWeb(LoginDialog.this, url, "login", REQUEST_CODE_QQ);
                        }
                    }).show();
                }
            });
        }
        loginBtn.setOnClickListener(view -> {
            doLogin();
        });
        // The tabs swap with INVISIBLE rather than GONE, so both panels keep their place in the
        // layout.
        registerBtn.setOnClickListener(v -> {
            registerView.setVisibility(View.VISIBLE);
            registerLine.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.INVISIBLE);
            loginLine.setVisibility(View.INVISIBLE);
        });
        loginViewBtn.setOnClickListener(v -> {
            registerView.setVisibility(View.INVISIBLE);
            registerLine.setVisibility(View.INVISIBLE);
            loginView.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.VISIBLE);
        });
        userNameListView.setFooterDividersEnabled(false);
        userNameListView.setDividerHeight(0);
        userNameListView.setAdapter(new UserNameAdapter());
        // Setting the name first runs the name watcher, which may refill the password. The
        // password is then set from the picked entry, and CLICKED is assigned last so it survives
        // the watcher.
        userNameListView.setOnItemClickListener((adapterView, view, position, id) -> {
            popupWindow.dismiss();
            if (userNameListView.getAdapter() instanceof UserNameAdapter) {
                UserNameAdapter adapter = (UserNameAdapter) userNameListView.getAdapter();
                userNameEdit.setText(adapter.getItem(position).getName());
                passwordEdit.setText(adapter.getItem(position).getPassword());
                editTextStatus = CLICKED_STATUS;
            }
        });

        // One shared watcher re-checks the finish button whenever any of the three registration
        // fields changes.
        phoneNumberEdit.addTextChangedListener(textWatcher);
        verificationCodeEdit.addTextChangedListener(textWatcher);
        passwordEditRegister.addTextChangedListener(textWatcher);
        phoneNumberEdit.setOnFocusChangeListener((v, hasFocus) -> phoneNumberContainer.setHovered(hasFocus));
        verificationCodeEdit.setOnFocusChangeListener((v, hasFocus) -> verificationCodeContainer.setHovered(hasFocus));
        passwordEditRegister.setOnFocusChangeListener((v, hasFocus) -> passwordContainerRegister.setHovered(hasFocus));
        sendBtn.setOnClickListener(v -> doSend());
        protocolRegister.setOnClickListener(v -> OperationUtils.openXYProtocolWeb(this, "register-phonenumber"));
        // When phone registration is forced, the username-registration entry is hidden and its
        // click listener removed.
        if (XYSDKConfig.isForcePhoneRegister) {
            userNameRegisterBtn.setVisibility(View.GONE);
            userNameRegisterBtn.setOnClickListener(null);
        } else {
            userNameRegisterBtn.setVisibility(View.VISIBLE);
            userNameRegisterBtn.setOnClickListener(v -> {
                XYSDKStatistics.clickStatistics(LoginDialog.this, "register-phonenumber", "9", "");
                Intent userRegister = new Intent(LoginDialog.this, UserRegisterDialog.class);
                userRegister.putExtra("parent", "register-phonenumber");
                startActivity(userRegister);
                finish();
            });
        }

        finishBtn.setOnClickListener(v -> doRegister());
        // Added after the shared watcher. getRealNumber strips any whitespace this field contains
        // before the number is used.
        phoneNumberEdit.addTextChangedListener(new PhoneTextWatcher(phoneNumberEdit));
    }

    /**
     * First step of phone registration: agreement, then number format, then a background
     * check_account request whose reply code reaches sendHandler.
     */
    private void doSend() {
        if (agreeChkRegister.isChecked()) {
            // Checks the number after whitespace is removed. A bad format shows a 1500 ms tip and
            // sends no request.
            if (!FunctionHelper.isPhoneNumber(getRealNumber())) {
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "手机号格式输入错误", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
                return;
            }
            // The loading dialog stays up through the check and the SMS send, and is dismissed
            // only when sendHandler gets code 153 or an error.
            loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msgMessage;
                    msgMessage = sendHandler.obtainMessage();
                    try {// 判断手机号码是否重复
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("action", "check_account"));
                        params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                        params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                        params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                        params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                        // The signature covers the params added so far, using appsecret.
                        // clientversion is added afterwards, so it is not part of the signed
                        // content.
                        params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                        params.add(new BasicNameValuePair("clientversion", "577"));
                        URI uri = new URI(XYSDKConfig.accountUrl);
                        String strJson = Http.requestHttp(uri, params);
                        // A null or empty reply is treated as a network failure (404), the same as
                        // any exception below.
                        if (strJson == null || strJson.equals("")) {
                            msgMessage.what = 404;
                            sendHandler.sendMessage(msgMessage);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(strJson);
                        // Server rc mapping: -2 becomes -4 ("already registered"), -16 becomes 98
                        // (show EnsureDialog), 0 becomes 0 (send the SMS), and anything else
                        // becomes -100. A missing rc throws and ends up as 404.
                        int rc = jsonObject.getInt("rc");
                        if (rc == -2) {// 重复
                            msgMessage.what = -4; // 重复
                            sendHandler.sendMessage(msgMessage);
                            return;
                        } else if (rc == -16) { // 是否用户名账号
                            msgMessage.what = 98;
                            sendHandler.sendMessage(msgMessage);
                            return;
                        } else if (rc == 0) {
                            msgMessage.what = 0;
                            sendHandler.sendMessage(msgMessage);//账号不存在
                            return;
                        } else {
                            msgMessage.what = -100;
                            sendHandler.sendMessage(msgMessage);
                            return;
                        }
                    } catch (Exception e) {
                        msgMessage.what = 404;
                        sendHandler.sendMessage(msgMessage);
                        return;
                    }
                }
            }).start();
        } else {
            // Once the user agrees, the checkbox is ticked and the whole send is started again.
            new AgreementDialog(LoginDialog.this, "同意并继续", new AgreementDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChkRegister.setChecked(true);
                    doSend();
                }
            }).show();
        }
    }

    /**
     * Drives the SMS step: 0 starts sendSMS on a new thread (from the check or from ensureRes), 98
     * asks the user through EnsureDialog, 153 confirms sending, and every other code is shown as
     * an error.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 发送短信
                new Thread(sendSMS).start();
            } else if (msg.what == 98) {
                showDialog();
            } else if (msg.what == 153) {// 发送成功
                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
                // 60000 ms total in 1000 ms steps: the send button stays unclickable for about a
                // minute.
                TimeCount time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                time.start();//开始计时
            } else {
                loading_dialog.dismiss();
                String strError;
                switch (msg.what) {
                    case -7:
                        strError = "短信发送频繁，请稍后再试";
                        break;
                    case 404:
                        strError = "网络连接失败";
                        break;
                    case -4:
                        strError = "输入的手机号已注册";
                        break;
                    case -100:
                        strError = "未知错误";
                        break;
                    default:
                        strError = "";
                }
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, strError, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
            }
        }
    };

    /**
     * Runs on a background thread started by sendHandler for code 0. It requests an SMS of type
     * "1" for the stripped number and reports 153, -7, 404 or -100.
     */
    Runnable sendSMS = new Runnable() {
        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                params.add(new BasicNameValuePair("type", "1"));
                // The signature covers appid, channel, hostchannel, phonenumber and type, using
                // appsecret.
                params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));

                URI uri = new URI(XYSDKConfig.smsUrl);
                String strJson = Http.requestHttp(uri, params);
                Message msgMessage = sendHandler.obtainMessage();
                if (strJson == null || strJson.equals("")) {// 连网络失败
                    msgMessage.what = 404;
                    sendHandler.sendMessage(msgMessage);
                    return;
                }
                JSONObject jsonObject = new JSONObject(strJson);
                // "success" is compared as a string, so only the literal "false" counts as
                // failure; a missing key throws and becomes -100.
                String ret = jsonObject.getString("success");
                if (ret.equals("false")) {
                    String error = jsonObject.getString("errorcode");
                    // One specific errorcode becomes -7, the sending-too-often message; any other
                    // failure code becomes -100.
                    if (error.equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        msgMessage.what = -7;
                    } else {
                        msgMessage.what = -100;
                    }
                    sendHandler.sendMessage(msgMessage);
                    return;
                } else {
                    msgMessage.what = 153;
                    sendHandler.sendMessage(msgMessage);
                }
            } catch (URISyntaxException | JSONException e) {
                // 服务器异常
                sendHandler.sendEmptyMessage(-100);
            }
        }
    };

    /**
     * The finish button is enabled only when the phone, code and password fields all have text.
     */
    private void checkRegisterInput() {
        if (phoneNumberEdit.length() > 0 && passwordEditRegister.length() > 0 && verificationCodeEdit.length() > 0) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }
    }

    /**
     * Removes every whitespace character, so "123 4567 8901" becomes "12345678901". Both the
     * number check and the requests use this value.
     */
    public String getRealNumber() {
        String phoneNumber = phoneNumberEdit.getText().toString();
        //去掉所有空格
        phoneNumber = phoneNumber.replaceAll("\\s", "");
        return phoneNumber;
    }

    //倒计时
    class TimeCount extends CountDownTimer {
        /**
         * The resend countdown started after a successful SMS send. Each tick keeps sendBtn
         * unclickable, and finishing restores it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Resets the button to the plain resend text and makes it clickable again.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            String text = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend");
            sendBtn.setText(text);
            sendBtn.setClickable(true);//重新获得点击
        }

        /**
         * Shows whole seconds left using integer division: 45500 ms gives 45500 / 1000 = 45, so
         * "(45s)" is added to the resend text.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendBtn.setClickable(false);//防止重复点击
            String text = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend") + "(" + millisUntilFinished / 1000 + "s)";
            sendBtn.setText(text);
        }
    }

    /**
     * The login button follows the rule that both name and password must be non-empty; watchers
     * call this after each change.
     */
    private void checkInput() {
        if (userNameEdit.length() > 0 && passwordEdit.length() > 0) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    /**
     * initView must run first, because initData uses every view it looks up.
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Besides syncing base info, it keeps the reply's "password" value (or "" if absent) for
     * afterLogin. A parse error is only logged and handler still carries on as a success.
     */
    private void readJsonToThirdLogin(String loginRes) {
        try {
            JSONObject json = new JSONObject(loginRes);
            XYSDKConfig.syncBaseInfo(json);
            quick_password = json.optString("password");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true so the Enter key stays consumed. Without agreement, AgreementDialog
     * ticks the box and calls this method again.
     */
    private boolean doLogin() {
        XYSDKStatistics.clickStatistics(LoginDialog.this, "login", "7", "");
        if (!agreeChk.isChecked()) {
            new AgreementDialog(LoginDialog.this, "同意并登录", new AgreementDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChk.setChecked(true);
                    doLogin();
                }
            }).show();
        } else {
            // Empty fields show a 1500 ms error tip and no request is sent.
            if (userNameEdit.length() == 0 || passwordEdit.length() == 0) {
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog", true);
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "用户名和密码不能为空", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {

                    }
                });

            } else {
                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在登录中");
                // getPassword decides whether the password goes out hashed or as stored; the reply
                // reaches handler.
                XYSDKInterface.accountLogin(handler, userNameEdit.getText().toString(), getPassword());
            }
        }
        return true;
    }

    /**
     * Only syncs base info from the reply; a parse failure is logged and message 0 goes on as a
     * success.
     */
    private void readJsonToLogin(String loginRes) {
        try {
            JSONObject json = new JSONObject(loginRes);
            XYSDKConfig.syncBaseInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first Back press reports code 201 through onLoginCallback and closes the screen;
     * repeated presses go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                XYSDKConfig.onLoginCallback(201);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes the matching key-up for Back so the default handling does not run for it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {// 屏蔽Back键
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Calls setVisibility only when the state actually changes.
     */
    private void setViewVisible(View view, int visibleState) {
        if (view.getVisibility() == visibleState) {
            return;
        }
        view.setVisibility(visibleState);
    }

    /**
     * Lists saved accounts in the drop-down. The list is copied once when the adapter is built,
     * from the global list or, if that is empty, from the account order. Removing a row updates
     * both the copy and AccountManage.
     */
    private class UserNameAdapter extends BaseAdapter {
        private final List<AccountInfo> lstAccount = new ArrayList<>();
        /**
         * A reference to the adapter itself, used by the remove-click lambda to call
         * notifyDataSetChanged.
         */
        UserNameAdapter instance = this;

        UserNameAdapter() {
            List<AccountInfo> accountInfoList = AccountManage.getGlobalAccount();
            if (accountInfoList.isEmpty()) {
                accountInfoList = AccountManage.getAccountOrder();
            }
            if (!accountInfoList.isEmpty()) {
                lstAccount.addAll(accountInfoList);
            }
        }

        @Override
        public int getCount() {
            return lstAccount.size();
        }

        @Override
        public AccountInfo getItem(int position) {
            return lstAccount.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Standard holder reuse: a new row view stores its MyHolder in its tag, and recycled
            // views read it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(LoginDialog.this).inflate(MResource.getIdByName(LoginDialog.this, "layout", "xy_item_user_name"), null);
                holder = new MyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.userName.setText(lstAccount.get(position).getName());
            // A single entry is always highlighted with its remove icon showing. With several
            // entries, the icon appears when the pointer enters or moves over it. The hover
            // listener returns false so other handling still receives the events.
            if (getCount() == 1) {
                holder.container.setHovered(true);
                holder.userName.setHovered(true);
                holder.ivRemove.setVisibility(View.VISIBLE);
            } else {
                MyHolder finalHolder = holder;
                holder.ivRemove.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_HOVER_ENTER:
                                finalHolder.container.setHovered(true);
                                finalHolder.ivRemove.setVisibility(View.VISIBLE);
                                break;
                        }
                        return false;
                    }
                });
            }
            // Filling the name runs the name watcher. The password fields are then set from this
            // entry, masked, and CLICKED is assigned last so it is not overwritten.
            holder.container.setOnClickListener(view -> {
                popupWindow.dismiss();
                if (userNameListView.getAdapter() instanceof UserNameAdapter) {
                    UserNameAdapter adapter = (UserNameAdapter) userNameListView.getAdapter();
                    userNameEdit.setText(adapter.getItem(position).getName());
                    passwordEdit.setText(adapter.getItem(position).getPassword());
                    realPasswordEdit.setText(adapter.getItem(position).getPassword());
                    visibleBtn.setActivated(true);
                    visibleBtn.setVisibility(View.GONE);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    editTextStatus = CLICKED_STATUS;
                }
            });
            // Uses the position captured when the row was bound. Removing position 2 deletes index
            // 2 from the copy and passes 3 to removeInfo, then saves the shorter list and its
            // size.
            holder.ivRemove.setOnClickListener(view -> {
                lstAccount.remove(position);
                AccountManage.removeInfo(position + 1);
                instance.notifyDataSetChanged();
                AccountManage.setGlobalAccount(lstAccount);
                AccountManage.setLoginAccountCount(lstAccount.size());
            });

            return convertView;
        }

        /**
         * Caches the three child views of one row so getView does not look them up again.
         */
        class MyHolder {
            ViewGroup container;
            TextView userName;
            ImageView ivRemove;

            public MyHolder(View convertView) {
                container = (ViewGroup) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "container"));
                userName = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "tv_user_name"));
                ivRemove = (ImageView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "iv_remove"));
            }
        }
    }

    /**
     * Status 0 shows the registration password field and 1 hides it; any status then posts code 0
     * to send the SMS. With the field hidden, doRegister sends an empty password and skips the
     * pattern check.
     */
    @Override
    public void ensureRes(int status) {
        if (status == 0) {
            setViewVisible(passwordContainerRegister, View.VISIBLE);
        } else if (status == 1) {
            setViewVisible(passwordContainerRegister, View.GONE);
        }
        Message msgMessage = sendHandler.obtainMessage();
        msgMessage.what = 0;            //发送短信
        sendHandler.sendMessage(msgMessage);
    }

    /**
     * Passes this activity as the listener, so the user's choice comes back through ensureRes.
     */
    private void showDialog() {
        new EnsureDialog(this, this).show();
    }

    /**
     * Final registration step: agreement, then the verification code, then the password pattern if
     * its field is visible. The request's reply reaches mhandler.
     */
    private void doRegister() {
        if (!agreeChkRegister.isChecked()) {
            new AgreementDialog(LoginDialog.this, "同意并注册", new AgreementDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChkRegister.setChecked(true);
                    doRegister();
                }
            }).show();
            return;
        }
        XYSDKStatistics.clickStatistics(LoginDialog.this, "register-phonenumber", "99", "");
        //判断验证码
        if (TextUtils.isEmpty(verificationCodeEdit.getText())) {
            dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
            dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入手机验证码", 1500, new TipsCallbackListener() {
                @Override
                public void onTipsFinished() {
                }
            });
            return;
        }
        // Stays "" when the password field is hidden, and that empty value is sent with the
        // registration.
        String passWord = "";
        if (passwordContainerRegister.getVisibility() == View.VISIBLE) {
            passWord = passwordEditRegister.getText().toString();
            passwordMatcher = passwordPattern.matcher(passWord);
            if (TextUtils.isEmpty(passwordEditRegister.getText()) || !passwordMatcher.matches()) {
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "密码必须由6~18位字母、数字组成", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
                return;
            }
        }
        // From here the loading dialog stays up until mhandler dismisses it for any reply.
        loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
        XYSDKInterface.registerAccount(mhandler, "", getRealNumber(), verificationCodeEdit.getText().toString(), passWord);
    }

    /**
     * Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot: "abc12" (5
     * characters) fails, and "abc_12.3" passes.
     */
    Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
    /**
     * Replaced with a new matcher on each doRegister call.
     */
    Matcher passwordMatcher;
    /**
     * Shared by the three registration fields; each text change re-runs checkRegisterInput.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkRegisterInput();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Dismisses the loading dialog first for every outcome. Code 0 carries the reply JSON in
     * msg.obj, and the other codes map to error texts.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            loading_dialog.dismiss();//关闭dialog
            if (msg.what == 0) {//0:成功
                String data = (String) msg.obj;
                try {
                    JSONObject json = new JSONObject(data);
                    // Reward totals add the base and bind-phone values; for example points 10 and
                    // bindphonepoints 5 show 15 in the toast. A missing key counts as 0.
                    int tips = json.optInt("points") + json.optInt("bindphonepoints");
                    int exp = json.optInt("experience") + json.optInt("bindphoneexperience");

                    // Saves the phone number as the account name, with the MD5 of whatever the
                    // password field holds.
                    AccountManage.setAccountOrder(getRealNumber(), FunctionHelper.get32MD5Str(passwordEditRegister.getText().toString()));
                    Intent loginIntent = new Intent();
                    // Announces the registration with a broadcast whose action is "Register".
                    loginIntent.setAction("Register");
                    sendBroadcast(loginIntent);
                    dialog_success = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                    dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "注册成功", 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {
                            // After the 1500 ms tip a fresh LoginDialog starts and this one
                            // closes. setAccountAutoLogin below runs right away, before that new
                            // instance's onCreate reads the auto-login settings.
                            Intent login = new Intent(LoginDialog.this, LoginDialog.class);
                            login.putExtra("parent", "register-phonenumber");
                            startActivity(login);
                            finish();
                        }
                    });
                    AccountManage.setAccountAutoLogin();

                    XYToast.XYToast(LoginDialog.this, "手机注册", tips, exp, 0);

                } catch (JSONException e) {
                    // A parse failure is only logged: no success tip, no toast and no saved
                    // account, with the loading dialog already gone.
                    e.printStackTrace();
                }

            } else {
                // Maps the registration failure codes to fixed messages; any unlisted code shows
                // an empty tip.
                String strError;
                switch (msg.what) {
                    case -100:
                        strError = "未知错误";
                        break;
                    case 404:
                        strError = "网络连接失败";
                        break;
                    case -3:
                        strError = "注册失败";
                        break;
                    case -8:
                        strError = "短信验证错误";
                        break;
                    case -20:
                        strError = "当前版本无法注册新账户，请前往逍遥市场下载安装最新版后再注册";
                        break;
                    default:
                        strError = "";
                }
                dialog_error = new HintDialog(LoginDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, strError, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
            }
        }
    };
}
