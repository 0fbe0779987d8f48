/*
 * Shows a user's gift bags as rows with icon, name, date line, content and usage method, plus one
 * button whose role depends on whether the gift carries a code. With a code, the button copies
 * that code to the clipboard and shows a toast. Without one, it forwards the gift to the
 * registered OnGetGiftListener. The static helpers format coupon values, spending thresholds and
 * validity periods into TextViews or strings for any caller.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class RcvGiftsAdapter extends BaseRecyclerViewAdapter<GiftbagEntity.UsergiftsBean> {
    protected LayoutInflater inflater;
    protected Context context;
    private ImageLoaderManager imageLoaders;

    /**
     * The base adapter starts with null data; the inflater and image loader are kept for building
     * and filling rows.
     */
    public RcvGiftsAdapter(Context context) {
        super(null);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    /**
     * The listener is read when the button is clicked, not when the row is bound, so setting it
     * after the list is shown still takes effect.
     */
    public OnGetGiftListener listener;

    public void setListener(OnGetGiftListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder1, int position, GiftbagEntity.UsergiftsBean data, List<Object> payloads) {
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            holder.setData(data, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerViewAdapter<GiftbagEntity.UsergiftsBean>.BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row layout "xy_item_gifts_new" is resolved by name through MResource at runtime.
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_gifts_new"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<GiftbagEntity.UsergiftsBean>.BaseRecyclerViewHolder {
        ImageView icon;
        TextView tvName;
        TextView tvDate;
        TextView tvCopy;
        TextView tvContent;
        TextView tvUse;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(MResource.getWidgetId(context, "iv_app_icon"));
            tvName = itemView.findViewById(MResource.getWidgetId(context, "tv_app_name"));
            tvDate = itemView.findViewById(MResource.getWidgetId(context, "tv_date"));
            tvCopy = itemView.findViewById(MResource.getWidgetId(context, "tv_copy"));
            tvContent = itemView.findViewById(MResource.getWidgetId(context, "tv_gift_content"));
            tvUse = itemView.findViewById(MResource.getWidgetId(context, "tv_gift_use"));
        }

        @Override
        protected void setData(GiftbagEntity.UsergiftsBean info, int pos, List<Object> payloads) {
            imageLoaders.displayImage(icon, info.getIcon());
            tvName.setText(info.getGiftsName());
            tvDate.setText(info.getDate() + "失效");
            tvContent.setText(info.getContent());
            tvUse.setText(info.getMethod());
            // A non-empty code switches the button to copy mode; a null or empty code falls
            // through to claim mode.
            if (!TextUtils.isEmpty(info.getCode())) {
                tvDate.setText(info.getDate() + StringUtils.getString(tvDate.getContext(), "xy_ticket_end_date"));
                tvCopy.setText("复制");
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This uses the text-only android.text.ClipboardManager, whose setText
                        // puts the gift code on the clipboard as plain text.
                        ClipboardManager clip = (ClipboardManager) tvCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        //将CODE复制到剪贴板
                        clip.setText(info.getCode());
                        Toast.makeText(context, StringUtils.getString(tvCopy.getContext(), "xy_tips_copy_success"), Toast.LENGTH_SHORT).show();
                    }
                });
                // Each branch sets the button's text, colour, background and click handler, so a
                // recycled row never keeps the other mode's styling or action.
                tvCopy.setBackground(itemView.getContext().getResources().getDrawable(MResource.getDrawableId(itemView.getContext(), "xy_green_line_btn_normal")));
                tvCopy.setTextColor(itemView.getContext().getResources().getColor(MResource.getColorID(itemView.getContext(), "btn_green")));
            } else {
                tvCopy.setTextColor(itemView.getContext().getResources().getColor(MResource.getColorID(itemView.getContext(), "xysdk_white")));
                tvCopy.setBackground(itemView.getContext().getResources().getDrawable(MResource.getDrawableId(itemView.getContext(), "xy_new_deep_green_btn_selector")));
                // In claim mode the date line is the localized prefix followed by the date,
                // whereas copy mode puts the localized suffix after the date.
                tvDate.setText(StringUtils.getString(itemView.getContext(), "xy_ticket_use_date") + info.getDate());
                tvCopy.setText("领取");
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no listener has been registered, tapping claim does nothing.
                        if (listener != null) {
                            listener.onGet(info);
                        }
                    }
                });
            }
        }
    }

    public interface OnGetGiftListener {
        void onGet(GiftbagEntity.UsergiftsBean bean);
    }

    /**
     * The function returns early only when the value or condition view is null; categories other
     * than discount and coupon leave every view as it was.
     */
    public static void updateValueAndConditions(TextView tvValue, TextView tvCondition, TextView unitTv, CouponBaseBean info) {
        if (tvValue == null || tvCondition == null) {
            return;
        }
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(info.getCategory())) {
            //折扣券
            String value = String.valueOf(info.getRate());
            tvValue.setText(value.substring(0, 1) + "." + value.substring(1, 2) + "折");
            unitTv.setVisibility(View.GONE);
            tvCondition.setVisibility(View.GONE);
        } else if (CouponBaseBean.CATEGORY_COUPON.equals(info.getCategory())) {
            //代金券
            tvValue.setText(String.valueOf(info.getReduceamount() / 100));
            tvCondition.setText(getConditions(info.getOveramount() / 100));
            tvCondition.setVisibility(View.VISIBLE);
            unitTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The threshold is inserted as a whole number; for example, 50 yields "满50元可用".
     */
    public static String getConditions(int money) {
        return "满" + money + "元可用";
    }

    /**
     * The result is the localized validity prefix followed by the time formatted by
     * StringUtils.getDate.
     */
    public static String getTime(long time, Context context) {
        return StringUtils.getString(context, "xy_prefix_period_validity") + StringUtils.getDate(time);
    }
}
