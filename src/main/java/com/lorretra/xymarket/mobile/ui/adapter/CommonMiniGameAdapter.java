/*
 * Binds mini-game entries to rows that show the name, icon and category tags, and opens the game
 * through OpUtils when the row's open button is tapped. setMaxCount can cap how many rows are
 * shown, and setKeyWord makes setData colour the first match of that word in each name. Both
 * values are read only at bind time. Neither setter calls notifyDataSetChanged, so callers set
 * them before the data shows or refresh afterwards.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.MiniAppInfo;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class CommonMiniGameAdapter extends BaseRecyclerViewAdapter<MiniAppInfo> {
    protected Context context;
    OnChoiceListener listener;

    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * -1 means no cap. Any other value limits getItemCount.
     */
    private int maxCount = -1;

    /**
     * The shown count is the smaller of the cap and the real size. For example, a cap of 3 with 10
     * items shows 3, and with 2 items it shows 2. A cap of 0 shows no rows.
     */
    @Override
    public int getItemCount() {
        if (maxCount!=-1){
            return Math.min(maxCount,super.getItemCount());
        }else{
            return super.getItemCount();
        }
    }

    int currentIndex = 0;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * The module string is stored through the base adapter's setModule.
     */
    public CommonMiniGameAdapter(Context context, List<MiniAppInfo> dataBeanList, String module) {
        super(context,dataBeanList);
        setModule(module);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder viewHolder, int position, MiniAppInfo dataBean, List<Object> payloads) {
        if (viewHolder instanceof ViewHolder){
            ((ViewHolder) viewHolder).setData(dataBean,position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_mini_game, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<MiniAppInfo>.BaseRecyclerViewHolder {
        TextView tvName;
        RoundedImageView ivIcon;
        LinearLayout llCategory;
        TextView btnOpen;
        TextView tvDate;


        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivIcon = view.findViewById(R.id.iv_icon);
            llCategory = view.findViewById(R.id.ll_category);
            btnOpen = view.findViewById(R.id.btn_open);
            tvDate = view.findViewById(R.id.tv_date);
        }

        @Override
        protected void setData(MiniAppInfo data, int position, List<Object> payloads) {
            tvName.setText(data.getName());
            ImageLoaderUtils.display(ivIcon.getContext(),ivIcon, data.getIconUrl());
            ViewUtils.genCategory(llCategory, data.getCategoryName(), 2, 0,0);
            // The match is case-sensitive and only the first occurrence is coloured. For example,
            // keyword "ab" in "xabab" colours the characters from index 1 for length 2. An empty
            // or null keyword leaves the name plain.
            if(!TextUtils.isEmpty(keyWord) && tvName.getText().toString().contains(keyWord)){
                int start = tvName.getText().toString().indexOf(keyWord);
                tvName.setText(StringUtils.getSpannableColorString(R.color.main_color_green,tvName.getText().toString(),start, keyWord.length(), tvName.getContext()));
            }
            // The date is hidden and names get up to two lines on every bind, so recycled rows
            // always look the same.
            tvDate.setVisibility(View.GONE);
            tvName.setMaxLines(2);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the package id of the bean captured at bind time. The listener
                    // field is not called here.
                    OpUtils.openMiniGame(data.getPackageId());
                }
            });
        }
    }

    public interface OnChoiceListener {
        void onChoice(int position);
    }

}
