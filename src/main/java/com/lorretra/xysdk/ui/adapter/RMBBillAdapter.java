/*
 * Binds recharge bill records to expandable rows showing title, info, date, amount and a
 * translated payment channel. A row with an order number gets a clickable expand area that flips
 * the record's own showDetails flag and redraws the list, so the expanded state lives in the data
 * item rather than in the view. getView then shows the order-number line, and rotates the arrow by
 * 90 degrees when the row is expanded; rows without an order number hide both and drop any click
 * listener.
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

import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

public class RMBBillAdapter extends BaseListAdapter<RMBBillUIData> {

    public RMBBillAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RMBBillUIData item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_rmb_bill"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.expandBtn = (LinearLayout) convertView.findViewById(MResource.getWidgetId(context,
                    "btn_expand"));
            viewHolder.arrow = (ImageView) convertView.findViewById(MResource.getWidgetId(context,
                    "iv_arrow"));
            viewHolder.title = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_title"));
            viewHolder.info = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_info"));
            viewHolder.date = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_date"));
            viewHolder.amount = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_amount"));
            viewHolder.channel = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_channel"));
            viewHolder.details = (TextView) convertView.findViewById(MResource.getWidgetId(context,
                    "tv_details"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(item.getTitle());
        viewHolder.info.setText(item.getInfo());
        viewHolder.date.setText(item.getDate());
        viewHolder.amount.setText(item.getAmount());
        viewHolder.channel.setText(getChannel(item.getChannel()));
        // This visibility only holds for rows with an order number; the branch below forces
        // details hidden otherwise, overriding a stale true flag.
        viewHolder.details.setVisibility(item.isShowDetails() ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(item.getOrderNumber())) {
            // INVISIBLE rather than GONE keeps the arrow's layout space. Clearing the listener
            // stops a recycled row from toggling the item it showed before.
            viewHolder.arrow.setVisibility(View.INVISIBLE);
            viewHolder.details.setVisibility(View.GONE);
            viewHolder.expandBtn.setOnClickListener(null);
        } else {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.details.setText(StringUtils.getString(context, "xy_prefix_order_number") + item.getOrderNumber());
            viewHolder.expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isShow = item.isShowDetails();
                    item.setShowDetails(!isShow);
                    notifyDataSetChanged();
                }
            });
            int iconExpand = MResource.getDrawableId(context, "xy_icon_expand");
            // The cast requires the drawable to be a BitmapDrawable. A rotated copy is made on
            // every bind of an expanded row, while a collapsed row uses the resource bitmap as is.
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(iconExpand)).getBitmap();
            if (item.isShowDetails()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            viewHolder.arrow.setImageBitmap(bitmap);
        }
        return convertView;
    }

    /**
     * Maps a channel key to a localized label. An unknown key gives an empty string, and a null
     * key makes the string switch throw NullPointerException.
     */
    String getChannel(String key) {
        switch (key) {
            case "wx_pub_qr":
                return StringUtils.getString(context, "xy_rmb_channel_wechat");
            case "ali_pay":
                return StringUtils.getString(context, "xy_rmb_channel_alibaba");
            case "upacp":
                return StringUtils.getString(context, "xy_rmb_channel_union");
            case "qpay":
                return StringUtils.getString(context, "xy_rmb_channel_qq");
            case "bfb":
                return StringUtils.getString(context, "xy_rmb_channel_baidu");
            default:
                return "";
        }
    }

    private static class ViewHolder {
        private LinearLayout expandBtn;
        private ImageView arrow;
        private TextView title;
        private TextView info;
        private TextView date;
        private TextView amount;
        private TextView channel;
        private TextView details;
    }
}
