/*
 * Runs a screen that binds a phone number to the current account: the user requests an SMS code
 * for the number, then submits that code. The resend click checks on a worker thread whether the
 * number is already bound and posts a result code to handler. On success, handler starts sendSMS
 * on another thread, which posts back to the same handler; code 153 there starts a 60-second
 * countdown on the resend button. The submit click posts its result to mhandler, which adds the
 * bind rewards to the totals read by readJsonToLogin, saves the number and then shows coupons or
 * continues the login flow.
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
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xymarket.personal.config.XYSDKAccountData;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with the optional extras "action", "password", "json" and "parent"; "action" decides
 * how the back key and the coupons dialog behave.
 */
public class BindPhoneActivity extends XYBaseActivity {

	private LinearLayout close_btn;
	private SDKEditView user_register_phone;
	private LinearLayout user_next;
	private LinearLayout user_register_out;
	private LinearLayout resend_btn_layout;
	private TextView resend_btn;
	private SDKEditView user_register_code;

	private HintDialog loading_dialog;
	private HintDialog dialog_error;
	private HintDialog dialog_success;

	/**
	 * Set only when the resend button is clicked and the number passes the format check. sendSMS
	 * and the bind request both send this field rather than reading the input again.
	 */
	private String phoneNumber;
	/**
	 * "Demo" sends the back key to QuickPlayActivity and picks the caller context for the coupons
	 * dialog. "Account" makes the back key close the screen.
	 */
	private String action;
	/**
	 * Only forwarded to QuickPlayActivity when back is pressed in Demo mode.
	 */
	private String quick_password;
	private String parent;

	/**
	 * Start from the login reply's values and grow by the bind rewards, so the toast after binding
	 * shows the sum of both.
	 */
	private int points;
	private int experience;
	/**
	 * Holds one entry per coupon copy. A ticket with count 3 adds the same map three times, so
	 * size() is the total number of coupons.
	 */
	private ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();

	private String resultJson;

	private TimeCount timeCount;

	/**
	 * Must run after setContentView, which onCreate ensures, because findViewById needs the
	 * inflated layout.
	 */
	public void init() {
		close_btn = (LinearLayout)findViewById(R.id.xysdk_close_btn);
		user_register_phone = (SDKEditView) findViewById(R.id.xysdk_user_register_phone);
		user_next = (LinearLayout) findViewById(R.id.xysdk_user_next);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		resend_btn_layout = (LinearLayout) findViewById(R.id.xysdk_resend_btn_layout);
		resend_btn = (TextView) findViewById(R.id.xysdk_resend_btn);
		user_register_code = (SDKEditView) findViewById(R.id.xysdk_user_register_code);

		ViewHelper.setOnTouch(this, user_next);
		// With the account center open, the close button replaces the leave-registration button;
		// both only call finish().
		if(XYSDKConfig.accountCenterShown) {
			close_btn.setVisibility(View.VISIBLE);
			user_register_out.setVisibility(View.GONE);
		}

		resend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(BindPhoneActivity.this, "bindingphone", "17", "");
				// Stored in the field so the later SMS and bind requests use this checked number.
				phoneNumber = user_register_phone.getText().toString();
				// 判断是否为手机号码；
				if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
					dialog_error = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "手机号格式输入错误", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
						}
					});
					return;
				}

				// loading_dialog is created in onCreate before init runs, so it exists here;
				// handler dismisses it when any result arrives.
				loading_dialog.showDialog(1, 4, "正在提交中");
				// Maps the reply to handler codes: rc -2 gives -4 (already bound), any other
				// nonzero rc gives -100, rc 0 gives 0. An empty reply or any exception gives 404.
				final Runnable checkAccountTask = new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							List<NameValuePair> postData = new ArrayList<NameValuePair>();
							postData.add(new BasicNameValuePair("action", "check_account"));
							postData.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
							postData.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
							postData.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
							postData.add(new BasicNameValuePair("phonenumber", phoneNumber));
							// The signature is computed from the pairs already in the list plus
							// the app secret, so it has to be added after them.
							postData.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(postData,XYSDKConfig.gameParamInfo.getAppsecret())));
							final String jsonString;
							jsonString = Http.requestHttp(new URI(XYSDKConfig.accountUrl), postData);
							if (jsonString != null && !jsonString.equals("")) {
								JSONObject jsonNotice = new JSONObject(jsonString);
								int rc = jsonNotice.getInt("rc");
								if (rc == -2) {
									// 此号码已被绑定
									msg.what = -4;
									handler.sendMessage(msg);
									return;
								} else if (rc != 0) {
									// 未知错误
									msg.what = -100;
									handler.sendMessage(msg);
									return;
								} else {
									msg.what = 0;
									handler.sendMessage(msg);
								}
							} else {
								// 网络连接失败
								msg.what = 404;
								handler.sendMessage(msg);
							}

						} catch (Exception ex) {
							// 网络连接失败
							msg.what = 404;
							handler.sendMessage(msg);
						}

					}
				};
				new Thread(checkAccountTask).start();
			}
		});

		user_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(BindPhoneActivity.this, "bindingphone", "11", "");
				// 判断验证码是否为空；
				if (TextUtils.isEmpty(user_register_code.getText())) {
					dialog_error = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(3, "验证码不能为空", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
						}
					});
					return;
				} else {
					loading_dialog.showDialog(1, 4, "正在提交中");
					// Replies go to mhandler: rc -8 gives -8, another nonzero rc gives -100, and
					// an empty reply or exception gives 404. Success gives 0 and puts the raw
					// reply in msg.obj so mhandler can read the rewards.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							Message msg = mhandler.obtainMessage();
							try {
								List<NameValuePair> postData = new ArrayList<NameValuePair>();
								postData.add(new BasicNameValuePair("action", "bindphonenumber"));
								postData.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
								postData.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
								postData.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
								postData.add(new BasicNameValuePair("phonenumber", phoneNumber));
								postData.add(new BasicNameValuePair("smscode", user_register_code.getText().toString()));
								postData.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
								postData.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(postData,XYSDKConfig.gameParamInfo.getAppsecret())));
								// Appended after sign is computed, so clientversion is sent but is
								// not part of the signed content.
								postData.add(new BasicNameValuePair("clientversion", "500"));
								final String jsonString;
								jsonString = Http.requestHttp(new URI(XYSDKConfig.accountUrl), postData);
								if (jsonString != null && !jsonString.equals("")) {
									JSONObject jsonNotice = new JSONObject(jsonString);
									int rc = jsonNotice.getInt("rc");
									if (rc == -8) {
										// 短信验证码错误
										msg.what = -8;
										mhandler.sendMessage(msg);
										return;
									} else if (rc != 0) {
										// 未知错误
										msg.what = -100;
										mhandler.sendMessage(msg);
										return;
									}
									msg.obj = jsonString;
									msg.what = 0;
									mhandler.sendMessage(msg);
								} else {
									// 网络连接失败
									msg.what = 404;
									mhandler.sendMessage(msg);
								}

							} catch (Exception ex) {
								// 网络连接失败
								msg.what = 404;
								mhandler.sendMessage(msg);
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
				finish();
			}
		});

		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps this dialog-styled screen open when the user taps outside it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		loading_dialog = new HintDialog(this, R.style.XYSDKHintDialog);
		setContentView(R.layout.xysdk_bind_dialog);
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		quick_password = intent.getStringExtra("password");
		resultJson = intent.getStringExtra("json");
		parent = intent.getStringExtra("parent");
		XYStatistics.detailStatistics(this, "bindingphone", parent);
		// Seeds points, experience and coupons from the login reply, so the totals shown after
		// binding include them.
		if(resultJson != null && !resultJson.equals("")) {
			readJsonToLogin(resultJson);
		}

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialogs are dismissed and the countdown is cancelled so none of them outlives the
		// activity.
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	// 返回键：Demo 回到快速游戏页，Account 直接关闭，其余情况屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held key is handled. In every branch
		// the key is consumed, including the blocked case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(action.equals("Demo")) {
				Intent intent = new Intent(BindPhoneActivity.this, QuickPlayActivity.class);
				intent.putExtra("password", quick_password);
				intent.putExtra("parent", "bindingphone");
				startActivity(intent);
				finish();
			}
			else if(action.equals("Account")) {
				finish();
			}
			else {
				return true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread for both the account check and sendSMS. Codes 0 and 153 are success
	 * steps; every other code shows an error hint, with empty text for unlisted codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			String err = "";
			switch (msg.what) {
				case 0:
					// The number is free, so the SMS request starts. The loading dialog was
					// already dismissed above, so none is shown while sendSMS runs.
					new Thread(sendSMS).start();
					break;
				case 153:
					loading_dialog.dismiss();
					user_register_phone.clearFocus();
					user_register_code.requestFocus();
					dialog_success = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(2, "短信发送成功", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
						}
					});
					// 60000 ms in 1000 ms steps. The button stays disabled and shows the remaining
					// whole seconds until onFinish re-enables it.
					timeCount = new TimeCount(60000L, 1000L);
					timeCount.start();
					break;
				case 404:
					err = "网络连接失败";
					break;
				// Also reached when sendSMS gets success "false", so that case shows the same
				// "already bound" text.
				case -4:
					err = "此号码已被绑定";
					break;
				case -100:
					err = "未知错误";
					break;
				default:
					break;
			}
			if (msg.what != 0 && msg.what != 153) {
				dialog_error = new HintDialog(BindPhoneActivity.this, R.style.XYSDKHintDialog);
				dialog_error.showDialogTimeout(3, err, 1500, new HintCallbackListener() {
					@Override
					public void onHintFinished() {
					}
				});
			}
		}
	};

	/**
	 * Handles the bind reply on the main thread. Code 0 applies the rewards and saves the number;
	 * other codes only show an error hint.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			String err = "";
			switch (msg.what) {
				case 0:
					try {
						String result = (String) msg.obj;
						JSONObject jsonNotice;
						jsonNotice = new JSONObject(result);
						// optInt yields 0 when a key is missing, so a reply without rewards leaves
						// the totals unchanged.
						int bindphonepoints = jsonNotice.optInt("bindphonepoints");
						int bindphoneexperience = jsonNotice.optInt("bindphoneexperience");
						points +=  bindphonepoints;
						experience +=  bindphoneexperience;
						JSONArray presenttickets = jsonNotice.optJSONArray("presenttickets");
						if(presenttickets != null && !presenttickets.toString().equals("")) {
							for (int i = 0; i < presenttickets.length(); i++) {
								int couponsCount = presenttickets.getJSONObject(i).optInt("count");
								// 优惠券信息
								JSONObject couponsObj = presenttickets.getJSONObject(i).optJSONObject("ticket");
								if (couponsObj == null) {
									continue;
								}
								Map<String, String> couponsMap = new HashMap<String, String>();
								couponsMap.put("overamount", "" + couponsObj.optInt("overamount"));
								couponsMap.put("reduceamount", "" + couponsObj.optInt("reduceamount"));
								couponsMap.put("category", couponsObj.optString("category"));
								couponsMap.put("rate", "" + couponsObj.optInt("rate"));
								couponsMap.put("name", couponsObj.optString("name"));
								couponsMap.put("enddate", "" + couponsObj.optLong("enddate"));
								couponsMap.put("ticketid", "" + couponsObj.optInt("id"));
								// The same map instance is added count times; a count of 0 or a
								// missing count adds nothing.
								for (int m = 0; m < couponsCount; m++) {
									couponsList.add(couponsMap);
								}
							}
						}
						dialog_success = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
						dialog_success.showDialogTimeout(2, "绑定成功", 1500, new HintCallbackListener() {
							@Override
							public void onHintFinished() {
								// Runs when the success hint ends, after the saving and broadcast
								// below have already happened.
								XYToast.XYToast(BindPhoneActivity.this, "绑定手机", points, experience , couponsList.size());
								if (couponsList.size() > 0) {
									CouponsDialog couponsDialog;
									// In Demo mode the dialog is built on the caller's context,
									// because this activity finishes at the end of this callback.
									if(action.equals("Demo")){
										couponsDialog = new CouponsDialog(XYSDKConfig.callerContext);
									} else {
										couponsDialog = new CouponsDialog(BindPhoneActivity.this);
									}
									couponsDialog.show();
									couponsDialog.initData(couponsList, true);
								}
								else {
									// Only when the account center is closed: open the login ad if
									// an ad URL exists and recharge and rebate are both on,
									// otherwise report login code 200 to the game.
									if(!XYSDKConfig.accountCenterShown) {
										if(XYSDKAccountData.adUrl != null && !XYSDKAccountData.adUrl.equals("") && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {
											Intent intent = new Intent(XYSDKConfig.callerContext, ActivityDetailDialog.class);
											intent.putExtra("Mode", "login_ad");
											intent.putExtra("url", XYSDKAccountData.adUrl);
											intent.putExtra("parent", "bindingphone");
											startActivity(intent);
										}
										else {
											XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
										}
									}
								}
								finish();
							}
						});
						// Runs straight away, before the success hint finishes. totalvalidcount is
						// set to -1 only when this bind or the login reply granted coupons.
						XYSDKAccountData.updateAccountFlag = true;
						if(couponsList.size() > 0) {
							XYSDKAccountData.totalvalidcount = -1;
						}
						// The number is stored in preferences and in the shared config so other
						// screens see the bound phone at once.
						XYSDKConfig.editor.putString("phoneNumber", phoneNumber);
						XYSDKConfig.currPhonenumber = phoneNumber;
						XYSDKConfig.editor.commit();
						Intent intent = new Intent();
						// Other components listening for the "Refresh" action can reload their
						// data after the bind.
						intent.setAction("Refresh");
						sendBroadcast(intent);
					} catch (JSONException e) {
						// A reply that cannot be parsed closes the screen without showing an error
						// hint.
						finish();
					}
					break;
				case 404:
					err = "网络连接失败";
					break;
				case -100:
					err = "未知错误";
					break;
				case -4:
					err = "绑定失败";
					break;
				case -8:
					err = "短信验证错误";
					break;
				default:
					break;
			}
			if (msg.what != 0) {
				dialog_error = new HintDialog(BindPhoneActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(3, err, 1500, new HintCallbackListener() {
					@Override
					public void onHintFinished() {
					}
				});
			}
		}
	};

	/**
	 * Requests an SMS of type 1, with no action field. It posts 153 on success and -4 when success
	 * is "false"; an empty reply, a bad URI or bad JSON posts 404.
	 */
	Runnable sendSMS = new Runnable() {
		public void run() {
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				postData.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				postData.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
				postData.add(new BasicNameValuePair("phonenumber", phoneNumber));
				postData.add(new BasicNameValuePair("type", "1"));
				postData.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(postData,XYSDKConfig.gameParamInfo.getAppsecret())));
				final String jsonString;
				jsonString = Http.requestHttp(new URI(XYSDKConfig.smsUrl), postData);

				// Obtained only after the request returns, and then sent to handler just like the
				// account check's messages.
				Message msg = handler.obtainMessage();
				if (jsonString != null && !jsonString.equals("")) {
					JSONObject jsonNotice = new JSONObject(jsonString);
					String success = jsonNotice.getString("success");
					if (success.equals("false")) {
						msg.what = -4;
						handler.sendMessage(msg);
						return;
					}
					msg.what = 153;
					handler.sendMessage(msg);

				} else {
					// 网络连接失败
					msg.what = 404;
					handler.sendMessage(msg);
				}

			} catch (URISyntaxException ex) {
				handler.sendEmptyMessage(404);
			} catch (JSONException e) {
				handler.sendEmptyMessage(404);
			}
		}
	};

	/**
	 * Resets the totals before parsing. getJSONArray throws if presenttickets is missing, which
	 * keeps the experience and points already read but adds no coupons.
	 */
	public void readJsonToLogin(String result) {
		try {
			experience = 0;
			points = 0;
			couponsList.clear();
			JSONObject jsonLogin = new JSONObject(result);
			experience = jsonLogin.optInt("experience");
			points =  jsonLogin.optInt("points");
			JSONArray presenttickets = jsonLogin.getJSONArray("presenttickets");
			for (int i = 0; i < presenttickets.length(); i++) {
				int couponsCount = presenttickets.getJSONObject(i).optInt("count");
				// 优惠券信息
				JSONObject couponsObj = presenttickets.getJSONObject(i).optJSONObject("ticket");
				if (couponsObj == null) {
					continue;
				}
				Map<String, String> couponsMap = new HashMap<String, String>();
				couponsMap.put("overamount", "" + couponsObj.optInt("overamount"));
				couponsMap.put("reduceamount", "" + couponsObj.optInt("reduceamount"));
				couponsMap.put("category", couponsObj.optString("category"));
				couponsMap.put("rate", "" + couponsObj.optInt("rate"));
				couponsMap.put("name", couponsObj.optString("name"));
				couponsMap.put("enddate", "" + couponsObj.optLong("enddate"));
				couponsMap.put("ticketid", "" + couponsObj.optInt("id"));
				for (int m = 0; m < couponsCount; m++) {
					couponsList.add(couponsMap);
				}
			}

		} catch (JSONException e) {
			return;
		}
	}

	/**
	 * Drives the resend button while the SMS cooldown runs, using the CountDownTimer callbacks.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the green style and makes the button clickable again so a new code can be
			// requested.
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_green);
			resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
			resend_btn.setText("重新发送");
			resend_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled again on every tick, so the button stays locked even if something
			// re-enables it while the countdown runs.
			resend_btn.setClickable(false);
			resend_btn_layout.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
			resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
			resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}
	}
}
