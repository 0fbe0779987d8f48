/*
 * Loads the user's coupons through XYSDKInterface.getCouponsFromApp, turns each returned ticket
 * into a map of strings, and shows in a grid only the ones that apply to the current payment. A
 * Handler drives all screen state: network results arrive as messages, and the handler converts
 * them into its own messages for loading, refresh and "not available". couponsFromAppList grows
 * with every response, count holds its size and goes with each request, and
 * filteredCouponsForAppList is rebuilt from it each time and is what the adapter and click
 * handlers index. Tapping a coupon or the cancel bar sends a package-scoped broadcast and finishes
 * the activity.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.CouponsDetailDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorretra.xysdk.config.XYSDKInterface;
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

/**
 * 使用小程序中的优惠券
 */
public class CouponsFromAppActivity extends XYBaseActivity {
    private TextView more_text;
    private LinearLayout more, coupons_cancel;
    private LinearLayout no_network, no_records;
    private LinearLayout loading_animation_layout, loading_animation_bottom_layout, loading_more_layout;
    private ImageView loading_image, loading_image_bottom;
    private LinearLayout back_btn;
    private GridView coupons_list;
    private MyCouponsAdapter adapter;
    private Animation hyperspaceJumpAnimation;
    /**
     * couponsFromAppList only ever grows across requests; filteredCouponsForAppList stays null
     * until the first successful response and is replaced, not edited, on each later one.
     */
    private ArrayList<Map<String, String>> couponsFromAppList = new ArrayList<>(), filteredCouponsForAppList;
    /**
     * count is the number of tickets held after the latest parse and is passed with every request;
     * maxCount is the server's "count" field, or 0 when the field is absent.
     */
    private int count = 0, maxCount = 0, currCount = 0;
    private final int REFRESH = 1;
    private final int SHOW_NOT_AVAILABLE = 2;
    private final int SHOW_LOADING_CENTER = 3;
    private final int HIDE_LOADING = 5;
    private final int SHOW_LOADING_BOTTOM = 4;
    private String parent;
    /**
     * Formats amounts held in hundredths with two decimals, so 1500 / 100 prints "15.00"; it is
     * created in onCreate before any row can be drawn.
     */
    private DecimalFormat df;

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Messages
     * it sends to itself are queued and run only after the current case returns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取优惠券成功
                case XYSDKInterface.GET_COUPONS_FROM_APPS_SUCCESS:
                    try {
                        String result = (String) msg.obj;
                        // A parse failure skips the rest of this block, but REFRESH below is still
                        // queued; REFRESH then returns early if there is nothing to show.
                        JSONObject json = new JSONObject(result);
                        JSONArray tickets = json.getJSONArray("tickets");
                        currCount = tickets.length();
                        maxCount = json.optInt("count");
                        // Appends the new tickets to couponsFromAppList before filtering, so the
                        // filter runs over every ticket received so far, not just this page.
                        handleCouponsFromAppsResult(json);
                        filterCouponsForApp(couponsFromAppList);
                    } catch (JSONException e) {
                    }
                    // When filtering leaves nothing, SHOW_NOT_AVAILABLE has already been queued
                    // ahead of this REFRESH, and REFRESH exits at its empty-list guard.
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // 获取优惠券失败
                case XYSDKInterface.GET_COUPONS_FROM_APPS_FAIL:
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    break;
                // 无网络
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    // Hiding the spinners is queued, but the visibility changes below take effect
                    // at once.
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.VISIBLE);
                    coupons_list.setVisibility(View.GONE);
                    no_records.setVisibility(View.GONE);
                    coupons_cancel.setVisibility(View.GONE);
                    break;
                case SHOW_NOT_AVAILABLE:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.GONE);
                    coupons_list.setVisibility(View.GONE);
                    coupons_cancel.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                    no_records.setVisibility(View.VISIBLE);
                    break;
                case SHOW_LOADING_CENTER:
                    // Skips reloading while an animation object that has started is still held, so
                    // repeated SHOW_LOADING_CENTER messages don't restart the spinner.
                    if (hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {
                        return;
                    } else {
                        loading_animation_layout.setVisibility(View.VISIBLE);
                        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.xysdk_loading_animation);
                        loading_image.startAnimation(hyperspaceJumpAnimation);
                        loading_image.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_LOADING_BOTTOM:
                    // Reuses a running animation if there is one, so the same Animation instance
                    // can end up on both the centre and bottom images.
                    if (hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {

                    } else {
                        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.xysdk_loading_animation);
                    }
                    loading_animation_bottom_layout.setVisibility(View.VISIBLE);
                    loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
                    loading_image_bottom.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    loading_image.setVisibility(View.GONE);
                    loading_image.clearAnimation();
                    loading_animation_layout.setVisibility(View.GONE);
                    loading_animation_bottom_layout.setVisibility(View.GONE);
                    loading_image_bottom.setVisibility(View.GONE);
                    loading_image_bottom.clearAnimation();
                    // Dropping the reference lets the next SHOW_LOADING message load and start a
                    // fresh animation.
                    hyperspaceJumpAnimation = null;
                    break;
                case REFRESH:
                    // onResume queues REFRESH before any response arrives, so this guard is what
                    // keeps the first pass from showing an empty grid and leaves the centre
                    // spinner running.
                    if (filteredCouponsForAppList == null || couponsFromAppList == null || filteredCouponsForAppList.size() == 0 || couponsFromAppList.size() == 0) {
                        return;
                    }
                    handler.sendEmptyMessage(HIDE_LOADING);
                    more.setVisibility(View.GONE);
                    loading_more_layout.setVisibility(View.GONE);
                    no_records.setVisibility(View.GONE);
                    no_network.setVisibility(View.GONE);
                    coupons_list.setVisibility(View.VISIBLE);
                    coupons_cancel.setVisibility(View.VISIBLE);
                    // With maxCount 10, a count of 12 only notifies the adapter, while a count of
                    // 6 sets the adapter again.
                    if (count > maxCount) {
                        adapter.notifyDataSetChanged();
                    } else {
                        coupons_list.setAdapter(adapter);
                    }
                    // Once every ticket is held, for example 12 held with maxCount 12, the scroll
                    // listener is removed so the "more" footer no longer appears at the bottom.
                    if (couponsFromAppList.size() >= maxCount) {
                        coupons_list.setOnScrollListener(null);
                        more.setVisibility(View.GONE);
                        loading_more_layout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 筛选可用的优惠券
     */
    private void filterCouponsForApp(ArrayList<Map<String, String>> couponsFromAppList) {
        // A new list on each call means the adapter, which reads this field directly, sees the
        // whole rebuilt set after notifyDataSetChanged or setAdapter.
        filteredCouponsForAppList = new ArrayList<>();
        for (int i = 0; i < couponsFromAppList.size(); i++) {
            // category comes from optString and so is never null; a missing category is "" and
            // matches neither branch.
            if (couponsFromAppList.get(i).get("category").equals("discount")) {
                //打折优惠券
                filteredCouponsForAppList.add(couponsFromAppList.get(i));
            } else {
                // A "coupon" is kept only when the payment amount reaches its threshold: amount
                // 5000 with overamount 3000 keeps it, and amount 2000 drops it. Categories other
                // than these two are dropped.
                if (couponsFromAppList.get(i).get("category").equals("coupon")) {
                    //满减或代金优惠券
                    if (XYSDKConfig.paymentInfo.getAmount() >= Integer.parseInt(couponsFromAppList.get(i).get("overamount"))) {
                        filteredCouponsForAppList.add(couponsFromAppList.get(i));
                    }
                }
            }
        }
        // An empty result switches the screen to the no-records view.
        if (filteredCouponsForAppList.size() == 0) {
            handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
        }
    }

    /**
     * 初始化控件及变量
     */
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
        coupons_list = (GridView) findViewById(R.id.xysdk_coupons_list);
        coupons_cancel = (LinearLayout) findViewById(R.id.xysdk_coupons_cancel);
        // Requests the next batch with count, the number of tickets already held, and shows the
        // bottom spinner while it loads.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more_text.setVisibility(View.GONE);
                handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
                XYSDKInterface.getCouponsFromApp(handler, count, XYSDKConfig.VALID);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsFromAppActivity.this.finish();
            }
        });
        // Shows the "more" footer only while the last grid item is on screen.
        coupons_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On an empty grid getLastVisiblePosition() is -1 and getCount() - 1 is also -1,
                // so the >= 0 check stops the footer from showing for an empty grid.
                if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    more.setVisibility(View.VISIBLE);
                    loading_more_layout.setVisibility(View.VISIBLE);
                    more_text.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                    loading_more_layout.setVisibility(View.GONE);
                }
            }
        });
        // position indexes filteredCouponsForAppList, the same list the adapter draws, so the
        // broadcast fields belong to the tapped card.
        coupons_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction("XYSDK_PayActivity_Refresh_Coupons");
                // Limits the broadcast to receivers in this application's package.
                intent.setPackage(getPackageName());
                intent.putExtra("index", position);
                intent.putExtra("ticketid", filteredCouponsForAppList.get(position).get("ticketid"));
                intent.putExtra("name", filteredCouponsForAppList.get(position).get("name"));
                intent.putExtra("category", filteredCouponsForAppList.get(position).get("category"));
                intent.putExtra("rate", filteredCouponsForAppList.get(position).get("rate"));
                intent.putExtra("reduceamount", filteredCouponsForAppList.get(position).get("reduceamount"));
                sendBroadcast(intent);
                CouponsFromAppActivity.this.finish();
            }
        });
        coupons_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tells the listening screen to drop any chosen coupon, then closes.
                intent.setAction("XYSDK_PayActivity_Reset_Coupons");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                CouponsFromAppActivity.this.finish();
            }
        });
    }

    /**
     * Every method reads filteredCouponsForAppList directly. The adapter is attached only in
     * REFRESH, after that list has been checked to be non-empty.
     */
    class MyCouponsAdapter extends BaseAdapter {
        public int getCount() {

            return filteredCouponsForAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredCouponsForAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the click handlers work by
            // position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row inflates the layout once and caches its child views in the tag; a recycled
            // row reuses them.
            ViewHolder holder = null;
            String category = filteredCouponsForAppList.get(position).get("category");
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CouponsFromAppActivity.this).inflate(R.layout.xysdk_discount_item, null);
                holder.xysdk_validity_dete = (TextView) convertView.findViewById(R.id.xysdk_validity_dete);
                holder.xysdk_coupons_title = (TextView) convertView.findViewById(R.id.xysdk_coupons_title);
                holder.xysdk_rate_first = (TextView) convertView.findViewById(R.id.xysdk_rate_first);
                holder.xysdk_xysdk_rate_text = (TextView) convertView.findViewById(R.id.xysdk_xysdk_rate_text);
                holder.xysdk_coupons_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_coupons_layout_item);
                holder.xysdk_discount_layout_item = (LinearLayout) convertView.findViewById(R.id.xysdk_discount_layout_item);
                holder.xysdk_overamount = (TextView) convertView.findViewById(R.id.xysdk_overamount);
                holder.xysdk_reduceamount = (TextView) convertView.findViewById(R.id.xysdk_reduceamount);
                holder.xysdk_show_detail = (LinearLayout) convertView.findViewById(R.id.xysdk_show_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind because a recycled row now stands for a
            // different position, which the final parameter captures.
            holder.xysdk_show_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ticketId = filteredCouponsForAppList.get(position).get("ticketid");
                    Intent intent = new Intent(CouponsFromAppActivity.this, CouponsDetailDialog.class);
                    intent.putExtra("parent", "coupon");
                    intent.putExtra("ticketId", ticketId);
                    intent.putExtra("category", filteredCouponsForAppList.get(position).get("category"));
                    intent.putExtra("name", filteredCouponsForAppList.get(position).get("name"));
                    intent.putExtra("rate", filteredCouponsForAppList.get(position).get("rate"));
                    intent.putExtra("reduceamount", filteredCouponsForAppList.get(position).get("reduceamount"));
                    intent.putExtra("overamount", filteredCouponsForAppList.get(position).get("overamount"));
                    intent.putExtra("enddate", filteredCouponsForAppList.get(position).get("enddate"));
                    startActivity(intent);
                }
            });
            holder.xysdk_coupons_title.setText(filteredCouponsForAppList.get(position).get("name"));
            // enddate is stored in seconds, so it is multiplied by 1000 to get the milliseconds
            // that Date expects, then formatted in the device's default time zone.
            long enddate = Long.parseLong(filteredCouponsForAppList.get(position).get("enddate").toString());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date(enddate * 1000));
            holder.xysdk_validity_dete.setText("有效期至" + date);
            // The discount and coupon layouts share one row, so each branch shows its own layout
            // and hides the other.
            if (category.equals("discount")) {
                holder.xysdk_discount_layout_item.setVisibility(View.VISIBLE);
                holder.xysdk_coupons_layout_item.setVisibility(View.GONE);
                String rate = filteredCouponsForAppList.get(position).get("rate");
                // rate must have at least two characters: "85" shows "8" followed by ".5折".
                holder.xysdk_rate_first.setText(rate.substring(0, 1));
                holder.xysdk_xysdk_rate_text.setText("." + rate.substring(1, 2) + "折");
            } else {
                if (category.equals("coupon")) {
                    holder.xysdk_discount_layout_item.setVisibility(View.GONE);
                    holder.xysdk_coupons_layout_item.setVisibility(View.VISIBLE);
                    int overamount = Integer.parseInt(filteredCouponsForAppList.get(position).get("overamount"));
                    int reduceamount = Integer.parseInt(filteredCouponsForAppList.get(position).get("reduceamount"));
                    // Amounts are in hundredths: reduceamount 1500 shows "￥15.00", and overamount
                    // 10000 shows "消费满100.00元可使用".
                    holder.xysdk_reduceamount.setText("￥" + df.format((double) reduceamount / 100));
                    holder.xysdk_overamount.setText("消费满" + df.format((double) overamount / 100) + "元可使用");
                }
            }
            return convertView;
        }

        //优惠券的小程序中选择弹框中中的布局
        private class ViewHolder {
            private TextView xysdk_validity_dete, xysdk_coupons_title;
            private LinearLayout xysdk_discount_layout_item, xysdk_coupons_layout_item, xysdk_show_detail;
            private TextView xysdk_rate_first, xysdk_xysdk_rate_text;
            private TextView xysdk_reduceamount, xysdk_overamount;
        }

    }

    /**
     * Appends one string map per ticket to couponsFromAppList. optInt and optLong turn missing
     * numbers into "0" and optString turns a missing string into "", so every key is always
     * present. Filtering and the adapter rely on this to parse the values back.
     */
    public void handleCouponsFromAppsResult(JSONObject json) {
        try {
            JSONArray tickets = json.getJSONArray("tickets");
            for (int i = 0; i < tickets.length(); i++) {
                Map<String, String> itemMap = new HashMap<>();
                JSONObject ticket = (JSONObject) tickets.opt(i);
                itemMap.put("overamount", "" + ticket.optInt("overamount"));
                itemMap.put("reduceamount", "" + ticket.optInt("reduceamount"));
                itemMap.put("category", ticket.optString("category"));
                itemMap.put("name", ticket.optString("name"));
                itemMap.put("rate", "" + ticket.optInt("rate"));
                itemMap.put("enddate", "" + ticket.optLong("enddate"));
                // The ticket's "id" field is stored under the key "ticketid", which the click
                // handlers and the detail dialog read.
                itemMap.put("ticketid", "" + ticket.optInt("id"));
                couponsFromAppList.add(itemMap);
            }
        } catch (JSONException e) {
        }
        // Runs even after a JSONException, so count includes any tickets appended before the
        // error.
        count = couponsFromAppList.size();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init so the formatter exists before any row is drawn.
        df = new DecimalFormat("######0.00");
        Intent in = getIntent();
        parent = in.getStringExtra("parent");
        // The caller's "parent" extra is passed through to statistics under the "paycoupons"
        // event.
        XYStatistics.detailStatistics(this, "paycoupons", parent);
        // Must come before init, which looks up every view in this layout.
        setContentView(R.layout.xysdk_coupons_from_app_portrait);
        init();
    }


    public void onResume() {
        // On every resume, shows the centre spinner and queues REFRESH to redraw any list already
        // held. It then requests tickets from count onward, so the new results are appended to the
        // ones already loaded.
        handler.sendEmptyMessage(SHOW_LOADING_CENTER);
        handler.sendEmptyMessage(REFRESH);
        XYSDKInterface.getCouponsFromApp(handler, count, XYSDKConfig.VALID);
        super.onResume();
    }
}
