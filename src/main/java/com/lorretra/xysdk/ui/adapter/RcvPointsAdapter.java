/*
 * Shows a points history as rows of event type, creation time and a signed change in points. Each
 * change value is given an explicit sign before display, and the sign then chooses the text
 * colour: green for a deduction and orange for everything else.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class RcvPointsAdapter extends BaseRecyclerViewAdapter<PointBillResultBean.Record> {
    protected LayoutInflater inflater;
    protected Context context;
    private ImageLoaderManager imageLoaders;

    /**
     * The base adapter starts with null data, and the inflater is kept for building rows.
     */
    public RcvPointsAdapter(Context context) {
        super(null);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder1, int position, PointBillResultBean.Record data, List<Object> payloads) {
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            holder.setData(data, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerViewAdapter<PointBillResultBean.Record>.BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row layout "xy_item_points" is resolved by name through MResource.
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_points"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<PointBillResultBean.Record>.BaseRecyclerViewHolder {

        TextView tvName;
        TextView tvDate;
        TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_name"));
            tvDate = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_date"));
            tvValue = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_bill_value"));
        }

        @Override
        protected void setData(PointBillResultBean.Record record, int pos, List<Object> payloads) {
            tvName.setText(record.getEventtype());
            tvDate.setText(StringUtils.getDateTime(record.getCreatetime()));
            // An unsigned value gets a "+" prefix, and this is written back into the record
            // itself, so binding the same record again finds the sign and does not add another.
            // For example, "20" becomes "+20", while "-5" and "+3" stay as they are.
            // getChangepoints must not be null here.
            if (!record.getChangepoints().startsWith("-") && !record.getChangepoints().startsWith("+")) {
                record.setChangepoints("+" + record.getChangepoints());
            }
            tvValue.setText(record.getChangepoints());
            // Only a leading "-" picks green; every value that reaches this line begins with a
            // sign, so all other values are shown in orange.
            int colorId = record.getChangepoints().startsWith("-") ? MResource.getColorID(tvDate.getContext(), "xy_pay_item_green") : MResource.getColorID(tvDate.getContext(), "xy_pay_item_orange");
            tvValue.setTextColor(tvValue.getResources().getColor(colorId));
        }
    }
}
