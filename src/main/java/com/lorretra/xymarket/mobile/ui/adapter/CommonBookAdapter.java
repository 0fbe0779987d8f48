/*
 * Lists bookable games, each row showing name, icon, category marks, a booking/download button
 * pair and a time/number line. The button state comes from converting each BookGameInfo to an
 * AppBean.AppInfo with bookBean2AppInfo, tagged with the adapter's module. When a keyword is set,
 * its first occurrence in the name is colored. Tapping a row opens its detail page by app id and
 * from.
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
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

public class CommonBookAdapter extends BaseRecyclerViewAdapter<BookGameBean.BookGameInfo> {
    protected Context context;
    int currentIndex = 0;
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * module goes into the base class field and is copied into each converted AppInfo.
     */
    public CommonBookAdapter(Context context, List<BookGameBean.BookGameInfo> list,String module) {
        super(context, list);
        this.module = module;
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, BookGameBean.BookGameInfo object, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(object, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_book, viewGroup, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
         RoundedImageView ivIcon;
         LinearLayout llCategory;
         DownloadProgressButton btnDownload;
         TextView btnBook;
         TextView tvDate;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivIcon = view.findViewById(R.id.iv_icon);
            llCategory = view.findViewById(R.id.ll_category);
            btnDownload = view.findViewById(R.id.btn_download);
            btnBook = view.findViewById(R.id.btn_book);
            tvDate = view.findViewById(R.id.tv_date);

        }

        /**
         * Converts the item again on each bind, so the booking and download buttons follow the
         * item's current fields and the adapter's module.
         */
        @Override
        protected void setData(BookGameBean.BookGameInfo data, int position, List<Object> payloads) {
            //更新预约和下载按钮
            ViewUtils.updateBookAndDownloadBtn(btnBook,data,btnDownload, bookBean2AppInfo(data,getModule()));
            tvName.setText(data.getName());
            ImageLoaderUtils.display(ivIcon.getContext(), ivIcon, data.getIconurl());
            ViewUtils.genCategory(llCategory, data.getCategoryMark(),13,0,0);

            // Matching is case-sensitive and marks only the first occurrence; e.g. keyword "ab" in
            // name "xabab" passes start 1 and length 2 to the span helper.
            if (!TextUtils.isEmpty(keyWord)&&tvName.getText().toString().contains(keyWord)){
                int start = tvName.getText().toString().indexOf(keyWord);
                tvName.setText(StringUtils.getSpannableColorString(R.color.main_color_green, tvName.getText().toString(), start, keyWord.length(), tvName.getContext()) );
            }

            // The base adapter attaches its item-click listener after onBind returns, so when one
            // is registered it replaces this one.
            itemView.setOnClickListener(v -> {
                OpUtils.openDetailByBook(itemView.getContext(),data.getAppid(),data.getFrom());
            });
            ViewUtils.genBookTimeNumber(tvDate, data.getDownloadtime(),data.getFuzzydownloadtime());
        }
    }

    public interface OnChoiceListener {
        void onChoice(int i);
    }

    /**
     * Builds a new AppInfo per call, so rows never share one; only the fields set below are
     * copied, and every other AppInfo field keeps its value from a new instance.
     */
    public static AppBean.AppInfo bookBean2AppInfo(BookGameBean.BookGameInfo bookGameBean,String module){
        AppBean.AppInfo gameInfo = new AppBean.AppInfo();
        gameInfo.setApkSize(bookGameBean.getApkSize());
        gameInfo.setBitLimit(bookGameBean.getBitLimit());
        gameInfo.setCategoryName(bookGameBean.getCategroy());
        gameInfo.setDescription(bookGameBean.getDescrption());
        gameInfo.setDownloadtime(bookGameBean.getDownloadtime());
        gameInfo.setDownloadUrl(bookGameBean.getDownloadurl());
        gameInfo.setFrom(bookGameBean.getFrom());
        gameInfo.setIconUrl(bookGameBean.getIconurl());
        gameInfo.setId(bookGameBean.getId());
        gameInfo.setName(bookGameBean.getName());
        gameInfo.setPackageName(bookGameBean.getPackageName());
        gameInfo.setVersionCode(bookGameBean.getVersionCode());
        gameInfo.setModule(module);
        return gameInfo;
    }
}
