/*
 * Shows the user's coin balance and a list of bill records, both held in the static
 * XYSDKAccountData, and loads pages of records through XYSDKInterface.getTokenList. Every UI
 * change goes through one Handler. Network results arrive as messages, are parsed into
 * XYSDKAccountData, and are posted again as REFRESH, NOT_ENOUGH_DATA or SHOW_NOT_AVAILABLE, which
 * in turn post SHOW_LOADING or HIDE_LOADING. onResume shows the cached list at once and asks for
 * the first page only when an update is needed. Paging state lives in static XYSDKConfig counters
 * that init resets to zero.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns no list data of its own: the balance, the records and the paging counters are
 * all static fields read straight from XYSDKAccountData and XYSDKConfig.
 */
public class MyXYBDetailActivity extends XYBaseActivity {
    private TextView detail_xymoney;
    private ListView mybill_list;
    private LinearLayout no_network;
    private LinearLayout no_records;
    private LinearLayout more;
    private TextView more_text;
    private LinearLayout back_btn;
    private LinearLayout loading_animation_layout;
    private ImageView loading_image;
    private LinearLayout xysdk_detail_list_layout;
    private LinearLayout xysdk_detail_sum_layout;

    private Animation hyperspaceJumpAnimation;

    private HintDialog dialog_error;

    private MyBillAdapter adapter;

    /**
     * Chooses how REFRESH treats the current list. 1 (a first-page result) rebuilds the adapter
     * and the balance; 0 (a result from the more request) keeps the adapter so it only needs a
     * data change notice.
     */
    private int resolveType;

    /**
     * Taken from the launching intent's "parent" extra and passed on to the statistics call in
     * onCreate.
     */
    private String parent;

    /**
     * Handler message codes used only inside this activity; codes from XYSDKInterface share the
     * same switch.
     */
    private final int REFRESH = 1;
    private final int NOT_ENOUGH_DATA = 2;
    private final int SHOW_NOT_AVAILABLE= 3;
    private final int SHOW_LOADING = 4;
    private final int HIDE_LOADING = 5;

    /**
     * Created on the thread that builds the activity, so every view change below runs on the main
     * thread, in the order the messages were queued.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Code -1 is passed on as NOT_ENOUGH_DATA with the same text, so the balance and
                // the empty state are updated by one path.
                case -1: {
                    String content = msg.obj.toString();
                    android.os.Message message = handler.obtainMessage();
                    message.what = NOT_ENOUGH_DATA;
                    message.obj = content;
                    handler.sendMessage(message);
                }
                break;
                case XYSDKInterface.GET_TOKEN_LIST_MORE_SUCCESS: {
                    // Set before parsing, so the REFRESH posted below sees 0 and does not recreate
                    // the adapter.
                    resolveType = 0;
                    try {
                        String response = msg.obj.toString();
                        JSONObject object = new JSONObject(response);
                        // Stores the parsed result in the static account data; REFRESH then reads
                        // it from there rather than from the message.
                        XYSDKAccountData.handleTokenListResult(object);
                        android.os.Message message = handler.obtainMessage();
                        message.what = REFRESH;
                        message.obj = response;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }
                }
                break;
                case XYSDKInterface.GET_TOKEN_LIST_SUCCESS: {
                    resolveType = 1;
                    try {
                        String response = msg.obj.toString();
                        JSONObject object = new JSONObject(response);
                        XYSDKAccountData.handleTokenListResult(object);
                        android.os.Message message = handler.obtainMessage();
                        message.what = REFRESH;
                        message.obj = response;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }
                }
                break;
                case XYSDKInterface.GET_TOKEN_LIST_FAIL:
                    // Kept in a field so onDestroy can dismiss it if the activity closes within
                    // the 1500 ms timeout.
                    dialog_error = new HintDialog(MyXYBDetailActivity.this, R.style.XYSDKHintDialog);
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "未知错误", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {

                        }
                    });
                // The fail case above has no break, so after its dialog it also runs this case and
                // shows the no-network view.
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    break;
                case SHOW_NOT_AVAILABLE:
                    // Queues the loading-hide step and then swaps the list and no-records views
                    // for the no-network view.
                    handler.sendEmptyMessage(HIDE_LOADING);
                    no_network.setVisibility(View.VISIBLE);
                    no_records.setVisibility(View.GONE);
                    mybill_list.setVisibility(View.GONE);
                    break;
                case REFRESH: {
                    // Stops early when there is nothing to show, and in that case the loading
                    // animation stays visible. onResume posts REFRESH before any fetch, so an
                    // empty cache does not hide the loader.
                    if (XYSDKAccountData.tokenList == null || XYSDKAccountData.tokenList.size() == 0 || XYSDKAccountData.sumXyMoney < 0) {
                        break;
                    }

                    handler.sendEmptyMessage(HIDE_LOADING);
                    if (resolveType == 1) {
                        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                        // The sum is divided by 100 and shown with two decimals, for example 1234
                        // becomes "12.34" and 5 becomes "0.05".
                        detail_xymoney.setText(decimalFormat.format(XYSDKAccountData.sumXyMoney / 100.0));

                        if (XYSDKConfig.countToTokenList < XYSDKConfig.maxCountToTokenList) {
                            // Removes the scroll listener when the loaded count is still below the
                            // maximum.
                            mybill_list.setOnScrollListener(null);
                        }

                        adapter = new MyBillAdapter();
                    }
                    more.setVisibility(View.GONE);

                    no_records.setVisibility(View.GONE);
                    no_network.setVisibility(View.GONE);

                    xysdk_detail_sum_layout.setVisibility(View.VISIBLE);
                    xysdk_detail_list_layout.setVisibility(View.VISIBLE);
                    mybill_list.setVisibility(View.VISIBLE);

                    // While the count has not passed the maximum the adapter is set again; beyond
                    // it the existing adapter is only told that its data changed.
                    if (XYSDKConfig.countToTokenList <= XYSDKConfig.maxCountToTokenList) {
                        mybill_list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                }
                case NOT_ENOUGH_DATA: {
                    handler.sendEmptyMessage(HIDE_LOADING);
                    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                    detail_xymoney.setText(decimalFormat.format(XYSDKAccountData.sumXyMoney / 100.0));
                    // A count of zero means no records at all, so the no-records view replaces the
                    // list. Otherwise the list stays and only the more control and the scroll
                    // listener are removed.
                    if (XYSDKConfig.countToTokenList == 0) {
                        no_records.setVisibility(View.VISIBLE);
                        mybill_list.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                    } else {
                        more.setVisibility(View.GONE);
                        mybill_list.setOnScrollListener(null);
                    }
                    break;
                }
                case SHOW_LOADING: {
                    // Skips the step when an animation is already running, so repeated
                    // SHOW_LOADING messages do not restart it.
                    if (hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {

                        break;
                    }

                    // 加载动画
                    loading_animation_layout.setVisibility(View.VISIBLE);
                    hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.xysdk_loading_animation);
                    loading_image.startAnimation(hyperspaceJumpAnimation);
                    loading_image.setVisibility(View.VISIBLE);
                    break;
                }
                case HIDE_LOADING: {
                    // 取消加载动画
                    loading_image.setVisibility(View.GONE);
                    loading_image.clearAnimation();
                    // Cleared so that the next SHOW_LOADING starts a fresh animation.
                    hyperspaceJumpAnimation = null;
                    loading_animation_layout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };


    public void init() {
        // The first results are treated as a first page until a more request sets this to 0.
        resolveType = 1;
        more_text = (TextView) findViewById(R.id.xysdk_more_text);
        back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
        mybill_list = (ListView) findViewById(R.id.xysdk_xybdetail_list);
        no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
        more = (LinearLayout) findViewById(R.id.xysdk_more);
        no_records = (LinearLayout) findViewById(R.id.xysdk_no_records);
        detail_xymoney = (TextView) findViewById(R.id.xysdk_detail_xymoney);
        loading_animation_layout = (LinearLayout) findViewById(R.id.xysdk_loading_animation);
        loading_image = (ImageView) findViewById(R.id.xysdk_loading_image);

        xysdk_detail_list_layout = (LinearLayout) findViewById(R.id.xysdk_detail_list_layout);
        xysdk_detail_sum_layout = (LinearLayout) findViewById(R.id.xysdk_detail_sum_layout);

        // The counters are static and shared. Resetting them here starts paging from zero each
        // time the screen is created.
        XYSDKConfig.maxCountToTokenList = 0;
        XYSDKConfig.countToTokenList = 0;

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more_text.setVisibility(View.GONE);
                // Requests the next page from the current count, with 0 as the third argument;
                // onResume passes 1.
                XYSDKInterface.getTokenList(handler, XYSDKConfig.countToTokenList, 0);
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getIntent().getStringExtra("parent");
        // Records the screen visit before the layout is inflated.
        XYStatistics.detailStatistics(this, "xybdetail", parent);
        setContentView(R.layout.xysdk_xybdetail_dialog);
        // Must run after setContentView, because it looks up views in that layout.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queues a hide step only while the animation is running.
        if (hyperspaceJumpAnimation != null && hyperspaceJumpAnimation.hasStarted()) {
            handler.sendEmptyMessage(HIDE_LOADING);
        }

        if (dialog_error != null) {
            // Dismissed so that the dialog's window does not outlive the activity.
            dialog_error.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 自定义返回操作
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // SHOW_LOADING and REFRESH are queued in this order, so the loader appears and any cached
        // records are drawn before a new request's result comes back.
        handler.sendEmptyMessage(SHOW_LOADING);
        handler.sendEmptyMessage(REFRESH);
        // Fetches only when the account data reports that it needs an update; otherwise the cached
        // list is all that is shown.
        if (XYSDKAccountData.needUpdateTokenList()) {
            XYSDKInterface.getTokenList(handler, XYSDKConfig.countToTokenList, 1);
        }
        super.onResume();
    }

    /**
     * Reads the static token list on every call, so notifyDataSetChanged is enough to show records
     * appended to it.
     */
    class MyBillAdapter extends BaseAdapter {
        public int getCount() {
            return XYSDKAccountData.tokenList.size();
        }

        public Object getItem(int i) {
            return XYSDKAccountData.tokenList.get(i);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the row's tag. Each record is a
         * map read by the keys "fromcategory", "enddate" and "amount".
         */
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyXYBDetailActivity.this).inflate(R.layout.xysdk_xybdetail_item, null);
                holder.xysdk_xybdetail_text = (TextView) convertView.findViewById(R.id.xysdk_xybdetail_text);
                holder.xysdk_xybdetail_amount = (TextView) convertView.findViewById(R.id.xysdk_xybdetail_amount);
                holder.xysdk_period_of_validity = (TextView) convertView.findViewById(R.id.xysdk_period_of_validity);
                holder.xysdk_xybicon = (ImageView) convertView.findViewById(R.id.xysdk_xybicon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty category shows a fixed default label in place of the category text.
            if (XYSDKAccountData.tokenList.get(position).get("fromcategory").equals("")) {
                holder.xysdk_xybdetail_text.setText("逍遥币");
            } else {
                holder.xysdk_xybdetail_text.setText(XYSDKAccountData.tokenList.get(position).get("fromcategory"));
            }
            // With no end date the row gets the calendar icon and the validity line is hidden;
            // with an end date it gets the clock icon and the line is shown.
            if (XYSDKAccountData.tokenList.get(position).get("enddate") == null || XYSDKAccountData.tokenList.get(position).get("enddate").equals("")) {
                holder.xysdk_xybicon.setBackgroundResource(R.drawable.xysdk_calendar);
                holder.xysdk_period_of_validity.setVisibility(View.GONE);
            } else {
                holder.xysdk_xybicon.setBackgroundResource(R.drawable.xysdk_clock);
                holder.xysdk_period_of_validity.setVisibility(View.VISIBLE);
            }
            holder.xysdk_xybdetail_amount.setText(XYSDKAccountData.tokenList.get(position).get("amount"));
            // The validity text is set even when the line is hidden, so a recycled row always
            // carries its current record's date.
            holder.xysdk_period_of_validity.setText("（有效期至 " + XYSDKAccountData.tokenList.get(position).get("enddate") + "）");
            return convertView;
        }

        /**
         * Holds the row's looked-up views, so each findViewById runs once per inflated row rather
         * than once per bind.
         */
        private class ViewHolder {
            private TextView xysdk_xybdetail_text;
            private TextView xysdk_xybdetail_amount;
            private TextView xysdk_period_of_validity;

            private ImageView xysdk_xybicon;
        }
    }
}
