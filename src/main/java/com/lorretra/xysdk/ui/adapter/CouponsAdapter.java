/*
 * Shows coupon and discount tickets in a list and, when selection is enabled, tracks one chosen
 * row by its index in position. Each row's background comes from getBgRes, which weighs the
 * selectable flag, the chosen index and, for coupons, whether the product price reaches the
 * coupon's threshold. The value and condition text come from updateValueAndConditions. setPosition
 * applies the same price threshold, so a coupon drawn as disabled cannot be chosen by a tap.
 * setProductPrice should be called before selecting, since both the threshold check and the
 * disabled backgrounds read productPrice.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CouponsAdapter extends BaseListAdapter<CouponBaseBean> {

    /**
     * Built from the constructor's context and used to inflate each row in getView.
     */
    protected LayoutInflater inflater;
    /** (代金卷/折扣卷是否可选中) 默认不可选中 */
    private boolean canSelect = false;
    /** (选中代金卷/折扣卷后，商品的价格，用于根据代金卷/折扣卷的使用条件) 默认0 */
    private int productPrice = 0;
    /** 选中的item的position 默认-1*/
    private int position = -1;

    public CouponsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置优惠卷是否可选
     * @param canSelect
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
        // Clears the chosen index so a row picked under the previous mode does not carry over; no
        // redraw happens here.
        this.position = -1;
    }

    /**
     * 设置购买商品的价格
     * @param productPrice
     */
    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
        // Redraws because coupon backgrounds switch between normal and disabled depending on this
        // price.
        notifyDataSetChanged();
    }

    /**
     * 设置当前选中的优惠卷
     * @param position
     */
    public void setSelectTicketId(int position) {
        // The argument is a coupon id, matched against getId() and turned into a list index. With
        // ids 7, 12 and 30 and an argument of 12, the index becomes 1, and an id not in the list
        // leaves -1. The list is not redrawn here.
        this.position = -1;
        List<CouponBaseBean> mData = getLstData();
        for (int i = 0; i < mData.size(); i++) {
            CouponBaseBean item = mData.get(i);
            if (item.getId() == position) {
                this.position = i;
                break;
            }
        }
    }

    public void setPosition(int position) {
        // The index must be within the current data. Only coupons are checked against the price;
        // discounts and other categories go straight to the toggle, and canSelect is not
        // consulted.
        CouponBaseBean item = getLstData().get(position);
        if (CouponBaseBean.CATEGORY_COUPON.equals(item.getCategory())) {
            // For example, a coupon with overamount 5000 and productPrice 3000 is ignored, and the
            // selection stays as it was.
            if (item.getOveramount() > this.productPrice) {
                // 代金卷金额大于商品金额，达不到可用条件，不可选
                return;
            }
        }
        // Tapping the chosen row again clears the choice, and any other row replaces it, so at
        // most one row is chosen.
        if (this.position == position) {
            this.position = -1;
        } else {
            this.position = position;
        }
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CouponBaseBean couponBaseBean = getItem(position);

        // Rows are recycled: a new row finds its views once and stores them in the tag, and a
        // recycled row reads them back. Every view is reset below, so no text from a previous item
        // remains.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_coupons"), parent, false);
            holder.bg = (ImageView) convertView.findViewById(MResource.getWidgetId(context, "iv_bg"));
            holder.name = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_name"));
            holder.time = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_time"));
            holder.notice = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_notice"));
            holder.info = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_info"));
            holder.value = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_value"));
            holder.conditions = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_conditions"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bg.setBackgroundResource(getBgRes(position, couponBaseBean));
        holder.name.setText(couponBaseBean.getName());
        holder.time.setText(getTime(couponBaseBean.getEnddate()));
        holder.notice.setText(couponBaseBean.getNotice());
        holder.info.setText(StringUtils.getCouponsInfo(context, couponBaseBean.getLimittype(), couponBaseBean.getApps()));
        //折扣率或者优惠卷对应数额，使用条件
        updateValueAndConditions(holder.value, holder.conditions, couponBaseBean);
        return convertView;
    }


    /**
     * Checks run in order. When not selectable, every row gets the normal background. Otherwise
     * the chosen row gets the selected background whatever its category, discounts are normal,
     * coupons below their threshold are disabled, and any other category is disabled.
     */
    private int getBgRes(int position, CouponBaseBean couponBaseBean) {
        if (!canSelect) {
            return MResource.getDrawableId(context, "xy_item_coupons");
        }
        // 选中状态
        if (position == this.position) {
            return MResource.getDrawableId(context, "xy_item_coupons_select");
        }
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(couponBaseBean.getCategory())) {
            return MResource.getDrawableId(context, "xy_item_coupons");
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(couponBaseBean.getCategory())) {
            if (couponBaseBean.getOveramount() > this.productPrice) {
                // 代金卷金额大于商品金额，达不到可用条件
                return MResource.getDrawableId(context, "xy_item_coupons_disable");
            }
        } else {
            // 其他类型不可选
            return MResource.getDrawableId(context, "xy_item_coupons_disable");
        }
        // Reached by coupons whose overamount does not exceed productPrice.
        return MResource.getDrawableId(context, "xy_item_coupons");
    }

    /**
     * 获取有效期文本
     */
    private String getTime(long end_date) {
        return StringUtils.getString(context, "xy_prefix_period_validity")
                + StringUtils.getDate(end_date);
    }

    /**
     * Builds the usage condition text around the already formatted threshold amount.
     */
    private String getConditions(String overAmount) {
        return "满" + overAmount + "可用";
    }

    /**
     * Categories other than discount and coupon clear the value and hide the conditions. Any
     * exception is printed and swallowed.
     */
    private void updateValueAndConditions(TextView value, TextView conditions, CouponBaseBean couponBaseBean) {
        // Rows missing either view are left untouched.
        if (value == null || conditions == null) {
            return;
        }
        try {
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(couponBaseBean.getCategory())) {
                // 数字 转0.数字
                String rateStr = String.valueOf(couponBaseBean.getRate());
                if (rateStr.length() == 1) {
                    value.setText("0." + rateStr + "折");
                } else {
                    value.setText(rateStr.substring(0, 1) + "." + rateStr.substring(1, 2) + "折");
                }
                // 没有使用条件
                conditions.setVisibility(View.GONE);
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(couponBaseBean.getCategory())) {
                // Amounts are stored in hundredths, and "0.##" drops trailing zeros, so
                // reduceamount 1050 shows 10.5 and overamount 10000 shows 100.
                double reduceAmount = couponBaseBean.getReduceamount() / 100.0;
                double overAmount = couponBaseBean.getOveramount() / 100.0;
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                String reduceAmountStr = decimalFormat.format(reduceAmount);
                String overAmountStr = decimalFormat.format(overAmount);
                value.setText(reduceAmountStr);
                // 设置使用条件
                conditions.setVisibility(View.VISIBLE);
                conditions.setText(getConditions(overAmountStr));
            } else {
                value.setText("");
                conditions.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        private ImageView bg;
        private TextView name;
        private TextView time;
        private TextView notice;
        private TextView info;
        private TextView value;
        private TextView conditions;
    }
}
