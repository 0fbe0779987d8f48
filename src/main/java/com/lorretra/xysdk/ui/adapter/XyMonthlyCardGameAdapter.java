/*
 * Feeds a RecyclerView with game entries for the monthly card screen, each row showing an icon
 * loaded through ImageLoaderManager and a name. In home mode the adapter caps its count and turns
 * the last visible row into a "更多" entry, whose click goes to the XyMonthlyCardGameListener set by
 * the caller. Layout, view ids and colors are all looked up by name through MResource, so those
 * resource names must exist in the host package.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class XyMonthlyCardGameAdapter extends BaseRecyclerViewAdapter<AppBean.AppInfo> {

    private Context mActivity;
    /**
     * Fixed at construction; decides both the row cap in getItemCount and whether the last row
     * becomes the "更多" entry.
     */
    private boolean isHomeGame = false;
    private XyMonthlyCardGameListener listener;

    public XyMonthlyCardGameAdapter(Context context, String module, boolean isHomeGame) {
        // No list is handed to the base adapter here; module is a field inherited from it.
        super(null);
        this.module = module;
        this.mActivity = context;
        this.isHomeGame = isHomeGame;
    }

    public boolean isHomeGame() {
        return isHomeGame;
    }

    public void setListener(XyMonthlyCardGameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo item, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(item, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder = new ViewHolder(inflater.inflate(MResource.getLayoutId(parent.getContext(), "xy_monthly_card_game_item"), parent, false));
        return holder;
    }

    /**
     * 固定最多显示5个item
     */
    @Override
    public int getItemCount() {
        if (isHomeGame) {
            // Reserves one slot for the "更多" row and caps the total at five: with two games the
            // count is 3 (positions 0 and 1 are games, 2 is "更多"), while with seven games it is 5,
            // so position 4 becomes "更多" and only four games show.
            return Math.min(5, super.getItemCount() + 1);
        }
        return super.getItemCount();
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tvName;
        ImageView ivIcon;
        View moreGame;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(MResource.getWidgetId(v.getContext(), "tv_name"));
            ivIcon = v.findViewById(MResource.getWidgetId(v.getContext(), "iv_icon"));
            moreGame = v.findViewById(MResource.getWidgetId(v.getContext(), "ll_more_game"));
        }


        /**
         * Each branch sets visibility, text color and the click listener because holders are
         * recycled; a game row reused from the "更多" row would otherwise keep the theme color and
         * still call showMore.
         */
        @Override
        protected void setData(@NonNull AppBean.AppInfo item, int position, @NonNull List<Object> payloads) {
            // getItemCount here is this adapter's own capped count, so in home mode this picks the
            // final visible position.
            if (position == getItemCount() - 1 && isHomeGame) {
                //更多
                moreGame.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                tvName.setTextColor(tvName.getContext().getResources().getColor(MResource.getColorID(tvName.getContext(), "xy_monthly_card_theme_color")));
                tvName.setText("更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, tapping the "更多" row does nothing.
                        if (listener != null) {
                            listener.showMore();
                        }
                    }
                });
            } else {
                //游戏
                itemView.setOnClickListener(null);
                ivIcon.setVisibility(View.VISIBLE);
                moreGame.setVisibility(View.GONE);
                ImageLoaderManager.getInstance(ivIcon.getContext()).displayImage(ivIcon, item.getIconUrl());
                tvName.setText(item.getName());
                tvName.setTextColor(tvName.getContext().getResources().getColor(MResource.getColorID(tvName.getContext(), "xysdk_title_color")));
            }
        }
    }

    public interface XyMonthlyCardGameListener {
        void showMore();
    }
}
