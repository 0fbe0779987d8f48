/*
 * Shows a full-screen result screen after a payment or a recharge, choosing a portrait or
 * landscape layout and filling it from shared static payment and account data. onCreate binds the
 * views, queues a first REFRESH, then starts rebate, account and (in most flows) coupon requests,
 * passing the activity's handler. Each reply stores its data and usually queues another REFRESH,
 * which redraws the whole screen from current state. The "SuccessMode" extra picks recharge or
 * payment wording throughout. onDestroy clears the shared rebate fields and, outside recharge
 * mode, reports completion to the payment callback listener.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.common.XYToast;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends Activity{
	
	private TextView pay_success,rebate_money,userpurse,expiry_date,product_money,recharge_rebate,xysdk_xyb_rule;
	private TextView user_name,product_name,recharge_product_name,coupons_count;
	private LinearLayout split_line0,split_line2,split_line3;
	private LinearLayout recharge_layout,userpurse_layout,user_register_out,user_name_layout,product_name_layout;
	private LinearLayout paysuccess_close,coupons_notify;
	private LinearLayout recharge_product_layout;
	/**
	 * Only read in onCreate to choose which layout file to inflate.
	 */
	private int orientation;
	
	private DecimalFormat df;
	/**
	 * Value of the "SuccessMode" extra. "RechargeActivity" selects recharge text, while any other
	 * value gets payment text; null also skips the payment callback in onDestroy.
	 */
	private String from;
	/**
	 * Being final with a constant initializer makes this a compile-time constant, so it can be a
	 * case label. It must differ from the XYSDKInterface message codes or the switch below would
	 * not compile.
	 */
	private final int REFRESH = 1;
	/**
	 * -1 means no count yet. REFRESH shows the coupon notice only for a count above zero, so both
	 * -1 and a reply of 0 leave it hidden; the value also goes to the toast as is.
	 */
	private int couponsCount = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		from = intent.getStringExtra("SuccessMode");
		
		// Portrait gets its own layout; landscape and undefined share the landscape layout.
		orientation = getResources().getConfiguration().orientation;
		//横竖屏幕设置
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_pay_success_dialog_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_pay_success_dialog_landscape"));
		}else if(orientation == Configuration.ORIENTATION_UNDEFINED) {
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_pay_success_dialog_landscape"));
		}
		
		// Needs the content view set above, since every findViewById in init looks inside it.
		init();
		// The message is queued rather than run, so this first redraw happens after onCreate
		// returns and already sees any coupon count set below.
		handler.sendEmptyMessage(REFRESH);
		String paytype = intent.getStringExtra("paytype");
		// XYPAY takes the count from the "ticketCount" extra (0 if absent). Recharge mode with
		// another pay type shows no coupons. Every other case requests the count, with the reply
		// handled in GET_COUPONS_FOR_PAY_SUCCESS.
		if("XYPAY".equals(paytype)||"RechargeActivity".equals(from)){
			if("XYPAY".equals(paytype)){
				couponsCount = intent.getIntExtra("ticketCount", 0);
				handler.sendEmptyMessage(REFRESH);
			}
		}else{
			XYSDKInterface.getCouponsForPay(handler);
		}
		//获取返利
		XYSDKInterface.getRebateResult(handler);
		XYSDKInterface.getAccountInfo(handler);
		
		//成功刷新（不要使用缓存）
		XYSDKAccountData.updateAccountFlag = true;
		XYSDKAccountData.updateTokenListFlag = true;
		XYSDKAccountData.updateEffectiveCouponsCountFlag = true;
		XYSDKAccountData.updateCouponsFromAppCountFlag = true;
	}

	public void init(){
		// Keeps at least one integer digit and exactly two decimals, so 1234/100.0 prints "12.34"
		// and 5/100.0 prints "0.05".
		df = new DecimalFormat("######0.00");
		pay_success = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pay_success"));
		rebate_money = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_rebate_money"));
		userpurse = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_userpurse"));
		expiry_date = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_expiry_date"));
		
		user_name = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_name"));
		product_name = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_product_name"));
		product_money = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_product_money"));
		recharge_rebate = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_recharge_rebate"));
		xysdk_xyb_rule = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_xyb_rule"));
		recharge_product_name = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_recharge_product_name"));
		
		split_line3 = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_split_line3"));
		split_line2 = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_split_line2"));
		split_line0 = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_split_line0"));
		recharge_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_recharge_layout"));
		userpurse_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_userpurse_layout"));
		
		user_register_out = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));
		user_name_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_name_layout"));
		product_name_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_product_name_layout"));
		recharge_product_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_recharge_product_layout"));
		paysuccess_close = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_paysuccess_close"));
		coupons_notify = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_notify"));
		coupons_count = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_count"));
		// Both rows only finish the activity; onDestroy then resets the rebate data and may fire
		// the pay callback.
		user_register_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		paysuccess_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	/**
	 * Created as a field, so it binds to the thread that builds the activity, and every view
	 * update below runs on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds every part of the screen from current state, so it is harmless to run many
			// times and in any order with the replies.
			case REFRESH:
				if(from!=null&&"RechargeActivity".equals(from)){
					pay_success.setText("充值成功");
						user_name_layout.setVisibility(View.GONE);
						userpurse_layout.setVisibility(View.VISIBLE);
						//显示购买的产品
						product_name_layout.setVisibility(View.GONE);
						recharge_product_layout.setVisibility(View.VISIBLE);
						// Amounts are in hundredths. For example, 1000 shows as "10.00" coins but
						// as "￥10.0" for the price, because the price line concatenates the raw
						// double instead of using df.
						double cash = XYSDKConfig.recharge_paymentInfo.getAmount()/100.0;
						recharge_product_name.setText(df.format(cash)+"个逍遥币");
						split_line3.setVisibility(View.VISIBLE);
						split_line0.setVisibility(View.GONE);
						product_money.setText("￥"+cash);
						userpurse.setText(df.format(cash)+"个逍遥币");
				}else{
						user_name.setText(XYSDKConfig.paymentInfo.getRoleName());
						product_name.setText(XYSDKConfig.paymentInfo.getProductName());
						// With a coupon selected, rate 0 means a fixed reduction: 1000 minus
						// reduceamount 200 gives "￥ 8.0". Otherwise the rate is a percentage, so
						// rate 80 gives 1000*0.8/100.0, also "￥ 8.0".
						if(AccountData.isCouponsSeleced){
							if(AccountData.couponsRate==0){
								product_money.setText("￥ "+(XYSDKConfig.paymentInfo.getAmount()-AccountData.reduceamount)/100.0);
							}else{
								double rate =  AccountData.couponsRate/100.0;
								product_money.setText("￥ "+(XYSDKConfig.paymentInfo.getAmount())*rate/100.0);
							}
						}else{
							product_money.setText("￥"+XYSDKConfig.paymentInfo.getAmount()/100.0);
						}
				}
				//刷新余额和返利的钱
				if(XYSDKAccountData.rebateAmount<=0){
					//不显示返利
					split_line2.setVisibility(View.GONE);
					recharge_layout.setVisibility(View.GONE);
					double cash = 0;
					if("RechargeActivity".equals(from)){
							cash = XYSDKConfig.recharge_paymentInfo.getAmount()/100.0;
					}else if("PayActivity".equals(from)){
							cash = XYSDKConfig.paymentInfo.getAmount()/100.0;
					}
					userpurse.setText(df.format(cash)+"个逍遥币");
				}else{
					//显示返利的钱
					recharge_layout.setVisibility(View.VISIBLE);
					split_line2.setVisibility(View.VISIBLE);
					double cash = XYSDKAccountData.rebateAmount/100.0;
					rebate_money.setText(df.format(cash)+"个逍遥币");
					if(!"".equals(XYSDKAccountData.rebateExpiration)){
						expiry_date.setVisibility(View.VISIBLE);
						expiry_date.setText("(有效期至"+XYSDKAccountData.rebateExpiration+")");
					}else{
						expiry_date.setVisibility(View.GONE);
					}
					//支付返利（余额不增加）
					if("pay_rebate".equals(XYSDKAccountData.rebateCategory)){
						recharge_rebate.setText("支付返利");
						xysdk_xyb_rule.setVisibility(View.VISIBLE);
					}else{
						recharge_rebate.setText("充值返利");
						//充值返利（余额加上返利）
						cash = (XYSDKConfig.recharge_paymentInfo.getAmount()+XYSDKAccountData.rebateAmount)/100.0;
						userpurse.setText(df.format(cash)+"个逍遥币");
					}
				}
				//显示代金券
				if(couponsCount>0){
					coupons_notify.setVisibility(View.VISIBLE);
					coupons_count.setText(couponsCount+"");
				}
				break;
			case XYSDKInterface.GET_REBATE_RESULT_SUCCESS:
				//返利结果
				try{
					// A parse failure is swallowed, but REFRESH is still queued so the screen
					// redraws with whatever rebate data is held.
					String result = (String) msg.obj;
					JSONObject jo = new JSONObject(result);
					XYSDKAccountData.handleRebateResult(jo);
				}catch(JSONException e){
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS:
				//账户信息
				try{
					String result = (String) msg.obj;
					JSONObject jo = new JSONObject(result);
					// Old values are saved before handleAccountInfoResult overwrites them, so the
					// toast receives the gain: points going from 100 to 130 passes 30. No REFRESH
					// follows, and an unparsable reply shows no toast.
					int oldPoints = XYSDKAccountData.points;
					int oldExperience = XYSDKAccountData.experience;
					XYSDKAccountData.handleAccountInfoResult(jo);
					XYToast.XYToast(PaySuccessActivity.this,"支付成功",XYSDKAccountData.points-oldPoints, XYSDKAccountData.experience-oldExperience,couponsCount);
				}catch(JSONException e){
				}
				break;
			case XYSDKInterface.GET_COUPONS_FOR_PAY_SUCCESS:
				//代金券数量
				try{
					String result = (String) msg.obj;
					JSONObject jo = new JSONObject(result);
					// optInt yields 0 when "count" is missing or not numeric, which keeps the
					// coupon notice hidden.
					couponsCount = jo.optInt("count");
				}catch(JSONException e){
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			// Even when the rebate fetch fails, the screen still redraws from the current rebate
			// state.
			case XYSDKInterface.GET_REBATE_RESULT_FAIL:
				handler.sendEmptyMessage(REFRESH);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		//重置返利信息: cleared when the screen goes away, so every REFRESH while it is shown keeps the rebate.
		XYSDKAccountData.rebateAmount = -1;
		XYSDKAccountData.rebateCategory = null;
		XYSDKAccountData.rebateExpiration = null;
		// Recharge mode and a null mode skip the listener; every other mode reports 202 once per
		// destroy, whichever row or key closed the screen.
		if(from!=null&&!"RechargeActivity".equals(from))
			XYSDKConfig.payCallbackListener.onPayFinished(202);
		super.onDestroy();
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event){    
		    // Only the first back event finishes and is consumed by returning true. Repeats from a
		    // held key and all other keys get the default handling.
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    	finish();
		        return true;
		    }else
		    	return super.onKeyDown(keyCode, event);
	}
}
