/*
 * Renders the VIP level rules table. Row 0 is a header inflated from a separate title layout, and
 * each following row shows one level's experience, gift, monthly recharge rebate and ticket text.
 * getItemViewType tags position 0 with TYPE_HEAD so that onCreate picks the title layout. setData
 * leaves that row alone, so the data of the list's first entry is never displayed.
 */
package com.lorretra.xysdk.ui.adapter;

import android.text.TextUtils;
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

public class XyVipRulesAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.LevelInfo> {

    /**
     * A negative value, used only to tell the header apart from whatever view type the base
     * adapter returns.
     */
    private final int TYPE_HEAD = -12;

    public XyVipRulesAdapter(List<LevelListResultBean.LevelInfo> datas) {
        super(datas);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever its item holds.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, LevelListResultBean.LevelInfo item, List<Object> payloads) {
        if (holder instanceof ViewItemHolder) {
            ((ViewItemHolder) holder).setData(item, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both layouts use the same holder class. Ids missing from the title layout make
        // findViewById return null fields, which setData never touches at position 0.
        if (viewType == TYPE_HEAD) {
            ViewItemHolder holder = new ViewItemHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_item_vip_rules_title"), parent, false));
            return holder;
        }
        ViewItemHolder holder = new ViewItemHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_item_vip_rules"), parent, false));
        return holder;
    }

    class ViewItemHolder extends BaseRecyclerViewHolder {

        private TextView tvLevel;
        private TextView tvExp;
        private TextView tvRebate;
        private TextView tvDiscount;
        private TextView tvPayback;

        public ViewItemHolder(View itemView) {
            super(itemView);
            tvLevel = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_level"));
            tvExp = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_exp"));
            tvRebate = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_rebate"));
            tvDiscount = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_discount"));
            tvPayback = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_payback"));
        }

        @Override
        protected void setData(@NonNull LevelListResultBean.LevelInfo item, int position, @NonNull List<Object> payloads) {
            // The header's text comes entirely from its layout.
            if (position == 0) {
                //标题
            } else {
                tvLevel.setText("VIP " + item.getLevel());
                tvExp.setText(item.getExperience());
                // An empty or "0" gift reads "无"; a gift of "20" reads "20元".
                if (TextUtils.isEmpty(item.getGift()) || item.getGift().equals("0")) {
                    tvRebate.setText("无");
                } else {
                    tvRebate.setText(item.getGift() + "元");
                }
                // A rebate of "0" reads "无"; a rebate of "5" reads "5%".
                if (item.getMonthrechargerebate().equals("0")) {
                    tvPayback.setText("无");
                } else {
                    tvPayback.setText(item.getMonthrechargerebate() + "%");
                }
                tvDiscount.setText(item.getTicket());
            }
        }
    }

}
