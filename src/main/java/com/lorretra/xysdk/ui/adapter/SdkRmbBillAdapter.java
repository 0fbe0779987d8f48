/*
 * Shows RMB bill records as collapsible cards. The header shows the title, date, amount, order
 * number and payment channel. Tapping the card background opens or closes the bottom panel and
 * switches the triangle icon to match. getChannel turns payment channel codes into localised
 * labels.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class SdkRmbBillAdapter extends BaseRecyclerViewAdapter<RMBBillUIData> {
    protected Context context;
    protected LayoutInflater inflater;

    public SdkRmbBillAdapter(Context context) {
        // The base adapter starts with no data, and records are supplied to it after construction.
        super(null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The cast cannot fail, because onCreate only builds RmbViewHolder holders.
     */
    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, RMBBillUIData item, List<Object> payloads) {
        ((RmbViewHolder) holder).setData(item,position);

    }

    @Override
    protected BaseRecyclerViewAdapter<RMBBillUIData>.BaseRecyclerViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        return new RmbViewHolder(inflater.inflate(MResource.getLayId(context, "item_sdk_bill"), parent, false));
    }

    class RmbViewHolder extends BaseRecyclerViewAdapter<RMBBillUIData>.BaseRecyclerViewHolder {
        TextView tvBillName;
        TextView tvDate;
        TextView tvBillValue;
        TextView tvBillNumber;
        TextView tvBillID;
        TextView tvPayType;
        RelativeLayout rlContentBottom;
        ImageView ivTriangle;
        LinearLayout llTitle;
        RelativeLayout rlBg;

        public RmbViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBillName = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_bill_name"));
            tvDate = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_date"));
            tvBillValue = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_bill_value"));
            tvBillNumber = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_bill_number"));
            tvBillID = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_bill_id"));
            tvPayType = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_pay_type"));
            rlContentBottom = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "rl_content_bottom"));
            ivTriangle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "iv_triangle"));
            llTitle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "ll_title"));
            rlBg = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "rl_bg"));
        }

        @Override
        protected void setData(RMBBillUIData data, int position) {
            // A new listener is set on each bind and toggles only this row's bottom panel. The
            // expanded state lives only in that view's visibility, not in the data.
            // Each bind starts collapsed with the close icon.
            rlContentBottom.setVisibility(View.GONE);
            ivTriangle.setImageDrawable(llTitle.getContext().getResources().getDrawable(MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_close")));
            rlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the panel between VISIBLE and GONE, then chooses the icon from the new
                    // visibility, so the icon always matches the panel.
                    rlContentBottom.setVisibility(rlContentBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ivTriangle.setImageDrawable(llTitle.getContext().getResources().getDrawable(rlContentBottom.getVisibility() == View.VISIBLE ?
                            MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_expand") : MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_close")));

                }
            });
            tvBillName.setText(data.getTitle());
            tvDate.setText(data.getDate());
            tvBillValue.setText("￥" + data.getAmount());
            tvBillNumber.setText("订单号:" + data.getOrderNumber());
            tvPayType.setVisibility(View.VISIBLE);
            // Unknown channel codes show an empty label, but the pay type view stays visible.
            tvPayType.setText(getChannel(tvBillID.getContext(), data.getChannel()));
            // The bill ID view is always hidden on bind.
            tvBillID.setVisibility(View.GONE);
            // Non-empty extra info is added after the title with a dash, for example "Pack" and
            // "x10" give "Pack-x10". getInfo must not be null.
            if (!data.getInfo().isEmpty()) {
                tvBillName.setText(tvBillName.getText().toString() + "-" + data.getInfo());
            }


        }
    }

    /**
     * Returns the label for a known channel code and an empty string for any other code. A null
     * code throws NullPointerException, because Java's switch on a String dereferences it.
     */
    String getChannel(Context context, String channel) {
        switch (channel) {
            case "ali_pay":
                return StringUtils.getString(context, "xy_rmb_channel_alibaba");
            case "wx_pub_qr":
                return StringUtils.getString(context, "xy_rmb_channel_wechat");
            case "upacp":
                return StringUtils.getString(context, "xy_rmb_channel_union");
            case "bfb":
                return StringUtils.getString(context, "xy_rmb_channel_baidu");
            case "qpay":
                return StringUtils.getString(context, "xy_rmb_channel_qq");
            default:
                return "";
        }
    }
}
