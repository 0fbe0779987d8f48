/*
 * Offers a fixed list of payment modes, built once in the constructor, and keeps at most one of
 * them selected. Selection lives both in each item's selected flag and in selectPosition. getView
 * uses the flag for the background and radio icon, and updateSelectPosition uses selectPosition to
 * clear the previous item without scanning the list. getSelectPayMode turns the selection back
 * into the chosen mode's id, or -1 when nothing is chosen.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PayModeUIData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PayModeAdapter extends BaseListAdapter<PayModeUIData> {

    /**
     * Index of the selected row, or -1 before the first selection.
     */
    private int selectPosition = -1;

    public PayModeAdapter(boolean hasXYMoney, Context context) {
        super(context);
        // The mode list depends only on the hasXYMoney flag and the device check in
        // genPayModeData, so it is fixed for the adapter's lifetime.
        addAll(genPayModeData(hasXYMoney), true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        PayModeUIData item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_pay_mode"), arg2, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout)convertView.findViewById(MResource.getWidgetId(context, "container"));
            holder.icon = (TextView)convertView.findViewById(MResource.getWidgetId(context, "tv_icon"));
            holder.mode = (TextView)convertView.findViewById(MResource.getWidgetId(context, "tv_mode"));
            holder.selectBtn = (TextView)convertView.findViewById(MResource.getWidgetId(context, "btn_radio"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both the background and the radio drawable are set on each bind, so a recycled row never
        // keeps the selected look of another item.
        holder.container.setBackgroundResource(MResource.getDrawableId(context, item.isSelected()
                ? "xy_common_item_selected_shape" : "xy_common_item_normal_shape"));
        holder.icon.setBackgroundResource(item.getIconId());
        holder.mode.setText(item.getText());
        holder.selectBtn.setBackgroundResource(MResource.getDrawableId(context, item.isSelected()
                ? "xy_pay_check" : "xy_pay_uncheck"));
        return convertView;
    }

    private List<PayModeUIData> genPayModeData(boolean hasXyMoney) {
        List<PayModeUIData> payModeAll = new ArrayList<PayModeUIData>();
        // The mode with id 0 is listed first, and only when the caller passes hasXyMoney.
        if (hasXyMoney) {
            payModeAll.add(new PayModeUIData(0, MResource.getDrawableId(context, "xy_icon_xy"),
                    StringUtils.getString(context, "xy_pay_xyb")));
        }
        // On an emulator the list uses ids 1, 4, 2 and 5, including the QR-labelled entries;
        // otherwise it uses ids 1, 3 and 5. The id is what getSelectPayMode returns.
        if (XYSDKConfig.isEmulator()) {
            payModeAll.add(new PayModeUIData(1, MResource.getDrawableId(context, "xy_icon_ali"),
                    StringUtils.getString(context, "xy_pay_alibaba")));
            payModeAll.add(new PayModeUIData(4, MResource.getDrawableId(context, "xy_icon_wechat"),
                    StringUtils.getString(context, "xy_pay_wechat_qr")));
            payModeAll.add(new PayModeUIData(2, MResource.getDrawableId(context, "xy_icon_ali"),
                    StringUtils.getString(context, "xy_pay_alibaba_qr")));
            payModeAll.add(new PayModeUIData(5, MResource.getDrawableId(context, "xy_icon_union"),
                    StringUtils.getString(context, "xy_pay_union")));
        } else {
            payModeAll.add(new PayModeUIData(1, MResource.getDrawableId(context, "xy_icon_ali"),
                    StringUtils.getString(context, "xy_pay_alibaba")));
            payModeAll.add(new PayModeUIData(3, MResource.getDrawableId(context, "xy_icon_wechat"),
                    StringUtils.getString(context, "xy_pay_wechat")));
            payModeAll.add(new PayModeUIData(5, MResource.getDrawableId(context, "xy_icon_union"),
                    StringUtils.getString(context, "xy_pay_union")));
        }
        return payModeAll;
    }

    public void updateSelectPosition(int position) {
        // Selecting the already selected row does nothing, so a repeat tap does not redraw.
        if (this.selectPosition == position)
            return;

        // Clearing the old item before setting the new one keeps a single item selected. For
        // example, selecting index 2 and then 0 unsets item 2, sets item 0 and stores 0. The index
        // must be valid for the list.
        if (this.selectPosition >= 0) {
            getLstData().get(this.selectPosition).setSelected(false);
        }
        getLstData().get(position).setSelected(true);
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPayMode() {
        // Returns the first selected item's id; through updateSelectPosition, only one item can be
        // selected at a time.
        for (PayModeUIData payModeUIData : getLstData()) {
            if (payModeUIData.isSelected()) {
                return payModeUIData.getModeId();
            }
        }
        return -1;
    }

    private static class ViewHolder {
        private RelativeLayout container;
        private TextView icon;
        private TextView mode;
        private TextView selectBtn;
    }
}
