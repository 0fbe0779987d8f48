/*
 * Fetches the app's download information once the view is prepared and shows it. The QR code is
 * drawn locally from the returned URL, at a pixel size taken from a dimension resource. The icon
 * is loaded through ImageLoaderManager, and the name is shown as text. On failure, the icon and
 * tips are hidden and the QR view shows an error drawable.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

public class DownloadFragment extends PageFragment {
    private TextView appName;
    private ImageView qrCodeImage;
    private ImageView iconImage;
    private TextView tips;

    private ImageLoaderManager imageLoaderManager;

    public static DownloadFragment newInstance() {
        Bundle args = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_download");
    }

    @Override
    protected void initView(View view) {
        appName = (TextView) view.findViewById(MResource.getWidgetId(mContext, "vt_app_name"));
        qrCodeImage = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_qr_code"));
        iconImage = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_app_icon"));
        tips = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_tips"));
    }

    @Override
    protected void initData() {
        // The image loader is obtained here, so the success path in loadData depends on initData
        // having run first.
        imageLoaderManager = ImageLoaderManager.getInstance(getContext());
    }

    @Override
    public void updateData() {

    }

    @Override
    protected String logTag() {
        return DownloadFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Requests only when the view is prepared and isFirstLoad is set. Both response callbacks
        // are posted to the UI thread.
        if (isPrepared && isFirstLoad) {
            XYSDKInterface.getQrCodeInfo(new BaseRequestListener<QrCodeBean>() {
                @Override
                public void onSuccess(final QrCodeBean bean) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time the reply arrives.
                            // getContext() is then null, and the views are left alone.
                            if (getContext() == null) {
                                return;
                            }
                            // The bitmap size follows the xy_common_qr_code_size dimension,
                            // converted to pixels for the current screen density.
                            int size = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_common_qr_code_size"));
                            Bitmap bitmap = CreateQR.createQRCode(bean.getQrCodeUrl(), size, 2);
                            qrCodeImage.setImageBitmap(bitmap);
                            imageLoaderManager.displayImage(iconImage, bean.getIconUrl());
                            appName.setText(bean.getName());
                        }
                    });
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) {
                                return;
                            }
                            showError();
                        }
                    });
                }
            });
        }
    }

    void showError() {
        iconImage.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
        // Sets the error drawable as the QR view's background, so any bitmap already set as its
        // image stays in place.
        qrCodeImage.setBackgroundResource(MResource.getDrawableId(getContext(), "xysdk_qrcode_error"));
    }
}
