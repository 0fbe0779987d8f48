/*
 * Binds at most nine app entries into game cells, each showing the app's name, icon and category
 * marks. It colors the first match of the search keyword inside each name. A tap on a cell opens
 * the app's detail page through OpUtils.openDetail, passing the entry's id and source plus the
 * module string given to the constructor. The keyword is read during each bind, so it applies only
 * to rows bound after setKeyWord is called.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class RecommendGameAdapter extends BaseRecyclerViewAdapter<AppBean.AppInfo> {


    protected Context context;
    private String keyWord;

    /**
     * Only stores the value. Rows already on screen keep their old coloring until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    int currentIndex = 0;
    /**
     * 选择监听
     */
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceListener {
        void onChoice(int key);
    }

    /**
     * model goes in through setModule and comes back via getModule in every click handler, so all
     * cells of one adapter report the same module.
     */
    public RecommendGameAdapter(Context context, List<AppBean.AppInfo> lstData, String model) {
        super(context, lstData);
        setModule(model);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup group, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recommend_item_game, group, false));
    }

    @Override
    public int getItemCount() {
        // Nine cells at most (3 x 3); a shorter list shows only its own games.
        return Math.min(9, super.getItemCount());
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        RoundedImageView ivIcon;
        LinearLayout llCategory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            llCategory = itemView.findViewById(R.id.ll_category);
        }

        @Override
        protected void setData(AppBean.AppInfo data, int position, List<Object> payloads) {
            // A null entry returns before any view is touched.
            if (data == null){
                return;
            }
            tvName.setText(data.getName());
            ImageLoaderUtils.display(ivIcon.getContext(), ivIcon, data.getIconUrl());
            ViewUtils.genCategory(llCategory, data.getCategoryMark(), 13, 0, 0);

            // Matching is case-sensitive and only the first occurrence is colored. For the name
            // "Star Star" and the keyword "Star", start is 0 and len is 4, so characters 0 to 3
            // turn green.
            if (!TextUtils.isEmpty(keyWord) && tvName.getText().toString().contains(keyWord)) {
                int start = tvName.getText().toString().indexOf(keyWord);
                int len = keyWord.length();
                tvName.setText(StringUtils.getSpannableColorString(R.color.main_color_green, tvName.getText().toString(),
                        start, len, tvName.getContext()));
            }
            // The listener is replaced on every bind, so a recycled holder always opens the entry
            // it currently shows.
            itemView.setOnClickListener(view -> {
                OpUtils.openDetail(itemView.getContext(), data.getId(),data.getFrom(),getModule());

            });
        }
    }
}
