/*
 * Runs the payment screen for the product in XYSDKConfig.paymentInfo, letting the user pay either
 * from the XY coin balance or through an outside channel (Alipay, UnionPay, or Alipay/WeChat QR
 * codes), optionally with a coupon. Almost all state changes go through the single handler:
 * network replies, local broadcasts from the coupon screens and the lifecycle methods post message
 * codes, and the handler redraws the view. onResume fetches the account and coupon data, and
 * REFRESH then decides between the coin view and the money view. Coupon choice and the last pay
 * channel live in static AccountData fields, so they survive between visits to this screen.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.WeChatQRActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.AlipayQRActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.ResultCode;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.PaymentTask;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends XYBaseActivity {

	/**
	 * Request code for the Ping++ PaymentActivity; onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	private DisplayMetrics px;
	private CheckBox alipay_checkbox;
	private CheckBox unionpay_checkbox;
	private LinearLayout unionpay_checkbox_layout;
	private LinearLayout alipay_checkbox_layout;
	private LinearLayout pay_next;
	private LinearLayout recharge_btn;
	private LinearLayout alipay_qr_checkbox_layout;
	private CheckBox alipay_qr_checkbox;
	private TextView product_subject;
	private TextView product_price;
	private LinearLayout user_register_out;
	private LinearLayout xysdk_paytype_layout;
	private TextView xysdk_deduct_xycoin;
	private TextView xycoin_text;
	private LinearLayout pay_split_line1;
	private LinearLayout pay_split_line2;
	private CheckBox wechat_qr_checkbox;
	private LinearLayout wechat_qr_checkbox_layout;
	private LinearLayout xycoin_split_line1;
	private LinearLayout xycoin_split_line2;
	private LinearLayout xycoin_layout;
	private TextView current_coin;
	private LinearLayout coin_notifi_layout;
	private LinearLayout pay_coupons_layout;
	private TextView chosen_coupons;
	private TextView pay_coupons_text;
	private TextView actual_price;
	private TextView discount_amount;
	private LinearLayout selected_layout;
	private LinearLayout unselected_layout;
	private TextView coupons_description;

	private PayActivityFinishBroad payActivityFinishBroad;

	private HintDialog dialog_error;
	private HintDialog loading_dialog;
	private HintDialog loading_data;
	private HintDialog dialog_info;

	private LinearLayout paytype_split_line0;
	private LinearLayout paytype_split_line1;

	/**
	 * True when the next click on pay_next pays from the coin balance (doXYPay) and false when it
	 * goes through an outside channel. REFRESH, REFRESH_COUPONS and RESET_COUPONS set it.
	 */
	private boolean isXYPay;

	/**
	 * Local message codes. They share the handler's switch with the XYSDKInterface codes, so they
	 * must stay distinct from those constants or the switch will not compile.
	 */
	private final int REFRESH = 1;
	private final int REFRESH_COUPONS = 2;
	private final int CLOSE_STATUS = 3;
	private final int RESET_COUPONS=4;

	/**
	 * Set by the broadcast receiver when a coupon is picked or reset. showRMBPayView reads it to
	 * hide the recharge prompt while a coupon is in use.
	 */
	private boolean useCoupons=false;
	/**
	 * Set by the pay click and read again when the QR code reply arrives, so that the reply opens
	 * the matching QR screen.
	 */
	private String currPayChannel;
	
	/**
	 * Registers the same receiver object once for each of three actions, which adds all three
	 * filters to it. The single unregisterReceiver call in onDestroy then removes all of them.
	 */
	private void setReceiver()
	{
		payActivityFinishBroad = new PayActivityFinishBroad();
		registerLocalReceiver(payActivityFinishBroad,new IntentFilter("XYSDK_PayActivity_Finish"));
		registerLocalReceiver(payActivityFinishBroad,new IntentFilter("XYSDK_PayActivity_Refresh_Coupons"));
		registerLocalReceiver(payActivityFinishBroad,new IntentFilter("XYSDK_PayActivity_Reset_Coupons"));

	}

	/**
	 * From API 33 the flag overload is used with RECEIVER_NOT_EXPORTED, so the receiver gets only
	 * broadcasts sent from inside this app. Older versions do not have that overload.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Turns the three local broadcasts into handler messages, so each view change runs on the
	 * handler's thread.
	 */
	private class PayActivityFinishBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("XYSDK_PayActivity_Finish"))
			{
				handler.sendEmptyMessage(CLOSE_STATUS);
			}else if(action.equals("XYSDK_PayActivity_Refresh_Coupons"))
			{
				// Copies the picked coupon into shared static data before the redraw. The "rate"
				// and "reduceamount" extras must hold integer text, because Integer.parseInt
				// throws on null or on a non-numeric value.
				XYSDKAccountData.chosen_coupons_index=intent.getIntExtra("index",0);
				AccountData.couponsDiscountId=intent.getStringExtra("ticketid");
				AccountData.couponsTitle=intent.getStringExtra("name");
				AccountData.category=intent.getStringExtra("category");
				AccountData.couponsRate=Integer.parseInt(intent.getStringExtra("rate"));
				AccountData.reduceamount=Integer.parseInt(intent.getStringExtra("reduceamount"));
				useCoupons=true;
				handler.sendEmptyMessage(REFRESH_COUPONS);
			}else if(action.equals("XYSDK_PayActivity_Reset_Coupons"))
			{
				useCoupons=false;
				handler.sendEmptyMessage(RESET_COUPONS);
			}
		}

	}

	/**
	 * Main-thread dispatcher for the screen. Each PaymentTask and XYSDKInterface call is given
	 * this handler and replies through it with msg.obj holding the server text. Most fetch
	 * outcomes, successful or failed, end by posting REFRESH, so the pay button becomes usable
	 * either way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				loading_data.dismiss();
				// Coin payment needs recharge turned on, a balance at least the price, and no
				// coupon selected. For example, a balance of 1500 and an amount of 1000 with no
				// coupon picks the coin view, while the same balance with a coupon picks the money
				// view.
				if (XYSDKConfig.isRechargeOpen && XYSDKAccountData.xybAmount >= XYSDKConfig.paymentInfo.getAmount()&&!AccountData.isCouponsSeleced) {
					isXYPay = true;
					showXYPayView(XYSDKAccountData.xybAmount);
				}else {
					isXYPay = false;
					showRMBPayView(XYSDKAccountData.xybAmount);
					// This branch can be reached while the balance already covers the price,
					// because recharge is off or a coupon is selected. In that case the top-up
					// prompt and button are hidden.
					if(XYSDKAccountData.xybAmount >= XYSDKConfig.paymentInfo.getAmount()) {
						coin_notifi_layout.setVisibility(View.GONE);
						recharge_btn.setVisibility(View.GONE);
					}
				}
				pay_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
				pay_next.setOnClickListener(pay_btn);
				ViewHelper.setOnTouch(PayActivity.this, pay_next);
				// The coupon row opens the coupon list only when the account has valid coupons.
				// Otherwise its click listener is removed.
				if(XYSDKAccountData.totalvalidFromAppCount>0)
				{
					pay_coupons_text.setText("未使用");
					pay_coupons_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(PayActivity.this,CouponsFromAppActivity.class);
							intent.putExtra("parent", "pay");
							startActivity(intent);
						}
					});
				}else
				{
					pay_coupons_text.setText("无可用券");
					pay_coupons_layout.setOnClickListener(null);
				}
				break;
			case REFRESH_COUPONS:
				AccountData.isCouponsSeleced=true;
				unselected_layout.setVisibility(View.GONE);
				selected_layout.setVisibility(View.VISIBLE);
				coupons_description.setVisibility(View.VISIBLE);
				// The rate is read as a two-digit percentage. For example, rate 85 shows "8.5折",
				// achivePriceRate becomes 0.85, and an amount of 1000 shows an actual price of 8.5
				// and a discount of 1.5 (both in amount/100 units).
				if(AccountData.category.equals("discount"))
				{
					String rateInString=AccountData.couponsRate+"";
					chosen_coupons.setText(AccountData.couponsTitle+" "+rateInString.substring(0,1)+"."+rateInString.substring(1,2)+"折");
					double achivePriceRate=AccountData.couponsRate/100.0;
					actual_price.setText("￥"+XYSDKConfig.paymentInfo.getAmount()*achivePriceRate/100.0);
					discount_amount.setText("-￥"+(XYSDKConfig.paymentInfo.getAmount()-XYSDKConfig.paymentInfo.getAmount()*achivePriceRate)/100.0);
				}else if(AccountData.category.equals("coupon"))
				{
					// A fixed-reduction coupon has no rate, so couponsRate is zeroed. For example,
					// reduceamount 300 on an amount of 1000 shows -3.0 and an actual price of 7.0.
					AccountData.couponsRate=0;
					discount_amount.setText("-￥"+AccountData.reduceamount/100.0);
					actual_price.setText("￥"+(XYSDKConfig.paymentInfo.getAmount()-AccountData.reduceamount)/100.0);
					chosen_coupons.setText(AccountData.couponsTitle);

				}
				// Any selected coupon forces the outside-channel view, because REFRESH only allows
				// coin payment when AccountData.isCouponsSeleced is false.
				isXYPay = false;
				showRMBPayView(XYSDKAccountData.xybAmount);
				break;

			case RESET_COUPONS:
				coupons_description.setVisibility(View.GONE);
				// Setting the id to "0" is one of the conditions that init's check treats as "no
				// coupon", so the next visit starts without a coupon.
				AccountData.couponsDiscountId="0";
				isXYPay = true;
				showXYPayView(XYSDKAccountData.xybAmount);
				actual_price.setText("￥"+XYSDKConfig.paymentInfo.getAmount()/100.0);
				AccountData.isCouponsSeleced=false;
				unselected_layout.setVisibility(View.VISIBLE);
				selected_layout.setVisibility(View.GONE);
				// After the coin view is drawn, REFRESH re-evaluates the balance, so the coin view
				// stays only if the balance and recharge settings allow it.
				PayActivity.this.handler.sendEmptyMessage(REFRESH);
				break;

			case CLOSE_STATUS:
				finish();
				break;

			case XYSDKInterface.QR_PAY_STRING: // PaymentTask.doQrPay reports the QR code so
				loading_dialog.dismiss();
				String qr_image = (String) msg.obj;
				Intent intent_qr=null;
				// The reply is matched against the channel stored at click time. For any other
				// channel the case returns without opening a screen.
				if (currPayChannel == "alipay_qr"){
					intent_qr = new Intent(PayActivity.this, AlipayQRActivity.class);
					intent_qr.putExtra("parent","pay");
					intent_qr.putExtra("Alipay_qr", qr_image);
				}else if(currPayChannel == "wx_pub_qr") {
					intent_qr = new Intent(PayActivity.this, WeChatQRActivity.class);
					intent_qr.putExtra("parent","pay");
					intent_qr.putExtra("wx_pub_qr", qr_image);
				} else {
					return;
				}
				PayActivity.this.startActivity(intent_qr);
				break;

			case XYSDKInterface.PINGPP_PAYMENT_DONE:
				// Hands the charge string from the server to the Ping++ PaymentActivity. Its
				// outcome returns through onActivityResult with REQUEST_CODE_PAYMENT, which also
				// dismisses loading_dialog.
				String charge = (String) msg.obj;
				Intent intent = new Intent(PayActivity.this,
						PaymentActivity.class);
				intent.putExtra(
						"com.pingplusplus.android.PaymentActivity.CHARGE",
						charge);
				PayActivity.this.startActivityForResult(intent,
						REQUEST_CODE_PAYMENT);
				break;

			case XYSDKInterface.XYPAY_SUCCESS:
				try {
					String xypayResult=(String)msg.obj;
					JSONObject xyPayJSON = new JSONObject(xypayResult);
					// optInt gives 0 when the reply has no presentticketcount. If the reply is not
					// JSON, this case does nothing further.
					int presentCount=xyPayJSON.optInt("presentticketcount");
					loading_dialog.dismiss();
					intent= new Intent(PayActivity.this, PaySuccessActivity.class);
					intent.putExtra("SuccessMode", "PayActivity");
					intent.putExtra("paytype", "XYPAY");
					intent.putExtra("ticketCount", presentCount);
					startActivity(intent);
					PayActivity.this.finish();
				} catch (JSONException e) {
				}
				break;

			case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS:
				try {
					String accInfo = (String) msg.obj;
					JSONObject AccInfoJSON = new JSONObject(accInfo);
					XYSDKAccountData.handleAccountInfoResult(AccInfoJSON);
				} catch (JSONException e1) {
				}
				// REFRESH is posted even if parsing fails, so the view is drawn from whatever
				// account data is already stored.
				PayActivity.this.handler.sendEmptyMessage(REFRESH);
				break;

			case XYSDKInterface.GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS:
				try {
					String couponsCount = (String) msg.obj;
					JSONObject CouponsCountJSONObject=new JSONObject(couponsCount);
					XYSDKAccountData.hanldeEffectiveCouponsFromAppsCount(CouponsCountJSONObject);
				}catch (JSONException e)
				{
				}
				// The coupon count fetch also ends in REFRESH, which redraws the coupon row with
				// the updated totalvalidFromAppCount.
				PayActivity.this.handler.sendEmptyMessage(REFRESH);
				break;

			case XYSDKInterface.INTERNET_CONNECTION_FAIL:
				loading_dialog.dismiss();
				loading_data.dismiss();
				// Dismisses both loading dialogs, shows the error for 1500 ms, and then calls
				// Http.exchangeServerAddr when the hint finishes.
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"网络连接失败", 1500,new HintCallbackListener() {
					@Override
					public void onHintFinished() {
						Http.exchangeServerAddr();
					}
				});
				// Redraws with the data already stored, so the pay button is still enabled after a
				// failed fetch.
				PayActivity.this.handler.sendEmptyMessage(REFRESH);
				break;

			case XYSDKInterface.GET_ACCOUNT_INFO_FAIL:
				PayActivity.this.handler.sendEmptyMessage(REFRESH);
				break;

			case XYSDKInterface.XYPAY_AUDIT_FAIL:
				loading_dialog.dismiss();
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"支付失败，请联系客服", 1500,new HintCallbackListener() {
					@Override
					public void onHintFinished() {

					}
				});
				break;

			case XYSDKInterface.XYPAY_OTHER_FAIL:
				loading_dialog.dismiss();
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"支付失败，请重新尝试", 1500,new HintCallbackListener() {
					@Override
					public void onHintFinished() {

					}
				});
				break;

			case XYSDKInterface.DISCOUNT_TICKET_ERROR:
				loading_dialog.dismiss();
				dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO,"此折扣券已禁用，请稍后尝试", 1500,new HintCallbackListener() {
					@Override
					public void onHintFinished() {

					}
				});
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Shared click listener for pay_next. Besides being set here, it is attached again by REFRESH,
	 * by init and after each Ping++ result.
	 */
	OnClickListener pay_btn = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A new PaymentTask is made for each click. It reports back only through the handler
			// passed in.
			PaymentTask mPaymentTask = new PaymentTask(handler);

			if (!isXYPay) {
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在转向支付页面");

				// The first checked box wins, in the order Alipay, UnionPay, Alipay QR, WeChat QR.
				// If none is checked, the click stops here without starting a payment.
				if (alipay_checkbox.isChecked()) {
					currPayChannel = "alipay";
				}
				else if (unionpay_checkbox.isChecked()) {
					currPayChannel = "upacp";
				}
				else if (alipay_qr_checkbox.isChecked()) {
					currPayChannel = "alipay_qr";
				}
				else if (wechat_qr_checkbox.isChecked()) {
					currPayChannel = "wx_pub_qr";
				}else {
					return;
				}

				// App channels go through doMobilePay, which leads to PINGPP_PAYMENT_DONE. QR
				// channels go through doQrPay, which leads to QR_PAY_STRING.
				if (currPayChannel == "alipay" || currPayChannel == "upacp") {
					mPaymentTask.doMobilePay(currPayChannel,
							XYSDKConfig.paymentInfo);
				} else if (currPayChannel == "wx_pub_qr" || currPayChannel == "alipay_qr") {
					mPaymentTask.doQrPay(currPayChannel,
							XYSDKConfig.paymentInfo);
				}
			} else {
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在发起逍遥支付");
				mPaymentTask.doXYPay(XYSDKConfig.paymentInfo);
			}
		}
	};

	/**
	 * Binds the views and fills in the product line, then queues a coupon message. The queued
	 * message is handled after the current lifecycle callback returns, and it leads to REFRESH,
	 * which dismisses the loading_data dialog made in onResume.
	 */
	public void init() {
		setReceiver();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog_error = new HintDialog(PayActivity.this,
				R.style.XYSDKHintDialog);
		loading_dialog = new HintDialog(PayActivity.this, R.style.XYSDKHintDialog);
		dialog_info = new HintDialog(PayActivity.this, R.style.XYSDKHintDialog);
		// Buttons, checkboxes and layouts
		product_subject = (TextView) this
				.findViewById(R.id.xysdk_product_subject);
		product_price = (TextView) this.findViewById(R.id.xysdk_product_price);
		user_register_out = (LinearLayout) this
				.findViewById(R.id.xysdk_user_register_out);
		unionpay_checkbox_layout = (LinearLayout) this
				.findViewById(R.id.xysdk_unionpay_checkbox_layout);
		alipay_qr_checkbox_layout = (LinearLayout) this
				.findViewById(R.id.xysdk_alipay_qr_checkbox_layout);
		alipay_checkbox_layout = (LinearLayout) this
				.findViewById(R.id.xysdk_alipay_checkbox_layout);
		pay_next = (LinearLayout) this.findViewById(R.id.xysdk_pay_next);
		xysdk_paytype_layout = (LinearLayout) this.findViewById(R.id.xysdk_paytype_layout);
		recharge_btn = (LinearLayout) this.findViewById(R.id.xysdk_recharge_btn);
		alipay_qr_checkbox = (CheckBox) this
				.findViewById(R.id.xysdk_alipay_qr_checkbox);
		unionpay_checkbox = (CheckBox) this
				.findViewById(R.id.xysdk_unionpay_checkbox);
		alipay_checkbox = (CheckBox) this
				.findViewById(R.id.xysdk_alipay_checkbox);
		xycoin_text = (TextView) this.findViewById(R.id.xysdk_xycoin_text);
		xysdk_deduct_xycoin = (TextView) this.findViewById(R.id.xysdk_deduct_xycoin);
		pay_split_line1 = (LinearLayout) this.findViewById(R.id.xysdk_pay_split_line1);
		pay_split_line2 = (LinearLayout) this.findViewById(R.id.xysdk_pay_split_line2);
		wechat_qr_checkbox = (CheckBox) this
				.findViewById(R.id.xysdk_wechat_qr_checkbox);
		wechat_qr_checkbox_layout = (LinearLayout) this.findViewById(R.id.xysdk_wechat_qr_checkbox_layout);
		xycoin_split_line1 = (LinearLayout) this.findViewById(R.id.xysdk_xycoin_split_line1);
		xycoin_split_line2 = (LinearLayout) this.findViewById(R.id.xysdk_xycoin_split_line2);
		xycoin_layout = (LinearLayout) this.findViewById(R.id.xysdk_xycoin_layout);
		current_coin = (TextView) this.findViewById(R.id.xysdk_current_coin);
		coin_notifi_layout = (LinearLayout) this.findViewById(R.id.xysdk_coin_notifi_layout);
		pay_coupons_layout=(LinearLayout)this.findViewById(R.id.xysdk_pay_coupons_layout);
		chosen_coupons=(TextView)this.findViewById(R.id.xysdk_chosen_coupons);
		actual_price=(TextView)this.findViewById(R.id.xysdk_actual_price);
		pay_coupons_text=(TextView)this.findViewById(R.id.xysdk_pay_coupons_text);
		discount_amount=(TextView)this.findViewById(R.id.xysdk_discount_amount);
		selected_layout=(LinearLayout)this.findViewById(R.id.xysdk_selected_layout);
		unselected_layout=(LinearLayout)this.findViewById(R.id.xysdk_unselected_layout);
		coupons_description=(TextView)this.findViewById(R.id.xysdk_coupons_description);

		product_subject.setText(XYSDKConfig.paymentInfo.getProductName());

		// The amount is divided by 100 for display, so 1999 shows as "￥ 19.99".
		double productPriceInYuan = XYSDKConfig.paymentInfo.getAmount() / 100.0;
		product_price.setText("￥ " + productPriceInYuan);

		LinearLayout sdk_coupons_line=(LinearLayout)this.findViewById(R.id.xysdk_coupon_line);

		// The coupon row and its divider are shown only when the coupon feature is turned on in
		// XYSDKConfig.
		if(XYSDKConfig.isUseCouponOpen)
		{
			pay_coupons_layout.setVisibility(View.VISIBLE);
			sdk_coupons_line.setVisibility(View.VISIBLE);
		}else
		{
			pay_coupons_layout.setVisibility(View.GONE);
			sdk_coupons_line.setVisibility(View.GONE);
		}

		// A coupon kept from an earlier visit is shown again only when it has a rate other than
		// -1, a non-empty title and an id other than "0". Otherwise the screen starts in the reset
		// state.
		if(AccountData.couponsRate==-1||AccountData.couponsTitle.equals("")||AccountData.couponsDiscountId.equals("0"))
		{
			handler.sendEmptyMessage(RESET_COUPONS);
		}else
		{
			handler.sendEmptyMessage(REFRESH_COUPONS);
		}

		ViewHelper.initPaymentWidgets(this, XYSDKConfig.paymentInfo,
				alipay_qr_checkbox_layout, alipay_qr_checkbox,
				wechat_qr_checkbox_layout, wechat_qr_checkbox,
				alipay_checkbox_layout, alipay_checkbox,
				unionpay_checkbox_layout, unionpay_checkbox,
				pay_next, pay_btn);

		// Unless lorretraGles is "1", the QR channels are hidden and Alipay is preselected.
		if(!XYSDKConfig.lorretraGles.equals("1"))
		{
			paytype_split_line0=(LinearLayout)this.findViewById(R.id.xysdk_paytype_split_line0);
			paytype_split_line1=(LinearLayout)this.findViewById(R.id.xysdk_paytype_split_line1);

			paytype_split_line0.setVisibility(View.GONE);
			paytype_split_line1.setVisibility(View.GONE);

			alipay_qr_checkbox_layout.setVisibility(View.GONE);
			wechat_qr_checkbox_layout.setVisibility(View.GONE);

			alipay_checkbox.setChecked(true);
		}else
		{
			paytype_split_line0=(LinearLayout)this.findViewById(R.id.xysdk_paytype_split_line0);
			paytype_split_line1=(LinearLayout)this.findViewById(R.id.xysdk_paytype_split_line1);

			paytype_split_line0.setVisibility(View.VISIBLE);
			paytype_split_line1.setVisibility(View.VISIBLE);
			wechat_qr_checkbox_layout.setVisibility(View.VISIBLE);
			alipay_qr_checkbox_layout.setVisibility(View.VISIBLE);
		}

		// Restores the channel saved by onDestroy. A saved value of -1, or any value outside 0 to
		// 3, matches no case and leaves the defaults set above.
		switch(AccountData.payChannelIndex)
		{
			case 0:
				alipay_qr_checkbox.setChecked(true);
				break;

			case 1:
				wechat_qr_checkbox.setChecked(true);
				break;

			case 2:
				alipay_checkbox.setChecked(true);
				break;

			case 3:
				unionpay_checkbox.setChecked(true);
				break;
		}

		// Calls AccountData.initAccountData before opening the recharge screen with parent "pay".
		recharge_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AccountData.initAccountData();
				Intent intent_recharge = new Intent(PayActivity.this, RechargeActivity.class);
				intent_recharge.putExtra("parent", "pay");
				intent_recharge.putExtra("Category", "recharge");
				PayActivity.this.startActivity(intent_recharge);
			}
		});

		pay_next.setOnClickListener(pay_btn);

		user_register_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing reports PAY_UNFINISH, the same code the back key sends.
				XYSDKConfig.payCallbackListener
						.onPayFinished(ResultCode.PAY_UNFINISH);
				PayActivity.this.finish();
			}
		});
	}

	/**
	 * onActivityResult 获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the Ping++ request with RESULT_OK. Any other result code leaves the dialogs
		// and the listener unchanged.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// Assumes that data and its extras are present whenever the result is RESULT_OK.
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息

				// On success, opens the success screen with paytype "PAY" and closes this one.
				// Fail, cancel and invalid only show a 1500 ms hint and keep the user here.
				if (result.equals("success")) {
					// 支付成功后，跳转到支付成功页面
					Intent in = new Intent(PayActivity.this, PaySuccessActivity.class);
					in.putExtra("SuccessMode", "PayActivity");
					in.putExtra("paytype", "PAY");
					startActivity(in);
					finish();
				} else if(result.equals("fail")) {
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR,"支付失败，请重新尝试", 1500,new HintCallbackListener() {
						@Override
						public void onHintFinished() {

						}
					});
				} else if (result.equals("cancel")) {
					dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO,"取消支付", 1500,new HintCallbackListener() {
						@Override
						public void onHintFinished() {

						}
					});
				} else if(result.equals("invalid")) {
					dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO,"未安装支付插件", 1500,new HintCallbackListener() {
						@Override
						public void onHintFinished() {
							// The UnionPay plugin install is offered only when UnionPay is the
							// checked channel.
							if(unionpay_checkbox.isChecked())
							{
								UPPayAssistEx.installUPPayPlugin(PayActivity.this);
							}
						}
					});
				}
				// Runs for every OK result, so the loading dialog shown at click time is closed
				// and the pay button is ready again.
				loading_dialog.dismiss();
				pay_next.setOnClickListener(pay_btn);
			}
		}
	}

	/**
	 * Shows the outside-channel layout. The coin count is in hundredths, so a coin value of 1234
	 * shows as "12.34 个".
	 */
	private void showRMBPayView(int coin) {
		DecimalFormat df = new DecimalFormat("######0.00");

		// A negative coin value shows a placeholder instead of a number.
		String currCoin = "？个";
		if (coin >= 0) {
			currCoin = df.format(coin / 100.0) + " 个";
		}
		current_coin.setText(currCoin);

		xysdk_deduct_xycoin.setVisibility(View.GONE);
		xycoin_layout.setVisibility(View.GONE);
		xycoin_split_line1.setVisibility(View.GONE);
		xycoin_split_line2.setVisibility(View.GONE);

		coin_notifi_layout.setVisibility(View.VISIBLE);
		xysdk_paytype_layout.setVisibility(View.VISIBLE);
		pay_split_line1.setVisibility(View.VISIBLE);
		pay_split_line2.setVisibility(View.VISIBLE);

		// The recharge button is set here and then set again by the next check in both of its
		// branches, so the recharge check decides what is shown.
		if(XYSDKConfig.isExchangePointsOpen)
		{
			recharge_btn.setVisibility(View.VISIBLE);
		}else
		{
			recharge_btn.setVisibility(View.GONE);
		}

		// A selected coupon hides both the recharge button and the top-up note, even when recharge
		// is turned on.
		if (XYSDKConfig.isRechargeOpen&&!useCoupons) {
			recharge_btn.setVisibility(View.VISIBLE);
			coin_notifi_layout.setVisibility(View.VISIBLE);
		}
		else{
			recharge_btn.setVisibility(View.GONE);
			coin_notifi_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the coin-payment layout. For example, a coin value of 1500 and an amount of 1000 show
	 * "(15.00)" as the balance and "- 10.0" as the deduction.
	 */
	private void showXYPayView(int coin) {
		DecimalFormat df = new DecimalFormat("######0.00");
		xycoin_text.setText("("+df.format(coin / 100.0)+")");
		xysdk_deduct_xycoin.setText("- "+XYSDKConfig.paymentInfo.getAmount()/100.0);
		coin_notifi_layout.setVisibility(View.GONE);
		xysdk_paytype_layout.setVisibility(View.GONE);

		xycoin_layout.setVisibility(View.VISIBLE);
		xysdk_deduct_xycoin.setVisibility(View.VISIBLE);
		xycoin_split_line1.setVisibility(View.VISIBLE);
		xycoin_split_line2.setVisibility(View.VISIBLE);

		pay_split_line1.setVisibility(View.GONE);
		pay_split_line2.setVisibility(View.GONE);

		recharge_btn.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		px = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(px);
		this.setContentView(R.layout.xysdk_pay_dialog_portrait);
		// AccountData.initAccountData runs before init, whose coupon check and channel switch read
		// AccountData.
		AccountData.initAccountData();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered by setReceiver in init, and dismisses any dialog
		// that was created.
		this.unregisterReceiver(payActivityFinishBroad);
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_info != null) {
			dialog_info.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if(loading_data!=null) {
			loading_data.dismiss();
		}
		// Saves the checked channel as an index (0 to 3, or -1 when none is checked) so that init
		// can check it again on the next visit.
		if(alipay_qr_checkbox.isChecked())
		{
			AccountData.payChannelIndex=0;
		}else if(wechat_qr_checkbox.isChecked())
		{
			AccountData.payChannelIndex=1;
		} else if(alipay_checkbox.isChecked())
		{
			AccountData.payChannelIndex=2;
		}else if(unionpay_checkbox.isChecked())
		{
			AccountData.payChannelIndex=3;
		}else
		{
			AccountData.payChannelIndex=-1;
		}
	}

	/**
	 * The first press of the back key (repeat count 0) reports PAY_UNFINISH and closes the screen,
	 * and the event is consumed. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			XYSDKConfig.payCallbackListener
					.onPayFinished(ResultCode.PAY_UNFINISH);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on every return to the screen, including after the recharge, QR or coupon screens, so
	 * the balance and coupon data are fetched again each time.
	 */
	@Override
	protected void onResume() {
		loading_data = new HintDialog(PayActivity.this, R.style.XYSDKHintDialogTransparent);
		loading_data.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_CENTER, "正在获取数据...");

		// When no update is needed, REFRESH is posted directly. Otherwise the account reply posts
		// REFRESH after it arrives, and REFRESH dismisses loading_data.
		if (XYSDKAccountData.needUpdateAccount()) {
			XYSDKInterface.getAccountInfo(handler);
		} else {
			handler.sendEmptyMessage(REFRESH);
		}

		// The coupon count is fetched only when XYSDKAccountData reports that it needs an update.
		// Its reply posts another REFRESH.
		if(XYSDKAccountData.needUpdateCouponsFromAppCount())
		{
			XYSDKInterface.getEffectiveCouponsFromAppsCount(handler);
		}

		super.onResume();
	}

}
