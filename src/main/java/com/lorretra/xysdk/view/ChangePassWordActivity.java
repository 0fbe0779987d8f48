/*
 * Changes the current user's password. If AccountManage holds a quick password for currUsername,
 * the screen runs in quick mode: the old-password row, its divider and the forget link are hidden.
 * In that mode the stored quick password is sent along in place of a typed one. The complete
 * button validates the fields, shows a loading dialog and calls XYSDKInterface.changePassword,
 * which reports back through the handler as msg.what. A result of 0 stores the MD5 of the new
 * password and closes after a success tip. A result of -4 in quick mode drops the quick password
 * and switches to normal mode.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.utils.OperationUtils;

import java.util.regex.Pattern;

public class ChangePassWordActivity extends Activity {
	private SDKEditView password_old;
	private SDKEditView password_new;
	private SDKEditView password_confirm;
	
	private LinearLayout complete;
	private LinearLayout user_register_out;
	private LinearLayout change_password_split;
	private LinearLayout change_password_layout;
	
	private HintDialog dialog_error;
	private HintDialog loading_dialog;
	private TextView forget_password;
	
	private String quickPlayPassword;
	private String parent;
	private RelativeLayout old_password_layout;
	private boolean isNotNeedOldPassword = false;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// A final copy is needed so the dialog callback below can still test the code.
			final int resultCode = msg.what;
			// The loading dialog is dismissed for every result, before success or error handling.
			loading_dialog.dismiss();
			String error = "";
			if(msg.what==0){
				HintDialog dialog = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
				// Hashes the new-password field as it reads when the message arrives, not when the
				// request was sent.
				AccountManage.setAccountOrder(XYSDKConfig.currUsername, FunctionHelper.get32MD5Str(password_new.getText().toString()));
				if (isNotNeedOldPassword) {
					// Clearing the quick password means the next visit asks for the old password
					// again.
					AccountManage.setQuickPassword(XYSDKConfig.currUsername, "");
				}
				dialog.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "密码修改成功",1500,new TipsCallbackListener() {
					
					@Override
					public void onTipsFinished() {
						back();
					}
				});
			}else{
				switch (msg.what) {
				case -4:
					error="原密码输入错误";
					// The server rejected the quick password, so it is dropped and not offered
					// again.
					if (isNotNeedOldPassword) {
						AccountManage.setQuickPassword(XYSDKConfig.currUsername, "");
					}
					break;
				case -100:
					error="未知错误";
					break;
				case 404:
					error="网络连接失败";
					break;
				// Any other code leaves error as the empty string, so the error dialog shows no
				// text.
				default:
					break;
				}
				
				dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, error,1500,new TipsCallbackListener() {
					
					@Override
					public void onTipsFinished() {
						// After the tip, a rejected quick password switches to normal mode, so the
						// next submission needs the old password typed in.
						if( resultCode == -4 && isNotNeedOldPassword ){
							isNotNeedOldPassword = false;
							old_password_layout.setVisibility(View.VISIBLE);
							change_password_split.setVisibility(View.VISIBLE);
							forget_password.setVisibility(View.VISIBLE);
						}
						
					}
				});
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		Intent intent_parent = getIntent();
		parent = intent_parent.getStringExtra("parent");
		XYSDKStatistics.detailStatistics(this,"changepassword",parent);
		loading_dialog = new HintDialog(this, "XYSDKHintDialog");
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_changepassword_dialog"));
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loading_dialog!=null){
			loading_dialog.dismiss();
		}

		if(dialog_error!=null){
			dialog_error.dismiss();
		}
	}
	

	public void init(){
		password_old = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_password_old"));
		password_new = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_password_new"));
		password_confirm = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_password_confirm"));
		
		complete = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_complete"));
		user_register_out=(LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));
		change_password_split = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_change_password_split"));
		old_password_layout = (RelativeLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_old_password_layout"));
		change_password_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_change_password_layout"));
		forget_password = (TextView)findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_tv_forget_password"));
		quickPlayPassword = AccountManage.getQuickPassword(XYSDKConfig.currUsername);
		// A non-empty stored quick password selects quick mode.
		if( !quickPlayPassword.equals(""))
		{
			old_password_layout.setVisibility(View.GONE);
			change_password_split.setVisibility(View.GONE);
			isNotNeedOldPassword = true;
			forget_password.setVisibility(View.GONE);
		}
		
		forget_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a bound phone number, it opens the forgot-password screen. Otherwise it
				// shows a toast and the bind-phone dialog. Both paths close this screen and pass
				// "parent-changepassword" as the parent path.
				if(XYSDKConfig.currPhonenumber != null  && !XYSDKConfig.currPhonenumber.equals("")){
					Intent intent = new Intent(ChangePassWordActivity.this, ForgetPassWordActivity.class);
					intent.putExtra("parent", parent+"-"+"changepassword");
					startActivity(intent);
					ChangePassWordActivity.this.back();
				}else{
					Toast.makeText(ChangePassWordActivity.this, "请先绑定时手机号哟~", Toast.LENGTH_SHORT).show();
					OperationUtils.showBindPhoneDialog(ChangePassWordActivity.this, "Account", parent+"-"+"changepassword");
					ChangePassWordActivity.this.back();
				}
			}
		});
		

		
		complete.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(ChangePassWordActivity.this, parent+"-"+"changepassword", "20", "");
				// Normal mode requires all three fields, while quick mode requires only the new
				// and confirm fields and ignores the old one.
				if(((TextUtils.isEmpty(password_old.getText()) || 
					TextUtils.isEmpty(password_new.getText()) ||
					TextUtils.isEmpty(password_confirm.getText())) && !isNotNeedOldPassword) ||
					 ((TextUtils.isEmpty(password_new.getText()) || 
					TextUtils.isEmpty(password_confirm.getText())) && isNotNeedOldPassword)){
					
					showErrorDialog("请填写完整");
				}else if(!password_new.getText().toString().equals(password_confirm.getText().toString())){
					
					showErrorDialog("新密码两次输入不一致");
				}else if(!Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$").matcher(password_new.getText().toString()).matches()){
					
					showErrorDialog("密码必须由6~18位字母、数字组成");
				}else{

					loading_dialog.showDialog(HintDialog.DIALOG_LOADING,HintDialog.DIALOG_TOP,"正在提交中");
					changePassword();
				}
			}
		
		});
		
		user_register_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePassWordActivity.this.back();
			}
		});
	
		
	}

	private void changePassword() {
		// Passes the typed old password, which may be empty in quick mode, together with the mode
		// flag and stored quick password; the result code returns through the handler.
		String oldPassword = password_old.getText().toString();
		String newPassword = password_new.getText().toString();
		XYSDKInterface.changePassword(handler,oldPassword,newPassword,isNotNeedOldPassword,quickPlayPassword);
	}

	private void showErrorDialog(String hint) {
		dialog_error = new HintDialog(ChangePassWordActivity.this, "XYSDKHintDialog");
		dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, hint,1500,new TipsCallbackListener() {
			
			@Override
			public void onTipsFinished() {
			}
		});
	}
	
	@Override
	public boolean  onKeyDown(int keyCode,KeyEvent event){
		// The back key goes through back(), so leaving this way is logged like the other exits.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 ){
			back();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// Logs code "98" on every exit through back(): the close button, back key, success tip and
		// forget link.
		XYSDKStatistics.clickStatistics(ChangePassWordActivity.this, parent+"-"+"changepassword", "98", "");
		finish();
	}
}
