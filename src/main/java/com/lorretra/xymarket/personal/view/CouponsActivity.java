/*
 * Shows the user's valid coupons in a grid and loads them one page at a time. onCreate sizes the
 * grid cells from the screen width and builds the views in init. It then shows the center spinner
 * and calls XYSDKInterface.getCoupons with offset count, passing in the handler. A reply arrives
 * as message 2022 carrying a JSON string: handleCouponsResult appends each ticket to couponsList
 * as a string map and sets count to the list size, then REFRESH shows the grid or the empty view.
 * Scrolling to the last cell shows the "more" footer, and clicking it requests the next page from
 * offset count.
 */
package com.lorretra.xymarket.personal.view;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.AdapterView;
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

public class CouponsActivity extends XYBaseActivity {
    private GridView coupons_list;
    /**
     * Number of coupons held so far, set by handleCouponsResult; it is sent as the offset of every
     * getCoupons request.
     */
    private int count = 0;
    /**
     * Server total read from the response's "count" field; it stays 0 until the first response is
     * parsed, and also when the field is absent.
     */
    private int maxCount = 0;
    /**
     * Size of the most recent page of tickets; it is only written here.
     */
    private int currCount=0;
    /**
     * Rows are only appended and never cleared, so a grid position is also an index into this
     * list; every value is a String, numbers included.
     */
    private ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();
    private MyCouponsAdapter adapter;
    /**
     * Codes 1 to 5 are UI steps that this class posts to itself; the larger codes come back from
     * the coupon request.
     */
    private final int REFRESH = 1;
    private final int SHOW_NOT_AVAILABLE = 2;
    private final int SHOW_LOADING_CENTER = 3;
    private final int HIDE_LOADING = 5;
    private final int SHOW_LOADING_BOTTOM = 4;
    private LinearLayout no_network;
    private LinearLayout more;
    private LinearLayout no_records;
    private LinearLayout loading_animation_layout;
    private LinearLayout loading_animation_bottom_layout;
    private ImageView loading_image;
    private ImageView loading_image_bottom;
    private TextView more_text;
    private LinearLayout loading_more_layout;
    private Animation loadingAnimation;
    private LinearLayout back_btn;

    /**
     * Filled once in onCreate; only its width is used, to size the grid cells.
     */
    private DisplayMetrics px;
    private int item_width;
    private int item_height;
    private DecimalFormat df;
    private String parent;
    private LinearLayout coupons_history;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // The spinner is hidden by a queued message, so it goes away after the view
                    // changes below have been made.
                    handler.sendEmptyMessage(HIDE_LOADING);
                    // A reply that added no rows, with nothing held from earlier pages, shows the
                    // no-records view instead of the grid.
                    if(couponsList.size() == 0) {
                        handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    } else {
                        more.setVisibility(View.GONE);
                        loading_more_layout.setVisibility(View.GONE);
                        no_records.setVisibility(View.GONE);
                        no_network.setVisibility(View.GONE);
                        coupons_list.setVisibility(View.VISIBLE);
                        if (adapter == null) {
                            adapter=new MyCouponsAdapter();
                        }
                        // The adapter is built once. While count is not above maxCount, it is
                        // set on the grid again.
                        if (count > maxCount && coupons_list.getAdapter() == adapter){
                            adapter.notifyDataSetChanged();
                        } else{
                            coupons_list.setAdapter(adapter);
                        }
                        // When the whole list has reached the server total, the scroll
                        // listener is dropped, so the footer can no longer be shown by scrolling.
                        if(couponsList.size() >= maxCount){
                            coupons_list.setOnScrollListener(null);
                            more.setVisibility(View.GONE);
                            loading_more_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SHOW_NOT_AVAILABLE:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.GONE);
                    coupons_list.setVisibility(View.GONE);
                    no_records.setVisibility(View.VISIBLE);
                    break;
                case SHOW_LOADING_CENTER:
                    // A second center request does nothing while the shared animation reports it
                    // has started.
                    if (loadingAnimation != null
                            && loadingAnimation.hasStarted())
                        return;
                    loading_animation_layout.setVisibility(View.VISIBLE);
                    loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
                    loading_image.startAnimation(loadingAnimation);
                    loading_image.setVisibility(View.VISIBLE);
                    break;
                case SHOW_LOADING_BOTTOM:
                    // The bottom spinner reuses the shared animation when it has started, so both
                    // images can run one instance.
                    if (loadingAnimation == null
                            || !loadingAnimation.hasStarted()) {
                        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
                    }
                    loading_animation_bottom_layout.setVisibility(View.VISIBLE);
                    loading_image_bottom.startAnimation(loadingAnimation);
                    loading_image_bottom.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    // Hides both spinners and stops both animations, whichever one was showing.
                    loading_image.setVisibility(View.GONE);
                    loading_image.clearAnimation();
                    loading_animation_layout.setVisibility(View.GONE);
                    loading_animation_bottom_layout.setVisibility(View.GONE);
                    loading_image_bottom.setVisibility(View.GONE);
                    loading_image_bottom.clearAnimation();
                    break;
                // coupon list response
                case 2022:
                    try {
                        // getJSONArray throws when "tickets" is missing. Then currCount, maxCount
                        // and the list stay unchanged, but REFRESH below still runs because it is
                        // outside the try.
                        JSONObject json = new JSONObject((String) msg.obj);
                        JSONArray array = json.getJSONArray("tickets");
                        currCount = array.length();
                        // optInt gives 0 when "count" is absent.
                        maxCount = json.optInt("count");
                        handleCouponsResult(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // request failed: show the no-network view
                case 3001:
                    // The grid is hidden, but couponsList keeps any rows already loaded.
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.VISIBLE);
                    coupons_list.setVisibility(View.GONE);
                    no_records.setVisibility(View.GONE);
                    break;
                // show the no-records view
                case 3025:
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up every view and attaches the listeners. It must run after setContentView, because
     * findViewById searches the layout set there.
     */
    private void init() {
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
        coupons_list = (GridView) findViewById(R.id.xysdk_coupons_list);
        coupons_history = (LinearLayout) findViewById(R.id.xysdk_coupons_history);

        coupons_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the click, opens the history screen with parent "coupon", and closes this
                // screen.
                XYStatistics.clickStatistics(CouponsActivity.this, "coupon", "",
                        "");
                Intent intent = new Intent(CouponsActivity.this, CouponsHistoryActivity.class);
                intent.putExtra("parent", "coupon");
                startActivity(intent);
                finish();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the footer text, shows the bottom spinner and asks for the page that
                // starts at offset count; the reply comes back as message 2022.
                more_text.setVisibility(View.GONE);
                handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
                XYSDKInterface.getCoupons(handler, count, XYSDKConfig.VALID);
            }
        });
//		用户点击返回图标的响应事件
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
                // getLastVisiblePosition is -1 before anything is laid out. The >= 0 check keeps
                // the footer hidden then, and also when the list is empty, since getCount() - 1 is
                // -1.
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
        coupons_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes couponsList directly, because the adapter's count is that
                // list's size.
                String ticketId = couponsList.get(position).get("ticketid");
                XYStatistics.clickStatistics(CouponsActivity.this, "coupon", "",
                        ""+position);
                // Every field the detail dialog needs is sent as a String extra taken from the
                // clicked row.
                Intent intent = new Intent(CouponsActivity.this, CouponsDetailDialog.class);
                intent.putExtra("parent", "coupon");
                intent.putExtra("ticketId", ticketId);
                intent.putExtra("category", couponsList.get(position).get("category"));
                intent.putExtra("name", couponsList.get(position).get("name"));
                intent.putExtra("rate", couponsList.get(position).get("rate"));
                intent.putExtra("reduceamount", couponsList.get(position).get("reduceamount"));
                intent.putExtra("overamount", couponsList.get(position).get("overamount"));
                intent.putExtra("enddate", couponsList.get(position).get("enddate"));
                startActivity(intent);
            }
        });
    }
    /**
     * Reads couponsList live, so rows appended by handleCouponsResult appear on the next
     * notifyDataSetChanged or setAdapter.
     */
    class MyCouponsAdapter extends BaseAdapter {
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
            // Every id is 0; the click handler goes by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the grid supplies one and takes the ViewHolder from its tag,
            // so the child views are looked up only once per inflated cell.
            ViewHolder mHolder = null;
            String category =  couponsList.get(position).get("category");
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.xysdk_discount_item, null);
                // Each new cell gets the fixed size worked out in onCreate.
                convertView.setLayoutParams(new AbsListView.LayoutParams(item_width, item_height));
                mHolder.xysdk_rate_first = (TextView) convertView.findViewById(R.id.xysdk_rate_first);
                mHolder.xysdk_xysdk_rate_text = (TextView) convertView.findViewById(R.id.xysdk_xysdk_rate_text);
                mHolder.xysdk_reduceamount = (TextView) convertView.findViewById(R.id.xysdk_reduceamount);
                mHolder.xysdk_overamount = (TextView) convertView.findViewById(R.id.xysdk_overamount);
                mHolder.xysdk_validity_dete = (TextView) convertView.findViewById(R.id.xysdk_validity_dete);
                mHolder.xysdk_coupons_title = (TextView) convertView.findViewById(R.id.xysdk_coupons_title);
                mHolder.xysdk_coupons_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_coupons_layout_item);
                mHolder.xysdk_discount_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_discount_layout_item);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.xysdk_coupons_title.setText(couponsList.get(position).get("name"));

            // enddate holds seconds, so it is multiplied by 1000 to get the milliseconds Date
            // expects. It is formatted in the device's default time zone.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(couponsList.get(position).get("enddate").toString())*1000L));
            mHolder.xysdk_validity_dete.setText("有效期至" + dateStr);
            // optString gives "" for a missing category, so category is never null here. For any
            // category other than discount or coupon, neither branch runs, and the two layouts
            // keep whatever visibility the reused cell had.
            if(category.equals("discount")){
                mHolder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
                mHolder.xysdk_coupons_layout_item.setVisibility(View.GONE);
                String rate = couponsList.get(position).get("rate");

                // rate must have at least two digits: "85" shows as "8" and ".5折". A one-digit
                // rate such as "9" is padded to "09".
                if (rate.length() < 2) {
                    // A missing rate is stored as "0", which becomes "00" and shows as "0" and
                    // ".0折".
                    rate = "0" + rate;
                }
                mHolder.xysdk_rate_first.setText(rate.substring(0, 1));
                mHolder.xysdk_xysdk_rate_text.setText("." + rate.substring(1, 2)
                        + "折");
            } else if(category.equals("coupon")){
                mHolder.xysdk_discount_layout_item.setVisibility(View.GONE);
                mHolder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
                // Amounts are in cents. Example: overamount 10000 and reduceamount 1500 show as
                // "消费满100.00元可使用" and "￥15.00". The strings come from optInt, so parseInt receives
                // digits.
                int overamount = Integer.parseInt(couponsList.get(position).get("overamount"));
                int reduceamount = Integer.parseInt(couponsList.get(position).get("reduceamount"));
                mHolder.xysdk_reduceamount.setText("￥"+df.format((double)reduceamount/100d));
                mHolder.xysdk_overamount.setText("消费满" + df.format((double)overamount/100d) + "元可使用");
            }
            return convertView;
        }

        private class ViewHolder{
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

    /**
     * Turns each ticket into a string map and appends it to couponsList. Numbers use optInt or
     * optLong, which give 0 when a field is missing; text uses optString, which gives "". When
     * "tickets" is missing, the exception is swallowed and count is still set.
     */
    public void handleCouponsResult(JSONObject data) {
        try {
            JSONArray array = data.getJSONArray("tickets");
            for (int i = 0; i < array.length(); i++) {
                Map map = new HashMap<String, String>();
                JSONObject obj = (JSONObject) array.opt(i);
                map.put("overamount", obj.optInt("overamount")+"");
                map.put("reduceamount", obj.optInt("reduceamount")+"");
                map.put("category", obj.optString("category"));
                map.put("rate", obj.optInt("rate")+"");
                map.put("name", obj.optString("name"));
                map.put("enddate", obj.optLong("enddate")+"");
                map.put("ticketid", obj.optInt("id")+"");
                couponsList.add(map);
            }
        } catch (JSONException e) {

        }
        // After a first page of 10, count is 10, so the next request starts at offset 10.
        count = couponsList.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        px = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(px);
        // The pattern keeps at least one integer digit and always two decimals, so 0.5 shows as
        // "0.50".
        df = new DecimalFormat("######0.00");
        // Example: a 1080 px wide screen gives cells 964 px wide (1080 / 1.12, truncated) and 321
        // px high (964 / 3).
        item_width = (int) (px.widthPixels/1.12);
        item_height = (int) (item_width/3);
        setContentView(R.layout.xysdk_coupons_portrait);
        init();
//		发送网络请求
        handler.sendEmptyMessage(SHOW_LOADING_CENTER);
        XYSDKInterface.getCoupons(handler, count, XYSDKConfig.VALID);
        // parent is read from the intent and used only for the statistics call.
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(CouponsActivity.this, "coupon", parent);
    }

    @Override
    protected void onDestroy() {
        // HIDE_LOADING is queued rather than run at once, so it takes effect only if the handler
        // processes it after onDestroy returns.
        if(loadingAnimation != null && loadingAnimation.hasStarted()){
            handler.sendEmptyMessage(HIDE_LOADING);
        }
        super.onDestroy();
    }
}
