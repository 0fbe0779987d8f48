/*
 * Sends payment orders to the payment server and reports each outcome to the caller as a message
 * on the Handler given at construction. doPay maps a numeric channel type to a channel string and
 * to one request path. doMobilePay runs this object as an AsyncTask, while doQrPay, doWxH5Pay,
 * doXypay and doXYPay each start a plain Thread. Each path builds its payload through
 * PaymentRequest, posts it, and sorts the reply by a signed custom-channel check, then the rc
 * code, then the data payload. The order id from the reply goes into the shared static
 * XYSDKConfig.Chargeid. In the thread paths, failures during the request or parsing become error
 * messages instead of propagating.
 */
package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a PaymentRequest and yields the raw reply text. As an AsyncTask, an instance can be
 * executed only once, which limits doMobilePay to one call per instance. The thread-based methods
 * have no such limit.
 */
public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
    public static final String CHANNEL_BFB = "bfb";
    public static final String CHANNEL_ALIPAY = "ali_pay";
    public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
    public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";
    public static final String CHANNEL_WECHAT = "wx_pay";
    public static final String CHANNEL_QR = "qr_pay";
    public static final String CHANNEL_UPACP = "upacp";
    public static final String CHANNEL_XYPAY = "xypay";
    public static final String CHANNEL_QPAY = "qpay";
    /**
     * Holds the same value as CHANNEL_XYPAY.
     */
    public static final String CHANNEL_XY = "xypay";
    /**
     * Receives every outcome as a Message whose what field is an XYSDKInterface code or -18.
     * Messages sent from worker threads are delivered on the handler's own looper thread.
     */
    private Handler callerMsgHandler;

    public PaymentTask(Handler callerMsgHandler) {
        super();
        this.callerMsgHandler = callerMsgHandler;
    }

    protected void onPreExecute() {
    }

    /**
     * Runs off the main thread. It returns the server reply, or null after reporting a connection
     * failure.
     */
    protected String doInBackground(PaymentRequest... params) {
        String strJson = null;
        PaymentRequest request = params[0];
        // Serialises the PaymentRequest object's fields directly rather than calling getJsonData,
        // so no sign is computed on this path.
        String strPostJson = new Gson().toJson(request);
        try {
            strJson = Http.postJson(XYSDKConfig.payURL, strPostJson);
        } catch (Exception e) {
            e.printStackTrace();
            callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
            // Cancelling makes AsyncTask skip onPostExecute, so a failed post is reported only
            // once, by the message above.
            this.cancel(true);
        }
        return strJson;

    }

    /**
     * Runs on the main thread with the reply. A reply that passes the signed custom-channel check
     * is forwarded whole. Otherwise rc 3 and rc -18 get dedicated messages, and anything else is
     * treated as success.
     */
    protected void onPostExecute(String strJson) {
        if (checkCustomPayChannel(strJson)) {
            Message messageCallback = callerMsgHandler.obtainMessage();
            messageCallback.obj = strJson;
            messageCallback.what = XYSDKInterface.GET_CUSTOM_PAY_RESULT;
            this.callerMsgHandler.sendMessage(messageCallback);
            return;
        }
        try {
            Message messageCallback = callerMsgHandler.obtainMessage();
            JSONObject json = new JSONObject(strJson);
            // optInt yields 0 when rc is missing or not numeric, so such replies fall through to
            // the success branch, which then requires an "id" key.
            int rc = json.optInt("rc");
            if (rc == 3) {
                String msg = json.optString("msg");
                messageCallback.what = XYSDKInterface.PINGPP_PAYMENT_LIMIT;
                messageCallback.obj = msg;
                callerMsgHandler.sendMessage(messageCallback);
                return;
            } else if (rc == -18) {
                messageCallback.what = -18;
                this.callerMsgHandler.sendMessage(messageCallback);
                return;
            } else {
                // getString throws JSONException when "id" is absent. The catch below then reports
                // a connection failure instead of success.
                XYSDKConfig.Chargeid = json.getString("id");
                messageCallback.what = XYSDKInterface.PINGPP_PAYMENT_DONE;
                messageCallback.obj = strJson;
                callerMsgHandler.sendMessage(messageCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The reply must equal this exact text, leading space included, to be reported as a
            // discount ticket error; any other unparseable reply counts as a connection failure.
            if (strJson != null && strJson.equals(" discount ticket error")) {
                callerMsgHandler.sendEmptyMessage(XYSDKInterface.DISCOUNT_TICKET_ERROR);
            } else
                callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
        }
    }

    /**
     * Starts this AsyncTask with a request built for the given channel, app id and ticket id.
     */
    public void doMobilePay(final String mChannel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {

        PaymentRequest request = PaymentRequest.initPaymentRequest(mChannel, paymentInfo, strAppId, strTicketId);
        execute(request);
    }

    public void doMobilePay(final String mChannel, final PaymentInfo paymentInfo) {
        // Defaults to the game's app id and ticket id "0".
        doMobilePay(mChannel, paymentInfo, XYSDKConfig.gameParamInfo.getAppid(), "0");
    }

    public void doWxH5Pay(final String mChannel, final PaymentInfo paymentInfo) {
        // Same defaults as the two-argument doMobilePay.
        doWxH5Pay(mChannel, paymentInfo, XYSDKConfig.gameParamInfo.getAppid(), "0");
    }

    /**
     * Returns true only when the reply's "data" object carries a non-empty sign and orderno, and
     * that sign equals the hash of the data's own text with sign removed plus the game app secret.
     */
    private boolean checkCustomPayChannel(String cotent) {
        boolean ret = false;
        try {
            JSONObject json = new JSONObject(cotent);
            // "data" is fetched as text and parsed again into its own object.
            JSONObject dataobj = new JSONObject(json.getString("data"));
            String sign = dataobj.getString("sign");
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(dataobj.getString("orderno"))) {
                dataobj.remove("sign");
                // The match requires dataobj.toString() to reproduce exactly the text the server
                // signed; a different key order or escaping gives a different hash.
                String signSource = dataobj.toString() + XYSDKConfig.gameParamInfo.getAppsecret();
                String local = FunctionHelper.get32MD5Str(signSource);
                if (local.equals(sign)) {
                    ret = true;
                }
            }
        } catch (Exception ex) {
            // Any parse failure or missing key returns false, so ordinary replies fall through to
            // the rc handling.
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Requests a QR-code payment on a new thread. On success it sends QR_PAY_STRING with the
     * "code" value from the reply's data.
     */
    public void doQrPay(final String channel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                PaymentRequest request = PaymentRequest.initPaymentRequest(channel, paymentInfo, strAppId, strTicketId);

                String jsonString = null;
                try {
                    final String strJson = request.getJsonData();
                    // Uses Http.requestHttp with a URI, whereas the other paths use Http.postJson;
                    // the body is the signed getJsonData output.
                    jsonString = Http.requestHttp(new URI(XYSDKConfig.payURL), strJson);
                    if (checkCustomPayChannel(jsonString)) {
                        Message messageCallback = callerMsgHandler.obtainMessage();
                        JSONObject json = new JSONObject(jsonString);
                        // Only the "data" part is forwarded here, unlike onPostExecute, which
                        // forwards the whole reply.
                        messageCallback.obj = json.getString("data");
                        messageCallback.what = XYSDKInterface.GET_CUSTOM_PAY_RESULT;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    }
                    JSONObject json = new JSONObject(jsonString);
                    Message messageCallback = callerMsgHandler.obtainMessage();
                    int rc = json.optInt("rc");
                    if (rc == 3) {
                        String msg = json.optString("msg");
                        messageCallback.what = XYSDKInterface.PINGPP_PAYMENT_LIMIT;
                        messageCallback.obj = msg;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    } else if (rc == -18) {
                        messageCallback.what = -18;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    }

                    // data.orderno and data.code are both required; if either is missing, the
                    // catch below reports an error.
                    JSONObject jsonData = new JSONObject(jsonString);
                    JSONObject jsonDataObj = new JSONObject(jsonData.getString("data"));
                    XYSDKConfig.Chargeid = jsonDataObj.getString("orderno");
                    String codeUrl = jsonDataObj.getString("code");
                    messageCallback.what = XYSDKInterface.QR_PAY_STRING;
                    messageCallback.obj = codeUrl;
                    callerMsgHandler.sendMessage(messageCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // jsonString is still null when the request itself threw, which always leads
                    // to INTERNET_CONNECTION_FAIL.
                    if (jsonString != null && jsonString.equals(" discount ticket error")) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.DISCOUNT_TICKET_ERROR);
                    } else
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
                }
            }
        }).start();
    }

    public void doQrPay(final String channel, final PaymentInfo paymentInfo) {
        doQrPay(channel, paymentInfo, XYSDKConfig.gameParamInfo.getAppid(), "0");
    }

    /**
     * Same flow as doQrPay but posts with Http.postJson and sends PINGPP_GET_H5_CHANGEID with the
     * whole data object as text. doPay routes the Alipay and WeChat channels through here.
     */
    public void doWxH5Pay(final String channel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest request = PaymentRequest.initPaymentRequest(channel, paymentInfo, strAppId, strTicketId);
                String jsonString = null;
                try {
                    final String strJson = request.getJsonData();
                    jsonString = Http.postJson(XYSDKConfig.payURL, strJson);
                    if (checkCustomPayChannel(jsonString)) {
                        Message messageCallback = callerMsgHandler.obtainMessage();
                        JSONObject json = new JSONObject(jsonString);
                        messageCallback.obj = json.getString("data");
                        messageCallback.what = XYSDKInterface.GET_CUSTOM_PAY_RESULT;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    }
                    JSONObject json = new JSONObject(jsonString);
                    Message messageCallback = callerMsgHandler.obtainMessage();
                    int rc = json.optInt("rc");
                    if (rc == 3) {
                        String msg = json.optString("msg");
                        messageCallback.what = XYSDKInterface.PINGPP_PAYMENT_LIMIT;
                        messageCallback.obj = msg;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    } else if (rc == -18) {
                        messageCallback.what = -18;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    }
                    JSONObject jsonData = new JSONObject(jsonString);
                    JSONObject jsonDataObj = new JSONObject(jsonData.getString("data"));
                    XYSDKConfig.Chargeid = jsonDataObj.getString("orderno");
                    messageCallback.what = XYSDKInterface.PINGPP_GET_H5_CHANGEID;
                    // The full data object is forwarded, not just one field.
                    messageCallback.obj = jsonDataObj.toString();
                    callerMsgHandler.sendMessage(messageCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (jsonString != null && jsonString.equals(" discount ticket error")) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.DISCOUNT_TICKET_ERROR);
                    } else
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
                }
            }
        }).start();
    }

    /**
     * Posts an xypay order with the game's app id and ticket "0", whatever doPay was given. There
     * is no custom-channel check and no rc 3 branch, so only rc -18 is singled out before
     * data.orderno is required.
     */
    public void doXypay(final String channel, final PaymentInfo paymentInfo) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                PaymentRequest request = PaymentRequest.initPaymentRequest(channel, paymentInfo, XYSDKConfig.gameParamInfo.getAppid(), "0");

                String jsonString = null;
                try {
                    jsonString = Http.postJson(XYSDKConfig.payURL, request.getJsonData());
                    JSONObject json = new JSONObject(jsonString);
                    Message messageCallback = callerMsgHandler.obtainMessage();
                    int rc = json.optInt("rc");
                    if (rc == -18) {
                        messageCallback.what = -18;
                        callerMsgHandler.sendMessage(messageCallback);
                        return;
                    }
                    JSONObject jsonData = new JSONObject(jsonString);
                    JSONObject jsonDataObj = new JSONObject(jsonData.getString("data"));
                    XYSDKConfig.Chargeid = jsonDataObj.getString("orderno");
                    // Parses the reply a third time to forward the data text with GET_PAY_RESULT.
                    messageCallback.obj = new JSONObject(jsonString).getString("data");
                    messageCallback.what = XYSDKInterface.GET_PAY_RESULT;
                    callerMsgHandler.sendMessage(messageCallback);


                } catch (Exception e) {
                    e.printStackTrace();
                    if (jsonString != null && jsonString.equals(" discount ticket error")) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.DISCOUNT_TICKET_ERROR);
                    } else
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
                }
            }
        }).start();
    }

    /**
     * Uses the separate xypay endpoint and the smaller initXYPaymentRequest body, with its own
     * result codes.
     */
    public void doXYPay(final PaymentInfo paymentInfo) {

        // Cleared synchronously before the thread starts, so the previous order's id is gone while
        // this request is in flight. No new id is stored on this path.
        XYSDKConfig.Chargeid = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message messageCallback = callerMsgHandler.obtainMessage();
                try {
                    String postJsonString = PaymentRequest.initXYPaymentRequest(paymentInfo);
                    String resJsonString = Http.postJson(XYSDKConfig.xypayURL, postJsonString);
                    // A null or empty reply is treated as a network failure without attempting to
                    // parse it.
                    if (resJsonString == null || resJsonString.equals("")) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.INTERNET_CONNECTION_FAIL);
                        return;
                    }
                    JSONObject json = new JSONObject(resJsonString);
                    // getInt throws when rc is absent, so such a reply ends in XYPAY_OTHER_FAIL
                    // via the catch.
                    int rc = json.getInt("rc");
                    // rc 5 maps to XYPAY_AUDIT_FAIL, any other non-zero value to XYPAY_OTHER_FAIL,
                    // and only 0 reaches XYPAY_SUCCESS with the full reply.
                    if (rc == 5) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.XYPAY_AUDIT_FAIL);
                        return;
                    } else if (rc != 0) {
                        callerMsgHandler.sendEmptyMessage(XYSDKInterface.XYPAY_OTHER_FAIL);
                        return;
                    }
                    messageCallback.obj = resJsonString;
                    messageCallback.what = XYSDKInterface.XYPAY_SUCCESS;
                    callerMsgHandler.sendMessage(messageCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                    callerMsgHandler.sendEmptyMessage(XYSDKInterface.XYPAY_OTHER_FAIL);
                }
            }
        }).start();
    }

    /**
     * Dispatches by channel type: 0 goes to xypay, 1 to Alipay through the H5 path, 3 to WeChat
     * through the H5 path, 4 to WeChat QR, 6 to the QR channel and 5 to upacp through the
     * AsyncTask. Any other value starts nothing and sends no message. For example, doPay(1, info)
     * sets payType to "ali_pay" and calls doWxH5Pay("ali_pay", info, appId, "0").
     */
    public void doPay(int channelType, PaymentInfo mPaymentInfo, String strAppId, String strTicketId) {
        switch (channelType) {
            case 1:
                XYSDKConfig.payType = CHANNEL_ALIPAY;
                doWxH5Pay(CHANNEL_ALIPAY, mPaymentInfo, strAppId, strTicketId);
                break;
            case 4:
                // payType is not assigned for this case or for case 5, so it keeps whatever value
                // an earlier call left.
                doQrPay(CHANNEL_WECHAT_QR, mPaymentInfo, strAppId, strTicketId);
                break;
            case 6:
                XYSDKConfig.payType = CHANNEL_QR;
                doQrPay(CHANNEL_QR, mPaymentInfo, strAppId, strTicketId);
                break;
            case 0:
                XYSDKConfig.payType = CHANNEL_XYPAY;
                // strAppId and strTicketId are not passed on; doXypay uses the game app id and
                // ticket "0".
                doXypay(CHANNEL_XYPAY, mPaymentInfo);
                break;
            case 3:
                XYSDKConfig.payType = CHANNEL_WECHAT;
                doWxH5Pay(CHANNEL_WECHAT, mPaymentInfo, strAppId, strTicketId);
                break;
            case 5:
                // Runs through execute, so this case works only once per PaymentTask instance.
                doMobilePay(CHANNEL_UPACP, mPaymentInfo, strAppId, strTicketId);
                break;
        }
    }

    /**
     * A non-empty custom app id from the PaymentInfo takes priority over the game's configured app
     * id.
     */
    public void doPay(int channelType, PaymentInfo mPaymentInfo, String strTicketId) {

        if (!TextUtils.isEmpty(mPaymentInfo.getCustomAppId())) {
            doPay(channelType, mPaymentInfo, mPaymentInfo.getCustomAppId(), strTicketId);
        } else {
            doPay(channelType, mPaymentInfo, XYSDKConfig.gameParamInfo.getAppid(), strTicketId);
        }
    }

    /**
     * Uses ticket id "0" when no discount ticket is given.
     */
    public void doPay(int channelType, PaymentInfo mPaymentInfo) {
        doPay(channelType, mPaymentInfo, "0");
    }
}
