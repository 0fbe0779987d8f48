/*
 * Shows event entries as list rows: the title, a date range, and an image that is loaded only
 * after the row has been laid out, so its real size is known. The base adapter creates rows
 * through onCreate and fills them through onBind, which hands each item to ViewHolder.setData.
 * setData ends with updateBtn, which replaces the row's click behaviour each time a row is bound.
 * Only items whose type is "activityEx" become clickable, and tapping one opens that item's
 * activity URL in a web view.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.view.RoundedImageView;

import java.util.List;

public class RcvEventsAdapter extends BaseRecyclerViewAdapter<WelfareActivityBean.Info> {
    private static final String STATUS_ACTIVITY = "activity";
    private static final String STATUS_ACTIVITY_EX = "activityEx";
    private static final String STATUS_DETAIL = "detail";
    private static final String STATUS_NOT_RECEIVE = "0";
    public static final String STATUS_HAS_RECEIVE = "1";
    protected LayoutInflater inflater;
    protected Context context;
    private ImageLoaderManager imageLoaders;

    /**
     * The base adapter is given null as its initial data, and the inflater and shared image loader
     * are cached here for every row created later.
     */
    public RcvEventsAdapter(Context context) {
        super(null);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    private ICouponClickListener listener;

    public void setListener(ICouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder1, int position, WelfareActivityBean.Info data, List<Object> payloads) {
        // Only holders made by onCreate are bound; any other holder type is left untouched.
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
    protected BaseRecyclerViewAdapter<WelfareActivityBean.Info>.BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // The layout is looked up by name at runtime through MResource, so the host's resources
        // must contain "xy_item_events".
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_events"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<WelfareActivityBean.Info>.BaseRecyclerViewHolder {

        RoundedImageView ivEvent;
        TextView tvName;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEvent = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "iv_bg"));
            tvName = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_title"));
            tvDate = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_date"));
        }

        @Override
        protected void setData(WelfareActivityBean.Info bean, int pos, List<Object> payloads) {
            tvName.setText(bean.getTitle());

            // Asking for a layout and then posting the load means the runnable runs after
            // measurement, so getWidth and getHeight return the laid-out size rather than 0 for a
            // freshly inflated row; the loader uses that size to decode the image.
            ivEvent.requestLayout();
            ivEvent.post(new Runnable() {
                @Override
                public void run() {
                    imageLoaders.displayImageBySize(ivEvent.getWidth(), ivEvent.getHeight(), ivEvent, bean.getImageUrl());
                }
            });
            ivEvent.setCornerRadiusDp(3.0F);
            // Both dates go through the same "yyyy/MM/dd" pattern and are joined with " - ", so
            // the row reads as "start - end".
            tvDate.setText(StringUtils.getDateBy(bean.getStartdate(), "yyyy/MM/dd") + " - " + StringUtils.getDateBy(bean.getEnddate(), "yyyy/MM/dd"));
            updateBtn(itemView, bean);
        }
    }

    private void updateBtn(View itemView, WelfareActivityBean.Info bean) {
        if (itemView == null) {
            return;
        }
        // Rows are recycled, so the old handler is cleared first; without this, a row that once
        // showed an "activityEx" item would stay clickable after being rebound to any other type.
        itemView.setOnClickListener(null);
        // A switch on a String throws NullPointerException when the value is null, so every bound
        // item needs a non-null type.
        switch (bean.getType()) {
            case STATUS_ACTIVITY_EX:
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click opens the URL of the item captured at bind time, and uses the
                        // activity held statically in XYSDKConfig as the host.
                        OperationUtils.startDefWebView(XYSDKConfig.activity, bean.getActivityUrl());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * This is a callback contract that a host can register through setListener; the receive and
     * copy events carry the gift id, while the coupon event carries nothing.
     */
    public interface ICouponClickListener {
        void onReceiveGiftClick(String id);

        void onCopyGiftClick(String id);

        void onCouponClick();
    }
}
