/*
 * Shows the VIP level groups as a list of cards, one per group, each with its level range, whether
 * the user has reached it, and a style taken from the group's VIP_INFO entry. The user's VIP level
 * is fixed when the adapter is built and is compared against every group's start and end levels,
 * both when a card is bound and in getCurrentVIPIndex. getCurrentVIPIndex gives a caller the row
 * of the group that holds the user's level.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.RoundedRelativeLayout;
import com.lorretra.xysdk.view.CornerScaleRelativeLayout;

import java.util.List;

public class RcvVipInfoAdapter extends BaseRecyclerViewAdapter<LevelListResultBean.LevelGroupInfo> {
    protected Context context;
    protected LayoutInflater inflater;
    private ImageLoaderManager imageLoaders;

    /**
     * The user's VIP level, set once in the constructor; every card compares it with its own
     * group's range and prints it in the level text.
     */
    private int currentVIPLevel = 0;

    public RcvVipInfoAdapter(Context context, int currentVIPLevel) {
        super(null);
        this.context = context;
        this.currentVIPLevel = currentVIPLevel;
        this.inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }
    /**
     * Scans every group and keeps the last one whose inclusive range holds the current level, so
     * overlapping ranges resolve to the later row. It returns 0 when no group matches or the list
     * is empty, which is the same value as a real match on the first row.
     */
    public int getCurrentVIPIndex() {
        int index = 0;
        for (int i = 0; i < getLstData().size(); i++) {
            LevelListResultBean.LevelGroupInfo list = getLstData().get(i);
            if (currentVIPLevel >= list.getLevelstart() && currentVIPLevel <= list.getLevelend()) {
                index = i;
            }
        }
        return index;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, LevelListResultBean.LevelGroupInfo item, List<Object> payloads) {
        // Only holders of this adapter's own ViewHolder type are bound; any other holder is left
        // untouched.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(item, position, payloads);

        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerViewAdapter<LevelListResultBean.LevelGroupInfo>.BaseRecyclerViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_vip"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<LevelListResultBean.LevelGroupInfo>.BaseRecyclerViewHolder {
        RoundedRelativeLayout rlBg;
        CornerScaleRelativeLayout rlTag;
        TextView tvTitle;
        TextView tvTag;
        TextView tvDescription;
        TextView tvVipDescription;
        TextView tvCurrentVip;
        TextView tvVipLevel;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlBg = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "rl_bg"));
            rlTag = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "rl_tag"));
            tvTag = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_tag"));
            tvDescription = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_description"));
            tvTitle = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_title"));
            tvVipDescription = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_vip_description"));
            tvCurrentVip = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_current_vip"));
            tvVipLevel = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_vip_level"));
        }

        /**
         * Applies one colour to the title, the two VIP texts and the level text; the tag and
         * status texts keep the colours from the layout.
         */
        public void setTxtColor(@ColorInt int color) {
            tvTitle.setTextColor(color);
            tvVipDescription.setTextColor(color);
            tvCurrentVip.setTextColor(color);
            tvVipLevel.setTextColor(color);

        }

        @Override
        protected void setData(LevelListResultBean.LevelGroupInfo data, int position, List<Object> payloads) {
            // The group's groupui is treated as a 1-based index into VIP_INFO, so a groupui of 1
            // picks the first entry, and 0 or a value above the entry count throws.
            ViewConstant.VIP_INFO vipInfo = ViewConstant.VIP_INFO.values()[data.getGroupui() - 1];
            setTxtColor(rlBg.getContext().getResources().getColor(MResource.getColorId(rlBg.getContext(), vipInfo.getTextColorID())));
            // Whether a range is shown is decided by the VIP_INFO entry's own start and end
            // levels, while the numbers come from the data. For example, an entry with equal
            // bounds and data 5 to 9 gives "VIP 5".
            if (vipInfo.getStartLevel() == vipInfo.getEndLevel())
                tvTag.setText("VIP " + data.getLevelstart());
            else
                tvTag.setText("VIP " + data.getLevelstart() + "-" + data.getLevelend());

            // Every card shows the same current level, not the level of its own group.
            tvVipLevel.setText("VIP" + currentVIPLevel);
            // With a current level of 7, a 5 to 9 group gets the current-level label, a 1 to 4
            // group gets the surpassed label, and a 10 to 12 group gets the not-reached label.
            if (currentVIPLevel >= data.getLevelstart() && currentVIPLevel <= data.getLevelend())
                tvDescription.setText("当前等级");
            else if (currentVIPLevel > data.getLevelend()) {
                tvDescription.setText("已超越");
            } else {
                tvDescription.setText("未达成");
            }
            rlBg.setBackground(rlBg.getContext().getResources().getDrawable(MResource.getDrawableId(rlBg.getContext(), vipInfo.getBannerID())));
            tvTitle.setText(data.getTitle());

            // The tag strip's fill comes from the entry's background colour, while the card behind
            // it uses the entry's banner drawable.
            rlTag.setBg(rlBg.getResources().getColor(MResource.getColorId(rlBg.getContext(), vipInfo.getBgColorID())));

        }
    }

}
