/*
 * Runs a username registration screen with three input fields, an agreement checkbox and a finish
 * button. Each text change re-runs checkInput, which enables the finish button only when all three
 * fields hold text. doRegister first requires the agreement, then validates the inputs locally,
 * then hands the handler to XYSDKInterface.checkAccount. The reply arrives as a message in
 * handleMessage, which either opens the bind-phone dialog and closes the screen or shows an error
 * tip. Both the back button and the back key go through back(), which always opens LoginActivity.
 */
package com.lorretra.xymarket.mobile.ui.activity;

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

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.view.HintDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileRegisterActivity extends Activity {
	
	private RelativeLayout userNameContainer, setPasswordContainer, ensurePasswordContainer;
	private SDKEditView userNameEdit, setPasswordEdit, ensurePasswordEdit;
	private CheckBox agreeChk;
	private TextView protocol, finishBtn, backBtn;
	/**
	 * These are compiled and matched inside doRegister on each attempt and kept only as fields; no
	 * other method reads them.
	 */
	private Pattern passwordPattern, userNamePattern, firstLetterPattern;
	private Matcher passwordMatcher, userNameMatcher, firstLetterMatcher;
	/**
	 * dialog_error is replaced by a new HintDialog for every tip, so onDestroy can only dismiss
	 * the most recent one.
	 */
	private HintDialog dialog_error, dialog_success, loading_dialog;
	/**
	 * Caller tag from the "parent" extra. It is reported on open and used as the prefix of the
	 * back-click event.
	 */
	private String parent;
	/**
	 * Receives the result of checkAccount on the thread that created the activity. It first
	 * dismisses the loading dialog shown before the request, then branches on msg.what: 0
	 * continues to phone binding, -2 and 404 show their own tips, and any other code shows a
	 * generic tip.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String text = "";
			loading_dialog.dismiss();
			switch (msg.what) {
			case 0:
				XYSDKStatistics.clickStatistics(MobileRegisterActivity.this, "register-username", "11", "");
				// Passes the typed username and the confirmed password on, then finish closes this
				// screen so that it is no longer on the back stack.
				OperationUtils.showBindPhoneDialog(MobileRegisterActivity.this, "Register", "register-username", "" , userNameEdit.getText().toString(), ensurePasswordEdit.getText().toString());
				finish();
				break;
			case -2:
				text = "用户名已存在";
				dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
					}
				});
				break;
			case 404:
				text = "网络连接失败";
				dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
					}
				});
				break;
			default:
				text = "未知错误";
				dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
					}
				});
				break;
			}
		}
	};
	/**
	 * Shared by all three input fields. Only onTextChanged acts, re-evaluating whether the finish
	 * button may be enabled.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			checkInput();
		}
	};
	
	/**
	 * setContentView must run before the lookups. View ids are resolved by name through
	 * MResource.getIdByName against the application context, not through R.id constants.
	 */
	private void initView(){
		loading_dialog = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog"); 
		Context context = getApplicationContext();
		setContentView(R.layout.activity_username_register);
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
	 * Must run after initView, since every listener here is attached to a view that initView
	 * looked up.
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
		// Each container's hovered state mirrors its own field's focus, so the highlighted
		// container tracks the active field.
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
				OperationUtils.openXYProtocolWeb(MobileRegisterActivity.this, "register-username");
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
	 * Logs the click, then splits on the agreement checkbox. When the box is unchecked, it shows
	 * AgreementDialog; on agreement it ticks the box and calls itself again, so the click
	 * statistic is logged twice on that path. When the box is checked, it rejects any empty field,
	 * then checks the password pattern, username pattern, first character and password match, in
	 * that order. It shows only the first failure as a tip, and starts checkAccount only when all
	 * checks pass.
	 */
	private void doRegister() {
		XYSDKStatistics.clickStatistics(MobileRegisterActivity.this, "register-username", "99", "");
		if(agreeChk.isChecked()){
			String message = "";
			String userName = userNameEdit.getText().toString();
			String password = setPasswordEdit.getText().toString();
			String ensurePassword = ensurePasswordEdit.getText().toString();

			if (userName.equals("") || userName == null || password.equals("") || password == null || ensurePassword.equals("") || ensurePassword == null) {
				dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, "用户名密码输入不完整", 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
					}
				});
			} else {
				if (agreeChk.isChecked()) {
					// userName is non-empty here, so substring(0, 1) always has a character to
					// take.
					String firstLetter = userName.substring(0, 1);
					// Both patterns allow letters, digits, underscore, slash and dot; the password
					// needs 6 to 18 of them and the username 5 to 15. Example: "abc12" passes both
					// username checks, while "1abcd" passes the length pattern but fails the
					// first-letter check.
					passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
					userNamePattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
					firstLetterPattern = Pattern.compile("^[a-zA-Z]$");
					passwordMatcher = passwordPattern.matcher(password);
					userNameMatcher = userNamePattern.matcher(userName);
					firstLetterMatcher = firstLetterPattern.matcher(firstLetter);
					// The else-if chain keeps only the first failing rule. A 5-character password
					// combined with a bad username reports only the password message.
					if (!passwordMatcher.matches()) {
						message = "密码必须由6~18位字母、数字组成";
					} else if (!userNameMatcher.matches()) {
						message = "账号必须由5~15位字母、数字组成";
					} else if (!firstLetterMatcher.matches()) {
						message = "账号首字符必须是字母";
					}
					// message is still the initial empty literal only when all three patterns
					// matched.
					if (message != "") {
						dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
						dialog_error.showDialogTimeout(3, message, 1500, new TipsCallbackListener() {
							@Override
							public void onTipsFinished() {
							}
						});
					} else if (!password.equals(ensurePassword)) {
						dialog_error = new HintDialog(MobileRegisterActivity.this, "XYSDKHintDialog");
						dialog_error.showDialogTimeout(3, "两次密码输入有误", 1500, new TipsCallbackListener() {
							@Override
							public void onTipsFinished() {
							}
						});
					} else {
						loading_dialog.showDialog(1, 4, "正在提交中");
						// The result comes back as a message to handler, which also dismisses this
						// loading dialog.
						XYSDKInterface.checkAccount(handler, "check_account", userName, 0);
					}
				}
			}
		}else if(!agreeChk.isChecked()){
			new AgreementDialog(MobileRegisterActivity.this, "同意并注册", new AgreementDialog.OnAgreeListener() {
				@Override
				public void onAgree() {
					agreeChk.setChecked(true);
					doRegister();
				}
			}).show();
			
		}
	}
	
	/**
	 * Enables the finish button only when all three fields are non-empty. It runs on every text
	 * change through textWatcher.
	 */
	private void checkInput(){
		if(setPasswordEdit.length() > 0 && ensurePasswordEdit.length() > 0 && userNameEdit.length() > 0){
			finishBtn.setEnabled(true);
		}else {
			finishBtn.setEnabled(false);	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the activity open when the user touches outside its window.
		setFinishOnTouchOutside(false);
		// parent is read before detailStatistics, which reports it; back() later uses it as the
		// event prefix.
		parent = getIntent().getStringExtra("parent");
		XYSDKStatistics.detailStatistics(this , "register-username", parent);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialogs still held so that none stays attached to the destroyed activity.
		super.onDestroy();
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if (dialog_success != null) {
			dialog_success.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits handling to the first key-down, so holding back does not
		// start LoginActivity repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back(){
		// The event name is parent plus "-register-username". A missing extra leaves parent null,
		// which gives "null-register-username".
		XYSDKStatistics.clickStatistics(MobileRegisterActivity.this, parent+"-register-username", "98", "");
		Intent intent = new Intent(MobileRegisterActivity.this, LoginActivity.class);
		// LoginActivity receives this screen's tag as its own parent.
		intent.putExtra("parent", "register-username");
		startActivity(intent);
		finish();
	}
}
