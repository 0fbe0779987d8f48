/*
 * Runs a three-step password reset: check that the phone's account exists, send an SMS code, then
 * submit the code with a new password. Each network call runs on its own thread and reports back
 * by Message codes. `handler` receives the account-check result; on success it starts `sendSMS`,
 * whose result also returns to `handler` and starts a 60-second lock on the resend button. The
 * next button validates the inputs and posts the reset; `mhandler` shows the outcome and, on
 * success, stores the credentials and leaves the screen. The `phoneNumber` field links the steps,
 * and the `parent` extra decides where the user returns.
 */
package com.lorretra.xymarket.personal.view;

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
import com.lorretra.xymarket.personal.common.SDKEditView;
import com.lorretra.xymarket.personal.common.ViewHelper;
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

public class ForgetPassWordActivity extends XYBaseActivity {
	/**
	 * Set only when the resend button is tapped, so the SMS and reset requests use the number last
	 * submitted there, not what the phone field holds later.
	 */
	private String phoneNumber;
	/**
	 * Launch-intent tag; the value changepassword makes exit return to ChangePassWordActivity and
	 * skips opening LoginDialog after a successful reset.
	 */
	private String parent;
	private LinearLayout user_next;
	private LinearLayout user_register_out;
	private SDKEditView user_register_phone;
	private SDKEditView user_register_code;
	private SDKEditView user_register_password;
	private LinearLayout resend_btn_layout;
	private TextView resend_btn;
	private HintDialog loading_dialog;
	private HintDialog dialog_success;
	private HintDialog dialog_error;
	/**
	 * Kept so onDestroy can cancel a running countdown.
	 */
	private TimeCount timeCount;
	/**
	 * Reassigned on every next tap from the current password text.
	 */
	Matcher m;

	// 只能使用6-18个字母、数字、下划线、斜杠或点
	Pattern p = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFinishOnTouchOutside(false); // 设置点击屏幕其他地方页面不会消失
		super.onCreate(savedInstanceState);
		// Created once and reused by both requests; it is shown without a timeout, and each
		// handler dismisses it first.
		loading_dialog = new HintDialog(this, R.style.XYSDKHintDialog);
		parent = getIntent().getStringExtra("parent");

		// sdk详情统计
		XYStatistics.detailStatistics(this, "forgetpassword", parent);

		setContentView(R.layout.xysdk_forget_dialog);
		user_next = (LinearLayout) findViewById(R.id.xysdk_user_next);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		user_register_phone = (SDKEditView) findViewById(R.id.xysdk_user_register_phone);
		resend_btn_layout = (LinearLayout) findViewById(R.id.xysdk_resend_btn_layout);
		user_register_code = (SDKEditView) findViewById(R.id.xysdk_user_register_code);
		user_register_password = (SDKEditView) findViewById(R.id.xysdk_user_register_password);
		resend_btn = (TextView) findViewById(R.id.xysdk_resend_btn);
		resend_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				phoneNumber = user_register_phone.getText().toString();
				if (FunctionHelper.isPhoneNumber(phoneNumber)) {
					// No timeout is given, so the dialog stays until `handler` dismisses it on
					// whichever result comes back.
					loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
					Runnable run = new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								List<NameValuePair> list = new ArrayList<NameValuePair>();
								list.add(new BasicNameValuePair("action", "check_account")); // 检查账号是否存在
								list.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
								list.add(new BasicNameValuePair("channel", XYSDKConfig.Channel)); // 渠道号
								list.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel)); // 核心渠道号
								list.add(new BasicNameValuePair("phonenumber", phoneNumber));
								// The signature covers the five pairs added so far, keyed with the
								// app secret; adding a pair before this line changes the signed
								// content.
								list.add(new BasicNameValuePair(
										"sign",
										FunctionHelper.getContentSignature(list,
												XYSDKConfig.gameParamInfo.getAppsecret())));
								String accountContent = Http.requestHttp(new URI(XYSDKConfig.accountUrl), list);
								if (accountContent != null && !accountContent.equals("")) {
									JSONObject accountJson = new JSONObject(accountContent);
									// rc 0 is reported as a missing account (-4), rc -2 lets the
									// flow go on to the SMS step (0), and any other value becomes
									// -100.
									int rc = accountJson.getInt("rc");

									if (rc == 0) {
										msg.what = -4; // 账户不存在
										handler.sendMessage(msg);
										return;
									} else if (rc == -2) {
										msg.what = 0; // 发送短信
										handler.sendMessage(msg);
										return;
									} else {
										msg.what = -100; // 失败
										handler.sendMessage(msg);
										return;
									}
								} else {
									msg.what = 404; // 网络连接失败
									handler.sendMessage(msg);
									return;
								}
							} catch (Exception e) {
								msg.what = 404; // 网络连接失败
								handler.sendMessage(msg);
								return;
							}
						}
					};
					// The request runs off the UI thread; only `handler` touches views with the
					// result.
					new Thread(run).start();
				} else {
					dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "手机号格式输入错误", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
						}
					});
				}

			}
		});

		ViewHelper.setOnTouch(ForgetPassWordActivity.this, user_next);
		user_next.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The code is checked before the password, so an empty code hides any password
				// error.
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入手机验证码", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
						}
					});
				} else {
					m = p.matcher(user_register_password.getText().toString());
					// Empty text also fails the pattern, which needs at least 6 characters; for
					// example "abc12" (5 characters) or "pass word" (a space) are both rejected.
					if (TextUtils.isEmpty(user_register_password.getText()) || !m.matches()) {
						dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
						dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "密码必须由6~18位字母、数字组成", 1500, new HintCallbackListener() {
							@Override
							public void onHintFinished() {
							}
						});
					} else {
						loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
						Runnable run = new Runnable() {
							@Override
							public void run() {
								Message msg = mhandler.obtainMessage();

								try {
									// Only the get32MD5Str digest of the password is sent;
									// mhandler recomputes the same digest on success.
									String pwdcontent = FunctionHelper.get32MD5Str(user_register_password.getText().toString());
									List<NameValuePair> paramList = new ArrayList<NameValuePair>();
									paramList.add(new BasicNameValuePair("action", "resetpassword")); // 重设密码
									paramList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
									paramList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel)); // 渠道号
									paramList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel)); // 核心渠道号
									paramList.add(new BasicNameValuePair("password", pwdcontent));
									paramList.add(new BasicNameValuePair("phonenumber", phoneNumber));
									paramList.add(new BasicNameValuePair("smscode", user_register_code.getText().toString()));
									// The signature covers the seven pairs above; clientversion is
									// appended afterwards, so it is not part of the signed
									// content.
									paramList.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(paramList,
											XYSDKConfig.gameParamInfo.getAppsecret())));
									paramList.add(new BasicNameValuePair("clientversion", "500"));
									String content = Http.requestHttp(new URI(XYSDKConfig.accountUrl), paramList);
									if (content != null && !content.equals("")) {
										JSONObject object = new JSONObject(content);
										int rc = object.getInt("rc");
										// rc -3 and -8 keep their own codes, any other non-zero rc
										// becomes -100, and only rc 0 counts as success.
										if (rc == -3) {
											msg.what = -3; // 注册失败
											mhandler.sendMessage(msg);
											return;
										} else if (rc == -8) {
											msg.what = -8; // 短信验证错误
											mhandler.sendMessage(msg);
											return;
										} else if (rc != 0) {
											msg.what = -100; // 未知错误
											mhandler.sendMessage(msg);
											return;
										} else {
											msg.obj = content;
											msg.what = 0; // 修改成功
											mhandler.sendMessage(msg);
											return;
										}
									} else {
										msg.what = 404; // 网络连接失败
										mhandler.sendMessage(msg);
										return;
									}
								} catch (Exception e) {
									msg.what = 404; // 网络连接失败
									mhandler.sendMessage(msg);
									return;
								}
							}
						};
						new Thread(run).start();
					}
				}
			}
		});

		// The exit button goes through the same back() as the hardware back key.
		user_register_out.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
	}

	
	/**
	 * Receives the account-check codes (-100, 404, -4, 0) and the SMS codes (153, 154, 404, -100)
	 * on the thread that created the activity. It dismisses the loading dialog before handling any
	 * of them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			String toastShow = "";
			switch (msg.what) {
			case -100:
				toastShow = "未知错误";
				break;
			case 404:
				toastShow = "网络连接失败";
				break;
			case -4: // 账户不存在
				toastShow = "此手机账户不存在";
				break;
			case 0: // 发送短信
				// An existing account leads straight to the SMS request; returning here skips the
				// error dialog, and the SMS result comes back to this handler.
				Thread sendSMSThread = new Thread(sendSMS);
				sendSMSThread.start();
				return;
			case 153: // 短信发送成功
				loading_dialog.dismiss();
				user_register_phone.clearFocus(); // 失去焦点
				user_register_code.requestFocus(); // 获取焦点
				dialog_success = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "短信发送成功", 1500, new HintCallbackListener() {

					@Override
					public void onHintFinished() {

					}
				});
				// Locks the resend button for 60000 ms, updating once per 1000 ms; the reference
				// lets onDestroy cancel it.
				TimeCount dc = new TimeCount(60000, 1000);
				timeCount = dc;
				dc.start();
				return;
			case 154: // 短信发送失败
				toastShow = "短信发送失败";
				break;
			}
			// Every case that breaks out of the switch ends here with a 1.5-second error hint
			// showing toastShow.
			dialog_error = new HintDialog(ForgetPassWordActivity.this, R.style.XYSDKHintDialog);
			dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, toastShow, 1500, new HintCallbackListener() {

				@Override
				public void onHintFinished() {

				}
			});
		}
	};
	
	
	/**
	 * Receives the reset codes (-100, -3, -8, 404, 0) and, like `handler`, dismisses the loading
	 * dialog first.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			String toastShow = "";
			switch (msg.what) {
			case -100:
				toastShow = "未知错误";
				break;
			case -3:
				toastShow = "注册失败";
				break;
			case -8:
				toastShow = "短信验证错误";
				break;
			case 404:
				toastShow = "网络连接失败";
				break;
			case 0:
				// The digest is recomputed from the field's current text, which matches what was
				// sent as long as the field was not edited in between.
				String password = FunctionHelper.get32MD5Str(user_register_password.getText().toString());
				XYSDKConfig.setAccountOrder(phoneNumber, password); // 添加排序靠前
				dialog_success = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
				dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "修改成功", 1500, new HintCallbackListener() {

					@Override
					public void onHintFinished() {
						// After the hint's 1.5 seconds, LoginDialog opens unless the screen was
						// launched from changepassword, and the screen then closes either way.
						if (parent == null || !parent.equals("changepassword")) {
							Intent intent = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
							intent.putExtra("parent", "forgetpassword");
							startActivity(intent);
						}
						finish();
					}
				});
				return;
			}

			dialog_error = new HintDialog(ForgetPassWordActivity.this, "XYSDKHintDialog");
			dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, toastShow, 1500, new HintCallbackListener() {

				@Override
				public void onHintFinished() {

				}
			});
		}
	};

	/**
	 * Started only from handler case 0, after phoneNumber has passed isPhoneNumber and the account
	 * check.
	 */
	Runnable sendSMS = new Runnable() {

		@Override
		public void run() {
			try {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				paramList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				paramList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel)); // 核心渠道号
				paramList.add(new BasicNameValuePair("phonenumber", phoneNumber));
				paramList.add(new BasicNameValuePair("type", "1"));
				paramList.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(paramList,
						XYSDKConfig.gameParamInfo.getAppsecret())));
				String BindCardJsonStr = Http.requestHttp(new URI(XYSDKConfig.smsUrl), paramList);
				Message msg = handler.obtainMessage();
				if (BindCardJsonStr != null && !BindCardJsonStr.equals("")) {
					JSONObject jsonObject = new JSONObject(BindCardJsonStr);
					String success = jsonObject.getString("success");
					// Only the exact string "false" counts as failure, and any other value is
					// treated as sent; a reply without a success key throws JSONException.
					if (success.equals("false")) {
						msg.what = 154; // 短信发送失败
						handler.sendMessage(msg);
						return;
					} else {
						msg.what = 153; // 短信发送成功
						handler.sendMessage(msg);
						return;
					}
				} else {
					msg.what = 404; // 网络连接失败
					handler.sendMessage(msg);
					return;
				}
			} catch (URISyntaxException e) {
				handler.sendEmptyMessage(-100);
			} catch (JSONException e) {
				handler.sendEmptyMessage(-100);
			}
		}
	};

	
	/**
	 * Picks the return screen from parent, tags it with forgetpassword so that screen knows the
	 * source, then closes this one.
	 */
	private void back() {
		Intent intent2;
		if (parent != null && parent.equals("changepassword")) {
			intent2 = new Intent(ForgetPassWordActivity.this, ChangePassWordActivity.class);
		} else {
			intent2 = new Intent(ForgetPassWordActivity.this, LoginDialog.class);
		}
		intent2.putExtra("parent", "forgetpassword");
		startActivity(intent2);
		finish();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		// Cancelling stops later ticks or finish from updating the resend button of a destroyed
		// activity.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on the first event keeps a held back key from calling back() repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}
	
	/**
	 * Drives the resend button through the 60-second lock: disabled with a seconds count while
	 * ticking, and enabled again when the time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_green);
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			resend_btn.setClickable(false);
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			// Integer division truncates, so 42999 ms left shows 42s.
			resend_btn.setText("已发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
		}
	}
}
