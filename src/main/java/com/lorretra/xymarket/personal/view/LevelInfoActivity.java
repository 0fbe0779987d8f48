/*
 * Shows a screen of account levels and of the tasks that earn points and experience, built from
 * lists held statically in XYSDKAccountData. onResume posts REFRESH so cached data is drawn at
 * once, then asks XYSDKInterface for fresh level and everyday-task data when XYSDKAccountData says
 * an update is needed. The responses come back to m_handler, which parses them into
 * XYSDKAccountData and posts REFRESH again. update() then rebuilds both list adapters from that
 * shared data. A connection failure swaps the scrolling content for the no-network layout and
 * shows a timed error hint.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.personal.tools.MyListView;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfoActivity extends XYBaseActivity {
    private MyListView level_list, explain_list;
    private LinearLayout back_btn, xysdk_no_network;
    private String parent;
    private HintDialog error_dialog;
    /**
     * Local message code that makes m_handler call update(). It shares the msg.what space with the
     * XYSDKInterface result codes handled in the same switch.
     */
    private final int REFRESH = 1;
    private LevelAdapter adapter;
    private ExplainAdapter adapter_explain;
    /**
     * Rows for ExplainAdapter, refilled by readJsonToExplain on every update. Each array is a task
     * from everydayTaskList: type at [0], points at [1], experience or percentage at [2], and, for
     * attendance, the day number at [3].
     */
    private ArrayList<String[]> list_explain = new ArrayList<String[]>();
    private final int SHOW_NOT_AVAILABLE = 3;
    private ScrollView xysdk_main;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Every view change made here therefore runs on the UI thread.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The network result arrives as a JSON string in msg.obj and is parsed into the
                // shared XYSDKAccountData lists. REFRESH is then posted rather than calling
                // update() directly. A parse error still ends in a redraw from whatever data was
                // already stored.
                case XYSDKInterface.GET_TASK_DETAIL_SUCCESS:
                    try {
                        JSONObject result = new JSONObject((String) msg.obj);
                        XYSDKAccountData.handleEverydayTaskResult(result);
                    } catch (JSONException e) {
                        // malformed response: keep the current data and refresh anyway
                    }
                    m_handler.sendEmptyMessage(REFRESH);
                    break;
                case XYSDKInterface.GET_LEVEL_LIST_SUCCESS:
                    try {
                        JSONObject result = new JSONObject((String) msg.obj);
                        XYSDKAccountData.handlerLevelListResult(result);
                    } catch (JSONException e) {
                        // malformed response: keep the current data and refresh anyway
                    }
                    m_handler.sendEmptyMessage(REFRESH);
                    break;
                // Failed requests change no data and only redraw from what is cached.
                case XYSDKInterface.GET_LEVEL_LIST_FAIL:
                    m_handler.sendEmptyMessage(REFRESH);
                    break;
                case XYSDKInterface.GET_TASK_DETAIL_FAIL:
                    m_handler.sendEmptyMessage(REFRESH);
                    break;
                case REFRESH:
                    update();
                    break;
                // Hides the whole scroll view. Only the no-network layout stays visible.
                case SHOW_NOT_AVAILABLE:
                    xysdk_main.setVisibility(View.GONE);
                    xysdk_no_network.setVisibility(View.VISIBLE);
                    break;
                // Besides switching to the no-network layout, this shows an error hint through
                // HintDialog with a timeout value of 1000. Its completion callback does nothing.
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    m_handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "获取数据失败", 1000, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after setContentView in onCreate, because every findViewById here looks inside the
     * inflated xysdk_level_info layout.
     */
    private void init() {
        error_dialog = new HintDialog(this, R.style.XYSDKHintDialog);
        level_list = (MyListView) findViewById(R.id.xysdk_level_list);
        explain_list = (MyListView) findViewById(R.id.xysdk_explain_list);
        back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
        xysdk_no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
        xysdk_main = (ScrollView) findViewById(R.id.xysdk_main);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each list is hidden when its source list is null or empty, so the adapters below never see a
     * null list. A fresh adapter is built on every call instead of notifying the old one.
     * readJsonToExplain must run first because ExplainAdapter reads list_explain.
     */
    private void update() {
        if (XYSDKAccountData.everydayTaskList == null
                || XYSDKAccountData.everydayTaskList.size() == 0) {
            explain_list.setVisibility(View.GONE);
        } else {
            readJsonToExplain();
            adapter_explain = new ExplainAdapter();
            explain_list.setAdapter(adapter_explain);
            explain_list.setVisibility(View.VISIBLE);
        }
        if (XYSDKAccountData.levelInfoList == null
                || XYSDKAccountData.levelInfoList.size() == 0) {
            level_list.setVisibility(View.GONE);
        } else {
            level_list.setVisibility(View.VISIBLE);
            adapter = new LevelAdapter();
            level_list.setAdapter(adapter);
        }
    }

    /**
     * Renders list_explain rows as a task name, an experience or percentage text, and a points
     * text.
     */
    class ExplainAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView xysdk_explain_name, xysdk_explain_experience,
                    xysdk_explain_points;
        }

        @Override
        public int getCount() {
            return list_explain.size();
        }

        @Override
        public Object getItem(int position) {
            return list_explain.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(LevelInfoActivity.this)
                        .inflate(R.layout.xysdk_explain_item, null);
                mHolder.xysdk_explain_experience = (TextView) convertView
                        .findViewById(R.id.xysdk_explain_experience);
                mHolder.xysdk_explain_name = (TextView) convertView
                        .findViewById(R.id.xysdk_explain_name);
                mHolder.xysdk_explain_points = (TextView) convertView
                        .findViewById(R.id.xysdk_explain_points);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Maps the type at [0] to a label. For example, ["attendance","5","10","3"] shows
            // "第3天签到" with "+10" and "+5". A payrecharge row shows its [2] as a percentage of the
            // amount rather than as "+" experience. A type outside the five handled ones sets no
            // name.
            String type = list_explain.get(position)[0];
            if (type.equals("payrecharge")) {
                mHolder.xysdk_explain_name.setText("购买游戏道具");
                mHolder.xysdk_explain_experience.setText("金额"
                        + list_explain.get(position)[2] + "%");
            } else {
                if (type.equals("attendance")) {
                    mHolder.xysdk_explain_name.setText("第"
                            + list_explain.get(position)[3] + "天签到");
                } else if (type.equals("login")) {
                    mHolder.xysdk_explain_name.setText("每日登录");
                } else if (type.equals("allattendance")) {
                    mHolder.xysdk_explain_name.setText("连续签到七天");
                } else if (type.equals("bindphonenumber")) {
                    mHolder.xysdk_explain_name.setText("首次绑定手机");
                }
                mHolder.xysdk_explain_experience.setText("+"
                        + list_explain.get(position)[2]);
            }
            mHolder.xysdk_explain_points.setText("+"
                    + list_explain.get(position)[1]);
            return convertView;
        }
    }

    /**
     * Builds the display order from everydayTaskList. Attendance rows come first in their original
     * order, then the payrecharge rows whose [2] equals the largest value, then login,
     * allattendance and bindphonenumber rows in their original order. All other types are dropped.
     */
    private void readJsonToExplain() {
        list_explain.clear();
        ArrayList<String[]> list_experienc = new ArrayList<String[]>();
        for (int i = 0; i < XYSDKAccountData.everydayTaskList.size(); i++) {
            if (XYSDKAccountData.everydayTaskList.get(i)[0]
                    .equals("attendance")) {
                list_explain.add(XYSDKAccountData.everydayTaskList.get(i));
            }
            if (XYSDKAccountData.everydayTaskList.get(i)[0]
                    .equals("payrecharge")) {
                list_experienc.add(XYSDKAccountData.everydayTaskList.get(i));
            }
        }
        // Starting at 0 means payrecharge rows with a negative [2] are never added. A non-numeric
        // [2] makes Integer.parseInt throw NumberFormatException.
        int max = 0;
        for (int i = 0; i < list_experienc.size(); i++) {
            if (Integer.parseInt(list_experienc.get(i)[2]) > max) {
                max = Integer.parseInt(list_experienc.get(i)[2]);
            }
        }
        // Every row that ties for the maximum is kept. For values 5, 10 and 10, max becomes 10 and
        // both 10 rows are added.
        for (int i = 0; i < list_experienc.size(); i++) {
            if (Integer.parseInt(list_experienc.get(i)[2]) == max) {
                list_explain.add(list_experienc.get(i));
            }
        }

        for (int i = 0; i < XYSDKAccountData.everydayTaskList.size(); i++) {
            if (XYSDKAccountData.everydayTaskList.get(i)[0].equals("login")) {
                list_explain.add(XYSDKAccountData.everydayTaskList.get(i));
            } else if (XYSDKAccountData.everydayTaskList.get(i)[0]
                    .equals("allattendance")) {
                list_explain.add(XYSDKAccountData.everydayTaskList.get(i));
            } else if (XYSDKAccountData.everydayTaskList.get(i)[0]
                    .equals("bindphonenumber")) {
                list_explain.add(XYSDKAccountData.everydayTaskList.get(i));
            }
        }
    }

    /**
     * Reads XYSDKAccountData.levelInfoList directly, so its count follows that shared list.
     * update() only attaches it when that list is non-empty.
     */
    class LevelAdapter extends BaseAdapter {
        private class ViewHolder {
            private ImageView xysdk_svip_image;
            private TextView xysdk_ticket_info, xysdk_rerogative,
                    xysdk_experience;
        }

        @Override
        public int getCount() {
            return XYSDKAccountData.levelInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return XYSDKAccountData.levelInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(LevelInfoActivity.this)
                        .inflate(R.layout.xysdk_level_item, null);
                mHolder.xysdk_svip_image = (ImageView) convertView
                        .findViewById(R.id.xysdk_svip_image);
                mHolder.xysdk_experience = (TextView) convertView
                        .findViewById(R.id.xysdk_experience);
                mHolder.xysdk_rerogative = (TextView) convertView
                        .findViewById(R.id.xysdk_rerogative);
                mHolder.xysdk_ticket_info = (TextView) convertView
                        .findViewById(R.id.xysdk_ticket_info);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Each level's getLevelExperience is treated as its threshold, and the shown range
            // runs from the previous threshold. For thresholds 100, 500 and 1000, the rows read
            // "0~99", "100~499" and "500~1000". The last row includes its own threshold. With a
            // single level, the position 0 branch wins and shows "0~" plus the threshold minus 1.
            if (position == 0) {
                mHolder.xysdk_experience.setText("0~"
                        + (Integer.parseInt(XYSDKAccountData.levelInfoList
                        .get(position).getLevelExperience()) - 1));
            } else if (position == XYSDKAccountData.levelInfoList.size() - 1) {
                mHolder.xysdk_experience.setText((Integer
                        .parseInt(XYSDKAccountData.levelInfoList
                                .get(position - 1).getLevelExperience()))
                        + "~"
                        + Integer.parseInt(XYSDKAccountData.levelInfoList.get(
                        position).getLevelExperience()));
            } else {
                mHolder.xysdk_experience.setText((Integer
                        .parseInt(XYSDKAccountData.levelInfoList
                                .get(position - 1).getLevelExperience()))
                        + "~"
                        + (Integer.parseInt(XYSDKAccountData.levelInfoList.get(
                        position).getLevelExperience()) - 1));
            }
            // The badge drawable is looked up by name: "xyzs_vip_" plus the level name, in the
            // mipmap resources, through MResource.getIdByName.
            mHolder.xysdk_svip_image.setBackgroundResource(MResource.getIdByName(
                    getApplicationContext(), "mipmap", "xyzs_vip_"
                            + XYSDKAccountData.levelInfoList.get(position)
                            .getLevelName()));
            mHolder.xysdk_rerogative.setText("月首充返币率"
                    + XYSDKAccountData.levelInfoList.get(position)
                    .getLevelMonthrechargerebate() + "%");
            // An empty ticket name hides the ticket line, so a recycled row does not keep an
            // earlier level's text. A null name would throw here.
            if (!XYSDKAccountData.levelInfoList.get(position).getTicketName()
                    .equals("")) {
                mHolder.xysdk_ticket_info.setVisibility(View.VISIBLE);
                mHolder.xysdk_ticket_info.setText("可获得"
                        + XYSDKAccountData.levelInfoList.get(position)
                        .getTicketCount()
                        + "张"
                        + XYSDKAccountData.levelInfoList.get(position)
                        .getTicketName());
            } else {
                mHolder.xysdk_ticket_info.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * The parent extra may be absent. In that case it is passed to XYStatistics.detailStatistics
     * as null together with the "instruction" tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xysdk_level_info);
        init();
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(this, "instruction", parent);
    }

    /**
     * REFRESH is queued before any request, so cached data appears right away. The queued message
     * is handled only after this method returns, because it goes through the handler. Each fetch
     * is issued only when XYSDKAccountData flags it, and its answer reaches m_handler later.
     */
    @Override
    protected void onResume() {
        m_handler.sendEmptyMessage(REFRESH);
        if (XYSDKAccountData.needUpdateLevelList()) {
            XYSDKInterface.getLevelList(m_handler);
        }
        if (XYSDKAccountData.updateEverydayTaskFlag) {
            XYSDKInterface.getEverydayTasks(m_handler);
        }
        super.onResume();
    }
}
