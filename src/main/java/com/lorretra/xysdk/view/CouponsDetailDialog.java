/*
 * Activity that shows one coupon's details. onCreate reads the coupon fields from the launching
 * Intent, formats the expiry date and amounts, logs a detail-view statistic and asks
 * XYSDKInterface for the detail, handing it the handler. A success message carries a JSON string
 * that readJsonToCouponsDetail turns into the condition and apps text, then REFRESH fills the four
 * TextViews. A failure message posts SHOW_NOT_AVAILABLE, which shows the retry text instead.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailDialog extends Activity {
	private String category;
	private String title;
	private String rate;
	/**
	 * Amounts are in hundredths and are divided by 100 only when displayed.
	 */
	private int reduceamount;
	private int overamount;
	private String validity;
	private DecimalFormat df;
	private String parent;
	private TextView xysdk_coupons_detail_titile;
	private TextView xysdk_coupons_detail_rate;
	private TextView xysdk_coupons_validity;
	private TextView xysdk_coupons_apps;
	private String condition;
	private String apps;
	/**
	 * Local message codes, posted to the same handler that receives the detail request's result
	 * codes.
	 */
	private final int REFRESH = 0x0001;
	private final int SHOW_NOT_AVAILABLE = 0x0002;
	private final int HIDE_LOADING = 0x0004;
	/**
	 * The handler is built without a Looper, so it runs on the thread that creates the activity,
	 * where the TextViews can be updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH: {
				handler.sendEmptyMessage(HIDE_LOADING);
				// Any category other than "discount" or "coupon" leaves the rate view unchanged.
				if (category.equals("discount")) {
					// rate is read as a tenths value, e.g. "85" becomes "8.5折"; a one-digit rate
					// such as "5" is padded to "05" and becomes "0.5折".
					String r = rate.length() < 2 ? "0" + rate : rate;
					xysdk_coupons_detail_rate.setText(r.substring(0, 1) + "." + r.substring(1, 2) + "折");
				} else if (category.equals("coupon")) {
					// df always prints two decimals, so overamount 10000 and reduceamount 1500
					// give "满100.00减15.00".
					xysdk_coupons_detail_rate.setText("满" + df.format(overamount / 100.00) + "减"
							+ df.format(reduceamount / 100.0));
				}
				xysdk_coupons_detail_titile.setText(title);
				xysdk_coupons_validity.setText("有效期至" + validity);
				// Both strings are empty if limittype matched none of the known values, so the
				// apps view is then blank.
				xysdk_coupons_apps.setText(condition + apps);
			}
				break;
			case SHOW_NOT_AVAILABLE:
				handler.sendEmptyMessage(HIDE_LOADING);
				xysdk_coupons_apps.setText("未获取到数据，请稍后再试");
				break;
			case HIDE_LOADING:
				break;
			// coupon detail request succeeded
			case XYSDKInterface.GET_COUPONS_DETAIL_SUCCESS: {
				String res = (String) msg.obj;
				readJsonToCouponsDetail(res);
				// REFRESH is posted only after parsing, so condition and apps are already set when
				// the views are filled.
				handler.sendEmptyMessage(REFRESH);
			}
				break;
			// coupon detail request failed
			case XYSDKInterface.GET_COUPONS_DETAIL_FAIL: {
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_detail_dialog"));
		Intent callingIntent = getIntent();
		String ticketId = callingIntent.getStringExtra("ticketId");
		category = callingIntent.getStringExtra("category");
		title = callingIntent.getStringExtra("name");
		rate = callingIntent.getStringExtra("rate");
		reduceamount = Integer.parseInt(callingIntent.getStringExtra("reduceamount"));
		overamount = Integer.parseInt(callingIntent.getStringExtra("overamount"));
		long enddate = Long.parseLong(callingIntent.getStringExtra("enddate"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// enddate is in seconds and Date takes milliseconds; it is formatted in the default time
		// zone, e.g. 86400 gives 1970-01-02 in UTC.
		validity = formatter.format(new Date(enddate * 1000));
		df = new DecimalFormat("######0.00");
		parent = callingIntent.getStringExtra("parent");
		XYSDKStatistics.detailStatistics(this, "coupondetail", parent);
		init();
		// The request is sent last, after init, so the views exist before any result message is
		// handled.
		XYSDKInterface.getCouponsDetail(handler, ticketId);
	}

	private void init() {
		xysdk_coupons_detail_titile = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_coupons_detail_titile"));
		xysdk_coupons_detail_rate = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_coupons_detail_rate"));
		xysdk_coupons_validity = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_coupons_validity"));
		xysdk_coupons_apps = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id",
				"xysdk_coupons_apps"));
	}

	/**
	 * Sets condition to a prefix chosen by limittype and apps to the joined app names. Any
	 * JSONException resets both to the retry text, so REFRESH always has strings to show.
	 */
	private void readJsonToCouponsDetail(String couponsDetailJson) {
		try {
			JSONObject couponsDetailJsonObj = new JSONObject(couponsDetailJson);
			condition = "";
			apps = "";
			if (couponsDetailJsonObj.optString("limittype").equals("whitelist")) {
				condition = "本折扣券适用于";
				// A missing "apps" array throws, and the catch below shows the retry text.
				JSONArray apps_temp = couponsDetailJsonObj.getJSONArray("apps");
				for (int i = 0; i < apps_temp.length(); i++) {
					JSONObject app = (JSONObject) apps_temp.opt(i);
					// Only the last name gets the closing suffix; the earlier names each end with
					// a comma. For apps A and B, the A entry is followed by the comma and the B
					// entry by the suffix.
					if (i == apps_temp.length() - 1) {
						apps += "“" + app.optString("name") + "“逍遥安卓官方游戏";
					} else {
						apps += "”" + app.optString("name") + "“，";
					}
				}
				// An empty list replaces the prefix with the retry text rather than showing a
				// condition with no apps.
				if (apps_temp.length() == 0) {
					condition = "未获取到数据，请稍后再试";
					apps = "";
				}
			} else if (couponsDetailJsonObj.optString("limittype").equals("blacklist")) {
				condition = "本折扣券适用于除";
				JSONArray apps_temp = couponsDetailJsonObj.getJSONArray("apps");
				for (int i = 0; i < apps_temp.length(); i++) {
					JSONObject app = (JSONObject) apps_temp.opt(i);
					if (i == apps_temp.length() - 1) {
						apps += "”" + app.optString("name") + "“以外的逍遥安卓官方游戏";
					} else {
						apps += "”" + app.optString("name") + "“，";
					}
				}
				if (apps_temp.length() == 0) {
					condition = "未获取到数据，请稍后再试";
					apps = "";
				}
			} else if (couponsDetailJsonObj.optString("limittype").equals("full")) {
				// "full" needs no app list, so apps stays empty.
				condition = "本折扣券适用于所有逍遥安卓官方游戏";
				apps = "";
			}
		} catch (JSONException ex) {
			condition = "未获取到数据，请稍后再试";
			apps = "";
		}
	}
}
