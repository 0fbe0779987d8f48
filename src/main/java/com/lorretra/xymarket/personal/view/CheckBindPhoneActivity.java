/*
 * Runs the phone-binding check step: it requests an SMS code for the number passed in the
 * launching intent, lets the user enter that code, and submits it with the account name to bind
 * the number. Each request runs on its own background thread and reports back by posting an
 * integer result code to one of two Handlers. The Handlers run on the main thread, close the
 * shared loading dialog and show a short hint for the code. A successful send starts a 60-second
 * TimeCount that locks the resend button. A successful bind saves the number, sends a "Refresh"
 * broadcast and closes the screen.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.BindPhoneActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindPhoneActivity extends XYBaseActivity {

	/**
	 * Handles the results posted by sendSMS: 0 means sent, -4 means the server answered "false" or
	 * the reply was not valid JSON, and 404 means an empty reply or a bad URI. Any other code
	 * shows an error hint with empty text. It dismisses loading_dialog first because every send is
	 * started with that dialog showing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			switch (msg.what) {
			case 0:
				// 60000 ms in total with 1000 ms ticks; the field keeps this timer so onDestroy
				// can cancel it.
				time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				time.start();
				dialog_success = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_success.showDialogTimeout(
						HintDialog.DIALOG_SUCCESS, "短信发送成功",
						1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			case -4:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error
						.showDialogTimeout(HintDialog.DIALOG_ERROR,
								"短信发送失败",
								1500L,
								new HintCallbackListener() {

									@Override
									public void onHintFinished() {

									}
								});
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"网络连接失败", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			default:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			}
		}
	};
	/**
	 * Handles the results posted by the bind thread: 0 carries the reply JSON in obj, -8 and -100
	 * come from the reply's rc, and 404 covers an empty reply or any exception in the thread.
	 */
	private Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			switch (msg.what) {
			case 0:
				try {
					String result = (String) msg.obj;
					// optInt gives 0 for a missing key, so a reply without reward fields shows
					// zeros. A parse failure here drops into the empty catch, so after the loading
					// dialog closes no hint appears.
					JSONObject json = new JSONObject(result);
					int bindphoneexperience = json
							.optInt("bindphoneexperience");
					int bindphonepoints = json.optInt("bindphonepoints");
					int presentticketcount = json
							.optInt("presentticketcount");
					dialog_success = new HintDialog(
							CheckBindPhoneActivity.this,
							R.style.XYSDKHintDialog);
					dialog_success.showDialogTimeout(
							HintDialog.DIALOG_SUCCESS, "绑定成功",
							1500L,
							new HintCallbackListener() {

								@Override
								public void onHintFinished() {
									// The login callback fires, with code 200, only when the
									// account center is not shown and adUrl is null or empty; in
									// every case the activity then finishes.
									if (!XYSDKConfig.accountCenterShown
											&& (XYSDKAccountData.adUrl == null || XYSDKAccountData.adUrl.equals(""))) {
										XYSDKConfig.loginCallbackListener
												.onLogin(200,
														XYSDKConfig.gameUserInfo);
									}
									finish();
								}
							});
					XYSDKAccountData.updateAccountFlag = true;
					XYToast.XYToast(CheckBindPhoneActivity.this, "绑定手机",
							bindphonepoints, bindphoneexperience, presentticketcount);
					// A positive ticket count, e.g. 2, sets the shared totalvalidcount to -1; a
					// count of 0 leaves it unchanged.
					if (presentticketcount > 0) {
						XYSDKAccountData.totalvalidcount = -1;
					}
					
					// Stores the bound number both through the shared editor and in the in-memory
					// config field, then commits the editor after the write.
					XYSDKConfig.editor.putString("phoneNumber", phoneNumber);// 记录当前手机号
					XYSDKConfig.currPhonenumber = phoneNumber;
					XYSDKConfig.editor.commit();
					Intent intent5 = new Intent();
					// Any receiver registered for the plain "Refresh" action gets this broadcast.
					intent5.setAction("Refresh");
					sendBroadcast(intent5);
				} catch (JSONException e) {

				}
				break;
			case -4:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"绑定失败", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"网络连接失败", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			case -8:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"短信验证错误", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			case -100:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"未知错误", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			default:
				dialog_error = new HintDialog(CheckBindPhoneActivity.this,
						R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"", 1500L,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {

							}
						});
				break;
			}
		}
	};
	/**
	 * Taken from the "phoneNumber" intent extra and sent as is in both requests; null if the extra
	 * is absent.
	 */
	private String phoneNumber;
	private SDKEditView user_register_code;
	private TextView phone_number;
	private LinearLayout user_register_out, user_complete, resend_btn_layout;
	private HintDialog loading_dialog, loading_data;
	private HintDialog dialog_error, dialog_success;
	private TextView resend_btn;
	/**
	 * Only the most recently started countdown is held here.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so touches outside the window do not close this screen.
		setFinishOnTouchOutside(false);// 触摸其他区域时Activity是不受影响的
		super.onCreate(savedInstanceState);
		loading_dialog = new HintDialog(CheckBindPhoneActivity.this,
				R.style.XYSDKHintDialog);
		loading_data = new HintDialog(CheckBindPhoneActivity.this,
				R.style.XYSDKHintDialogTransparent);
		setContentView(R.layout.xysdk_checkbindphone_dialog);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// The first SMS request starts before init(). Its result is safe because the Handler runs
		// on this same main thread, so it cannot run before onCreate returns and init() has bound
		// the views that TimeCount uses.
		loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
		new Thread(sendSMS).start();
		init();
	}

	public void init() {
		resend_btn_layout = (LinearLayout) findViewById(R.id.xysdk_resend_btn_layout);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		user_register_code = (SDKEditView) findViewById(R.id.xysdk_user_register_code);
		phone_number = (TextView) findViewById(R.id.xysdk_phone_number);
		user_complete = (LinearLayout) findViewById(R.id.xysdk_user_complete);
		resend_btn = (TextView) findViewById(R.id.xysdk_resend_btn);
		phone_number.setText(phoneNumber);
		// Resending reuses the same sendSMS runnable. During a countdown, onTick keeps the button
		// unclickable.
		resend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP,
						"正在提交中");
				new Thread(sendSMS).start();
			}
		});
		ViewHelper.setOnTouch(this, user_complete);
		user_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both null and "" as empty, so no request is sent
				// without a code.
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(
							CheckBindPhoneActivity.this,
							R.style.XYSDKHintDialog);
					dialog_error.showDialogTimeout(
							HintDialog.DIALOG_ERROR, "验证码不能为空",
							1500L,
							new HintCallbackListener() {

								@Override
								public void onHintFinished() {

								}
							});
				} else {
					loading_dialog.showDialog(
							HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在提交中");
					// The request runs off the main thread; all UI work comes back through
					// mhandler.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// Obtained from mhandler so that sendMessage delivers it to that
							// Handler.
							Message message = mhandler.obtainMessage();
							try {
								/**
								 * 组装请求参数
								 */
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("action",
										"bindphonenumber"));
								params.add(new BasicNameValuePair("appid",
										XYSDKConfig.gameParamInfo.getAppid()));
								params.add(new BasicNameValuePair("channel",
										XYSDKConfig.Channel));
								params.add(new BasicNameValuePair("hostchannel",
										XYSDKConfig.lorretraChannel));
								params.add(new BasicNameValuePair(
										"phonenumber", phoneNumber));
								params.add(new BasicNameValuePair("smscode",
										user_register_code.getText()
												.toString()));
								params.add(new BasicNameValuePair("username",
										XYSDKConfig.currUsername));
								// The signature covers only the seven parameters added before it.
								// clientversion is appended afterwards, so moving it above this
								// line would change the signed content.
								params.add(new BasicNameValuePair("sign",
										FunctionHelper
												.getContentSignature(
														params,
														XYSDKConfig.gameParamInfo
																.getAppsecret())));
								params.add(new BasicNameValuePair(
										"clientversion",
										"500"));
								URI uri = new URI(XYSDKConfig.accountUrl);
								String result = Http.requestHttp(uri, params);// 请求绑定手机接口
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									// getInt throws if "rc" is missing. The outer catch turns that
									// into the 404 network-error hint.
									int rc = json.getInt("rc");
									switch (rc) {
									case 0:
										message.obj = result;
										message.what = 0;
										mhandler.sendMessage(message);
										break;
									case -8:
										message.what = -8;
										mhandler.sendMessage(message);
										break;
									default:
										message.what = -100;
										mhandler.sendMessage(message);
										break;
									}
								} else {
									message.what = HttpURLConnection.HTTP_NOT_FOUND;
									mhandler.sendMessage(message);
								}
							} catch (Exception e) {
								message.what = HttpURLConnection.HTTP_NOT_FOUND;
								mhandler.sendMessage(message);
							}
						}
					});
					thread.start();
				}
			}
		});
		user_register_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving returns to BindPhoneActivity and finishes this one, the same as the back
				// key.
				Intent intent = new Intent(CheckBindPhoneActivity.this,
						BindPhoneActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Shared by onCreate and the resend button. It signs appid, channel, hostchannel, phonenumber
	 * and the fixed type "1", then posts the result to handler.
	 */
	Runnable sendSMS = new Runnable() {

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid",
						XYSDKConfig.gameParamInfo.getAppid()));
				params.add(new BasicNameValuePair("channel",
						XYSDKConfig.Channel));
				params.add(new BasicNameValuePair("hostchannel",
						XYSDKConfig.lorretraChannel));
				params.add(new BasicNameValuePair("phonenumber", phoneNumber));
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("sign", FunctionHelper
						.getContentSignature(params,
								XYSDKConfig.gameParamInfo.getAppsecret())));
				URI uri = new URI(XYSDKConfig.smsUrl);// 短信发送业务
				String result = Http.requestHttp(uri, params);// 请求短信发送接口
				Message msg = handler.obtainMessage();
				if (result != null && !result.equals("")) {
					JSONObject jsonObject = new JSONObject(result);
					// Only the exact string "false" counts as failure; any other value, e.g.
					// "true", is treated as sent. A missing "success" key throws JSONException,
					// which becomes -4.
					if (jsonObject.getString("success").equals("false")) {
						msg.what = -4;// 短信发送失败
						handler.sendMessage(msg);
					} else {
						msg.what = 0;// 发送成功
						handler.sendMessage(msg);
					}
				} else {
					msg.what = HttpURLConnection.HTTP_NOT_FOUND;
					handler.sendMessage(msg);
				}
			} catch (URISyntaxException e) {
				// A bad smsUrl reports as a network failure, while bad JSON reports as a send
				// failure.
				handler.sendEmptyMessage(HttpURLConnection.HTTP_NOT_FOUND);
			} catch (JSONException e) {
				handler.sendEmptyMessage(-4);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy(); // Always call the superclass
		// Cancelling stops onTick and onFinish from touching views after destruction. Dismissing
		// the dialogs keeps their windows from outliving the activity.
		if (time != null) {
			time.cancel();
		}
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

	/**
	 * Drives the resend button. Each tick greys it out, makes it unclickable and shows the
	 * remaining seconds. When the countdown finishes, the button gets its green background back
	 * and becomes clickable.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			resend_btn.setText("重新发送");
			resend_btn_layout
					.setBackgroundResource(R.drawable.xysdk_shape_green);
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			resend_btn.setClickable(false);
			resend_btn_layout
					.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			// Integer division truncates, e.g. 42500 ms left shows "42s".
			resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0). Key repeats from a held button
		// and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(CheckBindPhoneActivity.this,
					BindPhoneActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
