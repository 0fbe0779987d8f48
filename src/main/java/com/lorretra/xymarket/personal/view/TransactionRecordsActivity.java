/*
 * Shows the current user's payment records as a paged list with a load-more footer. Each resume or
 * footer tap runs getRecord on a new thread. getRecord posts a signed request that starts at the
 * number of records already loaded and reports the outcome to handler as a message code. On code 0
 * the handler parses the raw JSON into list, which TrasactionAdapter renders; the other result
 * codes switch to the empty, no-network or error views. The same handler also shows and hides the
 * centre and bottom loading spinners, so every view change happens on the main thread while the
 * background thread advances count.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in count and max_count. list only grows, because no code path clears it.
 */
public class TransactionRecordsActivity extends XYBaseActivity {
    private ListView transaction_list;
    private LinearLayout xybbill_btn;
    private LinearLayout back_btn;

    private LinearLayout more;
    private LinearLayout no_records;
    private LinearLayout no_network;
    private LinearLayout loading_animation_layout;
    private LinearLayout loading_animation_bottom_layout;
    private LinearLayout loading_more_layout;
    private ImageView loading_image;
    private ImageView loading_image_bottom;
    private TextView more_text;
    private HintDialog dialog_error;
    private String parent;
    private Animation hyperspaceJumpAnimation;
    private TrasactionAdapter adapter;
    /**
     * Number of records fetched so far. It is sent as the "start" offset of the next request, and
     * the background thread raises it before posting the success message, so the handler already
     * sees the new total.
     */
    private int count = 0;
    /**
     * Value of "maxcount" from the latest successful response. The handler compares it with count
     * to choose between rebinding and refreshing the adapter.
     */
    private int max_count = 0;

    /**
     * One map per record with string keys order_id, pay_way, transaction_money, transaction_dete,
     * product_name, game_name, ticket and open. Only readJsonToTransactionRecords fills it, on the
     * main thread, and the adapter reads it by position.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    /**
     * Codes 1, 2 and 3 drive the spinners, while 0, -1, 404 and -100 are results from getRecord,
     * so the two sets must not overlap.
     */
    private final int SHOW_LOADING_CENTER = 1;
    private final int SHOW_LOADING_BOTTOM = 3;
    private final int HIDE_LOADING = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Success: the message carries the whole response string, which is parsed again
                // here so that list only changes on the main thread. HIDE_LOADING is queued rather
                // than run inline, so the spinner hides after this case finishes.
                case 0:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    if (adapter == null) {
                        adapter = new TrasactionAdapter();
                    }
                    more.setVisibility(View.GONE);
                    loading_more_layout.setVisibility(View.GONE);
                    String j = msg.obj.toString();
                    readJsonToTransactionRecords(j);
                    no_records.setVisibility(View.GONE);
                    no_network.setVisibility(View.GONE);
                    transaction_list.setVisibility(View.VISIBLE);
                    // The adapter is set whenever it is not yet attached, and also while count is
                    // at most max_count; otherwise it only refreshes. For example, with maxcount
                    // 10, pages raising count to 10 and then 20 first set the adapter and then
                    // only notify.
                    if (count <= max_count || transaction_list.getAdapter() != adapter) {
                        transaction_list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Empty page: with nothing loaded yet, the empty-records view replaces the list.
                // Otherwise the end has been reached, so the footer is hidden and the scroll
                // listener removed so it cannot reappear.
                case -1:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    if (count == 0) {
                        no_records.setVisibility(View.VISIBLE);
                        transaction_list.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                    } else {
                        more.setVisibility(View.GONE);
                        transaction_list.setOnScrollListener(null);
                    }
                    loading_more_layout.setVisibility(View.GONE);
                    break;
                // getRecord sends this code when the request returns null or any exception is
                // thrown, including JSON parsing failures.
                case 404:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.VISIBLE);
                    transaction_list.setVisibility(View.GONE);
                    break;
                // The server answered with a non-zero "rc". A 1.5 second error hint is shown, and
                // the list and both placeholder views are hidden.
                case -100:
                    handler.sendEmptyMessage(HIDE_LOADING);
                    dialog_error = new HintDialog(TransactionRecordsActivity.this, R.style.XYSDKHintDialog);
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "未知错误", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                        }

                    });
                    no_network.setVisibility(View.GONE);
                    no_records.setVisibility(View.GONE);
                    transaction_list.setVisibility(View.GONE);
                    break;
                // Returns early while a spinner animation is running, so repeated requests do not
                // restart it.
                case SHOW_LOADING_CENTER:
                    if ((hyperspaceJumpAnimation != null) && hyperspaceJumpAnimation.hasStarted()) {
                        return;
                    }
                    loading_animation_layout.setVisibility(View.VISIBLE);

                    hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.xysdk_loading_animation);
                    loading_image.startAnimation(hyperspaceJumpAnimation);
                    loading_image.setVisibility(View.VISIBLE);
                    break;
                case SHOW_LOADING_BOTTOM:
                    // Reuses an animation that has already started so both spinners share it, and
                    // loads a fresh one only otherwise.
                    if ((hyperspaceJumpAnimation == null) || !hyperspaceJumpAnimation.hasStarted()) {
                        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.xysdk_loading_animation);
                    }
                    loading_animation_bottom_layout.setVisibility(View.VISIBLE);

                    loading_image_bottom.startAnimation(hyperspaceJumpAnimation);
                    loading_image_bottom.setVisibility(View.VISIBLE);
                    break;
                // Hides both spinners and clears their animations. Nulling the field lets the next
                // SHOW_LOADING_CENTER start again instead of returning early.
                case HIDE_LOADING:
                    loading_image.setVisibility(View.GONE);
                    loading_image.clearAnimation();
                    loading_animation_layout.setVisibility(View.GONE);
                    loading_animation_bottom_layout.setVisibility(View.GONE);
                    loading_image_bottom.setVisibility(View.GONE);
                    loading_image_bottom.clearAnimation();
                    hyperspaceJumpAnimation = null;
                    break;
            }

        }

        ;
    };

    Runnable getRecord = new Runnable() {

        // run is synchronized on this Runnable, so a fetch from onResume and one from the footer
        // run one after another. The second waits and then requests from the count the first left
        // behind.
        @Override
        public synchronized void run() {
            // One message is obtained per run and sent once on each path, with the result code in
            // what.
            Message msg = handler.obtainMessage();

            try {
                // 从当前条数开始查询交易记录
                List<NameValuePair> parametersReq = new ArrayList<NameValuePair>();
                parametersReq.add(new BasicNameValuePair("action", "paymentrecord"));
                parametersReq.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                parametersReq.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                parametersReq.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                parametersReq.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString(
                        "UserPassWordM1", "")));
                parametersReq.add(new BasicNameValuePair("phonenumber", XYSDKConfig.sharedPreferences.getString(
                        "phoneNumber", "")));
                // Paging offset: 0 on the first request, then the total number of records already
                // received.
                parametersReq.add(new BasicNameValuePair("start", count + ""));
                parametersReq.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
                // The signature is computed over the parameters before "sign" is added, so it
                // covers every other field and must stay after the last add.
                String sign = FunctionHelper.getContentSignature(parametersReq, XYSDKConfig.gameParamInfo.getAppsecret());
                parametersReq.add(new BasicNameValuePair("sign", sign));
                URI uri = new URI(XYSDKConfig.accountUrl);
                String result = Http.requestHttp(uri, parametersReq);
                // A null response is treated as a network failure and reported with code 404.
                if (result == null) {
                    msg.what = 404;
                    handler.sendMessage(msg);
                    return;
                } else {
                    JSONObject reqJson = new JSONObject(result);
                    LogUtils.e("json = " + reqJson.toString());
                    // Any rc other than 0 is a server-side error. A missing "rc" throws and ends
                    // in the 404 branch through the catch.
                    if (reqJson.getInt("rc") != 0) {
                        msg.what = -100;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        JSONArray record = reqJson.getJSONArray("record");
                        if (record.length() == 0) {
                            msg.what = -1;
                            handler.sendMessage(msg);
                            return;
                        } else {
                            // count is raised here on the background thread, before the handler
                            // parses the page. For example, a first page of 10 records makes the
                            // next request start at 10.
                            count += record.length();
                            msg.what = 0;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                msg.what = 404;
                handler.sendMessage(msg);
            }

        }
    };

    /**
     * Binds the views and wires the buttons and the scroll listener. It is called once from
     * onCreate after setContentView, since every lookup needs that layout.
     */
    public void init() {
        transaction_list = (ListView) findViewById(R.id.xysdk_transaction_list);
        xybbill_btn = (LinearLayout) findViewById(R.id.xysdk_xybbill_btn);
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
        // Opens MyBillActivity with parent "rmbbill" and finishes this screen rather than keeping
        // it underneath.
        xybbill_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionRecordsActivity.this, MyBillActivity.class);
                intent.putExtra("parent", "rmbbill");
                startActivity(intent);
                finish();
            }
        });
        // Load-more tap: hides the footer text, shows the bottom spinner and fetches the next page
        // starting at count.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                more_text.setVisibility(View.GONE);
                handler.sendEmptyMessage(SHOW_LOADING_BOTTOM);
                new Thread(getRecord).start();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The footer shows only while the last row is on screen. For an empty list
        // getLastVisiblePosition is -1, which equals getCount() - 1, so the >= 0 test is what
        // keeps the footer hidden then. The local count parameter shadows the field.
        transaction_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                if (view.getLastVisiblePosition() >= 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loading_more_layout.setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                    more_text.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                    loading_more_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "parent" extra is passed to XYStatistics together with "rmbbill"; it is null when
        // the caller set no such extra.
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(TransactionRecordsActivity.this, "rmbbill", parent);
        // No request starts here; the first fetch comes from onResume, which runs after onCreate.
        setContentView(R.layout.xysdk_transaction_dialog_portrait);
        init();
    }

    @Override
    protected void onDestroy() {
        // Closes an error hint that is still showing, together with the activity.
        super.onDestroy();
        if (null != dialog_error)
            dialog_error.dismiss();
        // Posts HIDE_LOADING only when a spinner animation has started.
        if ((hyperspaceJumpAnimation != null) && hyperspaceJumpAnimation.hasStarted()) {
            handler.sendEmptyMessage(HIDE_LOADING);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats from a held key fall through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onResume() {
        // count is not reset here, so every resume after the first requests the page after the
        // records already shown and appends it to list.
        handler.sendEmptyMessage(SHOW_LOADING_CENTER);
        new Thread(getRecord).start();
        super.onResume();
    }

    /**
     * Reads list directly and holds no data of its own, so any change to list needs
     * notifyDataSetChanged to appear.
     */
    class TrasactionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position, not the row map; callers must read list themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a row from list.get(position). Recycled rows reuse their ViewHolder from the view
         * tag, so every field, including the coupon views' visibility, is set again on each call.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parentGroup) {
            ViewHolder holder = null;
            if (null == converView) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(TransactionRecordsActivity.this).inflate(
                        R.layout.xysdk_transaction_item_portrait, null);
                holder.transaction_money = (TextView) converView.findViewById(R.id.xysdk_transaction_money);
                holder.transaction_dete = (TextView) converView.findViewById(R.id.xysdk_transaction_dete);
                holder.product_name = (TextView) converView.findViewById(R.id.xysdk_product_name);
                holder.game_name = (TextView) converView.findViewById(R.id.xysdk_game_name);
                holder.order_id = (TextView) converView.findViewById(R.id.xysdk_order_id);
                holder.pay_way = (TextView) converView.findViewById(R.id.xysdk_pay_way);
                holder.mybill_detail_image = (ImageView) converView.findViewById(R.id.xysdk_mybill_detail_image);
                holder.rmb_details = (RelativeLayout) converView.findViewById(R.id.xysdk_rmb_details);
                holder.coupon_type = (TextView) converView.findViewById(R.id.xysdk_coupon_type);
                holder.coupon_content = (TextView) converView.findViewById(R.id.xysdk_coupon_content);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            holder.pay_way.setText(list.get(position).get("pay_way"));
            holder.transaction_money.setText("￥" + list.get(position).get("transaction_money"));
            holder.transaction_dete.setText(list.get(position).get("transaction_dete"));
            holder.product_name.setText(list.get(position).get("product_name"));
            holder.game_name.setText(list.get(position).get("game_name"));
            holder.order_id.setText(list.get(position).get("order_id"));
            // A coupon is shown only when "ticket" is neither "[]" nor shorter than three
            // characters. A record without a ticket stores "", which takes the else branch.
            if (!(list.get(position).get("ticket")).equals("[]") && (list.get(position).get("ticket")).length() > 2) {
                // The row's stored "open" flag, not the recycled view, decides whether details
                // start expanded, so the expanded state survives scrolling.
                if (list.get(position).get("open").equals("0")) {
                    holder.mybill_detail_image.setBackgroundResource(R.drawable.xysdk_bill_detail_open);
                    holder.rmb_details.setVisibility(View.GONE);
                } else {
                    holder.mybill_detail_image.setBackgroundResource(R.drawable.xysdk_bill_detail_close);
                    holder.rmb_details.setVisibility(View.VISIBLE);
                }
                holder.mybill_detail_image.setVisibility(View.VISIBLE);
                JSONObject j;
                try {
                    j = new JSONObject(list.get(position).get("ticket").toString());
                    holder.coupon_type.setText(j.optString("name"));
                    // Formats with at least one integer digit and exactly two decimals, e.g. 5
                    // becomes "5.00".
                    DecimalFormat df = new DecimalFormat("#####0.00");
                    // "coupon" tickets give a fixed reduction stored in cents, e.g. reduceamount
                    // 500 shows 5.00.
                    if (j.optString("category").equals("coupon")) {
                        holder.coupon_content.setText("优惠" + df.format((j.optDouble("reduceamount") / 100)));
                    } else {
                        // Other tickets give a rate percentage. With money 20.00 and rate 80, the
                        // saving is 20.00 × (100 − 80) / 100 = 4.00.
                        double m = Double.parseDouble(list.get(position).get("transaction_money"));
                        int n = j.optInt("rate");
                        n = 100 - n;
                        double g = (m * n) / 100;
                        holder.coupon_content.setText("优惠" + df.format(g));
                    }
                    // A final copy, so the click listener can reach this row's views.
                    final ViewHolder holder2 = holder;
                    holder.mybill_detail_image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Toggles the details and records the state in list so that getView
                            // restores it; notifyDataSetChanged then redraws the rows.
                            if (holder2.rmb_details.getVisibility() == View.VISIBLE) {
                                list.get(position).put("open", "0");
                                holder2.rmb_details.setVisibility(View.GONE);
                                holder2.mybill_detail_image.setBackgroundResource(R.drawable.xysdk_bill_detail_open);
                            } else {
                                list.get(position).put("open", "1");
                                holder2.rmb_details.setVisibility(View.VISIBLE);
                                holder2.mybill_detail_image.setBackgroundResource(R.drawable.xysdk_bill_detail_close);
                            }
                            notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // INVISIBLE, unlike GONE, still reserves the arrow's space in the row layout.
                holder.mybill_detail_image.setVisibility(View.INVISIBLE);
                holder.rmb_details.setVisibility(View.GONE);
            }
            return converView;
        }

        /**
         * Caches a row's view lookups. One is created per inflated row and stored as its tag.
         */
        private class ViewHolder {
            private TextView transaction_money;

            private TextView transaction_dete;

            private TextView product_name;

            private TextView game_name;

            private TextView order_id;

            private TextView pay_way;

            private ImageView mybill_detail_image;

            private RelativeLayout rmb_details;

            private TextView coupon_type;

            private TextView coupon_content;
        }
    }

    /**
     * Appends one map per record in the response to list. It runs on the main thread from the
     * success message and does not notify the adapter itself.
     */
    public void readJsonToTransactionRecords(String jsonString) {
        JSONObject j;
        // A JSONException ends parsing silently. Records added before it stay in list, and
        // max_count keeps whatever was read.
        try {
            j = new JSONObject(jsonString);
            JSONArray transactionRecordsList = j.getJSONArray("record");
            // max_count is refreshed from every page.
            max_count = j.getInt("maxcount");
            for (int i = 0; i < transactionRecordsList.length(); i++) {
                JSONObject m = (JSONObject) transactionRecordsList.opt(i);
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("order_id", m.getString("orderno").toString());
                // Only the alipay, alipay_qr, wx_pub_qr and upacp channels set pay_way; for any
                // other channel the key is absent from the map.
                if (m.getString("channel").toString().equals("alipay")
                        || m.getString("channel").toString().equals("alipay_qr"))
                    hashmap.put("pay_way", "支付宝");
                else if (m.getString("channel").toString().equals("wx_pub_qr"))
                    hashmap.put("pay_way", "微信支付");
                else if (m.getString("channel").toString().equals("upacp"))
                    hashmap.put("pay_way", "银联");
                DecimalFormat df = new DecimalFormat("######0.00");
                // The amount arrives in cents as an integer string, e.g. "1990" becomes 19.90.
                double amount = Integer.parseInt(m.getString("amount").toString());
                amount = amount / 100;
                hashmap.put("transaction_money", df.format(amount));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // createdtime is in seconds and is scaled to milliseconds for Date, then formatted
                // in the device's default time zone.
                hashmap.put("transaction_dete",
                        sdf.format(new Date(Long.parseLong(m.getString("createdtime").toString()) * 1000)));
                hashmap.put("product_name", m.getString("subject").toString());
                hashmap.put("game_name", m.getString("appname").toString());
                // optString yields "" when there is no ticket, which getView treats as no coupon.
                hashmap.put("ticket", m.optString("ticket"));
                // Every record starts with its coupon details collapsed.
                hashmap.put("open", "0");
                list.add(hashmap);
            }
            // When this page holds fewer records than maxcount, the scroll listener is removed, so
            // the load-more footer no longer appears on scrolling.
            if (transactionRecordsList.length() < max_count) {
                transaction_list.setOnScrollListener(null);
            }
        } catch (JSONException e) {
        }

    }
}
