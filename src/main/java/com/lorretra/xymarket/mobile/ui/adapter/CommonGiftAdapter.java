/*
 * Binds gift entries to RecyclerView rows and turns each gift's state into a button label, an
 * enabled state and click handlers. Each bind runs ViewHolder.setData, which checks the gift with
 * the adapter's helpers in a fixed order: past its date, code already obtained, out of stock, then
 * claimable. Clicks are not handled here. They go to the one OnGiftClickListener given to
 * setListener, with flags that separate a copy from a claim and a button tap from a row tap. The
 * list starts empty and is filled through the base adapter.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.TicketListResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CommonGiftAdapter extends BaseRecyclerViewAdapter<GiftListResult.GiftBean> {
    protected Context context;
    OnGiftClickListener listener;
    /**
     * These action strings are compared with the bean's getAction() value by isWebActivity and
     * isPayGift.
     */
    public static String ACTION_EVENT = "event";
    public static String ACTION_PAY = "pay";
    public static String ACTION_TOTAL_PAY = "totalpay";
    int currentIndex = 0;

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list starts as an empty LinkedList, so nothing shows until the base adapter is given
     * data.
     */
    public CommonGiftAdapter(Context context) {
        super(context, new LinkedList<>());
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder viewHolder, int position, GiftListResult.GiftBean dataBean, List<Object> payloads) {
        if (viewHolder instanceof ViewHolder){
            ((ViewHolder) viewHolder).setData(dataBean,position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.gift_item_view, parent, false));
    }

    /**
     * Returns true only when the action is "event" and the demand starts with "http", so both
     * plain and "https" values pass. Any other action, or a null action or demand, gives false.
     */
    public boolean isWebActivity(GiftListResult.GiftBean giftInfo) {
        if (giftInfo == null) return false;
        if (giftInfo.getAction() == null || giftInfo.getDemand() == null) return false;
        if (ACTION_EVENT.equals(giftInfo.getAction())) {
            if (!"".equals(giftInfo.getDemand()) && giftInfo.getDemand().startsWith("http")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Single-payment ("pay") and total-payment ("totalpay") gifts both count as pay gifts. In
     * setData that makes them always show the receive label.
     */
    private boolean isPayGift(GiftListResult.GiftBean giftBean) {
        if (giftBean == null || giftBean.getAction() == null) return false;
        return ACTION_PAY.equals(giftBean.getAction()) || ACTION_TOTAL_PAY.equals(giftBean.getAction());
    }

    /**
     * A gift counts as already obtained when its status is non-zero and its code is not the empty
     * string. A null code does not equal "", so it also counts as obtained.
     */
    public boolean hasGetGiftCode(GiftListResult.GiftBean dataBean) {
        if (dataBean == null) return false;
        return dataBean.getStatus() != 0 && !"".equals(dataBean.getCode());
    }

    /**
     * A left value that is null or not a number fails to parse and leaves left at 0, so the gift
     * is treated as out of stock. For example "5" gives false and "abc" gives true.
     */
    public boolean checkOutStock(GiftListResult.GiftBean dataBean) {
        int left = 0;
        try {
            left = Integer.parseInt(dataBean.getLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return left == 0;
    }

    /**
     * The action must not be null, or equals throws NullPointerException. The demand value is
     * formatted into the string resource, and " | " is appended so setData can put the result
     * straight in front of the content. Unknown actions return "" with no separator.
     */
    public String getGiftAction(GiftListResult.GiftBean dataBean, Context context) {
        String action = dataBean.getAction();
        if (action.equals("login")) {// 都是登录送的，显示固定文字
            return context.getResources().getString(R.string.get_by_login) + " | ";
        } else if (action.equals("pay")) {// 单笔充值
            return context.getResources().getString(R.string.get_by_pay, dataBean.getDemand()) + " | ";
        } else if (action.equals("totalpay")) {// 累计充值
            return context.getResources().getString(R.string.get_by_totalpay, dataBean.getDemand()) + " | ";
        } else if (action.equals("gameattendall")) {// 累计签到
            return context.getResources().getString(R.string.get_by_gameattendall, dataBean.getDemand()) + " | ";
        } else if (action.equals("gameattendseries")) {// 连续签到
            return context.getResources().getString(R.string.get_by_gameattendseries, dataBean.getDemand()) + " | ";
        } else {
            return "";
        }
    }

    /**
     * A got value of "0" means not yet claimed, and any other value counts as claimed. A null got
     * throws NullPointerException.
     */
    public boolean hasGotTicket(TicketListResult.TicketBean dataBean) {
        if (dataBean == null) return false;
        return !dataBean.getGot().equals("0");// {'got':'0',//是否已领取}
    }

    /**
     * The date parses to midnight at the start of that day. Because the current time is not before
     * it, a gift dated today already counts as expired. A null or unparsable date is caught and
     * returns false, so the gift stays available.
     */
    public boolean checkOutDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            Date date = sdf.parse(dateStr);
            return !curDate.before(date);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    class ViewHolder extends BaseRecyclerViewAdapter<GiftListResult.GiftBean>.BaseRecyclerViewHolder {
        TextView tvName;
        TextView tvDesc;
        TextView btnGet;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            btnGet = view.findViewById(R.id.tv_get);
        }

        @Override
        protected void setData(GiftListResult.GiftBean data, int position, List<Object> payloads) {
            boolean bTagActivity = isWebActivity(data);

            boolean isPay = isPayGift(data);
            tvName.setText(data.getName());
            String giftAction = getGiftAction(data, tvName.getContext());
            tvDesc.setText(giftAction + data.getContent());
            // Holders are recycled, so the enabled state and both click listeners are reset on
            // every bind. Without this, a previous row's listener or disabled state could carry
            // over to this row.
            btnGet.setEnabled(true);
            btnGet.setOnClickListener(null);
            itemView.setOnClickListener(null);
            // Order matters: an expired gift shows the out-of-date label even if its code was
            // obtained or it is out of stock. Expired rows get no click handlers.
            if (checkOutDate(data.getDate())) {
                btnGet.setText(tvName.getContext().getString(R.string.gift_out_date));
                btnGet.setEnabled(false);
            } else if (hasGetGiftCode(data)) {
                // The activated flag is set here and cleared in the else branch, so a recycled row
                // does not keep the copy state.
                btnGet.setActivated(true);
                btnGet.setText(tvName.getContext().getString(R.string.gift_copy));
                btnGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A button tap on an obtained gift reports copy=true and
                            // fromButton=true. A row tap reports both as false.
                            listener.onGiftClick(data, position, true, bTagActivity, true);
                        }
                    }
                });
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onGiftClick(data, position, false, bTagActivity, false);
                    }
                });
            } else {
                btnGet.setActivated(false);
                // Out-of-stock rows are disabled and get no listeners. This check runs only for
                // gifts whose code has not been obtained.
                if (checkOutStock(data)) {
                    btnGet.setText(tvName.getContext().getString(R.string.gift_over));
                    btnGet.setEnabled(false);
                } else {
                    // Pay gifts show the receive label even when they are web activities. Non-pay
                    // web activities show details instead.
                    if (isPay) {
                        btnGet.setText(tvName.getContext().getString(R.string.gift_receive));
                    } else {
                        if (bTagActivity) {
                            btnGet.setText(tvName.getContext().getString(R.string.gift_details));
                        } else {
                            btnGet.setText(tvName.getContext().getString(R.string.gift_receive));
                        }
                    }
                    btnGet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // A claim from the button reports copy=false and fromButton=true,
                                // and bTagActivity lets the listener choose between opening a page
                                // and claiming.
                                listener.onGiftClick(data, position, false, bTagActivity, true);
                            }
                        }
                    });
                    itemView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onGiftClick(data, position, false, bTagActivity, false);
                        }
                    });

                    // The cast assumes the parent gives MarginLayoutParams. The last row gets the
                    // common_padding_12 margin on top and bottom, and every other row gets it on
                    // top only.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                    if (position == getItemCount()-1) {
                        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                        layoutParams.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                    } else {
                        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_12);
                        layoutParams.bottomMargin = 0;
                    }
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public interface OnGiftClickListener {
        /**
         * copy is true only for a button tap on a gift whose code was obtained. fromButton
         * separates button taps from row taps. bTagActivity is the isWebActivity result computed
         * at bind time.
         */
        void onGiftClick(GiftListResult.GiftBean data, int position, boolean copy, boolean bTagActivity, boolean fromButton);
    }
}
