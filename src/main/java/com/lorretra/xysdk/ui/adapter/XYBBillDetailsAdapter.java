/*
 * Fills the nested detail rows of a bill, one row per XYBBillUIData.Details entry, and serves as
 * the adapter of each row's ExpandListView in XYBBillAdapter. Row views are inflated once and
 * cached in a ViewHolder stored in the view's tag. Each bind writes the order number and the xyb
 * id after their localized prefixes, and writes the amount as given.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

public class XYBBillDetailsAdapter extends BaseListAdapter<XYBBillUIData.Details> {
    public XYBBillDetailsAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_xyb_details_bill"), parent, false);
            holder = new ViewHolder();
            holder.orderId = convertView.findViewById(MResource.getWidgetId(context, "tv_order_id"));
            holder.amountId = convertView.findViewById(MResource.getWidgetId(context, "tv_amount_id"));
            holder.amount = convertView.findViewById(MResource.getWidgetId(context, "tv_amount"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        XYBBillUIData.Details details = getItem(position);
        // A null order number or id shows as "null" after the prefix, as Java string concatenation
        // does.
        holder.orderId.setText(StringUtils.getString(context, "xy_prefix_order_number") + details.getOrderNumber());
        holder.amountId.setText(StringUtils.getString(context, "xy_prefix_xyb_id") + details.getXybId());
        holder.amount.setText(details.getAmount());
        
        return convertView;
    }
    
    private static class ViewHolder {
        private TextView orderId;
        private TextView amountId;
        private TextView amount;
    }
}
