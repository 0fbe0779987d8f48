/*
 * Binds release-time entries into a timeline list. The entry's release time, compared with today,
 * sets each row's ring, dot, date and time views to one of three enabled/activated states. The
 * date text is a fixed label for today, month-day within this year, or year plus month-day
 * otherwise. The first and last rows get their own margins on both the content block and the row
 * itself.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.TimeLineBean;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class AppDetailTimeLineAdapter extends BaseRecyclerViewAdapter<TimeLineBean> {

    public AppDetailTimeLineAdapter(Context context, List<TimeLineBean> list) {
        super(context, list);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, TimeLineBean object, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(object, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.title_timeline_view, viewGroup, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tvDate, tvTime, tvName;
        View outRound, innerRound;
        View viewContent;

        public ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvTime = view.findViewById(R.id.tv_time);
            tvName = view.findViewById(R.id.tv_name);
            innerRound = view.findViewById(R.id.inner_round);
            outRound = view.findViewById(R.id.out_round);
            viewContent = view.findViewById(R.id.ll_content);
        }

        @Override
        protected void setData(TimeLineBean data, int position, List<Object> payloads) {
            // The today state shows the outer ring, hides the inner dot, and enables and activates
            // the texts; the date label set here is left alone by the year check further down.
            if (StringUtils.isToday(data.getReleaseTime())) {
                tvDate.setText("今日");
                tvDate.setEnabled(true);
                tvTime.setEnabled(true);
                tvTime.setActivated(true);
                tvDate.setActivated(true);
                tvName.setActivated(true);
                outRound.setVisibility(View.VISIBLE);
                innerRound.setVisibility(View.INVISIBLE);
                innerRound.setEnabled(true);
            } else if (StringUtils.compareWithToday(data.getReleaseTime()) == -1) {
                innerRound.setEnabled(false);
                outRound.setVisibility(View.INVISIBLE);
                innerRound.setVisibility(View.VISIBLE);
                tvDate.setEnabled(false);
                tvTime.setEnabled(false);
                tvTime.setActivated(false);
                tvDate.setActivated(false);
                tvName.setActivated(false);
            } else if (StringUtils.compareWithToday(data.getReleaseTime()) == +1) {
                outRound.setVisibility(View.INVISIBLE);
                innerRound.setEnabled(false);
                innerRound.setVisibility(View.VISIBLE);
                tvDate.setEnabled(true);
                tvTime.setEnabled(true);
                tvTime.setActivated(false);
                tvDate.setActivated(false);
                tvName.setActivated(false);
            }
            // Example: a release in another year shows "yyyy MM-dd", a non-today release this year
            // shows "MM-dd", and today keeps the label set above.
            if (!StringUtils.isThisYear(data.getReleaseTime())) {
                tvDate.setText(StringUtils.getDateBy(data.getReleaseTime(), "yyyy MM-dd"));
            } else if (!StringUtils.isToday(data.getReleaseTime())) {
                tvDate.setText(StringUtils.getDateBy(data.getReleaseTime(), "MM-dd"));
            }
            tvTime.setText(StringUtils.getDateBy(data.getReleaseTime(), "HH:mm"));
            tvName.setText(data.getServiceName());
            // The cast requires ll_content's parent in title_timeline_view to be a RelativeLayout,
            // or binding throws.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
            // The last-row check runs first, so in a one-item list (position 0 is also the last)
            // the content gets 6dp above and none below.
            if (position == getItemCount() - 1) {
                layoutParams.topMargin = ViewUtils.dp2px(itemView.getContext(), 6.0F);
                layoutParams.bottomMargin = 0;
            } else if (position == 0) {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = ViewUtils.dp2px(itemView.getContext(), 6.0F);
            } else {
                layoutParams.topMargin = ViewUtils.dp2px(itemView.getContext(), 6.0F);
                layoutParams.bottomMargin = ViewUtils.dp2px(itemView.getContext(), 6.0F);
            }
            viewContent.setLayoutParams(layoutParams);

            // Row margins use the common_padding_12 dimension: the first row gets it on top, the
            // last row at the bottom, middle rows get none; the existing params object is changed
            // in place.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (position == getItemCount() - 1) {
                lp.topMargin = 0;
                lp.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
            } else if (position == 0) {
                lp.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                lp.bottomMargin = 0;
            } else {
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            }
        }


    }
}
