/*
 * Shows the details of one coupon in an activity. onCreate reads the coupon fields from the intent
 * extras, finds the TextViews, records a statistics event and requests the coupon detail with the
 * handler as callback. The reply comes back to the handler as message 2023, which parses the
 * applicable-games text and then posts REFRESH to fill the views. Reply code 3026 instead leads to
 * SHOW_NOT_AVAILABLE, which puts a no-data notice in the apps view.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.config.XYSDKInterface;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailDialog extends XYBaseActivity {

	/**
	 * Codes the handler posts to itself; their values 1, 2 and 4 differ from the reply codes 2023
	 * and 3026 handled in the same switch.
	 */
	private final int REFRESH = 0x0001;
	private final int SHOW_NOT_AVAILABLE = 0x0002;
	private final int HIDE_LOADING = 0x0004;
	private TextView xysdk_coupons_detail_titile, xysdk_coupons_detail_rate, xysdk_coupons_validity, xysdk_coupons_apps;
	private DecimalFormat df;
	private String condition, apps;
	private String parent;

	// 优惠券信息
	private String title, category, rate, validity;
	private int reduceamount, overamount;

	private void init() {
		xysdk_coupons_detail_titile = (TextView) findViewById(R.id.xysdk_coupons_detail_titile);
		xysdk_coupons_detail_rate = (TextView) findViewById(R.id.xysdk_coupons_detail_rate);
		xysdk_coupons_validity = (TextView) findViewById(R.id.xysdk_coupons_validity);
		xysdk_coupons_apps = (TextView) findViewById(R.id.xysdk_coupons_apps);
	}
	/**
	 * Builds condition (a sentence prefix) and apps (joined game names) from limittype: whitelist
	 * and blacklist join each name with a comma and add a closing phrase after the last one, full
	 * uses a fixed sentence, and any other limittype leaves both empty.
	 */
	private void readJsonToCouponsDetail(String result) {
		try {
			JSONObject json = new JSONObject(result);

			// Reset first so that a second reply does not append names to the previous list.
			condition = "";
			apps = "";
			if (json.optString("limittype").equals("whitelist")) {
				condition = "本折扣券适用于";

				// getJSONArray throws when "apps" is absent, so the catch below sets the
				// not-available text and apps stays empty.
				JSONArray jsonArray = json.getJSONArray("apps");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					if (i == jsonArray.length() - 1) {
						apps += "“" + jsonObject.optString("name") + "“等逍遥安卓官方游戏";
					} else {
						apps += "”" + jsonObject.optString("name") + "“，";
					}
				}
				// An empty array adds nothing in the loop, so the no-data notice is used instead.
				if (jsonArray.length() == 0) {
					condition = "未获取到数据，请稍后再试";
					apps = "";
				}
			} else if (json.optString("limittype").equals("blacklist")) {
				condition = "本折扣券适用于除";

				JSONArray jsonArray = json.getJSONArray("apps");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					if (i == jsonArray.length() - 1) {
						apps += "”" + jsonObject.optString("name") + "“以外的逍遥安卓官方游戏";
					} else {
						apps += "”" + jsonObject.optString("name") + "“，";
					}
				}
				if (jsonArray.length() == 0) {
					condition = "未获取到数据，请稍后再试";
					apps = "";
				}
			} else if (json.optString("limittype").equals("full")) {
				condition = "本折扣券适用于所有逍遥安卓官方游戏";
				apps = "";
			}
		} catch (JSONException e) {
			condition = "未获取到数据，请稍后再试";
			apps = "";
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xysdk_coupons_detail_dialog);

		Intent intent = getIntent();
		String ticketID = intent.getStringExtra("ticketId");
		category = intent.getStringExtra("category");
		title = intent.getStringExtra("name");
		rate = intent.getStringExtra("rate");
		// Amounts arrive as integer strings in cents; a missing or non-numeric extra makes
		// parseInt throw.
		reduceamount = Integer.parseInt(intent.getStringExtra("reduceamount"));
		overamount = Integer.parseInt(intent.getStringExtra("overamount"));
		// enddate is in seconds and Date takes milliseconds, hence the factor 1000.
		validity = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(intent.getStringExtra("enddate")) * 1000L));
		df = new DecimalFormat("######0.00");
		// The views must exist before the request is sent, because REFRESH writes to them.
		init();
		parent = intent.getStringExtra("parent");
		XYStatistics.detailStatistics(this, "coupondetail", parent);
		XYSDKInterface.getCouponsDetail(handler, ticketID);

	}

	private Handler handler = new Handler() {

		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NOT_AVAILABLE:
				handler.sendEmptyMessage(HIDE_LOADING);
				xysdk_coupons_apps.setText("未获取到数据，请稍后再试");
				break;
			// This reply code is forwarded as SHOW_NOT_AVAILABLE rather than setting the text
			// here.
			case 3026:
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				break;
			case 2023:// 获取优惠券详情
				String result = (String) msg.obj;
				// Parsing runs before REFRESH is queued, so condition and apps are ready when the
				// views are filled.
				readJsonToCouponsDetail(result);
				handler.sendEmptyMessage(REFRESH);
				break;
			case REFRESH:
				handler.sendEmptyMessage(HIDE_LOADING);
				if (category.equals("discount")) {//折扣券

					// rate needs at least two characters: "85" gives "8", "." and "5", followed by
					// 折.
					xysdk_coupons_detail_rate.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");// 8.5折
				} else if (category.equals("coupon")) {//满减券
					// Cents are divided by 100, so overamount 10000 and reduceamount 2000 give the
					// text shown in the comment.
					xysdk_coupons_detail_rate.setText("满" + df.format((double) overamount / 100) + "减" + df.format((double) reduceamount / 100));// 满100.00减20.00
				}
				xysdk_coupons_detail_titile.setText(title);
				xysdk_coupons_validity.setText("有效期至" + validity);
				xysdk_coupons_apps.setText(condition + apps);
				break;
			}

		}
	};

}
