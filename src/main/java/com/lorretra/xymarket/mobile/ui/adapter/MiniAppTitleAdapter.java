/*
 * Shows a row of tab titles and tracks the selected one in currentPosition, starting with the
 * first tab. A click on a different tab updates the selection and rebinds every row, so only the
 * selected title is activated. It then reports the click to the listener set through
 * setOnItemChangeListener. A click on the tab that is already selected does nothing.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.BaseUIBean;
import com.lorretra.xymarket.mobile.ui.listener.OnRvItemClickListener;

import java.util.List;

public class MiniAppTitleAdapter extends BaseRecyclerViewAdapter<BaseUIBean> {

    private OnRvItemClickListener listener = null;

    private int currentPosition = 0;

    public MiniAppTitleAdapter(Context context, List<BaseUIBean> data, String module) {
        super(context, data);
        setModule(module);
        setOnItemClickListener(new OnItemClickListener<BaseUIBean>() {
            @Override
            public void onItemClick(View view, int position, BaseUIBean data) {
                // Clicking the selected tab again returns early, so the listener fires only when
                // the selection changes.
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;
                // Rebinds every row so that the previously selected title also loses its activated
                // state.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRvItemClick(view, data, position);
                }
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns null when there is no list or the index is out of range; for example, with three
     * tabs and currentPosition 3.
     */
    public BaseUIBean getSelectedTab(){
        if (getLstData()!=null && getLstData().size()>currentPosition){
            return getLstData().get(currentPosition);
        }
        return null;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, BaseUIBean data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates with the parent's context instead of the base adapter's inflater.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miniapp_sub_title, parent, false));
    }


    class ViewHolder extends BaseRecyclerViewHolder {

        TextView titleName;

        public ViewHolder(View view) {
            super(view);
            titleName = view.findViewById(R.id.tv_title);
        }

        @Override
        protected void setData(BaseUIBean data, int position) {
            titleName.setText(data.getName());
            // Only the title at currentPosition is activated; every other row is explicitly reset,
            // since rows are recycled.
            if (currentPosition == position) {
                titleName.setActivated(true);
            } else {
                titleName.setActivated(false);
            }
        }
    }

    public void setOnItemChangeListener(OnRvItemClickListener listener) {
        this.listener = listener;
    }

}
