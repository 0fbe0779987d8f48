/*
 * Shows an update notice for the market app, with a title built from the version name, the
 * changelog text and a download button bound to the update's URL.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

public class UpdateDialog extends Dialog {

    UpdateInfo updateInfo;
    ImageView ivBack;
    DownloadProgressButton btnDownload;
    TextView tvTitle,tvDesc;
    public UpdateDialog(@NonNull Context context,UpdateInfo updateInfo) {
        super(context);
        // Content is set and views are found in the constructor, so they are ready before show,
        // and updateInfo must be non-null here.
        setContentView(R.layout.update_dialog);
        this.updateInfo=updateInfo;
        ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            dismiss();
        });
        btnDownload=findViewById(R.id.btn_download);
        tvDesc=findViewById(R.id.tv_desc);
        tvTitle=findViewById(R.id.tv_title);
        tvDesc.setText(updateInfo.getChangelog());
        tvTitle.setText(updateInfo.getVersionName() + " 版本更新");
        // The update is wrapped as an AppInfo carrying the market's own package name, so the
        // shared download-button binding treats it like any app; the version code is stored as
        // text.
        AppBean.AppInfo appInfo=new AppBean.AppInfo();
        appInfo.setDownloadUrl(updateInfo.getDownloadurl());
        appInfo.setVersionCode(String.valueOf(updateInfo.getVersion()));
        appInfo.setVersionName(updateInfo.getVersionName());
        appInfo.setPackageName("com.lorretra.xymarket");
        appInfo.setModule("UpdateDialog");
        ViewUtils.bindingDownloadBtn(btnDownload,appInfo);
        // Set after binding, so this is the last state applied to the button before the dialog
        // opens.
        btnDownload.setState(DownloadStatus.DOWNLOAD_STATUS);
    }
}
