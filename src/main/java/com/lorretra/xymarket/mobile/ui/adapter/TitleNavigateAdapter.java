/*
 * Shows a row of title tabs. The selected tab uses the larger choiceSize text and a visible
 * indicator view, while the others use normalSize and hide the indicator. Selection moves either
 * by tapping an item or by calling setCurrentIndex; both update currentIndex, rebind the items and
 * pass the chosen title to OnChoiceListener. Sizes are held as dimension resource ids and resolved
 * to pixels while binding. Every item except the first is separated from its neighbor by a start
 * margin.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;

import java.util.List;

public class TitleNavigateAdapter extends BaseRecyclerViewAdapter<String> {


    protected Context context;

    /**
     * Starts at 0, so the first title appears selected without the listener being called.
     */
    int currentIndex = 0;
    int selectViewHeight = R.dimen.common_padding_10;
    int normalSize = R.dimen.dimen_size_18;
    /**
     * -1 means not set: the first bind replaces it with 24dp converted to pixels, for example 72
     * at density 3.0. Constructors that take margin expect it in pixels already.
     */
    int margin = -1;
    int choiceSize = R.dimen.dimen_size_20;
    /**
     * 选择监听
     */
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the same text sizes as the field initializers; selectViewHeight and margin keep their
     * defaults.
     */
    public TitleNavigateAdapter(Context context, List<String> lstData) {
        super(context, lstData);
        this.normalSize = R.dimen.dimen_size_18;
        this.choiceSize = R.dimen.dimen_size_20;
    }

    public TitleNavigateAdapter(Context context, List<String> lstData, @DimenRes int normalSize, @DimenRes int choiceSize,
                                @Px int margin
    ) {
        super(context, lstData);
        this.normalSize = normalSize;
        this.choiceSize = choiceSize;
        this.margin = margin;
    }

    public TitleNavigateAdapter(Context context, List<String> lstData, @DimenRes int normalSize, @DimenRes int choiceSize,
                                 @DimenRes int selectViewHeight,
                                @Px int margin
    ) {
        super(context, lstData);
        this.normalSize = normalSize;
        this.choiceSize = choiceSize;
        this.selectViewHeight = selectViewHeight;
        this.margin = margin;
    }

    /**
     * Uses equals, so a title already in the list is ignored and causes no refresh.
     */
    public void add(String txt) {
        if (!lstData.contains(txt)) {
            this.lstData.add(txt);
            notifyDataSetChanged();
        }
    }

    /**
     * The listener fires only on a real change and reads lstData.get, so the index must lie within
     * the list or an IndexOutOfBoundsException is thrown. The final notifyDataSetChanged runs in
     * both branches, so passing the current index still rebinds every item.
     */
    public void setCurrentIndex(int currentIndex) {
        if (this.currentIndex != currentIndex) {
            int tempIndex = this.currentIndex;
            this.currentIndex = currentIndex;
            notifyDataSetChanged();
            notifyItemChanged(tempIndex);
            notifyItemChanged(currentIndex);
            if (listener != null) {
                listener.onChoice(lstData.get(currentIndex));
            }
        }
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    /**
     * 选择监听
     */
    public interface OnChoiceListener {
        /**
         * 选择
         *
         * @param text 选择标签值
         */
        void onChoice(String text);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, String data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup group, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.title_item_view, group, false));
    }


    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        View selectView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            selectView = itemView.findViewById(R.id.select_view);

        }

        @Override
        protected void setData(String data, int position, List<Object> payloads) {

            if (margin == -1) {
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,itemView.getContext().getResources().getDisplayMetrics());
            }
            tvName.setText(data);

            // getDimension returns pixels, and the result divided by density is applied as sp. A
            // 20dp resource on density 3.0 therefore becomes 60 / 3 = 20sp.
            float density = tvName.getResources().getDisplayMetrics().density;

            ViewGroup.LayoutParams params = selectView.getLayoutParams();
            // The indicator height is changed on its existing layout params at each bind, so a
            // custom selectViewHeight from the constructor applies to every item.
            params.height = selectView.getResources().getDimensionPixelSize(selectViewHeight);
            if (currentIndex == position) {
                float normalf = tvName.getResources().getDimension(choiceSize) / density;
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalf);
                TypedValue typedValue = new TypedValue();
                tvName.getResources().getValue(choiceSize, typedValue, true);
                float value = typedValue.getFloat();
                selectView.setVisibility(View.VISIBLE);
            } else {
                float normalf = tvName.getResources().getDimension(normalSize) / density;
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalf);
                selectView.setVisibility(View.GONE);
            }

            // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for items
            // attached by the RecyclerView.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // The first item gets no start margin so the row begins flush; every later item gets
            // margin as the gap before it.
            if (position == 0) {
                marginLayoutParams.setMarginStart(0);
            } else {
                marginLayoutParams.setMarginStart(margin);
            }
            itemView.setLayoutParams(marginLayoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. A change calls
                    // notifyDataSetChanged, so all items rebind and their handlers get fresh
                    // positions. Unlike setCurrentIndex, this passes the bound string to the
                    // listener directly.
                    if (currentIndex != position) {
                        int tempIndex = currentIndex;
                        currentIndex = position;
                        notifyDataSetChanged();
                        notifyItemChanged(tempIndex);
                        notifyItemChanged(position);
                        if (listener != null) {
                            listener.onChoice(data);
                        }
                    }
                }
            });
        }
    }

}
