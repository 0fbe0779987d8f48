/*
 * Confirmation dialog for claiming one monthly-card ticket. initView finds the widgets by resource
 * name. initData fills the title, the description and a ticket summary, and wires the back and
 * claim buttons. The summary comes from genText, which hands the value and condition text to
 * updateValueAndConditions and then sets the unit and validity labels. Claiming sends the ticket
 * id, with the fragment's fixed app id and secret, to requestTicketMonthLy. On success the work is
 * posted through handler, so the toast and dismiss run on the thread that built the dialog.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;
import com.lorretra.xysdk.view.common.XYToast;

public class MonthlyCardTicketDialog extends BaseAlertDialog {
    TextView tvTitle;

    TextView tvDescription;

    View headerLayout;

    TextView tvPriceH;
    TextView tvRuleH;
    TextView tvCountH;
    TextView tvDateH;
    /**
     * Picks the prompt in initData: true shows the choose-one-of-count title and the 3-day
     * lock-out description, false shows the one-per-day title.
     */
    boolean isOneOnly = false;
    /**
     * Only read for the one-of-many title, e.g. 5 gives "5张自选券里选择1张，确认领取吗？".
     */
    int count = 0;
    View btnGet;
    View btnBack;

    OnRefreshListener listener;
    /**
     * Bound to the Looper of the thread that runs the constructor; the request's success callback
     * posts through it so dialog and view calls happen on that thread.
     */
    Handler handler = new Handler();
    MonthlyCardHomeBean.Ticket ticket;
    Activity activity;

    public MonthlyCardTicketDialog(Activity context, MonthlyCardHomeBean.Ticket ticket, boolean isOneOnly, int count) {
        super(context);
        this.ticket = ticket;
        this.isOneOnly = isOneOnly;
        this.activity = context;
        this.count = count;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initView(Window window) {
        btnBack = window.findViewById(MResource.getWidgetId(getContext(),"iv_back"));
        tvTitle = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_title"));
        tvDescription = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_description"));
        headerLayout = window.findViewById(MResource.getWidgetId(getContext(),"rl_h"));
        tvPriceH = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_price_h"));
        tvRuleH = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_rule_h"));
        tvCountH = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_count_h"));
        tvDateH = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_date_h"));
        btnGet = window.findViewById(MResource.getWidgetId(getContext(),"tv_get"));
    }

    @Override
    public void initData() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both branches fill the header the same way; they differ only in the title text and
        // whether the description line is visible.
        if(isOneOnly) {
            tvTitle.setText(count + "张自选券里选择1张，确认领取吗？");
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText("确认后3天内无法再领取剩余自选券");
            genText(tvPriceH,tvRuleH,tvCountH,tvDateH);
        }else{
            genText(tvPriceH,tvRuleH,tvCountH,tvDateH);
            tvDescription.setVisibility(View.GONE);
            tvTitle.setText("每日限领一张，确认领取吗？");
        }
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ticket the click does nothing and no request is sent.
                if(ticket != null) {
                    XYSDKInterface.requestTicketMonthLy(String.valueOf(ticket.getId())
                            , SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID
                            , SdkMonthlyCardFragment.MONTHLY_CARD_APP_SECRET, new BaseRequestListener() {

                                @Override
                                public void onSuccess(Object response) {
                                    super.onSuccess(response);
                                    // The cast expects requestTicketMonthLy to deliver a
                                    // TicketResult; its message becomes the toast text.
                                    final TicketResult ticketResult = (TicketResult) response;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Rerunning initData refreshes the header from the
                                            // same ticket and reattaches both click listeners
                                            // before the toast and dismissal.
                                            initData();
                                            XYToast.XYToast(activity,ticketResult.getMsg());
                                            dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    super.onFailure(code, msg);

                                }
                            });
                }
            }
        });
    }

    /**
     * tvCount receives only the unit, "折" for the discount category and "元" for any other.
     * Validity "-1" shows "当日有效" (valid that day), and any other value N shows "N天有效", e.g. "7"
     * gives "7天有效".
     */
    private void genText(TextView tvPrice,TextView tvRule,TextView tvCount,TextView tvDate){
        updateValueAndConditions(tvPrice,tvRule,ticket);
        StringBuilder sb = new StringBuilder();
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(ticket.getCategory())) {
            sb.append("折");
        }else{
            sb.append("元");
        }
        tvCount.setText(sb.toString());
        if(ticket.getValiditytime().equals("-1")){
            tvDate.setText("当日有效");
        }else{
            tvDate.setText(ticket.getValiditytime()+"天有效");
        }
    }

    private void updateValueAndConditions(TextView value, TextView conditions,
                               MonthlyCardHomeBean.Ticket ticket) {
        // With either view missing nothing is written; a category that is neither discount nor
        // coupon also leaves both views untouched.
        if (value == null || conditions == null) {
            return;
        }
        try {
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(ticket.getCategory())) {
                String rateStrBef = String.valueOf(ticket.getRate());
                // A single digit r shows "0.r折", e.g. 5 gives "0.5折". Otherwise the first two
                // digits become "a.b折", so 85 gives "8.5折" and 100 gives "1.0折"; digits after the
                // second are dropped.
                if (rateStrBef.length() == 1) {
                    String voucherMoneyStr = "0." + rateStrBef;
                    value.setText(voucherMoneyStr + "折");
                } else {
                    String voucherMoneyStr =
                            rateStrBef.substring(0, 1) + "." + rateStrBef.substring(1, 2);
                    value.setText(voucherMoneyStr + "折");
                }
                conditions.setVisibility(View.GONE);
            } else if (CouponBaseBean.CATEGORY_COUPON.equals(ticket.getCategory())) {
                // Amounts are divided by 100 before being shown as yuan. getConditions takes an
                // int, so the overamount division is integer division: 10000 and 10050 both give
                // "满100元可用" (usable from 100 yuan).
                value.setText(String.valueOf(ticket.getReduceamount() / 100));
                conditions.setVisibility(View.VISIBLE);
                conditions.setText(getConditions(ticket.getOveramount() / 100));

            }
        } catch (Exception e) {
            // Any exception is only logged, and the views keep whatever text they already had.
            e.printStackTrace();
        }
    }

    private String getConditions(int overamount) {
        return "满" + overamount + "元可用";
    }

    @Override
    public String getLayout() {
        return "xy_monthly_ticket_dialog";
    }

    public interface OnRefreshListener{
        void onRefresh();
    }
}
