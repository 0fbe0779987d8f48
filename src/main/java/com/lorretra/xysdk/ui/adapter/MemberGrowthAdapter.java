/*
 * Lists VIP levels with a fixed header row at index 0. addAll replaces the data with that header
 * followed by the given levels. getView draws index 0 as plain gray labels and every other index
 * as a level icon with its experience and rebate values formatted for display. Because rows are
 * recycled, both branches set the visibility and text color of every view they use.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class MemberGrowthAdapter extends BaseListAdapter<LevelListResultBean.LevelInfo> {

    public MemberGrowthAdapter(Context context) {
        super(context);
    }

    @Override
    public void addAll(List<LevelListResultBean.LevelInfo> lstData) {
        // 添加第一项，列表的头
        LevelListResultBean.LevelInfo title = new LevelListResultBean.LevelInfo();
        title.setLevel("VIP等级");
        title.setExperience("所需成长值");
        title.setMonthrechargerebate("VIP充值返利");
        // Any previous rows are dropped, so after each call the list holds exactly one header
        // followed by the given items; getView relies on the header being at index 0.
        this.lstData.clear();
        this.lstData.add(title);
        this.lstData.addAll(lstData);
        notifyDataSetChanged();
    }

    private String getExpInfo(String exp) {
        // An experience value of "100" becomes "Exp +100".
        return "Exp +" + exp;
    }

    private String getRebateInfo(String rebate) {
        // A rebate of "5" becomes "5%" followed by four spaces of padding.
        return rebate + "%    ";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LevelListResultBean.LevelInfo LevelListResultBean = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_member_growth"), parent, false);
            holder = new ViewHolder();
            holder.level = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_level"));
            holder.levelIcon = (ImageView) convertView.findViewById(MResource.getWidgetId(context, "iv_icon_level"));
            holder.exp = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_exp"));
            holder.rebate = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_rebate"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only index 0 is treated as the header, so the header must stay first in the list for
        // this check to hold.
        if (position == 0) {
            int color = MResource.getColorID(context, "xy_gray");
            holder.level.setVisibility(View.VISIBLE);
            holder.level.setText(LevelListResultBean.getLevel());
            holder.levelIcon.setVisibility(View.GONE);
            holder.exp.setTextColor(context.getResources().getColor(color));
            holder.exp.setText(LevelListResultBean.getExperience());
            holder.rebate.setTextColor(context.getResources().getColor(color));
            holder.rebate.setText(LevelListResultBean.getMonthrechargerebate());
        } else {
            int blue = MResource.getColorID(context, "xy_common_blue");
            int black = MResource.getColorID(context, "xy_black");
            holder.level.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            // The level icon is loaded from iconurl1 on each bind, replacing whatever image a
            // recycled row showed.
            ImageLoaderManager.getInstance(context).displayImage(holder.levelIcon, LevelListResultBean.getIconurl1());
            holder.exp.setTextColor(context.getResources().getColor(blue));
            holder.exp.setText(getExpInfo(LevelListResultBean.getExperience()));
            holder.rebate.setTextColor(context.getResources().getColor(black));
            holder.rebate.setText(getRebateInfo(LevelListResultBean.getMonthrechargerebate()));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView level;
        private ImageView levelIcon;
        private TextView exp;
        private TextView rebate;
    }
}
