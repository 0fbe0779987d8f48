/*
 * Shows a QR code built from the "Alipay_qr" extra and waits for the payment to be confirmed.
 * onCreate reads the "from", "Category" and "Alipay_qr" extras, registers FinishBroad, builds the
 * views and starts AliPayResultService to poll the server. When that service broadcasts success,
 * FinishBroad posts message 1 to the handler on the UI thread. The handler then builds a
 * PaySuccessActivity intent tagged by the calling screen, sends that screen's finish broadcast,
 * starts the success screen and finishes. onDestroy stops the polling service and unregisters the
 * receiver. The back key and the close button both ask for confirmation before leaving.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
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

import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.MResource;

public class AlipayQRActivity extends Activity {

	private AlertDialog myDialog=null;
	private String alipay_qr;
	private ImageView alipay_qr_image;
	private LinearLayout user_register_out;
	private ImageView qr_icon;
	private TextView title_clause;
	private TextView qr_text;
	
	private FinishBroad finishBroad;
	/**
	 * Must equal the literal 1 that FinishBroad sends in sendEmptyMessage.
	 */
	private final int ALIPAY_QR_SUCCESS=1;
	private String from;
	private String category;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may start activities
	 * and finish this one.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_QR_SUCCESS:
				Intent intent=new Intent(AlipayQRActivity.this,PaySuccessActivity.class);
		    	// Only "RechargeActivity" and "PayActivity" add extras and send a finish
		    	// broadcast; any other value starts PaySuccessActivity with no extras.
		    	if(from.equals("RechargeActivity")){
					intent.putExtra("SuccessMode", "RechargeActivity");
					intent.putExtra("paytype", "QRPAY");
					// Category is copied only for "recharge" or "monthrecharge"; any other value
					// leaves the Category extra unset.
					if(category.equals("recharge")){
						intent.putExtra("Category", "recharge");
					}else if(category.equals("monthrecharge")){
						intent.putExtra("Category", "monthrecharge");
					}
					// Sends the XYSDK_RechargeActivity_Finish action before the success screen
					// starts.
					Intent intent1 = new Intent();
					intent1.setAction("XYSDK_RechargeActivity_Finish");
					sendBroadcast(intent1);
				}else if(from.equals("PayActivity")){
					intent.putExtra("SuccessMode", "PayActivity");
					intent.putExtra("paytype", "QRPAY");
					intent.putExtra("Category", "ordinary_pay");
					Intent intent1 = new Intent();
					intent1.setAction("XYSDK_PayActivity_Finish");
					sendBroadcast(intent1);
				}
		    	
				startActivity(intent);
				// Finishing leads to onDestroy, which stops the polling service so no further
				// success messages arrive.
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping outside does not close this screen; only the confirmed back key or close button
		// leave it.
		setFinishOnTouchOutside(false);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_qrpay_dialog"));
		Intent intent=getIntent();
		from = intent.getStringExtra("from");
		category=intent.getStringExtra("Category");
		alipay_qr = intent.getStringExtra("Alipay_qr");
				
		// The receiver is registered before the service starts, so a success broadcast cannot
		// arrive before anything listens for it.
		setReceiver();
		
		init();
		startService(new Intent(this, AliPayResultService.class));
	}

	@Override
	protected void onDestroy() {
		// Stopping the service ends its poll loop; unregistering pairs with registerReceiver in
		// setReceiver.
		stopService(new Intent (this , AliPayResultService.class));
		unregisterReceiver(finishBroad);
		super.onDestroy();
	}
	
	@Override
	public boolean  onKeyDown(int keyCode,KeyEvent event){
		// A repeat count of 0 means holding the back key opens only one confirmation dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 ){
			myDialog = new AlertDialog.Builder(this).create(); 
			myDialog.show(); 
			myDialog.getWindow().setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_delete_dialog"));
			myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					finish();
				}
			});
			
			myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			
			// Consuming the key keeps the activity open until the user confirms with the OK
			// button.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void init(){
		alipay_qr_image = (ImageView) AlipayQRActivity.this.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
		user_register_out = (LinearLayout) AlipayQRActivity.this.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));
		qr_icon=(ImageView) AlipayQRActivity.this.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_qr_icon"));
		title_clause=(TextView) AlipayQRActivity.this.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_title_clause"));
		qr_text=(TextView) AlipayQRActivity.this.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_qr_text"));
		
		//修改界面相关内容
		title_clause.setText("支付宝扫码支付");
		qr_text.setText(" 支 付 宝 扫 码 付 款 ");
		qr_icon.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_alipay"));
		
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog = new AlertDialog.Builder(AlipayQRActivity.this).create(); 
				myDialog.show(); 
				myDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				myDialog.getWindow().setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_delete_dialog"));
				myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						finish();
					}
				});
				
				myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
			}
		});
		
		alipay_qr_image.setImageBitmap(createQR(alipay_qr));
	}
	
	/**
	 * Encodes the alipay_qr field, not the url argument, with size 400; the only caller passes
	 * that same field, so the result is identical.
	 */
	private Bitmap createQR(String url){
		return CreateQR.createQRCode(alipay_qr, 400);
	}

	private void setReceiver() {
		finishBroad = new FinishBroad();
		registerReceiver(finishBroad, new IntentFilter("XYSDK_Alipay_QR_SUCCESS"));
	}
	
	/**
	 * Turns the service's success broadcast into a handler message so the UI work runs on the main
	 * thread.
	 */
	private class FinishBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("XYSDK_Alipay_QR_SUCCESS")) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
}
