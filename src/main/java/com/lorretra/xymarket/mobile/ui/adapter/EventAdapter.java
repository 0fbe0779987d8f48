/*
 * Lists an app's events, each row showing a title and a start-to-end date line. The adapter starts
 * with an empty list and keeps the app bean it was built with. Tapping a row with type "draw"
 * opens the draw page with that bean. Any other type opens the event URL in a web view titled
 * "活动详情" (event details). formatActivityTime turns second-based timestamps into the date text.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.utils.OpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventAdapter extends BaseRecyclerViewAdapter<AppDetailInfo.EventBean> {

    /**
     * The argument is ignored; the call only rebinds every row.
     */
    public void setCurrentIndex(int currentIndex) {
        notifyDataSetChanged();
    }

    BaseAppBean bean;
    public EventAdapter(Context context, BaseAppBean bean) {
        super(context, new LinkedList<>());
        this.bean=bean;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, AppDetailInfo.EventBean info, List<Object> payloads) {
        if (holder instanceof EventAdapter.ViewHolder) {
            ((EventAdapter.ViewHolder) holder).setData(info, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new EventAdapter.ViewHolder(inflater.inflate(R.layout.event_item_view, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_event_name);
            tvDate = itemView.findViewById(R.id.tv_date);
        }

        @Override
        protected void setData(AppDetailInfo.EventBean s, int position, List<Object> payloads) {
            tvName.setText(s.getTitle());
            tvDate.setText(formatActivityTime(s.getStarttime(),s.getEndtime()));
            itemView.setOnClickListener(v -> {
                // getType must be non-null here, since equals is called on it. Only the exact
                // value "draw" takes the draw route.
                if(s.getType().equals("draw")){
                    OpUtils.openDraw(tvName.getContext(),s.getActivityurl(),bean);
                }else{
                    OpUtils.openWebView(tvName.getContext(),s.getActivityurl(),"活动详情");
                }
            });
        }

    }

    /**
     * Both timestamps are in seconds and are multiplied by 1000 to get the milliseconds Date
     * expects, so 1,500 becomes 1,500,000 ms. Any exception raised while formatting returns the
     * fixed invalid-time text instead of propagating.
     */
    public static String formatActivityTime(long startTime, long endTime) {
        try {
            // 定义时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            // A fixed zone makes every device show the same calendar day, whatever its own time
            // zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            // 转换开始时间和结束时间
            String formattedStartTime = sdf.format(new Date(startTime * 1000L));
            String formattedEndTime = sdf.format(new Date(endTime * 1000L));

            // 拼接成指定格式
            return String.format("活动时间：%s - %s", formattedStartTime, formattedEndTime);
        } catch (Exception e) {
            // 处理异常
            return "活动时间：时间无效";
        }
    }

}
