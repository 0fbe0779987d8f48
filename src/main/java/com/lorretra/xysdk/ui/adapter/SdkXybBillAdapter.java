/*
 * Binds bill records (XYBBillUIData) into RecyclerView rows built from the item_sdk_bill layout.
 * onCreate builds a BillViewHolder, and onBind hands the record and its position to that holder's
 * setData. setData fills the views, colours the amount by its sign, and builds the title from
 * getTitle plus the record's info text. Whether a row is expanded is kept only in the row's views,
 * never in the record, and a tap on the row toggles it. getChannel maps payment channel codes to
 * localized names and is not called from the bind path shown here.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class SdkXybBillAdapter extends BaseRecyclerViewAdapter<XYBBillUIData> {
    protected LayoutInflater inflater;
    protected Context context;

    public SdkXybBillAdapter(Context context) {
        super(null);
        this.context = context;
        // One inflater is created from the constructor's context, and onCreate reuses it for every
        // row.
        inflater = LayoutInflater.from(context);
    }



    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, XYBBillUIData data, List<Object> payloads) {
        // This cast holds because onCreate here only ever returns a BillViewHolder. Payloads are
        // ignored, so a partial update still rebinds the whole row.
        BillViewHolder viewHolder = (BillViewHolder) holder;
        viewHolder.setData(data,position);
    }



    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        return new BillViewHolder(inflater.inflate(MResource.getLayId(context, "item_sdk_bill"), parent, false));
    }

    /**
     * Returns the localized name for a known channel code, and any other code gives "". For
     * example, "qpay" gives the xy_rmb_channel_qq string. A switch on a String dereferences its
     * argument, so channel must be non-null.
     */
    String getChannel(Context mContext,String channel) {
        switch (channel) {
            case "wx_pub_qr":
                return StringUtils.getString(mContext, "xy_rmb_channel_wechat");
            case "qpay":
                return StringUtils.getString(mContext, "xy_rmb_channel_qq");
            case "ali_pay":
                return StringUtils.getString(mContext, "xy_rmb_channel_alibaba");
            case "bfb":
                return StringUtils.getString(mContext, "xy_rmb_channel_baidu");
            case "upacp":
                return StringUtils.getString(mContext, "xy_rmb_channel_union");
        }

        return "";
    }

    /**
     * These category codes are matched against getBillCategory() in getTitle. Because they are
     * final with constant initializers, they are compile-time constants and can serve as case
     * labels.
     */
    public final String TYPE_RECHARGE_REBATE = "recharge_rebate";
    public final String TYPE_RECHARGE = "recharge";
    public final String TYPE_XY_PAY = "xypay";
    public final String TYPE_OVERDUE = "overdue";
    public final String TYPE_EXCHANGE = "points_convert";
    public final String TYPE_RETROACTIVE = "retroactive";
    public final String TYPE_MONTH_REBATE = "month_recharge_rebate";
    public final String TYPE_PAY_REBATE = "pay_rebate";
    public final String TYPE_MEMBERDAY_REBATE = "memberday_recharge_rebate";


    /**
     * A non-empty subject always wins and is shown after the purchase prefix. Otherwise the
     * category picks the label, and an unknown category gives "". A null category with an empty
     * subject also gives "".
     */
    String getTitle(String subject, String billCategory, Context pContext) {
        if (!TextUtils.isEmpty(subject)) {
            return StringUtils.getString(pContext, "xy_prefix_buy") + subject;
        }
        if (billCategory == null) {
            return "";
        }
        switch (billCategory) {
            case TYPE_RECHARGE:
                return StringUtils.getString(pContext, "xy_xyb_recharge");
            case TYPE_XY_PAY:
                return StringUtils.getString(pContext, "xy_xyb_pay");
            case TYPE_RECHARGE_REBATE:
                return StringUtils.getString(pContext, "xy_xyb_recharge_rebate");
            case TYPE_OVERDUE:
                return StringUtils.getString(pContext, "xy_xyb_overdue");
            case TYPE_EXCHANGE:
                return StringUtils.getString(pContext, "xy_xyb_exchange");
            case TYPE_RETROACTIVE:
                return StringUtils.getString(pContext, "xy_xyb_retroactive");
            case TYPE_MONTH_REBATE:
                return StringUtils.getString(pContext, "xy_xyb_month_rebate");
            case TYPE_PAY_REBATE:
                return StringUtils.getString(pContext, "xy_xyb_pay_rebate");
            case TYPE_MEMBERDAY_REBATE:
                return StringUtils.getString(pContext, "xy_xyb_memberday_rebate");
        }

        return "";
    }

    /**
     * Holds the ten views of one row. They are looked up once at construction and reused on every
     * bind.
     */
    class BillViewHolder extends BaseRecyclerViewAdapter<XYBBillUIData>.BaseRecyclerViewHolder{
        TextView tvBillName;
        TextView tvDate;
        TextView tvBillValue;
        TextView tvBillNumber;
        TextView tvBillID;
        TextView tvPayType;
        RelativeLayout rlContentBottom;
        LinearLayout llTitle;
        RelativeLayout rlBg;
        ImageView ivTriangle;

        public BillViewHolder(View itemView) {
            super(itemView);
            // Each view id is resolved by name using the item view's own context.
            tvBillName = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_bill_name"));
            tvDate = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_date"));
            tvBillValue = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_bill_value"));
            tvBillNumber = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_bill_number"));
            tvBillID = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_bill_id"));
            tvPayType = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"tv_pay_type"));
            rlContentBottom = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"rl_content_bottom"));
            ivTriangle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"iv_triangle"));
            llTitle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"ll_title"));
            rlBg = itemView.findViewById(MResource.getWidgetId(itemView.getContext(),"rl_bg"));
        }

        @Override
        protected void setData(XYBBillUIData data, int position) {
            // The expanded state exists only in the views, not in the data. Each bind therefore
            // starts the row collapsed.
            rlContentBottom.setVisibility(View.GONE);
            ivTriangle.setImageDrawable(llTitle.getContext().getResources().getDrawable(MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_close")));
            // A fresh listener is set on every bind, so the toggle always acts on this holder's
            // views. A tap anywhere on rl_bg flips the bottom section.
            rlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlContentBottom.setVisibility(rlContentBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // The icon is chosen after the visibility flip, so it reflects the new state:
                    // opening shows xy_ic_triangle_expand and closing shows xy_ic_triangle_close.
                    ivTriangle.setImageDrawable(llTitle.getContext().getResources().getDrawable(rlContentBottom.getVisibility() == View.VISIBLE ? MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_expand") : MResource.getDrawableId(llTitle.getContext(), "xy_ic_triangle_close")));
                }
            });
            // The sign is read from the text itself. For example, "-5" takes the minus colour,
            // while "5" or "+5" takes the normal colour. getTotalAmount must be non-null.
            if (data.getTotalAmount().startsWith("-")){//减
                tvBillValue.setTextColor(tvBillID.getContext().getResources().getColor(MResource.getColorId(tvBillName.getContext(),"xy_color_bill_value_minus")));
            }else {//加
                tvBillValue.setTextColor(tvBillID.getContext().getResources().getColor(MResource.getColorId(tvBillName.getContext(),"xy_color_bill_value")));
            }

            // The title is set first. For example, an empty subject with category "recharge" gives
            // the xy_xyb_recharge string.
            tvBillName.setText(getTitle(data.getSubject(), data.getBillCategory(),tvBillName.getContext()));
            tvDate.setText(data.getDate());
            tvBillValue.setText(data.getTotalAmount());

            // Only the first detail entry is shown. The list must not be null. When it is empty,
            // these two views are cleared.
            if (!data.getLstDetails().isEmpty()) {
                tvBillNumber.setText("订单号:"+data.getLstDetails().get(0).getOrderNumber());
                tvBillID.setText("逍遥币ID:"+data.getLstDetails().get(0).getXybId());
            } else {
                tvBillNumber.setText("");
                tvBillID.setText("");
            }
            // This must run after the title is set, because it reads the title back and appends
            // "-" and the info. For example, title T with info "A" becomes "T-A". getInfo must be
            // non-null, and an empty info leaves the title unchanged.
            if (!data.getInfo().isEmpty()) {
                tvBillName.setText(tvBillName.getText().toString() + "-" + data.getInfo());
            }
        }
    }
}
