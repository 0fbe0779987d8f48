/*
 * Shows the user's used and expired coupons in a paged grid, with its own layout and item size for
 * portrait and landscape. Requests go through XYSDKInterface.getCoupons with this activity's
 * handler, which gets the network result and also drives every view change through local message
 * codes for refresh, the empty view and the loading spinners. Each successful reply is parsed and
 * appended to couponsExpiredList, which MyCouponsAdapter renders. count, the list size, is sent
 * with the next request from onResume or the "more" footer. init() must run after setContentView,
 * since it looks views up by resource name in the layout just chosen.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

public class CouponsHistoryActivity extends Activity {

	private MyCouponsAdapter adapter;
	private int orientation;
	private DisplayMetrics px;
	private DecimalFormat df;
	private String parent;
	private TextView xysdk_more_text;
	private LinearLayout xysdk_back_btn;
	private LinearLayout xysdk_coupons_layout;
	private LinearLayout xysdk_no_network;
	private LinearLayout xysdk_more;
	private LinearLayout xysdk_no_records;
	private LinearLayout xysdk_loading_animation;
	private LinearLayout xysdk_loading_animation_bottom;
	private ImageView xysdk_loading_image;
	private ImageView xysdk_loading_image_bottom;
	private LinearLayout xysdk_loading_more_layout;
	private Animation hyperspaceJumpAnimation;
	private GridView xysdk_coupons_list;
	/**
	 * Row size in pixels, computed once in onCreate from the screen width and applied to a row
	 * only when it is first inflated.
	 */
	private int item_height;
	private int item_width;

	/**
	 * Every coupon loaded so far, one map of string values per ticket; pages are appended and
	 * never cleared, and the adapter reads this list directly.
	 */
	private ArrayList<Map<String, String>> couponsExpiredList = new ArrayList<Map<String, String>>();
	/**
	 * Size of couponsExpiredList after the last parse, sent with each getCoupons call.
	 */
	private int count=0;
	/**
	 * Total reported by the reply's "count" field; optInt makes it 0 when absent, which turns off
	 * the end-of-list check in REFRESH.
	 */
	private int maxCount = 0;
	private int currCount = 0;
	/**
	 * Local codes reach the same handleMessage as XYSDKInterface's result codes.
	 */
	private final int REFRESH = 1 ;
	private final int SHOW_NOT_AVAILABLE = 2 ;
	private final int SHOW_LOADING_CENTER = 3;
	private final int HIDE_LOADING = 5;
	private final int SHOW_LOADING_BOTTOM = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so view
	 * updates here run on that thread; cases that send messages to themselves have those run only
	 * after the current case returns.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			 switch(msg.what){
			 case XYSDKInterface.INTERNET_CONNECTION_FAIL://获取失败
				 // Queued, so both spinners are hidden after this case has shown the no-network
				 // view.
				 handler.sendEmptyMessage(HIDE_LOADING);
				 xysdk_no_network.setVisibility(View.VISIBLE);
				 xysdk_coupons_list.setVisibility(View.GONE);
				 xysdk_no_records.setVisibility(View.GONE);
				 break ;
			 case XYSDKInterface.GET_COUPONS_FAIL://显示无记录
				 handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				 break ;				 
			 case XYSDKInterface.GET_COUPONS_SUCCESS://获取到优惠券列表
				 // msg.obj must be a JSON string with a "tickets" array; getJSONArray throws if it
				 // is missing, which skips the parse.
				 String ss = "";
	    		  try {
	    			  ss = (String)msg.obj;
	    			  JSONObject jsonStr = new JSONObject(ss);
	    			  JSONArray ticketsArray = jsonStr.getJSONArray("tickets");
	    			  currCount = ticketsArray.length();
	    			  maxCount = jsonStr.optInt("count");
	    			  handleCouponsExpiredResult(jsonStr);
	    		  } catch (JSONException e) {
	    		  }
	    		  // Sent even when parsing failed, so the spinners are hidden and, if nothing has
	    		  // loaded yet, the no-records view appears.
	    		  handler.sendEmptyMessage(REFRESH);
	    		  break ;	    		  
	    	 case REFRESH://刷新优惠券列表
					handler.sendEmptyMessage(HIDE_LOADING);
					// Only an empty list shows the no-records view; once a page has loaded, an
					// empty later page leaves the grid showing.
					if (couponsExpiredList == null||couponsExpiredList.size()==0) {
						handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
						return;
					}
					handler.sendEmptyMessage(HIDE_LOADING);
					// Hides the "more" footer after each load; the scroll listener shows it again
					// when the last item is in view.
					xysdk_more.setVisibility(View.GONE);
					xysdk_loading_more_layout.setVisibility(View.GONE);
					xysdk_no_records.setVisibility(View.GONE);
					xysdk_no_network.setVisibility(View.GONE);
					xysdk_coupons_list.setVisibility(View.VISIBLE);
					// The adapter is set only the first time. Later loads notify it so the grid
					// keeps its scroll position.
					if (xysdk_coupons_list.getAdapter() == adapter) {
						adapter.notifyDataSetChanged();
					} else {
						xysdk_coupons_list.setAdapter(adapter);
					}
					
					// Once every item of a reported total is held, the
					// scroll listener is removed. It is attached only in init(), so the "more"
					// footer cannot reappear for this instance.
					if (maxCount > 0 && couponsExpiredList.size() >= maxCount){//list里的数量已达maxCount
						xysdk_coupons_list.setOnScrollListener(null);						
						xysdk_more.setVisibility(View.GONE);
						xysdk_loading_more_layout.setVisibility(View.GONE);
					}
	    		 break ;	 
	    	 case SHOW_NOT_AVAILABLE://有效列表为空
					handler.sendEmptyMessage(HIDE_LOADING);
					xysdk_no_network.setVisibility(View.GONE);
					xysdk_coupons_list.setVisibility(View.GONE);
					xysdk_no_records.setVisibility(View.VISIBLE);
					break;
	    	 case SHOW_LOADING_CENTER://控制中部加载
	 			// A new animation is loaded only when none exists or it has not started, so
	 			// repeated requests do not restart a running spinner.
	 			if (hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()) {
	 				xysdk_loading_animation.setVisibility(View.VISIBLE);
	 				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
	 						MResource.getIdByName(getApplicationContext(), "anim", "xysdk_loading_animation"));
	 				xysdk_loading_image.startAnimation(hyperspaceJumpAnimation);
	 				xysdk_loading_image.setVisibility(View.VISIBLE);
	 			}
	 			break;
	    	 case HIDE_LOADING://取消动画
				// Clears both the center and bottom spinners, whichever one is showing.
				xysdk_loading_image.setVisibility(View.GONE);
				xysdk_loading_image.clearAnimation();
				xysdk_loading_animation.setVisibility(View.GONE);
				xysdk_loading_animation_bottom.setVisibility(View.GONE);
				xysdk_loading_image_bottom.setVisibility(View.GONE);
				xysdk_loading_image_bottom.clearAnimation();
				break;
	    	 case  SHOW_LOADING_BOTTOM://控制下部更多加载
	 			// Reuses the animation already loaded for the center spinner when it has started,
	 			// so both spinners can share one Animation object.
	 			if (hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()) {
	 				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
	 						MResource.getIdByName(getApplicationContext(), "anim", "xysdk_loading_animation"));	
	 			}
	 			xysdk_loading_animation_bottom.setVisibility(View.VISIBLE);
	 			xysdk_loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
	 			xysdk_loading_image_bottom.setVisibility(View.VISIBLE);	
	 			break;
			 }
		 }
	 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Read once; the layout and item size depend on it.
	    orientation = getResources().getConfiguration().orientation;
	    px = new DisplayMetrics();
	    // Formats with at least one integer digit and two decimals, e.g. 0.5 as "0.50" and 1234.5
	    // as "1234.50".
	    df = new DecimalFormat("######0.00");
	    this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(px); //获得分辨率
	    //埋点统计
        parent = getIntent().getStringExtra("parent");
        XYSDKStatistics.detailStatistics(this,  "couponhistory", parent);
	    // Portrait example: 1080 px wide gives width (int)(1080/1.12)=964 and height
	    // (int)(964/2.8)=344.
	    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	item_width=(int)(px.widthPixels/1.12);
	    	item_height=(int)(item_width/2.8);
	    	 setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_history_portrait"));
	    }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	item_width=(int)(px.widthPixels/2.24);
	    	item_height=(int)(item_width/2.8);
	    	setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_coupons_history_landscape"));
	    }
	    // Must follow setContentView, because every lookup in init() searches the layout just set.
	    init();
	}
	
	/**
	 * Runs on every resume, passing the current count, so coming back to this screen requests
	 * again and any result is appended to what is already held.
	 */
	protected void onResume() {
		handler.sendEmptyMessage(SHOW_LOADING_CENTER);
		XYSDKInterface.getCoupons(handler, count, XYSDKConfig.INVALID);
		super.onResume();
	}
	@SuppressWarnings("deprecation")
	private void init() {
		// Created here but attached to the grid only by the first REFRESH that finds items.
		adapter = new MyCouponsAdapter();
		xysdk_more_text = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_more_text"));
		xysdk_back_btn = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_back_btn"));
		xysdk_no_network = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_no_network"));
		xysdk_more = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_more"));
		xysdk_no_records = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_no_records"));
		xysdk_loading_animation = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_animation"));
		xysdk_loading_image = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_image"));
		xysdk_loading_animation_bottom= (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		xysdk_loading_image_bottom= (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		xysdk_loading_more_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_loading_more_layout"));
		xysdk_coupons_list = (GridView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_list"));
		xysdk_coupons_layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_layout"));
		// Switches to CouponsActivity with the same parent and closes this screen, so back from
		// there does not return here.
		xysdk_coupons_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//埋点统计
				XYSDKStatistics.clickStatistics(CouponsHistoryActivity.this, parent+"-couponhistory_coupon", "", "");
				Intent intent=new Intent(CouponsHistoryActivity.this,CouponsActivity.class);
				intent.putExtra("parent", parent);
				startActivity(intent);
				finish();
			}
		});
		
	    //更多 
        xysdk_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xysdk_more_text.setVisibility(View.GONE);
				handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
				//获取更多优惠券
				XYSDKInterface.getCoupons(handler, count, XYSDKConfig.INVALID);
			}
		});
        xysdk_back_btn.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				back();
    			}
    		});
        xysdk_coupons_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the footer only when the last item is on screen; with 10 items that means
				// last visible position 9, and the positon >= 0 check stops an empty grid, where
				// both sides are -1, from showing it.
				int positon = view.getLastVisiblePosition();
				if (positon >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					xysdk_more.setVisibility(View.VISIBLE);
					xysdk_loading_more_layout.setVisibility(View.VISIBLE);		
					xysdk_more_text.setVisibility(View.VISIBLE);
				}else{
					xysdk_more.setVisibility(View.GONE);
					xysdk_loading_more_layout.setVisibility(View.GONE);
				}	
			}
		});//end of 滑动查看

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Handles only the first press and returns true to consume it, so a held key sends one
		// statistics event and finish call.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(){
		XYSDKStatistics.clickStatistics(this, parent+"-couponhistory", "98", "");
		finish();
	}
	
	protected void onDestroy() {
		// Queues HIDE_LOADING only if a spinner animation was started; the message is handled
		// after onDestroy returns.
		if (hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {
			handler.sendEmptyMessage(HIDE_LOADING);
		}
		super.onDestroy();
	}

    
	/**
	 * Appends one map per ticket to couponsExpiredList and then sets count to the new list size,
	 * so the next request carries it.
	 */
	public void handleCouponsExpiredResult(JSONObject resultJson) {
		try {
			JSONObject couponsJson = null;
			JSONArray jsonArray = resultJson.getJSONArray("tickets");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				couponsJson = (JSONObject) jsonArray.opt(i);
				// Numbers are kept as decimal strings for the adapter to parse; missing numeric
				// fields become "0" and missing strings "".
				map.put("overamount", couponsJson.optInt("overamount") + "");
				map.put("reduceamount", couponsJson.optInt("reduceamount") + "");
				map.put("category", couponsJson.optString("category"));
				map.put("name", couponsJson.optString("name"));
				map.put("rate", couponsJson.optInt("rate") + "");
				map.put("enddate", couponsJson.optLong("enddate") + "");
				map.put("ticketid", couponsJson.optInt("id") + "");
				map.put("usedid", couponsJson.optInt("usedid") + "");
				couponsExpiredList.add(map);
			}
		} catch (JSONException e1) {
		}
		// Runs even after a JSONException, so count covers any tickets appended before the
		// failure.
		count = couponsExpiredList.size();
	}
	
	/**
	 * Reads couponsExpiredList live, so notifyDataSetChanged after an append is enough to show the
	 * new rows.
	 */
	class MyCouponsAdapter extends BaseAdapter{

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
			// Every row has id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Selects the row layout: "discount" shows the rate, "coupon" shows amounts; any other
			// value leaves both layouts as a recycled view had them.
			String category = couponsExpiredList.get(position).get("category");
			ViewHolder holder;
			 if (convertView==null) {
				 holder = new ViewHolder();
				 convertView=LayoutInflater.from(CouponsHistoryActivity.this).inflate(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_discount_history_item"),null);
				 holder.xysdk_rate_first=(TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_rate_first"));
				 holder.xysdk_xysdk_rate_text = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				 holder.xysdk_reduceamount=(TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_reduceamount"));
				 holder.xysdk_overamount=(TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_overamount"));
				 holder.xysdk_coupons_layout_item=(LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				 holder.xysdk_discount_layout_item=(LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_discount_layout_item"));
				 holder.xysdk_discount_item=(LinearLayout) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_item"));
				 // Row size is set only on inflate; recycled rows keep it.
				 holder.xysdk_discount_item.getLayoutParams().height=item_height;
				 holder.xysdk_discount_item.getLayoutParams().width=item_width;
				 holder.xysdk_validity_dete=(TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_validity_dete"));
				 holder.xysdk_coupons_title = (TextView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_title"));
				 holder.xysdk_coupons_type=(ImageView) convertView.findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_coupons_type"));
				 convertView.setTag(holder);
			 }else{
				 holder=(ViewHolder)convertView.getTag();
			 }
			 if (category.equals("discount")) {//折扣
				 holder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
				 holder.xysdk_coupons_layout_item.setVisibility(View.GONE);
				 // Takes the first two characters of rate as digits, e.g. "85" shows as "8" and
				 // ".5折". A one-digit rate gets a leading "0", e.g. "5" shows as "0.5折".
				 String str = couponsExpiredList.get(position).get("rate");
				 if (str.length() < 2) {
					 str = "0" + str;
				 }
				 holder.xysdk_rate_first.setText(str.substring(0, 1));
				 holder.xysdk_xysdk_rate_text.setText("."+str.substring(1, 2)+"折"); 
				 holder.xysdk_rate_first.setTextColor(Color.parseColor("#555555"));
				 holder.xysdk_xysdk_rate_text.setTextColor(Color.parseColor("#555555"));
			}else if(category.equals("coupon")){//现金券
				 holder.xysdk_discount_layout_item.setVisibility(View.GONE);
				 holder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
				 // Amounts are stored in hundredths: reduceamount 500 shows "￥5.00", overamount
				 // 10000 shows "消费满100.00元可使用".
				 int overamount= (Integer.parseInt(couponsExpiredList.get(position).get("overamount")));
				 int reduceamount=(Integer.parseInt(couponsExpiredList.get(position).get("reduceamount")));
				 holder.xysdk_reduceamount.setText("￥" + df.format(reduceamount / 100.0));
				 holder.xysdk_overamount.setText("消费满" + df.format(overamount / 100.0) + "元可使用");	 
				 holder.xysdk_reduceamount.setTextColor(Color.parseColor("#555555"));
				 holder.xysdk_overamount.setTextColor(Color.parseColor("#555555"));
			}			
			// handleCouponsExpiredResult always stores a number here, so a positive usedid picks
			// the used stamp and 0 picks the expired one.
			String usedId = couponsExpiredList.get(position).get("usedid");
            if(usedId!=null&&usedId.length()!=0){
			  if (Integer.parseInt(usedId) > 0) {// 已使用
				 holder.xysdk_coupons_type.setImageResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_coupon_used"));
			  }else{// 已过期
				 holder.xysdk_coupons_type.setImageResource(MResource.getIdByName(getApplicationContext(),"drawable","xysdk_coupon_expire"));
			  }
			}
			holder.xysdk_discount_item.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
			holder.xysdk_coupons_title.setText(couponsExpiredList.get(position).get("name"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// enddate is held in seconds and multiplied by 1000 for Date's milliseconds, then
			// shown as year-month-day in the default time zone.
			String time = sdf.format(new Date(Long.parseLong(couponsExpiredList.get(position).get("enddate").toString()) * 1000));
			holder.xysdk_validity_dete.setText("有效期至" + time);
			return convertView;
		}
		
		/**
		 * Caches a row's child views on the row through setTag, so findViewById runs only when a
		 * row is inflated.
		 */
		private class ViewHolder{
			private TextView xysdk_rate_first;
			private TextView xysdk_xysdk_rate_text;
			private TextView xysdk_reduceamount;
			private TextView xysdk_overamount;
			private LinearLayout xysdk_coupons_layout_item;
			private LinearLayout xysdk_discount_layout_item;
			private LinearLayout xysdk_discount_item;
			private TextView xysdk_validity_dete;
			private TextView xysdk_coupons_title;
	        private ImageView xysdk_coupons_type;
		}
	}

}
