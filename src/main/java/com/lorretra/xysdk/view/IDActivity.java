/*
 * Screen for viewing and submitting a user's real-name identity: a name and an ID number. onCreate
 * reads "parent" and "type" from the intent, builds the views and requests the stored info.
 * XYSDKInterface posts the results back to handler, which fills the name and a masked ID and locks
 * both fields when rc is 0. Saving checks the input, puts back the stored number if the masked one
 * was not edited, and submits through the same handler. On success, handler shows a tip, opens the
 * next screen chosen by type and finishes. type also decides what back reports (1 sends 203 to the
 * pay callback). It also decides what onDestroy does (3 either clears auto login or reports login
 * code 200).
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.IDCardUtil;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.SDKEditView;

import org.json.JSONException;
import org.json.JSONObject;

public class IDActivity extends Activity {
	/**
	 * Four asterisks that replace four digits of the stored number when it is displayed.
	 */
	private static final String MASK = "****";

	private ImageView close_image;

	private SDKEditView id_name;

	private SDKEditView id_card;

	private TextView match_error;

	private TextView format_error;
	// 类型和所属页面
	private int type;
	/**
	 * Forwarded with "-ID" appended when moving on to RechargeActivity.
	 */
	private String parent;
	// 实名信息
	private String for_id = "";
	private String for_name = "";

	private LinearLayout save;

	private Intent intent;

	private HintDialog loading_dialog;

	private HintDialog error_dialog;

	// 没有按手机的返回键不能关闭本页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 默认点击空白处不关闭
		this.setFinishOnTouchOutside(false);
		
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		parent = intent.getStringExtra("parent");
		// Defaults to 0 when the extra is missing, which selects none of the type-specific
		// branches.
		type = intent.getIntExtra("type", 0);
		// 进入绑定ID界面统计
		XYSDKStatistics.detailStatistics(this, "ID", parent);
		this.setContentView(MResource.getIdByName(this.getApplicationContext(),
				"layout", "xysdk_id_activity"));
		// initView must run before getIdInfo, which shows loading_dialog, created in initView.
		initView();
		// 获取实名信息，预填充姓名和身份证号
		getIdInfo();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses both dialogs so neither stays attached to the closing Activity's window.
		if(loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if(error_dialog != null) {
			error_dialog.dismiss();
		}
		// For type 3, leaving under forced verification without being verified drops auto login;
		// in every other type 3 case, login is reported with code 200.
		if(type == 3) {
			if(XYSDKConfig.verifyForce() && !XYSDKConfig.isVerified()) {
				AccountManage.clearAutoLogin();
			}
			else {
				XYSDKConfig.onLoginCallback(200);
			}
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Only the first event of a held back key acts. Returning true stops the default back
		// handling, since back() finishes itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back() {
		if (type == 1) {
			// Pay flow: tells the pay callback 203 before closing.
			XYSDKConfig.payCallbackListener.onPayFinished(203);
		}
		finish();
	}

	private void initView() {
		// Loading uses the transparent style; tips and errors use the plain one.
		loading_dialog = new HintDialog(this, "XYSDKHintDialogTransparent");
		error_dialog = new HintDialog(this, "XYSDKHintDialog");
		close_image = (ImageView) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_close_image"));
		match_error = (TextView) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_match_error"));
		format_error = (TextView) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_format_error"));
		id_name = (SDKEditView) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_id_name"));
		id_card = (SDKEditView) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_id_card"));
		save = (LinearLayout) findViewById(MResource.getIdByName(
				this.getApplicationContext(), "id", "xysdk_info_save"));
		// 初始化默认隐藏提示文字信息
		match_error.setVisibility(View.INVISIBLE);
		format_error.setVisibility(View.INVISIBLE);

		close_image.setVisibility(View.VISIBLE);
		// 绑定关闭
		close_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		// Under forced verification, an unverified user in type 3 gets no close button.
		if (type == 3) {
			// 验证身份信息
			if(XYSDKConfig.verifyForce() &&
					!XYSDKConfig.isVerified()) {
				// 强制实名制且未实名则关闭按钮隐藏不可见
				//隐藏关闭按钮
				close_image.setVisibility(View.INVISIBLE);
			}
		}


		// 保存绑定
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveIdInfo();
			}
		});

		// 身份证号为掩码时，删除键清空整个输入
		id_card.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					// While the field shows a masked number, delete clears the whole field instead
					// of one character, so the mask can't be half-edited. Returning true consumes
					// the key.
					if(id_card.getText().toString().contains("*")) {
						id_card.setText("");
						return true;
					}
				}
				return false;
			}
		});
	}

	// 获取身份实名信息
	private void getIdInfo() {
		// The loading dialog stays until handler receives any message, which dismisses it.
		loading_dialog.showDialog(HintDialog.DIALOG_LOADING,
				HintDialog.DIALOG_CENTER, "");
		XYSDKInterface.getIdInfo(handler);
	}

	// 保存绑定的实名信息
	private void saveIdInfo() {
		// 输入框均不可编辑时直接关闭当前页面
		if (!id_name.isEnabled() && !id_card.isEnabled()) {
			// Both fields are disabled only after a fetch with rc 0, so saving then just acts like
			// back.
			back();
			return;
		}
		String name = id_name.getText().toString().trim();
		// A trimmed name shorter than two characters, such as "A", is rejected with a one-second
		// tip.
		if (name.length() < 2) {
			error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入真实姓名", 1000,
					new TipsCallbackListener() {
						
						@Override
						public void onTipsFinished() {
							
						}
					});
			return;
		}
		String idNumber = id_card.getText().toString().trim();

		// 未修改掩码身份证号时使用原号码
		if((idNumber.length() == 15 || idNumber.length() == 18) && idNumber.contains(MASK)) {
			// A 15- or 18-character entry that still contains the mask was not retyped, so the
			// stored number is sent instead.
			idNumber = for_id;
		}

		// 验证身份证号
		if (!IDCardUtil.isIDCard(idNumber)) {
			// The format message stays visible until a later save passes this check.
			format_error.setVisibility(View.VISIBLE);
			return;
		} else if (format_error.getVisibility() != View.INVISIBLE) {
			format_error.setVisibility(View.INVISIBLE);
		}
		// When both values match the stored ones, no request is sent; a tip is shown instead.
		if (name.equals(for_name) && idNumber.equals(for_id)) {
			error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR,
					"与原信息相同", 1000, new TipsCallbackListener() {

						@Override
						public void onTipsFinished() {

						}
					});
			return;
		} else {
			loading_dialog.showDialog(HintDialog.DIALOG_LOADING,
					HintDialog.DIALOG_TOP, "正在提交中");
		}
		// The result arrives in handler as one of the XYSDKInterface message codes.
		XYSDKInterface.saveIdInfo(handler, name, idNumber);
	}

	/**
	 * Handles every result of getIdInfo and saveIdInfo on the thread that created the Activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the pending request, so the loading dialog is closed first.
			if (loading_dialog != null && loading_dialog.isShowing()) {
				loading_dialog.dismiss();
			}
			String result;
			switch (msg.what) {
			case XYSDKInterface.SAVE_DATA_SUCCESS:// 保存成功
				try {
					result = (String) msg.obj;
					// optInt returns 0 when rc is missing.
					int rc = new JSONObject(result).optInt("rc");
					if (rc == 0) {
						if (XYSDKConfig.needVerifyId()) {
							// Sets bit 0x0004 and keeps the other bits: for example, verifyid 1
							// becomes 5.
							XYSDKConfig.verifyid = XYSDKConfig.verifyid | 0x0004;
						}
						// 隐藏错误文字显示
						if (match_error.getVisibility() != View.INVISIBLE) {
							match_error.setVisibility(View.INVISIBLE);
						}
						error_dialog.showDialogTimeout(HintDialog.DIALOG_SUCCESS,
								"身份信息提交成功", 1000, new TipsCallbackListener() {

									@Override
									public void onTipsFinished() {
										// Type 2 opens RechargeActivity; for example, parent "pay"
										// becomes "pay-ID", and Category is passed on. Type 1
										// opens SdkCenterActivity with type 1. Every type then
										// finishes.
										if (type == 2) {
											AccountData.selectFirstMonth = false;
											String Category = intent
													.getStringExtra("Category");
											Intent myIntent = new Intent(IDActivity.this,
													RechargeActivity.class);
											myIntent.putExtra("parent", parent + "-ID");
											myIntent.putExtra("Category", Category);
											startActivity(myIntent);
										} else if (type == 1) {
											Intent myIntent = new Intent(IDActivity.this,
													SdkCenterActivity.class);
											myIntent.putExtra("type", 1);
											startActivity(myIntent);
										}
										// 关闭当前窗口
										finish();
									}
								});
						// Leaves the case so the rc == 3 check below only runs for non-zero codes.
						break;
					}
					// 身份校验错误提示
					if (rc == 3 && match_error.getVisibility() != View.VISIBLE) {
						match_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case XYSDKInterface.GET_DATA_SUCCESS:// 获取信息
				try {
					result = (String) msg.obj;
					JSONObject json;

					json = new JSONObject(result);
					String idcard = json.optString("idcard");

					// "idcard" holds a JSON string that is parsed again. If it is missing,
					// optString gives "", this constructor throws, and the catch below leaves the
					// fields empty.
					JSONObject idJson = new JSONObject(idcard);
					for_id = idJson.optString("idnumber");
					for_name = idJson.optString("name");
					// Treats an empty value or the literal text "null" as no record, leaving both
					// fields empty and editable.
					if ("".equals(for_id) || "".equals(for_name) || "null".equals(for_id)
							|| "null".equals(for_name)) {
						return;
					}
					StringBuilder maskId = new StringBuilder(for_id);
					int maskStart;
					// A 15-character number is masked at characters 8 to 11; any other length at
					// 10 to 13. For example, an 18-character number keeps its first ten and last
					// four characters.
					if(maskId.length() == 15) {
						maskStart = 8;
					}
					else {
						maskStart = 10;
					}
					maskId.replace(maskStart,
							maskStart + MASK.length(),
							MASK);
					id_name.setText(for_name);
					// Puts the cursor after the pre-filled name.
					id_name.setSelection(id_name.getText().length());
					id_card.setText(maskId.toString());
					int rc = json.optInt("rc");
					// 身份校验错误提示
					if (rc == 3 || !XYSDKConfig.isVerified()) {
						match_error.setVisibility(View.VISIBLE);
					}
					
					if(rc == 0) {
						// A confirmed record (rc 0) can't be edited, which makes saving act like
						// back.
						id_name.setEnabled(false);
						id_name.setClearIconVisible(false);
						id_card.setEnabled(false);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			case XYSDKInterface.SAVE_DATA_FAIL:// 保存身份失败
				// Each failure code shows a one-second error tip and leaves the page open for
				// another try.
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"身份信息提交失败，未知错误", 1000, new TipsCallbackListener() {

							@Override
							public void onTipsFinished() {
							}
						});
				break;
			case XYSDKInterface.GET_DATA_FAIL:// 获取身份信息失败
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR,
						"身份信息获取失败，未知错误", 1000, new TipsCallbackListener() {

							@Override
							public void onTipsFinished() {
							}
						});
				break;
			case XYSDKInterface.INTERNET_CONNECTION_FAIL:// 网络失败
				error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "网络连接失败",
						1000, new TipsCallbackListener() {

							@Override
							public void onTipsFinished() {
							}
						});

				break;
			}
		};
	};
}
