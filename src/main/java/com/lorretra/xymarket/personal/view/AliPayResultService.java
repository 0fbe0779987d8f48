/*
 * Polls the payment-result endpoint once a second on a background thread while the service runs.
 * Each time the server reports success, it broadcasts XYSDK_Alipay_QR_SUCCESS. onStart creates and
 * starts the polling thread, and onDestroy clears its running flag so the loop ends after its
 * current pass.
 */
package com.lorretra.xymarket.personal.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AliPayResultService extends Service {

	private PayResultThread payResultThread = null;

	private final int KEEP_STATUS = 0;
	private final int CLOSE_STATUS = 1;


	/**
	 * Sends a signed request with the app id, channels and current charge id, and returns 1 only
	 * when the JSON reply has rc equal to 1; an empty reply, any other rc, or any exception gives
	 * 0.
	 */
	public int getServerResult() {
		int alipayResult = 0;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid",
					XYSDKConfig.gameParamInfo.getAppid()));
			params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));

			params.add(new BasicNameValuePair("chargeid",
					XYSDKConfig.Chargeid));
			params.add(new BasicNameValuePair("hostchannel",
					XYSDKConfig.lorretraChannel));

			// The signature covers the four params added so far, so sign is appended last and is
			// not part of its own input.
			String signature = FunctionHelper.getContentSignature(params,
					XYSDKConfig.gameParamInfo.getAppsecret());
			params.add(new BasicNameValuePair("sign", signature));
			URI uri = new URI(XYSDKConfig.payResultUrl);
			String content = Http.requestHttp(uri, params);
			if (content == null || content.equals("")) {
				return alipayResult;
			}
			JSONObject jsonInfo = new JSONObject(content);

			if (jsonInfo.getInt("rc") == 1) {
				alipayResult = 1;
			}
		} catch (Exception e) {

		}
		return alipayResult;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		payResultThread.isRunning = false;

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Each start request creates a new thread, and the field keeps only the newest one, so
		// onDestroy stops only that thread.
		payResultThread = new PayResultThread();
		payResultThread.isRunning = true;
		payResultThread.start();
		super.onStart(intent, startId);
	}

	class PayResultThread extends Thread {
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			// isRunning is volatile so that the write from onDestroy on the main thread is seen
			// here; the loop broadcasts again on each one-second poll for as long as the server
			// reports success.
			while (isRunning) {
				try {
					Thread.sleep(1000);
					if (getServerResult() == 1) {
						Intent intent = new Intent();
						intent.setAction("XYSDK_Alipay_QR_SUCCESS");
						getApplication().sendBroadcast(intent);
					} 

				} catch (InterruptedException e) {

				}
			}
		}
	};
}
