/*
 * Runs a username registration screen: it checks the agreement box and the typed username and
 * passwords, then posts a signed register request on a worker thread and reports the outcome
 * through a main-thread Handler. The worker turns the server's rc field into a message code, and
 * the Handler shows each code as a timed hint. On success it saves the account and moves to
 * LoginDialog. The agreement checkbox sets both the look of the next button and whether a click
 * goes ahead. The exit button and the back key both lead to PhoneRegisterDialog, and each route
 * away finishes this activity.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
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
import com.lorretra.xymarket.utils.XYStatistics;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserRegisterDialog extends XYBaseActivity{
	private SDKEditView user_register_username;
	private SDKEditView user_register_userpassword;
	private SDKEditView user_register_userpassword_sure;
	private LinearLayout user_register_out;
	private Pattern passwordPattern;
	private Pattern usernamePattern;
	private Pattern firstLetterPattern;
	private Matcher passwordMatcher;
	private Matcher usernameMatcher;
	private Matcher firstLetterMatcher;
	private HintDialog dialog_error;
	private HintDialog dialog_success;
	private LinearLayout user_next;
	private TextView agreement;
	private CheckBox auto_agree;
	private HintDialog loading_dialog;
	private String parent;
	/**
	 * Runs on the main thread and receives the codes sent by the register worker. Every message
	 * first dismisses the loading dialog shown before the request, so loading_dialog must exist
	 * before any request starts. The codes are 0 for success, -3 and -4 for server errors, and 404
	 * for an empty reply or any exception; any other code shows a hint with no text.
	 */
	private Handler handler=new Handler(){
    	public void handleMessage(Message msg){
    		loading_dialog.dismiss();
    		switch(msg.what){
    		case -100:
    			dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			dialog_error.showDialogTimeout(3, "未知错误", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    				}
    			});
    			break;
    		case -4:
    			dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			dialog_error.showDialogTimeout(3, "用户名已存在", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    				}
    			});
    			break;
    		case 0:		//注册成功
    			// Reads the fields again when the message arrives, so it stores whatever is in the
    			// boxes at that moment. The password is stored in its 32-character MD5 form, the
    			// same form that was sent to the server.
    			XYSDKConfig.setAccountOrder(user_register_username.getText().toString(), FunctionHelper.get32MD5Str(user_register_userpassword.getText().toString()));
    			dialog_success = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			// Only the success path navigates: when the hint ends, LoginDialog opens and this
    			// screen finishes.
    			dialog_success.showDialogTimeout(2, "注册成功", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    					Intent intent = new Intent(UserRegisterDialog.this,LoginDialog.class);
    					startActivity(intent);
    					finish();
    				}
    			});
    			break;
    		case -3:
    			dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			dialog_error.showDialogTimeout(3, "未知错误，请稍后再试或联系客服", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    				}
    			});
    			break;
    		case 404:	//网络连接失败
    			dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			dialog_error.showDialogTimeout(3, "网络连接失败", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    				}
    			});
    			break;
    		default:
    			dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
    			dialog_error.showDialogTimeout(3, "", 1500, new HintCallbackListener(){
    				@Override
    				public void onHintFinished() {
    				}
    			});
    			break;
    		}
    	};
    };
	/**
	 * Called from onCreate after setContentView, because every findViewById here needs the
	 * inflated layout; it also wires all four click listeners.
	 */
	public void init(){
		user_register_username=(SDKEditView)findViewById(R.id.xysdk_user_register_username);
		user_register_userpassword=(SDKEditView)findViewById(R.id.xysdk_user_register_userpassword);
		user_register_userpassword_sure=(SDKEditView)findViewById(R.id.xysdk_user_register_userpassword_sure);
		user_register_out=(LinearLayout)findViewById(R.id.xysdk_user_register_out);
		user_next=(LinearLayout)findViewById(R.id.xysdk_user_next);
		agreement=(TextView)findViewById(R.id.xysdk_agreement);
		auto_agree=(CheckBox)findViewById(R.id.xysdk_auto_agree);
		// Sets the next button's first look to match the checkbox; the checkbox listener repeats
		// the same branch so the two stay in step on each toggle.
		if(auto_agree.isChecked()){
			user_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
			ViewHelper.setOnTouch(UserRegisterDialog.this,user_next);
		}else{
			user_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
			user_next.setOnTouchListener(null);
		}
		//下一步
		user_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//统计
				XYStatistics.clickStatistics(UserRegisterDialog.this, "register-username", "9", "");
				// The click is still checked here because a grey button stays clickable; only its
				// touch listener is removed.
				if(auto_agree.isChecked()){
					final String text_edit_username=user_register_username.getText().toString();
					final String text_edit_password=user_register_userpassword.getText().toString();
					String text_edit_password_sure=user_register_userpassword_sure.getText().toString();
					// Any empty field stops here, which also means the username has at least one
					// character for the substring below.
					if(text_edit_username.equals("")||text_edit_username==(null)||text_edit_password.equals("")||text_edit_password==(null)||text_edit_password_sure.equals("")||text_edit_password_sure==(null)){
						dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
						dialog_error.showDialogTimeout(3, "用户名密码输入不完整", 1500, new HintCallbackListener(){
							@Override
							public void onHintFinished() {
							}
						});
					}else{
						if(auto_agree.isChecked()){
							String username_first_letter=text_edit_username.substring(0, 1);
							// The username takes 5 to 15 characters and the password 6 to 18, both
							// from letters, digits, underscore, slash or dot; the first username
							// character must be a letter.
							passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
					    	usernamePattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
					    	firstLetterPattern = Pattern.compile("^[a-zA-Z]$");
					    	passwordMatcher = passwordPattern.matcher(text_edit_password);
					    	usernameMatcher = usernamePattern.matcher(text_edit_username);
					    	firstLetterMatcher = firstLetterPattern.matcher(username_first_letter);
					    	// The checks run in order and each failure overwrites error, so the
					    	// last failing rule wins. For username 1ab and password 123, all three
					    	// fail and only the password message is shown.
					    	String error="";
					    	if(!firstLetterMatcher.matches()){
					    		error="账号首字符必须是字母";
					    	}
					    	if(!usernameMatcher.matches()){
					    		error="账号必须由5~15位字母、数字组成";
					    	}
					    	if(!passwordMatcher.matches()){
					    		error="密码必须由6~18位字母、数字组成";
					    	}
					    	if(error!=""){
								dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
								dialog_error.showDialogTimeout(3, error, 1500, new HintCallbackListener(){
									@Override
									public void onHintFinished() {
									}
								});
							}else{
								// The confirmation is compared only after the format checks pass.
								if(!text_edit_password.equals(text_edit_password_sure)){
									dialog_error = new HintDialog(UserRegisterDialog.this, R.style.XYSDKHintDialog);
									dialog_error.showDialogTimeout(3, "两次密码输入有误", 1500, new HintCallbackListener(){
										@Override
										public void onHintFinished() {
										}
									});
								}else{
									// Shown before the worker starts; the Handler dismisses it
									// when any result message arrives.
									loading_dialog.showDialog(1, 4, "正在提交中");
									new Thread(new Runnable(){
										@Override
										public void run() {
											// One Message is taken per request, and each path
											// below sends it once.
											Message message = handler.obtainMessage();
											try{
												String pwd32str=FunctionHelper.get32MD5Str(text_edit_password);
												List<NameValuePair> postParams = new ArrayList<NameValuePair>();
												postParams.add(new BasicNameValuePair("action","register"));
												postParams.add(new BasicNameValuePair("appid",XYSDKConfig.gameParamInfo.getAppid()));
												postParams.add(new BasicNameValuePair("channel",XYSDKConfig.Channel));
												postParams.add(new BasicNameValuePair("hostchannel",XYSDKConfig.lorretraChannel));
												postParams.add(new BasicNameValuePair("password",pwd32str));
												postParams.add(new BasicNameValuePair("username",text_edit_username));
												// The signature covers the six parameters added so
												// far, using the app secret; clientversion is added
												// after signing, so it is not part of the signature.
												postParams.add(new BasicNameValuePair("sign",FunctionHelper.getContentSignature(postParams,XYSDKConfig.gameParamInfo.getAppsecret())));
												postParams.add(new BasicNameValuePair("clientversion","500"));
												// Runs the network call on this worker thread; a
												// null or empty reply is treated the same as a
												// connection failure.
												String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), postParams);
												if(result != null && !result.equals("")){
													JSONObject jsonObj = new JSONObject(result);
													int code = jsonObj.getInt("rc");		//返回码
													if(code == 0){	//正确，注册成功
														if(code < 0){	//未知错误
															message.what = -100;
															handler.sendMessage(message);
														}
														if(code == 0){	//注册成功
															message.what = 0;
															handler.sendMessage(message);
														}
													}else{
														// Any nonzero rc other than -3 is reported as
														// message -4, whose hint says the username exists.
														if(code == -3){
															message.what = -3;
															handler.sendMessage(message);
														}else{
															message.what = -4;
															handler.sendMessage(message);
														}
													}
												}else{	//网络连接失败
													message.what = 404;
													handler.sendMessage(message);
												}
											}catch(Exception e){
												// Any exception, such as a malformed URI, a reply
												// without rc, or a network error, is reported as
												// 404.
												message.what = 404;
												handler.sendMessage(message);
											}
										}
									}).start();
								}
							}
						}
					}
				}
			}
		});
		//复选框
		auto_agree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(auto_agree.isChecked()){
					user_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
					ViewHelper.setOnTouch(UserRegisterDialog.this,user_next);
				}else{
					user_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
					user_next.setOnTouchListener(null);
				}
			}
		});
		//退出按钮
		user_register_out.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				back();
			}
		});
		//阅读协议
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the clause screen with this screen's tag as parent, then finishes, so this
				// instance is not kept behind it.
				Intent intent = new Intent(UserRegisterDialog.this, ClauseActivity.class);
				intent.putExtra("parent", "register-username");
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Shared by the exit button and the back key: it logs the click, opens PhoneRegisterDialog
	 * tagged with this screen as parent, and finishes.
	 */
	private void back(){
		XYStatistics.clickStatistics(UserRegisterDialog.this, "register-username", "", "");
		Intent intent = new Intent(UserRegisterDialog.this,PhoneRegisterDialog.class);
		intent.putExtra("parent", "register-username");	//跟踪来源
		startActivity(intent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate and init, so it exists by the time any request can show it
		// or the Handler can dismiss it.
		loading_dialog = new HintDialog(this,R.style.XYSDKHintDialog);
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xysdk_user_register_dialog);
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so none outlives the window; the error and success
		// dialogs stay null until first created.
		if(loading_dialog!=null){
			loading_dialog.dismiss();
		}
		if(dialog_error!=null){
			dialog_error.dismiss();
		}
		if(dialog_success!=null){
			dialog_success.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event; repeats from a held key are passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		back();
			return true;
       	}
		return super.onKeyDown(keyCode, event);
	}
	
}
