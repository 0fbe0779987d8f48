/*
 * Renders one selectable payment-option tile and, through the inner ActionAdapter, a RecyclerView
 * list of other payment types. After inflation, onFinishInflate walks the child tree to find the
 * tagged check mark, label and icon views, then installs a click handler that routes to
 * setChecked. setChecked and setRebateMode share isChecked and rebateMode to pick an orange or
 * green highlighted background, or the plain one when unchecked. The adapter maps each integer pay
 * type to an icon and a label through getIconIDByPayType and getStrPayType, and reports taps
 * through the fragment's ActionClickListener.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.SdkUserPayFragment;

import java.util.LinkedList;
import java.util.List;

public class PayActionItemView extends RelativeLayout {


    /**
     * Non-static so it can use the enclosing view's getContext, getResources and pay-type lookups,
     * which means it can only be created through a PayActionItemView instance; each item is one
     * entry of types, such as the list from getOtherPayAction.
     */
    public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Integer> types;
        private final SdkUserPayFragment.ActionClickListener listener;

        public ActionAdapter(List<Integer> types, SdkUserPayFragment.ActionClickListener listener) {
            this.types = types;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View inflate = LayoutInflater.from(parent.getContext()).inflate(MResource.getLayoutId(getContext(), "item_pay_action"), parent, false);
            return new ChannelHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is captured once at bind time and reused by the click listener below,
            // so the callback reports the index and type as they were when this row was bound.
            final int pos = holder.getAdapterPosition();
            final ChannelHolder channelHolder = (ChannelHolder) holder;
            channelHolder.icon.setImageDrawable(getResources().getDrawable(getIconIDByPayType(types.get(pos))));
            channelHolder.icon.setVisibility(VISIBLE);
            channelHolder.text.setText(getStrPayType(types.get(pos)));

            channelHolder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.actionClick(pos, types.get(pos));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    /**
     * Holds the row's container, icon and text views, found once by name-based widget ids from the
     * item layout, so binding does no lookups.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView text;
        ImageView icon;

        public ChannelHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "container_vendor"));
            icon = (ImageView) itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "iv_vendor"));
            text = (TextView) itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_vendor"));
        }
    }

    /**
     * Mode values for setRebateMode: REBATE_VIP selects orange styling, and any other value,
     * including the default REBATE_MONTH, selects green.
     */
    private static final int REBATE_VIP = 0;
    private static final int REBATE_MONTH = 1;


    private int rebateMode = REBATE_MONTH;


    private ImageView ivCheckedTag;

    private int payMode = -1;

    private ImageView ivPayMode;
    private TextView tvPayMode;

    private boolean isChecked = false;

    public PayActionItemView(Context context) {
        super(context);
    }

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Called with this view's position each time it becomes checked, and again on repeat clicks
     * when the position is 2.
     */
    public interface OnActionCheckedListener {
        void onActionChecked(int position);
    }

    private OnActionCheckedListener listener;

    public void setListener(OnActionCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 单个子item的样式,0 橙色模式 1 绿色模式
     */
    public void setRebateMode(final int mode) {
        // Only restyles the check mark and background for the current state; it neither changes
        // isChecked nor notifies the listener, and it needs ivCheckedTag, so it works only after
        // inflation.
        int iPayGreenStyle = MResource.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int iPayOrangeStyle = MResource.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int iPayOrinalStyle = MResource.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        int iTagGreen = MResource.getDrawableId(getContext(), "ic_tag_green_choice");
        int iTagOrange = MResource.getDrawableId(getContext(), "ic_tag_orange_choice");
        rebateMode = mode;

        if (rebateMode == REBATE_VIP) {
            ivCheckedTag.setImageDrawable(getResources().getDrawable(iTagOrange));
        } else {
            ivCheckedTag.setImageDrawable(getResources().getDrawable(iTagGreen));
        }
        if (isChecked) {
            setBackgroundResource(mode == REBATE_VIP ? iPayOrangeStyle : iPayGreenStyle);
        } else {
            setBackgroundResource(iPayOrinalStyle);
        }

    }


    /**
     * Depth-first search that assigns fields by comparing each leaf's String tag with tag strings
     * from resources. Container views are recursed into and then skipped, so a tag on a ViewGroup
     * is never matched, and untagged leaves are ignored; if several leaves share a tag, the last
     * one visited wins.
     */
    private void initViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            String tag = (String) viewGroup.getChildAt(i).getTag();
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                initViews((ViewGroup) viewGroup.getChildAt(i));
                continue;
            }
            if (tag == null) {
                continue;
            }
            if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_show_checked")))) {//选中标识
                ivCheckedTag = (ImageView) viewGroup.getChildAt(i);
            }
            if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_pay_mode_str")))) {//支付方式文字
                tvPayMode = (TextView) viewGroup.getChildAt(i);
            }
            if (tag.equals(getResources().getString(MResource.getStringID(getContext(), "view_tag_pay_mode_ic")))) {//支付方式图标
                ivPayMode = (ImageView) viewGroup.getChildAt(i);
            }
        }
    }

    private void initView() {
        initViews(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unchecked tile becomes checked, and setChecked notifies. When already
                // checked, only position 2 goes on: the listener is called here, and the following
                // setChecked(true) returns at once because the state is unchanged, so it notifies
                // only once.
                if (!isChecked || position == 2) {//position 为 2 时可以重复点击
                    if (isChecked && listener != null) {
                        listener.onActionChecked(position);
                    }
                    setChecked(true);
                }

            }
        });
    }

    /**
     * Does nothing when the state is unchanged. Checking shows the mark, applies the mode
     * background and notifies with position; unchecking hides the mark and restores the plain
     * background without notifying.
     */
    public void setChecked(boolean isCheck) {
        if (isCheck == isChecked) {
            return;
        }
        int iPayGreenStyle = MResource.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int iPayOrangeStyle = MResource.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int iPayOrinalStyle = MResource.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        isChecked = isCheck;
        if (isCheck) {
            ivCheckedTag.setVisibility(View.VISIBLE);
            if (rebateMode == REBATE_VIP) {
                setBackgroundResource(iPayOrangeStyle);
            } else {
                setBackgroundResource(iPayGreenStyle);
            }
            if (listener != null) {
                listener.onActionChecked(position);
            }
        } else {
            ivCheckedTag.setVisibility(View.GONE);
            setBackgroundResource(iPayOrinalStyle);
        }
    }


    /**
     * Builds a new list on each call with types 1 and 5, the only types the icon and label lookups
     * below recognise.
     */
    public List<Integer> getOtherPayAction() {
        List<Integer> list = new LinkedList<>();
        list.add(1);
        list.add(5);
        return list;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    /**
     * Stays -1 until setPosition is called, so callbacks before then report -1.
     */
    private int position = -1;

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return isChecked;
    }


    /**
     * Looks up a drawable id by name for types 5 and 1; any other type returns 0.
     */
    public int getIconIDByPayType(int payType) {
        if (payType == 5) {
            return MResource.getDrawableId(getContext(), "xy_ic_pay_union");
        }
        if (payType == 1) {
            return MResource.getDrawableId(getContext(), "xy_ic_pay_ali");
        }
        return 0;
    }

    /**
     * Returns the fixed display label for types 5 and 1, and an empty string for every other type.
     */
    public String getStrPayType(int payType) {
        if (payType == 5) {
            return "银联支付";

        }
        if (payType == 1) {
            return "支付宝支付";
        }
        return "";
    }
}
