/*
 * Shows a monthly card subscription screen: it fetches card details and a game list through
 * XYSDKInterface, fills the price, benefit tickets, games and membership state into the views, and
 * opens the payment, ticket, rule and support dialogs. It needs initView to have run before
 * initData, because the success callback writes into the views and adapters that initView creates.
 * Replies are moved onto the UI thread, where currentInfo and isVip are stored and later read by
 * the click handlers and by the payment and ticket callbacks. After a payment result or a closed
 * ticket dialog, initData runs again to refresh the whole screen. A CountDownTimer shows the time
 * left until the next ticket claim and is cancelled when the view is destroyed.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.XyMonthlyCardGameAdapter;
import com.lorretra.xysdk.ui.adapter.XyMonthlyCardTicketAdapter;
import com.lorretra.xysdk.ui.view.MonthlyCardTicketDialog;
import com.lorretra.xysdk.ui.view.XyMonthlyCardRuleDialog;
import com.lorretra.xysdk.ui.view.XyMonthlyCardSupportDialog;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.view.XyMonthlyCardEventTag;
import com.lorretra.xysdk.view.common.XYToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SdkMonthlyCardFragment extends PageFragment implements XyMonthlyCardTicketAdapter.MonthlyCardItemListener,
        XyMonthlyCardGameAdapter.XyMonthlyCardGameListener {

    /**
     * Sent as credentials with both requests in initData and set as the custom app id on every
     * payment; public, static and non-final, so other code can reassign them before initData runs.
     */
    public static String MONTHLY_CARD_APP_ID = "YOUR_APP_ID";

    public static String MONTHLY_CARD_APP_SECRET = "YOUR_APP_SECRET";
    RecyclerView rcvCoupon1;
    RecyclerView rcvCoupon2;
    RecyclerView rcvGame;
    TextView tvTitle;
    TextView homeDescription1;
    TextView homeDescription2;
    TextView tvDescription3;

    TextView tvRealTitle;
    TextView tvPriceAction;
    TextView tvCountDown;
    View btnBack;
    View btnPay;
    TextView tvRule;
    TextView tvPrice;
    TextView tvPriceDescription;
    TextView tvOldPrice;
    XyMonthlyCardEventTag tvEventTag;

    View tagOldPrice;
    View tagView;

    View delta;
    /**
     * Last card info reply, null until the first successful load; the rule link, doPay,
     * genPaymentInfo, onGet and both price helpers read it, so each of them either checks for null
     * or runs only after a load.
     */
    MonthlyCardHomeBean currentInfo = null;
    XyMonthlyCardTicketAdapter firstBenefitAdapter;
    XyMonthlyCardTicketAdapter secondBenefitAdapter;
    XyMonthlyCardGameAdapter homeGameAdapter;

    /**
     * True only when the loaded end time lies in the future; onGet uses it to block claiming, and
     * the same value is pushed into both ticket adapters.
     */
    boolean isVip = false;

    /**
     * At most one timer runs at a time: startCountdown cancels any previous timer before creating
     * a new one, and onDestroyView cancels the current one.
     */
    CountDownTimer countDownTimer;

    /**
     * Filled by the game request in initData and handed to the support dialog by showMore; the
     * request is skipped while the list already holds items, so it is fetched once per fragment
     * instance.
     */
    List<AppBean.AppInfo> gameList = new ArrayList<>();

    @Override
    protected int layoutId() {
        // The layout and every widget below are resolved by resource name through MResource
        // instead of generated R constants.
        return MResource.getLayId(mContext, "xy_fragment_sdk_monthly_card");
    }


    @Override
    protected void initView(View view) {

        tvRealTitle = view.findViewById(MResource.getWidgetId(getContext(), "tv_real_title"));
        tvPriceAction = view.findViewById(MResource.getWidgetId(getContext(), "tv_price_action"));
        tagOldPrice = view.findViewById(MResource.getWidgetId(getContext(), "ll_tag"));
        tvEventTag = view.findViewById(MResource.getWidgetId(getContext(), "tv_event_tag"));
        tvOldPrice = view.findViewById(MResource.getWidgetId(getContext(), "tv_old_price"));
        tvCountDown = view.findViewById(MResource.getWidgetId(getContext(), "tv_countdown"));
        btnBack = view.findViewById(MResource.getWidgetId(getContext(), "iv_back"));

        tvRule = view.findViewById(MResource.getWidgetId(getContext(), "tv_rule"));

        homeDescription1 = view.findViewById(MResource.getWidgetId(getContext(), "tv_description_1"));

        homeDescription2 = view.findViewById(MResource.getWidgetId(getContext(), "tv_description_2"));

        tvDescription3 = view.findViewById(MResource.getWidgetId(getContext(), "tv_description_3"));

        tvPrice = view.findViewById(MResource.getWidgetId(getContext(), "tv_price"));

        tvPriceDescription = view.findViewById(MResource.getWidgetId(getContext(), "tv_price_description"));
        btnPay = view.findViewById(MResource.getWidgetId(getContext(), "btn_pay"));

        tvTitle = view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));

        rcvCoupon1 = view.findViewById(MResource.getWidgetId(getContext(), "rcv_counpon1"));

        rcvCoupon2 = view.findViewById(MResource.getWidgetId(getContext(), "rcv_counpon2"));

        rcvGame = view.findViewById(MResource.getWidgetId(getContext(), "rcv_game"));

        tagView = view.findViewById(MResource.getWidgetId(getContext(), "tag_view"));
        delta = view.findViewById(MResource.getWidgetId(getContext(), "iv_delta"));
        // Each ticket list is built only when its RecyclerView has no adapter yet; the first list
        // passes false and the second passes true as the third argument, and both share the same
        // vertical item spacing taken from one dimen resource.
        if (rcvCoupon1.getAdapter() == null) {
            firstBenefitAdapter = new XyMonthlyCardTicketAdapter(getActivity(), "", false);
            rcvCoupon1.setAdapter(firstBenefitAdapter);
            rcvCoupon1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rcvCoupon1.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelOffset(
                    MResource.getDimenId(getContext(), "xy_new1600_common_padding_14")),
                    LinearLayoutManager.VERTICAL, true));
        }

        if (rcvCoupon2.getAdapter() == null) {
            secondBenefitAdapter = new XyMonthlyCardTicketAdapter(getActivity(), "", true);
            rcvCoupon2.setAdapter(secondBenefitAdapter);
            rcvCoupon2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rcvCoupon2.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelOffset(
                    MResource.getDimenId(getContext(), "xy_new1600_common_padding_14")),
                    LinearLayoutManager.VERTICAL, true));
        }

        // Unlike the ticket lists, the game adapter is created on every call and laid out as a
        // horizontal row.
        homeGameAdapter = new XyMonthlyCardGameAdapter(getActivity(), "", true);
        rcvGame.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvGame.setAdapter(homeGameAdapter);
        homeGameAdapter.setListener(this);
        // Routes onGet and onUse from both ticket lists, and showMore from the game list, back to
        // this fragment.
        firstBenefitAdapter.setListener(this);
        secondBenefitAdapter.setListener(this);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay();
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule dialog needs the agreement link from the loaded reply, so taps made
                // before the first load arrives are ignored.
                if (currentInfo == null) {
                    return;
                }
                XyMonthlyCardRuleDialog dialog = new XyMonthlyCardRuleDialog(getActivity(), currentInfo.getData().getAgreement().getLink());
                dialog.show();
            }
        });
        homeGameAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AppBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int position, AppBean.AppInfo data) {
                // Tapping the last item while the adapter reports home-game mode also opens the
                // full game list; action 2 is still sent to fragmentListener for every tap,
                // including that one.
                if (position == homeGameAdapter.getItemCount() - 1 && homeGameAdapter.isHomeGame()) {
                    showMore();
                }
                fragmentListener.onAction(2, data);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    protected void initData() {
        XYSDKInterface.getMonthlyCardInfo(MONTHLY_CARD_APP_ID, MONTHLY_CARD_APP_SECRET, new BaseRequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The reply can arrive after the fragment has left its activity; it is dropped
                // then, since there is no UI thread to post to.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure while filling the screen (a cast, null field, empty options
                        // list or unparsable number) is caught and printed, leaving the views
                        // after the failing step unfilled.
                        try {
                            MonthlyCardHomeBean bean = (MonthlyCardHomeBean) response;
                            // Must be stored before getAmountDouble is called below, because that
                            // helper reads the price from currentInfo rather than from bean.
                            currentInfo = bean;
                            tvRealTitle.setText(Html.fromHtml(bean.getData().getProductName().getTitle()));
                            // FROM_HTML_MODE_COMPACT exists only from API 24; on older devices
                            // these three views keep whatever text the layout gives them.
                            if (Build.VERSION.SDK_INT >= 24) {
                                tvTitle.setText(Html.fromHtml(bean.getData().getNotice().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                homeDescription1.setText(Html.fromHtml(bean.getData().getFirstBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                homeDescription2.setText(Html.fromHtml(bean.getData().getSecondBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                            }
                            tvDescription3.setText(Html.fromHtml(bean.getData().getSupport().getTitle()));




                            // Only the first option is used for the tag, price, unit and payment.
                            // A description containing the activity_discount marker shows the
                            // event tag and hides the old-price tag; otherwise the reverse. Both
                            // views receive the same HTML either way.
                            if (Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(bean.getData().getOptions().get(0).getDescription())) {

                                if (bean.getData().getOptions().get(0).getDescription().contains("<activity_discount/>")) {
                                    tagOldPrice.setVisibility(View.GONE);
                                    tvEventTag.setVisibility(View.VISIBLE);
                                } else {
                                    tagOldPrice.setVisibility(View.VISIBLE);
                                    tvEventTag.setVisibility(View.GONE);
                                }
                                tvEventTag.setText(Html.fromHtml(bean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                                tvOldPrice.setText(Html.fromHtml(bean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));

                            }

                            // Example: a price string of "1990" gives 19.9, which "0.##" formats
                            // as "19.9"; "2500" gives 25.0, shown as "25" because trailing zeros
                            // are dropped.
                            double price = getAmountDouble();

                            DecimalFormat decimalFormat = new DecimalFormat("0.##");

                            String priceString = decimalFormat.format(price);

                            tvPrice.setText(priceString);

                            // The label is the yuan sign plus a slash and the option's unit text.
                            tvPriceDescription.setText("元/" + bean.getData().getOptions().get(0).getUnit());

                            firstBenefitAdapter.addAll(bean.getData().getFirstBenefit().getTickets(), true);
                            secondBenefitAdapter.addAll(bean.getData().getSecondBenefit().getTickets(), true);
                            homeGameAdapter.addAll(bean.getData().getApps(), true);

                            // The start date is in seconds; zero hides the countdown, any other
                            // value is turned into milliseconds for startCountdown.
                            secondBenefitAdapter.setStartDate(bean.getData().getSecondBenefit().getStartdate());

                            if (bean.getData().getSecondBenefit().getStartdate() != 0) {
                                tvCountDown.setVisibility(View.VISIBLE);
                                long start = bean.getData().getSecondBenefit().getStartdate();
                                startCountdown(start * 1000);
                            } else {
                                tvCountDown.setVisibility(View.GONE);
                            }


                            tvRule.setText(bean.getData().getAgreement().getTitle());
                            // The end time is a string of seconds. "0" skips this block entirely,
                            // so isVip and the price-action label keep their previous values
                            // (false and the layout text on first load).
                            if (!bean.getData().getEndtime().equals("0")) {
                                long endtime = (Long.parseLong(bean.getData().getEndtime()) * 1000);

                                if (System.currentTimeMillis() < endtime) {
                                    String value = "您当前是月卡会员，享有以下月卡权益，有效期至" + StringUtils.convertTimestampToDateString(endtime);
                                    SpannableStringBuilder str = new SpannableStringBuilder(
                                            value);
                                    // Highlights the four-character member phrase in yellow bold;
                                    // the start check guards against the phrase not being found.
                                    int start = value.indexOf("月卡会员");
                                    int end = start + 4;
                                    if (start >= 0 && end >= 0) {
                                        str.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getColorID(getContext(), "xy_monthly_card_title_yellow"))),
                                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    }

                                    tvTitle.setText(str);

                                    tvPriceAction.setText(" 立即续费");
                                    isVip = true;
                                    secondBenefitAdapter.setVip(true);
                                    firstBenefitAdapter.setVip(true);
                                    // Renewal is blocked when the membership ends more than 60
                                    // days from now: the pay button, arrow, price tags and tag
                                    // view are disabled and the label changes to say the renewal
                                    // limit is reached. Example: an end 90 days away disables
                                    // them; an end 30 days away leaves them enabled with the renew
                                    // label.
                                    long endTime = Long.parseLong(bean.getData().getEndtime()) * 1000;

                                    btnPay.setEnabled(!isTimestampMoreThanOneMonthAheadLowVersion(endTime));
                                    delta.setEnabled(!isTimestampMoreThanOneMonthAheadLowVersion(endTime));
                                    tvOldPrice.setEnabled(!isTimestampMoreThanOneMonthAheadLowVersion(endTime));
                                    tvEventTag.setEnabled(!isTimestampMoreThanOneMonthAheadLowVersion(endTime));
                                    tagView.setEnabled(!isTimestampMoreThanOneMonthAheadLowVersion(endTime));
                                    if (isTimestampMoreThanOneMonthAheadLowVersion(endTime)) {
                                        tvPriceAction.setText(" 续费已达上限");
                                    }
                                } else {
                                    // The end time has passed, so the user is treated as a
                                    // non-member and the label offers to open the card.
                                    isVip = false;
                                    secondBenefitAdapter.setVip(false);
                                    firstBenefitAdapter.setVip(false);
                                    tvPriceAction.setText("立即开通");
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });

        // Game list request; skipped once gameList has items.
        if (gameList.isEmpty()) {
            XYSDKInterface.getMonthlyGameInfo(MONTHLY_CARD_APP_ID, MONTHLY_CARD_APP_SECRET, new BaseRequestListener() {
                @Override
                public void onSuccess(Object response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppBean bean = (AppBean) response;
                                // Appended on the UI thread, the same thread showMore reads the
                                // list on.
                                gameList.addAll(bean.getData());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }

    }

    /**
     * Shows the time left until the next claim, counting down to 72 hours after the given start
     * time in milliseconds, and hides the view when that moment has passed or is reached.
     */
    private void startCountdown(long startTimeInMillis) {
        // 创建 CountDownTimer 对象，并设置倒计时长和回调方法
        final long totalTimeInMillis = startTimeInMillis + 259200000 - System.currentTimeMillis(); // 总倒计时时长

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A deadline already passed hides the view and creates no timer.
        if (totalTimeInMillis <= 0) {
            tvCountDown.setVisibility(View.GONE);
            return;
        }

        countDownTimer = new CountDownTimer(totalTimeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 计算剩余的时、分和秒
                long totalSeconds = millisUntilFinished / 1000;
                long hours = totalSeconds / 3600;
                long remainder = totalSeconds % 3600;
                long minutes = remainder / 60;
                long seconds = remainder % 60;

                // 格式化输出时间字符串
                String time = String.format("距离下次领取还有 %02d:%02d:%02d", hours, minutes, seconds);

                // 在UI上显示倒计时
                tvCountDown.setText(time);
            }

            @Override
            public void onFinish() {
                // At the deadline the countdown is hidden; it is not restarted until initData runs
                // again.
                tvCountDown.setVisibility(View.GONE);
            }
        };

        // 开始倒计时
        countDownTimer.start();
    }

    /**
     * Same rule as getAmountDouble, converted to text by StringUtils.getUnsignedAmount.
     */
    private String getAmount() {
        return StringUtils.getUnsignedAmount(Integer.parseInt(currentInfo.getData().getOptions().get(0).getPrice()) > 0
                ? Integer.parseInt(currentInfo.getData().getOptions().get(0).getPrice()) / 100.0 : 0.0);
    }

    /**
     * The first option's price is an integer string divided by 100; zero or negative values give
     * 0, and a non-numeric string throws NumberFormatException.
     */
    private double getAmountDouble() {
        return Integer.parseInt(currentInfo.getData().getOptions().get(0).getPrice()) > 0
                ? Integer.parseInt(currentInfo.getData().getOptions().get(0).getPrice()) / 100.00 : 0;
    }


    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateData() {

    }

    /**
     * Cancelled before the views go away so no later tick writes to a destroyed TextView.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * A user who is not logged in gets the login view and must tap pay again; nothing is queued.
     */
    private void doPay() {
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(getActivity());
            return;
        }
        if (currentInfo == null) {
            return;
        }
        XYSDK.showPayView(getActivity(), genPaymentInfo(), new PayCallbackListener() {
            @Override
            public void onPayFinished(int resultCode) {
                if (getActivity() == null) {
                    return;
                }
                // Codes 202 to 205 each show a toast and reload the card info; any other code is
                // ignored.
                switch (resultCode) {
                    case 202:
                        Toast.makeText(getActivity(), "订单完成", Toast.LENGTH_SHORT).show();
                        initData();
                        break;
                    case 203:
                        Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                        initData();
                        break;
                    case 204:
                        Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                        initData();
                        break;
                    case 205:
                        Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                        initData();
                        break;
                }
            }
        });
    }

    /**
     * Built from the first option only. The amount is the raw integer price, the same number
     * getAmountDouble divides by 100, and the role, server, VIP and trade fields are left empty.
     */
    private PaymentInfo genPaymentInfo() {
        PaymentInfo payment = new PaymentInfo();
        payment.setProductName(currentInfo.getData().getOptions().get(0).getName());
        payment.setAmount(Integer.parseInt(currentInfo.getData().getOptions().get(0).getPrice()));

        payment.setProductBody(currentInfo.getData().getOptions().get(0).getDuration());
        payment.setCustomInfo("");
        payment.setBalance(0);
        payment.setRoleId(""); //设置用户角色id
        payment.setRoleLevel(""); //设置用户等级
        payment.setRoleName(""); //设置用户角色名称
        payment.setServerId(""); //设置角色服务器id
        payment.setServerName(""); //设置角色服务器名称
        payment.setVipLevel("");
        payment.setTradeno("");
        payment.setCustomAppId(MONTHLY_CARD_APP_ID);
        return payment;
    }

    @Override
    public void onGet(MonthlyCardHomeBean.Ticket ticket, boolean isSecond) {
        // Non-members only get a toast prompting them to open the card; no dialog is shown.
        if (!isVip) {
            XYToast.XYToast(getActivity(), "开通月卡，每天领取优惠券");
            return;
        }
        // The second-benefit ticket count is passed only for second-list tickets; first-list
        // tickets get 0.
        MonthlyCardTicketDialog dialog = new MonthlyCardTicketDialog(getActivity(), ticket, isSecond, isSecond ? currentInfo.getData().getSecondBenefit().getTickets().size() : 0);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloads the card info whenever the dialog closes, whatever happened inside it.
                initData();
            }
        });
        dialog.show();
    }

    @Override
    public void onUse(MonthlyCardHomeBean.Ticket ticket) {
        if (fragmentListener != null) {
            fragmentListener.onFragmentCloseAll(this);
        }
    }

    /**
     * Compares against the current time plus 60 calendar days. Example: a timestamp 61 days ahead
     * returns true, one 59 days ahead returns false.
     */
    public static boolean isTimestampMoreThanOneMonthAheadLowVersion(long timestampInMillis) {
        Date currentDate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DAY_OF_YEAR, 60);
        Date currentDatePlusOneMonth = cal.getTime();

        Date targetDate = new Date(timestampInMillis);

        // 判断目标日期是否晚于当前日期加60天
        return targetDate.after(currentDatePlusOneMonth);
    }

    @Override
    public void showMore() {
        XyMonthlyCardSupportDialog dialog = new XyMonthlyCardSupportDialog(getActivity(), gameList, fragmentListener);
        dialog.show();
    }

}
