/*
 * Binds coupon rows into a RecyclerView through BaseRecyclerViewAdapter: onCreate inflates
 * coupon_view into a ViewHolder, and onBind hands each TicketBean to that holder's setData.
 * setData fills the name, amount and condition texts through the static updateValueAndConditions,
 * wires the claim button and the row to the shared OnTicketClickListener, and sets per-row
 * margins. Amounts arrive as integer cents and are shown in yuan with up to two decimals. The
 * listener field is read only when a click happens, so setListener works whether it is called
 * before or after rows are bound.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommonCouponsAdapter extends BaseRecyclerViewAdapter<TicketListResult.TicketBean> {

    OnTicketClickListener listener;
    protected Context context;

    int currentIndex = 0;

    public void setListener(OnTicketClickListener listener) {
        this.listener = listener;
    }

    public CommonCouponsAdapter(Context context) {
        super(context, new LinkedList<>());
    }

    /**
     * Changing the index rebinds every row through notifyDataSetChanged, since no single position
     * is refreshed.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, TicketListResult.TicketBean data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.setData(data, position, payloads);
        }
    }


    /**
     * Fills the amount text, the condition text in tvDate and the category markers. Amounts are
     * cents: an overamount of 5000 with a reduceamount of 1050 on a plain coupon shows "10.5" and
     * "满50元可用". tvMoneyRemine and tvMoneyDiscount are reset to GONE first, so a recycled row does
     * not keep the previous category's marker. An unknown category gets only that reset, and a
     * null tvMoney makes the whole call a no-op.
     */
    public static void updateValueAndConditions(TextView tvMoney, TextView tvMoneyTag, View tvMoneyDiscount, TextView tvDate, View  tvMoneyRemine,
             TicketListResult.TicketBean data) {
        if (tvMoney == null) {
            return;
        }
        // The "0.##" pattern drops trailing zeros: 10.00 prints "10" and 10.50 prints "10.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        double overamount = data.getOveramount() / 100.00;
        double reduceAmount = data.getReduceamount() / 100.00;
        String reduceAmountFmt = decimalFormat.format(reduceAmount);
        String overamountFmt = decimalFormat.format(overamount);
        tvMoneyRemine.setVisibility(View.GONE);
        tvMoneyDiscount.setVisibility(View.GONE);

        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(data.getCategory())) {
            // The first two digits of the rate are shown as "d.d", so a rate of 85 is shown as
            // "8.5".
            String rate = String.valueOf(data.getRate());
            tvMoney.setText(rate.substring( 0, 1)
                                        + "." + rate.substring( 1, 2));
            tvMoneyTag.setVisibility(View.GONE);
            tvMoneyDiscount.setVisibility(View.VISIBLE);
            // A zero reduceamount selects the no-cap text; any other value is shown as the cap in
            // yuan.
            if (reduceAmount == 0) {
                tvDate.setText("折扣金额无上限");
            } else {
                tvDate.setText("最高可抵扣" + reduceAmountFmt + "元");
            }
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(data.getCategory())) {
            tvMoney.setText(reduceAmountFmt);
            // The threshold is tested in raw cents, and zero selects the any-amount text.
            if (data.getOveramount() == 0) {
                tvDate.setText("任意金额可用");
            } else {
                tvDate.setText("满" + overamountFmt + "元可用");
            }
            tvMoneyTag.setVisibility(View.VISIBLE);
        } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
            // Splitable coupons show getMreduceamount instead of reduceamount, also converted from
            // cents, and always get the any-amount condition.
            tvMoney.setText(decimalFormat.format(data.getMreduceamount()/100.00));
            tvDate.setText("任意金额可用");
            tvMoneyRemine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same layout rules to a CouponBaseBean. The one difference is that a splitable
     * coupon shows reduceamount here, because this overload never reads mreduceamount.
     */
    public static void updateValueAndConditions(TextView tvMoney, TextView tvMoneyTag, View tvMoneyDiscount, TextView tvDate, TextView  tvMoneyRemine, CouponBaseBean data) {
        if (tvMoney == null) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        double overamount = data.getOveramount() / 100.00;
        double reduceAmount = data.getReduceamount() / 100.00;
        String reduceAmountFmt = decimalFormat.format(reduceAmount);
        String overamountFmt = decimalFormat.format(overamount);
        tvMoneyRemine.setVisibility(View.GONE);
        tvMoneyDiscount.setVisibility(View.GONE);

        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(data.getCategory())) {
            String rate = String.valueOf(data.getRate());
            tvMoney.setText(rate.substring( 0, 1)
                                        + "." + rate.substring( 1, 2));
            tvMoneyTag.setVisibility(View.GONE);
            tvMoneyDiscount.setVisibility(View.VISIBLE);
            if (reduceAmount == 0) {
                tvDate.setText("折扣金额无上限");
            } else {
                tvDate.setText("最高可抵扣" + reduceAmountFmt + "元");
            }
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(data.getCategory())) {
            tvMoney.setText(reduceAmountFmt);
            if (data.getOveramount() == 0) {
                tvDate.setText("任意金额可用");
            } else {
                tvDate.setText("满" + overamountFmt + "元可用");
            }
            tvMoneyTag.setVisibility(View.VISIBLE);
        } else if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
            tvMoney.setText(reduceAmountFmt);
            tvDate.setText("任意金额可用");
            tvMoneyRemine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // Every row uses the single coupon_view layout, and viewType is not used.
        return new ViewHolder(inflater.inflate(R.layout.coupon_view, parent, false));
    }


    /**
     * Maps the action code to a string resource and passes getDemand as the format argument for
     * every action except "login". Any other action code yields an empty string.
     */
    static public String getGiftAction(TicketListResult.TicketBean data,  Context context){
        String action = data.getAction();
        if(action.equals("login")){
            return context.getResources().getString(R.string.get_by_login);
        }else if(action.equals("pay")){
            return context.getResources().getString(R.string.get_by_pay,data.getDemand());
        }else if(action.equals("totalpay")){
            return context.getResources().getString(R.string.get_by_totalpay,data.getDemand());
        }else if(action.equals("gameattendall")){
            return context.getResources().getString(R.string.get_by_gameattendall,data.getDemand());
        }else if(action.equals("gameattendseries")){
            return context.getResources().getString(R.string.get_by_gameattendseries,data.getDemand());
        }else{
            return "";
        }
    }

    /**
     * A got value of "0" means the ticket is not yet claimed, and any other value counts as
     * claimed. Null data counts as not claimed.
     */
    public boolean hasGotTicket(TicketListResult.TicketBean data){
        if(data == null){
            return false;
        }
        return !data.getGot().equals("0");
    }

    /**
     * Both times are Unix seconds given as decimal strings and are scaled to milliseconds. The
     * result is true only when now lies strictly between start and end, and unparsable input is
     * caught and gives false. For start "1000" and end "2000" both bounds fall in 1970, so any
     * current time returns false.
     */
    public boolean checkOutDate(String end_time,String start_time){

        try {
            Date nowdate = new Date(System.currentTimeMillis());
            long endMillis = Long.parseLong(end_time)*1000;
            Date endDate = new Date(endMillis);
            long startMillis = Long.parseLong(start_time)*1000;
            Date startDate = new Date(startMillis);
            if (nowdate.before(endDate) && nowdate.after(startDate)) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        TextView tvMoney;
        TextView tvMoneyTag;
        TextView btnGet;
        TextView tvDate;
        View overamountView;
        TextView tvMoneyDiscount;

        TextView tvMoneyRemine;




        public ViewHolder(View itemView) {
            super(itemView);



            // Views are looked up once per holder and then reused across every bind of that
            // holder.
            tvName = itemView.findViewById(R.id.tv_name);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoneyTag = itemView.findViewById(R.id.tv_money_tag);
            btnGet = itemView.findViewById(R.id.tv_get);
            tvDate = itemView.findViewById(R.id.tv_date);
            overamountView = itemView.findViewById(R.id.ll_overamount);
            tvMoneyDiscount = itemView.findViewById(R.id.tv_money_discount);
            tvMoneyRemine = itemView.findViewById(R.id.tv_money_remine);


        }

        @Override
        protected void setData(final TicketListResult.TicketBean data, final int position, List<Object> payloads) {
                String  nameString =  data.getName();
                // Only the text before the first "-" is shown. Further down, tvName is set again
                // to getGiftAction's text, which is empty for unknown actions.
                String names[] = nameString.split("-");
                tvName.setText(names[0]);
            // The explanation link is visible only for splitable coupons. Its click listener is
            // attached on every bind, but it can be reached only while the link is visible.
            if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
                overamountView.setVisibility(View.VISIBLE);

            } else {
                overamountView.setVisibility(View.GONE);
            }


            overamountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommonEnsureDialog commonEnsureDialog = new CommonEnsureDialog(tvMoneyTag.getContext());
                    commonEnsureDialog.show();
                    commonEnsureDialog.getCancelBtn().setVisibility(View.GONE);
                    commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonEnsureDialog.dismiss();
                        }
                    });
                    commonEnsureDialog.getTvTitle().setText("可拆分代金券说明");
                    String text = "1、可拆分代金券是特殊代金券，无使用门槛，充值任意金额可用；\n" +
                          "2、该代金券进行支付时可多次抵扣使用，直至代金券金额用完为止；\n" +
                          "3、有效期以页面显示为准，过期不补。";
                    SpannableString styledText = new SpannableString(text);
                    // The span offsets are character indices into the text above, so any change to
                    // the wording must move them or the wrong characters get coloured.
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 43,  47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commonEnsureDialog.getContentView().setText(styledText);
                }
            });
            updateValueAndConditions(tvMoney, tvMoneyTag, tvMoneyDiscount, tvDate, tvMoneyRemine, data);
            // For claimed rows the button is marked activated and given a no-op listener, so taps
            // on it are consumed without effect. Row taps still report with isBtnEnable false.
            if (!data.getGot().equals("0")) {
                btnGet.setText(btnGet.getContext().getString(R.string.gift_received));
                btnGet.setActivated(true);
                btnGet.setOnClickListener(null);

                itemView.setOnClickListener((v)->{
                   if (listener != null) {
                       listener.onTicketClick(data,position,false,false,false);
                   }
                });

                  btnGet.setOnClickListener((v)->{
              });




            }else{
                // For unclaimed rows only the button reports isBtnEnable true, and the row reports
                // false, which lets the listener tell a claim tap from a plain row tap.
                btnGet.setActivated(false);
                btnGet.setText(btnGet.getContext().getString(R.string.gift_receive));
                btnGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTicketClick(data, position,false,false,true);
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTicketClick(data, position,false,false,false);
                        }
                    }
                });
            }

            String gift_action = getGiftAction(data,tvName.getContext());
            tvName.setText(gift_action);

            // Every row gets the common_padding_12 top margin, and only the last row also gets a
            // bottom margin. Because rows are recycled, the else branch must reset bottomMargin to
            // 0.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (position == getItemCount() - 1) {
                params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                params.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
            } else {
                params.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                params.bottomMargin = 0;
            }
        }

    }

    /**
     * isBtnEnable is true only for a tap on an unclaimed row's button, and this adapter always
     * passes false for both return flags.
     */
    public interface OnTicketClickListener {
        void onTicketClick(TicketListResult.TicketBean data, int position, boolean return_wechat, boolean return_weibo, boolean isBtnEnable);
    }
}
