/*
 * Shows the coupon tickets of a VIP level in a dialog list, one row per ticket with its value and
 * a label naming its kind. A "discount" ticket shows its rate as a percentage labelled "折扣券". A
 * "coupon" ticket shows its reduce amount in whole units labelled "满减券".
 */
package com.lorretra.xysdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class XyVipCouponsAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.TicketInfo> {
    public static final int TYPE_MONTH = 0;
    public static final int TYPE_WEEK = 1;

    public XyVipCouponsAdapter(List<LevelListResultBean.TicketInfo> datas) {
        super(datas);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, LevelListResultBean.TicketInfo item, List<Object> payloads) {
        if (holder instanceof ViewItemHolder) {
            ((ViewItemHolder) holder).setData(item, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewItemHolder holder = new ViewItemHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_item_vip_dialog_counpons"), parent, false));
        return holder;
    }

    class ViewItemHolder extends BaseRecyclerViewHolder {

        private TextView tvMoney;
        private TextView tvNumber;
        private TextView tvDescription;

        public ViewItemHolder(View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_money"));
            tvDescription = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_description"));
        }

        @Override
        protected void setData(@NonNull LevelListResultBean.TicketInfo item, int position, @NonNull List<Object> payloads) {
            // category: coupon,discount ;//coupon 满减 discount 折扣
            if (item.getCategory().equals("discount")) {
                // A rate of 90 shows as "90%".
                tvMoney.setText(item.getRate() + "%");
                tvDescription.setText("折扣券");
            } else if (item.getCategory().equals("coupon")) {
                tvMoney.setText("\uffe5" + item.getReduceamount() / 100);
                tvDescription.setText("满减券");
            }
        }
    }

}
