/*
 * Lists installed apps, each with its local name and icon, a download button and category tags.
 * When an app has matching store info, that info supplies the icon URL, the button binding and the
 * categories, and is first tagged with the adapter's module. Otherwise a minimal app info holding
 * only the package name and the module is built, so the button can still be bound.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class InstalledAppAdapter extends BaseRecyclerViewAdapter<InstalledApkInfo> {
    protected Context context;
    int currentIndex = 0;
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The module is kept by the base adapter and written onto every app info that gets bound.
     */
    public InstalledAppAdapter(Context context, List<InstalledApkInfo> data, String module) {
        super(context, data);
        setModule(module);
    }


    /**
     * Stores the index and rebinds all rows, although setData never reads it.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, InstalledApkInfo data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_game, parent, false));
    }

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tvName;
        LinearLayout llCategory;
        ImageView ivIcon;
        DownloadProgressButton downloadProgressButton;


        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            llCategory = view.findViewById(R.id.ll_category);
            ivIcon = view.findViewById(R.id.iv_icon);
            downloadProgressButton = view.findViewById(R.id.btn_download);
        }

        @Override
        protected void setData(InstalledApkInfo data, int position, List<Object> payloads) {
            tvName.setText(data.getAppName());
            // The local icon is set first so the row always shows an icon; when store info exists,
            // it is replaced by the image loaded from the URL.
            ivIcon.setImageBitmap(data.getAppIcon());
            if (data.getInfo() != null) {
                ImageLoaderUtils.display(tvName.getContext(), ivIcon, data.getInfo().getIconUrl());
                // Tags the store info with this adapter's module before the button is bound with
                // it.
                data.getInfo().setModule(getModule());
                ViewUtils.bindingDownloadBtn(downloadProgressButton, data.getInfo());
                ViewUtils.genCategory(llCategory, data.getInfo().getCategoryMark(), 13, 0, 0);
            } else {
                // The new info carries only the package name and the module; all its other fields
                // keep their defaults.
                AppBean.AppInfo appInfo = new AppBean.AppInfo();
                appInfo.setModule(getModule());
                appInfo.setPackageName(data.getPackageName());
                ViewUtils.bindingDownloadBtn(downloadProgressButton, appInfo);
                // Clears tags left over from an earlier binding of this recycled row.
                llCategory.removeAllViews();
            }
        }
    }
}
