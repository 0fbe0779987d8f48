/*
 * Shows the user's expired coupons and discounts in a grid, fetched page by page. onResume shows
 * the centre spinner and calls XYSDKInterface.getCoupons with the handler, the current row count
 * as offset and XYSDKConfig.INVALID. The handler turns message 2022 into new rows in
 * couponsExpiredList and then sends REFRESH to redraw; 3001 shows the no-network view and 3025 the
 * empty view. When the grid is scrolled to its last item a "more" footer appears, and tapping it
 * requests the next page from the same offset. The handler, both click listeners and the adapter
 * all share the row list and the counters.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.config.XYSDKInterface;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsHistoryActivity extends XYBaseActivity {
	private LinearLayout coupons_layout;
	private MyCouponsAdapter adapter;
	private GridView coupons_list;
	private LinearLayout more;
	private TextView more_text;
	private LinearLayout back_btn;
	private LinearLayout no_network;
	private DisplayMetrics px;
	private LinearLayout no_records;
	private LinearLayout loading_animation_layout;
	private ImageView loading_image;
	private Animation hyperspaceJumpAnimation;
	private LinearLayout loading_animation_bottom_layout;
	private ImageView loading_image_bottom;
	private LinearLayout loading_more_layout;
	private int item_width;
	private int item_height;
	private DecimalFormat df;
	private String parent;
	/**
	 * Rows from every page accumulate here, one string map per ticket; rows are only added, and
	 * the list's size becomes the offset for the next request.
	 */
	private ArrayList<Map<String, String>> couponsExpiredList = new ArrayList<Map<String, String>>();
	/**
	 * Rows held after the last parse, passed to getCoupons as the starting offset.
	 */
	private int count = 0;
	/**
	 * Total taken from the response's "count" field; comparing it with the list size decides
	 * whether more pages remain.
	 */
	private int maxCount = 0;
	/**
	 * Number of tickets in the latest response only.
	 */
	private int currCount = 0;

	// 声明常量
	private final int REFRESH = 0x00001;
	private final int SHOW_NOT_AVAILABLE = 0x00002;
	private final int SHOW_LOADING_CENTER = 0x00003;
	private final int HIDE_LOADING = 0x00005;
	private final int SHOW_LOADING_BOTTOM = 0x00004;

	// 消息处理器

	private Handler handler = new Handler() {
		// All view changes run here on the main thread, and many cases post further messages back
		// to this same handler instead of acting directly.
		public void handleMessage(Message message) {
			switch (message.what) {
			case REFRESH:
				handler.sendEmptyMessage(HIDE_LOADING);
				// An empty result after a load shows the no-records view instead of an empty grid.
				if (couponsExpiredList == null
						|| couponsExpiredList.size() == 0) {
					handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
					return;
				}
				handler.sendEmptyMessage(HIDE_LOADING);
				more.setVisibility(View.GONE);
				loading_more_layout.setVisibility(View.GONE);
				no_records.setVisibility(View.GONE);
				no_network.setVisibility(View.GONE);
				coupons_list.setVisibility(View.VISIBLE);

				// The adapter is reattached unless count exceeds maxCount, in which case it is
				// only notified; with maxCount 10 and count 10 the adapter is set again.
				if (count > maxCount) {
					adapter.notifyDataSetChanged();
				} else {
					coupons_list.setAdapter(adapter);
				}
				// If fewer rows are held than the total, the scroll listener stays so the footer
				// can reappear; with maxCount 25 and 20 rows it stays, with 25 rows it is detached
				// and the footer hidden for good.
				if (couponsExpiredList.size() < maxCount) {
					return;
				} else {
					coupons_list.setOnScrollListener(null);
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
					return;
				}

			case SHOW_NOT_AVAILABLE:
				handler.sendEmptyMessage(HIDE_LOADING);
				no_network.setVisibility(View.GONE);
				coupons_list.setVisibility(View.GONE);
				no_records.setVisibility(View.VISIBLE);
				return;

			case SHOW_LOADING_CENTER:
				// A spinner that has already started is not restarted, so repeated requests do not
				// reset it.
				if (hyperspaceJumpAnimation != null
						&& hyperspaceJumpAnimation.hasStarted()) {
					return;
				} else {
					loading_animation_layout.setVisibility(View.VISIBLE);
					hyperspaceJumpAnimation = AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.xysdk_loading_animation);
					loading_image.startAnimation(hyperspaceJumpAnimation);
					loading_image.setVisibility(View.VISIBLE);
				}
				break;
			case SHOW_LOADING_BOTTOM:

				// The bottom spinner reuses an animation that is already running rather than
				// loading a new one.
				if (hyperspaceJumpAnimation == null
						|| !hyperspaceJumpAnimation.hasStarted()) {
					hyperspaceJumpAnimation = AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.xysdk_loading_animation);
				}
				loading_animation_bottom_layout.setVisibility(View.VISIBLE);
				loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
				loading_image_bottom.setVisibility(View.VISIBLE);

				break;
			case HIDE_LOADING:

				// Hides and stops both the centre and the bottom spinners, whichever one was
				// showing.
				loading_image.setVisibility(View.GONE);
				loading_image.clearAnimation();
				loading_animation_layout.setVisibility(View.GONE);
				loading_animation_bottom_layout.setVisibility(View.GONE);
				loading_image_bottom.setVisibility(View.GONE);
				loading_image_bottom.clearAnimation();

				return;
			case 2022:
				try {
					// A missing "tickets" array throws before maxCount is updated or rows are
					// added, but REFRESH is still sent below and redraws whatever the list already
					// holds.
					JSONObject json = new JSONObject((String) message.obj);
					currCount = json.getJSONArray("tickets").length();
					maxCount = json.optInt("count");
					handleCouponsExpiredResult(json);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case 3001:
				// 提示不能请求到数据,显示等待展示的内容
				handler.sendEmptyMessage(HIDE_LOADING);
				no_network.setVisibility(View.VISIBLE);
				coupons_list.setVisibility(View.GONE);
				no_records.setVisibility(View.GONE);
				return;
			case 3025:
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				break;
			}

		}
	};

	// 初始化布局
	private void init() {
		adapter = new MyCouponsAdapter();
		more_text = (TextView) findViewById(R.id.xysdk_more_text);
		back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
		no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
		more = (LinearLayout) findViewById(R.id.xysdk_more);
		no_records = (LinearLayout) findViewById(R.id.xysdk_no_records);
		loading_animation_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation);
		loading_image = (ImageView) findViewById(R.id.xysdk_loading_image);
		loading_animation_bottom_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation_bottom);
		loading_image_bottom = (ImageView) findViewById(R.id.xysdk_loading_image_bottom);
		loading_more_layout = (LinearLayout) findViewById(R.id.xysdk_loading_more_layout);
		// 初始化用户的所需的列表控件
		coupons_list = (GridView) findViewById(R.id.xysdk_coupons_list);
		coupons_layout = (LinearLayout) findViewById(R.id.xysdk_coupons_layout);
		// Tapping this layout logs the click and opens CouponsActivity tagged with this screen as
		// parent, then closes this screen.
		coupons_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(CouponsHistoryActivity.this,
						"coupon_history", "", "");
				Intent intent = new Intent(CouponsHistoryActivity.this,
						CouponsActivity.class);
				intent.putExtra("parent", "coupon_history");
				startActivity(intent);
				finish();
			}

		});

		// Loading more hides the footer text, shows the bottom spinner and asks for rows starting
		// after the ones already held.
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载更多
				more_text.setVisibility(View.GONE);
				handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
				XYSDKInterface.getCoupons(handler, count,
						XYSDKConfig.INVALID);
			}

		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		coupons_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// getLastVisiblePosition is -1 while nothing is laid out, so the check for >= 0
				// stops the footer showing on an empty grid; it appears only once the last item is
				// on screen.
				if (view.getLastVisiblePosition() >= 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					more.setVisibility(View.VISIBLE);
					loading_more_layout.setVisibility(View.VISIBLE);
					more_text.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Appends one map per ticket, storing every field as a string; the opt calls give 0 or an
	 * empty string for a missing field, so the adapter always finds each key.
	 */
	public void handleCouponsExpiredResult(JSONObject json) {
		try {

			JSONArray sale = json.getJSONArray("tickets");
			for (int i = 0; i < sale.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();

				JSONObject categoryObj = (JSONObject) sale.opt(i);

				map.put("overamount", categoryObj.optInt("overamount") + "");
				map.put("reduceamount",
						categoryObj.optInt("reduceamount") + "");
				map.put("category", categoryObj.optString("category"));
				map.put("name", categoryObj.optString("name"));
				map.put("rate", categoryObj.optInt("rate") + "");
				map.put("enddate", categoryObj.optLong("enddate") + "");
				// The ticket's "id" field is stored under the key "ticketid".
				map.put("ticketid", categoryObj.optInt("id") + "");

				couponsExpiredList.add(map);
			}
		} catch (JSONException e) {

		}
		// count is refreshed even when the array could not be read, so it always equals the number
		// of rows held.
		count = couponsExpiredList.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(CouponsHistoryActivity.this,
				"coupon_history", parent);
		px = new DisplayMetrics();
		df = new DecimalFormat("######0.00");
		// Each cell is the screen width divided by 1.12, and its height is a third of that; on a
		// 1080-pixel-wide screen that gives 964 by 321.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(px);
		item_width = (int) (px.widthPixels / 1.12);
		item_height = (int) (item_width / 3.0);

		this.setContentView(R.layout.xysdk_coupons_history_portrait);
		init();
	}

	@Override
	protected void onDestroy() {

		if (hyperspaceJumpAnimation != null
				&& hyperspaceJumpAnimation.hasStarted()) {
			// Stops any running spinner as the screen closes.
			handler.sendEmptyMessage(HIDE_LOADING);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {

		handler.sendEmptyMessage(SHOW_LOADING_CENTER);
		// Runs on every resume, starting from the current row count, so returning to the screen
		// appends the next page rather than reloading the first.
		XYSDKInterface.getCoupons(handler, count, XYSDKConfig.INVALID);
		super.onResume();
	}

	/**
	 * Feeds couponsExpiredList to the grid, drawing each row in the expired style as either a
	 * discount or a fixed-amount coupon.
	 */
	class MyCouponsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponsExpiredList.size();
		}

		@Override
		public Object getItem(int position) {
			return couponsExpiredList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are looked up by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String category = (String) couponsExpiredList.get(position).get(
					"category");
			ViewHolder holder;
			// New cells are inflated at the fixed item size and their child views cached in a
			// ViewHolder tag; recycled cells reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CouponsHistoryActivity.this)
						.inflate(R.layout.xysdk_discount_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						item_width, item_height));
				holder.xysdk_rate_first = (TextView) convertView
						.findViewById(R.id.xysdk_rate_first);
				holder.xysdk_xysdk_rate_text = (TextView) convertView
						.findViewById(R.id.xysdk_xysdk_rate_text);
				holder.xysdk_reduceamount = (TextView) convertView
						.findViewById(R.id.xysdk_reduceamount);
				holder.xysdk_overamount = (TextView) convertView
						.findViewById(R.id.xysdk_overamount);
				holder.xysdk_coupons_layout_item = (LinearLayout) convertView
						.findViewById(R.id.xysdk_coupons_layout_item);

				holder.xysdk_discount_layout_item = (LinearLayout) convertView
						.findViewById(R.id.xysdk_discount_layout_item);
				holder.xysdk_discount_item = (LinearLayout) convertView
						.findViewById(R.id.xysdk_coupons_item);
				holder.xysdk_validity_dete = (TextView) convertView
						.findViewById(R.id.xysdk_validity_dete);
				holder.xysdk_coupons_title = (TextView) convertView
						.findViewById(R.id.xysdk_coupons_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 展示折扣
			if (category.equals("discount")) {
				holder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
				holder.xysdk_coupons_layout_item.setVisibility(View.GONE);
				String rate = (String) couponsExpiredList.get(position).get(
						"rate");
				// The rate is split into its first two digits: a rate of 85 shows "8" and ".5折".
				// It needs at least two characters.
				holder.xysdk_rate_first.setText(rate.substring(0, 1));
				holder.xysdk_xysdk_rate_text.setText("." + rate.substring(1, 2)
						+ "折");
				holder.xysdk_rate_first.setTextColor(Color.parseColor("#555555"));
				holder.xysdk_xysdk_rate_text.setTextColor(Color.parseColor("#555555"));

			} else if (category.equals("coupon")) {
				holder.xysdk_discount_layout_item.setVisibility(View.GONE);
				holder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
				// Amounts are whole cents shown with two decimals: overamount 10000 and
				// reduceamount 500 give "消费满100.00元可使用" and "￥5.00".
				int overamount = Integer.parseInt(couponsExpiredList.get(
						position).get("overamount"));
				int reduceamount = Integer.parseInt(couponsExpiredList.get(
						position).get("reduceamount"));
				holder.xysdk_reduceamount
						.setText("￥" + df.format(reduceamount / 100.0));
				holder.xysdk_overamount.setText("消费满" + df.format(overamount
						/ 100.0) + "元可使用");
				holder.xysdk_reduceamount.setTextColor(Color.parseColor("#555555"));
				holder.xysdk_overamount.setTextColor(Color.parseColor("#555555"));
			}

			// Every row gets the expired background, since this list holds only expired tickets.
			holder.xysdk_discount_item
					.setBackgroundResource(R.drawable.xysdk_coupons_expired_bg);

			holder.xysdk_coupons_title.setText(couponsExpiredList.get(position)
					.get("name"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// enddate is in seconds and is multiplied by 1000 for Date, which takes milliseconds;
			// the date is formatted in the device's default time zone.
			String effectTime = format
					.format(new Date(
							Long.parseLong(couponsExpiredList.get(position)
									.get("enddate").toString()) * 1000));
			holder.xysdk_validity_dete.setText("有效期至" + effectTime);

			return convertView;
		}

		/**
		 * Caches a cell's child views so that recycled cells skip the findViewById lookups.
		 */
		private class ViewHolder {
			private TextView xysdk_rate_first;
			private TextView xysdk_xysdk_rate_text;
			private TextView xysdk_reduceamount;
			private TextView xysdk_overamount;
			private LinearLayout xysdk_coupons_layout_item;
			private TextView xysdk_validity_dete;
			private TextView xysdk_coupons_title;
			private LinearLayout xysdk_discount_item;
			private LinearLayout xysdk_discount_layout_item;

		}
	}

}
