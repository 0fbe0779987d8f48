/*
 * Runs a username registration screen as an activity. It enables the finish button only once all
 * three fields hold text, and requires the protocol box to be ticked, offering an agreement dialog
 * if it is not. It then checks the username and password formats and that the two passwords match,
 * and asks the server about the account while a loading hint shows. The reply arrives as a message
 * on handler: code 0 opens the phone binding step with the entered name and password and closes
 * this screen, and other codes show a timed error hint. initView must run before initData, because
 * initData attaches listeners to the views that initView looks up.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterDialog extends Activity {

    private TextView backBtn;
    private RelativeLayout userNameContainer;
    private SDKEditView userNameEdit;
    private RelativeLayout setPasswordContainer;
    private SDKEditView setPasswordEdit;
    private RelativeLayout ensurePasswordContainer;
    private SDKEditView ensurePasswordEdit;
    private CheckBox agreeChk;
    private TextView protocol;
    private TextView finishBtn;

    //输入框格式匹配
    private Pattern passwordPattern, userNamePattern, firstCharPattern;
    private Matcher passwordMatcher, userNameMatcher, firstCharMatcher;

    /**
     * loading_dialog is created once in initView and reused, while dialog_error is replaced by a
     * new HintDialog for each error; onDestroy dismisses whichever of these are non-null.
     */
    private HintDialog loading_dialog;
    private HintDialog dialog_error;
    private HintDialog dialog_success;

    /**
     * Name of the screen that opened this one, taken from the launching intent; it tags the detail
     * statistic and prefixes the back statistic.
     */
    private String parent;

    /**
     * Resolves the layout and every view by resource name through MResource rather than by
     * generated ids, so the layout must define each of these names or initData will call a
     * listener setter on a null view.
     */
    private void initView() {
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");

        Context context = getApplicationContext();
        int layoutId = MResource.getIdByName(context, "layout", "xy_dialog_user_register");
        setContentView(layoutId);

        backBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_back"));
        userNameContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_user_name"));
        userNameEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_user_name"));
        setPasswordContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_set_password"));
        setPasswordEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_set_password"));
        ensurePasswordContainer = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "container_ensure_password"));
        ensurePasswordEdit = (SDKEditView) findViewById(MResource.getIdByName(context, "id", "et_ensure_password"));
        agreeChk = (CheckBox) findViewById(MResource.getIdByName(context, "id", "chk_agree"));
        protocol = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_protocol"));
        finishBtn = (TextView) findViewById(MResource.getIdByName(context, "id", "btn_finish"));
    }

    /**
     * Wires all three fields to one shared watcher so any edit re-evaluates the finish button, and
     * mirrors each field's focus onto its container's hovered state.
     */
    private void initData() {
        userNameEdit.addTextChangedListener(textWatcher);
        setPasswordEdit.addTextChangedListener(textWatcher);
        ensurePasswordEdit.addTextChangedListener(textWatcher);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                userNameContainer.setHovered(hasFocus);
            }
        });

        setPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPasswordContainer.setHovered(hasFocus);
            }
        });

        ensurePasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ensurePasswordContainer.setHovered(hasFocus);
            }
        });

        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationUtils.openXYProtocolWeb(UserRegisterDialog.this, "register-username");
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
    }

    /**
     * One watcher serves all three fields, so it cannot tell which field changed and simply
     * re-checks them all through checkInput.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            checkInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Receives the account-check reply and dismisses the loading hint first on every outcome. For
     * example, what 0 records statistic 11, passes the current username and confirmation password
     * to the phone binding dialog, and finishes; 404 shows a network failure hint, -2 a
     * username-taken hint, and any other code an unknown error hint, each for 1500 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading_dialog.dismiss();
            if (msg.what == 0) {
                XYSDKStatistics.clickStatistics(UserRegisterDialog.this, "register-username", "11", "");

                // The fields are read when the message is handled, not captured at submit, so this
                // passes on whatever they hold at that moment.
                OperationUtils.showBindPhoneDialog(UserRegisterDialog.this, "Register", "register-username", "",userNameEdit.getText().toString(),ensurePasswordEdit.getText().toString());
                finish();
            } else {
                String error_msg;
                switch (msg.what) {
                    case 404:
                        error_msg = "网络连接失败";
                        break;
                    case -2:
                        error_msg = "用户名已存在";
                        break;
                    default:
                        error_msg = "未知错误";
                        break;
                }
                dialog_error = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, error_msg, 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {

                    }
                });
            }
        }
    };

    /**
     * Records a click statistic before any check, so every attempt is counted, including rejected
     * ones. Without agreement, the agreement dialog's accept action ticks the box and calls
     * doRegister again, which then takes the checked branch and records the statistic a second
     * time.
     */
    private void doRegister() {
        XYSDKStatistics.clickStatistics(UserRegisterDialog.this, "register-username", "99", "");
        if (agreeChk.isChecked()) {
            String userName = userNameEdit.getText().toString();
            String setPassword = setPasswordEdit.getText().toString();
            String ensurePassword = ensurePasswordEdit.getText().toString();
            // Any empty field stops submission with an incomplete-input hint; this also ensures
            // userName has at least one character for the substring below.
            if (userName.equals("") || userName == null || setPassword.equals("") || setPassword == null || ensurePassword.equals("") || ensurePassword == null) {
                dialog_error = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "用户名密码输入不完整", 1500, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {

                    }
                });
                return;
            }
            if (agreeChk.isChecked()) {
                String string_error = "";
                String firstChar = userName.substring(0, 1);
                // The username accepts 5 to 15 characters from letters, digits, underscore, slash
                // and dot, the password takes the same set at 6 to 18, and the first username
                // character must be a letter.
                passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
                userNamePattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
                firstCharPattern = Pattern.compile("^[a-zA-Z]$");
                passwordMatcher = passwordPattern.matcher(setPassword);
                userNameMatcher = userNamePattern.matcher(userName);
                firstCharMatcher = firstCharPattern.matcher(firstChar);

                // The three checks run in order and each failure overwrites string_error, so only
                // the last failing rule is reported. For example, username 1abc with password abc
                // fails all three, and only the password message appears; once the password is
                // fixed, the username length message replaces the first-letter one.
                if (!firstCharMatcher.matches()) {
                    string_error = "账号首字符必须是字母";
                }

                if (!userNameMatcher.matches()) {
                    string_error = "账号必须由5~15位字母、数字组成";
                }

                if (!passwordMatcher.matches()) {
                    string_error = "密码必须由6~18位字母、数字组成";
                }

                if (string_error != "") {
                    dialog_error = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "" + string_error, 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });
                    return;
                }

                // The match check runs only after both formats pass, so a mismatch is reported
                // only for well-formed input.
                if (!setPassword.equals(ensurePassword)) {
                    dialog_error = new HintDialog(UserRegisterDialog.this, "XYSDKHintDialog");
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "两次密码输入有误", 1500, new TipsCallbackListener() {
                        @Override
                        public void onTipsFinished() {

                        }
                    });
                    return;
                }

                // The loading hint stays until handleMessage dismisses it or the activity is
                // destroyed; handler is handed to the account check together with the username.
                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
                XYSDKInterface.checkAccount(handler, "check_account", userName, 0);
            }
        } else if (!agreeChk.isChecked()) {
            new AgreementDialog(UserRegisterDialog.this, "同意并注册", new AgreementDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    agreeChk.setChecked(true);
                    doRegister();
                }
            }).show();
        }
    }

    /**
     * Enables the finish button only when all three fields are non-empty; it checks length alone
     * and leaves the format rules to doRegister.
     */
    private void checkInput() {
        if (setPasswordEdit.length() > 0 && ensurePasswordEdit.length() > 0 && userNameEdit.length() > 0) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }
    }

    /**
     * setFinishOnTouchOutside(false) keeps a touch outside the window from closing the screen, and
     * the parent extra is read before the views are built so the detail statistic goes out at
     * creation.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        parent = intent.getStringExtra("parent");
        XYSDKStatistics.detailStatistics(UserRegisterDialog.this,"register-username",parent);
        initView();
        initData();
    }

    /**
     * Dismisses any hint dialogs still showing so they do not outlive the activity window.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(loading_dialog!=null){
            loading_dialog.dismiss();
        }
        if(dialog_error!=null){
            dialog_error.dismiss();
        }
        if(dialog_success!=null){
            dialog_success.dismiss();
        }
    }

    /**
     * Only the first back key event, with repeat count 0, is handled, so holding the key does not
     * open the login screen repeatedly; the event is consumed by returning true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Records the back statistic under parent joined to this screen's name, then opens the login
     * screen with register-username as its parent and finishes this one so it is not left beneath.
     */
    private void back() {
        XYSDKStatistics.clickStatistics(UserRegisterDialog.this,parent+"-"+ "register-username", "98", "");
        Intent LoginIntent = new Intent(UserRegisterDialog.this, LoginDialog.class);
        LoginIntent.putExtra("parent", "register-username");
        startActivity(LoginIntent);
        finish();
    }
}
