/*
 * Collects an SMS verification code and a new password for a phone number, for registration or for
 * a password reset, depending on the "action" intent extra. On creation it reads the extras and
 * starts a background thread running sendSMS, which reports a result code to handler. That handler
 * shows a hint and, on success, starts a 60-second countdown that locks the resend button. The
 * submit button checks both fields, then a background thread posts a signed request to the account
 * URL and reports a code to mhandler. On success mhandler saves the phone number with the hashed
 * password and opens LoginDialog. Both handlers dismiss loading_dialog first, which each request
 * shows before its thread starts.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.PhoneRegisterDialog;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.ForgetPassWordActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.view.common.XYToast;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xymarket.utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeDialog extends XYBaseActivity {
	private LinearLayout user_register_out;
	private LinearLayout resend_btn_layout;
	private SDKEditView user_register_code;
	private SDKEditView user_register_password;
	private TextView phone_number;
	private LinearLayout user_complete;
	private TextView resend_btn;
	private HintDialog dialog_error;
	private HintDialog dialog_success;
	private HintDialog loading_dialog;
	private String phoneNumber;
	private String action;
	/**
	 * Runs the resend cooldown: every tick keeps the button unclickable and grey with the seconds
	 * left, and the finish restores a clickable resend label.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			resend_btn_layout.setBackgroundResource(R.drawable.xyzs_shape_green);
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			resend_btn.setClickable(false);
			resend_btn_layout.setBackgroundResource(R.drawable.xyzs_shape_edittext_background);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			// Integer division truncates, so 59500 ms left shows as 59s.
			resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so messages from sendSMS are
	 * handled on the main thread. Codes: 0 sent, -4 send failed, 404 empty response; any other
	 * code only closes the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so every result code closes the spinner.
			loading_dialog.dismiss();
			int msgFlag = msg.what;
			switch (msgFlag) {
				case 0:
					dialog_success = new HintDialog(CheckCodeDialog.this,
							R.style.XYSDKHintDialog);
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功",
							1500, new HintCallbackListener() {
								@Override
								public void onHintFinished() {
								}
							});
					 // The countdown starts only after the server accepts the send, so a failed
					 // send leaves the resend button clickable.
					 new TimeCount(60000,1000).start();
					break;
				case -4:
				case 404:
					String msg404 = "";
					if (msgFlag == 404) {
						msg404 = "网络连接失败";
					} else {
						msg404 = "短信发送失败";
					}
					dialog_error = new HintDialog(CheckCodeDialog.this,
							R.style.XYSDKHintDialog);
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, msg404,
							1500, new HintCallbackListener() {
								@Override
								public void onHintFinished() {
								}
							});
					break;
			}
		}
	};

	/**
	 * Handles results from the submit thread: 0 carries the raw JSON body in msg.obj, and -3, -8,
	 * -100 and 404 carry no body.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			int msgFlag = msg.what;
			switch (msgFlag) {
				case 0:
					// Only "registerPhone" and "forget" have a success branch; any other action
					// just closes the loading dialog.
					if (action.equals("registerPhone")) {
						try {
							String userMessage = (String) msg.obj;
							JSONObject jo = new JSONObject(userMessage);
							// optInt yields 0 for a missing key. For example points 10 and
							// bindphonepoints 5 give score 15.
							int score1 = jo.optInt("points");
							int exp1 = jo.optInt("experience");
							int score2 = jo.optInt("bindphonepoints");
							int exp2 = jo.optInt("bindphoneexperience");
							int score = score1 + score2;
							int exp = exp1 + exp2;
							// The saved password goes through the same get32MD5Str call that
							// produced the value sent to the server.
							XYSDKConfig.setAccountOrder(phoneNumber,
									FunctionHelper.get32MD5Str(user_register_password
											.getText().toString()));
							Intent intent = new Intent();
							// Broadcasts the "Register" action so any receiver registered for it
							// can react to the new account.
							intent.setAction("Register");
							sendBroadcast(intent);
							dialog_success = new HintDialog(CheckCodeDialog.this,
									R.style.XYSDKHintDialog);
							dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "注册成功",
									1500, new HintCallbackListener() {
										@Override
										public void onHintFinished() {
											// Runs when the success hint ends, so the hint stays
											// visible for its 1500 ms before the login screen
											// opens.
											Intent intent = new Intent(
													CheckCodeDialog.this,
													LoginDialog.class);
											startActivity(intent);
											finish();
										}
									});
							// Shown right away, while the success hint is still on screen.
							XYToast.XYToast(CheckCodeDialog.this, "手机注册", score,
									exp, 0);
						} catch (JSONException e) {
						}
					} else if (action.equals("forget")) {
						// The reset path saves the account but sends no broadcast and shows no
						// reward toast.
						XYSDKConfig.setAccountOrder(
								phoneNumber,
								FunctionHelper.get32MD5Str(user_register_password
										.getText().toString()));
						dialog_success = new HintDialog(CheckCodeDialog.this,
								R.style.XYSDKHintDialog);
						dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "修改成功",
								1500, new HintCallbackListener() {
									@Override
									public void onHintFinished() {
										Intent intent = new Intent(
												CheckCodeDialog.this,
												LoginDialog.class);
										startActivity(intent);
										finish();
									}
								});
					}

					break;
				case -100:
				case -8:
				case -3:
				case 404:
					String msg404 = "";
					// The outer case list admits only these four codes, so one of these branches
					// always sets the text.
					switch (msgFlag) {
						case 404:
							msg404 = "网络连接失败";
							break;
						case -3:
							msg404 = "注册失败";
							break;
						case -8:
							msg404 = "短信验证错误";
							break;
						case -100:
							msg404 = "未知错误";
							break;

					}
					dialog_error = new HintDialog(CheckCodeDialog.this,
							R.style.XYSDKHintDialog);
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, msg404,
							1500, new HintCallbackListener() {
								@Override
								public void onHintFinished() {
								}
							});
					break;
			}
		}
	};

	/**
	 * Must run after setContentView because it looks views up; onCreate calls it last.
	 */
	public void init() {
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		resend_btn_layout = (LinearLayout) findViewById(R.id.xysdk_resend_btn_layout);
		user_register_code = (SDKEditView) findViewById(R.id.xysdk_user_register_code);
		user_register_password = (SDKEditView) findViewById(R.id.xysdk_user_register_password);
		phone_number = (TextView) findViewById(R.id.xysdk_phone_number);
		user_complete = (LinearLayout) findViewById(R.id.xysdk_user_complete);
		resend_btn = (TextView) findViewById(R.id.xysdk_resend_btn);
		phone_number.setText(phoneNumber);
		resend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a fresh thread on the same sendSMS runnable. TimeCount, not
				// this listener, blocks repeat clicks during the cooldown.
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
				new Thread(sendSMS).start();
			}
		});
		ViewHelper.setOnTouch(this, user_complete);
		user_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code field is checked first, then the password field. Only emptiness is
				// checked here.
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(CheckCodeDialog.this,
							R.style.XYSDKHintDialog);
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入手机验证码",
							1500, new HintCallbackListener() {
								@Override
								public void onHintFinished() {
								}
							});
				} else {
					if (TextUtils.isEmpty(user_register_password.getText())) {
						dialog_error = new HintDialog(CheckCodeDialog.this,
								R.style.XYSDKHintDialog);
						dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "密码必须由6~18位字母、数字组成",
								1500, new HintCallbackListener() {
									@Override
									public void onHintFinished() {
									}
								});
					} else {
						loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Obtained from mhandler so the result reaches mhandler's
								// handleMessage.
								Message msg = mhandler.obtainMessage();
								try {

									String password = FunctionHelper
											.get32MD5Str(user_register_password
													.getText().toString());
									List<NameValuePair> nameAndValuesa1 = new ArrayList<NameValuePair>();
									// The action parameter comes from the intent extra:
									// "registerPhone" sends "register" and "forget" sends
									// "resetpassword".
									if (action.equals("registerPhone")) {
										nameAndValuesa1
												.add(new BasicNameValuePair(
														"action", "register"));
									}
									if (action.equals("forget")) {
										nameAndValuesa1
												.add(new BasicNameValuePair(
														"action", "resetpassword"));
									}

									nameAndValuesa1
											.add(new BasicNameValuePair(
													"appid",
													XYSDKConfig.gameParamInfo
															.getAppid()));
									nameAndValuesa1
											.add(new BasicNameValuePair(
													"channel",
													XYSDKConfig.Channel));
									nameAndValuesa1
											.add(new BasicNameValuePair(
													"hostchannel",
													XYSDKConfig.lorretraChannel));
									nameAndValuesa1
											.add(new BasicNameValuePair(
													"password", password));
									nameAndValuesa1
											.add(new BasicNameValuePair(
													"phonenumber",
													phoneNumber));
									nameAndValuesa1
											.add(new BasicNameValuePair(
													"smscode",
													user_register_code.getText()
															.toString()));

									// The signature covers only the parameters added so far, keyed
									// with the app secret. sign and clientversion are appended
									// afterwards and are not part of the signed set.
									String sign = FunctionHelper
											.getContentSignature(
													nameAndValuesa1,
													XYSDKConfig.gameParamInfo
															.getAppsecret());
									nameAndValuesa1.add(new BasicNameValuePair(
											"sign", sign));
									nameAndValuesa1.add(new BasicNameValuePair(
											"clientversion", "500"));
									URI uri = new URI(XYSDKConfig.accountUrl);
									String josn = Http.requestHttp(uri,
											nameAndValuesa1);
									LogUtils.e(josn);
									// A null or empty body becomes 404, which mhandler shows as a
									// network failure.
									if (josn == null || josn.equals("")) {
										msg.what = 404;
										mhandler.sendMessage(msg);
									} else {
										JSONObject jo = new JSONObject(josn);
										// getInt throws when "rc" is absent, and the catch below
										// turns that into 404.
										int rc = jo.getInt("rc");
										if (rc == -3) {// -3 注册失败
											msg.what = -3;
											mhandler.sendMessage(msg);
										} else if (rc == -8) {// -8 短信验证错误
											msg.what = -8;
											mhandler.sendMessage(msg);
										} else if (rc == 0) {
											// Only the success code carries the body, which
											// mhandler parses for reward values.
											msg.obj = josn;
											msg.what = 0;
											mhandler.sendMessage(msg);
										} else {
											msg.what = -100;// 其他
											mhandler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									// Any exception, including URI or JSON parse errors, is
									// reported as 404.
									msg.what = 404;
									mhandler.sendMessage(msg);
								}
							}
						}).start();
					}
				}
			}
		});
		// Returns to the screen matching the action and closes this one, the same as the back key.
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if(action.equals("forget"))
				{
					intent = new Intent(CheckCodeDialog.this,
							ForgetPassWordActivity.class);
				}else{
					intent = new Intent(CheckCodeDialog.this,
							PhoneRegisterDialog.class);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the activity does not finish when touched outside its
		// window.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		// Created first because the handlers and the resend button show or dismiss it.
		loading_dialog = new HintDialog(CheckCodeDialog.this,
				R.style.XYSDKHintDialog);
		setContentView(R.layout.xysdk_check_dialog);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		phoneNumber =intent.getStringExtra("phoneNumber");
		loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
		// Sends the SMS as soon as the screen opens. The handler runs on the main thread only
		// after onCreate returns, so init has found the views before TimeCount touches resend_btn.
		new Thread(sendSMS).start();
		init();

	}

	/**
	 * Signs appid, channel, hostchannel, phonenumber and type "1" with the app secret, then
	 * appends sign and sends the request to the SMS URL.
	 */
	Runnable sendSMS = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid",
						XYSDKConfig.gameParamInfo.getAppid()));
				params.add(new BasicNameValuePair("channel",
						XYSDKConfig.Channel));
				params.add(new BasicNameValuePair("hostchannel",
						XYSDKConfig.lorretraChannel));
				params.add(new BasicNameValuePair("phonenumber",
						phoneNumber));
				params.add(new BasicNameValuePair("type", "1"));
				String sign = FunctionHelper.getContentSignature(params,
						XYSDKConfig.gameParamInfo.getAppsecret());
				params.add(new BasicNameValuePair("sign", sign));
				URI uri = new URI(XYSDKConfig.smsUrl);
				String josn = Http.requestHttp(uri, params);
				LogUtils.e(josn);
				if (josn == null || josn.equals("")) {
					msg.what = 404;
					handler.sendMessage(msg);
				} else {
					JSONObject jo = new JSONObject(josn);
					// getString throws when "success" is absent. Only the exact string "false"
					// counts as a failed send, and any other value is treated as success.
					String s = jo.getString("success");
					if (s.equals("false")) {
						msg.what = -4;
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}

			} catch (URISyntaxException | JSONException e) {
				// URI and JSON errors map to -4, shown as an SMS send failure. Other exception
				// types are not caught here.
				msg.what = -4;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Dismisses any hint dialogs still open so they do not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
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
		// Acts only on the first back press, where the repeat count is 0. Held-key repeats and
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            Intent intent;
			if(action.equals("forget"))
			{
				intent = new Intent(CheckCodeDialog.this,
						ForgetPassWordActivity.class);
			}else{
				intent = new Intent(CheckCodeDialog.this,
						PhoneRegisterDialog.class);
			}
			startActivity(intent);
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
