/*
 * Binds monthly card coupon tickets into rows showing price or discount, usage rule, count,
 * validity text and a get/use button. setData first formats value and rule through
 * updateValueAndConditions, then splits on whether the ticket has been claimed (getTotal() > 0).
 * Claimed tickets show usage and a "去使用" button routed to onUse; unclaimed ones show a "领取" button
 * routed to onGet. The isOneTicketOnly flag, fixed at construction, and the startDate set by the
 * caller change which texts show and whether claiming is allowed. setStartDate and setVip rebind
 * every row.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.tools.MResource;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XyMonthlyCardTicketAdapter extends BaseRecyclerViewAdapter<MonthlyCardHomeBean.Ticket> {

    private Context mActivity;
    MonthlyCardItemListener listener;
    private boolean isVip = false;
    private boolean isOneTicketOnly = false;//是否只允许领取一张

    /**
     * A full rebind is needed because a nonzero startDate disables the "领取" button of unclaimed
     * tickets in one-ticket mode.
     */
    public void setStartDate(long date) {
        startDate = date;
        notifyDataSetChanged();
    }

    /**
     * Zero means no start time has been set; any other value blocks claiming in one-ticket mode.
     */
    long startDate = 0;

    /**
     * Triggers a full rebind of every row.
     */
    public void setVip(boolean vip) {
        isVip = vip;
        notifyDataSetChanged();
    }

    public XyMonthlyCardTicketAdapter(Context context, String module, boolean isOneTicketOnly) {
        super(null);
        this.mActivity = context;
        this.module = module;
        this.isOneTicketOnly = isOneTicketOnly;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, MonthlyCardHomeBean.Ticket item, List<Object> payloads) {
        if (holder instanceof ViewHolderH) {
            ((ViewHolderH) holder).setData(item, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolderH holder = new ViewHolderH(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_monthly_card_ticket_item"), parent, false));
        return holder;
    }

    public void setListener(MonthlyCardItemListener listener) {
        this.listener = listener;
    }

    class ViewHolderH extends BaseRecyclerViewHolder {
        TextView tvRule;
        TextView tvPrice;
        TextView tvDate;
        TextView tvGet;
        TextView tvCount;
        TextView tvUse;
        ImageView ivGet;


        public ViewHolderH(View v) {
            super(v);
            tvRule = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_rule"));
            tvPrice = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_price"));
            tvDate = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_date"));
            tvGet = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_get"));
            tvCount = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_count"));
            tvUse = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_use"));
            ivGet = v.findViewById(MResource.getWidgetId(v.getContext(), "iv_get"));

        }


        @Override
        protected void setData(@NonNull MonthlyCardHomeBean.Ticket item, int position, @NonNull List<Object> payloads) {
            updateValueAndConditions(tvPrice, tvRule, item);
            //显示数量
            StringBuilder sb = new StringBuilder();
            // The unit suffix follows the category: "折" for discount tickets, "元" otherwise. A
            // count of 3 gives "元 x 3张", and a count of 1 gives just "元".
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(item.getCategory())) {
                sb.append("折");
            } else {
                sb.append("元");
            }
            if (item.getCount() > 1) {
                sb.append(" x " + item.getCount() + "张");
            }
            tvCount.setText(sb.toString());
            //已领取的优惠券
            if (item.getTotal() > 0) {
                // A positive total means the ticket has been claimed. Usage reads, for example,
                // "已使用1/3张", and the activated state switches the row's look.
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("已使用" + item.getUsed() + "/" + item.getTotal() + "张");
                itemView.setActivated(true);
                ivGet.setVisibility(View.VISIBLE);
                tvGet.setText("去使用");
                // The button stays enabled while unused tickets remain and is disabled once used
                // equals total.
                tvGet.setEnabled(item.getTotal() == item.getUsed() ? false : true);
                tvGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUse(item);
                        }
                    }
                });
                SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm到期");
                // getEnddate is scaled by 1000 to milliseconds for Date, and the pattern appends
                // "到期" after the expiry time.
                String startDateText = sdf.format(new Date(item.getEnddate() * 1000L));
                tvDate.setText(startDateText);
                tvDate.setVisibility(View.VISIBLE);
                // Fully used tickets replace the button text with "已使用" and blank the expiry line.
                if (item.getTotal() == item.getUsed()) {
                    tvGet.setText("已使用");
                    tvDate.setText("");
                }
                // In one-ticket mode the expiry line is shown in place of the usage count.
                if (isOneTicketOnly) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvUse.setVisibility(View.GONE);
                }
            } else {
                // Unclaimed rows show their description in the date line. They always start with
                // an enabled "领取" button, which resets any state left by a recycled claimed row.
                ivGet.setVisibility(View.GONE);
                tvDate.setText(item.getDesc());
                tvUse.setVisibility(View.GONE);
                tvGet.setText("领取");
                tvGet.setEnabled(true);
                itemView.setActivated(false);
                tvGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGet(item, isOneTicketOnly);
                        }
                    }
                });
                // In one-ticket mode the date line is hidden and the mark text takes the usage
                // line's place. Because isOneTicketOnly cannot change after construction, only
                // this branch ever hides tvDate.
                if (isOneTicketOnly) {
                    tvDate.setVisibility(View.GONE);
                    tvUse.setVisibility(View.VISIBLE);
                    tvUse.setText(item.getMark());
                    if (startDate != 0) {
                       //已设置起始时间则不能领取
                        tvGet.setEnabled(false);
                    }
                }
            }
            // Runs after both branches. For the first row outside one-ticket mode, a validity time
            // of "-1" overrides whatever date or description text was set with "当日有效".
            if (position == 0 && !isOneTicketOnly && item.getValiditytime().equals("-1")) {
                tvDate.setText("当日有效");
            }
        }
    }


    /**
     * 更新价格和使用条件
     */
    private void updateValueAndConditions(TextView tvPrice, TextView tvRule, MonthlyCardHomeBean.Ticket item) {
        // Nothing is filled unless both views exist. Any exception during formatting is only
        // printed, so the views keep whatever was set before the failure.
        if (tvPrice != null && tvRule != null) {
            try {
                // Amounts arrive in hundredths, and "0.##" drops trailing zeros: a reduce amount
                // of 1050 shows "10.5", and an over amount of 10000 shows "100".
                double amount = item.getReduceamount() / 100.0;
                double usePrice = item.getOveramount() / 100.0;
                DecimalFormat df = new DecimalFormat("0.##");

                String reduceAmountStr = df.format(amount);
                String overAmountStr = df.format(usePrice);

                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(item.getCategory())) {
                    //折扣优惠券
                    String rateStr = String.valueOf(item.getRate());
                    // A one-digit rate is read as tenths, so 5 shows "0.5折". Longer rates use
                    // their first two digits, so 85 shows "8.5折".
                    if (rateStr.length() == 1) {
                        tvPrice.setText("0." + rateStr + "折");
                    } else {
                        tvPrice.setText(rateStr.substring(0, 1) + "." + rateStr.substring(1, 2) + "折");
                    }
                    tvRule.setVisibility(View.GONE);
                } else if (CouponBaseBean.CATEGORY_COUPON.equals(item.getCategory())) {
                    //金额优惠券
                    tvPrice.setText(reduceAmountStr);
                    // Categories other than discount and coupon clear the price and hide the rule.
                    tvRule.setVisibility(View.VISIBLE);
                    // An over amount of 10000 yields "满100元可用".
                    tvRule.setText(getConditions(overAmountStr));
                } else {
                    tvPrice.setText("");
                    tvRule.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getConditions(String overAmount) {
        return "满" + overAmount + "元可用";
    }

    /**
     * Callbacks for the row button: onGet fires for unclaimed tickets and receives the adapter's
     * one-ticket flag; onUse fires for claimed ones.
     */
    public interface MonthlyCardItemListener {
        void onGet(MonthlyCardHomeBean.Ticket ticket, boolean isOneTicketOnly);

        void onUse(MonthlyCardHomeBean.Ticket ticket);
    }
}
