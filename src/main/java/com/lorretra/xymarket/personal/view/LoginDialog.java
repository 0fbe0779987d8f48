/*
 * Runs account sign-in for the SDK as an Activity, either at once from stored credentials or from
 * a form built by init. login_run and quickPlay run on worker threads. They send signed parameter
 * lists to XYSDKConfig.accountUrl, turn the server's "rc" value into a Message.what code and post
 * it to handler. On the main thread, handler parses a successful response, saves credentials to
 * preferences and a back.xml file, shows hint dialogs and ends in afterLogin, which picks the next
 * screen. editTextStatus records where the password text came from, and that decides whether it
 * goes through get32MD5Str before it is sent or saved.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xymarket.personal.common.XmlInfo;
import com.lorretra.xymarket.personal.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.config.XYSDKInterface;
import com.lorretra.xymarket.personal.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.SpUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends XYBaseActivity{

	/**
	 * Clear button for the username field; the focus and text listeners show it or hide it from
	 * the field's length.
	 */
	private ImageView clean_up;

	/**
	 * Inflated from its own layout rather than found in the content view; it becomes the content
	 * of mPopup.
	 */
	private ListView user_list;
	private PopupWindow mPopup;
	private LinearLayout dropview_image;
	private EditText user_login_username;
	private EditText user_password;
	private TextView forget_pass;
	private LinearLayout user_register_btn;
	private LinearLayout phone_register_btn;
	private LinearLayout demo_register_btn;
	private LinearLayout user_login;
	private TextView phone_register_text;
	private TextView user_register_text;
	private TextView demo_register_text;
	/**
	 * Raw body of the last response whose rc counted as success in either runnable; afterLogin
	 * forwards it as the "json" extra.
	 */
	private String resultJson;

	/**
	 * MANUAL_STATUS means the password was typed, so it goes through get32MD5Str before it is sent
	 * or saved. DEFAULT_STATUS (prefilled from preferences in init) and CLICKED_STATUS (filled
	 * from the saved account list) are sent as they stand.
	 */
	private int editTextStatus;
	private final int DEFAULT_STATUS = 0;
	private final int MANUAL_STATUS = 1;
	private final int CLICKED_STATUS = 2;

	private String parent;

	/**
	 * Filled by readJsonToLogin and shown by XYToast in afterLogin.
	 */
	private int experience,points;

	/**
	 * The "password" value of the genaccount response as received, before get32MD5Str; afterLogin
	 * passes it on as the "password" extra.
	 */
	private String quick_password;

	private RelativeLayout xysdk_login_password_layout;

	/**
	 * Rebuilt by readJsonToLogin with one entry per counted coupon; when non-empty, afterLogin
	 * opens CouponsDialog instead of the other routes.
	 */
	private ArrayList<Map<String, String>> couponsList = new ArrayList<>();
	/**
	 * Created in onCreate before any path can show it; every result code handled below dismisses
	 * it.
	 */
	private HintDialog loading_dialog;
	private HintDialog success_dialog;
	private HintDialog dialog_error;

	/**
	 * Built on the application context with the transparent style; the handler dismisses it if it
	 * is showing before acting on a result.
	 */
	private HintDialog loading_data;

	/**
	 * Created during Activity construction on the main thread, so handleMessage runs there. Code 0
	 * is a completed login, 4 is a generated quick-play account, and 2005 and 3005 lead to
	 * afterLogin. 404, -100, -4, -5, -15 and any other code show an error hint.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Only the named failure cases assign text, so the default case shows an empty hint.
			String toastString = "";
			switch (msg.what) {
			case 0:

				String result_login = msg.obj.toString();

				// Parsed first so gameUserInfo, couponsList, points and experience are set before
				// credentials are saved and afterLogin reads them.
				readJsonToLogin(result_login);

				List<XmlInfo> listLocal = new ArrayList<XmlInfo>();
				XmlInfo user = null;
				// With auto-login the stored name and password pair is backed up unchanged.
				if (XYSDKConfig.isAutoLogin()) {

					String userName = XYSDKConfig.sharedPreferences.getString("RMUserName1", "");
					String userPass = XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "");
					user = new XmlInfo(userName,
								userPass);

				} else {

					String name = null;
					String password = null;

					// A typed password is saved through get32MD5Str so the stored value has the
					// same form login_run sent for MANUAL_STATUS.
					if (editTextStatus == MANUAL_STATUS) {

						name = user_login_username.getText().toString();// 名字
						password = FunctionHelper.get32MD5Str(user_password
								.getText().toString());
						XYSDKConfig.setAccountOrder(name, password);
					} else if (editTextStatus == CLICKED_STATUS
							|| editTextStatus == DEFAULT_STATUS)  {

						// Prefilled or picked passwords already have the form that was sent, so
						// they are saved as they are.
						name = user_login_username.getText().toString();
						password = user_password.getText().toString();
						XYSDKConfig.setAccountOrder(name, password);
					}

					// Sets IsAutoLogin to "1"; every failure hint below writes "0" again.
					XYSDKConfig.editor.putString("IsAutoLogin", "1");
					XYSDKConfig.editor.commit();

					// The name comes from the field, but the password is read back from
					// UserPassWordM1 after setAccountOrder has run.
					user = new XmlInfo(user_login_username.getText().toString(),
							XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
				}

				listLocal.add(user);

				// The backup goes to back.xml at the external storage root; any exception from
				// backUpXml is swallowed so a failed write does not stop the login.
				File file = new File(Environment.getExternalStorageDirectory(),
						"back.xml");
				try {
					FunctionHelper.backUpXml(file, listLocal);
				} catch (Exception e) {
				}
				
				XYSDKConfig.isLogin = true;
				//登录成功记录当前信息
				XYSDKConfig.saveLoginInfo(mContext, XYSDKConfig.sharedPreferences.getString("RMUserName1",""), XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
				
				loading_dialog.dismiss();

				success_dialog = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				success_dialog.showDialogTimeout(2, "登录成功，欢迎 "+XYSDKConfig.sharedPreferences.getString("RMUserName1", ""), 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								// The activity description is fetched only when recharge and
								// rebate are both open and needUpdateAdUrl holds; otherwise the
								// flow goes straight to afterLogin.
								if (XYSDKConfig.isRechargeOpen&&XYSDKConfig.isRebateOpen&&XYSDKAccountData.needUpdateAdUrl()) {
									XYSDKInterface.getActivityDescription(handler);
								} else {
									afterLogin();
								}

							}

						});

				break;
			case 4:
				// A generated account was received. readJsonToQuickPlay stores it and login_run
				// then performs the real login, so loading_dialog stays up until code 0 or a
				// failure arrives.
				String temp_login = msg.obj.toString();
			
				readJsonToQuickPlay(temp_login);
				
				new Thread(login_run).start();
				
				
				break;
			// Dismissal is null-checked here. A payload that fails to parse still goes to
			// afterLogin, so a bad body cannot leave the user stuck.
			case 2005:
				if (loading_data!=null&&loading_data.isShowing()) {
					loading_data.dismiss();
				}
				
				try {
					String answerContent = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(answerContent);
					XYSDKAccountData.handleActivityResult(jsonObject);
					afterLogin();
				} catch (JSONException e) {
					afterLogin();
				}
				
				break;
			case 3005:
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				afterLogin();
				break;
			// Sent when the response body is null or empty, and for any exception inside a
			// runnable.
			case 404:
				toastString = "网络连接失败";
				
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								// Builds the form if isAutoLogin() holds, covering the onCreate
								// paths that start login_run without setContentView. It then
								// clears the auto-login flag and the quick-play flag so the next
								// attempt uses the form.
								if (XYSDKConfig.isAutoLogin()) {
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}
						});
				break;
			case -100:
				toastString = "未知错误";
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								if (XYSDKConfig.isAutoLogin()) {
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}
						});
				break;
			// The same rc -4 gets a different message when the login follows a quick-play account
			// allocation.
			case -4:
				if (XYSDKConfig.isQuickPlayLogin == false) {
					toastString = "用户名或密码错误";
				}
				else{
					toastString = "一键试玩账号分配失败，请尝试其他登录方式";
				}
				
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								if (XYSDKConfig.isAutoLogin()) {
									// 自动登录失败也应该给个key转到用户登录
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}

						});
				break;
				
			case -5:
				toastString = "登录次数过多，请稍后再试";
				
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								if (XYSDKConfig.isAutoLogin()) {
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}

						});
				
				break;
				
			// Only quickPlay sends this code, for rc -15 on genaccount.
			case -15:
				// 这里是点击试玩以后的 这个账号激活错误
				toastString = "一键试玩账号已达到当日分配数量上限";
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								if (XYSDKConfig.isAutoLogin()) {
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}

						});
				break;
			// Reached for any code not matched above, and shows an empty hint.
			default:
				if (loading_data.isShowing()) {
					loading_data.dismiss();
				}
				loading_dialog.dismiss();
				dialog_error = new HintDialog(LoginDialog.this,
						R.style.XYSDKHintDialog, true);
				dialog_error.showDialogTimeout(3, toastString, 1500,
						new HintCallbackListener() {

							@Override
							public void onHintFinished() {
								if (XYSDKConfig.isAutoLogin()) {
									setContentView(R.layout.activity_login_dialog);
									init();
								}
								XYSDKConfig.editor.putString("IsAutoLogin", "0");
								XYSDKConfig.editor.commit();
								XYSDKConfig.isQuickPlayLogin = false;
							}

						});
				break;
			}

		}

	};

	/**
	 * Needs setContentView(R.layout.activity_login_dialog) first, because every findViewById here
	 * targets that layout. onCreate calls it, and so do the failure callbacks in handler.
	 */
	public void init() {

		dropview_image = (LinearLayout) findViewById(R.id.xysdk_dropview_image);
		
		user_list = (ListView) LayoutInflater.from(this).inflate(R.layout.xysdk_pop_view, null);

		user_login_username = (EditText) findViewById(R.id.xysdk_user_login_username);
		clean_up = (ImageView) findViewById(R.id.xysdk_clean_up);
		user_password = (EditText) findViewById(R.id.xysdk_user_login_password);
		forget_pass = (TextView) findViewById(R.id.xysdk_forget_pass);
		user_register_btn = (LinearLayout) findViewById(R.id.xysdk_user_register_btn);
		phone_register_btn = (LinearLayout) findViewById(R.id.xysdk_phone_register_btn);
		user_login = (LinearLayout) findViewById(R.id.xysdk_user_login);
		phone_register_text = (TextView) findViewById(R.id.xysdk_phone_register_text);
		user_register_text = (TextView) findViewById(R.id.xysdk_user_register_text);
		xysdk_login_password_layout = (RelativeLayout) findViewById(R.id.xysdk_login_password_layout);
		demo_register_btn = (LinearLayout) findViewById(R.id.xysdk_demo_register_btn);
		demo_register_text = (TextView) findViewById(R.id.xysdk_demo_register_text);
		
		ViewHelper.setOnTouch(this, user_login);
		ViewHelper.setOnTouchTransparent(this, phone_register_btn, phone_register_text);
		ViewHelper.setOnTouchTransparent(this, user_register_btn, user_register_text);
		ViewHelper.setOnTouchTransparent(this, demo_register_btn, demo_register_text);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		String username = XYSDKConfig.sharedPreferences.getString("RMUserName1", "");
		String password = XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "");

		// If either stored value is empty, the status is MANUAL so whatever the user types gets
		// encoded. If both are present, the status is DEFAULT and the stored password is sent as
		// it is.
		if (username.equals("") || password.equals("")) {
			editTextStatus = MANUAL_STATUS;
		} else {
			editTextStatus = DEFAULT_STATUS;
		}

		// These setText calls run before the TextWatcher is added further down. Adding it earlier
		// would reset the status to MANUAL and clear the password that was just restored.
		user_login_username.setText(username);
		user_password.setText(password);

		// Tapping anywhere in the password row focuses the field and puts the cursor at its end.
		xysdk_login_password_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				user_password.setFocusable(true);
				user_password.setFocusableInTouchMode(true);
				user_password.requestFocus();
				user_password.setSelection(user_password.length());
			}
		});

		dropview_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}else {
					// The x offset is the negated screenDpi/5.6 cast to int; for example,
					// screenDpi 480 gives 85.71, so the offset is -85.
					mPopup.showAsDropDown(user_login_username, -(int)(XYSDKConfig.screenDpi/5.6), 0);
				}
					
			}
		});

		clean_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				user_login_username.setText("");
			}
		});

		user_list.setAdapter(new BaseAdapter() {

			// Takes the list returned by getAccountOrder when init runs; rows show each map's
			// "username".
			private List<HashMap<String, String>> mList = XYSDKConfig.getAccountOrder();

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int arg0) {
				return mList.get(arg0).get("username");
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				// Inflates a fresh row on every call instead of reusing the recycled view in arg1.
				View v = LayoutInflater.from(LoginDialog.this).inflate(R.layout.xysdk_pop_item_view, null);
				TextView text = (TextView) v.findViewById(R.id.xysdk_pop_item_text);
				text.setText(mList.get(arg0).get("username"));
				return v;
			}
		});
		
		// The width uses integer arithmetic; for example, screenDpi 480 gives 480*358 = 171840,
		// and 171840/192 = 895 pixels.
		mPopup = new PopupWindow(user_list, XYSDKConfig.screenDpi*358/192, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mPopup.setFocusable(true); 
		
		user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The status is set before setText, but the TextWatcher then sets MANUAL and
				// searches the saved list. Because the picked name matches, the status ends as
				// CLICKED with that account's password filled in.
				editTextStatus = CLICKED_STATUS;
				user_login_username.setText((String) user_list.getAdapter().getItem(arg2).toString());
				mPopup.dismiss();
			}
		});
		
		user_login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The clear button appears only when the field gains focus while it holds text.
				if(arg1 && user_login_username.length()!=0){
					clean_up.setVisibility(View.VISIBLE);
				} else {
					clean_up.setVisibility(View.GONE);
				}
			}
			
		});

		user_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XYStatistics.clickStatistics(LoginDialog.this, "login",
						"7", "");
				
				// Both fields must be non-empty; otherwise a hint is shown and no request starts.
				if (user_login_username.length() != 0&&user_password.length()!=0) {
					loading_dialog.showDialog(1, 4, "正在登录中");
					new Thread(login_run).start();
				} else {
					dialog_error = new HintDialog(LoginDialog.this,
							R.style.XYSDKHintDialog, true);
					dialog_error.showDialogTimeout(3, "用户名和密码不能为空", 1500,
							new HintCallbackListener() {

								@Override
								public void onHintFinished() {
									
								}
							});
				}
			}

		});
		
		demo_register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XYStatistics.clickStatistics(LoginDialog.this, "login","10", "");
				// Set before the thread starts so the -4 message in handler and the branch in
				// afterLogin follow the quick-play path.
				XYSDKConfig.isQuickPlayLogin = true;
				loading_dialog.showDialog(1, 4, "正在登录中");
				new Thread(quickPlay).start();
			}
		});
		
		
		user_login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (user_login_username.length() != 0) {
					clean_up.setVisibility(View.VISIBLE);
				} else {
					clean_up.setVisibility(View.GONE);
				}
				// Each edit resets to MANUAL and clears the password, then looks for an exact
				// match among the saved accounts. Typing toward a saved "abc", the text "ab" finds
				// nothing and leaves the password empty; "abc" matches, sets CLICKED and fills in
				// the stored password.
				editTextStatus = MANUAL_STATUS;
				user_password.setText("");

				List<HashMap<String, String>> mList = XYSDKConfig
						.getAccountOrder();

				for (int i = 0; i < mList.size(); i++) {
					if (user_login_username.getText().toString()
							.equals(mList.get(i).get("username"))) {
						editTextStatus = CLICKED_STATUS;
						user_password.setText(mList.get(i).get("password")
								.toString());
						break;
					}
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});

		forget_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XYStatistics.clickStatistics(LoginDialog.this, "login", "", "");
				Intent intent = new Intent(LoginDialog.this,
						ForgetPassWordActivity.class);
				intent.putExtra("parent", "login");
				startActivity(intent);
				// Finishes this activity after starting the forgot-password screen, so the login
				// form is not kept underneath it.
				finish();
			}
		});

		user_password.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int KeyCode, KeyEvent keyEvent) {

				// 回车键事件
				if (KeyCode == KeyEvent.KEYCODE_ENTER
						&& KeyEvent.ACTION_DOWN == keyEvent.getAction()) {
					XYStatistics.clickStatistics(LoginDialog.this, "login",
							"7", "");

					if (user_login_username.length() != 0&&user_password.length() != 0) {
						loading_dialog.showDialog(1, 4, "正在登录中");
						new Thread(login_run).start();
					} else {
						dialog_error = new HintDialog(LoginDialog.this,
								R.style.XYSDKHintDialog, true);
						dialog_error.showDialogTimeout(3, "用户名和密码不能为空", 1500,
								new HintCallbackListener() {

									@Override
									public void onHintFinished() {
										
									}
								});
					}

					return true;
				}

				// 退格键事件
				if (editTextStatus == CLICKED_STATUS
						|| editTextStatus == DEFAULT_STATUS) {
					if (KeyCode == KeyEvent.KEYCODE_DEL) {
						editTextStatus = MANUAL_STATUS;
						user_password.setText("");
						return true;
					}
				}
				return false;
			}
		});

		user_register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginDialog.this,
						UserRegisterDialog.class);
				XYStatistics.clickStatistics(LoginDialog.this, "login", "", "");
				startActivity(intent);
				finish();

			}
		});

		phone_register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginDialog.this,
						PhoneRegisterDialog.class);
				XYStatistics.clickStatistics(LoginDialog.this, "login", "", "");
				intent.putExtra("parent", "login");
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Runs on a worker thread and sends exactly one message per run. rc -4 and -5 pass through as
	 * codes, any other non-zero rc becomes -100, and 0 becomes code 0 carrying the body.
	 */
	Runnable login_run = new Runnable() {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();
			String dataResult = null;
			try {

				List<NameValuePair> list = new ArrayList<NameValuePair>();

				list.add(new BasicNameValuePair("action", "login"));
				list.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				list.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				list.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

				// The stored account is sent as the "phonenumber" field when isPhoneNumber accepts
				// it, otherwise as "username".
				if (XYSDKConfig.isAutoLogin()) {
					
					list.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1","")));
					String temp = XYSDKConfig.sharedPreferences.getString("RMUserName1","");
					if (FunctionHelper.isPhoneNumber(temp)) {
						list.add(new BasicNameValuePair("phonenumber", temp));
					}
					else {
						list.add(new BasicNameValuePair("username",temp));
					}
					
				} else {

					String password = "";

					// editTextStatus picks the password form: only MANUAL_STATUS passes the typed
					// text through get32MD5Str.
					if (editTextStatus == CLICKED_STATUS) {
						password = user_password.getText().toString();// 密码
					} else if (editTextStatus == MANUAL_STATUS) {

						String md5PassWord = user_password.getText()
								.toString();
						md5PassWord = FunctionHelper.get32MD5Str(md5PassWord);

						password = md5PassWord;
					} else if (editTextStatus == DEFAULT_STATUS) {
						password = user_password.getText().toString();
					}

					list.add(new BasicNameValuePair("password", password));
					if (!FunctionHelper.isPhoneNumber(user_login_username.getText().toString())) {
						list.add(new BasicNameValuePair("username", user_login_username.getText().toString()));
					}
					else {
						list.add(new BasicNameValuePair("phonenumber", user_login_username.getText().toString()));
					}
				}

				
				// 签名
				String md5Sign = FunctionHelper
						.getContentSignature(list,XYSDKConfig.gameParamInfo.getAppsecret());

				// The signature covers only the pairs added before this line; sign, property and
				// clientversion are appended afterwards and are outside it.
				list.add(new BasicNameValuePair("sign", md5Sign));
				list.add(new BasicNameValuePair("property",XYSDKConfig.lorretraGles));
				list.add(new BasicNameValuePair("clientversion", "500"));

				String LOGIN_URI = XYSDKConfig.accountUrl;

				URI mUrl = new URI(LOGIN_URI);
				dataResult = Http.requestHttp(mUrl,list);
				
				LogUtils.e(dataResult);
				
				// An empty or null body is reported as 404, the same as a network exception.
				if (dataResult == null||dataResult.equals("")) {
					msg.what = 404;
					handler.sendMessage(msg);
					return;
				}
				
				JSONObject jsonObject = new JSONObject(dataResult);
				// getInt throws if "rc" is missing, which the catch turns into 404.
				int code = jsonObject.getInt("rc");
				if (code == -4) {
					msg.what = -4;
					handler.sendMessage(msg);
					return;
				}
				
				else if (code == -5) {
					msg.what = -5;
					handler.sendMessage(msg);
					return;
				}
				
				else if (code != 0) {
					msg.what = -100;
					handler.sendMessage(msg);
					return;
				}
				
				// Stored only after rc is confirmed as 0.
				resultJson = dataResult;
				
				msg.what = 0;
				msg.obj = dataResult;
				handler.sendMessage(msg);

			} catch (Exception e) {
				msg.what = 404;
				handler.sendMessage(msg);
			}
		}

	};

	/**
	 * Asks the server to generate an account on a worker thread. rc -15 passes through, any other
	 * negative rc becomes -100, and zero or positive becomes code 4 carrying the body.
	 */
	Runnable quickPlay = new Runnable() {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();
			String dataResult = null;
			try {

				List<NameValuePair> list = new ArrayList<NameValuePair>();

				list.add(new BasicNameValuePair("action", "genaccount"));
				list.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
				list.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
				list.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

				// The signature covers the four pairs above; sign and clientversion are added
				// after it.
				String md5Sign = FunctionHelper
						.getContentSignature(list,
								XYSDKConfig.gameParamInfo.getAppsecret());

				list.add(new BasicNameValuePair("sign", md5Sign));
				list.add(new BasicNameValuePair("clientversion", "500"));

				String LOGIN_URI = XYSDKConfig.accountUrl;

				URI mUrl = new URI(LOGIN_URI);
				dataResult = Http.requestHttp(mUrl,list);
				
				if (dataResult == null||dataResult.equals("")) {
					msg.what = 404;
					handler.sendMessage(msg);
					return;
				}
				
				JSONObject jsonObject = new JSONObject(dataResult);
				int code = jsonObject.getInt("rc");
					if (code == -15) {
						msg.what = -15;
						handler.sendMessage(msg);
						return;
					}
				
				else if (code < 0) {
					
					msg.what = -100;
					handler.sendMessage(msg);
					return;
				}

				resultJson = dataResult;

				msg.obj = dataResult;
				msg.what = 4;
				handler.sendMessage(msg);

			} catch (Exception e) {

				msg.what = 404;
				handler.sendMessage(msg);

			}
		}

	};

	/**
	 * For quick play, or when there is no current phone number and the "bindTips" preference is
	 * true (its default), the flow goes to QuickPlayActivity. Otherwise it shows the daily toast
	 * and then, in this order, the coupons dialog, the onLogin callback when needUpdateAdUrl
	 * holds, or the ad page. Every route finishes this activity.
	 */
	private void afterLogin(){
		
		Intent intent;
		if (XYSDKConfig.isQuickPlayLogin) {
			intent = new Intent(XYSDKConfig.callerContext,QuickPlayActivity.class);
		} else {
			String phoneNumber = XYSDKConfig.currPhonenumber;
			if((phoneNumber ==null || phoneNumber.equals("")) && SpUtils.getBoolean(this, "bindTips", true)){
				intent = new Intent(XYSDKConfig.callerContext,QuickPlayActivity.class);
			}else {
				// Shows points, experience and the coupon count, which is counted per copy.
				XYToast.XYToast(this, "今日登录", points, experience, couponsList.size());
				if (couponsList.size()>0) {
					// The dialog is shown before initData fills it, and this activity finishes
					// right after.
					CouponsDialog dialog = new CouponsDialog(LoginDialog.this);
					dialog.show();
					dialog.initData(couponsList,true);
					finish();
					return;
				}else {
					if (XYSDKAccountData.needUpdateAdUrl()) {
						// The game is notified with code 200 and the gameUserInfo filled by
						// readJsonToLogin.
						XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
						finish();
						return;
					}
					else {
					    // Started through XYSDKConfig.activity with XYSDKAccountData.adUrl; the
					    // "parent" extra here is "quickplay".
					    Intent temp = new Intent(XYSDKConfig.callerContext,ActivityDetailDialog.class);
					    temp.putExtra("Mode", "login_ad");
					    temp.putExtra("url", XYSDKAccountData.adUrl);
                        temp.putExtra("parent", "quickplay");
                        XYSDKConfig.activity.startActivity(temp);
                        finish();
                        return;
					}
				}
			}
		}

		// Only the two QuickPlayActivity routes reach this point. quick_password stays null unless
		// readJsonToQuickPlay ran in this instance.
		intent.putExtra("password", quick_password);
		intent.putExtra("json", resultJson);
		intent.putExtra("parent", "login");
		startActivity(intent);
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Taps outside the dialog-styled window do not close it; only the back key or the flow's
		// own finish calls do.
		setFinishOnTouchOutside(false);

		super.onCreate(savedInstanceState);
		
		parent = getIntent().getStringExtra("parent");

		XYStatistics.detailStatistics(this, "login", parent);

		// Must run before any XYSDKConfig.sharedPreferences or editor access below and in init.
		XYSDKConfig.initSharedPreferences(this);

		if (loading_dialog == null) {
			loading_dialog = new HintDialog(this,
					R.style.XYSDKHintDialog, true);
		}

		if (loading_data == null) {
			loading_data = new HintDialog(
					getApplicationContext(),
					R.style.XYSDKHintDialogTransparent, true);
		}
		
		File oldFile = new File(XYSDKConfig.local_file_address);
		List<XmlInfo> localFileList = FunctionHelper.checkFile();
		// Starts login_run before showing the loading dialog; no content view is set on this path,
		// so the failure callbacks build the form.
		if (XYSDKConfig.isAutoLogin()) {
            new Thread(login_run).start();
    
            loading_dialog.showDialog(1, 4, "正在登录中");
        }else if (oldFile.exists()&&localFileList.size()>0) {
           
            // The first entry returned by checkFile is stored through setAccountOrder and
            // IsAutoLogin is set to "1" before login_run starts. This path needs the file at
            // local_file_address to exist and the list to be non-empty.
            loading_dialog.showDialog(1, 4, "正在登录中");
            XYSDKConfig.setAccountOrder(localFileList.get(0).getName(), localFileList.get(0).getPassword());
            XYSDKConfig.editor.putString("IsAutoLogin", "1");
            XYSDKConfig.editor.commit();
            new Thread(login_run).start();
        }else {
            setContentView(R.layout.activity_login_dialog);
            init();
        }
        
	}
	
	@Override
	protected void onDestroy() {

		// Dismisses whichever of the three dialogs were created so none outlives the activity
		// window.
		super.onDestroy();
		
		if(loading_dialog!=null){
			loading_dialog.dismiss();
		}
		
		if(success_dialog!=null){
			success_dialog.dismiss();
		}
		
		if(dialog_error!=null){
			dialog_error.dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed on key-down and handled in onKeyUp; repeats go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Back closes the login screen without reporting any login result.
			finish();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	//json数据的读取
	public void readJsonToLogin(String json) {
		
		// The keys read with getString (username, timestamp, sign, phonenumber) and the
		// presenttickets array are required. A missing one throws and stops parsing partway,
		// leaving earlier fields set, and the exception is swallowed.
		try {
			JSONObject jsonObject= new JSONObject(json);
			XYSDKConfig.gameUserInfo.setUsername(jsonObject.getString("username"));
			XYSDKConfig.gameUserInfo.setTimestamp(jsonObject.getString("timestamp"));
			XYSDKConfig.gameUserInfo.setSign(jsonObject.getString("sign"));
			XYSDKConfig.currUsername = jsonObject.getString("username");
			XYSDKConfig.currPhonenumber = jsonObject.getString("phonenumber");
			int ft = jsonObject.optInt("ft");
			// Each read bit of ft turns its feature off when set; bit 1 is not read. For ft = 9
			// (binary 1001), recharge and rebate are off while exchange points and coupons stay
			// on. A missing ft reads as 0, leaving all four on.
			XYSDKConfig.isRechargeOpen = ((ft&1)==0?true:false);
			XYSDKConfig.isExchangePointsOpen = ((ft >> 2) & 0x01)==0;
			XYSDKConfig.isRebateOpen = ((ft >> 3) & 0x01)==0;
			XYSDKConfig.isUseCouponOpen = ((ft >> 4) & 0x01)==0;
			experience = jsonObject.optInt("experience");
			points = jsonObject.optInt("points");
			
			// Cleared first so coupons from an earlier response in the same activity do not add
			// up.
			couponsList.clear();
			JSONArray array = jsonObject.getJSONArray("presenttickets");
			for (int i = 0; i < array.length(); i++) {
				int count = array.getJSONObject(i).optInt("count");
				JSONObject couponsObj = array.getJSONObject(i).optJSONObject("ticket");
				// Entries without a "ticket" object are skipped even if count is positive.
				if (couponsObj == null) {
					continue;
				}
				HashMap<String, String> coupons = new HashMap<>();
				// Numbers are stored as strings, and missing numeric fields become "0".
				coupons.put("overamount", ""+couponsObj.optInt("overamount"));
				coupons.put("reduceamount", ""+couponsObj.optInt("reduceamount"));
				coupons.put("category", couponsObj.optString("category"));
				coupons.put("rate", ""+couponsObj.optInt("rate"));
				coupons.put("name", couponsObj.optString("name"));
				coupons.put("enddate", ""+couponsObj.optLong("enddate"));
				coupons.put("ticketid",""+couponsObj.optInt("id"));
				// Adds the same map instance count times: a count of 3 gives three entries sharing
				// one map, and a count of 0 or a missing count gives none.
				for (int j = 0; j < count; j++) {
					couponsList.add(coupons);
				}
			}

		} catch (JSONException e) {
		}

	}
	
	/**
	 * Saves the generated account through setAccountOrder with the password passed through
	 * get32MD5Str, and keeps the raw password in quick_password. It also writes a preference keyed
	 * by the username holding the raw password, and sets IsAutoLogin to "1". A JSONException
	 * prints its stack trace and skips the remaining steps.
	 */
	public void readJsonToQuickPlay(String json) {
		
		try {
			JSONObject jsonObject= new JSONObject(json);

			XYSDKConfig.setAccountOrder(jsonObject.getString("username"), FunctionHelper.get32MD5Str(jsonObject.getString("password")));
			
			quick_password = jsonObject.getString("password");
			
			XYSDKConfig.editor.putString(jsonObject.getString("username"), jsonObject.getString("password"));
			XYSDKConfig.editor.putString("IsAutoLogin", "1");
			XYSDKConfig.editor.commit();

			// Kept apart from experience and points, which readJsonToLogin fills from the later
			// login response.
			temp_experience = jsonObject.optInt("experience");
			temp_points = jsonObject.optInt("points");
			
		} catch (JSONException e) {

			e.printStackTrace();
			
		}

	}
	
	private int temp_experience,temp_points;
	
}
