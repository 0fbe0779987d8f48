/*
 * Lists recharge amounts in yuan in a ListView. Each row shows the amount, the coins it yields
 * after any rebate, and a rebate badge. One row can be selected through selectedPosition, and
 * getSelectAmount reads that selection back. The rebate rate comes from shared config and account
 * data in one of two modes, tiered stages or the monthly privilege. Every getView call works the
 * rate out again, so rows follow the current shared state whenever the list redraws.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class RechargeAdapter extends BaseListAdapter<Integer> {
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;// 选中的位置
    /**
     * Chooses between REBATE_STAGE and REBATE_MONTH. setRebateMode does not redraw, so a change
     * shows only on the next getView.
     */
    private int rebateMode = 0;
    private static final int REBATE_STAGE = 0;
    private static final int REBATE_MONTH = 1;

    private static class ViewHolder {
        private TextView availableCoin;
        private TextView consumeCoin;
        private TextView rebate;
        private RelativeLayout container;
    }

    public RechargeAdapter(List<Integer> list, Context context) {
        super(list, context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();//更新UI
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child views are looked up only when a row is first inflated, then reused through the
        // view tag when the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_recharge"), parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(MResource.getWidgetId(context, "container"));
            holder.availableCoin = convertView.findViewById(MResource.getWidgetId(context, "tv_real_icon"));
            holder.consumeCoin = convertView.findViewById(MResource.getWidgetId(context, "tv_base_icon"));
            holder.rebate = convertView.findViewById(MResource.getWidgetId(context, "tv_rebate"));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectedPosition == position) {
            holder.container.setBackgroundResource(MResource.getDrawableId(context, "xy_common_item_selected_shape"));
        } else {
            holder.container.setBackgroundResource(MResource.getDrawableId(context, "xy_common_item_normal_shape"));
        }
        Integer item = getItem(position);
        holder.consumeCoin.setText("( " + item + StringUtils.getString(context, "xy_yuan") + " )");
        float rebateRate = getRebateRate(item);
        holder.availableCoin.setText(getAvailableCoin(rebateRate, item));
        if (rebateRate > 0) {
            int rebate_gaint_orange = MResource.getColorID(context, "xy_common_orange");
            int rebate_giant_blue = MResource.getColorID(context, "xy_common_blue");

            // The badge is blue in month mode and orange in stage mode.
            holder.rebate.setTextColor(context.getResources().getColor(rebateMode != REBATE_STAGE ? rebate_giant_blue : rebate_gaint_orange));
            holder.rebate.setText("+" + rebateRate + "%");
            holder.rebate.setVisibility(View.VISIBLE);
        } else {
            holder.rebate.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Scales the amount by the rebate percentage. For example, 100 at 10% gives 110 coins, and a
     * rate of 0 leaves the amount unchanged.
     */
    public String getAvailableCoin(float rebateRate, int value) {
        float realCoinAmount = value;
        if (rebateRate > 0) {
            realCoinAmount *= (1 + rebateRate / 100);
        }

        return StringUtils.getUnsignedAmount(realCoinAmount) + StringUtils.getString(context, "xy_bi");
    }

    public int getSelectAmount() {
        // Returns 0 when nothing is selected or the stored position is beyond the current list.
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            return getItem(selectedPosition);
        }
        return 0;

    }

    /**
     * Returns 0 when rebates are off. In stage mode the yuan amount is turned into fen, and the
     * first stage with min at or below it and max above it gives the ratio. If no stage matches
     * and the amount is at or above the largest max, the highest ratio of all stages is used. With
     * stages 0 to 10000 at 5 and 10000 to 50000 at 8, 50 yuan (5000 fen) gives 5 and 600 yuan
     * (60000 fen) gives 8. An empty stage list returns 0. In month mode the monthly proportion is
     * returned only while it is unused and not negative.
     */
    public float getRebateRate(int value) {
        if (!XYSDKConfig.isRebateOpen) {
            return 0;
        }
        if (rebateMode == REBATE_STAGE) {
            // 阶段优惠
            int valueFen = value * 100;
            if (XYSDKAccountData.isFestivalRebateInvalid()) {
                // 特殊节日没有阶段优惠
                return 0;
            }
            int maxMoney = 0;
            float maxStageRebateRate = 0f;
            for (RebateResultBean.Stage stage : XYSDKAccountData.lstRebateStage) {
                maxMoney = Math.max(maxMoney, stage.getMaxmoney());
                maxStageRebateRate = Math.max(maxStageRebateRate, stage.getRebateratio());
                if (valueFen >= stage.getMinmoney() && valueFen < stage.getMaxmoney()) {
                    return stage.getRebateratio();
                }
            }
            if (valueFen >= maxMoney) {
                return maxStageRebateRate;
            }
        } else if (rebateMode == REBATE_MONTH) {
            // 月卡
            if (XYSDKAccountData.previlegeRebateUsed == 0 && XYSDKAccountData.previlegeRebateProportion >= 0) {
                // 有月卡，并且当月没有领取
                return XYSDKAccountData.previlegeRebateProportion;
            }
        }
        return 0;

    }

    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
    }

}
