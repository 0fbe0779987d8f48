/*
 * Shows the games of an event as rows with icon, name, category tags, up to two coupon previews
 * and a claim-or-use button. Only the row at currentIndex is expanded, showing the ticket area
 * and, when there are more than two coupons, a "more" button. Tapping another row moves
 * currentIndex and rebinds only the old and new rows. The button claims when any coupon is not yet
 * obtained and otherwise offers to use them, forwarding to OnGetListener. "More" opens
 * GameGiftsActivity with the game and title, and the icon opens the app detail page.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.activity.GameGiftsActivity;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

import java.util.Collections;
import java.util.List;

public class EventGameAdapter extends BaseRecyclerViewAdapter<GameEventBean.App> {

    protected Context context;
    /**
     * Index of the expanded row; row 0 starts expanded.
     */
    int currentIndex = 0;

    public interface OnGetListener {
        void onGet(GameEventBean.App info);
        void onUse(GameEventBean.App info);
    }

    OnGetListener listener;

    public void setListener(OnGetListener listener) {
        this.listener = listener;
    }

    public EventGameAdapter(Context context, List<GameEventBean.App> list,String module) {
        super(context, list);
        setModule(module);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * Sent as the "title" extra when "more" opens GameGiftsActivity, so it must be set before the
     * user can tap that button.
     */
    String title;
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, GameEventBean.App info, List<Object> payloads) {
        if (holder instanceof EventGameAdapter.ViewHolder) {
            ((ViewHolder) holder).setData(info, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new EventGameAdapter.ViewHolder(inflater.inflate(R.layout.item_event_game_gifts, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView name;
        ImageView icon;
        TextView btnMore;
        LinearLayout rlGift1;
        LinearLayout rlGift2;
        LinearLayout llCategory;
        LinearLayout ticketView;
        TextView tvGet;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGet=itemView.findViewById(R.id.tv_get);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            btnMore = itemView.findViewById(R.id.tv_more);
            rlGift1 = itemView.findViewById(R.id.item_gift_1);
            rlGift2 = itemView.findViewById(R.id.item_gift_2);
            llCategory=this.itemView.findViewById(R.id.ll_category);
            ticketView = itemView.findViewById(R.id.ll_tickets);
        }

        @Override
        protected void setData(GameEventBean.App info, int position, List<Object> payloads) {
            // A null entry collapses its row to GONE and skips all binding; a non-null entry
            // resets visibility in case the holder was hidden before.
            if(info!=null){
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.GONE);
                return;
            }
            List<CouponBaseBean> temp;
            // A null ticket list is treated as empty so the size checks and counts below need no
            // null guard.
            if (info.getTickets() == null) {
                temp = Collections.emptyList();
            } else {
                temp = info.getTickets();
            }
            final List<CouponBaseBean> tickets = temp;
            ImageLoaderUtils.display(icon.getContext(), icon, info.getIconurl());
            name.setText(info.getName());
            ViewUtils.genCategory(llCategory,info.getCategoryMark(),5, 0,0);

            // The first two coupons fill the two fixed preview slots; initGiftItem hides a slot
            // when it gets null.
            if (!tickets.isEmpty()) {
                initGiftItem(rlGift1, tickets.get(0));
            } else {
                initGiftItem(rlGift1, null);
            }

            if (tickets.size() > 1) {
                initGiftItem(rlGift2, tickets.get(1));
            } else {
                initGiftItem(rlGift2, null);
            }

            if (tickets.size() > 2) {
                btnMore.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.GONE);
            }

            // This overrides the earlier "more" visibility: collapsed rows and rows without
            // coupons hide the ticket area. The expanded row shows it and, for now, the "more"
            // button too.
            if(tickets.isEmpty()||currentIndex != position){
                btnMore.setVisibility(View.GONE);
                ticketView.setVisibility(View.GONE);
            } else{
                btnMore.setVisibility(View.VISIBLE);
                ticketView.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already expanded does nothing.
                    if (currentIndex == position) {
                        return;
                    }

                    // The old index is saved before being overwritten so both rows get rebound.
                    // With currentIndex 0 and a tap on row 3, rows 0 and 3 are notified and row 3
                    // expands.
                    int old = currentIndex;
                    currentIndex = position;

                    notifyItemChanged(old);
                    notifyItemChanged(currentIndex);
                }
            });

            btnMore.setOnClickListener(v -> {
                Intent intent = new Intent(btnMore.getContext(), GameGiftsActivity.class);
                intent.putExtra("INFO", info);
                intent.putExtra("title",title);
                btnMore.getContext().startActivity(intent);
            });

            tvGet.setOnClickListener(v -> {
                if(listener==null){
                    return;
                }
                // The count is taken again at click time from the same ticket list captured at
                // bind.
                if(getTicketCountByPresenter(tickets)>0) {
                    listener.onGet(info);
                }else{
                    listener.onUse(info);
                }
            });
            // With at least one unclaimed coupon the label reads "一键领取" (claim all) and the view
            // is not activated. Otherwise it reads "去使用" (go use) and is activated.
            if(getTicketCountByPresenter(tickets)>0){
                tvGet.setText("一键领取");
                tvGet.setActivated(false);
            }else{
                tvGet.setText("去使用");
                tvGet.setActivated(true);
            }
            // This is the final say on "more". An expanded row with exactly 2 coupons had it set
            // visible above and loses it here, so it stays visible only on the expanded row with 3
            // or more coupons.
            if (tickets.size() <= 2) {
                btnMore.setVisibility(View.GONE);
            }else {
                if (currentIndex == position) {
                    btnMore.setVisibility(View.VISIBLE);
                }
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpUtils.openDetail(icon.getContext(),info.getId(),info.getFrom(),getModule());
                }
            });
        }

    }

    /**
     * Counts coupons that hasGotTicket reports as not obtained. A null or empty list gives 0, and
     * then the button offers "use".
     */
    private int getTicketCountByPresenter(List<CouponBaseBean> temp) {
        int count = 0;
        if(temp!=null && !temp.isEmpty()){
            for(CouponBaseBean bean:temp){
                if(!hasGotTicket(bean)){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only a got value of exactly "0" means not yet obtained. "1", any other value and a null
     * value all count as obtained. A null coupon counts as not obtained.
     */
    public boolean hasGotTicket(CouponBaseBean bean1){
        if(bean1==null){
            return false;
        }
        return !"0".equals(bean1.getGot());
    }

    /**
     * Maps the coupon's action to a string resource. The pay, totalpay and attendance actions have
     * the demand value formatted into the text. A null coupon, a null action or an unknown action
     * gives an empty string.
     */
    public String getGiftAction(CouponBaseBean bean, Context context) {
        if (bean == null || bean.getAction() == null) {
            return "";
        }
        String result = "";
        String action = bean.getAction();
        if ("login".equals(action)) {
            result = context.getResources().getString(R.string.get_by_login);
        } else if ("pay".equals(action)) {
            result = context.getResources().getString(R.string.get_by_pay,bean.getDemand());
        } else if ("totalpay".equals(action)) {
            result = context.getResources().getString(R.string.get_by_totalpay,bean.getDemand());
        } else if ("gameattendall".equals(action)) {
            result = context.getResources().getString(R.string.get_by_gameattendall,bean.getDemand());
        } else if ("gameattendseries".equals(action)) {
            result = context.getResources().getString(R.string.get_by_gameattendseries,bean.getDemand());
        } else {
            result = "";
        }
        return result;
    }

    /**
     * A null coupon hides the slot and skips everything else. Otherwise the slot's child views are
     * looked up inside this layout, so each slot must contain all seven ids.
     */
    private void initGiftItem(LinearLayout layout, CouponBaseBean bean) {
        if (bean == null) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        TextView tvValue = layout.findViewById(R.id.tv_money);
        TextView tvDiscount = layout.findViewById(R.id.tv_money_tag);
        TextView tvCondition = layout.findViewById(R.id.tv_rule);
        TextView used_detail = layout.findViewById(R.id.tv_desc);
        TextView tvBottomLeft = layout.findViewById(R.id.tv_money_discount);
        TextView tvBottomRight = layout.findViewById(R.id.tv_money_remine);
        View llOveramount = layout.findViewById(R.id.ll_overamount);

        used_detail.setText(getGiftAction(bean, used_detail.getContext()));
        // Value, discount and rule texts come from the shared coupon formatter before the
        // split-coupon case below adjusts them.
        CommonCouponsAdapter.updateValueAndConditions(tvValue, tvDiscount, tvBottomLeft,  tvCondition, tvBottomRight, bean);
        // This runs after the formatter, so for splittable coupons the fixed "可拆分折扣券" (splittable
        // discount coupon) text replaces whatever rule text the formatter wrote.
        if (CouponBaseBean.CATEGORY_SPLITABLE.equals(bean.getCategory())) {
            llOveramount.setVisibility(View.VISIBLE);
            tvCondition.setText("可拆分折扣券");
        } else {
            llOveramount.setVisibility(View.GONE);
        }
        // The click listener is attached even when the marker is hidden, but only a visible marker
        // can be tapped.
        llOveramount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEnsureDialog dialog=new CommonEnsureDialog(v.getContext());
                dialog.show();
                // The dialog offers only the confirm button, and confirming just dismisses it.
                dialog.getCancelBtn().setVisibility(View.GONE);
                dialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getTvTitle().setText("可拆分代金券说明");
                SpannableString sbF = new SpannableString("1、可拆分代金券是特殊代金券，无使用门槛，充值任意金额可用；\n2、该代金券进行支付时可多次抵扣使用，直至代金券金额用完为止；\n3、有效期以页面显示为准，过期不补。");
                // The two green spans cover character offsets 15 to 20 and 43 to 47 of the fixed
                // text, so any edit to the text must move these offsets with it.
                sbF.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbF.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.getContentView().setText(sbF);
            }
        });
    }

}
