/*
 * Fills ListView rows for welfare items of type 1 (activity), 2 (coupon) and 3 (gift code).
 * getView reuses rows through a ViewHolder stored in the view's tag. It sets the type icon, name,
 * date range and description, then updateBtn styles the single button and wires its click by type
 * and status. A click either opens a market detail page or a web view directly, or reports to the
 * host through the ICouponClickListener given to setListener. When no listener is set, those
 * reporting clicks do nothing. Colour ids are resolved once in the constructor and shared by every
 * row.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;

public class WelfareAdapter extends BaseListAdapter<WelfareInfoBean> {
    /**
     * These are host callbacks fired by the row button. onCopyGiftClick receives the code of a
     * received gift, onReceiveGiftClick receives the item id of an unreceived gift, and
     * onCouponClick receives nothing.
     */
    public interface ICouponClickListener {
        void onCopyGiftClick(String code);
        void onReceiveGiftClick(String id);
        void onCouponClick();
    }

    public WelfareAdapter(Context context) {
        super(context);

        // Field initializers run before this constructor body, so these lookups replace the -1
        // defaults declared below.
        colorWhiteId = MResource.getColorID(context, "xy_white");
        colorBlueId = MResource.getColorID(context, "xy_common_blue");
        colorOrangeId = MResource.getColorID(context, "xy_common_orange");
    }

    private int colorWhiteId = -1;
    private int colorBlueId = -1;
    private int colorOrangeId = -1;

    /**
     * This is null until setListener is called, and every click path checks it before use.
     */
    private ICouponClickListener listener;

    public void setListener(ICouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final WelfareInfoBean data = getItem(position);
        // A new row is inflated and its views are looked up once. A recycled row takes its holder
        // back from the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_welfare"), parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(MResource.getWidgetId(context, "iv_icon"));
            holder.name = convertView.findViewById(MResource.getWidgetId(context, "tv_name"));
            holder.date = convertView.findViewById(MResource.getWidgetId(context, "tv_date"));
            holder.desc = convertView.findViewById(MResource.getWidgetId(context, "tv_desc"));
            holder.btn = convertView.findViewById(MResource.getWidgetId(context, "btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A type outside 1 to 3 makes getIconBg return 0, which clears the background.
        holder.icon.setBackgroundResource(getIconBg(data.getType()));
        holder.name.setText(data.getName());
        holder.date.setText(getDate(data.getStartDate(), data.getEndDate()));
        // The position is passed so that the description colour can alternate by row.
        updateDesc(position, holder.desc, data.getDesc());
        updateBtn(holder.btn, data);

        return convertView;
    }

    private int getIconBg(int type) {
        switch (type) {
            case 1: // 活动
                return MResource.getDrawableId(context, "xy_icon_mini_activity");
            case 2: // 优惠券
                return MResource.getDrawableId(context, "xy_icon_mini_coupon");
            case 3: // 礼包码
                return MResource.getDrawableId(context, "xy_icon_mini_gift");
        }

        return 0;
    }

    /**
     * The two dates are joined with " - ". A null value shows as the text "null", as Java string
     * concatenation does.
     */
    private String getDate(String startDate, String endDate) {
        return startDate + " - " + endDate;
    }

    private void updateDesc(int position, TextView view, String desc) {
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(desc)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(desc);
            // Even positions get blue and odd ones get orange. For example, rows 0 and 2 are blue
            // and row 1 is orange.
            view.setTextColor(context.getResources().getColor(position % 2 == 0 ? colorBlueId : colorOrangeId));
        }
    }

    private void updateBtn(final TextView view, final WelfareInfoBean data) {
        if (view == null) {
            return;
        }

        // A recycled button may still carry the listener of an earlier row, so it is cleared
        // first. Branches that set no listener leave the button with none.
        view.setOnClickListener(null);
        final String status = data.getStatus();
        final String strCode = data.getCode();
        final String strUrl = data.getUrl();
        final String strMethod = data.getMethod();

        // For a type outside 1 to 3, or for type 3 when neither status branch matches, only the
        // listener changes. The background, text colour and label stay as the view already had
        // them.
        switch (data.getType()) {
            case 1: // 活动
                view.setBackgroundResource(MResource.getDrawableId(context, "xy_orange_btn_selector"));
                view.setTextColor(context.getResources().getColor(colorWhiteId));
                view.setText(StringUtils.getString(context, "xy_btn_participate"));
                // Without a URL, the participate button has no click action.
                if (!TextUtils.isEmpty(strUrl)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The method decides the action. "detail" parses an id and a from
                            // value out of the URL and opens the market app details with source
                            // "sdkwelfare". "activity" and "activityEx" open the URL in the
                            // default web view. Any other method does nothing.
                            if (STATUS_DETAIL.equals(strMethod)) {
                                String id = StringUtils.parseId(strUrl);
                                String from = StringUtils.parseFrom(strUrl);
                                OperationUtils.startMarketAppDetails(XYSDKConfig.activity, id, from, "sdkwelfare", "1");
                            } else if (STATUS_ACTIVITY.equals(strMethod) || STATUS_ACTIVITY_EX.equals(strMethod)) {
                                OperationUtils.startDefWebView(XYSDKConfig.activity, strUrl);
                            }
                        }
                    });
                }
                break;
            case 2: // 优惠券
                view.setBackgroundResource(MResource.getDrawableId(context, "xy_green_btn_selector"));
                view.setTextColor(context.getResources().getColor(colorWhiteId));
                view.setText(StringUtils.getString(context, "xy_btn_check"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onCouponClick();
                        }
                    }
                });
                break;
            case 3: // 礼包码
                // Offering the copy action needs both status "1" and a non-empty code. Status "1"
                // with an empty code matches neither branch.
                if (!TextUtils.isEmpty(strCode) && STATUS_HAS_RECEIVE.equals(status)) {
                    view.setBackgroundResource(MResource.getDrawableId(context, "xy_blue_btn_selector"));
                    view.setTextColor(context.getResources().getColor(colorWhiteId));
                    view.setText(StringUtils.getString(context, "xy_btn_copy_gift_code"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCopyGiftClick(strCode);
                            }
                        }
                    });
                } else if (STATUS_NOT_RECEIVE.equals(status)) {
                    view.setBackgroundResource(MResource.getDrawableId(context, "xy_light_blue_btn_selector"));
                    view.setTextColor(context.getResources().getColor(colorBlueId));
                    view.setText(StringUtils.getString(context, "xy_btn_click_receive"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read and checked at click time, so an empty id makes the
                            // tap do nothing.
                            if (listener != null && !TextUtils.isEmpty(data.getId())) {
                                listener.onReceiveGiftClick(data.getId());
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Caches one row's views in the row's tag, so findViewById runs only when the row is inflated.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView date;
        private TextView desc;
        private TextView btn;
    }

    /**
     * These status values are compared with getStatus() in updateBtn.
     */
    public static final String STATUS_HAS_RECEIVE = "1";
    private static final String STATUS_NOT_RECEIVE = "0";

    /**
     * These values of getMethod() decide what an activity click opens.
     */
    private static final String STATUS_ACTIVITY = "activity";
    private static final String STATUS_ACTIVITY_EX = "activityEx";
    private static final String STATUS_DETAIL = "detail";
}
