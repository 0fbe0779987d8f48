/*
 * Runs the recharge screen, where the user picks a preset amount tile or types a custom amount,
 * chooses a payment channel and sees the rebate that amount would earn. The amount is kept in
 * cents in rechargeAmount and copied into one shared PaymentInfo. pay_btn checks the amount and
 * hands it to PaymentTask. The handler receives the replies and either opens a QR screen or
 * launches PaymentActivity, and onActivityResult reads its pay_result. Level, rebate and activity
 * replies reach the same handler and end in updateRebateInfo. init restores the previous amount,
 * channel and month-first choice from AccountData, and onDestroy saves them back.
 */
package com.lorretra.xymarket.personal.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.PaymentInfo;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xymarket.personal.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.config.XYSDKInterface;
import com.lorretra.xymarket.personal.tools.AccountData;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xymarket.personal.tools.PaymentTask;
import com.lorretra.xymarket.utils.XYStatistics;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends XYBaseActivity {
	/**
	 * Passed to startActivityForResult for the charge screen in case 2002 and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private LinearLayout linear1,linear2,linear3,linear4,linear5,linear6;
	/**
	 * view_list and text_list are parallel: index i is a tile and its label. The index also
	 * selects the amount in setOnClick's switch, so both lists must keep the order set in init.
	 */
	private ArrayList<LinearLayout> view_list;
	private ArrayList<TextView> text_list;
	private TextView xysdk_sum_text_1, xysdk_sum_text_2,xysdk_sum_text_3,xysdk_sum_text_4,xysdk_sum_text_5,
					xysdk_sum_text_6,xysdk_view_details;
 	private LinearLayout pay_next,month_recharge_checkbox_layout,alipay_qr_checkbox_layout,
 					recharge_split_line1,recharge_split_line2,wechat_qr_checkbox_layout,unionpay_checkbox_layout,back_btn,xysdk_ad_layout;
	private CheckBox alipay_checkbox,unionpay_checkbox,alipay_qr_checkbox,wechat_qr_checkbox,month_recharge_checkbox;
	private LinearLayout alipay_checkbox_layout;
	private ScrollView xysdk_recharge_main_ScrollView;
	private TextView ad,xysdk_recharge_coin;
	private EditText xysdk_other_sum;
	private HintDialog dialog_info,dialog_error,loading_dialog,loading_data;
	/**
	 * Starts true, so the watcher ignores text changes until the user clicks the input field. Tile
	 * clicks set it back to true before they clear the field.
	 */
	private boolean isClickIcon=true;			// 区分点击与直接输入
	private PaymentInfo paymentInfo;
	/**
	 * Both bounds are in cents. Only pay_btn enforces them; the text watcher accepts any positive
	 * value.
	 */
	private final int MAX_RECHARGE_AMOUNT = 500000;		// 5000.00
	private final int MIN_RECHARGE_AMOUNT = 10;			// 0.10
	private String category;
	private String parent;
	private boolean isPrerogative = false;		// 月首充
	/**
	 * Used for every amount and rebate shown on screen. init sets HALF_DOWN before first use, e.g.
	 * 2000/100.0 formats as "20.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");	// 格式化金额精确到小数点后两位
	private String requestedRebateType;			// 请求返利的类型

	/**
	 * The handler also receives the numeric codes 2001–3005 in the calls it is passed to.
	 */
	private final int REFRESH=1;				// 刷新界面
	private final int SHOW_AD=2;				// 网络请求后，显示广告
	private final int CLOSE_STATUS=3;			// 支付成功后，关闭充值界面
	/**
	 * Amount in cents. It is written by the tiles and the text watcher, and read by pay_btn,
	 * updateRebateInfo and updateRechargeData.
	 */
	private int rechargeAmount;
	/**
	 * Set by pay_btn just before the request and read in case 2001 to choose which QR screen to
	 * open.
	 */
	private String currPayChannel;
	
    /**
     * init runs first and copies requestedRebateType into paymentInfo while it is still unset
     * here. The value actually sent with a payment is the one pay_btn copies in at click time.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         init();
        if(AccountData.selectPrerogative){
			isPrerogative = true;		// 默认选择月首充返利
			requestedRebateType = "month_recharge_privilege";
		}else{
			isPrerogative = false;
			requestedRebateType = "recharge_rebate";
		}
    }
    
    public void init(){
        Intent intent=getIntent();
  		category =  intent.getStringExtra("Category");
  		parent = intent.getStringExtra("parent");
  		// Records the screen visit with the "parent" extra from the launching intent.
  		XYStatistics.detailStatistics(this, "charge", parent);

         setContentView(R.layout.xysdk_recharge_dialog_portrait);
         // Registered before any view work; onDestroy unregisters it, so each onCreate/onDestroy
         // pair handles exactly one receiver.
         setReceiver();
         
         // HALF_DOWN rounds exact ties toward zero, e.g. a rebate of 0.125 displays as "0.12"
         // rather than "0.13".
         df.setRoundingMode(RoundingMode.HALF_DOWN);
         view_list = new ArrayList<LinearLayout>();
         text_list = new ArrayList<TextView>();
         dialog_info = new HintDialog(this,R.style.XYSDKHintDialog);
         dialog_error = new HintDialog(this,R.style.XYSDKHintDialog);
         loading_dialog = new HintDialog(this,R.style.XYSDKHintDialog);
         loading_data = new HintDialog(this,R.style.XYSDKHintDialogTransparent);
         
         // Only the amount and custom info change later; the remaining fields are fixed here for
         // every recharge.
         paymentInfo = new PaymentInfo();
         paymentInfo.setProductName("逍遥币充值");
        //设置订单号
        paymentInfo.setTradeno("开发者自定义外部订单号");
    	paymentInfo.setCustomInfo(requestedRebateType);
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        //用户角色等级
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");

        paymentInfo.setVipLevel("1");
        
		 // Stores the same object, not a copy, so later setAmount and setCustomInfo calls are
		 // visible through XYSDKConfig as well.
		 XYSDKConfig.recharge_paymentInfo = paymentInfo;
        
         back_btn = (LinearLayout)findViewById(R.id.xysdk_back_btn);
         linear1=(LinearLayout)findViewById(R.id.xysdk_linear1);
         linear2=(LinearLayout)findViewById(R.id.xysdk_linear2);
         linear3=(LinearLayout)findViewById(R.id.xysdk_linear3);
         linear4=(LinearLayout)findViewById(R.id.xysdk_linear4);
         linear5=(LinearLayout)findViewById(R.id.xysdk_linear5);
         linear6=(LinearLayout)findViewById(R.id.xysdk_linear6);
         pay_next=(LinearLayout)findViewById(R.id.xysdk_pay_next);
         wechat_qr_checkbox_layout=(LinearLayout)findViewById(R.id.xysdk_wechat_qr_checkbox_layout);
         unionpay_checkbox_layout=(LinearLayout)findViewById(R.id.xysdk_unionpay_checkbox_layout);
         alipay_qr_checkbox_layout=(LinearLayout)findViewById(R.id.xysdk_alipay_qr_checkbox_layout);
         xysdk_recharge_main_ScrollView = (ScrollView)findViewById(R.id.xysdk_recharge_main);
         alipay_checkbox_layout=(LinearLayout)findViewById(R.id.xysdk_alipay_checkbox_layout);
         wechat_qr_checkbox=(CheckBox)findViewById(R.id.xysdk_wechat_qr_checkbox);
         unionpay_checkbox=(CheckBox)findViewById(R.id.xysdk_unionpay_checkbox);
         alipay_qr_checkbox = (CheckBox) findViewById(R.id.xysdk_alipay_qr_checkbox);
         alipay_checkbox=(CheckBox)findViewById(R.id.xysdk_alipay_checkbox);
         xysdk_recharge_coin=(TextView)findViewById(R.id.xysdk_recharge_coin);
         xysdk_sum_text_1=(TextView)findViewById(R.id.xysdk_sum_text_1);
         xysdk_sum_text_2=(TextView)findViewById(R.id.xysdk_sum_text_2);
         xysdk_sum_text_3=(TextView)findViewById(R.id.xysdk_sum_text_3);
         xysdk_sum_text_4=(TextView)findViewById(R.id.xysdk_sum_text_4);
         xysdk_sum_text_5=(TextView)findViewById(R.id.xysdk_sum_text_5);
         xysdk_sum_text_6=(TextView)findViewById(R.id.xysdk_sum_text_6);
         xysdk_other_sum=(EditText)findViewById(R.id.xysdk_other_sum);
         ad=(TextView)findViewById(R.id.xysdk_ad);		 
         xysdk_ad_layout = (LinearLayout)findViewById(R.id.xysdk_ad_layout);
         
         // The order linear1..linear6 must match the amount switch in setOnClick and the highlight
         // chain below.
         view_list.add(linear1);
         view_list.add(linear2);
         view_list.add(linear3);
         view_list.add(linear4);
         view_list.add(linear5);
         view_list.add(linear6);

         text_list.add(xysdk_sum_text_1);
         text_list.add(xysdk_sum_text_2);
         text_list.add(xysdk_sum_text_3);
         text_list.add(xysdk_sum_text_4);
         text_list.add(xysdk_sum_text_5);
         text_list.add(xysdk_sum_text_6);
         
         // The ScrollView takes focus and the input field is made unfocusable, so the keyboard
         // does not open when the screen appears. The touch listener on the field turns focus back
         // on.
         xysdk_other_sum.clearFocus();
         
         // Round-trips with updateRechargeData, which stores the amount as a decimal string of
         // cents.
         rechargeAmount = Integer.parseInt(AccountData.rechargeAmount);
         paymentInfo.setAmount(rechargeAmount);
         xysdk_recharge_coin.setText(df.format(rechargeAmount/100.0) + "个");
         // The TextWatcher is attached further down, so restoring the saved custom text here does
         // not recompute the amount or clear the tiles.
         xysdk_other_sum.setText(AccountData.customPayValue);
         
         xysdk_recharge_main_ScrollView.setFocusable(true);
         xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
         xysdk_recharge_main_ScrollView.requestFocus();

         xysdk_other_sum.setFocusable(false);
         xysdk_other_sum.setFocusableInTouchMode(false);
         
         // A tile is highlighted only for a preset amount with no saved custom text. For example,
         // 10000 cents highlights the second tile; an amount outside the six values highlights
         // none.
         if(AccountData.customPayValue.equals("")){	// 非自定义金额
	         if(rechargeAmount == 2000){
	 			linear1.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_1.setTextColor(Color.parseColor("#0DC5A0"));
	         }
	         else if(rechargeAmount == 10000){
	 			linear2.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_2.setTextColor(Color.parseColor("#0DC5A0"));
	         }
	         else if(rechargeAmount == 30000){
	 			linear3.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_3.setTextColor(Color.parseColor("#0DC5A0"));
	         }
	         else if(rechargeAmount == 50000){
	 			linear4.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_4.setTextColor(Color.parseColor("#0DC5A0"));
	         }
	         else if(rechargeAmount == 100000){
	 			linear5.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_5.setTextColor(Color.parseColor("#0DC5A0"));
	         }
	         else if(rechargeAmount == 200000){
	 			linear6.setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
	 			xysdk_sum_text_6.setTextColor(Color.parseColor("#0DC5A0"));
	         }
         }
		
         ViewHelper.initMobilePaymentWidgets(RechargeActivity.this, paymentInfo, 
    		 alipay_checkbox_layout, alipay_checkbox, unionpay_checkbox_layout, 
    		 unionpay_checkbox, pay_next, pay_btn);
         // Switches between the month-first privilege and the normal rebate, and also changes the
         // category later passed to the QR and success screens. updateRebateInfo calls setChecked
         // on this box, but CompoundButton notifies only on a real change, so the REFRESH loop
         // settles once the computed state matches.
         month_recharge_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 			
 			@Override
 			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
 				if(isChecked) {
 					requestedRebateType = "month_recharge_privilege";
 					category = "monthrecharge";
 					isPrerogative = true;
 				} else {
 					requestedRebateType = "recharge_rebate";
 					category = "recharge";
 					isPrerogative = false;
 				}
				handler.sendEmptyMessage(REFRESH);
 			}
 		});
         recharge_split_line1.setVisibility(View.GONE);
         recharge_split_line2.setVisibility(View.GONE);
        alipay_qr_checkbox_layout.setVisibility(View.GONE);
        wechat_qr_checkbox_layout.setVisibility(View.GONE);

        // The indices 0–3 match the mapping written by updateRechargeData; -1 (nothing saved)
        // leaves every box unchecked.
        switch (AccountData.payChannelIndex) {			// 默认选择上一次充值的支付通道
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
        default:
        	break;
        }
        
         
 		// Returns false so the EditText still handles the touch itself, which lets its click
 		// listener fire and set isClickIcon to false.
 		xysdk_other_sum.setOnTouchListener(new View.OnTouchListener() {			// 输入框获得焦点
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				xysdk_other_sum.setFocusable(true);
 				xysdk_other_sum.setFocusableInTouchMode(true);
 				xysdk_other_sum.requestFocus();
 				return false;
 			}
 		});
 		
		setOnTouch(xysdk_recharge_main_ScrollView);			// 点击充值界面，隐藏键盘
		
         // If the cached ad URL is stale, a loading dialog is shown and the description is
         // requested. The reply codes 2005 or 3005 are turned into SHOW_AD by the handler;
         // otherwise SHOW_AD is posted directly.
         xysdk_view_details.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				//进入跳转过程中，限制点击
 				if(XYSDKAccountData.needUpdateAdUrl()){
 					loading_dialog.showDialog(7, 5, "");
 					XYSDKInterface.getActivityDescription(handler);
 				}else{
 					handler.sendEmptyMessage(SHOW_AD);
 				}
 			}
 		});
		
 		pay_next.setOnClickListener(pay_btn);
 		
 		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RechargeActivity.this.finish();
			}
		});
 		
         // Each tile gets a click listener that selects it and a touch listener that hides the
         // keyboard. The touch listener returns false, so the click still fires.
         for(int i=0;i<view_list.size();i++){		// 设置金币按钮点击监听及触发事件
        	 setOnClick(view_list.get(i));
        	 setOnTouch(view_list.get(i));
         }
         
         xysdk_other_sum.addTextChangedListener(new TextWatcher() {
 			
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before, int count) {
 				// Skips changes made by code, such as the setText("") in a tile click, so those do
 				// not wipe the tile highlight.
 				if (isClickIcon) {
 					return;
				}

 				for(int i=0;i<view_list.size();i++){		// 获取自定义充值金额，清空所有
 					view_list.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
 					text_list.get(i).setTextColor(Color.parseColor("#555555"));
 				}
 				String inputStr = s.toString();
 				// These strings mean no amount yet and give 0, which keeps the pay button disabled
 				// below.
 				if (inputStr.equals("") || inputStr.equals(".") || inputStr.equals("0") 
 						|| inputStr.equals("0.") || inputStr.equals("0.0") || inputStr.equals("0.00")
 						) {		// 无效金额
 					rechargeAmount = 0;
				}else {
					// Rounded to the nearest cent; e.g. "1.13" becomes 113, where a plain cast of
					// 112.99999999999999 would give 112. Very large input saturates at
					// Integer.MAX_VALUE, and pay_btn rejects anything above MAX_RECHARGE_AMOUNT.
					double temp = Double.valueOf(inputStr) * 100;
					rechargeAmount = (int)Math.rint(temp);				// 获得自定义金额,单位为分
				}
 				
				xysdk_recharge_coin.setText(df.format(rechargeAmount/100.0) + "个");
 				
 				// Only the two mobile channels can enable the button here; the QR rows are hidden
 				// in init. For example, "0.004" gives rint(0.4) = 0 and stays disabled.
 				if (rechargeAmount <= 0 || (!alipay_checkbox.isChecked() && !unionpay_checkbox.isChecked())) {
					pay_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				}else {
					pay_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
					pay_next.setOnClickListener(pay_btn);
		    		ViewHelper.setOnTouch(RechargeActivity.this, pay_next);
				}
 				paymentInfo.setAmount(rechargeAmount);
 				updateRebateInfo();
 			}
 			
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) {
 				
 			}
 			
 			@Override
 			public void afterTextChanged(Editable input) {
 				String temp = input.toString();

                // posDot <= 0 covers both no dot and a leading dot, so ".567" is not trimmed.
                int posDot = temp.indexOf(".");

                if (posDot <= 0) return;
                // 小数点后面数字只能有两位
                if (temp.length() - posDot - 1 > 2) {
                	input.delete(posDot + 3, posDot + 4);
                }
 			}
 		});
 		
         xysdk_other_sum.setOnClickListener(new View.OnClickListener() {			// 表示输入框是输入不是点击
			
			@Override
			public void onClick(View v) {
				isClickIcon = false;
			}
		});
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * the main thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    updateRebateInfo();
                    break;
                // Opens the activity details only when an ad URL exists and both recharge and
                // rebate are enabled; otherwise it shows a short toast.
                case SHOW_AD:
                	loading_dialog.dismiss();
					if (XYSDKAccountData.adUrl != null && XYSDKAccountData.adUrl.length() != 0
							&& XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen
							) {
						//跳转到活动详情页面
						Intent intent = new Intent(RechargeActivity.this, ActivityDetailDialog.class);
						intent.putExtra("Mode", "click_ad");
						intent.putExtra("url", XYSDKAccountData.adUrl);
						intent.putExtra("parent", "charge");
						startActivity(intent);
					}else {
						Toast.makeText(RechargeActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
					}
                	break;
                case CLOSE_STATUS:
                	finish();
                	break;
                // Level and rebate replies arrive as JSON strings. The screen refreshes even if
                // parsing throws, so it falls back to whatever data is already cached.
                case 2010:		// 等级信息返回
                	try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						XYSDKAccountData.handleLevelInfoResult(jsonObject);
					} catch (JSONException e) {
						// 解析失败时仍刷新界面
					}
					handler.sendEmptyMessage(REFRESH);
                	break;
                case 2009:		// 返利信息返回
                	try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						XYSDKAccountData.handleRebateInfoResult(jsonObject);
					} catch (JSONException e) {
						// 解析失败时仍刷新界面
					}
					handler.sendEmptyMessage(REFRESH);
                	break;
                // The URL in msg.obj goes to the QR screen that matches currPayChannel. Any other
                // channel returns with the loading dialog already dismissed and nothing started.
                case 2001:
                	loading_dialog.dismiss();
					String url = (String) msg.obj;
					Intent intent;
					if (currPayChannel == "alipay_qr") {		// 跳转到二维码支付界面
						intent = new Intent(RechargeActivity.this, AlipayQRActivity.class);
						intent.putExtra("parent", "charge");
						intent.putExtra("Alipay_qr", url);
					}else if (currPayChannel == "wx_pub_qr") {
						intent = new Intent(RechargeActivity.this, WeChatQRActivity.class);
						intent.putExtra("parent", "charge");
						intent.putExtra("wx_pub_qr", url);
					}else {
						return;
					}
					intent.putExtra("Category", category);
                   	startActivity(intent);
                   	break;
                // The loading dialog stays up here; onActivityResult dismisses it, but only when
                // the charge screen returns RESULT_OK.
                case 2002:
                    //回调信息成功跳转页面
                    String chargeStr = (String) msg.obj;
                    Intent chargeIntent = new Intent(RechargeActivity.this,PaymentActivity.class);
                    chargeIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeStr);
                    startActivityForResult(chargeIntent, REQUEST_CODE_PAYMENT);
                    break;
                // Network failure: after the 1.5 s hint, Http.exchangeServerAddr is called.
                case 3001:
                	loading_dialog.dismiss();
                	dialog_error.showDialogTimeout(3, "网络连接失败", 1500, new HintCallbackListener() {
						
						@Override
						public void onHintFinished() {
							Http.exchangeServerAddr();
						}
					});
                	break;
                case 2005:
                case 3005:		// 活动说明请求返回后显示广告
                	handler.sendEmptyMessage(SHOW_AD);
                	break;
                default:
                	break;
            }
        }
    };
    
    /**
     * Every tap is counted first. The rebate type is copied into paymentInfo on each tap, so the
     * payment carries the current checkbox state.
     */
    View.OnClickListener pay_btn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			XYStatistics.clickStatistics(RechargeActivity.this, "charge", "1", "");
			paymentInfo.setCustomInfo(requestedRebateType);
			PaymentTask paymentTask = new PaymentTask(handler);
			// For example, 5 cents (0.05) and 500001 cents are both rejected with a hint, while 10
			// and 500000 pass.
			if(rechargeAmount==0 || rechargeAmount < MIN_RECHARGE_AMOUNT || rechargeAmount > MAX_RECHARGE_AMOUNT){	// 输入金额不合法
    			dialog_info.showDialogTimeout(0, "请填选1~5000.00内的充值金额", 1500, new HintCallbackListener() {
					@Override
					public void onHintFinished() {
					}
				});
    		}else {		// 合法
    			loading_dialog.showDialog(1, 4, "正在转向支付页面");
    			// Channels are checked in the fixed order alipay, upacp, alipay_qr, wx_pub_qr.
    			// Mobile channels go through doMobilePay and QR channels through doQrPay. With
    			// nothing checked, the loading dialog is closed again.
    			if(alipay_checkbox.isChecked()){		// 支付宝支付
        			currPayChannel = "alipay";
        			paymentTask.doMobilePay(currPayChannel, paymentInfo);
        		}else if(unionpay_checkbox.isChecked()){	// 银联支付
        			currPayChannel = "upacp";
        			paymentTask.doMobilePay(currPayChannel, paymentInfo);
        		}else if (alipay_qr_checkbox.isChecked()) {		// 二维码支付
					currPayChannel = "alipay_qr";
					paymentTask.doQrPay(currPayChannel, paymentInfo);
				}else if (wechat_qr_checkbox.isChecked()) {
					currPayChannel = "wx_pub_qr";
					paymentTask.doQrPay(currPayChannel, paymentInfo);
				}else {
					loading_dialog.dismiss();
				}
    		}
		}
	};
	
	/**
	 * Tile index i maps to a fixed amount in cents: 2000, 10000, 30000, 50000, 100000, 200000.
	 * These are the same values init checks when restoring the highlight.
	 */
	private void setOnClick(final LinearLayout view) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be set before setText(""), so the watcher ignores the clear and does not
				// reset the tile just chosen.
				isClickIcon = true;
				xysdk_other_sum.setText("");
				for (int i = 0; i < view_list.size(); i++) {	
         			if (view_list.get(i) == view) {				// 设置点击选中的金币样式，并将rechargeAmount设为相应的值
         				view_list.get(i).setBackgroundResource(R.drawable.xysdk_recharge_choss_por);
         				text_list.get(i).setTextColor(Color.parseColor("#0DC5A0"));
						switch (i) {
						case 0:
							rechargeAmount = 2000;
							break;
						case 1:
							rechargeAmount = 10000;
							break;
						case 2:
							rechargeAmount = 30000;
							break;
						case 3:
							rechargeAmount = 50000;
							break;
						case 4:
							rechargeAmount = 100000;
							break;
						case 5:
							rechargeAmount = 200000;
							break;
						default:
							break;
						}
         			}else {
         				view_list.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
         				text_list.get(i).setTextColor(Color.parseColor("#555555"));
        			}
         		}
				
    			paymentInfo.setAmount(rechargeAmount);
				xysdk_recharge_coin.setText(df.format(rechargeAmount/100.0) + "个");
    			updateRebateInfo();						// 更新返利信息

    			// Unlike the text path, no zero check is needed here, because every tile amount is
    			// positive.
    			if (alipay_checkbox.isChecked() || unionpay_checkbox.isChecked()) {		// 选中金额与支付方式，使按钮可用
					pay_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
					pay_next.setOnClickListener(pay_btn);
		    		ViewHelper.setOnTouch(RechargeActivity.this, pay_next);
				}else {
					pay_next.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				}
			}
		});
	}
 
	/**
	 * Hides the keyboard and moves focus to the ScrollView on any touch. Returns false so the
	 * touched view still gets its click. getCurrentFocus must be non-null when this runs.
	 */
	private void setOnTouch(View view) {		// 设置touch事件，响应界面触碰
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		    	xysdk_recharge_main_ScrollView.setFocusable(true);
				xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
				xysdk_recharge_main_ScrollView.requestFocus();
				return false;
			}
		});
	}
	
	/**
	 * Enter is consumed on both key down and key up, so it only dismisses the keyboard and never
	 * reaches the focused view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			xysdk_recharge_main_ScrollView.setFocusable(true);
			xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
			xysdk_recharge_main_ScrollView.requestFocus();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Rebuilds the rebate line, the details link and the month-first checkbox from the cached
	 * XYSDKAccountData values and the current rechargeAmount. It runs on every amount change and
	 * on each REFRESH.
	 */
	private void updateRebateInfo(){
		// The month-first row is hidden once the privilege has been used, or when recharge or
		// rebate is closed.
		month_recharge_checkbox_layout.setVisibility(XYSDKAccountData.previlegeRebateUsed != 0 || !XYSDKConfig.isRechargeOpen || !XYSDKConfig.isRebateOpen ?
				View.GONE:View.VISIBLE);
		boolean adVisible = false;				// 返利信息是否显示
		boolean detailsVisible = false;			// 查看详情是否显示
		boolean prerogativeChecked = false;		// 月首充是否选中
		// The normal rebate applies when the privilege is used, not chosen, or has a proportion of
		// 0 or below; otherwise the month-first branch runs.
		if(XYSDKAccountData.previlegeRebateUsed != 0 || !isPrerogative || XYSDKAccountData.previlegeRebateProportion <= 0){
			if(XYSDKAccountData.rebateType !=null && !XYSDKAccountData.rebateType.equals("none")){
				if (XYSDKAccountData.rebateType.equals("random")) {// 随机
					ad.setText("返利逍遥币：最高" + XYSDKAccountData.rebateRandomMax + "%随机额外返利");
					adVisible = true;
					detailsVisible = true;
				}else if (XYSDKAccountData.rebateType.equals("stage")) {// 阶梯
					double rebate = 0.0;
					ArrayList<Map<String, String>> stageList = XYSDKAccountData.rebateStageList;
					// Takes the last stage, in list order, whose minmoney (in cents, like
					// rechargeAmount) is reached. For example, ratio 5 at 10000 cents gives
					// 5*10000/10000.0 = 5.0, shown as "5.00"; if no stage is reached the line
					// shows "0.00".
					for (int i = stageList.size() - 1; i >= 0; i--) {		// 从后向前遍历，取出充值金额满足的
						if (rechargeAmount >= Integer.parseInt(stageList.get(i).get("minmoney"))) {
							int rebateRatio = Integer.parseInt(stageList.get(i).get("rebateratio"));
							rebate = rebateRatio*rechargeAmount/10000.0;
							Math.floor(rebate);
							break;
						}
					}
					ad.setText("返利逍遥币：" + df.format(rebate) + "个");
					adVisible = true;
					detailsVisible = true;
				}
			}
		}else {										// 月首充
			// For example, 10000 cents at proportion 10 gives 10000 * 0.1 / 100.0 = 10.0, shown as
			// "10.00".
			double rebate = rechargeAmount * (XYSDKAccountData.previlegeRebateProportion / 100.0) / 100.0;
			ad.setText("月首充返利：" + df.format(rebate) + "个");
			adVisible = true;
			prerogativeChecked = true;
		}
		// This applies last, so closed recharge or rebate hides everything whichever branch ran
		// above.
		if (!XYSDKConfig.isRechargeOpen || !XYSDKConfig.isRebateOpen) {		// 充值或返利未开放时不显示
			adVisible = false;
			detailsVisible = false;
			prerogativeChecked = false;
		}
		xysdk_ad_layout.setVisibility(adVisible ? View.VISIBLE : View.GONE);
		xysdk_view_details.setVisibility(detailsVisible ? View.VISIBLE : View.GONE);
		// The change listener fires only when this value differs from the current state, and then
		// posts one more REFRESH.
		month_recharge_checkbox.setChecked(prerogativeChecked);
	}
	
	
	/**
	 * Only the PaymentActivity request with RESULT_OK is handled. Other result codes leave the
	 * loading dialog and button as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    /*
	     * 支付成功回调
	     */
	    if (requestCode == REQUEST_CODE_PAYMENT) {
	        if (resultCode == Activity.RESULT_OK) {
	            String result = data.getExtras().getString("pay_result");
	            /* 处理返回值
	             * "success" - payment succeed
	             * "fail"    - payment failed
	             * "cancel"  - user canceld
	             * "invalid" - payment plugin not installed
	             */
	            Set<String> set_data = data.getExtras().keySet();
	            String result_msg = data.getExtras().getString("error_msg");    //获得支付失败信息,支付成功为空("")
	            String extra_msg = data.getExtras().getString("extra_msg");
	            // On "success", the success screen is opened with the current category and this
	            // screen finishes.
	            if(result.equals("success")){
	            	Intent successIntent = new Intent(RechargeActivity.this,PaySuccessActivity.class);
	            	successIntent.putExtra("SuccessMode", "RechargeActivity");
	            	successIntent.putExtra("paytype", "PAY");
	            	successIntent.putExtra("Category", category);
	            	startActivity(successIntent);
	            	
	            	RechargeActivity.this.finish();
	            }else if(result.equals("fail")){
	            	dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintCallbackListener() {
						
						@Override
						public void onHintFinished() {
						}
					});
	            }else if(result.equals("cancel")){
	            	dialog_info.showDialogTimeout(0, "取消支付", 1500, new HintCallbackListener() {
						
						@Override
						public void onHintFinished() {
						}
					});
	            }else if(result.equals("invalid")){
	            	dialog_info.showDialogTimeout(0, "未安装支付插件", 1500, new HintCallbackListener() {
						@Override
						public void onHintFinished() {
							if (unionpay_checkbox.isChecked()) {
								UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);

							}
						}
					});
	            }
		        // Runs for every pay_result, including unknown ones, and re-attaches pay_btn so
		        // the user can try again.
		        loading_dialog.dismiss();
		        pay_next.setOnClickListener(pay_btn);
	        }
	    }
	}

	/**
	 * Posts CLOSE_STATUS instead of finishing directly, so the close goes through the handler like
	 * the other UI actions.
	 */
	private class RechargActivityFinishBroad extends BroadcastReceiver{		// 监听finish结束界面广播

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("XYSDK_RechargeActivity_Finish")) {
				handler.sendEmptyMessage(CLOSE_STATUS);
			}
		}
		
	}
	
	private RechargActivityFinishBroad rechargActivityFinishBroad;
	
	/**
	 * Called once from init; the matching unregister is in onDestroy.
	 */
	private void setReceiver(){
		rechargActivityFinishBroad = new RechargActivityFinishBroad();	
		IntentFilter filter = new IntentFilter();
		filter.addAction("XYSDK_RechargeActivity_Finish");
		registerReceiver(rechargActivityFinishBroad, filter);
	}
	
   /**
    * Dismisses all four dialogs, then saves the current choices for the next time the screen
    * opens.
    */
   @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rechargActivityFinishBroad);
		if(loading_dialog!=null){
			loading_dialog.dismiss();
		}
		if(dialog_info!=null){
			dialog_info.dismiss();
		}
		if(dialog_error!=null){
			dialog_error.dismiss();
		}
		if(loading_data!=null){
			loading_data.dismiss();
		}
		updateRechargeData();
	}
	
	/**
	 * The custom text, amount and month-first state are saved as they are. The channel uses the
	 * priority alipay_qr, wx_pub_qr, alipay, upacp, so a screen with only the alipay box checked
	 * saves 2.
	 */
	private void updateRechargeData(){		// 保存充值金额、支付方式、是否为月首充，供下次打开充值界面使用
		AccountData.customPayValue = xysdk_other_sum.getText().toString();
		AccountData.rechargeAmount = "" + rechargeAmount;
		AccountData.selectPrerogative = month_recharge_checkbox.isChecked();
		int payIndex = alipay_qr_checkbox.isChecked() ? 0 : wechat_qr_checkbox.isChecked() ? 1		// 记录当前选择的支付通道
				: alipay_checkbox.isChecked() ? 2 : unionpay_checkbox.isChecked() ? 3 : -1;
		AccountData.payChannelIndex = payIndex;
	}

	/**
	 * Every close path passes through here, including the back button, the close broadcast and a
	 * successful payment, so each one is counted.
	 */
	@Override
	public void finish() {
		XYStatistics.clickStatistics(RechargeActivity.this, "charge", "14", "");
	    super.finish();
	}

	/**
	 * Refreshes at once from cached data, then requests level and rebate info only if they are
	 * stale. Their replies (2010, 2009) post another REFRESH.
	 */
	@Override
	protected void onResume() {
		handler.sendEmptyMessage(REFRESH);
		if (XYSDKAccountData.needUpdateLevelInfo()) {
			XYSDKInterface.getLevelInfo(handler);
		}
		if (XYSDKAccountData.needUpdateRebateInfo()) {
			XYSDKInterface.getRechargeRebate(handler);
		}

		super.onResume();
	}
}
