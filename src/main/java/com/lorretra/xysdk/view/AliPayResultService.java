/*
 * Polls a payment-result endpoint once a second on a background thread while the service runs.
 * Each time the server answers with rc == 1, it broadcasts the "XYSDK_Alipay_QR_SUCCESS" action.
 * onStart creates and starts a fresh PayResultThread. onDestroy clears that thread's isRunning
 * flag, so the loop ends after its current sleep and request. getServerResult builds signed
 * parameters from XYSDKConfig, sends them, and maps the reply to KEEP_STATUS or CLOSE_STATUS. The
 * loop keeps polling and broadcasting after a success until onDestroy is called.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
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
	
	@Override
	public void onStart(Intent intent, int startId) {
		payResultThread = new PayResultThread();
		payResultThread.isRunning = true;
		payResultThread.start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		payResultThread.isRunning = false;
		super.onDestroy();
	}
	
	public int getServerResult(){
		// Starts as KEEP_STATUS, so any exception swallowed by the empty catch below (bad URI,
		// network failure, non-JSON reply, missing "rc") reports "keep polling".
		int flag = KEEP_STATUS;
		try {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
			param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
			param.add(new BasicNameValuePair("chargeid",XYSDKConfig.Chargeid));
			param.add(new BasicNameValuePair("hostchannel",XYSDKConfig.lorretraChannel));
			// The signature covers only the four parameters added so far; "sign" itself is
			// appended afterwards.
			String sign = FunctionHelper.getContentSignature(param, XYSDKConfig.gameParamInfo.getAppsecret());
			param.add(new BasicNameValuePair("sign", sign));
					
			String responseStr = Http.requestHttp(new URI(XYSDKConfig.payResultUrl), param);
			// A null or empty reply is treated as "not paid yet" rather than as an error.
			if (responseStr == null || responseStr.equals("")) {
				return KEEP_STATUS;
			}
			JSONObject json = new JSONObject(responseStr);
			int retCode = json.getInt("rc");
			
			if (retCode == 1) {
				flag = CLOSE_STATUS;
			} else {
				flag = KEEP_STATUS;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	class PayResultThread extends Thread {
		/**
		 * Volatile so the false written by onDestroy on the main thread is seen by this loop.
		 */
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					// Sleeping before the request means the first poll happens about one second
					// after start.
					Thread.sleep(1000);
					int result = getServerResult();
					if (result == CLOSE_STATUS) {
						Intent intent = new Intent();
						intent.setAction("XYSDK_Alipay_QR_SUCCESS");
						getApplication().sendBroadcast(intent);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
}
