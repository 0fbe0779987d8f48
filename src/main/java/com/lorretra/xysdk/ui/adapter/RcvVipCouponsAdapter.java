/*
 * Shows VIP coupon entitlements as rows with the coupon kind, its value and unit, the spending
 * threshold and how many coupons are issued per week or per month. The side margins are set per
 * position so that the first and last rows get wider outer spacing than the rows between them.
 * Each row's margins are recomputed every time it is bound, because the list size and the row's
 * position can change between binds.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class RcvVipCouponsAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.TicketInfo> {

    private int currentVIPLevel = 0;

    protected LayoutInflater inflater;
    protected Context context;
    private ImageLoaderManager imageLoaders;


    /**
     * The base adapter starts with null data; the VIP level and the inflater are stored when the
     * adapter is built.
     */
    public RcvVipCouponsAdapter(Context context, int currentVIPLevel) {
        super(null);
        this.context = context;
        this.currentVIPLevel = currentVIPLevel;
        inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder1, int position, LevelListResultBean.TicketInfo data, List<Object> payloads) {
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
    protected BaseRecyclerViewAdapter<LevelListResultBean.TicketInfo>.BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row layout "xy_item_counpons" is resolved by name at runtime.
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_counpons"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<LevelListResultBean.TicketInfo>.BaseRecyclerViewHolder {

        TextView tvType1;
        TextView tvType2;
        TextView tvNumber;
        TextView tvCount;
        TextView tvOver;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType1 = itemView.findViewById(com.lorretra.xysdk.tools.MResource.getWidgetId(itemView.getContext(), "tv_type1"));
            tvType2 = itemView.findViewById(com.lorretra.xysdk.tools.MResource.getWidgetId(itemView.getContext(), "tv_type2"));
            tvNumber = itemView.findViewById(com.lorretra.xysdk.tools.MResource.getWidgetId(itemView.getContext(), "tv_number"));
            tvCount = itemView.findViewById(com.lorretra.xysdk.tools.MResource.getWidgetId(itemView.getContext(), "tv_count"));
            tvOver = itemView.findViewById(com.lorretra.xysdk.tools.MResource.getWidgetId(itemView.getContext(), "tv_over"));
        }

        @Override
        protected void setData(LevelListResultBean.TicketInfo record, int pos, List<Object> payloads) {
            // Calling equals on the category means a null category throws. A category other than
            // "discount" or "coupon" leaves the type, number and unit views unchanged.
            if (record.getCategory().equals("discount")) {
                tvType1.setText("折扣券");
                // A discount rate is shown as its raw number followed by a "%" unit, with no
                // scaling.
                tvNumber.setText(record.getRate() + "");
                tvType2.setText("%");
            } else if (record.getCategory().equals("coupon")) {
                tvType1.setText("满减券");
                // Amounts are in hundredths, so a reduce-amount of 500 is shown as "5" with the
                // unit "元".
                tvNumber.setText(record.getReduceamount() / 100 + "");
                tvType2.setText("元");
            }
            // A threshold of 0 shows "无门槛". Any other value is divided by 100, so 10000 shows
            // "满100可用".
            if (record.getOveramount() == 0) {
                tvOver.setText("无门槛");
            } else {
                tvOver.setText("满" + record.getOveramount() / 100 + "可用");
            }
            // A type of 0 means weekly and any other type means monthly; for example, type 1 with
            // count 3 reads "每月3张".
            tvCount.setText("每" + (record.getType() == 0 ? "周" : "月") + record.getCount() + "张");
            // The cast assumes the inflated row carries RecyclerView.LayoutParams. The same object
            // is changed in place and then set back on the row so the new margins are applied.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The first row gets the 24 spacing on its left, and every other row gets 12.
            if (pos == 0) {
                layoutParams.leftMargin = itemView.getContext().getResources().getDimensionPixelSize(MResource.getDimenId(itemView.getContext(), "xy_new1600_common_padding_24"));
            } else {
                layoutParams.leftMargin = itemView.getContext().getResources().getDimensionPixelSize(MResource.getDimenId(itemView.getContext(), "xy_new1600_common_padding_12"));
            }
            // The last row gets the 24 spacing on its right, and all others get 0. lstData's size
            // is read at bind time, so with a single item, position 0 receives both outer margins.
            if (pos == lstData.size() - 1) {
                layoutParams.rightMargin = itemView.getContext().getResources().getDimensionPixelSize(MResource.getDimenId(itemView.getContext(), "xy_new1600_common_padding_24"));
            } else {
                layoutParams.rightMargin = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }
}
