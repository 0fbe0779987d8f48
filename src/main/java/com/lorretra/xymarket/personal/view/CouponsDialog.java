/*
 * Dialog that lists coupons the user has received, shows their count and closes itself about five
 * seconds after show. The list is filled either by initData with prepared maps or by the handler,
 * which receives a JSON string and appends its tickets through handleCouponsResult.
 * MyCouponsAdapter renders each map as a discount row or a spend-and-reduce row. The adapter and
 * views are created in onCreate, which Dialog runs on the first show, so initData and the handler
 * need that to have happened first. On dismiss, when the login flag is set, it either opens
 * ActivityDetailDialog with the ad URL or reports the login through the login callback.
 */
package com.lorretra.xymarket.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 领取优惠券得到的结果
**/
public class CouponsDialog extends Dialog {

	/**
	 * Each map holds string values under overamount, reduceamount, category, rate, name, enddate
	 * and ticketid; the adapter parses the numeric ones back with parseInt and parseLong.
	 */
	private ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();
	private TextView coupons_count;
	private ListView listView;
	MyCouponsAdapter adapter;
	private Context context;
	private CountDownTimer downTimer;
	private DecimalFormat df;
	/**
	 * Set only through the two-argument initData; it decides whether dismiss continues the login
	 * flow.
	 */
	private Boolean isLogin = false;
	private LinearLayout ll_tips, ll_tips_header;
	/**
	 * Static, so the value is shared by every instance; "123" marks that FunctionHelper has not
	 * been asked yet.
	 */
	private static String gles = "123";

	public CouponsDialog(Context context) {
		super(context, R.style.XYSDKHintDialogTransparent);
		this.context = context;
	}

	protected CouponsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CouponsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * Asks FunctionHelper once while gles still holds the marker, then returns true only when the
	 * cached value is "1".
	 */
	private Boolean gles() {

		if (gles.equals("123")) {
			gles = FunctionHelper.getLorretraGles();
		}
		return gles.equals("1");

	}
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xysdk_coupons_tips_dialog);

		setCancelable(true);

		initView();
	}

	private void initView() {
		df = new DecimalFormat("######0.00");
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		ll_tips_header = (LinearLayout) findViewById(R.id.ll_tips_header);
		if (gles()) {
			// Sizes scale with integer math by screenDpi/192: width 600 at screenDpi 384 gives
			// 1200 px, and at 192 the numbers are used unchanged.
			ll_tips.getLayoutParams().width = 600 * XYSDKConfig.screenDpi / 192;
			ll_tips.getLayoutParams().height = 475 * XYSDKConfig.screenDpi / 192;
			ll_tips_header.getLayoutParams().height = 65 * XYSDKConfig.screenDpi / 192;
		}

		coupons_count = (TextView) findViewById(R.id.xysdk_coupons_count);
		listView = (ListView) findViewById(R.id.xysdk_coupons_tips);
		// initData and the handler call notifyDataSetChanged on this adapter, so both need
		// onCreate to have run.
		adapter = new MyCouponsAdapter();
		listView.setAdapter(adapter);
	}

	class MyCouponsAdapter extends BaseAdapter {

		@Override public int getCount() {
			return couponsList.size();
		}

		@Override public Object getItem(int position) {
			return couponsList.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			String category;
			// category is read before the view is recycled because it selects which of the two row
			// layouts is shown below.
			category = couponsList.get(position).get("category");
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xysdk_discount_tips_item, null);
				//变量
				holder.xysdk_coupons_item = (LinearLayout) convertView.findViewById(R.id.xysdk_coupons_item);
				holder.xysdk_rate_first = (TextView) convertView.findViewById(R.id.xysdk_rate_first);
				holder.xysdk_xysdk_rate_text = (TextView) convertView.findViewById(R.id.xysdk_xysdk_rate_text);
				holder.xysdk_reduceamount = (TextView) convertView.findViewById(R.id.xysdk_reduceamount);
				holder.xysdk_overamount = (TextView) convertView.findViewById(R.id.xysdk_overamount);
				holder.xysdk_validity_dete = (TextView) convertView.findViewById(R.id.xysdk_validity_dete);
				holder.xysdk_coupons_title = (TextView) convertView.findViewById(R.id.xysdk_coupons_title);
				holder.xysdk_coupons_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_coupons_layout_item);
				holder.xysdk_discount_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_discount_layout_item);

				// Sizing and text scaling run only when a row is inflated; recycled rows keep what
				// they were given then.
				android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.xysdk_coupons_item.getLayoutParams();
				if (gles()) {
					lp.width = 430 * XYSDKConfig.screenDpi / 192;
					lp.height = 120 * XYSDKConfig.screenDpi / 192;
					holder.xysdk_coupons_item.setPadding(42 * XYSDKConfig.screenDpi / 192, 20 * XYSDKConfig.screenDpi / 192, 0, 0);
					// The text factor is 1.35 - 0.0008 * screenDpi: at 192 it is about 1.196, so
					// 12 becomes about 14.4 sp.
					holder.xysdk_coupons_title.setTextSize(12 * (float) (1.35 - 0.0008 * XYSDKConfig.screenDpi));
					holder.xysdk_validity_dete.setTextSize(8 * (float) (1.35 - 0.0008 * XYSDKConfig.screenDpi));
					holder.xysdk_rate_first.setTextSize(20 * (float) (1.35 - 0.0008 * XYSDKConfig.screenDpi));
					holder.xysdk_xysdk_rate_text.setTextSize(10 * (float) (1.35 - 0.0008 * XYSDKConfig.screenDpi));
					holder.xysdk_reduceamount.setTextSize(18 * (float) (1.35 - 0.0008 * XYSDKConfig.screenDpi));
					LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lpt.setMargins(0, 10 * XYSDKConfig.screenDpi / 192, 0, 0);
					holder.xysdk_validity_dete.setLayoutParams(lpt);
				}
				// These 8 px margins are not scaled and apply in both modes.
				lp.setMargins(0, 8, 0, 8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// From here on, the row content is rewritten on every call, so recycled rows show the
			// current position.
			holder.xysdk_coupons_title.setText(couponsList.get(position).get("name"));
			// enddate is stored in seconds; multiplying by 1000 gives the milliseconds Date
			// expects.
			String validity = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(couponsList.get(position).get("enddate").toString()) * 1000L));
			holder.xysdk_validity_dete.setText("有效期至" + validity);
			if (category.equals("discount")) {//折扣券
				holder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
				holder.xysdk_coupons_layout_item.setVisibility(View.GONE);
				String rate = couponsList.get(position).get("rate");
				// rate is stored from optInt, so 85 becomes "8" in the large view and ".5 折"
				// beside it.
				holder.xysdk_rate_first.setText(rate.substring(0, 1));
				holder.xysdk_xysdk_rate_text.setText("." + rate.substring(1, 2) + " 折");
			} else if (category.equals("coupon")) {//满减券
				holder.xysdk_discount_layout_item.setVisibility(View.GONE);
				holder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
				int overamount = Integer.parseInt(couponsList.get(position).get("overamount"));
				int reduceamount = Integer.parseInt(couponsList.get(position).get("reduceamount"));

				// Amounts are in cents: reduceamount 2000 shows as ￥20.00.
				holder.xysdk_reduceamount.setText("￥" + df.format((double) reduceamount / 100));
				holder.xysdk_overamount.setText("消费满" + df.format((double) overamount / 100) + "元可使用");
			}
			return convertView;
		}

		private class ViewHolder {
			private LinearLayout xysdk_coupons_item;
			private TextView xysdk_rate_first, xysdk_xysdk_rate_text, xysdk_reduceamount, xysdk_overamount, xysdk_validity_dete, xysdk_coupons_title;
			private LinearLayout xysdk_coupons_layout_item, xysdk_discount_layout_item;
		}
	}

	@Override public void show() {
		super.show();
		// A new 5000 ms timer is made on each show; onTick does nothing, and onFinish closes the
		// dialog.
		downTimer = new CountDownTimer(5000, 1000) {

			@Override public void onTick(long millisUntilFinished) {
			}

			@Override public void onFinish() {
				dismiss();
			}
		};

		downTimer.start();
	}

	/**
	 * msg.obj must be a JSON string; its tickets are appended to the current list, and a
	 * JSONException leaves the list as it was. coupons_count is not updated on this path.
	 */
	Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			try {
				String result = (String) msg.obj;
				JSONObject json = new JSONObject(result);
				handleCouponsResult(json);
				if (couponsList.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {

			}
		}
	};

	/**
	 * 处理领取优惠券的结果
	 */
	public void handleCouponsResult(JSONObject json) {
		try {
			// A missing tickets array throws into the empty catch, so nothing is added; missing
			// fields become 0 or "" through optInt, optLong and optString.
			JSONArray array = json.getJSONArray("tickets");
			for (int i = 0; i < array.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject object = (JSONObject) array.opt(i);
				map.put("overamount", "" + object.optInt("overamount"));
				map.put("reduceamount", "" + object.optInt("reduceamount"));
				map.put("category", object.optString("category"));
				map.put("rate", "" + object.optInt("rate"));
				map.put("name", object.optString("name"));
				map.put("enddate", "" + object.optLong("enddate"));
				// The JSON id is stored under the ticketid key.
				map.put("ticketid", "" + object.optInt("id"));
				couponsList.add(map);
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * 初始化数据
	 */
	public void initData(ArrayList<Map<String, String>> couponsList) {
		// The caller's maps are copied into this list, so later additions to the caller's list do
		// not show here.
		this.couponsList.clear();
		this.couponsList.addAll(couponsList);
		adapter.notifyDataSetChanged();
		coupons_count.setText(this.couponsList.size() + "");
	}

	public void initData(ArrayList<Map<String, String>> couponsList, boolean isLogin) {
		this.isLogin = isLogin;
		initData(couponsList);
	}

	@Override public void dismiss() {
		// downTimer is created in show, so dismiss expects show to have run; cancel stops the
		// timer so onFinish does not call dismiss again.
		downTimer.cancel();
		downTimer = null;
		if (isLogin) {
			// The ad activity opens only when adUrl is non-empty and both the recharge and rebate
			// flags are on; otherwise the login is reported with code 200 and gameUserInfo.
			if (XYSDKAccountData.adUrl != null && !(XYSDKAccountData.adUrl.equals("")) && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {//广告不为空
				Intent intent = new Intent(XYSDKConfig.callerContext, ActivityDetailDialog.class);
				intent.putExtra("Mode", "login_ad");
				intent.putExtra("url", XYSDKAccountData.adUrl);
				intent.putExtra("parent", "quickplay");
				context.startActivity(intent);
			} else {
				XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
			}
		}
		// The dialog closes only after the login flow above has been started.
		super.dismiss();
	}

}
