/*
 * Lists the coupon tickets granted with a VIP level. Each row shows the ticket's value, its
 * spending threshold and how many are granted per period. The period word depends on the type
 * passed to the constructor, which is compared only against TYPE_MONTH.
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

public class XyUserVipCouponsAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.TicketInfo> {
    public static final int TYPE_MONTH = 0;
    public static final int TYPE_WEEK = 1;

    /**
     * Only TYPE_MONTH is tested; every other value, including TYPE_WEEK, is labelled "周".
     */
    int type;

    public XyUserVipCouponsAdapter(List<LevelListResultBean.TicketInfo> datas, int type) {
        super(datas);
        this.type = type;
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
        ViewItemHolder holder = new ViewItemHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_user_item_vip_dialog_counpons"), parent, false));
        return holder;
    }

    class ViewItemHolder extends BaseRecyclerViewHolder {

        private TextView tvMoney;

        private TextView tvDescription;

        private TextView tvNumber;

        public ViewItemHolder(View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_money"));
            tvDescription = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_description"));
            tvNumber = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_number"));
        }

        @Override
        protected void setData(@NonNull LevelListResultBean.TicketInfo item, int position, @NonNull List<Object> payloads) {
            if (item.getCategory().equals("discount")) {
                tvMoney.setText(item.getRate() + "%");
            } else if (item.getCategory().equals("coupon")) {
                tvMoney.setText("\uffe5" + item.getReduceamount() / 100);
            }

            // A zero over amount is shown as having no threshold ("无门槛"). Otherwise the amount is
            // divided by 100, so 10000 reads "满100可用".
            if (item.getOveramount() == 0) {
                tvDescription.setText("无门槛");
            } else {
                tvDescription.setText("满" + item.getOveramount() / 100 + "可用");
            }
            // A count of 2 with TYPE_MONTH reads "X 2/月".
            tvNumber.setText("X " + item.getCount() + "/" + (type == TYPE_MONTH ? "月" : "周"));

        }
    }

}
