/*
 * Runs the recharge screen, where the user picks a preset or typed amount and a payment channel,
 * then starts a payment and shows where it ended. Amounts are kept as integer hundredths in
 * rechargeAmount and copied into a shared PaymentInfo. The pay button hands that PaymentInfo to a
 * PaymentTask bound to the activity's Handler. Every async result, and every level or rebate
 * refresh, comes back through handleMessage, which opens the matching payment screen or tip and
 * re-renders the rebate labels. A broadcast receiver closes the screen or reports success when
 * other components signal it, and onDestroy saves the typed value and amount into AccountData for
 * init to restore next time.
 */
package com.lorretra.xysdk.view;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.MyGridView;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.view.common.Constant;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity{
	private LinearLayout xysdk_ad_layout, pay_next;
	private PaymentInfo paymentInfo;
	/**
	 * Amount in hundredths of the displayed unit, so 2000 is shown as "20.00" and is what the 20
	 * preset sets; 0 means nothing valid is entered.
	 */
	private int rechargeAmount;
	/**
	 * isClickIcon starts true and is set true by every preset click, which makes the text watcher
	 * ignore the field being cleared. Only a click on the custom-amount field sets it false, so
	 * later typing takes over the amount.
	 */
	private boolean isClickIcon = true, isPrerogative = false; // 是否选择月首充特权，默认不选择
	/**
	 * view_list, text_list, text_list2 and rebateList are parallel: index i in each refers to the
	 * same preset tile, matching countData[i] and case i in setOnClick.
	 */
	private ArrayList<LinearLayout> view_list;
	private ArrayList<TextView> text_list, text_list2, rebateList;
	private EditText xysdk_other_sum;
	private TextView xysdk_recharge_coin, ad;
	private ScrollView xysdk_recharge_main_ScrollView;
	private ImageView xyMoreInfoImageView;
	private RechargActivityFinishBroad rechargActivityFinishBroad;
	/**
	 * US symbols keep "." as the decimal separator in any locale, and "0.00" always prints two
	 * decimals. Rounding is set to HALF_DOWN in init.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
	private HintDialog dialog_info, dialog_error, loading_dialog, loading_data;
	/**
	 * REFRESH re-renders the rebate banner and preset labels; CLOSE_STATUS finishes the activity.
	 * Other codes come from XYSDKInterface and PaymentTask.
	 */
	private final int REFRESH = 1, CLOSE_STATUS = 3;	
	/**
	 * Scratch rebate value in whole coins, rewritten by both updateCountView and updateRebateInfo
	 * before each use.
	 */
	double xyb = 0;
	private String parent;
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Preset prices as display units; multiplied by 100 they equal the six amounts set in
	 * setOnClick, for example "300" gives 30000.
	 */
	private String[] countData = {"20", "100", "300", "500", "1000", "2000"};
	/**
	 * Sent as PaymentInfo custom info on every pay click; onCreate picks between the
	 * monthly-privilege and ordinary rebate values.
	 */
	private String requestedRebateType; //请求充值接口时传递的回调参数
	LinearLayout monthInfoLayout;
	/**
	 * Set by pay_btn before the task starts, then read by the QR case of the handler to choose
	 * which QR screen to open.
	 */
	private String currPayChannel;
	
	/**
	 * Runs on the main thread, so PaymentTask and XYSDKInterface results can touch views and
	 * dialogs directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			switch(msg.what){
			case REFRESH:
				updateRebateInfo();
				updateCountView();
				break;
			case CLOSE_STATUS:
				back();
				break;
			case XYSDKInterface.PINGPP_PAYMENT_LIMIT:  // 充值失败
				loading_dialog.dismiss();
				// msg.obj may carry a server message; an empty or null one falls back to the
				// generic network-failure text, and the preset labels are refreshed afterward.
				String data = (String)msg.obj;
				String errorMsg = TextUtils.isEmpty(data) ? "网络连接失败" : data;
				dialog_error.showDialogTimeout(HintDialog.DIALOG_INFO, errorMsg, 2500, new TipsCallbackListener() {					
					@Override
					public void onTipsFinished() {
						
					}
				});
				handler.sendEmptyMessage(REFRESH);		
				break;
			case XYSDKInterface.INTERNET_CONNECTION_FAIL:  // 获取充值token失败
				loading_dialog.dismiss();									
				// After the tip times out, Http.exchangeServerAddr is called so that a later
				// request can go through it.
				dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "网络连接失败", 1500, new TipsCallbackListener() {							
					@Override
					public void onTipsFinished() {
						Http.exchangeServerAddr();
					}
				});
				break;
			case XYSDKInterface.PINGPP_GET_H5_CHANGEID:  // 获取充值token成功，打开H5充值页
				loading_dialog.dismiss();
				String token = (String)msg.obj;	
				// The token from the task and the global XYSDKConfig.Chargeid are passed together
				// to the H5 page.
				OperationUtils.openH5ChargeWeb(RechargeActivity.this, token, XYSDKConfig.Chargeid);
				break;
			case XYSDKInterface.PINGPP_PAYMENT_DONE:  // 获取charge成功，转到pingpp支付页
				String ch = (String)msg.obj;
				// The charge string goes to the Ping++ screen under its documented extra key. The
				// loading dialog stays up until onActivityResult dismisses it, and the result
				// returns there under REQUEST_CODE_PAYMENT.
				Intent intent = new Intent(RechargeActivity.this, PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", ch);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				break;
			case XYSDKInterface.QR_PAY_STRING:  // 扫码支付 (PaymentTask.doQrPay reports the code so)
			case XYSDKInterface.PINGPP_GET_ALI_QR_STRING:
			case XYSDKInterface.PINGPP_GET_WECHAT_QR_STRING:
				loading_dialog.dismiss();
				data = (String)msg.obj;
				// The QR screen is chosen from the channel that pay_btn stored, not from the
				// message code; the QR data and the category travel with it as extras.
				if (currPayChannel == "alipay_qr") {
					Intent intent1 = new Intent(RechargeActivity.this,AlipayQRActivity.class);
					intent1.putExtra("from", "RechargeActivity");
					intent1.putExtra("Alipay_qr",data);
					intent1.putExtra("Category",category);
					startActivity(intent1);
				}
				else if (currPayChannel == "wx_pub_qr") {
					Intent intent2 = new Intent(RechargeActivity.this,WeChatQRActivity.class);
					intent2.putExtra("from", "RechargeActivity");
					intent2.putExtra("wx_pub_qr",data);
					intent2.putExtra("Category",category);
					startActivity(intent2);
				}
				break;
			case XYSDKInterface.GET_LEVEL_INFO_SUCCESS:  // 等级信息
				String levelInfo = (String)msg.obj;
				// A parse failure is only printed, and REFRESH still runs, so the labels keep
				// showing the previously cached data.
				try {
					JSONObject obj = new JSONObject(levelInfo);
					XYSDKAccountData.handleLevelInfoResult(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.GET_RECHARGE_REBATE_SUCCESS:  // 充值返利信息
				String info = (String)msg.obj;
				try {
					JSONObject obj = new JSONObject(info);
					XYSDKAccountData.handleRebateInfoResult(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			}
		}
	};      

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		// Both fields set here are assigned again by the monthly block below, on every path, so
		// the values that reach pay_btn depend only on AccountData.selectFirstMonth. The category
		// read from the intent in init is replaced there as well.
		if (AccountData.selectPrerogative) {
			isPrerogative = true;
			requestedRebateType = "month_recharge_privilege";
		} else {
			isPrerogative = false;
			requestedRebateType = "recharge_rebate";
		}
		
		// 月首充标记
		if (AccountData.selectFirstMonth) {
			monthInfoLayout.setVisibility(View.VISIBLE);
			requestedRebateType = "month_recharge_privilege";
			category = "monthrecharge";
			isPrerogative = true;
		} else {
			monthInfoLayout.setVisibility(View.GONE);
			requestedRebateType = "recharge_rebate";
			category = "recharge";
			isPrerogative = false;
		}
		
		// Draws the labels from whatever rebate data is already cached, before any network refresh
		// answers.
		handler.sendEmptyMessage(REFRESH);
	}

	@Override
	protected void onResume() {
		// Renders cached data at once; the fetches below run only when the cached data reports it
		// needs updating, and their answers return as GET_*_SUCCESS messages that trigger another
		// REFRESH.
		handler.sendEmptyMessage(REFRESH);
		// 获取等级信息
		if (XYSDKAccountData.needUpdateLevelInfo()){
			XYSDKInterface.getLevelInfo(handler);
		}
		// 获取充值返利信息
		if (XYSDKAccountData.needUpdateRebateInfo()) {
			XYSDKInterface.getRechargeRebate(handler);
		}
		
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		// One unregister call removes all three registrations made in setReceiver, since they
		// share one receiver object.
		unregisterReceiver(rechargActivityFinishBroad);
		if (loading_dialog != null)
			loading_dialog.dismiss();
		if (dialog_info != null)
			dialog_info.dismiss();
		if (dialog_error != null)
			dialog_error.dismiss();
		if (loading_data != null)
			loading_data.dismiss();
		
		// Saves the field text and current amount so that init can preselect the same tile or
		// custom value next time.
		updateRechargeData();
	}

	public boolean dispatchKeyEvent(KeyEvent event) { 
		// Enter hides the keyboard and moves focus from the amount field to the scroll view. The
		// event is consumed, so the field never sees the key, on press or on release.
		if (event.getKeyCode() == event.KEYCODE_ENTER) { 
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			xysdk_recharge_main_ScrollView.setFocusable(true);
			xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
			xysdk_recharge_main_ScrollView.requestFocus();
			return true; 
		} 
		return super.dispatchKeyEvent(event); 
	}
	
	private String category;
	/** pingpp支付 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// pay_result holds one of the four values listed below; any other value, or a
				// result code other than RESULT_OK, shows no tip.
				String result = data.getExtras().getString("pay_result");
				/*
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付 "invalid" -app未安装
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg");
				if ("success".equals(result)) {
					Intent intent = new Intent(RechargeActivity.this, PaySuccessActivity.class);					
					intent.putExtra("SuccessMode", "RechargeActivity");
					intent.putExtra("paytype", "PAY");
					intent.putExtra("Category", category);
					startActivity(intent);					
					// Success opens the success screen with the saved category and then closes
					// this one through back(), which also records the statistics event.
					back();
				} else if ("fail".equals(result)) {
					dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "支付失败，请重新尝试", 1500, new TipsCallbackListener() {						
						@Override
						public void onTipsFinished() {
						}
					});
				} else if ("cancel".equals(result)) {
					dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO, "取消支付", 1500, new TipsCallbackListener() {						
						@Override
						public void onTipsFinished() {
						}
					});
					
				} else if ("invalid".equals(result)) {
					dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO, "未安装支付插件", 1500, new TipsCallbackListener() {						
						@Override
						public void onTipsFinished() {
							// The UnionPay plugin install is offered only when the selected row's
							// label is the UnionPay one; for other channels the tip simply closes.
							if (getPayWay()!=null &&
									getPayWay().getDesc().equals("银联手机支付")){
								UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
							}
						}
					});
				}
				// Runs for every RESULT_OK answer and re-attaches pay_btn so the user can try
				// again.
				loading_dialog.dismiss();
				pay_next.setOnClickListener(pay_btn);	
			}

		}
	}

	private void setReceiver() {		
		rechargActivityFinishBroad = new RechargActivityFinishBroad();
		// The same receiver is registered under three filters; onReceive tells them apart by
		// action string.
		IntentFilter intentFilter = new IntentFilter("XYSDK_RechargeActivity_Finish");
		registerReceiver(rechargActivityFinishBroad, intentFilter);
		
		IntentFilter wxPayFinishFilter = new IntentFilter("XYSDK_WXPAY_FINISH");
		registerReceiver(rechargActivityFinishBroad, wxPayFinishFilter);
		// 添加动态广播的Action
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // The package-added broadcast carries a package: URI, so without this data scheme the
        // filter would never match.
        pkgFilter.addDataScheme("package");
        // 注册广播
        registerReceiver(rechargActivityFinishBroad, pkgFilter);
	}
	
	
	private class RechargActivityFinishBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A finish request goes through the handler instead of calling finish directly, so
			// back() records its statistics event too.
			if (action.equals("XYSDK_RechargeActivity_Finish"))
				handler.sendEmptyMessage(CLOSE_STATUS);
			else if (action.equals("XYSDK_WXPAY_FINISH")){
				String username = intent.getStringExtra("username");
				// Only a finish notice for the currently logged-in username opens the success
				// screen; notices for other users are ignored.
				if (username!=null && username.equals(XYSDKConfig.currUsername)) {
					Intent subIntent = new Intent(RechargeActivity.this, PaySuccessActivity.class);					
					subIntent.putExtra("SuccessMode", "RechargeActivity");
					subIntent.putExtra("paytype", "PAY");
					subIntent.putExtra("Category", category);
					startActivity(subIntent);					
					back();
				}
			} else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                // When the package named here is installed, the pending payment is started again
                // through XYSDKConfig.wxPay.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName!=null && "com.lorretra.xypay".equals(packageName)) {
                	XYSDKConfig.wxPay(RechargeActivity.this, XYSDKConfig.paymentInfo);
                }
            }
		}
	}
	private ArrayList<PayItem> payWayList;
	
	/**
	 * Shows the payment channel rows and keeps exactly one of them checked: a click unchecks every
	 * item in the shared list, checks the tapped one, and redraws.
	 */
	private class PayItemAdapter extends BaseAdapter {
		private Context context;
		private List<PayItem> list;
		private GridViewItemClickListener itemClickListener;
		// 是否隐藏其他支付方式
		private boolean haveHide;
		/**
		 * Called by the "more ways" button; once cleared, getCount reports the full list and the
		 * grid redraws with every row.
		 */
		private void setHaveHide() { 
			haveHide = false; 
			this.notifyDataSetChanged(); 
		}

		public PayItemAdapter(Context context, List<PayItem> list) {
			this.context = context;
			this.list = list;
			int count = list.size();
			// With more than four channels, only the first four rows are shown until setHaveHide
			// runs; init shows the "more ways" button in the same case.
			if (count>4) {
				haveHide = true;
			} else {
				haveHide = false;
			}
		}

		@Override
		public int getCount() {
			return haveHide ? 4 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call without reusing convertView; the layout and view
			// ids are resolved by name through MResource.
			View view = LayoutInflater.from(context).inflate(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_pay_item"), null);
			
			ImageView pay_icon = (ImageView)view.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pay_icon"));
			TextView pay_content = (TextView)view.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pay_content"));
			CheckBox pay_way = (CheckBox)view.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_pay_way"));
			
			pay_icon.setImageResource(list.get(position).getResId());
			pay_content.setText(list.get(position).getDesc());
			pay_way.setChecked(list.get(position).isChecked());
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter's list is payWayList itself, so these checked flags are exactly
					// what checkPayWay and getPayWay read later.
					for (PayItem i : list) {
						i.setChecked(false);
					}
					list.get(position).setChecked(true);
					if (itemClickListener != null) {
						itemClickListener.click(position);
					}
					notifyDataSetChanged();
				}
			});
			
			return view;
		}

		public void setItemClickListener(GridViewItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}
	}
	
	private interface GridViewItemClickListener {
		void click(int position);
	}	
	
	/**
	 * 初始化支付列表
	 */
	private void initPayList() {
		payWayList = new ArrayList<PayItem>();
		payWayList.clear();
		// Rows are filtered by getWhere: a real device drops rows whose value is 2, and an
		// emulator drops rows whose value is 1.
		if (!XYSDKConfig.isEmulator()) {
			for (int i = 0; i < Constant.list.length; i++) {
				if (Constant.list[i].getWhere()!=2)
					payWayList.add(Constant.list[i]);
			}
		} else {
			for (int i = 0; i < Constant.list.length; i++) {
				if (Constant.list[i].getWhere()!=1)
					payWayList.add(Constant.list[i]);
			}
		}

		// The first remaining row starts checked, so checkPayWay is true right away unless the
		// list is empty.
		for (int i=0; i< payWayList.size(); i++) {
			payWayList.get(i).setChecked(i==0);
		}
	}
	
	private boolean checkPayWay() {
		// True if any row is checked; pay buttons are greyed out and lose their listeners while
		// this is false.
		for (PayItem i : payWayList) {
			if (i.isChecked()) return true;
		}
		return false;
	}

	
	private PayItem getPayWay() {
		// Returns the first checked row, or null for an empty or fully unchecked list.
		for (PayItem i : payWayList) {
			if (i.isChecked()) return i;
		}
		return null;
	}
	
	
	/**
	 * Builds the screen and state in an order that matters: window features before setContentView,
	 * views before the lists that index them, and the lists before the first listeners and REFRESH
	 * can use them.
	 */
	public void init() {
		// Android accepts window features only before content is set, so these two calls must stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		int orientation = this.getResources().getConfiguration().orientation;
		

		Intent intent = getIntent();
		category = intent.getStringExtra("Category");
		parent = intent.getStringExtra("parent");
		XYSDKStatistics.detailStatistics(this, "charge", parent);
		// Configuration orientation 1 is portrait and 2 is landscape; each uses its own layout
		// with the same view ids.
		if (orientation == 1) {
			setContentView(MResource.getIdByName(this.getApplicationContext(), "layout", "xysdk_recharge_dialog_portrait"));
		} else if (orientation == 2) {
			setContentView(MResource.getIdByName(this.getApplicationContext(), "layout", "xysdk_recharge_dialog_landscape"));
		}

		// payWayList must exist before the adapter below wraps it; both share the same PayItem
		// objects.
		initPayList();

		MyGridView list = (MyGridView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_pay_way_list"));
		final PayItemAdapter adapter = new PayItemAdapter(this, payWayList);
		adapter.setItemClickListener(new GridViewItemClickListener() {
			@Override
			public void click(int position) {

			}
		});
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		final LinearLayout more_ways = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_pay_more_ways"));
		if (payWayList.size() > 4) {
			more_ways.setVisibility(View.VISIBLE);
			// The button is stretched to two-thirds of the screen width, for example 720 pixels on
			// a 1080-pixel screen.
			more_ways.getLayoutParams().width = this.getResources().getDisplayMetrics().widthPixels * 2 / 3;
			more_ways.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					adapter.setHaveHide();
					more_ways.setVisibility(View.GONE);
				}
			});
		} else {
			more_ways.setVisibility(View.GONE);
		}

		setReceiver();

		df.setRoundingMode(RoundingMode.HALF_DOWN);
		view_list = new ArrayList<LinearLayout>();
		text_list = new ArrayList<TextView>();
		text_list2 = new ArrayList<TextView>();
		rebateList = new ArrayList<TextView>();

		dialog_info = new HintDialog(RechargeActivity.this, "XYSDKHintDialog");
		dialog_error = new HintDialog(RechargeActivity.this, "XYSDKHintDialog");
		loading_dialog = new HintDialog(RechargeActivity.this, "XYSDKHintDialog");
		loading_data = new HintDialog(RechargeActivity.this, "XYSDKHintDialogTransparent");

		
		paymentInfo = new PaymentInfo();
		paymentInfo.setProductName("逍遥币充值");                // 商品名称
		paymentInfo.setTradeno("开发者自定义外部订单号");	        // 外部订单号
		// requestedRebateType is still unset here because onCreate assigns it after init; pay_btn
		// sets the custom info again before each payment.
		paymentInfo.setCustomInfo(requestedRebateType);    // 自定义字段
		paymentInfo.setProductBody("逍遥币充值");	            // 商品描述
		paymentInfo.setBalance(0);                          // 余额
		paymentInfo.setRoleId("123456");                    // 角色id
		paymentInfo.setServerId("123456789");	            // 服务器id
		paymentInfo.setServerName("逍遥专服");                // 服务器名称
		paymentInfo.setRoleLevel("10");                     // 角色等级
		paymentInfo.setRoleName("逍遥君");                    // 角色名称
		paymentInfo.setVipLevel("1");                       // VIP等级
		// Stored globally so that other SDK parts can read the same object while this screen edits
		// its amount.
		XYSDKConfig.recharge_paymentInfo = paymentInfo;
		
		LinearLayout back_btn = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_back_btn"));

		LinearLayout layout1 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear1"));
		LinearLayout layout2 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear2"));
		LinearLayout layout3 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear3"));
		LinearLayout layout4 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear4"));
		LinearLayout layout5 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear5"));
		LinearLayout layout6 = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_linear6"));

		pay_next = (LinearLayout) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_pay_next"));

		xysdk_recharge_main_ScrollView = (ScrollView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_recharge_main"));
		xysdk_recharge_coin = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_recharge_coin"));
		TextView sum_text1 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_1"));
		TextView sum_text2 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_2"));
		TextView sum_text3 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_3"));
		TextView sum_text4 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_4"));
		TextView sum_text5 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_5"));
		TextView sum_text6 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_sum_text_6"));

		TextView text_1 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_1"));
		TextView text_2 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_2"));
		TextView text_3 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_3"));
		TextView text_4 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_4"));
		TextView text_5 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_5"));
		TextView text_6 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_text_6"));
		
		TextView rebateTextView1 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView1"));
		TextView rebateTextView2 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView2"));
		TextView rebateTextView3 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView3"));
		TextView rebateTextView4 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView4"));
		TextView rebateTextView5 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView5"));
		TextView rebateTextView6 = (TextView) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "rebateTextView6"));
		
		monthInfoLayout = (LinearLayout)findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "monthInfoLayout"));
		xysdk_other_sum = (EditText) findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_other_sum"));
		ad = (TextView)findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_ad"));
		
		xysdk_ad_layout = (LinearLayout)findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xysdk_ad_layout"));
		xyMoreInfoImageView = (ImageView)findViewById(MResource.getIdByName(this.getApplicationContext(), "id", "xyMoreInfoImageView"));
		
		view_list.add(layout1);
		view_list.add(layout2);
		view_list.add(layout3);
		view_list.add(layout4);
		view_list.add(layout5);
		view_list.add(layout6);

		text_list.add(sum_text1);
		text_list.add(sum_text2);
		text_list.add(sum_text3);
		text_list.add(sum_text4);
		text_list.add(sum_text5);
		text_list.add(sum_text6);

		text_list2.add(text_1);
		text_list2.add(text_2);
		text_list2.add(text_3);
		text_list2.add(text_4);
		text_list2.add(text_5);
		text_list2.add(text_6);
		
		rebateList.add(rebateTextView1);
		rebateList.add(rebateTextView2);
		rebateList.add(rebateTextView3);
		rebateList.add(rebateTextView4);
		rebateList.add(rebateTextView5);
		rebateList.add(rebateTextView6);

		xysdk_other_sum.clearFocus();
		// AccountData.rechargeAmount holds the amount in hundredths as text, as saved by
		// updateRechargeData, so "2000" shows "20.00個" and selects the first tile.
		rechargeAmount = Integer.parseInt(AccountData.rechargeAmount);
		paymentInfo.setAmount(rechargeAmount);
		xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
		xysdk_other_sum.setText(AccountData.customPayValue);
		
		xysdk_recharge_main_ScrollView.setFocusable(true);
		xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
		xysdk_recharge_main_ScrollView.requestFocus();

		// The field stays unfocusable until it is touched, which keeps the keyboard from opening
		// when the screen appears.
		xysdk_other_sum.setFocusable(false);
		xysdk_other_sum.setFocusableInTouchMode(false);
		// A tile is preselected only when no custom value was saved and the saved amount equals
		// one of the six preset amounts.
		if ("".equals(AccountData.customPayValue)){
			if (rechargeAmount == 2000) {
				layout1.setSelected(true);
				sum_text1.setTextColor(Color.parseColor("#ffffff"));
				text_1.setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 10000) {
				layout2.setSelected(true);
				sum_text2.setTextColor(Color.parseColor("#ffffff"));
				text_2.setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 30000) {
				layout3.setSelected(true);
				sum_text3.setTextColor(Color.parseColor("#ffffff"));
				text_3.setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 50000) {
				layout4.setSelected(true);
				sum_text4.setTextColor(Color.parseColor("#ffffff"));
				text_4.setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 100000) {
				layout5.setSelected(true);
				sum_text5.setTextColor(Color.parseColor("#ffffff"));
				text_5.setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 200000) {
				layout6.setSelected(true);
				sum_text6.setTextColor(Color.parseColor("#ffffff"));
				text_6.setTextColor(Color.parseColor("#ffffff"));
			} 
		}
		// Touching the field makes it focusable on demand. Returning false lets the click listener
		// below still run and switch the watcher into custom-amount mode.
		xysdk_other_sum.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				xysdk_other_sum.setFocusable(true);
				xysdk_other_sum.setFocusableInTouchMode(true);
				xysdk_other_sum.requestFocus();
				return false;
			}
		});

		setOnTouch(xysdk_recharge_main_ScrollView);

		pay_next.setOnClickListener(pay_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		for (int i = 0; i < view_list.size(); i++) {
			setOnClick(view_list.get(i));
			setOnTouch(view_list.get(i));
		}

		xysdk_other_sum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Ignores text changes caused by a preset click clearing the field, which would
				// otherwise reset the amount to 0 and clear the tile selection.
				if (isClickIcon) {
					return;
				}
				for (int i = 0; i < view_list.size(); i++) {
					view_list.get(i).setSelected(false);
					text_list.get(i).setTextColor(Color.parseColor("#333333"));
					text_list2.get(i).setTextColor(Color.parseColor("#333333"));
				}
				String amount = s.toString();
				// Zero-like strings are mapped to 0 before parsing. "." alone would make
				// Double.valueOf throw, and the others would parse to 0 anyway.
				if (amount.equals("") || amount.equals(".") || amount.equals("0") || amount.equals("0.") || amount.equals("0.0") || amount.equals("0.00"))
					rechargeAmount = 0;
				else{	
					double value =  Double.valueOf(amount);
					// Converts to hundredths with rounding to the nearest value, so "12.34" gives
					// 1234 and "0.1" gives 10 even though the double product may be 9.999….
					rechargeAmount = (int) Math.rint(value * 100);
				}
				xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
				// The pay button is greyed out and loses both listeners when the amount is not
				// positive or no channel is checked; otherwise it is re-enabled.
				if (rechargeAmount <= 0 || !checkPayWay()) {
					pay_next.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				} else {
					pay_next.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					ViewHelper.setOnTouch(RechargeActivity.this, pay_next);
				}
				paymentInfo.setAmount(rechargeAmount);
				updateRebateInfo();			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String tempStr = s.toString();
				// 判断字符串中是否包含“.”
				int posDot = tempStr.indexOf(".");
				// Returns when there is no dot, or when the dot is the first character.
				if(posDot <= 0){
					return;
				}				
				// 小数点后最多保留两位
				if(tempStr.length()-posDot-1>2){
					// Keeps at most two decimals by deleting the third. For "12.345", posDot is 2
					// and 6-2-1=3, so character 5 is removed, leaving "12.34". The edit fires the
					// watcher again with the shorter text.
					s.delete(posDot+3, posDot+4);
				}
			}
		});
		
		xysdk_other_sum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// From now on, edits to the field drive rechargeAmount through the watcher, until
				// a preset click sets the flag back.
				isClickIcon = false;
			}
		});
		
		xyMoreInfoImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RechargeActivity.this, RechargeInfoDialog.class);
				startActivity(intent);				
			}
		});
		
	}
	
	
/**********************方法*********************************************************************************************************************/

	private void updateCountView(){
		ArrayList<Map<String, String>> rebateStageList = XYSDKAccountData.rebateStageList;
		// With no rebate tiers loaded, each tile shows its plain price and the same number of
		// coins, with no rebate badge.
		if (rebateStageList == null) {
			for (int i = countData.length-1; i >= 0; i--) {
				rebateList.get(i).setVisibility(View.GONE);
				text_list.get(i).setText(countData[i]+"元");
				text_list2.get(i).setText("得"+countData[i]+"逍遥币");
			}
			return;
		}
		// With recharge mode disabled, only the badges are hidden; the price and coin labels keep
		// their earlier text.
		if (!XYSDKConfig.isRechargeModeEnable()){
			for (int i = countData.length-1; i >= 0; i--) {
				rebateList.get(i).setVisibility(View.GONE);
			}
			return;
		}
		for (int i = countData.length-1; i >= 0; i--) {
			boolean matched = false;
			int ratio = 0;
			// Scans the tiers from the end and takes the first one whose minmoney (in hundredths)
			// the preset reaches, which is the highest tier met when the list is ascending. A
			// preset below every tier falls to the plain labels.
			for (int j = rebateStageList.size()-1; j >= 0; j--) {
				if (Integer.parseInt(countData[i])*100 >= Integer.parseInt(rebateStageList.get(j).get("minmoney"))){
					ratio = Integer.parseInt(rebateStageList.get(j).get("rebateratio"));
					matched = true;
					break;
				}
			}
			if (matched){
				// Integer arithmetic gives whole coins: a 300 preset with ratio 5 gives
				// 30000*5/10000 = 15, but a 20 preset with ratio 3 gives 2000*3/10000 = 0.
				xyb = Integer.parseInt(countData[i])*100 * ratio / 10000;
				text_list.get(i).setText(countData[i]+"元");
				rebateList.get(i).setVisibility(View.VISIBLE);
				rebateList.get(i).setText("返利"+ratio+"%");
				// Adds the bonus to the preset price as a double, so 300 with a bonus of 15
				// renders as "得315.0逍遥币".
				text_list2.get(i).setText("得" + (Integer.parseInt(countData[i]) + Double.parseDouble(df.format(xyb)))+"逍遥币");
			} else {
				rebateList.get(i).setVisibility(View.GONE);
				text_list.get(i).setText(countData[i]+"元");
				text_list2.get(i).setText("得"+countData[i]+"逍遥币");
			}
		}
	}
	
	private void updateRebateInfo(){
		boolean rebateInfoVisible = false;
		// 月首充未使用，且选中时，显示月首充返利信息
		if (XYSDKAccountData.previlegeRebateUsed==0 && isPrerogative && XYSDKAccountData.previlegeRebateProportion>0) {
			// The proportion is a percent and the amount is in hundredths: 10000 with 10% gives
			// 10000*0.1/100 = 10, shown as "10.00個".
			xyb = (rechargeAmount * (XYSDKAccountData.previlegeRebateProportion/100.0)) / 100.0;
			ad.setText("月首充返利：" + df.format(xyb) + "个");
			rebateInfoVisible = true;
		} else {
			if (!(XYSDKAccountData.rebateType == null || "none".equals(XYSDKAccountData.rebateType))){
				rebateInfoVisible = true;
				if ("random".equals(XYSDKAccountData.rebateType)){
					// In random mode only the maximum percent is shown; no amount is computed.
					ad.setText("( 返利逍遥币：最高" + XYSDKAccountData.rebateRandomMax + "%随机额外返利 )");
				}else if ("stage".equals(XYSDKAccountData.rebateType)){
					xyb = 0;
					ArrayList<Map<String, String>> rebateStageList = XYSDKAccountData.rebateStageList;
					// Uses the same highest-reached-tier scan as updateCountView, but against the
					// live amount; if no tier is reached, xyb stays 0.
					for (int i = rebateStageList.size()-1; i >= 0; i--) {
						if (rechargeAmount >= Integer.parseInt(rebateStageList.get(i).get("minmoney"))){
							int ratio = Integer.parseInt(rebateStageList.get(i).get("rebateratio"));
							// The product is floored to whole coins: 12345 with ratio 5 gives
							// 6.1725, and then 6.
							xyb = rechargeAmount * ratio / 10000.0;
							xyb = Math.floor(xyb);
							break;
						}
					}
					ad.setText("( 返利逍遥币：" + df.format(xyb) + "个 )");
				}
				
			}			
		}	
		// The banner shows only when a branch above set text and recharge mode is enabled; a
		// rebate type of null or "none" hides it.
		xysdk_ad_layout.setVisibility(rebateInfoVisible && XYSDKConfig.isRechargeModeEnable() ? View.VISIBLE : View.GONE);			
	}
	
	private void updateRechargeData(){
		// The text and amount are saved together, and init restores them next time: a non-empty
		// text means a custom amount with no tile selected.
		AccountData.customPayValue = xysdk_other_sum.getText().toString();
		AccountData.rechargeAmount = "" + rechargeAmount;
	}
	
	private void setOnClick(final LinearLayout view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// The flag is set before clearing the field, so the watcher skips the change this
				// setText causes and the amount chosen below is kept.
				isClickIcon = true;
				xysdk_other_sum.setText("");
				for (int i = 0; i < view_list.size(); i++) {
					if (view_list.get(i) == view) {
						view_list.get(i).setSelected(true);
						text_list.get(i).setTextColor(Color.parseColor("#ffffff"));
						text_list2.get(i).setTextColor(Color.parseColor("#ffffff"));
						// The switch maps each tile index to its price in hundredths, matching
						// countData times 100.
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
						}
					} else {
						view_list.get(i).setSelected(false);
						text_list.get(i).setTextColor(Color.parseColor("#333333"));
						text_list2.get(i).setTextColor(Color.parseColor("#333333"));
					}
				}
				paymentInfo.setAmount(rechargeAmount);
				xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
				updateRebateInfo();
				// A preset amount is always in the allowed range, so only the channel selection
				// decides whether the pay button is enabled.
				if (checkPayWay()) {
					pay_next.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					ViewHelper.setOnTouch(RechargeActivity.this, pay_next);
				} else {
					pay_next.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				}
			}
		});
	}

	OnClickListener pay_btn = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// 点击正常充值
			XYSDKStatistics.clickStatistics(RechargeActivity.this, parent+"-charge", "14", "");
			paymentInfo.setCustomInfo(requestedRebateType);
			final PaymentTask phoneTask = new PaymentTask(handler);

			// Accepted amounts run from 100 to 2000000 hundredths, which is 1.00 to 20000.00 as
			// the tip says; 0 already fails the lower bound.
			if (rechargeAmount == 0 || rechargeAmount < 100 || rechargeAmount > 2000000) {
				dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO, "请填选1~20000.00内的充值金额", 1500, new TipsCallbackListener() {							
					@Override
					public void onTipsFinished() {
					}
				});
			} else {
				loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "正在转向支付页面");
				
				// Dismisses the loading dialog and does nothing when no channel row is checked or
				// its label is missing.
				PayItem payItem = getPayWay();
				if(payItem == null || payItem.getDesc() == null){
					loading_dialog.dismiss();
					return;
				}
				
				// The channel is chosen by the row's visible label, so these strings must match
				// the labels in Constant.list exactly. QR channels use doQrPay, the wx_pay channel
				// uses doWxH5Pay, and the rest use doMobilePay; each reports back through handler.
				if (payItem.getDesc().equals("支付宝")){   // 支付宝支付
					currPayChannel = "ali_pay";
					phoneTask.doMobilePay(currPayChannel, paymentInfo);							
				} else if (payItem.getDesc().equals("银联手机支付")) {   // 银联支付
					currPayChannel = "upacp";
					phoneTask.doMobilePay(currPayChannel, paymentInfo);
				}
				else if (payItem.getDesc().equals("支付宝扫码支付")){  // 支付宝扫码支付
					currPayChannel = "alipay_qr";
					phoneTask.doQrPay(currPayChannel, paymentInfo);
				}
				else if (payItem.getDesc().equals("微信扫码支付")){  // 微信扫码支付
					currPayChannel = "wx_pub_qr";
					phoneTask.doQrPay(currPayChannel, paymentInfo);
				}
				else if (payItem.getDesc().equals("QQ钱包")){  // QQ钱包支付
					currPayChannel = "qpay";
					phoneTask.doMobilePay(currPayChannel, paymentInfo);
				}
				else if (payItem.getDesc().equals("百度钱包")){  // 百度钱包支付
					currPayChannel = "bfb";
					phoneTask.doMobilePay(currPayChannel, paymentInfo);
				}
				else if (payItem.getDesc().equals("微信支付")){  // 微信支付
					currPayChannel = "wx_pay";
					phoneTask.doWxH5Pay(currPayChannel, paymentInfo);
				}

			} 
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press; auto-repeat events go to the default handling.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// Every exit through back records a click event under the parent tag before finishing.
		XYSDKStatistics.clickStatistics(this, parent+"-charge", "98", "");
		finish();
	}

	private void setOnTouch(View view) {
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard for whatever view holds focus and moves focus to the scroll
				// view, so the amount field loses it.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				xysdk_recharge_main_ScrollView.setFocusable(true);
				xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
				xysdk_recharge_main_ScrollView.requestFocus();
				// Returning false leaves the touch unconsumed, so tile click listeners and
				// scrolling still work.
				return false;
			}
		});
	}
}
