/*
 * Polls the payment result endpoint once a second on a background thread after being started. Once
 * the server reports rc 1, it broadcasts XYSDK_WeChat_QR_SUCCESS within the app's own package,
 * carrying the nonce it was started with. Each start replaces the previous poller by clearing its
 * running flag, and onDestroy clears the flag of the current poller. onBind returns null.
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

public class WeChatPayResultService extends Service{
	private PayResultThread payResultThread=null;
	private String resultNonce;
    /**
     * Each instance loops until its own isRunning flag is cleared, either by the service or by
     * itself after a success; the flag is volatile so this loop sees a write from the main thread.
     */
    class PayResultThread extends Thread {
    	public volatile boolean isRunning=true;
        @Override
        public void run() {
        	while (isRunning) {  
	            try {
	                // Sleeps before each poll, so the first request goes out about a second after
	                // start; an interrupt only skips ahead to the next loop check.
	                sleep(1000);
	                int result = getServerResult(); // 从服务器,获取支付结果  
	                // 1 equals CLOSE_STATUS, which getServerResult returns only when rc is 1.
	                if(result == 1){
	                	Intent intent = new Intent();
	                    intent.setAction("XYSDK_WeChat_QR_SUCCESS");
	                    intent.setPackage(getPackageName());
	                    // Sends back the nonce from the starting intent so the listening activity
	                    // can tell that the result belongs to its own payment.
	                    intent.putExtra("nonce", resultNonce);
	                    getApplication().sendBroadcast(intent);
	                    isRunning=false;
	                }
	            } catch (InterruptedException e) {}  
            }
        }  
    }
    /**
     * Return values of getServerResult: keep polling, or stop because the payment succeeded.
     */
    private final int KEEP_STATUS=0;
    private final int CLOSE_STATUS=1;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onDestroy() {
		payResultThread.isRunning=false;
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// Stops the poller from an earlier start before replacing it; the old thread ends at its
		// next loop check.
		if (payResultThread != null) {
			payResultThread.isRunning=false;
		}
		resultNonce = intent != null ? intent.getStringExtra("nonce") : null;
		payResultThread = new PayResultThread();  
		payResultThread.isRunning=true;
		payResultThread.start();  
		super.onStart(intent, startId);
	}
	//轮询返回支付结果
	public int getServerResult() {
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("appid",XYSDKConfig.gameParamInfo.getAppid()));
			postParams.add(new BasicNameValuePair("channel",XYSDKConfig.Channel));
			postParams.add(new BasicNameValuePair("chargeid",XYSDKConfig.Chargeid));
			postParams.add(new BasicNameValuePair("hostchannel",XYSDKConfig.lorretraChannel));
			postParams.add(new BasicNameValuePair("sign",FunctionHelper.getContentSignature(postParams,XYSDKConfig.gameParamInfo.getAppsecret())));
			String result = Http.requestHttp(new URI(XYSDKConfig.payResultUrl), postParams);
			if(result != null && !result.equals("")){
				JSONObject obj = new JSONObject(result);
				//1表示成功，其他为失败
				if(obj.getInt("rc")==1){
					return CLOSE_STATUS;
				}else{
					return KEEP_STATUS;
				}
			}else{
				return KEEP_STATUS;
			}  
		} catch (Exception e) {
		}
		return KEEP_STATUS;
	}
	
}
