/*
 * Runs a phone-number registration screen in two stages: requesting an SMS code, then submitting
 * that code with a password. A click on resend_btn starts a worker thread that checks the number
 * with the account service. Its result goes to handler, which on success starts a second thread to
 * send the SMS and, once that succeeds, starts a 60-second TimeCount that locks the resend button.
 * A click on user_next posts the registration on another thread. Its result goes to mhandler,
 * which stores the account, broadcasts "Register" and returns to LoginDialog. Both handlers share
 * loading_dialog and the hint dialog fields, and the register request reuses the phoneNumber
 * captured by the code request.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.common.SDKEditView;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xymarket.utils.CountDownTimer;
import com.lorretra.xymarket.utils.XYStatistics;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every exit (back key, cancel area, successful registration, switching to UserRegisterDialog or
 * opening the agreement) starts another activity and then finishes this one.
 */
public class PhoneRegisterDialog extends XYBaseActivity {
	private HintDialog loading_dialog;
	private HintDialog dialog_success;
	private HintDialog dialog_error;
	private LinearLayout user_register_out;
	private SDKEditView user_register_phone, user_register_code, user_register_password;
	private TextView xysdk_user_register, resend_btn, agreement;
	private LinearLayout user_next, resend_btn_layout;
	private CheckBox auto_agree;
	/**
	 * Holds the incoming "parent" extra, which is used only as the source tag for the detail
	 * statistics call in onCreate.
	 */
	private String parent;
	/**
	 * Set only when resend_btn is clicked. The account check, the SMS request and the later
	 * register request all send this value, so registration goes out with the number the code was
	 * requested for even if the phone field is edited afterwards. It is null if no code was
	 * requested on this screen.
	 */
	private String phoneNumber;

	/**
	 * Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot: "abc_123"
	 * matches, while "abc12" (five characters) and "abc 123" (contains a space) do not.
	 */
	Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
	Matcher passwordMatcher;
	/**
	 * Receives the results of the account check and the SMS request. It is created with the
	 * no-argument constructor while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread even though the messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message res) {
			// The loading dialog is closed for every result, including 0, so it is no longer
			// showing while the SMS request started below runs.
			loading_dialog.dismiss();
			switch (res.what) {
			case 0:
				// Code 0 means the account check passed, so the second network step, sending the
				// code, starts on its own thread.
				new Thread(sendSMS).start();
				break;
			case 153:
				loading_dialog.dismiss();
				dialog_success = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(2, "短信发送成功", 1500, new HintCallbackListener() {
					public void onHintFinished() {
					}
				});

				// With 60000 ms in total and 1000 ms steps, the resend button stays disabled for
				// one minute after a successful send.
				new TimeCount(60000, 1000).start();
				break;
			default:
				// Codes without a case here leave the hint text empty, but the error dialog is
				// still shown.
				String hint_hint = "";
				switch (res.what) {
				case -4:
					hint_hint = "输入的手机号已注册";
					break;				
				case 404:// 网络错误或超时
					hint_hint = "网络连接失败";
					break;
				case -100:
					hint_hint = "未知错误";
					break;
				default:
					break;
				}
				dialog_error = new HintDialog(PhoneRegisterDialog.this, R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(3, hint_hint, 1500, new HintCallbackListener() {
					public void onHintFinished() {
					}
				});
				break;
			}
		};
	};

	/**
	 * Receives the outcome of the register request; for code 0, msg.obj carries the raw JSON reply
	 * string.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message res) {
			loading_dialog.dismiss();
			switch (res.what) {
			case 0:// 注册成功
				try {
					String value=(String) res.obj;
					JSONObject obj_return = new JSONObject(
							value);
					// optInt yields 0 for a missing key, so a reply with points 10 and no
					// bindphonepoints gives a score of 10; with bindphonepoints 5 it gives 15.
					int score = obj_return.optInt("points") + obj_return.optInt("bindphonepoints");
					int experience = obj_return.optInt("experience") + obj_return.optInt("bindphoneexperience");
					// The password is read again from the field and stored as its get32MD5Str
					// digest together with phoneNumber, the same digest that was sent in the
					// register request.
					String password = user_register_password.getText().toString();
					XYSDKConfig.setAccountOrder(phoneNumber, FunctionHelper.get32MD5Str(password));
					Intent intent = new Intent();
					// The broadcast has action "Register" and no extras, and it is sent before the
					// success hint appears.
					intent.setAction("Register");
					sendBroadcast(intent);
					dialog_success = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(2, "注册成功", 1500, new HintCallbackListener() {
						public void onHintFinished() {
							// Navigation to LoginDialog waits for the hint callback, so this
							// screen stays up while the success hint is showing.
							Intent intent = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
							intent.putExtra("parent", "register-phonenumber");
							startActivity(intent);
							finish();
						}
					});

					XYToast.XYToast(PhoneRegisterDialog.this, "手机注册", score, experience, 0);
				} catch (JSONException e) {
				}
				break;
			default:
				String hint_hint = "";
				switch (res.what) {			
				case -3:
					hint_hint = "注册失败";
					break;
				case -8:
					hint_hint = "短信验证错误";
					break;
				case 404:// 网络错误或超时
					hint_hint = "网络连接失败";
					break;
				case -100:
					hint_hint = "未知错误";
					break;
				default:
					break;
				}
				dialog_error = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, hint_hint, 1500, new HintCallbackListener() {
					public void onHintFinished() {			
					}
				});
				break;
			}
		};
	};

	/* 返回调用方法 */
	private void back() {
		// Every outgoing intent on this screen carries parent "register-phonenumber", the same tag
		// that is used for its statistics.
		XYStatistics.clickStatistics(this, "register-phonenumber", "", "");
		Intent intent = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
		intent.putExtra("parent", "register-phonenumber");
		startActivity(intent);
		finish();
	}

	// 发送验证码
	Runnable sendSMS = new Runnable() {
		@Override
		public void run() {
			try {
				// The parameters are collected in a fixed order, and the signature is computed
				// over them before "sign" itself is appended.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
				params.add(new BasicNameValuePair("phonenumber", phoneNumber));
				params.add(new BasicNameValuePair("type", "1"));
				String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
				params.add(new BasicNameValuePair("sign", sign));
				String value = Http.requestHttp(new URI(XYSDKConfig.smsUrl), params);
				Message msg = handler.obtainMessage();
				if (value != null && !value.equals("")) {
					JSONObject obj_return = new JSONObject(value);
					// Any reply whose success field is the string "false" is reported as -4, the
					// same code as an already registered number. A reply without a success key
					// makes getString throw JSONException, which becomes -100.
					if (obj_return.getString("success").equals("false")) {				
						msg.what = -4;
						handler.sendMessage(msg);
						return;
					}
					// 短信发送成功
					msg.what = 153;
					handler.sendMessage(msg);
				} else {
					// 网络错误或超时处理
					msg.what = 404;
					handler.sendMessage(msg);
				}
			} catch (URISyntaxException e) {
				handler.sendEmptyMessage(-100);
			} catch (JSONException e) {
				handler.sendEmptyMessage(-100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stops the dialog-styled activity from closing when the user taps outside its window.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		loading_dialog = new HintDialog(PhoneRegisterDialog.this, R.style.XYSDKHintDialog);
		Intent intent = getIntent();
		parent = intent.getStringExtra("parent");
		XYStatistics.detailStatistics(this, "register-phonenumber", parent);
		setContentView(R.layout.xysdk_phone_register_dialog);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		user_register_phone = (SDKEditView) findViewById(R.id.xysdk_user_register_phone);
		user_next = (LinearLayout) findViewById(R.id.xysdk_user_next);
		agreement = (TextView) findViewById(R.id.xysdk_agreement);
		auto_agree = (CheckBox) findViewById(R.id.xysdk_auto_agree);
		resend_btn_layout = (LinearLayout) findViewById(R.id.xysdk_resend_btn_layout);
		resend_btn = (TextView) findViewById(R.id.xysdk_resend_btn);
		user_register_code = (SDKEditView) findViewById(R.id.xysdk_user_register_code);
		user_register_password = (SDKEditView) findViewById(R.id.xysdk_user_register_password);
		xysdk_user_register = (TextView) findViewById(R.id.xysdk_user_register);
		xysdk_user_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		xysdk_user_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(PhoneRegisterDialog.this, "register-phonenumber", "", "");
				Intent intent = new Intent(PhoneRegisterDialog.this, UserRegisterDialog.class);
				intent.putExtra("parent", "register-phonenumber");
				startActivity(intent);
				finish();
			}
		});
		// Sets the register button's initial look and touch feedback from the checkbox; the
		// checkbox listener below repeats the same two branches on each click.
		if (auto_agree.isChecked()) {
			user_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
			ViewHelper.setOnTouch(PhoneRegisterDialog.this, user_next);
		} else {
			user_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
			user_next.setOnTouchListener(null);
		}
		resend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(PhoneRegisterDialog.this, "register-phonenumber", "17", "");
				if (auto_agree.isChecked()) {
					// Captures the number from the field for all later network steps before it is
					// validated.
					phoneNumber = user_register_phone.getText().toString();
					if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
						dialog_error = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
						dialog_error.showDialogTimeout(3, "手机号格式输入错误", 1500, new HintCallbackListener() {
							public void onHintFinished() {
							}
						});
						return;
					}
					// Shown on the UI thread before the check thread starts; handler dismisses it
					// when any result arrives.
					loading_dialog.showDialog(1, 4, "正在提交中");
					Runnable checkAccount = new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("action", "check_account"));
								params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
								params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
								params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));							
								params.add(new BasicNameValuePair("phonenumber", phoneNumber));
								String sign = FunctionHelper.getContentSignature(params,
										XYSDKConfig.gameParamInfo.getAppsecret());
								params.add(new BasicNameValuePair("sign", sign));

								String value = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
								if (value != null && !value.equals("")) {
									JSONObject obj = new JSONObject(value);											
									int tmp = obj.getInt("rc");
									// rc -2 is reported to handler as -4 (already registered), any
									// other non-zero rc as -100, and only rc 0 lets handler go on
									// to send the SMS.
									if (tmp == -2){
										msg.what = -4;
										handler.sendMessage(msg);
										return;
									} else if(tmp != 0){
										msg.what = -100;
										handler.sendMessage(msg);
										return;
									}
									// 账号可用，发送验证码
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									// 网络错误或超时处理
									msg.what = 404;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								// Any exception here, including a bad URL or an unparsable reply,
								// is reported as a network failure (404), whereas sendSMS maps
								// those cases to -100.
								msg.what = 404;
								handler.sendMessage(msg);
							}
						}
					};
					new Thread(checkAccount).start();
				}
			}

		});
		// 注册按钮
		user_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(PhoneRegisterDialog.this, "register-phonenumber", "8", "");
				// With the box unchecked the click does nothing, which matches the gray background
				// set for that state.
				if (!auto_agree.isChecked()) {
					return;
				}
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "请输入手机验证码", 1500, new HintCallbackListener() {
						public void onHintFinished() {
						}
					});
					return;
				}
				// The code field is only checked for being empty, while the password must match
				// passwordPattern before anything is sent.
				passwordMatcher = passwordPattern.matcher(user_register_password.getText().toString());
				if (TextUtils.isEmpty(user_register_password.getText()) || !passwordMatcher.matches()) {
					dialog_error = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "密码必须由6~18位字母、数字组成", 1500, new HintCallbackListener() {
						public void onHintFinished() {
						}
					});
					return;
				}
				// 打开加载窗
				loading_dialog.showDialog(1, 4, "正在提交中");
				// 提交注册
				Runnable checksms = new Runnable() {
					@Override
					public void run() {
						Message msg = mhandler.obtainMessage();
						try {
							// The password leaves the device only as the get32MD5Str digest,
							// computed on the worker thread from the field's current text.
							String pwd = FunctionHelper.get32MD5Str(user_register_password.getText().toString());
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("action", "register"));
							params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
							params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
							params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
							params.add(new BasicNameValuePair("password", pwd));
							params.add(new BasicNameValuePair("phonenumber", phoneNumber));
							params.add(new BasicNameValuePair("smscode", user_register_code.getText().toString()));
							String sign = FunctionHelper.getContentSignature(params,
									XYSDKConfig.gameParamInfo.getAppsecret());
							params.add(new BasicNameValuePair("sign", sign));
							// clientversion is appended after the signature has been computed from
							// the list, so it is not among the signed parameters.
							params.add(new BasicNameValuePair("clientversion", "500"));
							String value = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
							if (value != null && !value.equals("")) {
								JSONObject obj = new JSONObject(value);		
								// rc -3 and -8 are passed through as their own codes, any other
								// non-zero rc becomes -100, and rc 0 forwards the whole reply as
								// msg.obj.
								int tmp = obj.getInt("rc");
								if (tmp == -3){
									msg.what = -3;
									mhandler.sendMessage(msg);
									return;
								} else if(tmp == -8){
									msg.what = -8;
									mhandler.sendMessage(msg);
									return;
								} else if(tmp != 0){
									msg.what = -100;
									mhandler.sendMessage(msg);
									return;
								}		
								msg.obj = value;
								msg.what = 0;
								mhandler.sendMessage(msg);									
							} else {
								// 网络错误或超时处理
								msg.what = 404;
								mhandler.sendMessage(msg);
							}
						} catch (Exception e) {
							msg.what = 404;
							mhandler.sendMessage(msg);
						}
					}
				};
				new Thread(checksms).start();
			}
		});
		// The listener runs after CheckBox has toggled its state, so isChecked reflects the new
		// value.
		auto_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (auto_agree.isChecked()) {
					user_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
					ViewHelper.setOnTouch(PhoneRegisterDialog.this, user_next);
				} else {
					user_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
					user_next.setOnTouchListener(null);
				}
			}
		});
		// 取消注册
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the agreement finishes this screen, so the entered phone number, code
				// and password are not kept.
				Intent intent = new Intent(PhoneRegisterDialog.this, ClauseActivity.class);
				intent.putExtra("parent", "register-phonenumber");
				startActivity(intent);
				finish();
			}
		});
	}

	/*
	 * 验证码按钮倒计时
	 */

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			// Re-enables the button and restores its green look once the countdown ends.
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_green);
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Each tick disables the button and shows the whole seconds left: with 59500 ms
			// remaining, integer division shows 59s.
			resend_btn.setClickable(false);
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog is dismissed only if it exists, because dialog_error and dialog_success stay
		// null until a hint has been shown.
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
		// Only the first press of the back key is handled here, while held-key repeats fall
		// through to super. Returning true consumes the key, so the default back handling does not
		// also run after back().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
