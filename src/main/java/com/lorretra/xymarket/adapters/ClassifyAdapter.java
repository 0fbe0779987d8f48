/*
 * Shows a list of category strings with at most one highlighted row, tracked by lastIndex. Tapping
 * a row that is not selected stores its position and redraws every row through
 * notifyDataSetChanged, which clears the old highlight. It then passes the position to the
 * optional SelectedCallback. Tapping the row already selected does nothing.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;
    private SelectedCallback selectedCallback;
    /**
     * Position of the highlighted row. -1 matches no position, so no row is highlighted. The
     * constructor replaces it with the caller's initial selection, and no callback fires for that
     * value.
     */
    private int lastIndex = -1;

    public ClassifyAdapter(Context mContext, List<String> list, int lastIndex) {
        this.mContext = mContext;
        this.list = list;
        this.lastIndex = lastIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_classify_select, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the background, the check icon and the text color, so a recycled row
        // never keeps another row's highlight.
        if (lastIndex == position) {
            holder.fl_classify_select.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_classify_item_bg_selected));
            holder.iv_classify_selected.setVisibility(View.VISIBLE);
            holder.tv_classify_select.setTextColor(mContext.getResources().getColor(R.color.xy_red_b));
        } else {
            holder.fl_classify_select.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_classify_item_bg_normal));
            holder.iv_classify_selected.setVisibility(View.GONE);
            holder.tv_classify_select.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.tv_classify_select.setText(list.get(position));
        holder.fl_classify_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the selected row are ignored, so the callback fires only when
                // the selection changes. lastIndex is updated before the redraw so getView sees
                // the new value.
                if (lastIndex != position) {
                    lastIndex = position;
                    notifyDataSetChanged();
                    if (selectedCallback != null) {
                        selectedCallback.select(position);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Caches the three looked-up child views so getView finds them without a lookup on each bind.
     */
    private class ViewHolder {
        private RelativeLayout fl_classify_select;
        private TextView tv_classify_select;
        private ImageView iv_classify_selected;

        public ViewHolder(View v) {
            fl_classify_select = (RelativeLayout) v.findViewById(R.id.fl_classify_select);
            tv_classify_select = (TextView) v.findViewById(R.id.tv_classify_select);
            iv_classify_selected = (ImageView) v.findViewById(R.id.iv_classify_selected);
        }
    }

    public void setSelectedCallback(SelectedCallback selectedCallback) {
        this.selectedCallback = selectedCallback;
    }

    public interface SelectedCallback {
        void select(int which);
    }

    /**
     * Adds nothing beyond the base call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
