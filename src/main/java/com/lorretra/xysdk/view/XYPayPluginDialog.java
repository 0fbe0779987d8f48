/*
 * Dialog that offers a plugin APK download, runs it on a background DownloadRunnable, shows
 * progress on its button and hands the finished file to FunctionHelper.install. Clicking install
 * locks the dialog open through canDimiss and disables the button. Progress reports arrive through
 * listener on the download thread and are moved to the UI thread. Success installs the file and
 * closes the dialog; failure re-enables the button for a retry; a user cancel only unlocks
 * dismissal.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.tools.DownloadRunnable;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.ProgressListener;

public class XYPayPluginDialog extends Dialog implements ProgressListener {
    private static final String url = com.lorretra.xysdk.tools.Property.url("http://192.168.1.35/tp5/XYPay.apk");

    /**
     * File name the download is saved under.
     */
    private static final String xypay = "XYPay.apk";

    private ImageView xypay_close;
    private TextView xypay_install;
    private DownloadRunnable runnable;
    private Activity activity;

    public XYPayPluginDialog(Activity activity) {
        // The activity serves the theme lookup here and is used later for runOnUiThread and the
        // installer.
        super(activity, MResource.getIdByName(activity.getApplicationContext(), "style", "XYSDKLoadingDialogStyle"));
        this.activity = activity;
    }

    private void initView() {
        xypay_close = findViewById(MResource.getIdByName(activity.getApplicationContext(), "id", "xysdk_plugin_close"));
        xypay_install = findViewById(MResource.getIdByName(activity.getApplicationContext(), "id", "xysdk_plugin_download"));

        xypay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        xypay_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks dismiss while the download runs, so the close button and any other dismiss
                // call are ignored until listener unlocks it.
                canDimiss = false;
                // Stops a second click from starting a parallel download.
                xypay_install.setClickable(false);
                startDownload(url, xypay);
            }
        });

    }

    private void startDownload(String url, String name) {
        runnable = new DownloadRunnable(url, name, this);
        new Thread(runnable).start();

    }

    private void setStatus(String tips) {
        // Skips setText when the trimmed text already matches, so repeated reports with the same
        // percentage do not reset the view.
        if (!xypay_install.getText().toString().trim().equals(tips.trim())) {
            xypay_install.setText(tips);
        }
    }

    /**
     * Gate checked by dismiss: true before a download and after it ends, false while one is in
     * progress.
     */
    private boolean canDimiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(activity.getApplicationContext(), "layout", "xysdk_dialog_xypay_plugin"));
        setCanceledOnTouchOutside(false);
        // Set before initView so the close button works from the start.
        canDimiss = true;
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // While locked the call is dropped entirely, so the running download is not told to cancel
        // either.
        if (!canDimiss) return;

        if (runnable != null) {
            runnable.setUserCancel();
        }
        super.dismiss();
    }

    @Override
    public void listener(final int status, final long speed, final long downloadedSize, final long totalSize) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1: downloading, 2: error, 3: finished, 4: cancelled by user
                switch (status) {
                    case DownloadRunnable.DOWNLOAD_SUCCESS:
                        setStatus("下载完成，正在安装...");
                        // install
                        FunctionHelper.install(activity, runnable.getFilePath());
                        runnable = null;
                        // Unlocking first is required; otherwise the dismiss call below would be
                        // ignored.
                        canDimiss = true;
                        dismiss();
                        break;
                    case DownloadRunnable.DOWNLOADING:
                        // Whole-number percent: 3,400,000 of 10,000,000 bytes gives 340,000,000 /
                        // 10,000,000 = 34.
                        int percent = (int) (downloadedSize * 100 / totalSize);
                        setStatus("下载中... " + percent + "%");
                        break;
                    case DownloadRunnable.DOWNLOAD_CALCEL:
                        runnable = null;
                        canDimiss = true;
                        break;
                    case DownloadRunnable.DOWNLOAD_FAILED:
                        setStatus("网络错误，点击重试");
                        runnable = null;
                        canDimiss = true;
                        // Re-enabling the button lets a click start a fresh DownloadRunnable.
                        xypay_install.setClickable(true);
                        break;
                }
            }
        });
    }
}
