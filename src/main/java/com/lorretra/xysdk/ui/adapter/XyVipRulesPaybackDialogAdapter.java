/*
 * Lists the monthly recharge rebate of each VIP level in a dialog, one row per level with a "VIP"
 * title and a "+N%逍悠币" line. The row at the last position gets a bottom background drawable, and
 * every other row gets a plain shape.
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

public class XyVipRulesPaybackDialogAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.LevelInfo> {

    public XyVipRulesPaybackDialogAdapter(List<LevelListResultBean.LevelInfo> datas) {
        super(datas);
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
        ViewItemHolder holder = new ViewItemHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_item_vip_dialog_rules"), parent, false));
        return holder;
    }

    class ViewItemHolder extends BaseRecyclerViewHolder {

        private TextView tvTitle;
        private TextView tvContent;

        public ViewItemHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_title"));
            tvContent = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_content"));
        }

        @Override
        protected void setData(@NonNull LevelListResultBean.LevelInfo item, int position, @NonNull List<Object> payloads) {
            // A rebate of "5" for level 3 gives "+5%逍悠币" and "VIP3".
            tvContent.setText("+" + item.getMonthrechargerebate() + "%逍悠币");
            tvTitle.setText("VIP" + item.getLevel());

            //setBackground
            if (position != getItemCount() - 1) {
                itemView.setBackgroundResource(MResource.getDrawableId(itemView.getContext(), "xy_vip_rules_dialog_bg_shape"));
            } else {
                //bottom
                itemView.setBackgroundResource(MResource.getDrawableId(itemView.getContext(), "xy_vip_rules_dialog_bg_bottom"));
            }

        }
    }

}
