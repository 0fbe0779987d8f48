/*
 * Lists coupons in a RecyclerView and, when selection is on, lets at most one coupon be chosen
 * against a product price. The adapter holds the selected index, the price and the selection flag,
 * and the holder reads them on every bind. On that bind it marks the chosen row and grays out and
 * disables rows that are locked, whose threshold exceeds the price, or whose category cannot be
 * picked. updateValueAndConditions divides stored amounts by 100 to build the value and threshold
 * text.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RcvCouponsAdapter extends BaseRecyclerViewAdapter<CouponBaseBean> {
    protected Context context;
    protected LayoutInflater inflater;
    private boolean canSelect = false;
    /**
     * Compared directly with a coupon's raw overamount, with no scaling, to decide whether a
     * threshold coupon can be chosen.
     */
    private int productPrice = 0;
    /**
     * Index of the selected coupon in the list, or -1 for none.
     */
    private int position = -1;

    public RcvCouponsAdapter(Context context) {
        super(null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Resets the selection but does not call notifyDataSetChanged, so rows redraw with the new
     * state only on the next refresh.
     */
    public void setCanSelect(boolean select) {
        this.canSelect = select;
        this.position = -1;
    }

    public void setProductPrice(int price) {
        this.productPrice = price;
        notifyDataSetChanged();
    }

    /**
     * Selects the index of the first coupon whose id matches; if none matches, the selection stays
     * -1. Like setCanSelect, it does not refresh the rows.
     */
    public void setSelectTicketId(int ticketId) {
        position = -1;
        List<CouponBaseBean> lstData = getLstData();
        for (int i = 0; i < lstData.size(); i++) {
            CouponBaseBean couponBaseBean = lstData.get(i);
            if (couponBaseBean.getId() == ticketId) {
                position = i;
                break;
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * A threshold coupon whose overamount exceeds productPrice is ignored, tapping the selected
     * row clears it, and any other row becomes the only selection. With productPrice 3000, a
     * coupon with overamount 5000 is ignored while one with 2000 is selected.
     */
    public void setPosition(int pos) {
        CouponBaseBean couponBean = getLstData().get(pos);
        if (CouponBaseBean.CATEGORY_COUPON.equals(couponBean.getCategory())
                && couponBean.getOveramount() > productPrice) {
            return;
        }
        if (this.position == pos) {
            this.position = -1;
        } else {
            this.position = pos;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, CouponBaseBean data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_coupons_new"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvMoney;
        TextView tvMoneyTag;
        TextView tvMoneyDescription;
        TextView tvMoneyDiscount;

        TextView tvName;
        TextView tvGame;
        TextView tvDate;
        TextView cbView;
        TextView tvLockTime;
        View overamountView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvMoneyDiscount = itemView.findViewById(MResource.getWidgetId(context, "tv_money_discount"));
            this.cbView = itemView.findViewById(MResource.getWidgetId(context, "cb_view"));
            this.tvMoney = itemView.findViewById(MResource.getWidgetId(context, "tv_money"));
            this.tvMoneyTag = itemView.findViewById(MResource.getWidgetId(context, "tv_money_tag"));
            this.tvMoneyDescription = itemView.findViewById(MResource.getWidgetId(context, "tv_money_description"));
            this.tvName = itemView.findViewById(MResource.getWidgetId(context, "tv_name"));
            this.tvGame = itemView.findViewById(MResource.getWidgetId(context, "tv_use"));
            this.tvDate = itemView.findViewById(MResource.getWidgetId(context, "tv_date"));
            this.tvLockTime = itemView.findViewById(MResource.getWidgetId(context, "tv_lock_time"));
            this.overamountView = itemView.findViewById(MResource.getWidgetId(context, "ll_overamount"));
        }

        @Override
        protected void setData(CouponBaseBean data, int position, List<Object> payloads) {
            // The splittable-coupon description is overwritten below, so this call must come first
            // or the balance label would be replaced.
            updateValueAndConditions(this.tvMoney, this.tvMoneyDiscount, this.tvMoneyDescription, this.tvMoneyTag, data);
            this.tvName.setText(data.getName());
            this.tvDate.setText(getTime(data.getEnddate(), context));
            this.tvGame.setText(StringUtils.getCouponsInfo(context, data.getLimittype(), data.getApps()));
            if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
                overamountView.setVisibility(View.VISIBLE);
                this.tvMoneyDescription.setText("当前余额");
            } else {
                overamountView.setVisibility(View.GONE);
            }
            overamountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog uses the row's context and hides its cancel button, leaving one
                    // confirm button that only dismisses it.
                    CommonEnsureDialog commonEnsureDialog = new CommonEnsureDialog(tvMoneyTag.getContext());
                    commonEnsureDialog.show();
                    commonEnsureDialog.getCancelBtn().setVisibility(View.GONE);
                    commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonEnsureDialog.dismiss();
                        }
                    });
                    commonEnsureDialog.getTvTitle().setText("可拆分代金券说明");
                    String coupontext = "1、可拆分代金券是特殊代金券，无使用门槛，充值任意金额可用；\n2、该代金券进行支付时可多次抵扣使用，直至代金券金额用完为止；\n3、有效期以页面显示为准，过期不补。";
                    SpannableString spannableString = new SpannableString(coupontext);
                    // The span bounds are character offsets into coupontext, so editing that text
                    // shifts which characters are colored unless these numbers change too.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 43, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commonEnsureDialog.getContentView().setText(spannableString);
                }
            });
            // Holders are reused, so the checkbox, enabled flag, name line count and lock line are
            // reset here. Without this, a recycled row could keep a previous coupon's checked or
            // disabled state.
            this.cbView.setVisibility(View.GONE);
            this.cbView.setActivated(false);
            itemView.setEnabled(true);
            tvName.setMaxLines(2);
            tvLockTime.setVisibility(View.GONE);
            if (canSelect) {
                // The selected row shows as checked and enabled and skips the lock and category
                // checks.
                if (RcvCouponsAdapter.this.getPosition() == position) {
                    this.cbView.setVisibility(View.VISIBLE);
                    this.cbView.setActivated(true);
                    setViewDisable(false);
                } else {
                    boolean isLock = false;
                    // locktime is compared with the current time in seconds. A future lock time
                    // disables the row and shows when it becomes usable, as hours and minutes.
                    long curTime = System.currentTimeMillis() / 1000;
                    if (data.getLocktime() > curTime) {
                        isLock = true;
                    }

                    if (isLock) {
                        tvName.setMaxLines(1);
                        tvLockTime.setVisibility(View.VISIBLE);
                        tvLockTime.setText("该券已锁定，在" + StringUtils.getDateBy(data.getLocktime(), "HH:mm") + "后可用");
                        setViewDisable(true);
                        itemView.setEnabled(false);
                    } else {
                        // An unlocked discount coupon is selectable. A threshold coupon is
                        // selectable only when overamount does not exceed productPrice, the same
                        // rule setPosition enforces. Any other category, splittable included, is
                        // disabled.
                        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(data.getCategory())) {
                            this.cbView.setVisibility(View.VISIBLE);
                            setViewDisable(false);
                        } else if (CouponBaseBean.CATEGORY_COUPON.equals(data.getCategory())) {
                            if (data.getOveramount() > productPrice) {
                                setViewDisable(true);
                                itemView.setEnabled(false);
                            } else {
                                setViewDisable(false);
                                this.cbView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setViewDisable(true);
                            itemView.setEnabled(false);
                        }
                    }
                }
            }
        }

        /**
         * Uses one gray color for the amount, name, date and usage texts when disabled, and each
         * text's normal color otherwise. It also copies the state into the explanation area's
         * activated flag.
         */
        private void setViewDisable(boolean isDisable) {
            int color = itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "xysdk_btn_gray"));
            overamountView.setActivated(isDisable);
            this.tvMoney.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "coupons_money_red")));
            this.tvMoneyDescription.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "coupons_money_red")));
            this.tvMoneyTag.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "coupons_money_red")));
            this.tvName.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "xy_text_black")));
            this.tvDate.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "xy_coupons_text_gray")));
            this.tvGame.setTextColor(isDisable ? color :
                    itemView.getResources().getColor(MResource.getColorID(itemView.getContext(), "xy_coupons_text_gray")));
        }
    }

    /**
     * Does nothing unless tvMoney and tvMoneyDescription are non-null; tvMoneyDiscount and
     * tvMoneyTag are then used unchecked. Amounts are divided by 100 and formatted with "0.##"
     * under Locale.ROOT, so 1250 gives "12.5" and 1000 gives "10", always with a dot that
     * getConditions can parse back.
     */
    public static void updateValueAndConditions(TextView tvMoney, TextView tvMoneyDiscount, TextView tvMoneyDescription, TextView tvMoneyTag, CouponBaseBean data) {
        if (tvMoney != null && tvMoneyDescription != null) {
            tvMoneyDiscount.setVisibility(View.GONE);
            DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            tvMoneyDescription.setVisibility(View.VISIBLE);
            double reducePrice = (double) data.getReduceamount() / 100;
            String reduce = decimalFormat.format(reducePrice);
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(data.getCategory())) {
                // The rate's first two digits become a one-decimal value, for example 85 gives
                // "8.5"; a rate with fewer than two digits makes substring throw.
                String rate = String.valueOf(data.getRate());
                tvMoney.setText(rate.substring(0, 1) + "." + rate.substring(1, 2));
                tvMoneyDiscount.setVisibility(View.VISIBLE);
                tvMoneyTag.setVisibility(View.GONE);
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(data.getCategory())) {
                tvMoney.setText(reduce);
                tvMoneyTag.setVisibility(View.VISIBLE);
            } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
                tvMoney.setText(reduce);
                tvMoneyTag.setVisibility(View.VISIBLE);
            }
            double overamountPrice = (double) data.getOveramount() / 100;
            // A positive threshold always takes priority; overamount 5000 shows
            // getConditions("50"). Otherwise a discount coupon shows its cap, or the no-cap text
            // when the cap is 0. Other coupons show the no-threshold text only for exactly 0, and
            // an empty string for a negative threshold.
            if (overamountPrice > 0) {
                String overamount = decimalFormat.format(overamountPrice);
                tvMoneyDescription.setText(getConditions(overamount));
            } else {
                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(data.getCategory())) {
                    if (reducePrice == 0) {
                        tvMoneyDescription.setText("折扣金额无上限");
                    } else {
                        tvMoneyDescription.setText("最高可抵扣" + reduce + "元");
                    }
                } else {
                    if (overamountPrice == 0) {
                        tvMoneyDescription.setText("无门槛");
                    } else {
                        tvMoneyDescription.setText("");
                    }
                }
            }
        }
    }

    /**
     * Parses the formatted amount back to test for zero, so the text must use a dot separator. "0"
     * gives the no-threshold label and "50" the spend-50 label; updateValueAndConditions calls it
     * only with positive amounts.
     */
    public static String getConditions(String overamount) {
        double overamountPrice = Double.parseDouble(overamount);
        if (overamountPrice == 0) {
            return "无门槛";
        } else {
            return "满" + overamount + "元可用";
        }
    }

    /**
     * Prepends the localized validity label to the expiry time formatted by
     * StringUtils.getDateMin.
     */
    public static String getTime(long times, Context context) {
        String s = StringUtils.getString(context, "xy_prefix_period_validity");
        return s + StringUtils.getDateMin(times);
    }
}
