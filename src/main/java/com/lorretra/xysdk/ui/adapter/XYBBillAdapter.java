/*
 * Fills ListView rows for bill records. Each row has a title, an optional info line, a date, a
 * total amount and a nested ExpandListView of the record's detail entries. The expanded state is
 * stored on the record through setShowDetails, so it survives view recycling. A tap on the expand
 * button flips that flag and calls notifyDataSetChanged, which makes getView run again to show or
 * hide the details and rotate the arrow. Records with no detail entries show no arrow and cannot
 * expand.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.ExpandListView;
import com.lorretra.xysdk.utils.StringUtils;

public class XYBBillAdapter extends BaseListAdapter<XYBBillUIData> {
    public XYBBillAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final XYBBillUIData data = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_xyb_bill"), parent, false);
            holder = new ViewHolder();
            holder.expandBtn = convertView.findViewById(MResource.getWidgetId(context, "btn_expand"));
            holder.arrow = convertView.findViewById(MResource.getWidgetId(context, "iv_arrow"));
            holder.title = convertView.findViewById(MResource.getWidgetId(context, "tv_title"));
            holder.info = convertView.findViewById(MResource.getWidgetId(context, "tv_info"));
            holder.date = convertView.findViewById(MResource.getWidgetId(context, "tv_date"));
            holder.totalAmount = convertView.findViewById(MResource.getWidgetId(context, "tv_total_amount"));
            holder.details = convertView.findViewById(MResource.getWidgetId(context, "lv_details"));
            // Each inflated row gets its own XYBBillDetailsAdapter once and keeps it while the
            // view is reused.
            holder.details.setAdapter(new XYBBillDetailsAdapter(context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title follows the getTitle rules below. When the info is empty or null, the info
        // line is hidden rather than left blank.
        holder.title.setText(getTitle(data.getSubject(), data.getBillCategory()));
        if (TextUtils.isEmpty(data.getInfo())) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(data.getInfo());
        }
        holder.date.setText(data.getDate());
        holder.totalAmount.setText(data.getTotalAmount());
        // The details are hidden first, so a recycled view that was expanded for another record
        // starts closed. The next block reopens it only if this record asks.
        holder.details.setVisibility(View.GONE);

        if (data.isShowDetails()) {
            holder.details.setVisibility(View.VISIBLE);
            // The nested adapter is read back from the list view, where it was attached at
            // inflation.
            XYBBillDetailsAdapter detailsAdapter = (XYBBillDetailsAdapter) holder.details.getAdapter();
            detailsAdapter.addAll(data.getLstDetails(), true);
        }

        // INVISIBLE keeps the arrow's space so rows line up. The click listener is removed so that
        // a recycled view cannot expand a record with no details.
        if (data.getLstDetails() == null || data.getLstDetails().isEmpty()) {
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.expandBtn.setOnClickListener(null);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the captured record, not on the view, so the next getView
                    // for that record sees the new state.
                    boolean isShowDetails = !data.isShowDetails();
                    data.setShowDetails(isShowDetails);
                    XYBBillAdapter.this.notifyDataSetChanged();
                }
            });

            int resId = MResource.getDrawableId(context, "xy_icon_expand");
            // This cast requires xy_icon_expand to be a bitmap drawable.
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
            if (data.isShowDetails()) {
                // For an expanded record, the arrow is drawn from a new bitmap rotated 90 degrees
                // with filtering on. Collapsed records use the original bitmap.
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            holder.arrow.setImageBitmap(bitmap);
        }

        return convertView;
    }

    /**
     * These category codes are matched in getTitle. They are final with constant values, so they
     * can be case labels.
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
     * A non-empty subject wins. Otherwise the category picks the label, and an unknown category
     * gives "". A null category with an empty subject also gives "".
     */
    String getTitle(String subject, String billCategory) {
        if (!TextUtils.isEmpty(subject)) {
            return StringUtils.getString(context, "xy_prefix_buy") + subject;
        }
        if (billCategory == null) {
            return "";
        }
        switch (billCategory) {
            case TYPE_RECHARGE:
                return StringUtils.getString(context, "xy_xyb_recharge");
            case TYPE_XY_PAY:
                return StringUtils.getString(context, "xy_xyb_pay");
            case TYPE_RECHARGE_REBATE:
                return StringUtils.getString(context, "xy_xyb_recharge_rebate");
            case TYPE_OVERDUE:
                return StringUtils.getString(context, "xy_xyb_overdue");
            case TYPE_EXCHANGE:
                return StringUtils.getString(context, "xy_xyb_exchange");
            case TYPE_RETROACTIVE:
                return StringUtils.getString(context, "xy_xyb_retroactive");
            case TYPE_MONTH_REBATE:
                return StringUtils.getString(context, "xy_xyb_month_rebate");
            case TYPE_PAY_REBATE:
                return StringUtils.getString(context, "xy_xyb_pay_rebate");
            case TYPE_MEMBERDAY_REBATE:
                return StringUtils.getString(context, "xy_xyb_memberday_rebate");
        }

        return "";
    }

    /**
     * Caches one row's views in the tag, including the nested details list.
     */
    private static class ViewHolder {
        private LinearLayout expandBtn;

        private ImageView arrow;
        private TextView title;
        private TextView info;
        private TextView date;
        private TextView totalAmount;
        private ExpandListView details;
    }
}
