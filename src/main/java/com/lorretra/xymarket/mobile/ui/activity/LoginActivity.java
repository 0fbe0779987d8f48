/*
 * Drives a login screen that also holds a phone registration panel in the same layout. It supports
 * account and password login, third-party login (an external page returns either a token and
 * openid or a code that is exchanged for them), and phone registration with an SMS code. Network
 * work runs through XYSDKInterface or on background threads, and each result comes back as a
 * Message code to one of three Handlers: handler for logins, sendHandler for the account check and
 * SMS sending, and mhandler for registration. The fields token, openid, thirdLoginType,
 * editTextStatus and resultJson are shared between listeners, worker threads and these handlers.
 * onCreate either builds the form through init() or starts a stored auto-login without ever
 * building it.
 */
package com.lorretra.xymarket.mobile.ui.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.dialog.AgreementBsDialog;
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
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.EnsureDialog;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.QuickPlayActivity;
import com.lorretra.xysdk.view.common.CountDownTimer;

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
 * Implements EnsureDialog.EnsureClickListener so the dialog opened by showDialog() can report its
 * choice back through ensureRes().
 */
public class LoginActivity extends Activity implements EnsureDialog.EnsureClickListener{

    /**
     * Set when the fields are prefilled from a saved account. In this state getPassword() sends
     * the field text as it stands, because saved passwords were already hashed before they were
     * stored.
     */
    private final int DEFAULT_STATUS = 0;// 默认状态，已填入保存的账号密码
    /**
     * Set as soon as the password field is edited by hand. In this state getPassword() MD5-hashes
     * the typed text before it is sent.
     */
    private final int MANUAL_STATUS = 1;// 手动输入密码状态
    /**
     * Set when a saved account is chosen from the drop-down list or typed by its exact name. Like
     * DEFAULT_STATUS, it makes getPassword() send the filled-in value without hashing it again.
     */
    private final int CLICKED_STATUS = 2;// 点击状态
    /**
     * Request codes passed to the third-party pages; onActivityResult uses them to tell which
     * login flow returned.
     */
    private final int REQUEST_CODE_WX = 9;
    private final int REQUEST_CODE_QQ = 8;
    /**
     * Created only after an SMS is sent successfully. It is cancelled in onDestroy so its ticks do
     * not update sendBtn after the screen is gone.
     */
    private TimeCount timeCount;
    /**
     * Holds one of the three *_STATUS values. Watchers, key handling and list clicks keep it up to
     * date, and getPassword() reads it.
     */
    private int editTextStatus;
    /**
     * Filled from the auto-login store, from the WX result intent, or by the dealWith() worker
     * thread. Handler codes 11, 12 and 13 then read these values.
     */
    private String token="", openid="";
    /**
     * Reset to the account type in onCreate and switched by the QQ and WX buttons or by the
     * auto-login type. The handler uses it to choose which auto-login flag and which per-type
     * token and openid to store.
     */
    private String thirdLoginType =  AccountManage.LOGIN_TYPE_ACCOUNT;

    /**
     * loading_dialog is created once in onCreate and reused for every request. loading_data is
     * built on XYSDKConfig.callerContext and is only dismissed on the error path.
     */
    private HintDialog loading_data, loading_dialog, dialog_success, dialog_error;
    /**
     * The last JSON returned by a login call. afterLogin() forwards it to QuickPlayActivity.
     */
    private String resultJson;
    /**
     * Read from the "password" key of a third-party login result and forwarded by afterLogin().
     */
    private String quick_password;

    // 控制状态的控件
    private View loginView, registerView;// 登录界面与注册界面
    private TextView tvLogin, tvRegister;
    private View loginViewBtn;// 登录按钮的控制器
    private View loginBtn;// 登录按钮
    private View registerBtn;// 注册按钮
    private View wechatBtn;// 微信登录按钮
    private View qqBtn;// QQ登录按钮
    private View finishBtn;// 确认按钮（注册）

    // 登录界面
    private RelativeLayout userNameContainer;// 用户名的容器，修背景
    private EditText userNameEdit;
    private TextView cleanBtn;// 清除按钮
    private TextView dropBtn;// 下拉按钮
    private RelativeLayout passwordContainer;// 密码的容器，修背景
    private EditText passwordEdit, realPasswordEdit;// 密码框
    private CheckBox agreeChk;// 同意框
    private TextView protocol;// 服务协议
    private TextView closeBtn; // 关闭按钮
    private TextView forgetBtn;// 忘记密码按钮
    private TextView visibleBtn;// 控制密码可见控件
    private PopupWindow popupWindow;
    private ListView userNameListView;

    // 注册界面
    private RelativeLayout phoneNumberContainer;// 电话号码的容器，修背景
    private SDKEditView phoneNumberEdit;
    private RelativeLayout verificationCodeContainer;// 验证码的容器，修背景
    private SDKEditView verificationCodeEdit;
    private TextView sendBtn;// 发送验证码的按钮
    private RelativeLayout passwordContainerRegister;
    private SDKEditView passwordEditRegister;
    private CheckBox agreeChkRegister;
    private TextView protocolRegister;// 服务协议
    private View userNameRegisterBtn;


    /**
     * Main-thread receiver for login results. Code 0 is an account login success, 11 a third-party
     * success, 12 a third-party login that must first bind a phone, and 13 a request to start the
     * third-party login with the current token and openid. Every other code is treated as an error
     * and mapped to a hint.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String json = msg.obj.toString();
                resultJson = json;
                readJsonToLogin(json);
                // When the SDK asks for phone binding, the dialog takes over and the screen
                // closes. This skips saving the account and the success hint below.
                if (XYSDKConfig.isShowBindPhoneDialog()) {
                    OperationUtils.showBindPhoneDialog(LoginActivity.this, "Account", "login", thirdLoginType, true);
                    LoginActivity.this.finish();
                    return;
                }

                String name;
                String password;
                // userNameEdit is null when an auto-login ran without init(). In that case the
                // first stored account is the one that just logged in.
                if (null == userNameEdit) {
                    name = AccountManage.getFirstName();
                    password = AccountManage.getFirstPassword();
                } else {
                    name = userNameEdit.getText().toString();
                    password = getPassword();
                }

                // The statistics action depends on whether the name looks like a phone number.
                loginStatistics(false, FunctionHelper.isPhoneNumber(name));
                // 登陆成功后存储全局账号
                AccountManage.setAccountOrder(name, password);
                // 设置自动登录
                AccountManage.setAccountAutoLogin();
                AccountManage.setGlobalAccount(AccountManage.getAccountOrder());

                // 登录成功，更新登录状态
                XYSDKConfig.isLogin = true;
                // The success hint waits 1500 ms and then calls afterLogin(), which navigates
                // onward and finishes this activity.
                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginActivity.this, "XYSDKHintDialog", true);
                dialog_success.showDialogTimeout(2,
                        "\u767b\u5f55\u6210\u529f\uff0c\u6b22\u8fce " + name,
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                                afterLogin();
                                PopupManage.getInstance().initData();
                            }
                        });
            } else if (msg.what == 11) {
                // Third-party logins always take the third-party statistics branch, whatever the
                // phone state.
                loginStatistics(true, false);
                String json = msg.obj.toString();
                resultJson = json;
                readJsonToThirdLogin(json);
                AccountManage.setThirdPartyLoginType(thirdLoginType);
                XYSDKConfig.isLogin = true;
                // Only the QQ and WX_QR types set an auto-login flag, so the next onCreate can
                // replay the login with the stored token and openid.
                if (thirdLoginType.equals(AccountManage.LOGIN_TYPE_QQ))
                    AccountManage.setQQAutoLogin();
                else if (thirdLoginType.equals(AccountManage.LOGIN_TYPE_WX_QR))
                    AccountManage.setWXAutoLogin();
                // The token and openid are stored both as the current pair and under the login
                // type. onCreate reads the per-type copies back through getThirdPartyToken and
                // getThirdPartyOpenId.
                AccountManage.setThirdPartyLoginTokenAndOpenId(token, openid);
                AccountManage.setThirdPartyToken(thirdLoginType, token);
                AccountManage.setThirdPartyOpenId(thirdLoginType, openid);

                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginActivity.this, "XYSDKHintDialog", true);
                dialog_success.showDialogTimeout(2,
                        "\u767b\u5f55\u6210\u529f\uff0c\u6b22\u8fce " + XYSDKConfig.currPhonenumber,
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                                afterLogin();
                            }
                        });
            } else if (msg.what == 12) {
                // The current token and openid are saved before the bind-phone dialog takes over,
                // because this activity finishes right after.
                AccountManage.setThirdPartyLoginTokenAndOpenId(token, openid);
                resultJson = msg.obj.toString();

                loading_dialog.dismiss();
                OperationUtils.showBindPhoneDialog(LoginActivity.this, "login", "login", thirdLoginType, false);
                LoginActivity.this.finish();
            } else if (msg.what == 13) {
                // Reached from onActivityResult (WX) or from dealWith (QQ) once token and openid
                // are set. The result of thirdPartyLogin comes back to this same handler as 11, 12
                // or an error code.
                loading_dialog.showDialog(1, 4,
                        "\u6b63\u5728\u767b\u5f55\u4e2d");
                XYSDKInterface.thirdPartyLogin(handler, token, openid, thirdLoginType);
            } else {
                // Maps error codes to hint text. Code 1 carries its own text in msg.obj, and
                // unknown codes show an empty hint.
                String hint;
                switch (msg.what) {
                    case 404://
                        hint = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                        break;
                    case -5://
                        hint = "\u767b\u5f55\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                        break;
                    case -4://
                        hint = "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef";
                        break;
                    case -100://
                        hint = "\u672a\u77e5\u9519\u8bef";
                        break;
                    case 1:
                        hint = (String) msg.obj;
                        break;
                    case -15://一键试玩号当日分配达上限
                        hint = "\u4e00\u952e\u8bd5\u73a9\u8d26\u53f7\u5df2\u8fbe\u5230\u5f53\u65e5\u5206\u914d\u6570\u91cf\u4e0a\u9650";
                        break;
                    default:
                        hint = "";
                }
                // Both loading dialogs are dismissed because an error can arrive while either one
                // is showing.
                loading_data.dismiss();
                loading_dialog.dismiss();
                dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog", true);
                dialog_error.showDialogTimeout(3, hint,
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                                // A failed auto-login never built the form, so it is built here.
                                // The auto-login flag is then cleared so the next launch shows the
                                // form instead of retrying.
                                if (AccountManage.isAutoLogin()) {
                                    setContentView(R.layout.activity_login);
                                    init();
                                }
                                AccountManage.setAutoLogin(false);
                            }
                        });
            }
        }
    };

    /**
     * Picks the statistics action id and description. The third-party flag takes precedence over
     * the phone flag, so (true, true) still logs a third-party login.
     */
    private void loginStatistics(boolean isThird, boolean isPhone) {
        String actionId;
        String desc;
        if (isThird) {
            actionId = "44";
            desc = "login_third_party";
        } else if (isPhone) {
            actionId = "41";
            desc = "login_phone";
        } else {
            actionId = "42";
            desc = "login_user";
        }
        XYSDKStatistics.loginStatistics(this, actionId, desc);
    }

    /**
     * Returns the credential to send. In MANUAL_STATUS it is the MD5 of the typed text. In any
     * other state it is the filled-in stored value. For example, if passwordEdit shows an
     * 18-character text that realPasswordEdit contains, the full realPasswordEdit text is
     * returned; otherwise passwordEdit is returned unchanged. It returns an empty string when the
     * form was never built.
     */
    private String getPassword() {
        String realPassword = "";
        if (passwordEdit == null) return realPassword;
        if (editTextStatus == MANUAL_STATUS) {
            realPassword = FunctionHelper.get32MD5Str(passwordEdit.getText().toString());
        } else {
            int length = passwordEdit.length();
            if (length == 18 && realPasswordEdit.getText().toString()
                    .contains(passwordEdit.getText().toString())) {
                realPassword = realPasswordEdit.getText().toString();
            } else {
                realPassword = passwordEdit.getText().toString();
            }
        }
        return realPassword;
    }


    /**
     * Chooses where to go after a successful login. With no bound phone and the bind tips flag
     * set, it opens QuickPlayActivity with the saved password and JSON. Otherwise it opens
     * IDActivity when ID verification is needed, or reports 200 to the login callback. In every
     * case it then finishes.
     */
    private void afterLogin() {
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber) && SpUtils.getBindTips(this, true)) {
            // 跳转到快玩
            Intent intent = new Intent(XYSDKConfig.callerContext, QuickPlayActivity.class);
            intent.putExtra("password", quick_password);
            intent.putExtra("json", resultJson);
            intent.putExtra("screenShot", false);
            intent.putExtra("parent", "login");
            startActivity(intent);
        } else {
            // 判断是否需要跳转到用户实名制
            if (XYSDKConfig.needVerifyId()) {
                Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class);
                intent.putExtra("parent", "login-ID");
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                XYSDKConfig.onLoginCallback(200);
            }
        }
        PopupManage.getInstance().initData();
        // 销毁自身
        finish();
    }

    /**
     * In the listed SDK modes, tapping outside the window must not close it; this is set before
     * super.onCreate. The page statistic uses the caller's "parent" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (XYSDKConfig.XYSDK_MODE == 2001 || XYSDKConfig.XYSDK_MODE == 2000) {
            setFinishOnTouchOutside(false);
        } else if (XYSDKConfig.XYSDK_MODE == 2002) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);
        // 页面埋点
        String parent = getIntent().getStringExtra("parent");
        XYSDKStatistics.detailStatistics(this, "login", parent);
        // The dialogs are created lazily; loading_dialog must exist before any login starts below.
        if (null == loading_dialog) {
            loading_dialog = new HintDialog(this, "XYSDKHintDialog", true);
        }
        if (null == loading_data) {
            loading_data = new HintDialog(XYSDKConfig.callerContext, "XYSDKHintDialogTransparent");
        }
        thirdLoginType = AccountManage.LOGIN_TYPE_ACCOUNT;
        // Auto-login type -1 shows the form, 0 replays the first stored account, and 1 or 2 replay
        // a third-party login (1 is QQ, 2 is WX_QR). In cases 0, 1 and 2 no layout is set; the
        // handler builds it only if the login fails.
        if (AccountManage.isAutoLogin()) {
            int autoLoginType = AccountManage.getAutoLoginType();
            switch (autoLoginType) {
                case -1:
                    setContentView(R.layout.activity_login);
                    init();
                    break;
                case 0:
                    XYSDKInterface.accountLogin(handler, AccountManage.getFirstName(), AccountManage.getFirstPassword());
                    loading_dialog.showDialog(1,
                            4, "\u6b63\u5728\u767b\u5f55\u4e2d");
                    break;
                case 1:
                case 2:
                    // On a fresh activity both fields are empty, so the stored per-type values are
                    // normally used.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
                        token = AccountManage.getThirdPartyToken(autoLoginType);
                        openid = AccountManage.getThirdPartyOpenId(autoLoginType);
                    }
                    if (autoLoginType == 1) {
                        thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                    } else {
                        thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                    }
                    XYSDKInterface.thirdPartyLogin(handler, token, openid, thirdLoginType);
                    loading_dialog.showDialog(1,
                            4, "\u6b63\u5728\u767b\u5f55\u4e2d");
                    break;
            }
        } else {
            setContentView(R.layout.activity_login);
            init();
        }
    }

    /**
     * The countdown is cancelled and the dialogs are dismissed so nothing touches views or windows
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timeCount) {
            timeCount.cancel();
        }
        if (null != loading_dialog) {
            loading_dialog.dismiss();
        }
        if (null != dialog_success) {
            dialog_success.dismiss();
        }
        if (null != dialog_error) {
            dialog_error.dismiss();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only resultCode 2 is handled. The WX page returns token and openid directly, so code 13
     * starts the login at once. The QQ page returns a code, which dealWith() exchanges for them
     * unless it is "-1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (2 == resultCode) {
            if (requestCode == REQUEST_CODE_WX) {
                token = data.getStringExtra("token");
                openid = data.getStringExtra("openid");
                handler.sendEmptyMessage(13);
            } else if (requestCode == REQUEST_CODE_QQ) {
                String code = data.getStringExtra("code");
                if (!"-1".equals(code)) {
                    dealWith(code, thirdLoginType);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a new thread. For a third-party type it formats the exchange URL with the type and
     * code, does a GET, and reads access_token and openid. An empty response, a missing value or
     * any exception posts -100. For a non-third-party type it skips the exchange and posts 13 with
     * the existing token and openid. The fields are written before the post, so the handler sees
     * them on the main thread.
     */
    private void dealWith(final String code, final String thirdLoginType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AccountManage.isThirdPartyLogin(thirdLoginType)) {
                        String url = com.lorretra.xysdk.tools.Property.url("https://account.login-service.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s&code=%s");
                        url = String.format(url, thirdLoginType, code);
                        String jsonResult = sendGet(url);
                        if (TextUtils.isEmpty(jsonResult)) {
                            handler.sendEmptyMessage(-100);
                            return;
                        }
                        JSONObject json = new JSONObject(jsonResult);
                        token = json.optString("access_token", "");
                        openid = json.optString("openid", "");
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
                            handler.sendEmptyMessage(-100);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(13);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-100);
                }
            }
        }).start();
    }

    /**
     * Plain GET with 10-second connect and read timeouts. Lines are joined without separators. Any
     * failure is swallowed and returns whatever was read, so callers treat an empty string as a
     * failed request. The reader is closed in finally even after an exception.
     */
    private String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /**
     * Looks up views by resource name through MResource; only the two tab labels use R ids
     * directly. Runs before initData(), which attaches listeners to these references.
     */
    private void initView() {
        Context context = getApplicationContext();
        closeBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_close"));
        userNameContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_user_name"));
        userNameEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_user_name"));
        dropBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_drop"));
        cleanBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_clean"));
        passwordContainer = (RelativeLayout) findViewById(MResource
                .getIdByName(context, "id", "container_password"));
        passwordEdit = (EditText) findViewById(MResource.getIdByName(context, "id", "et_password"));
        realPasswordEdit = (EditText) findViewById(MResource
                .getIdByName(context, "id", "et_real_password"));
        agreeChk = (CheckBox) findViewById(MResource.getIdByName(context, "id", "chk_agree"));
        protocol = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_protocol"));
        forgetBtn = (TextView) findViewById(MResource
                .getIdByName(context, "id", "btn_forget_password"));
        visibleBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_pwd_visible"));
        loginBtn = findViewById(MResource.getIdByName(context, "id", "btn_login"));
        registerBtn = findViewById(MResource.getIdByName(context, "id", "btn_register"));
        wechatBtn = findViewById(MResource.getIdByName(context, "id", "btn_wechat_login"));
        qqBtn = findViewById(MResource.getIdByName(context, "id", "btn_qq_login"));

        // 用户名列表展示
        userNameListView = (ListView) LayoutInflater.from(LoginActivity.this)
                .inflate(MResource.getIdByName(context, "layout", "xy_pop_user_list"), null);

        // 登录界面与注册界面的切换
        loginView = findViewById(MResource.getIdByName(context, "id", "rl_user_login"));
        registerView = findViewById(MResource.getIdByName(context, "id", "rl_register"));
        loginViewBtn = findViewById(MResource.getIdByName(context, "id", "btn_login_view"));
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);

        // 注册界面
        phoneNumberContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_phone_number"));
        phoneNumberEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_phone_number"));
        verificationCodeContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_verification_code"));
        verificationCodeEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_verification_code"));
        sendBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_send"));
        passwordContainerRegister = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_password_register"));
        passwordEditRegister =  (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_password_register"));
        agreeChkRegister = (CheckBox) findViewById(MResource.getIdByName(context, "id", "chk_agree_register"));
        protocolRegister = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_protocol_register"));
        userNameRegisterBtn = findViewById(MResource.getIdByName(context, "id", "btn_user_name_register"));
        finishBtn = findViewById(MResource.getIdByName(context, "id", "btn_finish"));

        // Tapping the agreement label toggles the matching checkbox, so the text works as part of
        // the checkbox.
        findViewById(MResource.getIdByName(context, "id", "tv_agree_register")).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                agreeChkRegister.setChecked(!agreeChkRegister.isChecked());
            }
        });

        findViewById(MResource.getIdByName(context, "id", "tv_agree_login")).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                agreeChk.setChecked(!agreeChk.isChecked());
            }
        });

        // The login tab starts out active, to match the login panel that is shown first.
        tvLogin.setActivated(true);
        tvRegister.setActivated(false);
    }

    /**
     * Prefills the saved account, then wires every listener. The prefill happens before the text
     * watchers are added, so it fires none of them and editTextStatus keeps the value chosen here.
     */
    private void initData() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String account = AccountManage.getFirstName();
        String password = AccountManage.getFirstPassword();
        final List<AccountInfo> list = AccountManage.getGlobalAccount();
        // 没有保存的首个账号时，取全局账号列表中的第一个
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (!list.isEmpty() && !TextUtils.isEmpty(list.get(0).getName()) && !TextUtils
                    .isEmpty(list.get(0).getPassword())) {
                account = list.get(0).getName();
                password = list.get(0).getPassword();
                editTextStatus = DEFAULT_STATUS;
            } else {
                editTextStatus = MANUAL_STATUS;
            }
        } else {
            editTextStatus = DEFAULT_STATUS;
        }

        userNameEdit.setText(account);
        passwordEdit.setText(password);
        realPasswordEdit.setText(password);
        // Enables or disables the login button for the prefilled values, because the watchers that
        // usually do this are not attached yet.
        checkInput();
        // Activated means masked. The toggle stays hidden while a filled-in value is shown and
        // only appears once the field has been emptied.
        visibleBtn.setActivated(true);
        visibleBtn.setVisibility(View.GONE);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // This watcher and the one added further down both run on every password change. This one
        // only handles the visibility toggle and the button state.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordEdit.length() == 0) {
                    visibleBtn.setVisibility(View.VISIBLE);
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus only drives styling: the hovered container background, and the clean button shown
        // while the field is focused and not empty.
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userNameContainer.setHovered(hasFocus);
                cleanBtn.setVisibility(hasFocus && userNameEdit.length() != 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Every change to the name clears the password, which through the password watcher
        // switches to MANUAL_STATUS. If the new name exactly matches a saved account, its password
        // is filled back in. CLICKED_STATUS is set after the setText calls, because those calls
        // trigger the watcher that forces MANUAL_STATUS.
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (userNameEdit.length() == 0) {
                    cleanBtn.setVisibility(View.GONE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                passwordEdit.setText("");
                realPasswordEdit.setText("");
                List<AccountInfo> list = AccountManage.getAccountOrder();
                for (int i = 0; i < list.size(); i++) {
                    if (userNameEdit.getText().toString().equals(list.get(i).getName())) {
                        passwordEdit.setText(list.get(i).getPassword());
                        realPasswordEdit.setText(list.get(i).getPassword());
                        editTextStatus = CLICKED_STATUS;
                        visibleBtn.setActivated(true);
                        visibleBtn.setVisibility(View.GONE);
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    }
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        cleanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userNameEdit.setText("");
            }
        });

        dropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first use, when the container has been laid out and getWidth()
                // returns its real width.
                if (null == popupWindow) {
                    popupWindow = new PopupWindow(userNameListView, userNameContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                }

                // The button toggles the list, which opens below the name container with a small
                // dimension offset.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {

                    int top = getResources().getDimensionPixelSize(MResource.getIdByName(getApplicationContext(),
                                    "dimen", "xy_new1600_common_padding_4"));

                    popupWindow.showAsDropDown(userNameContainer, 0, top);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                passwordContainer.setHovered(hasFocus);
            }
        });

        // Any edit to the password field, including one made in code, marks it as typed by hand,
        // so getPassword() will hash it. Code that fills in a saved value must set its status
        // after the setText call.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (MANUAL_STATUS != editTextStatus) {
                    editTextStatus = MANUAL_STATUS;
                }
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Enter submits through doLogin(). Delete on a filled-in value clears both fields instead
        // of removing one character, and switches to MANUAL_STATUS so a new password is typed from
        // scratch and hashed.
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return doLogin();
                } else if ((CLICKED_STATUS == editTextStatus || DEFAULT_STATUS == editTextStatus)
                        && keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextStatus = MANUAL_STATUS;
                    passwordEdit.setText("");
                    realPasswordEdit.setText("");
                    return true;
                }
                return false;
            }
        });

        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationUtils.openXYProtocolWeb(LoginActivity.this, "login");
            }
        });
        visibleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching between the plain text and password input types shows or masks the
                // characters.
                if (visibleBtn.isActivated()) {
                    visibleBtn.setActivated(false);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visibleBtn.setActivated(true);
                }
            }
        });

        // Leaves this screen for the forgot-password flow and finishes, so Back does not return
        // here.
        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加点击事件埋点:忘记密码
                XYSDKStatistics.clickStatistics(LoginActivity.this, "login", "16", "");
                Intent intent = new Intent(LoginActivity.this, MobileForgetPwdActivity.class);
                intent.putExtra("parent", "login");
                startActivity(intent);
                finish();
            }
        });

        // When the WX button is hidden, the QQ button gets width 0 and weight 1, so it fills the
        // row in its LinearLayout. New params are created if none are set yet.
        if ("123".equals(XYSDKConfig.deviceType) || !XYSDKConfig.isWXLoginOpen) {
            wechatBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qqBtn.getLayoutParams();
            if (lp == null) lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            else lp.width = 0;
            lp.weight = 1;
            qqBtn.setLayoutParams(lp);
        } else {
            wechatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without agreement, the agreement dialog is shown and its onAgree repeats the
                    // same steps after ticking the box. thirdLoginType is set before the page
                    // opens because onActivityResult and the handler read it later.
                    if (agreeChk.isChecked()) {
                        // 添加点击事件埋点:微信登录
                        XYSDKStatistics.clickStatistics(LoginActivity.this, "login", "7", "");
                        thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                        // 跳转至微信登录界面
                        String url = com.lorretra.xysdk.tools.Property.url("https://account.login-service.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s");
                        url = String.format(url, AccountManage.LOGIN_TYPE_WX_QR);
                        OperationUtils.openThirdPartyQr(LoginActivity.this, url, "login", REQUEST_CODE_WX);
                    } else {
                        new AgreementBsDialog(LoginActivity.this, "\u540c\u610f\u5e76\u7ee7\u7eed", new AgreementBsDialog.OnAgreeListener() {
                            @Override
                            public void onAgree() {
                                agreeChk.setChecked(true);
                                // 添加点击事件埋点:微信登录
                                XYSDKStatistics.clickStatistics(LoginActivity.this, "login", "7", "");
                                thirdLoginType = AccountManage.LOGIN_TYPE_WX_QR;
                                // 跳转至微信登录界面
                                String url = com.lorretra.xysdk.tools.Property.url("https://account.login-service.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s");
                                url = String.format(url, AccountManage.LOGIN_TYPE_WX_QR);
                                OperationUtils.openThirdPartyQr(LoginActivity.this, url, "login", REQUEST_CODE_WX);
                            }
                        }).show();
                    }
                }
            });
        }

        // Same agreement gate as the WX button. The QQ page is opened with REQUEST_CODE_QQ, so its
        // result goes through the code exchange in dealWith().
        if (XYSDKConfig.isQQLoginOpen) {
            qqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreeChk.isChecked()) {
                        // 添加点击事件埋点:QQ登录
                        XYSDKStatistics.clickStatistics(LoginActivity.this, "login", "7", "");
                        thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                        // 跳转至QQ登录界面
                        String url = com.lorretra.xysdk.tools.Property.url("https://account.login-service.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s");
                        url = String.format(url, AccountManage.LOGIN_TYPE_QQ);
                        OperationUtils.openThirdPartyLoginWeb(LoginActivity.this, url, "login", REQUEST_CODE_QQ);
                    } else {
                        new AgreementBsDialog(LoginActivity.this, "\u540c\u610f\u5e76\u7ee7\u7eed", new AgreementBsDialog.OnAgreeListener() {
                            @Override
                            public void onAgree() {
                                agreeChk.setChecked(true);
                                // 添加点击事件埋点:QQ登录
                                XYSDKStatistics.clickStatistics(LoginActivity.this, "login", "7", "");
                                thirdLoginType = AccountManage.LOGIN_TYPE_QQ;
                                // 跳转至QQ登录界面
                                String url = com.lorretra.xysdk.tools.Property.url("https://account.login-service.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s");
                                url = String.format(url, AccountManage.LOGIN_TYPE_QQ);
                                OperationUtils.openThirdPartyLoginWeb(LoginActivity.this, url, "login", REQUEST_CODE_QQ);
                            }
                        }).show();
                    }
                }
            });
        } else {
            // With QQ login off the button is hidden and gets no listener.
            qqBtn.setVisibility(View.GONE);
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        // The inactive panel becomes INVISIBLE rather than GONE, so both panels keep their space
        // and switching tabs does not move the layout.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerView.setVisibility(View.VISIBLE);
                tvLogin.setActivated(false);
                tvRegister.setActivated(true);

                loginView.setVisibility(View.INVISIBLE);
            }
        });

        loginViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerView.setVisibility(View.INVISIBLE);
                tvLogin.setActivated(true);
                tvRegister.setActivated(false);

                loginView.setVisibility(View.VISIBLE);
            }
        });

        // The adapter is built once here, so the list shows the accounts that were saved when the
        // form was set up.
        userNameListView.setFooterDividersEnabled(false);
        userNameListView.setDividerHeight(0);
        userNameListView.setAdapter(new UserNameAdapter());

        // Picking an entry fills both fields. CLICKED_STATUS is assigned last, because the setText
        // calls run the watchers that switch to MANUAL_STATUS.
        userNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (userNameListView.getAdapter() instanceof UserNameAdapter) {
                    UserNameAdapter adapter = (UserNameAdapter) userNameListView.getAdapter();
                    userNameEdit.setText(adapter.getItem(position).getName());
                    passwordEdit.setText(adapter.getItem(position).getPassword());
                    editTextStatus = CLICKED_STATUS;
                }
            }
        });

        // One shared watcher rechecks all three registration fields whenever any of them changes.
        phoneNumberEdit.addTextChangedListener(textWatcher);
        verificationCodeEdit.addTextChangedListener(textWatcher);
        passwordEditRegister.addTextChangedListener(textWatcher);

        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneNumberContainer.setHovered(hasFocus);
            }
        });

        verificationCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                verificationCodeContainer.setHovered(hasFocus);
            }
        });

        passwordEditRegister.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                passwordContainerRegister.setHovered(hasFocus);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSend();
            }
        });

        protocolRegister.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               OperationUtils.openXYProtocolWeb(LoginActivity.this, "register-phonenumber");
            }
        });

        // When phone registration is forced, the username registration entry is hidden and its
        // listener removed.
        if (XYSDKConfig.isForcePhoneRegister) {
            userNameRegisterBtn.setVisibility(View.GONE);
            userNameRegisterBtn.setOnClickListener(null);
        } else {
            userNameRegisterBtn.setVisibility(View.VISIBLE);
            userNameRegisterBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    XYSDKStatistics.clickStatistics(LoginActivity.this, "register-phonenumber", "9", "");
                    Intent userRegister = new Intent(LoginActivity.this, MobileRegisterActivity.class);
                    userRegister.putExtra("parent", "register-phonenumber");
                    startActivity(userRegister);
                    LoginActivity.this.finish();
                }
            });
        }

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        //限定手机号
        phoneNumberEdit.addTextChangedListener(new PhoneTextWatcher(phoneNumberEdit));
    }

    /**
     * Behind the agreement gate (onAgree ticks the box and calls this again), it validates the
     * phone number and then runs a check_account request on a new thread. The reply code decides
     * the next step on sendHandler: rc 0 goes on to send the SMS, -16 opens the EnsureDialog, -2
     * becomes -4, any other rc becomes -100, and an empty response or any exception becomes 404.
     */
    private void doSend() {
        if (agreeChkRegister.isChecked()) {
            String phoneNumber = getRealNumber();
            if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
                dialog_error = new HintDialog(this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(3, "\u624b\u673a\u53f7\u683c\u5f0f\u8f93\u5165\u9519\u8bef", 1500L,
                        new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
            } else {
                loading_dialog.showDialog(1, 4,
                        "\u6b63\u5728\u63d0\u4ea4\u4e2d");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is obtained before the try block, so the catch block can
                        // send the same message.
                        Message msg = sendHandler.obtainMessage();
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("action", "check_account"));
                            // 添加基本参数
                            params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                            params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                            params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                            params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                            // The signature covers only the parameters added so far. clientversion
                            // is appended afterwards, so it is not part of the signed content.
                            params.add(new BasicNameValuePair("sign", FunctionHelper
                                    .getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                            params.add(new BasicNameValuePair("clientversion", "577"));
                            String res = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                            if (res == null || res.equals("")) {
                                msg.what = 404;
                                sendHandler.sendMessage(msg);
                                return;
                            }
                            // 解析返回结果
                            JSONObject json = new JSONObject(res);
                            int rc = json.getInt("rc");
                            if (rc == -2) {
                                msg.what = -4;
                                sendHandler.sendMessage(msg);
                            } else if (rc == -16) {
                                msg.what = 98;
                                sendHandler.sendMessage(msg);
                            } else if (rc == 0) {
                                msg.what = 0;
                                sendHandler.sendMessage(msg);
                            } else {
                                // 服务器异常
                                msg.what = -100;
                                sendHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // 连接服务器失败
                            msg.what = 404;
                            sendHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        } else {
            new AgreementBsDialog(this, "\u540c\u610f\u5e76\u7ee7\u7eed", new AgreementBsDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChkRegister.setChecked(true);
                    doSend();
                }
            }).show();
        }
    }

    /**
     * Shared by the phone, code and register password fields.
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
     * The finish button is enabled only while all three registration fields are non-empty.
     */
    private void checkRegisterInput() {
        if (phoneNumberEdit.length() > 0 && passwordEditRegister.length() > 0 && verificationCodeEdit.length() > 0) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }
    }

    /**
     * Removes all whitespace from the phone field; for example, "12 34 5" becomes "12345".
     */
    public String getRealNumber() {
        return phoneNumberEdit.getText().toString().replaceAll("\\s", "");
    }
    /**
     * The login button is enabled only while both the name and the password are non-empty.
     */
    private void checkInput() {
        if (userNameEdit.length() > 0 && passwordEdit.length() > 0) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    /**
     * initView() must run first, because initData() uses the views it finds.
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Syncs the SDK's base info and keeps the "password" value, which is "" when absent. A parse
     * error is only printed, so the success flow in the handler still continues.
     */
    private void readJsonToThirdLogin(String result) {
        try {
            JSONObject json = new JSONObject(result);
            XYSDKConfig.syncBaseInfo(json);
            quick_password = json.optString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, so the Enter key event is consumed. The click statistic is recorded on
     * every call, including the repeat after the agreement dialog.
     */
    private boolean doLogin() {
        // 添加点击事件埋点:登录
        XYSDKStatistics.clickStatistics(this, "login", "7", "");
        if (!agreeChk.isChecked()) {
            new AgreementBsDialog(this, "\u540c\u610f\u5e76\u767b\u5f55", new AgreementBsDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChk.setChecked(true);
                    // 执行登录操作
                    doLogin();
                }
            }).show();
            return true;
        }
        // The button is normally disabled for empty input, but the Enter key path reaches here
        // without that check.
        if (userNameEdit.length() == 0 || passwordEdit.length() == 0) {
            dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog", true);
            dialog_error.showDialogTimeout(3, "\u7528\u6237\u540d\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 1500L,
                    new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {
                        }
                    });
            return true;
        }
        loading_dialog.showDialog(1, 4,
                "\u6b63\u5728\u767b\u5f55\u4e2d");
        // The loading dialog stays up until the handler receives the result and dismisses it.
        XYSDKInterface.accountLogin(handler, userNameEdit.getText().toString(), getPassword());
        return true;
    }

    private void readJsonToLogin(String result) {
        try {
            JSONObject json = new JSONObject(result);
            XYSDKConfig.syncBaseInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first Back press reports 201 to the login callback and closes the screen. Repeated key
     * events fall through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            XYSDKConfig.onLoginCallback(201);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Back key-up is consumed as well, so the default handling does not act on it a second
     * time.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Skips setVisibility when the view already has the requested state.
     */
    private void setViewVisible(View view, int visibility) {
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Result of the EnsureDialog: 0 shows the register password field and 1 hides it. Any other
     * value leaves it as it is. In every case, code 0 is then posted so the SMS is sent.
     */
    @Override
    public void ensureRes(int res) {
        if (res == 0) {
            setViewVisible(passwordContainerRegister, View.VISIBLE);
        } else if (res == 1) {
            setViewVisible(passwordContainerRegister, View.GONE);
        }
        Message msg = sendHandler.obtainMessage();
        msg.what = 0;
        sendHandler.sendMessage(msg);
    }

    /**
     * 短信发送
     */
    Runnable sendSMS = new Runnable() {
        @Override
        public void run() {
            try {
                // 获取参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                params.add(new BasicNameValuePair("phonenumber", getRealNumber()));
                params.add(new BasicNameValuePair("type", "1"));
                String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                params.add(new BasicNameValuePair("sign", sign));
                String res = Http.requestHttp(new URI(XYSDKConfig.smsUrl), params);
                Message msg = sendHandler.obtainMessage();
                if (res == null || res.equals("")) {
                    msg.what = 404;
                    sendHandler.sendMessage(msg);
                    return;
                }
                // 解析返回结果
                JSONObject json = new JSONObject(res);
                if (json.getString("success").equals("false")) {
                    if (json.getString("errorcode").equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        // 短信发送频繁
                        msg.what = -7;
                        sendHandler.sendMessage(msg);
                    } else {
                        // 服务器异常
                        msg.what = -100;
                        sendHandler.sendMessage(msg);
                    }
                } else {
                    msg.what = 153;
                    sendHandler.sendMessage(msg);
                }
            } catch (URISyntaxException | JSONException e) {
                // 服务器异常
                sendHandler.sendEmptyMessage(-100);
            }
        }
    };

    /**
     * Continues the registration steps on the main thread. Code 0 starts the SMS thread, 98 asks
     * for confirmation, and 153 reports success and starts the resend countdown. Every other code
     * dismisses the loading dialog and shows a hint.
     */
    private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new Thread(sendSMS).start();
            } else if (msg.what == 98) {
                showDialog();
            } else if (msg.what == 153) {
                loading_dialog.dismiss();
                dialog_success = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                dialog_success.showDialogTimeout(2, "\u77ed\u4fe1\u53d1\u9001\u6210\u529f",
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
                // A 60000 ms countdown that ticks every 1000 ms. onTick disables sendBtn and shows
                // the remaining seconds.
                timeCount = new TimeCount(60000, 1000);
                timeCount.start();
            } else {
                loading_dialog.dismiss();
                String hint;
                switch (msg.what) {
                    case 404://
                        hint = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                        break;
                    case -4://
                        hint = "\u8f93\u5165\u7684\u624b\u673a\u53f7\u5df2\u6ce8\u518c";
                        break;
                    case -7:// 短信发送频繁
                        hint = "\u77ed\u4fe1\u53d1\u9001\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                        break;
                    case -100:
                        hint = "\u672a\u77e5\u9519\u8bef";
                        break;
                    default:
                        hint = "";
                }
                dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(3, hint,
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
            }
        }

        ;
    };

    /**
     * Receives the result of registerAccount. Code 0 stores the phone number with the MD5 of the
     * register password, broadcasts "Register", and after the success hint starts a new
     * LoginActivity and finishes this one. Other codes show a mapped hint.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            loading_dialog.dismiss();
            if (msg.what == 0) {
                try {
                    String json = (String) msg.obj;
                    JSONObject result = new JSONObject(json);
                    // These values are read and discarded.
                    result.optInt("points");
                    result.optInt("bindphonepoints");

                    result.optInt("experience");
                    result.optInt("bindphoneexperience");

                    String accountName = getRealNumber();
                    // Hashed like a typed login password, so the entry matches what getPassword()
                    // sends in MANUAL_STATUS.
                    String password = FunctionHelper.get32MD5Str(passwordEditRegister.getText().toString());

                    AccountManage.setAccountOrder(accountName, password);

                    // 发送注册成功广播
                    Intent intent = new Intent();
                    intent.setAction("Register");
                    LoginActivity.this.sendBroadcast(intent);

                    dialog_success = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                    dialog_success.showDialogTimeout(2, "\u6ce8\u518c\u6210\u529f",
                            1500L, new TipsCallbackListener() {
                                @Override
                                public void onTipsFinished() {
                                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                                    intent.putExtra("parent", "register-phonenumber");
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    // Runs right after the hint starts, so the flag is set before the hint's
                    // callback relaunches LoginActivity.
                    AccountManage.setAccountAutoLogin();
                    TipsUtils.showCenterTips(LoginActivity.this, "\u624b\u673a\u6ce8\u518c");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String hint;
                switch (msg.what) {
                    case 404://
                        hint = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                        break;
                    case -3://
                        hint = "\u6ce8\u518c\u5931\u8d25";
                        break;
                    case -20:// 当前版本无法注册新账户
                        hint = "\u5f53\u524d\u7248\u672c\u65e0\u6cd5\u6ce8\u518c\u65b0\u8d26\u6237\uff0c\u8bf7\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d\u5b89\u88c5\u6700\u65b0\u7248\u540e\u518d\u6ce8\u518c";
                        break;
                    case -8:// 验证码错误
                        hint = "\u77ed\u4fe1\u9a8c\u8bc1\u9519\u8bef";
                        break;
                    case -100:
                        hint = "\u672a\u77e5\u9519\u8bef";
                        break;
                    default:
                        hint = "";
                }
                dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(3, hint,
                        1500L, new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
            }
        }
    };

    /**
     * Behind the agreement gate, it requires a verification code. The password is checked only
     * while its container is visible; when it is hidden, an empty password is sent. Results go to
     * mhandler.
     */
    private void doRegister() {
        if (!agreeChkRegister.isChecked()) {
            new AgreementBsDialog(this, "\u540c\u610f\u5e76\u6ce8\u518c", new AgreementBsDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChkRegister.setChecked(true);
                    // 去注册
                    doRegister();
                }
            }).show();
        } else {
            // 添加点击事件埋点：注册
            XYSDKStatistics.clickStatistics(LoginActivity.this, "register-phonenumber", "99", "");

            // 判断验证码是否输入
            if (TextUtils.isEmpty(verificationCodeEdit.getText())) {
                dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(3,
                                "\u8bf7\u8f93\u5165\u624b\u673a\u9a8c\u8bc1\u7801", 1500L,
                        new TipsCallbackListener() {
                            @Override
                            public void onTipsFinished() {
                            }
                        });
                return;
            }

            String passwordRegister = "";
            if (passwordContainerRegister.getVisibility() == View.VISIBLE) {
                // 判断输入密码
                passwordRegister = passwordEditRegister.getText().toString();
                // The matcher is rebuilt for every attempt from the current text.
                passwordMatcher = passwordPattern.matcher(passwordRegister);
                if (TextUtils.isEmpty(passwordEditRegister.getText()) || !passwordMatcher.matches()) {
                    dialog_error = new HintDialog(LoginActivity.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(3,
                            "\u5bc6\u7801\u5fc5\u987b\u75316~18\u4f4d\u5b57\u6bcd\u3001\u6570\u5b57\u7ec4\u6210", 1500L,
                            new TipsCallbackListener() {
                                @Override
                                public void onTipsFinished() {
                                }
                            });
                    return;
                }
            }
            loading_dialog.showDialog(1, 4,
                    "\u6b63\u5728\u63d0\u4ea4\u4e2d");
            XYSDKInterface.registerAccount(mhandler, "", getRealNumber(), verificationCodeEdit.getText().
                    toString(), passwordRegister);
        }

    }

    /**
     * Accepts 6 to 18 letters, digits, underscores, slashes or dots. For example, "abc_12"
     * matches, while "abc12" (too short) and "abc 123" (contains a space) do not.
     */
    Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
    Matcher passwordMatcher;

    /**
     * Passes this activity as the listener, so the user's choice comes back through ensureRes().
     */
    private void showDialog() {
        EnsureDialog dialog = new EnsureDialog(this, this);
        dialog.show();
    }

    /**
     * Holds a private copy of the saved accounts, taken from the global list or, when that is
     * empty, from the account order. Removals change this copy first and then write it back.
     */
    private class UserNameAdapter extends BaseAdapter {
        private final List<AccountInfo> lstAccount = new ArrayList<>();

        /**
         * Lets the anonymous listeners below call notifyDataSetChanged on the adapter, because
         * inside them "this" is the listener.
         */
        UserNameAdapter instance = this;

        UserNameAdapter() {
            List<AccountInfo> list = AccountManage.getGlobalAccount();
            if (list.isEmpty()) {
                list = AccountManage.getAccountOrder();
            }

            if (!list.isEmpty()) {
                lstAccount.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return lstAccount.size();
        }

        @Override
        public AccountInfo getItem(int i) {
            return lstAccount.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views through the holder kept in the view's tag.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            MyHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(LoginActivity.this)
                        .inflate(MResource.getIdByName(LoginActivity.this, "layout", "xy_item_user_name"), null);
                holder = new MyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.userName.setText(lstAccount.get(position).getName());

            final MyHolder myHolder = holder;
            // With a single entry, the row is always highlighted and its remove icon is always
            // shown. With more entries, the icon appears when the pointer hovers over it.
            if (getCount() == 1) {
                myHolder.container.setHovered(true);
                myHolder.userName.setHovered(true);
                myHolder.ivRemove.setVisibility(View.VISIBLE);
            } else {
                myHolder.ivRemove.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_HOVER_ENTER:
                                myHolder.container.setHovered(true);
                                myHolder.ivRemove.setVisibility(View.VISIBLE);
                                break;
                        }
                        return false;
                    }
                });
            }

            // Fills both fields from the chosen entry and masks the password. editTextStatus is
            // set last, because each setText call runs watchers that change it.
            myHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (userNameListView.getAdapter() instanceof UserNameAdapter) {
                        UserNameAdapter adapter = (UserNameAdapter) userNameListView.getAdapter();
                        userNameEdit.setText(adapter.getItem(position).getName());
                        passwordEdit.setText(adapter.getItem(position).getPassword());
                        realPasswordEdit.setText(adapter.getItem(position).getPassword());
                        visibleBtn.setActivated(true);
                        visibleBtn.setVisibility(View.GONE);
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editTextStatus = CLICKED_STATUS;
                    }
                }
            });

            // Uses the position captured when the row was bound. It removes the entry from the
            // copy, passes position + 1 to removeInfo, refreshes the list, and then saves the
            // shortened list and its size as the global accounts.
            myHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstAccount.remove(position);
                    AccountManage.removeInfo(position + 1);
                    instance.notifyDataSetChanged();
                    AccountManage.setGlobalAccount(lstAccount);
                    AccountManage.setLoginAccountCount(lstAccount.size());
                }
            });

            return convertView;
        }

        /**
         * Caches the row's container, name label and remove icon, so the lookups by name happen
         * only once per inflated row.
         */
        class MyHolder {

            ViewGroup container;
            TextView userName;
            ImageView ivRemove;

            public MyHolder(View convertView) {
                container = (ViewGroup) convertView
                        .findViewById(MResource.getIdByName(getApplicationContext(), "id", "container"));
                userName = (TextView) convertView
                        .findViewById(MResource.getIdByName(getApplicationContext(), "id", "tv_user_name"));
                ivRemove = (ImageView) convertView
                        .findViewById(MResource.getIdByName(getApplicationContext(), "id", "iv_remove"));
            }
        }
    }

    /**
     * Drives the resend button during the countdown: each tick disables it and shows the remaining
     * whole seconds, for example 59500 ms shows "59s". At the end it gets back the plain label and
     * becomes clickable.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            String value = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend");
            sendBtn.setText(value);
            sendBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            sendBtn.setClickable(false);
            String value = StringUtils.getString(sendBtn.getContext(), "xy_btn_resend");
            String format = value + "(" + millisUntilFinished / 1000
                    + "s)";
            sendBtn.setText(format);
        }
    }
}
