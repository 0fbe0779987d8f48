/*
 * Shows a privilege table whose first row is a header and whose other rows each compare a required
 * level with the signed-in user's level. addAll prepends a header entry built from fixed labels,
 * and getView treats position 0 as that header, so every data index is shifted by one. For the
 * other rows, the user level from XYSDKAccountData is compared with the row's level through
 * parseLevel to pick green or gray text and a yellow or gray badge.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

/**
 * @description 用户等级特权详情列表适配器类
 * @packageName com.lorretra.xysdk.ui.adapter
 */
public class PrivilegesInfoAdapter extends BaseListAdapter<LevelListResultBean.PrivilegesInfo> {

    public PrivilegesInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Empty or null text gives -1, which any user level of 0 or more meets, so a row with no level
     * always shows as unlocked. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int parseLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return -1;
        }
        return Integer.parseInt(level);
    }
    @Override
    public void addAll(List<LevelListResultBean.PrivilegesInfo> lstDataInfo) {
        // The header is a data item, so it scrolls and recycles like any other row. Its level
        // field holds a label, which is why getView never passes row 0 to parseLevel.
        LevelListResultBean.PrivilegesInfo privilegesInfo = new LevelListResultBean.PrivilegesInfo();
        privilegesInfo.setName("专享特权");
        privilegesInfo.setLevel("所需等级");
        privilegesInfo.setEnable("是否开通");
        lstData.clear();
        lstData.add(privilegesInfo);
        lstData.addAll(lstDataInfo);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelListResultBean.PrivilegesInfo item = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_privileges_info"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.privilege = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_privilege"));
            viewHolder.level = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_level"));
            viewHolder.enableText = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_enable"));
            viewHolder.enableIcon = (TextView) convertView.findViewById(MResource.getWidgetId(context, "icon_enable"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int colorGray = MResource.getColorID(context, "xy_gray");
        viewHolder.privilege.setText(item.getName());
        // Only data rows get the "V " prefix, so level "3" shows as "V 3" while the header label
        // shows unchanged.
        viewHolder.level.setText(position == 0 ? item.getLevel() : "V " + item.getLevel());
        if (position == 0) {
            viewHolder.enableText.setText(item.getEnable());

            viewHolder.privilege.setTextColor(context.getResources().getColor(colorGray));
            viewHolder.level.setTextColor(context.getResources().getColor(colorGray));
            viewHolder.enableText.setTextColor(context.getResources().getColor(colorGray));
            viewHolder.enableText.setVisibility(View.VISIBLE);
            viewHolder.enableIcon.setVisibility(View.GONE);
        } else {
            viewHolder.enableText.setVisibility(View.GONE);
            viewHolder.enableIcon.setVisibility(View.VISIBLE);
            int colorGreen = MResource.getColorID(context, "xy_theme_green");
            int colorBlack = MResource.getColorID(context, "xy_black");
            int enableYellow = MResource.getDrawableId(context, "xy_enable_yellow");
            int enableGray = MResource.getDrawableId(context, "xy_enable_gray");
            // An empty user level counts as 0, so it meets only rows whose level is 0 or empty.
            int userLevelInt = !TextUtils.isEmpty(XYSDKAccountData.userLevel)
                    ? Integer.parseInt(XYSDKAccountData.userLevel) : 0;
            // For example, user level 3 against row level "5" gives 3 < 5 and takes the gray
            // branch; against "2" it gives a green name, black level and yellow badge. Both
            // branches set every color and background, so a recycled row keeps nothing from its
            // previous item.
            if (userLevelInt >= parseLevel(item.getLevel())) {
                viewHolder.privilege.setTextColor(context.getResources().getColor(colorGreen));
                viewHolder.level.setTextColor(context.getResources().getColor(colorBlack));
                viewHolder.enableIcon.setBackgroundResource(enableYellow);
            } else {
                viewHolder.privilege.setTextColor(context.getResources().getColor(colorGray));
                viewHolder.level.setTextColor(context.getResources().getColor(colorGray));
                viewHolder.enableIcon.setBackgroundResource(enableGray);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView privilege;
        private TextView level;
        private TextView enableText;
        private TextView enableIcon;
    }
}
