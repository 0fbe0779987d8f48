/*
 * Runs one screen that collects a phone number and an SMS code, then registers an account,
 * completes a third-party login, or binds the phone, depending on the "action" extra. Tapping
 * resend checks the number through handler. That handler sends the SMS on code 0 and opens an
 * EnsureDialog on code 98. The dialog's answer in ensureRes shows or hides the password row and
 * posts code 0 back to handler. The next button routes to registerAccount, a background login
 * thread, or bindPhone. Their results arrive as Message codes in mRegisterHandler or mhandler on
 * the main thread, which show tips and open the next screen. back() uses the same action value to
 * decide where to return.
 */
package com.lorretra.xymarket.mobile.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.config.XYSDKAccountData;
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
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.EnsureDialog;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.QuickPlayActivity;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号，支持注册、登录、账号及游客绑定
 */
public class MobileBindPhoneActivity extends Activity implements EnsureDialog.EnsureClickListener {

	/**
	 * The four values the "action" extra is compared against. Any other value takes the bind path
	 * in sendSmsRequest and user_next and a plain finish in back().
	 */
	public static final String ACTION_DEMO = "Demo";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_REGISTER = "Register";
	public static final String ACTION_ACCOUNT = "Account";

	private String phoneNumber;
	private String action;

	/**
	 * Set from the "password" field of the third-party login response by readJsonToThirdLogin, and
	 * passed to QuickPlayActivity when back() runs for ACTION_DEMO; null until then.
	 */
	private String quick_password;
	private SDKEditView user_register_phone;
	private View user_next;
	private View user_register_out;

	private View resend_btn_layout;
	private TextView resend_btn;

	private HintDialog loading_dialog;
	private HintDialog dialog_error;
	private HintDialog dialog_success;

	private SDKEditView user_register_code;
	private RelativeLayout pwd_rl;
	private SDKEditView set_pwd;

	private String parent;
	private boolean isForceBind;
	/**
	 * Created anew on each successful SMS send; onDestroy cancels it so ticks stop touching
	 * resend_btn after the activity is gone.
	 */
	private TimeCount timeCount;

	/**
	 * Built while the activity is constructed, so its messages are handled on the main thread. It
	 * receives whatever checkAccount and sendSmsRequest report, since both hand it to
	 * XYSDKInterface, plus the code 0 posted by ensureRes.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Code 0 starts the SMS request; the loading dialog from the resend click stays up for
			// codes 0 and 98 because the request chain continues.
			if (msg.what == 0) // 发送短信验证码
			{
				MobileBindPhoneActivity.this.sendSmsRequest();
			}
			else if (msg.what == 98) // 显示确认框
			{
				MobileBindPhoneActivity.this.showDialog();
			}
			else if (msg.what == 153) // 短信发送成功
			{
				loading_dialog.dismiss();

				user_register_phone.clearFocus();
				// Focus moves to the code field so the received code can be typed straight away.
				user_register_code.requestFocus();

				dialog_success = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(2, "短信发送成功", 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
				// Counts 60000 ms in 1000 ms steps, keeping the resend button disabled and showing
				// the seconds left until onFinish re-enables it.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
			}
			else // 异常处理
			{
				loading_dialog.dismiss();
				// Codes not listed below leave tips empty, so an empty hint is shown.
				String tips = "";
				switch (msg.what)
				{
				case -7:
					tips = "短信发送频繁，请稍后再试";
					break;

				case -5:
					tips = "登录次数过多，请稍后再试";
					break;

				case -2:
					tips = "此号码已被绑定";
					break;

				case 404:
					tips = "网络连接失败";
					break;

				case -100:
					tips = "未知错误";
					break;
				}

				dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, tips, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});

			}
		}
	};
	private TextView user_name;
	private View user_name_container;

	/**
	 * 发送短信验证码
	 */
	private void sendSmsRequest()
	{
		// Maps action to the purpose code sent with the SMS. ACTION_LOGIN gives "5" and
		// ACTION_REGISTER gives "1". Every other action, including Demo and Account, gives "4".
		// action must be non-null, as loaded in onCreate.
		String purposeType = "";

		if (action.equals(ACTION_LOGIN)) purposeType = "5";
		else if(action.equals(ACTION_REGISTER)) purposeType = "1";
		else purposeType = "4";

		XYSDKInterface.sendSms(handler, phoneNumber, purposeType);
	}

	/**
	 * 检测手机号的绑定情况
	 */
	private void checkAccount()
	{
		// This local shadows the action field, which stays unchanged; only this literal goes to
		// checkBindAccount.
		String action = "check_account";

		XYSDKInterface.checkBindAccount(handler, action, phoneNumber);
	}

	/**
	 * The "json" extra from the starting intent, passed back untouched to QuickPlayActivity in
	 * back().
	 */
	private String resultJson;

	/**
	 * 绑定手机
	 */
	private void bindPhone(String pwd)
	{
		// The SMS code is read from the field at call time; pwd is empty unless the password row
		// is visible (see user_next).
		XYSDKInterface.bindPhone(mhandler, phoneNumber, user_register_code.getText().toString(), pwd);
	}

	/**
	 * Handles results of bindPhone and of the third_login thread. Because it is bound to the main
	 * thread, the worker thread can post here safely. Every code first dismisses the loading
	 * dialog.
	 */
	private Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			loading_dialog.dismiss();
			if (msg.what == 0)
			{
				String res = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(res);
					final int bindphonepoints = jsonObject.optInt("bindphonepoints");
					final int bindphoneexperience = jsonObject.optInt("bindphoneexperience");
					dialog_success = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(2, "绑定成功", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {

							TipsUtils.showCenterTips(MobileBindPhoneActivity.this, "绑定手机");
							// When the account center is not showing, the bind ends the login
							// flow. The host activity either opens identity verification or gets
							// login callback 200; either way this screen then closes.
							if (!XYSDKConfig.accountCenterShown)
							{
								if(XYSDKConfig.needVerifyId()){
									Intent intent = new Intent(XYSDKConfig.activity,IDActivity.class);
									intent.putExtra("parent","bindingphone-ID");
									intent.putExtra("type",3);
									XYSDKConfig.activity.startActivity(intent);
								}else{
									XYSDKConfig.onLoginCallback(200);
								}
							}
							MobileBindPhoneActivity.this.finish();
						}
					});

					// These run as soon as the tip starts, not when it ends, so the flag, current
					// number and "Refresh" broadcast take effect while the success tip is still
					// visible.
					XYSDKAccountData.updateAccountFlag = true;
					XYSDKConfig.currPhonenumber = phoneNumber;

					Intent intent = new Intent();
					intent.setAction("Refresh");
					sendBroadcast(intent);
				}
				catch (JSONException e)
				{
					// A response that is not valid JSON is handled like leaving the screen, with
					// back() choosing the return target from action.
					back();
				}
			}
			else if (msg.what == 11)
			{
				// Code 11 comes only from the third_login runnable, with the raw response in
				// msg.obj.
				XYSDKStatistics.loginStatistics(MobileBindPhoneActivity.this, "44", "login_third_party");

				String result = msg.obj.toString();

				// Syncs the response into XYSDKConfig and fills quick_password before the login
				// data below is saved.
				readJsonToThirdLogin(result);

				// 第三方登录类型
				AccountManage.setThirdPartyLoginType(thirdLoginType);

				XYSDKConfig.isLogin = true;

				// Only the QQ and WX_QR types get an auto-login flag; other types skip this step.
				if(thirdLoginType.equals(AccountManage.LOGIN_TYPE_QQ)){
					AccountManage.setQQAutoLogin();
				}else if(thirdLoginType.equals(AccountManage.LOGIN_TYPE_WX_QR)){
					AccountManage.setWXAutoLogin();
				}
				// 账号登录信息
				AccountManage.setAccountOrder(XYSDKConfig.currPhonenumber, FunctionHelper.get32MD5Str(set_pwd.getText().toString()));

				// 保存第三方信息
				AccountManage.setThirdPartyToken(thirdLoginType, AccountManage.TOKEN);
				AccountManage.setThirdPartyOpenId(thirdLoginType, AccountManage.OPENID);

				loading_dialog.dismiss();

				dialog_success = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog", true);
				dialog_success.showDialogTimeout(2, "登录成功，欢迎 " + XYSDKConfig.currPhonenumber, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						afterLogin();

					}
				});
			}
			else
			{
				// Codes not listed leave tip empty.
				String tip = "";
				switch (msg.what)
				{

				case -8:
					tip = "短信验证错误";
					break;
				case -4:
					tip = "绑定失败";
					break;
				case -5:
					tip = "登录次数过多，请稍后再试";
					break;
				case -11:
					tip = "该手机号已绑定其他账号";
					break;
				case 404:
					tip = "网络连接失败";
					break;
				case -100:
					tip = "未知错误";
					break;
				}

				dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, tip, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
			}
		}
	};
	/**
	 * Starts as the plain account type, but onCreate overwrites it with the "login_type" extra, so
	 * it is null when that extra is absent.
	 */
	private String thirdLoginType = AccountManage.LOGIN_TYPE_ACCOUNT;

	/**
	 * 注册账号
	 */
	private void registerAccount()
	{
		// userName and password come from intent extras; only the SMS code is read from the
		// screen. phoneNumber is the value captured at the last resend click, not the field's
		// current text.
		XYSDKInterface.registerAccount(mRegisterHandler, userName, phoneNumber, user_register_code.getText().toString(), password);
	}

	/**
	 * Handles only registerAccount results. Success saves the new account and leads on to
	 * LoginDialog.
	 */
	private Handler mRegisterHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			loading_dialog.dismiss();
			if (msg.what == 0)
			{
				// Saves the account name with the MD5 digest of the password before the tip
				// appears.
				AccountManage.setAccountOrder(userName, FunctionHelper.get32MD5Str(password));
				Intent intent = new Intent();
				intent.setAction("Register");
				sendBroadcast(intent);

				dialog_success = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(2, "注册成功", 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						Intent intent = new Intent(MobileBindPhoneActivity.this, LoginDialog.class);
						intent.putExtra("parent", "bindingphone");
						startActivity(intent);
						finish();
					}
				});

				// Auto-login is set at once, before the tip closes and LoginDialog opens.
				AccountManage.setAccountAutoLogin();

			}
			else
			{
				// Codes not listed leave tip empty.
				String tip = "";
				switch (msg.what)
				{
				case -8:
					tip = "短信验证错误";
					break;
				case -3:
					tip = "注册失败";
					break;
				case 404:
					tip = "网络连接失败";
					break;
				case -20:
					tip = "当前版本无法注册新账户，请前往逍遥市场下载安装最新版后再注册";
					break;
				case -100:
					tip = "未知错误";
					break;
				}

				dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, tip, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
			}
		}
	};
	private String userName;
	private String password;
	private TextView third_login_type;
	private LinearLayout third_login_tips;

	/**
	 * 三方登录
	 */
	Runnable third_login = new Runnable()
	{
		public void run()
		{
			Message msg = handler.obtainMessage();
			try
			{
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("accesstoken", AccountManage.TOKEN));
				param.add(new BasicNameValuePair("action", "thirdpartylogin"));
				param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
				param.add(new BasicNameValuePair("openid", AccountManage.OPENID));
				param.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(set_pwd.getText().toString())));
				param.add(new BasicNameValuePair("phonenumber", phoneNumber));
				param.add(new BasicNameValuePair("smscode", user_register_code.getText().toString()));
				param.add(new BasicNameValuePair("thirdlogintype", thirdLoginType));
				// The signature covers every parameter added so far; clientversion comes after it,
				// so it is sent but not signed.
				param.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(param, XYSDKConfig.gameParamInfo.getAppsecret())));
				param.add(new BasicNameValuePair("clientversion", "577"));

				String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), param);
				if (null != result && !result.equals(""))
				{
					JSONObject jobj = new JSONObject(result);
					// getInt throws when rc is missing, which lands in the catch below as 404.
					int rc = jobj.getInt("rc");

					if (rc == -5) // 登录次数过多
					{
						msg.what = -5;
						mhandler.sendMessage(msg);
						return;
					}
					else if (rc == -4)
					{
						msg.what = -4;
						mhandler.sendMessage(msg);
						return;
					}

					else if (rc != 0)// 通用异常，表示未知异常，非正常情况
					{
						msg.what = -100;
						mhandler.sendMessage(msg);
						return;
					}

					msg.what = 11;
					msg.obj = result;
					mhandler.sendMessage(msg);
				}
				else
				{
					msg.what = 404;// 网络连接失败
					mhandler.sendMessage(msg);
				}
			}
			catch (Exception e)
			{
				msg.what = 404;
				mhandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Shared by the password, code and phone fields; each edit re-runs checkInput, though only the
	 * code and phone lengths decide the result.
	 */
	TextWatcher mWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence str, int start, int before, int count)
		{
			checkInput();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so a touch outside the window cannot close this screen.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		// Created before the layout because every submit path shows it and every result handler
		// dismisses it.
		loading_dialog = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
		setContentView(R.layout.activity_bind_phone);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		thirdLoginType = intent.getStringExtra("login_type");
		resultJson = intent.getStringExtra("json");
		isForceBind = intent.getBooleanExtra("force", false);
		parent = intent.getStringExtra("parent");
		userName = intent.getStringExtra("user_name");
		password = intent.getStringExtra("password");

		XYSDKStatistics.detailStatistics(MobileBindPhoneActivity.this, "bindingphone", parent);
		XYSDKConfig.isShowBindPhoneDialog();

		// init() reads action, userName and parent, so it must run after the extras are loaded.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (timeCount != null) {
			timeCount.cancel();
		}
		// Dialogs left attached to a destroyed activity would leak their windows, so each one is
		// dismissed here.
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if (dialog_success != null) {
			if (dialog_success.isShowing()) {
				dialog_success.dismiss();
			}
		}
	}

	/**
	 * 初始化布局
	 */
	public void init() {
		user_register_phone = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_user_register_phone"));
		user_next = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_next"));
		user_register_out = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));

		resend_btn_layout = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn_layout"));
		resend_btn = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn"));

		user_register_code = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_code"));

		user_name_container = findViewById(MResource.getWidgetId(getApplicationContext(), "container_user_name"));
		user_name = (TextView) findViewById(MResource.getWidgetId(getApplicationContext(), "tv_username"));
		// The user name row appears only when registering, the one flow that receives a name from
		// the intent.
		if (ACTION_REGISTER.equals(action)) {
			user_name_container.setVisibility(View.VISIBLE);
			user_name.setText("用户名：" + userName);
		}

		pwd_rl = (RelativeLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pwd_rl"));
		// The password row starts visible only for ACTION_LOGIN; ensureRes may show or hide it
		// later.
		pwd_rl.setVisibility(action.equals(ACTION_LOGIN) ? View.VISIBLE : View.GONE);
		set_pwd = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_set_pwd_se"));

		boolean autoRunning = XYSDKConfig.accountCenterShown;

		// getRealNumber later removes any whitespace this watcher leaves in the field.
		user_register_phone.addTextChangedListener(new PhoneTextWatcher(user_register_phone));

		resend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// phoneNumber is captured only here, so SMS send, bind, register and login all use
				// the number as it was at this click.
				phoneNumber = MobileBindPhoneActivity.this.getRealNumber();
				if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
					dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "手机号格式输入错误", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {

						}
					});
					return;
				}
				loading_dialog.showDialog(1, 4, "正在提交中");

				// Checks the number first; the SMS itself goes out only when handler later gets
				// code 0.
				checkAccount();
			}
		});

		user_next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(MobileBindPhoneActivity.this, parent + "-bindingphone", "11", "");

				// Only the code is checked here; the phone format was checked at the resend click.
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "验证码不能为空", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {

						}
					});
					return;
				}

				switch (action) {
					case ACTION_REGISTER:
						loading_dialog.showDialog(1, 4, "正在提交中");
						registerAccount();
						break;
					case ACTION_LOGIN:
						loading_dialog.showDialog(1, 4, "正在登录中");
						third_login();
						break;
					default:
						loading_dialog.showDialog(1, 4, "正在提交中");
						// The trimmed password is sent only if its row is visible; a hidden row
						// sends an empty string.
						bindPhone(pwd_rl.getVisibility() == View.VISIBLE ? set_pwd.getText().toString().trim() : "");
						break;
				}

			}
		});

		user_register_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		set_pwd.addTextChangedListener(mWatcher);
		user_register_code.addTextChangedListener(mWatcher);
		user_register_phone.addTextChangedListener(mWatcher);
	}

	public String getRealNumber() {
		String str = user_register_phone.getText().toString();
		// Removes every whitespace character, e.g. "138 1234 5678" becomes "13812345678" before
		// isPhoneNumber checks it.
		return str.replaceAll("\\s", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event counts, so holding the key does not run back() repeatedly;
		// returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	private void back() {

		// Turns action into a number, then picks the target. Demo reopens QuickPlayActivity with
		// the saved login data, and login reopens LoginDialog. Register shows a failure tip first,
		// and Account or any other value just finishes.
		int action_type = -1;
		switch (action) {
			case ACTION_DEMO:
				action_type = 0;
				break;
			case ACTION_LOGIN:
				action_type = 1;
				break;
			case ACTION_REGISTER:
				action_type = 2;
				break;
			case ACTION_ACCOUNT:
				action_type = 3;
				break;
		}

		switch (action_type) {
			case 0: {
				Intent intent = new Intent(this, QuickPlayActivity.class);
				intent.putExtra("password", quick_password);
				intent.putExtra("json", resultJson);
				intent.putExtra("screenShot", false);
				intent.putExtra("parent", "bindingphone");
				startActivity(intent);
				break;
			}
			case 1: {
				Intent intent = new Intent(this, LoginDialog.class);
				intent.putExtra("parent", "bindingphone");
				startActivity(intent);
				break;
			}
			// Register returns early: finishing and opening LoginDialog happen in the tip
			// callback, and the statistics call below is skipped.
			case 2: {

				dialog_error = new HintDialog(MobileBindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, "注册失败", 1000, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						finish();
						Intent intent2 = new Intent(MobileBindPhoneActivity.this, LoginDialog.class);
						intent2.putExtra("parent", "bindingphone");
						startActivity(intent2);
					}
				});
				return;
			}
			// Account falls through to default and opens no other screen.
			case 3: {
			}
			default:
				break;
		}

		XYSDKStatistics.clickStatistics(this, parent + "-bindingphone", "98", "");
		finish();
	}

	/**
	 * 控制提交按钮的状态
	 */
	private void checkInput()
	{
		// Enables the next button only when both the code and phone fields hold at least one
		// character. For example, a filled phone with an empty code leaves it disabled; the
		// password is never required here.
		if (user_register_code.length() > 0 && user_register_phone.length()>0 )
		{
			user_next.setEnabled(true);
		}
		else
		{
			user_next.setEnabled(false);
		}
	}

	/**
	 * 对话框确认按钮回调 做处理
	 */
	@Override
	public void ensureRes(int res) {

		// res 0 shows the password row, res 1 hides it, and any other value leaves it alone. In
		// every case code 0 is then posted to handler to send the SMS. The choice is therefore
		// settled before the request goes out and before bindPhone reads the row's visibility.
		if (res == 0) // 显示密码输入框
		{
			setViewVisible(pwd_rl, View.VISIBLE);
		}
		else if (res == 1)
		{
			setViewVisible(pwd_rl, View.GONE);
		}

		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 验证码计时器
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() // 完成
		{
			// Restores the active color and text and makes the button clickable again once the 60
			// seconds end.
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) // 计时
		{
			resend_btn.setClickable(false);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			// Whole seconds by integer division, e.g. 59800 ms left shows 已发送(59s).
			resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}
	}

	private void third_login() {
		// Each call starts a fresh thread so the HTTP request stays off the main thread.
		new Thread(third_login).start();
	}

	private void setViewVisible(View view, int visible) {
		// Skips setVisibility when the view already has the requested state.
		if (view.getVisibility() == visible)
			return;
		view.setVisibility(visible);
	}

	/**
	 * 显示确认对话框
	 */
	private void showDialog() {
		// This activity is both context and EnsureClickListener, so the dialog's answer arrives in
		// ensureRes.
		EnsureDialog e_dialog = new EnsureDialog(this, this);
		e_dialog.show();
	}

	/**
	 * 登录成功后的处理
	 */
	private void afterLogin() {
		// Same hand-off as a successful bind: the host activity gets identity verification or
		// login callback 200, then this screen closes.
		if (XYSDKConfig.needVerifyId()) {
			Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class);
			intent.putExtra("parent", "couponsDialog-ID");
			intent.putExtra("type", 3);
			XYSDKConfig.activity.startActivity(intent);
		} else {
			XYSDKConfig.onLoginCallback(200);
		}
		finish();
	}

	/**
	 * 第三方登录回来的数据
	 */
	private void readJsonToThirdLogin(String jsonStr) {
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			// On a parse failure only the stack trace is printed; quick_password keeps its
			// previous value and the caller carries on.
			XYSDKConfig.syncBaseInfo(jobj);
			quick_password = jobj.optString("password");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
