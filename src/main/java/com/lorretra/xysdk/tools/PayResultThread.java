package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.config.XYSDKInterface;

/**
 * Polls the pay result of one order about once a second until the order is paid (onSuccess),
 * setStopFlag is called, or ten minutes pass, as long as a pay QR code stays valid (onTimeout).
 * A custom-channel order (the orders PaymentTask reports with 2030) is asked through
 * XYSDKInterface.getPayResultInfoCustom, any other through getPayResultInfo. secret, when set,
 * signs the query instead of the game's appsecret. The listener runs on this thread.
 */
public class PayResultThread extends Thread {

    private static final long INTERVAL_MILLIS = 1000;
    private static final long TIMEOUT_MILLIS = 10 * 60 * 1000;

    private final String orderNo;
    private final String appid;
    private final String secret;
    private final boolean isCustom;
    private volatile boolean stopFlag = false;
    private OnResultListener listener;

    public interface OnResultListener {
        void onSuccess();

        void onTimeout();
    }

    public PayResultThread(String orderNo, String appid, String secret) {
        this(orderNo, appid, secret, false);
    }

    public PayResultThread(String orderNo, String appid, boolean isCustom) {
        this(orderNo, appid, null, isCustom);
    }

    public PayResultThread(String orderNo, String appid, String secret, boolean isCustom) {
        this.orderNo = orderNo;
        this.appid = appid;
        this.secret = secret;
        this.isCustom = isCustom;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void setStopFlag() {
        stopFlag = true;
    }

    private boolean isPaid() {
        if (isCustom) {
            return XYSDKInterface.getPayResultInfoCustom(orderNo, appid, secret);
        }
        XyPayResultBean bean = XYSDKInterface.getPayResultInfo(orderNo, appid, secret);
        return bean != null && bean.getRc() == 0 && bean.getData() != null && bean.getData().getPaid() == 1;
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!stopFlag) {
            if (isPaid()) {
                if (!stopFlag && listener != null) {
                    listener.onSuccess();
                }
                return;
            }
            if (System.currentTimeMillis() >= deadline) {
                if (listener != null) {
                    listener.onTimeout();
                }
                return;
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
