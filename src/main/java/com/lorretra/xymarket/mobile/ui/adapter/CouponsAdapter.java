/*
 * Binds coupon beans to coupon rows. The description comes from the coupon's action, while the
 * amount, discount tag and rule text come from RcvCouponsAdapter.updateValueAndConditions.
 * Splittable coupons also show a tappable area that opens a one-button dialog explaining them,
 * with part of the text coloured. The adapter shows the list passed to the constructor.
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
import com.lorretra.xysdk.ui.adapter.RcvCouponsAdapter;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

import java.util.List;

public class CouponsAdapter extends BaseRecyclerViewAdapter<CouponBaseBean> {
    protected Context context;
    int currentIndex = 0;

    public CouponsAdapter(Context context, List<CouponBaseBean> dataBeanList) {
        super(context, dataBeanList);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder viewHolder, int position, CouponBaseBean dataBean, List<Object> payloads) {
        if (viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).setData(dataBean, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_coupon_view, parent, false));
    }

    /**
     * Uses the same action mapping as the gift adapter but adds no " | " separator, because this
     * text stands alone in tvDesc. A null action throws NullPointerException, and unknown actions
     * give "".
     */
    public String getGiftAction(CouponBaseBean dataBean, Context context) {
        String action = dataBean.getAction();
        if (action.equals("login")) {// 都是登录送的，显示固定文字
            return context.getResources().getString(R.string.get_by_login);
        } else if (action.equals("pay")) {// 单笔充值
            return context.getResources().getString(R.string.get_by_pay, dataBean.getDemand());
        } else if (action.equals("totalpay")) {// 累计充值
            return context.getResources().getString(R.string.get_by_totalpay, dataBean.getDemand());
        } else if (action.equals("gameattendall")) {// 累计签到
            return context.getResources().getString(R.string.get_by_gameattendall, dataBean.getDemand());
        } else if (action.equals("gameattendseries")) {// 连续签到
            return context.getResources().getString(R.string.get_by_gameattendseries, dataBean.getDemand());
        } else {
            return "";
        }
    }

    class ViewHolder extends BaseRecyclerViewAdapter<CouponBaseBean>.BaseRecyclerViewHolder {
        TextView tvMoneyTag;
        TextView tvMoney;
        TextView tvTag;
        TextView tvRule;
        TextView tvDesc;
        View overamountView;

        public ViewHolder(View view) {
            super(view);
            tvMoneyTag = view.findViewById(R.id.tv_money_discount);
            tvMoney = view.findViewById(R.id.tv_money);
            tvTag = view.findViewById(R.id.tv_money_tag);
            tvRule = view.findViewById(R.id.tv_rule);
            tvDesc = view.findViewById(R.id.tv_desc);
            overamountView = view.findViewById(R.id.ll_overamount);
        }

        @Override
        protected void setData(CouponBaseBean data, int position, List<Object> payloads) {
            String giftAction = getGiftAction(data, tvDesc.getContext());
            tvDesc.setText(giftAction);
            // This call runs first, so the splittable branch below can overwrite the rule text it
            // set. Reversing the order would lose that overwrite.
            RcvCouponsAdapter.updateValueAndConditions(tvMoney, tvMoneyTag, tvRule, tvTag, data);
            // Splittable coupons show the extra area and a fixed rule text. All other coupons hide
            // the area, so recycled rows do not keep it.
            if (CouponBaseBean.CATEGORY_SPLITABLE.equals(data.getCategory())) {
                overamountView.setVisibility(View.VISIBLE);
                tvRule.setText("可拆分折扣券");
            } else {
                overamountView.setVisibility(View.GONE);
            }
            // The listener is set on every row, but a GONE view takes no taps, so only splittable
            // rows react.
            overamountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap. Its cancel button is hidden and the
                    // ensure button only dismisses it, so it works as a notice.
                    CommonEnsureDialog commonEnsureDialog = new CommonEnsureDialog(v.getContext());
                    commonEnsureDialog.show();
                    commonEnsureDialog.getCancelBtn().setVisibility(View.GONE);
                    commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonEnsureDialog.dismiss();
                        }
                    });
                    commonEnsureDialog.getTvTitle().setText("可拆分代金券说明");
                    SpannableString contentStr = new SpannableString("1、可拆分代金券是特殊代金券，无使用门槛，充值任意金额可用；\n" +
                            "2、该代金券进行支付时可多次抵扣使用，直至代金券金额用完为止；\n" +
                            "3、有效期以页面显示为准，过期不补。");
                    // The two spans colour fixed character ranges, 15 to 20 and 43 to 47, with the
                    // end index excluded. Any change to the wording shifts which characters they
                    // cover. A shorter text can make setSpan throw IndexOutOfBoundsException.
                    contentStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00C099")), 43, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commonEnsureDialog.getContentView().setText(contentStr);
                }
            });
        }
    }
}
