/*
 * Shows a ranked app list. Each row gets a 1-based rank number, icon, name, category marks and a
 * download button bound through ViewUtils, and tapping the row opens the app's detail page with
 * the adapter's module. The name, action, category and vendor given to the constructor are only
 * stored and returned by getters; binding does not read them. The list starts empty and is filled
 * through the base adapter.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class CommonRankAdapter extends BaseRecyclerViewAdapter<AppBean.AppInfo> {
    protected Context context;
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    int currentIndex = 0;

    String name;
    String action;
    String category;
    String vendor;

    public CommonRankAdapter(Context context,
                             String name,
                             String action,
                             String category,
                             String vendor,
                             String module) {
        super(context,new LinkedList<>());
        this.name = name;
        this.action = action;
        this.category = category;
        this.vendor = vendor;
        setModule(module);

    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public String getVendor() {
        return vendor;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }



    @Override
    protected void onBind(RecyclerView.ViewHolder viewHolder, int position, AppBean.AppInfo dataBean, List<Object> payloads) {
        if (viewHolder instanceof ViewHolder){
            ((ViewHolder) viewHolder).setData(dataBean,position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_rank, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<AppBean.AppInfo>.BaseRecyclerViewHolder {
        TextView tvName;
        RoundedImageView ivIcon;
        LinearLayout llCategory;
        DownloadProgressButton btnDownload;
        TextView tvRank;
        View spLine;


        public ViewHolder(View view) {
            super(view);
            spLine = view.findViewById(R.id.sp_line);
            tvName = view.findViewById(R.id.tv_name);
            ivIcon = view.findViewById(R.id.iv_icon);
            llCategory = view.findViewById(R.id.ll_category);
            btnDownload = view.findViewById(R.id.btn_download);
            tvRank = view.findViewById(R.id.tv_rank);
        }

        @Override
        protected void setData(AppBean.AppInfo data, int position, List<Object> payloads) {
            // The adapter's module is written onto the bean before the bean goes to
            // bindingDownloadBtn. The same module is passed to openDetail on tap.
            data.setModule(getModule());
            ViewUtils.bindingDownloadBtn(btnDownload, data);
            tvName.setText(data.getName());
            ImageLoaderUtils.display(ivIcon.getContext(),ivIcon, data.getIconUrl());
            ViewUtils.genCategory(llCategory, data.getCategoryMark(), 13, 0,0);

            // Positions 0 to 2, which are ranks 1 to 3, get the yellow badge background. Other
            // rows have it cleared, because a recycled holder may still carry it.
            if(position <= 2){
                tvRank.setBackground(tvRank.getContext().getResources().getDrawable(R.drawable.bg_rank_yellow));
            }else {
                tvRank.setBackground(null);
            }

            itemView.setOnClickListener(v -> {
                OpUtils.openDetail(itemView.getContext(), data.getId(), data.getFrom(), getModule());
            });

            // The rank is position plus one, so position 4 shows "5".
            tvRank.setText(""+(position+1));
            // The separator is hidden only on the row that is last when it is bound. If items are
            // appended, that row keeps its line hidden until it is bound again.
            if (getItemCount() - 1 == position){
                spLine.setVisibility(View.GONE);
            }else{
                spLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnChoiceListener {
        void onChoice(int position);
    }

}
