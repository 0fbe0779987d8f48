/*
 * Shows a popup whose image is filled in one of two ways, chosen by a flag fixed at construction:
 * a QR code generated on the device from a URL returned by XYSDKInterface.getQrCodeInfo, or a
 * remote QR image whose URL comes from the first entry returned by XYSDKInterface.getAbout.
 * initView looks up the views and starts the matching request. Each callback posts its view
 * changes to the UI thread of XYSDKConfig.activity and skips them if context has become null. A
 * failed request replaces the image with an error drawable through showError.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class DownloadQRCodePopupWindow extends BasePopupWindows {

	ImageView ivQr;
	View llDownload;
	TextView tvTips, tvName;
	/**
	 * Set by the constructor and read in initView to choose which request runs.
	 */
	boolean isDownloadQrMode = false;

	/**
	 * 是否是下载二维码模式
	 * 
	 * @param activity
	 * @param cliclkCancel
	 * @param isDownloadQrMode
	 */
	public DownloadQRCodePopupWindow(Activity activity, boolean cliclkCancel,
			boolean isDownloadQrMode) {
		super(activity, cliclkCancel);
		this.isDownloadQrMode = isDownloadQrMode;
	}

	@Override
	int getLayoutID() {
		return MResource.getLayoutId(context, "xy_popup_download");
	}

	String name;
	private ImageLoaderManager imageLoaderManager;

	@Override
	void initView() {
		imageLoaderManager = ImageLoaderManager.getInstance(context);
		llDownload = contentView.findViewById(MResource.getWidgetId(context,
				"ll_download"));
		ivQr = (ImageView) contentView.findViewById(MResource.getWidgetId(
				context, "iv_qr"));
		tvName = (TextView) contentView.findViewById(MResource.getWidgetId(
				context, "tv_name"));
		tvTips = (TextView) contentView.findViewById(MResource.getWidgetId(
				context, "tv_download_tips"));

		llDownload.setVisibility(View.VISIBLE);
		ivQr.setVisibility(View.VISIBLE);
		tvName.setText(name);
		tvName.setVisibility(View.VISIBLE);
		if (isDownloadQrMode) {

			XYSDKInterface.getQrCodeInfo(new BaseRequestListener<QrCodeBean>() {

				@Override
				public void onSuccess(final QrCodeBean response) {
					XYSDKConfig.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (context == null) {
								return;
							}
							// The pixel size of this dimen resource is passed to
							// CreateQR.createQRCode as the size of the generated bitmap, so the
							// code's size comes from resources and not from the response.
							int px = context.getResources()
									.getDimensionPixelSize(
											MResource.getDimenId(context,
													"xy_new1600_common_padding_128"));
							String downloadUrl = response.getQrCodeUrl();
							tvTips.setText(context.getResources().getText(
									MResource.getStringID(context,
											"xy_tips_scan_qr_code")));
							Bitmap qrcode = CreateQR.createQRCode(downloadUrl,
									px, 0);
							ivQr.setImageBitmap(qrcode);
							ivQr.setVisibility(View.VISIBLE);
							// The name from the response replaces the text set earlier in
							// initView.
							tvName.setText(response.getName());
						}
					});

				}

				@Override
				public void onFailure(int errorCode, String message) {

					XYSDKConfig.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (context == null) {
								return;
							}
							showError();
						}
					});
				}
			});

		} else {

			// In the about branch no name is shown, and the QR image is loaded from the network
			// instead of being generated.
			tvName.setVisibility(View.GONE);
			ivQr.setVisibility(View.VISIBLE);
			XYSDKInterface.getAbout(new BaseRequestListener<List<QrInfoBean>>() {

				@Override
				public void onSuccess(final List<QrInfoBean> response) {
					super.onSuccess(response);
					// An empty list returns before anything is posted, so the image and tips keep
					// what the layout gave them, and showError is not called.
					if (response.isEmpty()) {
						return;
					}
					XYSDKConfig.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (context == null) {
								return;
							}
							ivQr.setVisibility(View.VISIBLE);
							// Only the first entry's qrcode URL is used; ImageLoaderManager loads
							// it into ivQr.
							imageLoaderManager.displayImage(
									ivQr,
									response.get(0).getQrcode());
							tvTips.setText("打开微信扫码添加");
							tvName.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onFailure(int errorCode, String message) {
					super.onFailure(errorCode, message);
					XYSDKConfig.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (context == null) {
								return;
							}
							showError();
						}
					});
				}
			});

		}
	}

	/**
	 * 显示错误信息
	 */
	void showError() {
		// The bitmap is cleared first so the error drawable, set as the background, shows through
		// the empty image view.
		ivQr.setImageBitmap(null);
		ivQr.setBackgroundResource(MResource.getDrawableId(context,
				"xysdk_qrcode_error"));

	}
}
