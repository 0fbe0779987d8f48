/*
 * Shows a list of apps, each row with a download button, an icon, a name, category tags and an
 * optional launch date. Each bind copies the adapter's module onto the AppInfo, and the same
 * module is passed to the category page and the detail page. setKeyWord makes later binds colour
 * the first match of that word in the name. Category tag clicks are attached after the tags are
 * generated, by walking the children of the category layout.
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
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.ui.activity.GameCategoryActivity;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class CommonGameAdapter extends BaseRecyclerViewAdapter<AppBean.AppInfo> {
    protected Context context;
    private String keyWord;
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    OnChoiceListener listener;

    int currentIndex = 0;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The module is stored through the base class's setModule and read back through getModule at
     * each bind and each click.
     */
    public CommonGameAdapter(Context context, List<AppBean.AppInfo> datas, String module) {
        super(context, datas);
        this.setModule(module);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_game, parent, false));
    }

    /**
     * post defers the walk to the view's message queue, so it runs after this bind returns. Each
     * TextView child with non-blank text gets a listener that opens the category page with its
     * trimmed text as both of the first two arguments.
     */
    private void bindCategoryClicks(LinearLayout llCategory) {
        llCategory.post(() -> {
            for (int i = 0; i < llCategory.getChildCount(); i++) {
                View child = llCategory.getChildAt(i);
                if (child instanceof TextView) {
                    String category = ((TextView) child).getText().toString().trim();
                    if (!TextUtils.isEmpty(category)) {
                        child.setOnClickListener(v -> {
                            GameCategoryActivity.start(v.getContext(), category, category, getModule());
                        });
                    }
                }
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        DownloadProgressButton btnDownload;
        RoundedImageView ivIcon;
        TextView tvDate;
        LinearLayout llCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            llCategory = itemView.findViewById(R.id.ll_category);
            btnDownload = itemView.findViewById(R.id.btn_download);
            tvDate = itemView.findViewById(R.id.tv_date);
        }

        @Override
        protected void setData(final AppBean.AppInfo data, int position, List<Object> payloads) {
            // The module is written into the bean before bindingDownloadBtn reads the bean.
            data.setModule(getModule());
            ViewUtils.bindingDownloadBtn(btnDownload, data);
            tvName.setText(data.getName());
            ImageLoaderUtils.display(ivIcon.getContext(), ivIcon, data.getIconUrl());
            ViewUtils.genCategory(llCategory, data.getCategoryMark(), 13, 0, 0);
            bindCategoryClicks(llCategory);
            // Only the first occurrence is coloured: for the name "Star War" and the key "War",
            // start is 5 and the length is 3. A null or empty key skips the highlighting.
            if (!TextUtils.isEmpty(keyWord) && tvName.getText().toString().contains(keyWord)) {
                int start = tvName.getText().toString().indexOf(keyWord);
                tvName.setText(StringUtils.getSpannableColorString(R.color.main_color_green,
                        tvName.getText().toString(), start,
                        keyWord.length(), tvName.getContext()));
            }
            // When a date is shown the name is limited to one line, and otherwise to two lines.
            if (!TextUtils.isEmpty(data.getPublishDate())) {
                tvDate.setText(data.getPublishDate()+"上线");
                tvDate.setVisibility(View.VISIBLE);
                tvName.setMaxLines(1);

            } else {
                tvDate.setVisibility(View.GONE);
                tvName.setMaxLines(2);
            }

            // A row tap opens the detail page with the app's id, source and module. The listener
            // is set again on each bind because holders are recycled.
            itemView.setOnClickListener((v) -> {
                OpUtils.openDetail(itemView.getContext(), data.getId(), data.getFrom(), getModule());
            });
        }
    }

    public interface OnChoiceListener {
        void onChoice(int position);
    }
}
