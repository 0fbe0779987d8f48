/*
 * Posts a PaymentRequest as JSON to a payment URL and reports to the caller's Handler by message
 * code. The success codes are 2001 with a QR URL, 2002 and 2003 with the raw reply; the failure
 * codes are 3001, 3002, 3003 and 3030. doMobilePay uses the AsyncTask path: doInBackground runs on
 * a worker thread and onPostExecute on the UI thread. doQrPay and doXYPay each start a plain
 * thread instead. The QR and AsyncTask paths store the reply's "id" in the global
 * XYSDKConfig.Chargeid.
 */
package com.lorretra.xymarket.personal.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorretra.xymarket.personal.PaymentInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.Http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 充值请求异步任务
 *
 */
public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
	
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
	public static final String CHANNEL_UPACP = "upacp";
	public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";
	
	public static final String CHANNEL_XYPAY = "xypay";

	private Handler callerMsgHandler;

	public PaymentTask(Handler handler_) {
		this.callerMsgHandler = handler_;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(PaymentRequest... params) {
		String json_body = null;
		// Only the first request is used, so execute must be given at least one.
		PaymentRequest req = params[0];
		String str_result = null;
		try {
			json_body = new Gson().toJson(req);
			str_result = (String) Http.postJson(
					XYSDKConfig.payURL, json_body);
		} catch (Exception e) {
			callerMsgHandler.sendEmptyMessage(3001);
			// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the caller
			// gets only this 3001 and no second message for the null result.
			cancel(true);
		}
		return str_result;
	}
	
	/**
	 * 支付宝，银联
	 * @param _pay_channel_
	 * @param _payinfo_
	 */
	public void doMobilePay(String _pay_channel_, PaymentInfo _payinfo_) {
		PaymentRequest r = PaymentRequest.initPaymentRequest(_pay_channel_, _payinfo_);
		// An AsyncTask instance can be executed only once, so each payment through this path needs
		// a new PaymentTask.
		this.execute(r);
	}
	
	/**
	 * 微信，二维码
	 * @param _payinfo_
	 */
	public void doQrPay(final String _pay_channel_, final PaymentInfo _payinfo_) {
		new Thread(new Runnable() {
			@Override
			public void run() {
					String str_result = null;
					PaymentRequest req = PaymentRequest.initPaymentRequest(_pay_channel_, _payinfo_);
					try {
						String json_body = new Gson().toJson(req);
						str_result = (String) Http.postJson(XYSDKConfig.payURL, json_body);
						// A null or non-JSON reply throws here and lands in the catch. A missing
						// "credential" object leaves credual_ null, and the optString call below
						// then throws, which is also caught.
						JSONObject result_ = new JSONObject(str_result);
						JSONObject credual_ = result_
								.optJSONObject("credential");
						XYSDKConfig.Chargeid = result_.getString("id");
						// The URL is keyed by the channel name; for wx_pub_qr it reads
						// credential.wx_pub_qr.
						String qrurl = credual_.optString(_pay_channel_);				
						Message msg = callerMsgHandler.obtainMessage();		
						msg.what = 2001;
						msg.obj = qrurl;
						callerMsgHandler.sendMessage(msg);
					} catch (Exception e) {
						// str_result is non-null only if the post returned. This separates a
						// server reply of exactly " discount ticket error", leading space
						// included, from network failures.
						if (str_result != null
								&& str_result
										.equals(" discount ticket error")) {
							callerMsgHandler.sendEmptyMessage(3030);
						} else {
							callerMsgHandler.sendEmptyMessage(3001);
						}
					}
			}
		}).start();
	}
	
	/**
	 * xypay 支付
	 * @param _payinfo_
	 */
	public void doXYPay(final PaymentInfo _payinfo_) {
		// Cleared before the thread starts so an id from an earlier charge is not left behind;
		// this path never stores a new one.
		XYSDKConfig.Chargeid = "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultXypay = null;
				String json_body = null;
				Message msg = callerMsgHandler.obtainMessage();
				PaymentRequest r = PaymentRequest.initXYPaymentRequest(_payinfo_);
				json_body = new Gson().toJson(r);
				try {
					resultXypay = (String) Http.postJson(XYSDKConfig.xypayURL, json_body);
					if(resultXypay == null || resultXypay.equals("")){
						callerMsgHandler.sendEmptyMessage(3001);
						return;
					}
					JSONObject jo = new JSONObject(resultXypay);
					int resultCode = jo.getInt("rc");
					// rc 5 gives 3002, any other non-zero rc gives 3003, and only rc 0 reaches
					// 2003 with the raw reply.
					if (resultCode == 5) {
						callerMsgHandler.sendEmptyMessage(3002);
						return;
					} else if (resultCode != 0) {
						callerMsgHandler.sendEmptyMessage(3003);
						return;
					}

					msg.obj = resultXypay;
					msg.what = 2003;
					callerMsgHandler.sendMessage(msg);
				} catch (Exception e) {
					callerMsgHandler.sendEmptyMessage(3003);
				}
			}
		}).start();
			
			
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A reply that is not JSON or has no "id" goes to the catch; the same discount-ticket
			// check as in doQrPay picks 3030 or 3001.
			XYSDKConfig.Chargeid = new JSONObject(result).getString("id");
			Message msg = this.callerMsgHandler.obtainMessage();
			msg.what = 2002;
			msg.obj = result;
			this.callerMsgHandler.sendMessage(msg);
		} catch (JSONException e) {
			if(result != null && result.equals(" discount ticket error"))
				this.callerMsgHandler.sendEmptyMessage(3030);
			else
				this.callerMsgHandler.sendEmptyMessage(3001);
		}
	}

}
