/*
 * Shows stored download tasks, one row each, with name, rounded icon, formatted size, live speed
 * and a download progress button. For each bind, the task's fields are copied into a new
 * AppBean.AppInfo tagged with this adapter's module. That object drives the shared download-button
 * binding in ViewUtils. The remove icon deletes the task through DownloadManager first, then
 * reports the row position to the OnChoiceListener, if one is set. The listener decides how the
 * list itself changes.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.ui.view.DownloadSpeedTextView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class DownloadTaskAdapter extends BaseRecyclerViewAdapter<DownloadTask> {

    protected Context context;
    int currentIndex = 0;

    public interface OnChoiceListener {
        void onChoice(int position);
    }

    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The module is kept by the base class and copied into every AppInfo built during binding, so
     * all rows report the same module.
     */
    public DownloadTaskAdapter(Context context, List<DownloadTask> list,String module) {
        super(context, list);
        setModule(module);
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, DownloadTask info, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(info, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.common_item_download, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView tvName;
        TextView tvSize;
        ImageView ivBg;
        ImageView ivIcon;
        DownloadSpeedTextView tvSpeed;
        ImageView ivRemove;
        DownloadProgressButton downloadProgressButton;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvSpeed = itemView.findViewById(R.id.tv_speed);
            ivRemove = itemView.findViewById(R.id.iv_remove);
            downloadProgressButton=itemView.findViewById(R.id.btn_download);

        }

        @Override
        protected void setData(DownloadTask s, int position, List<Object> payloads) {
            tvName.setText(s.getGameName());
            // The corner radius is 6dp converted to pixels for the current screen density.
            ImageLoaderUtils.showImageByRadius(tvName.getContext(),ivIcon,s.getIconUrl(), ViewUtils.dp2px(ivIcon.getContext(),6));
            // A fresh AppInfo is built on every bind, so a recycled row never keeps fields from
            // the task it showed before.
            AppBean.AppInfo appInfo=new AppBean.AppInfo();
            appInfo.setPackageName(s.getPackageName());
            appInfo.setIconUrl(s.getIconUrl());
            appInfo.setVersionCode(s.getVersionCode());
            appInfo.setDownloadUrl(s.getDownloadUrl());
            appInfo.setName(s.getGameName());
            appInfo.setApkSize(s.getFileSize());
            appInfo.setAppid(s.getAppid());
            appInfo.setModule(getModule());
            ViewUtils.bindingDownloadBtn(downloadProgressButton,appInfo);
            // The size text comes from the same getFileSize value given to setApkSize, so the
            // label and the button describe the same size.
            tvSize.setText(StringUtils.getAppSize(s.getFileSize()));
            // The speed view is registered under this task's package name on every bind, so a
            // recycled row is registered again for its new task.
            tvSpeed.register(s.getPackageName());
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is deleted before the listener runs. The position passed is the one
                    // captured when this row was last bound.
                    DownloadManager.deleteDownloadTask(s);

                    if(listener!=null) {
                        listener.onChoice(position);
                    }
                }
            });
        }

    }

}
