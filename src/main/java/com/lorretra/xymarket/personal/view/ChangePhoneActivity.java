/*
 * Lets a signed-in user move the account's bound phone number to a new one. Each "get code" button
 * runs the shared sendSMS task on a worker thread, which reads the phoneNumber and type fields set
 * by the click. It reports back through handler, which starts a 60-second TimeCount that locks
 * that button. The confirm button checks both codes and the new number, then sends a signed JSON
 * request on a worker thread whose result reaches mhandler. On success mhandler saves the new
 * number into XYSDKConfig, broadcasts "Refresh", and finishes once the success hint closes.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorretra.xymarket.R;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.view.common.XYToast;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xymarket.utils.XYStatistics;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends Activity {
	/**
	 * Tags passed to TimeCount to choose which button it counts down on; any value other than
	 * OLD_PHONE is handled as the new-phone button.
	 */
	private static final int OLD_PHONE = 1;
	private static final int NEW_PHONE = 2;

	private LinearLayout change_cancel;
	private LinearLayout change_ensure;
	private TextView old_phone;
	private SDKEditView old_phone_code;
	private LinearLayout get_old_code_layout;
	private TextView get_old_code_text;
	private SDKEditView new_phone;
	private SDKEditView new_phone_code;
	private LinearLayout get_new_code_layout;
	private TextView get_new_code_text;

	private HintDialog dialog_error;
	private HintDialog dialog_success;
	private HintDialog loading_data;
	private HintDialog loading_dialog;

	/**
	 * Set by a get-code click just before sendSMS starts on its thread; sendSMS copies both into
	 * locals when its run begins.
	 */
	private String phoneNumber = "";
	/**
	 * SMS purpose sent to the server, "3" for the bound number and "4" for the new one; sendSMS
	 * also uses it to pick the reply code 1001 or 1002.
	 */
	private String type = "";
	/**
	 * Caller tag read from the launching intent and only forwarded to statistics.
	 */
	private String parent;

	/**
	 * Receives sendSMS results on the main thread, since this Handler binds to the looper of the
	 * thread that constructs the activity. what is 1001 or 1002 when a code was sent, -4 when the
	 * server says success is "false" or the reply isn't valid JSON, and 404 on an empty reply or a
	 * bad URL.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every result; the get-code clicks never show this dialog before
			// starting sendSMS.
			loading_dialog.dismiss();
			int h = msg.what;
			switch (h) {
				case 0:
					//获取手机验证码成功
					new TimeCount(60000, 1000,OLD_PHONE).start();//构造CountDownTimer对象

					dialog_success = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"短信发送成功",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					break;
				// Code sent to the bound number, so the old-phone button is locked for 60 s,
				// ticking every second.
				case 1001:
					//获取原手机验证码成功
					new TimeCount(60000, 1000,OLD_PHONE).start();//构造CountDownTimer对象

					dialog_success = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"短信发送成功",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					break;
				case 1002:
					//获取新手机验证码成功
					new_phone.clearFocus();
					// Code sent to the new number: focus moves from the number field to its code
					// field before the countdown starts.
					new_phone_code.requestFocus();

					new TimeCount(60000, 1000,NEW_PHONE).start();//构造CountDownTimer对象

					dialog_success = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"短信发送成功",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});

					break;
				default:
					// Only -4 and 404 get text; any other code shows the error hint with an empty
					// message.
					String msg2 = "";
					if(h == -4) {
						msg2 = "短信发送失败";
					}
					else if(h == 404){
						msg2 = "网络连接失败";
					}
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,msg2,1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					break;
			}
		}
	};

	/**
	 * Receives the rebind result from the confirm thread on the main thread: 0 carries the raw
	 * JSON reply in obj, -8 and -100 come from the server's rc, and 404 means an empty reply or
	 * any exception.
	 */
	private  Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loading_dialog.dismiss();
			int h = msg.what;
			switch (h) {
			case 0:
				try {
					String response = (String) msg.obj;
					JSONObject j = new JSONObject(response);
					//完成绑定
					int bindphonepoints = j.optInt("bindphonepoints");
					int bindphoneexperience = j.optInt("bindphoneexperience");
					
					int presentticketcount = j.optInt("presentticketcount");
								
					dialog_success = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS,"绑定成功",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {
							// When the hint closes: if the account center isn't on screen, either
							// open the login ad or hand the login result back; finish runs in
							// every case, including when the account center is shown.
							if (!XYSDKConfig.accountCenterShown) {
								String url = XYSDKAccountData.adUrl;
								// The ad page opens only with a non-empty adUrl and both recharge
								// and rebate switched on; otherwise the login callback gets code
								// 200 and the current game user.
								if (url != null && !url.equals("") && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen){
									Intent intent = new Intent(XYSDKConfig.callerContext, ActivityDetailDialog.class);
									intent.putExtra("Mode", "login_ad");
									intent.putExtra("url", XYSDKAccountData.adUrl);
									intent.putExtra("parent", "rebindingphone");
									startActivity(intent);
									
								} else {
									XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
								}
							}
							finish();
						}
					});
					

					//更新用户账户信息
					XYSDKAccountData.updateAccountFlag = true;
					// Marks account data for refresh, then shows the reward toast built from the
					// three parsed counts.
					XYToast.XYToast(ChangePhoneActivity.this, "绑定手机", bindphonepoints, bindphoneexperience, presentticketcount);
					// totalvalidcount is reset to -1 only when tickets were granted.
					if (presentticketcount > 0) {
						XYSDKAccountData.totalvalidcount = -1;
					}
								
					//变更后的此帐号绑定的手机
					XYSDKConfig.editor.putString("phoneNumber", new_phone.getText().toString().trim());
					// Both the stored preference and the in-memory current number take the new
					// number, so later readers of currPhonenumber see it.
					XYSDKConfig.currPhonenumber = new_phone.getText().toString().trim();
					XYSDKConfig.editor.commit();
					
					// Broadcasts the "Refresh" action to any receiver registered for it.
					Intent refresh_intent = new Intent();
					refresh_intent.setAction("Refresh");
					sendBroadcast(refresh_intent);


				}catch (JSONException e) {

				}
				break;
			default:
					// Maps failure codes to hint text; a code not listed shows an empty hint.
					String msg2 = "";
					if(h == -4) {
						msg2 = "绑定失败";
					}
					else if(h == 404){
						msg2 = "网络连接失败";
					}
					else if(h == -8){
						msg2 = "短信验证错误";
					}
					else if(h == -100){
						msg2 = "未知错误";
					}
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,msg2,1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
				break;
			}
		}
	};
	
	/**
	 * Must run after setContentView, since every view here is looked up by id in that layout; the
	 * loading dialog is created first because both handlers dismiss it.
	 */
	private void initView() {
		
		loading_dialog = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
		change_cancel = (LinearLayout) findViewById(R.id.xysdk_cancel);
		change_ensure = (LinearLayout) findViewById(R.id.xysdk_ensure);
		
		ViewHelper.setOnTouch(this, change_ensure);
		
		
		
		old_phone = (TextView) findViewById(R.id.xysdk_old_phone);
		old_phone_code = (SDKEditView) findViewById(R.id.xysdk_old_phone_code);
		get_old_code_layout = (LinearLayout) findViewById(R.id.xysdk_old_code_layout);
		get_old_code_text = (TextView) findViewById(R.id.xysdk_old_code);
		new_phone = (SDKEditView) findViewById(R.id.xysdk_new_phone);
		new_phone_code = (SDKEditView) findViewById(R.id.xysdk_new_phone_code);
		get_new_code_layout = (LinearLayout) findViewById(R.id.xysdk_new_code_layout);
		get_new_code_text = (TextView) findViewById(R.id.xysdk_new_code);
		
		// Masks the middle of the bound number: "13812345678" becomes "138" + "****" + "5678". The
		// number needs at least 7 characters or substring throws.
		String num = XYSDKConfig.currPhonenumber;
		String start = num.substring(0, 3);
		String end = num.substring(7, num.length());
		String phone = start + "****" +end;
		old_phone.setText("已绑定手机号： " + phone);
		
		change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		change_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(ChangePhoneActivity.this, "rebindingphone", "12", "");
				// Checks run in the order old code, new number, new code; the first failure shows
				// a toast and an error hint and returns. The empty test is covered by the length
				// test, so each code must be exactly 6 characters.
				String oldCode = old_phone_code.getText().toString().trim();
				if (oldCode.equals("") || oldCode.length() != 6) {
					Toast.makeText(ChangePhoneActivity.this, "请确认原手机验证码", Toast.LENGTH_SHORT).show();
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"请确认原手机验证码",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					return;
				}
				String newPhone = new_phone.getText().toString().trim();
				Log.e("XY_Andy", newPhone +" "+ newPhone.length());
				// A new number must be 11 characters long and also pass
				// FunctionHelper.isPhoneNumber.
				if(newPhone.equals("") || newPhone.length() != 11 || !FunctionHelper.isPhoneNumber(newPhone)) {
					Toast.makeText(ChangePhoneActivity.this, "请确认新手机号", Toast.LENGTH_SHORT).show();
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"请确认新手机号",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					return;
				}
				String newCode = new_phone_code.getText().toString().trim();
				if(newCode.equals("") || newCode.length() != 6) {
					Toast.makeText(ChangePhoneActivity.this, "请确认新手机验证码", Toast.LENGTH_SHORT).show();
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"请确认新手机验证码",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					return;
				}
				
				// Stays up until mhandler dismisses it on whatever result arrives.
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING,HintDialog.DIALOG_TOP,"正在提交中");

				// The request runs off the main thread; each path through the try and its catch
				// sends one message to mhandler, so the loading dialog always gets dismissed.
				new Thread(new Runnable() {
					public void run() {
						Message message = mhandler.obtainMessage();
						try {
							
							// nameList only feeds the signature, while the map holds the same
							// eight values and is the JSON body actually sent, so a field changed
							// in one should be changed in the other.
							List<NameValuePair> nameList = new ArrayList<NameValuePair>();

							nameList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
							nameList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
							nameList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
							nameList.add(new BasicNameValuePair("newcode", new_phone_code.getText().toString().trim()));
							nameList.add(new BasicNameValuePair("newphone", new_phone.getText().toString().trim()));
							nameList.add(new BasicNameValuePair("oldcode", old_phone_code.getText().toString().trim()));
							nameList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
							nameList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

							
							Map<String,String> params = new HashMap<String,String>();
							params.put("appid", XYSDKConfig.gameParamInfo.getAppid());
							params.put("channel", XYSDKConfig.Channel);
							params.put("hostchannel", XYSDKConfig.lorretraChannel);
							params.put("oldcode", old_phone_code.getText().toString().trim());
							params.put("newphone", new_phone.getText().toString().trim());
							params.put("newcode", new_phone_code.getText().toString().trim());
							params.put("username", XYSDKConfig.currUsername);
							params.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));

							// The signature is computed over nameList with the app secret and
							// added to the map only, as "sign".
							String sign = FunctionHelper.getContentSignature(nameList,XYSDKConfig.gameParamInfo.getAppsecret());
							params.put("sign", sign);
							Gson gson = new Gson();
							
							String response = Http.requestHttp(new URI(XYSDKConfig.rebindPhoneUrl),gson.toJson(params));

							// rc -8 stays -8, any other non-zero rc becomes -100, and rc 0 hands
							// the whole reply to mhandler; a missing rc throws and ends in the
							// catch as 404.
							if(response != null && !response.equals("")) {
								JSONObject j = new JSONObject(response);
								int rc = j.getInt("rc");
								if (rc == -8) {	
									message.what = -8;
									mhandler.sendMessage(message);
									return;
								}
								else if (rc != 0) {	
									message.what = -100;
									mhandler.sendMessage(message);
									return;
								}
								
								message.obj = response;
								message.what = 0;
								mhandler.sendMessage(message);
								
							} else {
								message.what = 404;
								mhandler.sendMessage(message);
							}
							
						} catch (Exception e) {
							// Any exception, including a bad URL or unparsable JSON, is reported
							// as a network failure.
							message.what = 404;
							mhandler.sendMessage(message);
						}
						
					}
				}).start();		
				
			}
		});
		
		get_old_code_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(ChangePhoneActivity.this, "rebindingphone", "17", "");
				// The code for the bound number uses currPhonenumber with type "3"; both fields
				// are set before the thread starts because sendSMS reads them.
				phoneNumber = XYSDKConfig.currPhonenumber;
				type = "3";
				new Thread(sendSMS).start();				
			}
		});
		
		get_new_code_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(ChangePhoneActivity.this, "rebindingphone", "17", "");
				// Type "4" asks for a code on the new number, which must look like a phone number
				// and differ from the bound one before any request is sent.
				phoneNumber = new_phone.getText().toString().trim();
				type = "4";

				if (phoneNumber.equals("") || !FunctionHelper.isPhoneNumber(phoneNumber)) {
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"手机号格式输入错误",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					return;
				}
				
				if(phoneNumber.equals(XYSDKConfig.currPhonenumber)) {
					Toast.makeText(ChangePhoneActivity.this, "与原号码相同，请重新输入", Toast.LENGTH_SHORT).show();
					dialog_error = new HintDialog(ChangePhoneActivity.this, "XYSDKHintDialog");
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"与原号码相同，请重新输入",1500,new HintCallbackListener(){
						@Override
						public void onHintFinished() {

						}
					});
					return;
				}

				new Thread(sendSMS).start();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so a touch outside the window doesn't finish the activity.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);

		// parent may be null when the intent carries no such extra; it is passed to statistics as
		// is.
		Intent intent = getIntent();
		parent = intent.getStringExtra("parent");
		XYStatistics.detailStatistics(ChangePhoneActivity.this, "rebindingphone", parent);
		
		// The layout is set before initView, which looks up all its views.
		setContentView(R.layout.xysdk_change_phone_dialog);
		initView();
	}
	
	/**
	 * Shared by both get-code buttons; each click runs it on a new thread.
	 */
	Runnable sendSMS = new Runnable() {
		public void run() {
			try {
				// Copied once so the whole request uses one pair of values even if the fields
				// change while it runs.
				String smsPhone = phoneNumber;
				String smsType = type;			

				List<NameValuePair> nameList = new ArrayList<NameValuePair>();
				nameList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				nameList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				nameList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
				nameList.add(new BasicNameValuePair("phonenumber", smsPhone));
				nameList.add(new BasicNameValuePair("type", smsType));//3.verify phone to modify(rebindingphone) 4.verify new phone(rebindingphone)
				// The signature covers the five fields above; sign is appended afterwards, so it
				// isn't part of its own input, and the list is sent as name-value pairs.
				String sign = FunctionHelper.getContentSignature(nameList,
				XYSDKConfig.gameParamInfo.getAppsecret());
				nameList.add(new BasicNameValuePair("sign", sign));
				String response = Http.requestHttp(new URI(XYSDKConfig.smsUrl), nameList);
				
				Message message = handler.obtainMessage();
				if(response != null && !response.equals("")) {				
					JSONObject j = new JSONObject(response);
					String rc = j.getString("success");
					// The success field is read as a string: "false" gives -4, anything else
					// counts as sent, 1001 for type "3" and 1002 otherwise.
					if(rc.equals("false")){
						message.what = -4;
						handler.sendMessage(message);
						return;
					} else {
						if(smsType.equals("3"))
							message.what = 1001;
						else
							message.what = 1002;
						
						handler.sendMessage(message);
					}
				} else {
					message.what = 404;
					handler.sendMessage(message);
				}
			} catch (URISyntaxException e) {
				// A bad smsUrl reports 404; a reply that isn't JSON or lacks success reports -4.
				handler.sendEmptyMessage(404);
			} catch (JSONException e) {
				handler.sendEmptyMessage(-4);
			} 
		}
	};

	/**
	 * Per-button countdown; its type field shadows the activity's type string and holds OLD_PHONE
	 * or NEW_PHONE.
	 */
	class TimeCount extends CountDownTimer {
		private int type;
		public TimeCount(long millisInFuture, long countDownInterval, int type) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.type = type;
		}
		
		/**
		 * When time runs out the chosen button gets its original text, green background and text
		 * color back and becomes clickable again.
		 */
		@Override
		public void onFinish() {
			// 计时完毕时触发
			if(OLD_PHONE == type) {
				get_old_code_text.setText("获取验证码");
				get_old_code_layout.setBackgroundResource(R.drawable.xysdk_shape_green);
				get_old_code_text.setTextColor(Color.parseColor("#0DC5A0"));
				get_old_code_layout.setClickable(true);
			} else {
				get_new_code_text.setText("获取验证码");
				get_new_code_layout.setBackgroundResource(R.drawable.xysdk_shape_green);
				get_new_code_text.setTextColor(Color.parseColor("#0DC5A0"));
				get_new_code_layout.setClickable(true);
			}
		}

		/**
		 * Each tick keeps the chosen button unclickable and greyed while showing the seconds left.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			if(OLD_PHONE == type) {
				get_old_code_layout.setClickable(false);
				get_old_code_layout.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
				get_old_code_text.setTextColor(Color.parseColor("#A0A0A0"));
				// Whole seconds by integer division: 59,400 ms left shows "59s".
				get_old_code_text.setText("已发送(" + millisUntilFinished / 1000 + "s)");
			} else {
				get_new_code_layout.setClickable(false);
				get_new_code_layout.setBackgroundResource(R.drawable.xysdk_shape_edittext_background);
				get_new_code_text.setTextColor(Color.parseColor("#A0A0A0"));
				get_new_code_text.setText("已发送(" + millisUntilFinished / 1000 + "s)");
			}
		}
	}
	
	/**
	 * Dismisses any dialog still open so none stays attached to the finished activity's window.
	 */
	@Override
	public void onDestroy() {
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
}
