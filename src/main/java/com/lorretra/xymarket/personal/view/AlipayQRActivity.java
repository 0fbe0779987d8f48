/*
 * Shows an Alipay QR code built from the "Alipay_qr" launch extra and waits for a payment-success
 * broadcast. onCreate reads the extras, registers a receiver for "XYSDK_Alipay_QR_SUCCESS", builds
 * the UI and starts AliPayResultService; onDestroy stops that service and unregisters the
 * receiver. When the broadcast arrives, the receiver posts a message to the handler. The handler
 * opens PaySuccessActivity with extras chosen by the "parent" extra, sends a finish broadcast and
 * closes this page. Leaving through the title area or the back key goes through a confirm dialog
 * first.
 */
package com.lorretra.xymarket.personal.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.lorretra.xysdk.tools.MResource;

/**
 *  支付宝支付页面（二维码）
 */
public class AlipayQRActivity extends XYBaseActivity {

	// 父类Activity名称
	private String parent;

	// 监听广播
	private FinishBroad finishBroad;
	
	// 退出确认对话框
	private AlertDialog myDialog = null;

	// 页面UI
	private ImageView alipay_qr_image;

	// 页面标题
	private LinearLayout user_register_out;
	private ImageView qr_icon;
	private TextView title_clause;
	private TextView qr_text;

	// 传递参数记录
	private String category;
	private String alipay_qr;

	//handler执行结果
	final private int ALIPAY_QR_SUCCESS = 1;

	/**
	 *  二维码生成（始终使用 alipay_qr 字段的内容）
	 * @param qrstr 字符串
	 * @return 位图
	 */
	private Bitmap createQR(String qrstr) {

		// Encodes the alipay_qr field at size 400, so onCreate must read the "Alipay_qr" extra
		// before init runs.
		Bitmap bitmap_qr = CreateQR.createQRCode(alipay_qr, 400);
		return bitmap_qr;
	}

	/**
	 *  UI组件级初始化
	 */
	private void init() {

		// 二维码图片
		alipay_qr_image = (ImageView) findViewById(R.id.xysdk_alipay_qr_image);
		// 标题
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		qr_icon = (ImageView) findViewById(R.id.xysdk_qr_icon);
		title_clause = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_title_clause"));
		qr_text = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_qr_text"));
			
		title_clause.setText("支付宝扫码支付");
		qr_text.setText(" 支 付 宝 扫 码 付 款 ");
		qr_icon.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_alipay"));
		
		// icon和取消按钮监听
		user_register_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 退出对话框
				myDialog = new AlertDialog.Builder(AlipayQRActivity.this).create();
				// show() comes before setContentView because the dialog builds its default content
				// on first show; setting the window content afterwards replaces it, and only then
				// can the ok and cancel buttons be found.
				myDialog.show();
				myDialog.getWindow().setGravity(Gravity.CENTER);

				// 对话框组件设置
				myDialog.getWindow().setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_delete_dialog"));
				myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						myDialog.dismiss();
						// Only the ok button closes the page; cancel just dismisses the dialog and
						// the QR stays on screen.
						finish();
					}
				});

				// 取消按钮
				myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						myDialog.dismiss();

					}
				});
			}
		});
		
		// 生成二维码图片
		alipay_qr_image.setImageBitmap(createQR(alipay_qr));
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
    		// Messages with any other what value are ignored.
    		if(msg.what == ALIPAY_QR_SUCCESS) {
    			
    			Intent intent = new Intent(AlipayQRActivity.this, PaySuccessActivity.class);
    			
    			// equals is called on parent, so the "parent" extra must be present. Example:
    			// parent "charge" with Category "monthrecharge" gives SuccessMode
    			// "RechargeActivity", paytype "QRPAY" and Category "monthrecharge". A category
    			// matching neither value adds no Category extra.
    			if(parent.equals("charge")) {
    				
    				intent.putExtra("SuccessMode", "RechargeActivity");
    				intent.putExtra("paytype", "QRPAY");
    				if(category.equals("recharge")) {
    					intent.putExtra("Category", "recharge");
    				}
    				else if(category.equals("monthrecharge")) {
    					intent.putExtra("Category", "monthrecharge");
    				}
    				
    				// Sends the recharge finish action before the success screen is started.
    				Intent cintent = new Intent();
    				cintent.setAction("XYSDK_RechargeActivity_Finish");
    				sendBroadcast(cintent);
    			}
    			else if(parent.equals("pay")) {
    				
    				intent.putExtra("SuccessMode", "PayActivity");
    				intent.putExtra("paytype", "QRPAY");
    				intent.putExtra("Category", "ordinary_pay");
    				
    				Intent cintent = new Intent();
    				cintent.setAction("XYSDK_PayActivity_Finish");
    				sendBroadcast(cintent);
    			}
    			
    			// If parent is neither "charge" nor "pay", the success screen still opens, but
    			// with no extras and no finish broadcast.
    			startActivity(intent);
    			AlipayQRActivity.this.finish();
    		}
    	};
	};
	
	private void setReceiver() {
		
		 finishBroad = new FinishBroad();  
		 IntentFilter filter = new IntentFilter("XYSDK_Alipay_QR_SUCCESS");
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 // From Android 13 a receiver must declare whether it is exported; not exported means
			 // broadcasts from other apps do not reach it.
			 registerReceiver(finishBroad, filter, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 registerReceiver(finishBroad, filter);
		 }	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不能点击dialog外面关闭
		this.setFinishOnTouchOutside(false);

		// 布局设置
		setContentView(R.layout.xysdk_qrpay_dialog);

		Intent intent = getIntent();  
		parent = intent.getStringExtra("parent");
		category = intent.getStringExtra("Category");
		alipay_qr = intent.getStringExtra("Alipay_qr"); 
		
		// The receiver is registered before the service starts, so any success broadcast sent once
		// the service runs already has a receiver.
		setReceiver();
		init();
		
		Intent service = new Intent(this, AliPayResultService.class);
		startService(service);
	}

	@Override
	protected void onDestroy() {
		
		Intent service = new Intent(this, AliPayResultService.class);
		stopService(service);
		
		// Unregisters the receiver from onCreate; after this, the handler's success path can no
		// longer be reached.
		unregisterReceiver(finishBroad);
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 reacts only to the first key event, so holding back does not stack
		// dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
		
			// 创建退出对话框
			myDialog = new AlertDialog.Builder(this).create();
			myDialog.show();

			//对话框布局
			myDialog.getWindow().setContentView(R.layout.xysdk_delete_dialog);
			myDialog.getWindow()
					.findViewById(R.id.xysdk_delete_ok)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.dismiss();
							AlipayQRActivity.this.finish();
						}
					});
			myDialog.getWindow()
			.findViewById(R.id.xysdk_delete_cancel)
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myDialog.dismiss();

				}
			});
		
			// Consuming the key skips the default back handling, so the page closes only through
			// the ok button.
			return true;
		
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class FinishBroad extends BroadcastReceiver{  
	      
	    public void onReceive(Context context, Intent intent) {  
	         if(intent.getAction().equals("XYSDK_Alipay_QR_SUCCESS")){ 
	        	 
	        	 // Hands the work to the handler instead of doing it inside onReceive.
	        	 handler.sendEmptyMessage(ALIPAY_QR_SUCCESS);
	        	 
	         }   
	    }  
	      
	}  
}
