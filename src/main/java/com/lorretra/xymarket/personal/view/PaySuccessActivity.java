/*
 * Shows the result screen after a payment or a top-up, filling its rows from static payment and
 * account data and the "SuccessMode" and "paytype" intent extras. onCreate binds the views in
 * init, posts one REFRESH at once, then starts requests that hand this handler JSON replies. Each
 * reply is stored (in XYSDKAccountData or couponsCount) and posts REFRESH again, so the screen is
 * redrawn each time more data arrives. onDestroy clears the rebate fields and, for non-recharge
 * flows, reports 202 to the pay callback.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xymarket.personal.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.config.XYSDKInterface;
import com.lorretra.xymarket.personal.tools.AccountData;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends XYBaseActivity {
	private DecimalFormat df;
	private TextView pay_success;
	private TextView recharge_product_name;
	private TextView rebate_money;
	private TextView product_money;
	private TextView userpurse;
	private TextView user_name;
	private TextView product_name;
	private TextView recharge_rebate;
	private TextView xysdk_xyb_rule;
	private TextView expiry_date;
	private TextView coupons_count;
	private LinearLayout split_line3;
	private LinearLayout split_line2;
	private LinearLayout split_line0;
	private LinearLayout recharge_layout;
	private LinearLayout userpurse_layout;
	private LinearLayout user_register_out;
	private LinearLayout user_name_layout;
	private LinearLayout product_name_layout;
	private LinearLayout recharge_product_layout;
	private LinearLayout paysuccess_close;  //关闭按钮
	private LinearLayout coupons_notify;  //优惠券提示
	private final int REFRESH = 1;
	private String from;
	/**
	 * Starts at -1 so the coupon notice stays hidden until a positive count arrives from the
	 * intent or a server reply.
	 */
	private int couponsCount = -1;  //当前可使用优惠卷数量
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, and every view
	 * change below happens on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A top-up shows the bought coin amount and the purse row; every other flow shows
				// the role name and product name.
				if (from!=null&&from.equals("RechargeActivity")) {
					pay_success.setText("充值成功");
					user_name_layout.setVisibility(View.GONE);
					userpurse_layout.setVisibility(View.VISIBLE);
					product_name_layout.setVisibility(View.GONE);
					recharge_product_layout.setVisibility(View.VISIBLE);
					// Amounts are held in hundredths: 12345 becomes 123.45, which df prints as
					// "123.45".
					double productvalue = XYSDKConfig.recharge_paymentInfo.getAmount() / 100.0;
					recharge_product_name.setText(df.format(productvalue) + "个逍遥币");
					split_line3.setVisibility(View.VISIBLE);
					split_line0.setVisibility(View.GONE);
					// This row is built by plain concatenation without df, so 10000 shows as
					// "￥100.0".
					product_money.setText("￥" + productvalue);
					userpurse.setText(df.format(productvalue) + "个逍遥币");
				} else {
					user_name.setText(XYSDKConfig.paymentInfo.getRoleName());
					product_name.setText(XYSDKConfig.paymentInfo.getProductName());
					if (AccountData.isCouponsSeleced) {  //是否选用了优惠券
						if (AccountData.couponsRate != 0) {  //优惠券抵扣比率
							double rate = AccountData.couponsRate;
							// Rate is a percentage of the full price: amount 10000 at rate 80
							// gives 10000 × 0.8 / 100 = 80.0.
							product_money.setText("￥ " + XYSDKConfig.paymentInfo.getAmount() * (rate / 100) / 100);
						} else {
							// With no rate, a fixed reduction is taken off instead: 10000 − 2000 =
							// 8000, shown as 80.0.
							product_money.setText("￥ " + (XYSDKConfig.paymentInfo.getAmount()-AccountData.reduceamount) / 100.0);
						}
					} else {
						product_money.setText("￥" + XYSDKConfig.paymentInfo.getAmount() / 100.0);
					}
				}	
				
				// Zero or below means no rebate, which includes the -1 set in onDestroy.
				if (XYSDKAccountData.rebateAmount <= 0) {  //无返利
					
					split_line2.setVisibility(View.GONE);
					recharge_layout.setVisibility(View.GONE);
					double chargeMoney = 0.0;
					if (from.equals("RechargeActivity")) {
						chargeMoney = XYSDKConfig.recharge_paymentInfo.getAmount() / 100.0;	
					} else if (from.equals("PayActivity")) {
						chargeMoney = XYSDKConfig.paymentInfo.getAmount() / 100.0;
					}
					userpurse.setText(df.format(chargeMoney) + "个逍遥币");
				} else {  //有返利
					recharge_layout.setVisibility(View.VISIBLE);
					split_line2.setVisibility(View.VISIBLE);
					rebate_money.setText(df.format((double) XYSDKAccountData.rebateAmount / 100.0) + "个逍遥币");
					// An empty expiry string hides the expiry line.
					if (!"".equals(XYSDKAccountData.rebateExpiration)) {
						expiry_date.setVisibility(View.VISIBLE);
						expiry_date.setText("(有效期至" + XYSDKAccountData.rebateExpiration + ")");
					} else {
						expiry_date.setVisibility(View.GONE);
					}
					// A pay rebate shows the rule text; any other category is treated as a top-up
					// rebate, and the purse row adds the rebate to the top-up: 10000 + 500 gives
					// "105.00".
					if (XYSDKAccountData.rebateCategory.equals("pay_rebate")) {  //支付返利
						recharge_rebate.setText("支付返利");
						xysdk_xyb_rule.setVisibility(View.VISIBLE);
					} else {  //充值返利
						recharge_rebate.setText("充值返利");
						double xybMoney = (XYSDKConfig.recharge_paymentInfo.getAmount()
								+ XYSDKAccountData.rebateAmount) / 100.0;
						userpurse.setText(df.format(xybMoney) + "个逍遥币");
					}
				}
				// The notice is only ever made visible here; a later count of zero does not hide
				// it again.
				if (couponsCount > 0) {  //是否存在优惠券
					coupons_notify.setVisibility(View.VISIBLE);
					coupons_count.setText("" + couponsCount);
				}
				break;
			// The rebate JSON is stored in XYSDKAccountData before the redraw; a parse failure
			// still redraws with the old values.
			case 2011:
				try {
					String jsonStr = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
					XYSDKAccountData.handleRebateResult(jsonObject);
					handler.sendEmptyMessage(REFRESH);
				} catch (JSONException e) {
					handler.sendEmptyMessage(REFRESH);
				}
				break;
			case 2028: {  //获取可使用优惠券数量
				try {
					String temp = (String) msg.obj;
					JSONObject object = new JSONObject(temp);
					// optInt returns 0 when "count" is absent, which leaves the notice hidden.
					couponsCount = object.optInt("count");
					handler.sendEmptyMessage(REFRESH);
				} catch (JSONException e) {
					handler.sendEmptyMessage(REFRESH);
				}
			}
				break;
			case 2004:
				try {
					String temp = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(temp);
					// The old points and experience are saved before handleAccountInfoResult
					// overwrites them, so the toast shows only the gain from this payment.
					int oldPoints = XYSDKAccountData.points;
					int oldExperience = XYSDKAccountData.experience;
					XYSDKAccountData.handleAccountInfoResult(jsonObject);
					XYToast.XYToast(PaySuccessActivity.this, "支付成功", (XYSDKAccountData.points - oldPoints),
							(XYSDKAccountData.experience - oldExperience), 0);
				} catch (JSONException e) {
				}
				break;
			case 3012: { 
				handler.sendEmptyMessage(REFRESH);
				if (!"".equals(XYSDKConfig.Chargeid)) {
					// A non-empty Chargeid adds a long toast pointing the user to the wallet page
					// for rebate details.
					Toast.makeText(PaySuccessActivity.this, "具体返利信息请参考逍遥钱包页面", 1).show();
				}
			}
				break;
			default:
				break;
			}
		}
	};
	public void init(){
		df = new DecimalFormat("######0.00");
		pay_success = (TextView) findViewById(R.id.xysdk_pay_success);
		rebate_money = (TextView) findViewById(R.id.xysdk_rebate_money);
		userpurse = (TextView) findViewById(R.id.xysdk_userpurse);
		expiry_date = (TextView) findViewById(R.id.xysdk_expiry_date);
		user_name = (TextView) findViewById(R.id.xysdk_user_name);
		product_name = (TextView) findViewById(R.id.xysdk_product_name);
		product_money = (TextView) findViewById(R.id.xysdk_product_money);
		recharge_rebate = (TextView) findViewById(R.id.xysdk_recharge_rebate);
		xysdk_xyb_rule = (TextView) findViewById(R.id.xysdk_xyb_rule);
		recharge_product_name = (TextView) findViewById(R.id.xysdk_recharge_product_name);
		split_line3 = (LinearLayout) findViewById(R.id.xysdk_split_line3);
		split_line2 = (LinearLayout) findViewById(R.id.xysdk_split_line2);
		split_line0 = (LinearLayout) findViewById(R.id.xysdk_split_line0);
		
		recharge_layout = (LinearLayout) findViewById(R.id.xysdk_recharge_layout);
		userpurse_layout = (LinearLayout) findViewById(R.id.xysdk_userpurse_layout);
		user_register_out = (LinearLayout) findViewById(R.id.xysdk_user_register_out);
		user_name_layout = (LinearLayout) findViewById(R.id.xysdk_user_name_layout);
		product_name_layout = (LinearLayout) findViewById(R.id.xysdk_product_name_layout);
		recharge_product_layout = (LinearLayout) findViewById(R.id.xysdk_recharge_product_layout);
		paysuccess_close = (LinearLayout) findViewById(R.id.xysdk_paysuccess_close);   //关闭按钮
		
		coupons_notify = (LinearLayout) findViewById(R.id.xysdk_coupons_notify);  //优惠券提示
		coupons_count = (TextView) findViewById(R.id.xysdk_coupons_count);
		user_register_out.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		paysuccess_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The view must be bound by init before the first REFRESH, because the handler writes straight
	 * into those fields.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		from = intent.getStringExtra("SuccessMode");
		setContentView(R.layout.xysdk_pay_success_dialog_portrait);
		init();
		handler.sendEmptyMessage(REFRESH);
		XYSDKInterface.getRebateResult(handler);
		XYSDKInterface.getAccountInfo(handler);
		// Paytype "XYPAY" takes the coupon count from the "ticketCount" extra (default 0), a
		// top-up asks for no count, and all other flows request it through getCouponsForPay with
		// this handler.
		if (intent.getStringExtra("paytype").equals("XYPAY") || from.equals("RechargeActivity")) {
			if (intent.getStringExtra("paytype").equals("XYPAY")) {
				couponsCount = intent.getIntExtra("ticketCount", 0);
				handler.sendEmptyMessage(REFRESH);
			}
		} else {  
			XYSDKInterface.getCouponsForPay(handler);
		}
		// These shared flags are set and totalvalidcount is reset to -1 right after the requests
		// start, on every visit to this screen.
		XYSDKAccountData.updateAccountFlag = true;
		XYSDKAccountData.updateTokenListFlag = true;
		XYSDKAccountData.updateEffectiveCouponsCountFlag = true;
		XYSDKAccountData.updateCouponsFromAppCountFlag = true;
		XYSDKAccountData.totalvalidcount = -1;
	}
	@Override
	protected void onDestroy() {
		// The rebate data is cleared when the screen goes away, so a later screen does not show it.
		XYSDKAccountData.rebateAmount = -1;
		XYSDKAccountData.rebateCategory = null;
		XYSDKAccountData.rebateExpiration = null;
		// Only non-recharge flows with a known mode report completion, with code 202, to the pay
		// callback.
		if(from!=null&&!from.equals("RechargeActivity")){
			XYSDKConfig.payCallbackListener.onPayFinished(202);
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeats from a held key fall through to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
