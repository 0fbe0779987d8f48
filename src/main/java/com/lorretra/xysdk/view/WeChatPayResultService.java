/*
 * Polls the server once a second for the outcome of the current WeChat charge while the service
 * runs. Each start resets the shared paymentConfirmed flag, signals any previous polling thread to
 * stop and starts a new one. getServerResult sends the app, channel and charge identifiers with a
 * signature, and maps the reply to 1 when rc is 1 and to 0 otherwise. On 1 the thread sets
 * paymentConfirmed, sends a success broadcast limited to this package, and stops; the QR screen
 * acts only when both the broadcast and the flag are present.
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

public class WeChatPayResultService extends Service {

    /**
     * Read by the QR screen's receiver; volatile because the polling thread writes it and the main
     * thread reads it.
     */
    static volatile boolean paymentConfirmed = false;

    private PayResultThread payResultThread = null;
    private final int KEEP_STATUS = 0;
    private final int CLOSE_STATUS = 1;

    @Override
    public void onStart(Intent intent, int startId) {
        paymentConfirmed = false;
        // The old thread is only asked to stop through its flag, so it ends its loop after its
        // current sleep and request.
        if (payResultThread != null) {
            payResultThread.isRunning = false;
        }
        payResultThread = new PayResultThread();
        payResultThread.isRunning = true;
        payResultThread.start();
        super.onStart(intent, startId);
    }

    /**
     * Stops the polling thread.
     */
    @Override
    public void onDestroy() {
        payResultThread.isRunning = false;
        super.onDestroy();
    }

    class PayResultThread extends Thread {
        public volatile boolean isRunning = true;

        @Override
        public void run() {
            // Polls about once a second until onDestroy clears isRunning or success is broadcast
            // once.
            while (isRunning) {
                // An InterruptedException skips the current round but does not end the loop; only
                // isRunning ends it.
                try {
                    Thread.sleep(1000);
                    int chargeresult_id = getServerResult();
                    if (chargeresult_id == CLOSE_STATUS) {
                        paymentConfirmed = true;
                        Intent intent = new Intent();
                        intent.setAction("XYSDK_WeChat_QR_SUCCESS");
                        // setPackage limits delivery to receivers in this application.
                        intent.setPackage(getPackageName());
                        getApplication().sendBroadcast(intent);
                        isRunning = false;
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public int getServerResult() {
        try {
            List<NameValuePair> Nameparams = new ArrayList<NameValuePair>();
            Nameparams.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
            Nameparams.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
            Nameparams.add(new BasicNameValuePair("chargeid", XYSDKConfig.Chargeid));
            Nameparams.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
            // The signature is computed over the four parameters already in the list, before sign
            // itself is appended to that same list.
            Nameparams.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(Nameparams, XYSDKConfig.gameParamInfo.getAppsecret())));
            URI url = new URI(XYSDKConfig.payResultUrl);
            String result = Http.requestHttp(url, Nameparams);
            // A null or empty reply, an rc other than 1, and any exception all yield 0, so polling
            // continues.
            if (result != null && !result.equals("")) {
                JSONObject json = new JSONObject(result);
                Object object = json.getInt("rc");
                int rc = Integer.valueOf(object.toString()).intValue();
                if (rc != 1) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
