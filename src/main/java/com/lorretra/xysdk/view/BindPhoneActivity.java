/*
 * Runs a dialog-style screen where the user enters a phone number and an SMS code, then binds that
 * number, registers a new account or finishes a third-party login, chosen by the "action" intent
 * extra. The resend button first checks the number through handler. Depending on the reply,
 * handler either asks for confirmation with EnsureDialog or sends the SMS and starts a 60-second
 * countdown, and ensureRes loops back into handler to send the SMS. The next button picks
 * registerAccount, the third_login worker thread or bindPhone by action, and each reports a
 * numeric Message code to mRegisterHandler or mhandler, which show a hint dialog and move on.
 * phoneNumber, action, the dialogs and the timer are state shared by the click listeners, the
 * handlers and back().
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xysdk.view.common.XYToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends Activity implements EnsureDialog.EnsureClickListener {
	/**
	 * These four values are matched against the "action" extra; back() maps each to a navigation
	 * target, and any other value only records the click and finishes.
	 */
	public final static String ACTION_DEMO ="Demo";
	public final static String ACTION_LOGIN ="login";
	public final static String ACTION_REGISTER ="Register";
	public final static String ACTION_ACCOUNT ="Account";

	/**
	 * Read once in onCreate, then switched on in init, the next button, sendSmsRequest and back(),
	 * so it has to be set before init runs.
	 */
	private String action;
	/**
	 * Set only when resend is pressed; bind, register and third login all reuse it, so editing the
	 * phone field after resending still submits the number captured at resend time.
	 */
	private String phoneNumber;

	private SDKEditView user_register_code;
	private SDKEditView set_pwd;
	private SDKEditView user_register_phone;


	private RelativeLayout pwd_rl;
	private HintDialog dialog_error,dialog_success,loading_dialog;
	private String parent;

	private TextView resend_btn;

	/**
	 * Filled from the third-login response by readJsonToThirdLogin and passed to QuickPlayActivity
	 * by back() for the Demo action.
	 */
	private String quick_password;
	private String resultJson;
	private boolean isForceBind;

    private String userName,password;
    private View user_name_container;
    private TextView user_name;

	private View user_next,user_register_out,resend_btn_layout;
	/**
	 * A new timer is created on each successful SMS send and cancelled in onDestroy.
	 */
	private TimeCount timeCount;

	private LinearLayout third_login_tips;
	private TextView third_login_type;


	/**
	 * 用于显示手机号验证码错误提示信息
	 */
	private Handler handler = new Handler() {
		// Created as a field initializer on the main thread, so messages run on the main looper
		// and may touch views. Code 0 (from checkBindAccount or ensureRes) sends the SMS and 98
		// opens the confirmation dialog; the loading dialog stays open on both paths until a later
		// 153 or error code dismisses it.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				sendSmsRequest();
			}else if(msg.what==98){
				showDialog();
			} else if (msg.what == 153) {
				loading_dialog.dismiss();
				user_register_phone.clearFocus();
				user_register_code.requestFocus();

				dialog_success = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功", 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});

				// 60000 ms with 1000 ms ticks keeps the resend button disabled for about sixty
				// ticks until onFinish.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();

			} else {
				loading_dialog.dismiss();

				// Codes without a case leave text empty, so the error dialog appears with no
				// message.
				String text = "";
				switch (msg.what) {
					case 404:
						text = "网络连接失败";
						break;
					case -2:
						text = "此号码已被绑定";
						break;
					case -5:
						text = "登录次数过多，请稍后再试";
						break;
					case -7:
						text = "短信发送频繁，请稍后再试";
						break;
					case -100:
						text = "未知错误";
						break;

					default:
						break;
				}

				dialog_error = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
			}
		};
	};

	/**
	 * 用于注册账号提示信息
	 */
	private Handler mRegisterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed before branching, so every register result, success or error, closes the
			// loading dialog.
			loading_dialog.dismiss();
			if (msg.what == 0) {
				// Stores the new account with the 32-character MD5 of the password passed in by
				// the caller, then announces the registration with an ACTION_REGISTER broadcast.
				AccountManage.setAccountOrder(userName, FunctionHelper.get32MD5Str(password));

                Intent intent = new Intent();
                intent.setAction(ACTION_REGISTER);
                sendBroadcast(intent);

				dialog_success = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
				dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"注册成功", 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						Intent intent = new Intent(BindPhoneActivity.this, LoginDialog.class);
						intent.putExtra("parent", "bindingphone");
						startActivity(intent);
						finish();
					}
				});

				AccountManage.setAccountAutoLogin();

			} else {
				// Unlisted codes keep text empty and show a blank error dialog.
				String text = "";
				switch (msg.what) {
					case 404:
						text = "网络连接失败";
						break;
					case -8:
						text = "短信验证错误";
						break;
					case -3:
						text = "注册失败";
						break;
					case -20:
						text = "当前版本无法注册新账户，请前往逍遥市场下载安装最新版后再注册";
						break;
					case -100:
						text = "未知错误";
						break;
				}

				dialog_error = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
			}
		};
	};

	/**
	 * 用于绑定手机及第三方登录提示信息
	 */
	private Handler mhandler = new Handler() {
		// Handles both bindPhone results (0 with the response JSON in obj) and third_login results
		// (11 with JSON, or an error code).
		public void handleMessage(android.os.Message msg) {
			loading_dialog.dismiss();
			if (msg.what == 0) {
				try {
					String json = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(json);
					// optInt yields 0 when a key is missing, so the toast shows zero points or
					// experience instead of failing.
					final int bind_points = jsonObject.optInt("bindphonepoints");
					final int bind_experience = jsonObject.optInt("bindphoneexperience");

					dialog_success = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"绑定成功", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {
							XYToast.XYToast(BindPhoneActivity.this, "绑定手机", bind_points, bind_experience, 0);

							// When the account center is not open, binding ends the login flow:
							// either ID verification opens with type 3, or onLoginCallback reports
							// 200.
							if (!XYSDKConfig.accountCenterShown ){
								if (XYSDKConfig.needVerifyId()){
									Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class) ;
									intent.putExtra("parent","bindingphone-ID");
									intent.putExtra("type", 3);
									XYSDKConfig.activity.startActivity(intent);
								}else {
									XYSDKConfig.onLoginCallback(200);
								}
							}

							finish();
						}
					});

					// These updates and the Refresh broadcast run right away, not after the
					// success dialog closes.
					XYSDKAccountData.updateAccountFlag = true;
					XYSDKConfig.currPhonenumber = phoneNumber;

					Intent intent = new Intent();
					intent.setAction("Refresh");
					sendBroadcast(intent);
				} catch (JSONException e) {
					// A success body that cannot be parsed falls back to back(), which navigates
					// by action.
					back();
				}
			}else if(msg.what==11){
				//第三方登录,并且弹出
				XYSDKStatistics.loginStatistics(BindPhoneActivity.this, "44", "login_third_party");
				// obj carries the raw response string that third_login put there.
				String json = msg.obj.toString();
				readJsonToThirdLogin(json);

				// thirdLoginType comes from the "login_type" extra; only QQ and WX_QR switch on an
				// auto-login mode here.
				AccountManage.setThirdPartyLoginType(thirdLoginType);
				XYSDKConfig.isLogin = true;
				if (thirdLoginType.equals(AccountManage.LOGIN_TYPE_QQ)) {
					AccountManage.setQQAutoLogin();
				}else if(thirdLoginType.equals(AccountManage.LOGIN_TYPE_WX_QR)){
					AccountManage.setWXAutoLogin();
				}
				// Keys the saved account by XYSDKConfig.currPhonenumber as it stands after
				// syncBaseInfo, using the same MD5 of set_pwd that the request sent.
				AccountManage.setAccountOrder(XYSDKConfig.currPhonenumber,FunctionHelper.get32MD5Str(set_pwd.getText().toString()));
				AccountManage.setThirdPartyToken(thirdLoginType, AccountManage.TOKEN);
				AccountManage.setThirdPartyOpenId(thirdLoginType, AccountManage.OPENID);

				loading_dialog.dismiss();
				dialog_success = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog",true);
				dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"登录成功，欢迎 " + XYSDKConfig.currPhonenumber, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						afterLogin();
					}
				});

			}else {
				// Unlisted codes leave text empty and show a blank error dialog.
				String text = "";
				switch (msg.what) {
					case 404:
						text = "网络连接失败";
						break;
					case -4:
						text = "绑定失败";
						break;
					case -5:
						text = "登录次数过多，请稍后再试";
						break;
					case -8:
						text = "短信验证错误";
						break;
					case -11:
						text = "该手机号已绑定其他账号";
						break;
					case -100:
						text = "未知错误";
						break;
				}

				dialog_error = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,text, 1500, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {

					}
				});
			}
		};


	};

	/**
	 * 发送短信请求
	 */
	private void sendSmsRequest() {
		// Maps action to the SMS type sent to the server: login gives "5", Register "1", every
		// other action "4". The reply goes to handler, which starts the countdown on 153.
		String type;

		if (action.equals(ACTION_LOGIN)) {
			type = "5";
		}else if (action.equals(ACTION_REGISTER)){
			type = "1";
		}else {
			type = "4";
		}

		XYSDKInterface.sendSms(handler, phoneNumber, type);
	}

	/**
	 * 检查手机号绑定状态请求
	 */
	private void checkAccount() {
		// The reply arrives on handler, where 0 goes on to send the SMS and 98 shows the
		// confirmation dialog.
		XYSDKInterface.checkBindAccount(handler, "check_account", phoneNumber);
	}

	/**
	 * 绑定手机请求
	 */
	private void bindPhone(String pwd){
		// pwd is an empty string when the password row is hidden.
		XYSDKInterface.bindPhone(mhandler, phoneNumber,user_register_code.getText().toString(), pwd);
	}

	/**
	 * 注册账号请求
	 */
	private void registerAccount(){
		XYSDKInterface.registerAccount(mRegisterHandler,userName,phoneNumber,user_register_code.getText().toString(),password);
	}

	/**
	 * 第三方登录请求
	 */
	private void third_login() {
		// The request runs on a new thread so the network call stays off the main thread; results
		// come back through mhandler.
		new Thread(third_login).start();
	}
	Runnable third_login = new Runnable() {

		@Override
		public void run() {
			// Obtained from handler, but mhandler.sendMessage retargets it, so every outcome of
			// this runnable is handled by mhandler.
			Message msg = handler.obtainMessage();

			try {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("accesstoken", AccountManage.TOKEN));//thirdLogin  accesstoken和openid参数
				postParams.add(new BasicNameValuePair("action", "thirdpartylogin"));
				postParams.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				postParams.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				postParams.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
				postParams.add(new BasicNameValuePair("openid", AccountManage.OPENID));
				postParams.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(set_pwd.getText().toString())));
				postParams.add(new BasicNameValuePair("phonenumber", phoneNumber));
				postParams.add(new BasicNameValuePair("smscode",user_register_code.getText().toString() ));
				postParams.add(new BasicNameValuePair("thirdlogintype", thirdLoginType));
				// The signature covers the ten parameters added so far; clientversion is appended
				// afterwards and is not part of the signed content.
				postParams.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(postParams, XYSDKConfig.gameParamInfo.getAppsecret())));
				postParams.add(new BasicNameValuePair("clientversion", "577"));

				URI url = new URI(XYSDKConfig.accountUrl);

				String json = Http.requestHttp(url,postParams);

				// A null or empty body counts as a network failure (404), the same as any
				// exception below, including a missing "rc" key.
				if (json != null && !json.equals("")) {

					JSONObject jsonObject = new JSONObject(json);
					int rc = jsonObject.getInt("rc");

					// -5 and -4 are forwarded unchanged, any other nonzero rc becomes -100, and
					// only rc 0 reaches code 11.
					if (rc == -5){
						msg.what = -5;
						mhandler.sendMessage(msg);
						return;
					}else if(rc == -4){
						msg.what = -4;
						mhandler.sendMessage(msg);
						return;
					}

					if (rc != 0) {
						msg.what = -100;
						mhandler.sendMessage(msg);
						return;
					}
					msg.what = 11;
					msg.obj = json;
					mhandler.sendMessage(msg);
				} else {
					msg.what = 404;
					mhandler.sendMessage(msg);
				}
			}catch(Exception e) {
				msg.what = 404;
				mhandler.sendMessage(msg);
			}
		}
	};

	/**
	 * 时间倒计时类
	 *
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Used as new TimeCount(60000, 1000) after each successful SMS send.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the active colour and label, making resend clickable again.
		 */
		public void onFinish() {
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);

		}

		/**
		 * Integer division truncates, e.g. 59400 ms remaining shows "已发送(59s)"; clickability is
		 * turned off again on every tick.
		 */
		public void onTick(long millisUntilFinished) {
			resend_btn.setClickable(false);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			resend_btn.setText("已发送("+millisUntilFinished / 1000+"s)");
		}
	}

	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only this callback matters: every edit of the phone, code or password field
			// re-evaluates the next button.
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
	 * 设置界面组件显示
	 * @param container
	 * @param visible
	 */
	private void setViewVisible(View container , int visible){
		// Returns early when the view already has the requested visibility.
		if (container.getVisibility() == visible){
			return;
		}
		container.setVisibility(visible);
	}

	/**
	 * 弹出确认对话框
	 */
	private void showDialog() {
		// Passes this activity as the listener, so the user's choice comes back through ensureRes.
		EnsureDialog etd = new EnsureDialog(BindPhoneActivity.this, this);
		etd.show();
	}

	private void afterLogin(){
		// Same decision as after a successful bind but with a different parent extra; finish runs
		// in both branches.
		if (XYSDKConfig.needVerifyId()) {
            Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class);
            intent.putExtra("parent","couponsDialog-ID");
            intent.putExtra("type", 3);
            XYSDKConfig.activity.startActivity(intent);
        } else {
            XYSDKConfig.onLoginCallback(200);
        }
		finish();
	}

	private void readJsonToThirdLogin(String json){
		try {
			// syncBaseInfo receives the whole response; on a JSON error the trace is only printed
			// and quick_password keeps its previous value.
			JSONObject result = new JSONObject(json);
			XYSDKConfig.syncBaseInfo(result);

			quick_password = result.optString("password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaced in onCreate by the "login_type" extra.
	 */
	private String thirdLoginType =AccountManage.LOGIN_TYPE_ACCOUNT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps touches outside the dialog-styled window from closing the activity.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		// Created before init so the click listeners can show it.
		loading_dialog = new HintDialog(this, "XYSDKHintDialog");

		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_bind_dialog"));

		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		thirdLoginType = intent.getStringExtra("login_type");
		resultJson = intent.getStringExtra("json");
		isForceBind = intent.getBooleanExtra("force", false);

		parent = intent.getStringExtra("parent");

        userName = intent.getStringExtra("user_name");
        password = intent.getStringExtra("password");

		XYSDKStatistics.detailStatistics(this, "bindingphone", parent);

		XYSDKConfig.isShowBindPhoneDialog();

		// init reads action and userName, so the extras must be read first.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing the dialogs and cancelling the timer here stops later callbacks from updating
		// views of a destroyed activity.
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}

		if (dialog_error != null) {
			dialog_error.dismiss();
		}

		if (dialog_success != null && dialog_success.isShowing() ){
			dialog_success.dismiss();
		}

		if (timeCount != null) {
			timeCount.cancel();
		}
	}


	public void init() {
		user_register_phone = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id","xysdk_user_register_phone"));

		user_next = findViewById(MResource.getIdByName(getApplicationContext(), "id","xysdk_user_next"));
		user_register_out = findViewById(MResource.getIdByName(getApplicationContext(), "id","xysdk_user_register_out"));

		resend_btn_layout = findViewById(MResource.getIdByName(getApplicationContext(), "id","xysdk_resend_btn_layout"));

		resend_btn = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id","xysdk_resend_btn"));
		user_register_code = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_user_register_code"));

        user_name_container = findViewById(MResource.getWidgetId(getApplicationContext(),"container_user_name"));
        user_name = (TextView) findViewById(MResource.getWidgetId(getApplicationContext(),"tv_username"));

		// Only the register flow shows the user name row.
		if (ACTION_REGISTER.equals(action)){
            user_name_container.setVisibility(View.VISIBLE); //从注册进入此页面才有用户名
            user_name.setText("用户名："+userName);
        }


		pwd_rl = (RelativeLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pwd_rl"));
		// The password row starts visible only for login; ensureRes may show or hide it later for
		// other actions.
		pwd_rl.setVisibility(action.equals(ACTION_LOGIN)?View.VISIBLE:View.GONE);

		set_pwd = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_set_pwd_se"));

		//监听手机号加空格
		user_register_phone.addTextChangedListener(new PhoneTextWatcher(user_register_phone));


		resend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = getRealNumber();
				// The number has its formatting spaces removed before validation, and only a valid
				// number triggers the bind check.
				if (FunctionHelper.isPhoneNumber(phoneNumber)) {
					loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
					checkAccount();
				} else {
					dialog_error = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"手机号格式输入错误", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {

						}
					});
				}

			}
		});

		user_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(BindPhoneActivity.this,parent+"-bindingphone", "11","");
				// Only the code's emptiness is checked here; the phone number was validated when
				// resend was pressed.
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"验证码不能为空", 1500, new TipsCallbackListener() {
						@Override
						public void onTipsFinished() {

						}
					});
					return;
				}

				//按进入来源提交数据
	            switch (action){
	            case ACTION_REGISTER:
	                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
	                registerAccount();
	                break;
	            case ACTION_LOGIN:
	            	loading_dialog.showDialog(HintDialog.DIALOG_LOADING,HintDialog.DIALOG_TOP,"正在登录中");
					third_login();
					break;
	            default:
	                loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
	                // The password is sent, trimmed, only while its row is visible.
	                bindPhone(pwd_rl.getVisibility() == View.VISIBLE?set_pwd.getText().toString().trim():"");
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

		// The watcher is also on set_pwd, although checkInput looks only at the code and phone
		// fields.
		set_pwd.addTextChangedListener(mWatcher);
		user_register_code.addTextChangedListener(mWatcher);
		user_register_phone.addTextChangedListener(mWatcher);
	}


	public String getRealNumber() {
		// Strips the spaces that PhoneTextWatcher inserts, e.g. "123 4567 8901" becomes
		// "12345678901".
		return user_register_phone.getText().toString().replaceAll("\\s", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Acting only at repeat count 0 means holding back calls back() once; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void back(){
		// Stays -1 when action matches none of the four constants.
		int type = -1;
		switch (action){
			case ACTION_REGISTER:type=2;break;
			case ACTION_LOGIN:type=1;break;
			case ACTION_DEMO:type=0;break;
			case ACTION_ACCOUNT:type=3;break;
		}
		switch (type){
			case -1: break;
			case 0:
				Intent intent = new Intent(BindPhoneActivity.this, QuickPlayActivity.class);
				intent.putExtra("password", quick_password);
				intent.putExtra("json",resultJson);
				intent.putExtra("screenShot", false);
				intent.putExtra("parent","bindingphone");
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(this, LoginDialog.class);
				intent1.putExtra("parent","bindingphone");
				startActivity(intent1);
				break;
			// Register returns early: finish and the LoginDialog launch happen in the callback
			// after 1000 ms, and no click statistic is recorded.
			case 2://注册失败,弹出提示然后回到登录
				dialog_error = new HintDialog(BindPhoneActivity.this,"XYSDKHintDialog");
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"注册失败", 1000, new TipsCallbackListener() {
					@Override
					public void onTipsFinished() {
						finish();
						Intent intent = new Intent(BindPhoneActivity.this,LoginDialog.class);
						intent.putExtra("parent","bindingphone");
						startActivity(intent);
					}
				});
				return;
			default:
		}



		// Every path except Register records the "98" click and then finishes.
		XYSDKStatistics.clickStatistics(BindPhoneActivity.this,parent+"-bindingphone", "98","");

		finish();
	}

	private void checkInput(){
		// Next is enabled only while both the code and phone fields are non-empty.
		if (user_register_code.length()>0&&user_register_phone.length()>0) {
			user_next.setEnabled(true);
		}else {
			user_next.setEnabled(false);
		}
	}

	@Override
	public void ensureRes(int res) {
		// 0 shows the password row, 1 hides it, and other values leave it as is; in every case
		// code 0 is posted to handler to send the SMS.
		if (res==0) {
			setViewVisible(pwd_rl,View.VISIBLE);
		}else if (res==1) {
			setViewVisible(pwd_rl,View.GONE);
		}
		Message message = handler.obtainMessage();
		message.what = 0;
		handler.sendMessage(message);
	}
}
