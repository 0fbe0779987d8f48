/*
 * Shows a WeChat payment QR code built from the wx_pub_qr extra and waits for the payment result
 * service to report success. onCreate makes a random nonce, registers a receiver for the success
 * broadcast, draws the code, then starts the service with that nonce. The receiver accepts only
 * broadcasts that carry the same nonce and hands off to a main-thread Handler. That Handler opens
 * PaySuccessActivity with extras chosen by the parent extra and broadcasts a finish action for the
 * payment screen it came from. Leaving by the exit button or the back key needs confirmation, and
 * onDestroy stops the service and unregisters the receiver.
 */
package com.lorretra.xymarket.personal.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.tools.CreateQR;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatQRActivity extends XYBaseActivity {
	private ImageView alipay_qr_image;
	private LinearLayout user_register_out;
	private String parent;
	private String category;
	private ImageView qr_icon;
	private TextView title_clause;
	private AlertDialog myDialog = null;
	private TextView qr_text;
	private String wx_pub_qr;
	private String resultNonce;
	private final int WECHAT_QR_SUCCESS = 1;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			// For parent charge, the Category extra is passed on only when it is recharge or
			// monthrecharge, and the recharge screen is told to finish. For parent pay, the
			// category is set to ordinary_pay and the pay screen is told to finish. Any other
			// parent opens PaySuccessActivity with no extras.
			if (msg.what == WECHAT_QR_SUCCESS) {
				Intent intent=new Intent(WeChatQRActivity.this,PaySuccessActivity.class);
				if(parent.equals("charge")){
					intent.putExtra("SuccessMode", "RechargeActivity");
					intent.putExtra("paytype", "QRPAY");
					if(category.equals("recharge")){
						intent.putExtra("Category", "recharge");
					}else if(category.equals("monthrecharge")){
						intent.putExtra("Category", "monthrecharge");
					}
					Intent intentFinish = new Intent();
					intentFinish.setAction("XYSDK_RechargeActivity_Finish");// 广播过滤器的动作
					sendBroadcast(intentFinish);
				}else if(parent.equals("pay")){
					intent.putExtra("SuccessMode", "PayActivity");
					intent.putExtra("paytype", "QRPAY");
					intent.putExtra("Category", "ordinary_pay");
					Intent intentFinish = new Intent();
					intentFinish.setAction("XYSDK_PayActivity_Finish");// 广播过滤器的动作
					sendBroadcast(intentFinish);
				}
				startActivity(intent);
				finish();
			}
		}
	};
	private FinishBroad finishBroad;
	private class FinishBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String extra_msg = intent.getAction();
			// The nonce check ignores success broadcasts from a poller started for another
			// instance of this screen.
			if(extra_msg.equals("XYSDK_WeChat_QR_SUCCESS") && resultNonce != null
					&& resultNonce.equals(intent.getStringExtra("nonce"))){
				handler.sendEmptyMessage(WECHAT_QR_SUCCESS);
			}
		}
	}
	private void setReceiver() {
		finishBroad = new FinishBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("XYSDK_WeChat_QR_SUCCESS");
		registerReceiver(finishBroad, filter);
	}
	/**
	 * Encodes wx_pub_qr with a size argument of 400.
	 */
	private Bitmap createQR(String channel){
		Bitmap bitmap=CreateQR.createQRCode(wx_pub_qr, 400);
		return bitmap;
	}
	private void init() {
		alipay_qr_image=(ImageView)findViewById(R.id.xysdk_alipay_qr_image);
		user_register_out=(LinearLayout)findViewById(R.id.xysdk_user_register_out);
		qr_icon=(ImageView)findViewById(R.id.xysdk_qr_icon);
		title_clause=(TextView)findViewById(R.id.xysdk_title_clause);
		qr_text=(TextView)findViewById(R.id.xysdk_qr_text);
		
		title_clause.setText("微信扫码支付");
		qr_text.setText(" 微 信 扫 码 付 款");
		qr_icon.setBackgroundResource(R.drawable.xysdk_wechatpay);
		
		// Exit asks for confirmation: OK closes the dialog and finishes, which stops the service
		// in onDestroy; Cancel only closes the dialog.
		user_register_out.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				myDialog = new AlertDialog.Builder(WeChatQRActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setGravity(Gravity.CENTER);
				myDialog.getWindow().setContentView(R.layout.xysdk_delete_dialog);
				myDialog.getWindow().findViewById(R.id.xysdk_delete_ok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.dismiss();
							finish();
						}
				});
				myDialog.getWindow().findViewById(R.id.xysdk_delete_cancel).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.dismiss();
						}
				});
			}
		});
		// Needs wx_pub_qr to be read already, which onCreate does before it calls init.
		alipay_qr_image.setImageBitmap(createQR(wx_pub_qr));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.xysdk_qrpay_dialog);
		Intent intent=getIntent();
		parent=intent.getStringExtra("parent");
		category=intent.getStringExtra("Category");
		wx_pub_qr = intent.getStringExtra("wx_pub_qr");
		// Each screen gets a fresh 128-bit random value in hexadecimal, which is passed to the
		// service and compared on every success broadcast.
		resultNonce = new BigInteger(128, new SecureRandom()).toString(16);
		// The receiver is registered before the service starts, so no success broadcast can arrive
		// before something is listening.
		setReceiver();
		init();
		Intent serverIntent = new Intent(this,WeChatPayResultService.class);
		serverIntent.putExtra("nonce", resultNonce);
		startService(serverIntent);
	}
	@Override
	protected void onDestroy() {
		// Stops the polling service and unregisters the receiver that onCreate registered.
		Intent serverIntent = new Intent(this,WeChatPayResultService.class);
		stopService(serverIntent);
		unregisterReceiver(finishBroad);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the same confirmation dialog as the exit button; only the first back event is
		// handled, and repeats are passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			myDialog = new AlertDialog.Builder(WeChatQRActivity.this).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.xysdk_delete_dialog);
			myDialog.getWindow().findViewById(R.id.xysdk_delete_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
						finish();
					}
				});
			myDialog.getWindow().findViewById(R.id.xysdk_delete_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
}
