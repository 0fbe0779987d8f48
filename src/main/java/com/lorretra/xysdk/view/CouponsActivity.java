/*
 * Lists valid coupons in a grid that fills page by page from XYSDKInterface.getCoupons, and
 * switches between loading, empty-list and no-network panels. Each request passes the handler as
 * its callback along with the number of coupons already held. The reply arrives as a message: its
 * JSON is appended to couponsList, and a REFRESH message then redraws the grid. Scrolling to the
 * last item reveals a "more" footer whose click requests the next batch, until the list reaches
 * the total the reply reported. Tapping a coupon opens CouponsDetailDialog with that coupon's
 * fields, and the history link opens CouponsHistoryActivity in place of this screen.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends Activity {

	/**
	 * Size of couponsList after the last parsed reply; it is sent with every getCoupons call, so
	 * each request carries how many coupons are already held.
	 */
	private int count = 0;
	/**
	 * Total taken from the reply's "count" field; it stays 0 when the field is missing, which
	 * turns off the end-of-list check in REFRESH.
	 */
	private int maxCount = 0;
	/**
	 * Number of tickets in the most recent reply.
	 */
	private int currCount = 0;
	/**
	 * Read once in onCreate to choose the layout and the item size.
	 */
	private int orientation;
	/**
	 * Pixel size applied to each inflated grid item, computed in onCreate from the screen width.
	 */
	private int item_width;
	private int item_height;
	/**
	 * Backing list for the adapter, with one string map per coupon keyed by overamount,
	 * reduceamount, category, rate, name, enddate and ticketid; this class only appends to it.
	 */
	private ArrayList<Map<String,String>> couponsList =  new ArrayList<Map<String,String>>();
	private MyCouponsAdapter adapter;
	private LinearLayout more;
	private LinearLayout no_records;
	private LinearLayout no_network;
	private GridView coupons_list;
	private LinearLayout back_btn;
	private TextView more_text;
	private LinearLayout loading_animation_layout;
	private LinearLayout loading_more_layout;
	private DisplayMetrics displayMetrics;
	private ImageView loading_image;
	private LinearLayout loading_animation_bottom_layout;
	private ImageView loading_image_bottom;
	/**
	 * Shared by both loading spinners; whether it has started decides if the SHOW_LOADING cases
	 * load a new animation.
	 */
	private Animation hyperspaceJumpAnimation;
	private LinearLayout coupons_history;
	private DecimalFormat df;
	private String parent;
	/**
	 * Message codes local to this handler; replies to getCoupons use the GET_COUPONS_* and
	 * INTERNET_CONNECTION_FAIL codes from XYSDKInterface in the same switch.
	 */
	private final int REFRESH = 0x01;
	private final int SHOW_NOT_AVAILABLE = 0x02;
	private final int SHOW_LOADING_CENTER = 0x03;
	private final int HIDE_LOADING = 0x05;
	private final int SHOW_LOADING_BOTTOM = 0x04;
	/**
	 * Drives all screen state. Follow-up steps are posted back to this handler with
	 * sendEmptyMessage, so each one runs as its own message after the current case returns.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING_CENTER:
				// Setup is skipped when an animation object exists and has already started, so a
				// repeated request does not restart the center spinner.
				if(hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()){
					loading_animation_layout.setVisibility(View.VISIBLE);
					hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),MResource.getIdByName(getApplicationContext(), "anim", "xysdk_loading_animation"));
					loading_image.startAnimation(hyperspaceJumpAnimation);
					loading_image.setVisibility(View.VISIBLE);
				}
				break;
			case SHOW_LOADING_BOTTOM:
				// Here a started animation object is reused rather than skipped, and the bottom
				// spinner is always shown and started with it.
				if(hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()){
					hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),MResource.getIdByName(getApplicationContext(), "anim", "xysdk_loading_animation"));
				}
				loading_animation_bottom_layout.setVisibility(View.VISIBLE);
				loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
				loading_image_bottom.setVisibility(View.VISIBLE);
				break;
			// Hides the center and bottom loaders together, whichever one was showing.
			case HIDE_LOADING:
				loading_image.setVisibility(View.GONE);
				loading_image.clearAnimation();
				loading_animation_layout.setVisibility(View.GONE);
				loading_animation_bottom_layout.setVisibility(View.GONE);
				loading_image_bottom.setVisibility(View.GONE);
				loading_image_bottom.clearAnimation();
				break;
			case REFRESH:
				if(couponsList.size() != 0){
					handler.sendEmptyMessage(HIDE_LOADING);
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
					no_records.setVisibility(View.GONE);
					no_network.setVisibility(View.GONE);
					coupons_list.setVisibility(View.VISIBLE);
					// The adapter is created on the first non-empty refresh and kept. setAdapter
					// runs only when the grid does not already hold it; otherwise
					// notifyDataSetChanged redraws the grid with the appended rows.
					if(adapter == null){
						adapter = CouponsActivity.this.new MyCouponsAdapter();
					}
					if(coupons_list.getAdapter() == adapter){
						adapter.notifyDataSetChanged();
					}else{
						coupons_list.setAdapter(adapter);
					}
					// Once every item of the reported total is held, removing the scroll listener
					// stops the "more" footer from reappearing. Nothing in this class installs it again.
					if(maxCount > 0 && couponsList.size() >= maxCount){
						coupons_list.setOnScrollListener(null);
						more.setVisibility(View.GONE);
						loading_more_layout.setVisibility(View.GONE);
					}
				}else{
					// An empty list shows the no-records panel; this is also the result when the
					// first reply cannot be parsed.
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
					no_records.setVisibility(View.VISIBLE);
					no_network.setVisibility(View.GONE);
					coupons_list.setVisibility(View.GONE);
				}
				break;
			case SHOW_NOT_AVAILABLE:
					// A failed coupon request ends here and shows the same no-records panel as an
					// empty list, not the no-network panel.
					handler.sendEmptyMessage(HIDE_LOADING);
					no_network.setVisibility(View.GONE);
					coupons_list.setVisibility(View.GONE);
					no_records.setVisibility(View.VISIBLE);
				break;
			case XYSDKInterface.GET_COUPONS_SUCCESS:
				handler.sendEmptyMessage(HIDE_LOADING);
				try {
					// A reply that is not a JSON object, or that has no "tickets" array, throws
					// before maxCount is read. The exception is dropped and REFRESH still runs, so
					// the grid shows whatever was held before.
					String result = (String) msg.obj;
					JSONObject json = new JSONObject(result);
					currCount = json.getJSONArray("tickets").length();
					// optInt yields 0 for a missing or non-numeric "count".
					maxCount = json.optInt("count");
					handleCouponsResult(json);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			case XYSDKInterface.GET_COUPONS_FAIL:
				// Routed through SHOW_NOT_AVAILABLE, whose own HIDE_LOADING message clears the
				// spinners.
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				break;
			case XYSDKInterface.INTERNET_CONNECTION_FAIL:
				handler.sendEmptyMessage(HIDE_LOADING);
				no_network.setVisibility(View.VISIBLE);
				coupons_list.setVisibility(View.GONE);
				no_records.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		orientation = getResources().getConfiguration().orientation;
		displayMetrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		df = new DecimalFormat("######0.00"); 
		parent = getIntent().getStringExtra("parent");
		XYSDKStatistics.detailStatistics(CouponsActivity.this, "coupon", parent);
		// Only portrait and landscape set a content view, and init() looks its views up in that
		// layout. For a 1080 px portrait width: 1080 / 1.12 gives 964 and 964 / 2.8 gives 344. For
		// a 1920 px landscape width: 1920 / 2.24 gives 857 and 857 / 2.8 gives 306.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			item_width = (int) (displayMetrics.widthPixels / 1.12);
			item_height = (int) (item_width / 2.8);
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_portrait"));
		}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			item_width = (int) (displayMetrics.widthPixels / 2.24);
			item_height = (int) (item_width / 2.8);
			setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_landscape"));
		}
		init();
		// The first page is requested with count still 0, and the center spinner covers the grid
		// until a reply arrives.
		handler.sendEmptyMessage(SHOW_LOADING_CENTER);
		XYSDKInterface.getCoupons(handler,count, XYSDKConfig.VALID);
	}
	/**
	 * Finds each view by resource name through MResource and wires the click and scroll listeners;
	 * it must run after setContentView.
	 */
	private void init(){
		more_text = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_more_text"));
		back_btn = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_back_btn"));
		no_network = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_no_network"));
		more = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_more"));
		no_records = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_no_records"));
		loading_animation_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_animation"));
		loading_image = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_image"));
		loading_animation_bottom_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loading_image_bottom = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loading_more_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_more_layout"));
		coupons_list = (GridView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_list"));
		coupons_history = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_history"));
		coupons_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(CouponsActivity.this, parent + "-coupon_couponhistory", "", "");
				Intent intent = new Intent(CouponsActivity.this , CouponsHistoryActivity.class);
				intent.putExtra("parent", parent);
				startActivity(intent);
				// finish() makes the history screen replace this one instead of stacking on top of
				// it.
				finish();
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request reuses count, which handleCouponsResult last set to the number of
				// coupons held.
				more_text.setVisibility(View.GONE);
				handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
				XYSDKInterface.getCoupons(handler, count, XYSDKConfig.VALID);
				
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		coupons_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For an empty grid, getLastVisiblePosition() and getCount() - 1 are both -1, so
				// the >= 0 test keeps the footer hidden. With 10 items, the footer shows once
				// position 9 is on screen and hides again when it scrolls away.
				if(view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1){
					more.setVisibility(View.VISIBLE);
					loading_more_layout.setVisibility(View.VISIBLE);
					more_text.setVisibility(View.VISIBLE);
				}else{
					more.setVisibility(View.GONE);
					loading_more_layout.setVisibility(View.GONE);
				}
			}
		});
		coupons_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes couponsList directly, which matches the adapter, since it maps
				// each position to the same list entry.
				String ticketid = couponsList.get(position).get("ticketid");
				XYSDKStatistics.clickStatistics(CouponsActivity.this, CouponsActivity.this.parent + "-coupon_coupondetail", "", position + "");
				Intent intent = new Intent(CouponsActivity.this ,CouponsDetailDialog.class);
				// The detail screen receives this screen's tag with "-coupon" appended as its own
				// parent.
				intent.putExtra("parent", CouponsActivity.this.parent + "-coupon");
				intent.putExtra("ticketId", ticketid);
				intent.putExtra("category", couponsList.get(position).get("category"));
				intent.putExtra("name", couponsList.get(position).get("name"));
				intent.putExtra("rate", couponsList.get(position).get("rate"));
				intent.putExtra("reduceamount", couponsList.get(position).get("reduceamount"));
				intent.putExtra("overamount", couponsList.get(position).get("overamount"));
				intent.putExtra("enddate", couponsList.get(position).get("enddate"));
				startActivity(intent);
			}
		});
	};
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means a held back key calls back() only once; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back(){
		XYSDKStatistics.clickStatistics(CouponsActivity.this, parent+"-coupon", "98", "");
		finish();
	}
	@Override
	protected void onDestroy() {
		// HIDE_LOADING is only queued here; it clears the spinners whenever the handler processes
		// it.
		if(hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()){
			handler.sendEmptyMessage(HIDE_LOADING);
		}
		super.onDestroy();
	}
	/**
	 * Appends one map per ticket to couponsList. Numeric fields are stored as strings, so a
	 * missing number becomes "0" and a missing string becomes "". For example, a ticket with id 7
	 * and rate 85 yields ticketid "7" and rate "85".
	 */
	public void handleCouponsResult(JSONObject result){
		try {
			JSONArray jsonArray = result.getJSONArray("tickets");
			for(int i=0;i<jsonArray.length();i++){
				Map<String, String> maps = new HashMap<String,String>();
				JSONObject coupon = (JSONObject) jsonArray.opt(i);
				maps.put("overamount", coupon.optInt("overamount") + "");
				maps.put("reduceamount", coupon.optInt("reduceamount") + "");
				maps.put("category", coupon.optString("category"));
				maps.put("rate", coupon.optInt("rate") + "");
				maps.put("name", coupon.optString("name"));
				maps.put("enddate", coupon.optLong("enddate") + "");
				maps.put("ticketid", coupon.optInt("id") + "");
				couponsList.add(maps);
			}
		} catch (JSONException e) {
		}
		// This runs even when parsing stopped partway, so count always equals the number of
		// coupons actually added.
		count = couponsList.size();
	}
	/**
	 * Presents couponsList to the grid, using the item's category to choose between the discount
	 * layout and the coupon layout.
	 */
	class MyCouponsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return couponsList.size();
		}

		@Override
		public Object getItem(int position) {
			return couponsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String category = couponsList.get(position).get("category");
			ViewHolder holder = null;
			// A view is inflated only when no recycled one is given. The ViewHolder stored as its
			// tag avoids repeating the lookups on reuse, and the item size is set once here
			// because it stays fixed for the activity.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CouponsActivity.this).inflate(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_discount_item"), null);
				holder.xysdk_discount_item = (LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_item"));
				holder.xysdk_discount_item.getLayoutParams().height = item_height;
				holder.xysdk_discount_item.getLayoutParams().width = item_width;
				holder.xysdk_rate_first = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_rate_first"));
				holder.xysdk_xysdk_rate_text = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				holder.xysdk_reduceamount = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_reduceamount"));
				holder.xysdk_overamount = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_overamount"));
				holder.xysdk_validity_dete = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_validity_dete"));
				holder.xysdk_coupons_title = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_title"));
				holder.xysdk_coupons_layout_item = (LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				holder.xysdk_discount_layout_item = (LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_discount_layout_item"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xysdk_coupons_title.setText(couponsList.get(position).get("name"));
			// The seconds value is multiplied by 1000 to give the milliseconds Date expects, and
			// the date is formatted in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// enddate is given in seconds
			String format = sdf.format(new Date(Long.parseLong(couponsList.get(position).get("enddate").toString()) * 1000));
			holder.xysdk_validity_dete.setText("有效期至" + format);
			// A category other than "discount" or "coupon" changes neither layout, so a recycled
			// view keeps the visibility its previous item set.
			if(category.equals("discount")){
				holder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
				holder.xysdk_coupons_layout_item.setVisibility(View.GONE);
				String rate = couponsList.get(position).get("rate");
				// rate is shown as its first digit, then "." and its second digit. For example, 85
				// shows "8" and ".5折"; a one-digit rate such as 5 is padded to "05" and shows "0.5折".
				if (rate.length() < 2) {
					rate = "0" + rate;
				}
				// A three-digit rate such as 100 shows "1" and ".0折", because only the first two
				// characters are read.
				holder.xysdk_rate_first.setText(rate.substring(0, 1));
				holder.xysdk_xysdk_rate_text.setText("." + rate.substring(1, 2) + "折");
			}else if(category.equals("coupon")){
				holder.xysdk_discount_layout_item.setVisibility(View.GONE);
				holder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
				// Amounts are stored as whole numbers and divided by 100 for display. A
				// reduceamount of 500 shows "￥5.00", and an overamount of 10000 formats as
				// "100.00" inside the minimum-spend text.
				int overamount = Integer.parseInt(couponsList.get(position).get("overamount"));
				int reduceamount = Integer.parseInt(couponsList.get(position).get("reduceamount"));
				holder.xysdk_reduceamount.setText("￥"+df.format(reduceamount / 100.0));
				holder.xysdk_overamount.setText("消费满"+df.format(overamount / 100.0)+"元可用");
			}
			return convertView;
		}
		/**
		 * Caches one row's views so that getView can refill a recycled row without searching its
		 * view tree again.
		 */
		private class ViewHolder{
			 private LinearLayout xysdk_discount_item;
			 private TextView xysdk_rate_first;
			 private TextView xysdk_xysdk_rate_text;
			 private TextView xysdk_reduceamount;
			 private TextView xysdk_overamount;
			 private TextView xysdk_validity_dete;
			 private TextView xysdk_coupons_title;
			 private LinearLayout xysdk_coupons_layout_item;
			 private LinearLayout xysdk_discount_layout_item;
		}
	}
}
