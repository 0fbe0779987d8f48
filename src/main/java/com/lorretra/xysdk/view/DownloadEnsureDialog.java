/*
 * Asks the user to confirm installing the SDK's market app and, on confirmation, hands a download
 * job to DownloadService. While shown it sets FloatWindowManager.isSystemDialogShown and removes
 * the big floating window from XYSDKConfig.activity; dismissing clears the flag and creates the
 * small floating window again. Both buttons end in dismiss(), and setCancelable(false) stops the
 * back key from closing it any other way.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.common.XYToast;

public class DownloadEnsureDialog extends AlertDialog {

    /**
     * A transparent window background lets the inflated layout's own shape show.
     */
    public DownloadEnsureDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayId(getContext(),"xysdk_download_ensure_dialog"));
        findViewById(MResource.getWidgetId(getContext(), "xysdk_ensure")).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        downloadMarket();
                        dismiss();
                    }
                }
        );
        findViewById(MResource.getWidgetId(getContext(), "xysdk_cancel")).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    public void show() {
        // The window swap is skipped when XYSDKConfig.activity is null, but the flag is still set.
        if (XYSDKConfig.activity != null){
            FloatWindowManager.removeBigWindow(XYSDKConfig.activity);
        }
        FloatWindowManager.isSystemDialogShown = true;
        super.show();
    }

    @Override
    public void dismiss() {
        // Closes the dialog before clearing the flag and restoring the small window.
        super.dismiss();
        FloatWindowManager.isSystemDialogShown = false;
        if (XYSDKConfig.activity != null){
            FloatWindowManager.createSmallWindow(XYSDKConfig.activity);
        }
    }

    /**
     * Returns without a message when there is no activity, shows a toast when the package is
     * already installed, and otherwise starts the service with a new DownloadInfo.
     */
    private void downloadMarket(){
        if (XYSDKConfig.activity == null){
            return;
        }
        if (XYSDKConfig.isApkInstalled(XYSDKConfig.activity, "com.lorretra.xymarket")){
            XYToast.XYToast(XYSDKConfig.activity, "逍遥市场已安装");
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppName("逍遥市场");
        downloadInfo.setDownloadUrl(com.lorretra.xysdk.tools.Property.url("https://downloads.example/market/apk/market.apk"));
        downloadInfo.setPackageName("com.lorretra.xymarket");
        // Targets the Download folder of external storage.
        downloadInfo.setFilePath(Environment.getExternalStorageDirectory()+"/Download/");
        // Sizes start as "0" strings.
        downloadInfo.setTotalSize("0");
        downloadInfo.setCurrentSize("0");
        downloadInfo.setIconUrl(com.lorretra.xysdk.tools.Property.url("https://downloads.example/market/img/market_icon.png"));
        downloadInfo.setDownloadFrom("bigview");

        Intent intent = new Intent(XYSDKConfig.activity, DownloadService.class);
        intent.putExtra("downloadInfo", downloadInfo);
        // DownloadService reads this action string together with the "downloadInfo" extra.
        intent.setAction("com.lorretra.xysdk.startdownload");
        XYSDKConfig.activity.startService(intent);
    }
}
