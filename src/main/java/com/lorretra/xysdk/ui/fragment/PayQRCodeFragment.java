/*
 * Shows a payment QR code in a dialog, counts down its ten-minute life, and polls for the payment
 * result while it does. newInstance shows the dialog at once. getParameter reads the code, type
 * and order number and picks the app id. initData draws the QR and calls startCountDownTimer,
 * which starts both the countdown and a PayResultThread that reports back through onSuccess and
 * onTimeout. When the countdown ends, the QR is masked and polling stops; a tap on the centre icon
 * fetches a new code, and resetPayQR replaces the timer, the thread and the bitmap together.
 * Cancelling through the confirm dialog and a successful payment both go through onDismiss before
 * the IPayListener is told.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.bean.RefreshCodeBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IPayListener;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PayResultThread;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

import java.util.concurrent.TimeUnit;

/**
 * 支付宝扫码/微信扫码
 */
public class PayQRCodeFragment extends BaseDialogFragment implements PayResultThread.OnResultListener {

    private static final String PAY_QR_CODE_FRAGMENT = "pay_qr_code";

    private static final String TYPE = "type";
    private static final String CODE = "code";
    private static final String CHARGE_ID = "charge_id";
    private int type;
    /**
     * QR payload; resetPayQR replaces it when a refreshed code arrives.
     */
    private String strCode;
    private RelativeLayout rlQrContainer;
    private ImageView ivMask;
    private ImageView ivQrCenter;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvS;
    private TextView closeBtn;
    private TextView title;
    private ImageView qrCodeImage;
    private ImageView appIconImage;
    private SimpleCountDownTimer countDownTimer;
    private CommonEnsureDialog commonEnsureDialog;

    private PayResultThread payResultThread;
    private IPayListener listener;
    /**
     * 10 * 60 * 1000 = 600000 ms, the life of each QR code before the refresh mask appears.
     */
    private static final long COUNTDOWN_MILLIS = 10 * 60 * 1000;
    private View qrMaskView;
    /**
     * Order number from the CHARGE_ID argument; used both by the polling thread and by
     * refreshOrderQR.
     */
    private String orderno = "";
    /**
     * Resolved in getParameter and handed to each PayResultThread.
     */
    String appid = "";

    /**
     * Shows the dialog immediately under the tag pay_qr_code and returns it, so the caller can
     * attach an IPayListener with setListener; without one, success and cancel are not reported.
     */
    public static PayQRCodeFragment newInstance(FragmentActivity activity, int type, String code, String charge_id) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(CODE, code);
        bundle.putString(CHARGE_ID, charge_id);
        PayQRCodeFragment fragment = new PayQRCodeFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), PAY_QR_CODE_FRAGMENT);
        return fragment;
    }

    public void setListener(IPayListener listener) {
        this.listener = listener;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        type = bundle.getInt(TYPE);
        strCode = bundle.getString(CODE);
        appid="";
        // A non-empty custom app id from paymentInfo wins; otherwise, including when paymentInfo
        // is null, the appid from gameParamInfo is used.
        if (XYSDKConfig.paymentInfo==null){
            appid=XYSDKConfig.gameParamInfo.getAppid();
        }else {
            appid= TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())?XYSDKConfig.gameParamInfo.getAppid():XYSDKConfig.paymentInfo.getCustomAppId();
        }
        orderno = bundle.getString(CHARGE_ID);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(getContext(), "xy_fragment_pay_qr_code");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView() {
        rlQrContainer = view.findViewById(MResource.getWidgetId(getContext(), "rl_qr"));
        ivMask = view.findViewById(MResource.getWidgetId(getContext(), "iv_mask"));
        ivQrCenter = view.findViewById(MResource.getWidgetId(getContext(), "iv_qr_center"));
        tvHour = view.findViewById(MResource.getWidgetId(getContext(), "tv_hour"));
        tvMin = view.findViewById(MResource.getWidgetId(getContext(), "tv_min"));
        tvS = view.findViewById(MResource.getWidgetId(getContext(), "tv_s"));
        title = view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        closeBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        qrCodeImage = view.findViewById(MResource.getWidgetId(getContext(), "iv_qr_code"));
        appIconImage = view.findViewById(MResource.getWidgetId(getContext(), "iv_app_icon"));
        return view;
    }

    @Override
    protected void initData() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowEnsureDialog();
            }
        });

        int padding = MResource.getDimenId(getContext(), "xy_new1600_common_padding_212");
        int paddingInPixels = getContext().getResources().getDimensionPixelSize(padding);


        // The pixel value of the xy_new1600_common_padding_212 dimension goes to CreateQR;
        // resetPayQR repeats the same call, so a refreshed code is drawn the same way.
        Bitmap bitmap = CreateQR.createQRCode(strCode, paddingInPixels, 2);
        qrCodeImage.setImageBitmap(bitmap);
        // Any type other than the two QR constants leaves the layout's default title and icon.
        if (XYSDKInterface.PINGPP_GET_ALI_QR_STRING == type) {
            title.setText("支付宝扫码支付");
            appIconImage.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_ic_pay_ali"));
        } else if (XYSDKInterface.PINGPP_GET_WECHAT_QR_STRING == type) {
            title.setText("微信扫码支付");
            appIconImage.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_ic_pay_wechat"));
        }

        // Must run after initView, because each tick writes to the timer TextViews.
        startCountDownTimer();
    }

    private void addQrCodeMask() {
        ivMask.setVisibility(View.VISIBLE);
    }

    private void startCountDownTimer() {
        // A 10 ms interval lets the last field show hundredths of a second; callbacks run on the
        // main looper.
        countDownTimer = new SimpleCountDownTimer(COUNTDOWN_MILLIS, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimerUI(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateTimerUI(0);
                handleTimerFinish();
            }
        };
        countDownTimer.start();
        // Each QR code gets its own polling thread. The previous one is told to stop in
        // handleTimerFinish, resetPayQR or onDismiss. A top-up (OrderFragment) has no game payment, hence no secret.
        payResultThread = new PayResultThread(orderno, appid, XYSDKConfig.paymentInfo == null ? "" : XYSDKConfig.paymentInfo.getSecret());
        payResultThread.setListener(this);
        payResultThread.start();
    }

    private void updateTimerUI(long millisUntilFinished) {
        // The fields named hours, minutes and seconds hold whole minutes, seconds within the
        // minute and hundredths. For 125430 ms: toMinutes gives 2; toSeconds gives 125, and 125 %
        // 60 = 5; (125430 % 1000) / 10 = 43. The display is 02, 05, 43.
        long hours = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        long minutes = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        long seconds = (millisUntilFinished % 1000) / 10;

        tvS.setText(String.format("%02d", seconds));
        tvMin.setText(String.format("%02d", minutes));
        tvHour.setText(String.format("%02d", hours));
    }

    /**
     * Runs when the countdown reaches zero: it masks the QR, turns the centre icon into a refresh
     * button and flags the polling thread for this code to stop.
     */
    private void handleTimerFinish() {

        if (this.ivMask!=null){
            this.ivMask.setVisibility(View.VISIBLE); // Show the mask
        }
        // Raised above the mask so the refresh icon stays visible and can be tapped.
        ivQrCenter.bringToFront(); // Bring ivQrCenter to the front


        int id = MResource.getDrawableId(getContext(), "xy_ic_refresh");
        // An id of 0 skips the swap and leaves the current icon in place.
        if (id != 0) {
            ivQrCenter.setImageResource(id);
            ivQrCenter.setBackground(null);
        }
        ivQrCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for a new code for the same order. On success, the result is posted to the
                // UI thread through XYSDKConfig.activity before resetPayQR touches views. On
                // failure the mask and refresh icon stay, so the user can tap again.
                XYSDKInterface.refreshOrderQR(orderno, new BaseRequestListener<RefreshCodeBean>() {
                    @Override
                    public void onSuccess(RefreshCodeBean result) {
                        super.onSuccess(result);
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetPayQR(result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
                // The toast appears on the tap itself, before the request has answered.
                Toast.makeText(getContext(), "刷新二维码", Toast.LENGTH_SHORT).show();
            }
        });
        if (payResultThread != null) {
            payResultThread.setStopFlag();
        }
    }

    /**
     * Applies a refreshed code: hides the mask, puts the logo back in the centre, restarts the
     * timer and polling, and redraws the QR from result.getData().getCode().
     */
    private void resetPayQR(RefreshCodeBean result) {
        if (this.ivMask!=null){
            this.ivMask.setVisibility(View.GONE); // Hide the mask
        }
        this.strCode = result.getData().getCode(); // Reset QR code string
        int id = MResource.getDrawableId(getContext(), "xysdk_common_logo");
        if (id != 0) {
            ivQrCenter.setImageResource(id);
            ivQrCenter.setBackground(null);
        }

        // With the listener cleared, further taps no longer request another code while the new one
        // is running.
        ivQrCenter.setOnClickListener(null); // Remove previous OnClickListener
        // The old timer is cancelled and the old thread flagged before startCountDownTimer
        // overwrites both fields. Otherwise they would keep running with no reference left to stop
        // them.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (payResultThread != null) {
            payResultThread.setStopFlag();
        }
        startCountDownTimer(); // Restart countdown timer for new QR code

        // Generate new QR code
        int padding = MResource.getDimenId(getContext(), "xy_new1600_common_padding_212");
        int paddingInPixels = getContext().getResources().getDimensionPixelSize(padding);
        Bitmap bitmap = CreateQR.createQRCode(strCode, paddingInPixels,2);
        qrCodeImage.setImageBitmap(bitmap);
    }


    @Override
    protected int initWindowWidth() {
        return getPx("xy_new1600_common_padding_328");
    }

    @Override
    protected int initWindowHeight() {
        return getPx("xy_new1600_common_padding_383");
    }


    @Override
    protected String initModule() {
        return "";
    }


    /**
     * Countdown driven by a main-looper Handler: each run subtracts intervalMillis from
     * remainingMillis, then calls onTick and reposts itself, or, at 0 or below, calls onFinish and
     * then cancel. Time is counted by runs, not read from a clock. With 600000 ms and 10 ms,
     * onTick sees 599990 down to 10, and the 60000th run calls onFinish.
     */
    private abstract static class SimpleCountDownTimer {
        private final long totalMillis;
        private final long intervalMillis;
        /**
         * cancel does not reset this, so start after cancel carries on from the remaining time;
         * this fragment creates a new timer each time instead.
         */
        private long remainingMillis;
        private boolean isRunning = false;
        private Handler handler;
        private Runnable timerRunnable;

        public SimpleCountDownTimer(long millisInFuture, long countDownInterval) {
            this.totalMillis = millisInFuture;
            this.intervalMillis = countDownInterval;
            this.remainingMillis = millisInFuture;
        }

        public abstract void onTick(long millisUntilFinished);

        public abstract void onFinish();

        public synchronized final void start() {
            // A second start while running is ignored, so at most one runnable is posted per
            // timer.
            if (isRunning) {
                return;
            }
            isRunning = true;
            handler = new Handler(Looper.getMainLooper());
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    remainingMillis -= intervalMillis;

                    if (remainingMillis <= 0) {
                        onFinish();
                        cancel();
                    } else {
                        onTick(remainingMillis);
                        handler.postDelayed(this, intervalMillis);
                    }
                }
            };
            // The first run comes one interval after start, so no tick is delivered at the full
            // duration.
            handler.postDelayed(timerRunnable, intervalMillis);
        }

        /**
         * Before start, handler and timerRunnable are null and only isRunning is cleared; repeated
         * calls just clear it again.
         */
        public synchronized final void cancel() {
            if (handler != null && timerRunnable != null) {
                handler.removeCallbacks(timerRunnable);
            }
            isRunning = false;
        }
    }

    /**
     * The confirmation dialog is created once and reused; a call while it is showing returns
     * early. Its text and confirm listener are set again after each show.
     */
    private void onShowEnsureDialog() {
        if (commonEnsureDialog == null) {
            commonEnsureDialog = new CommonEnsureDialog(getContext());
        }
        if (commonEnsureDialog.isShowing()) {
            return;
        }
        commonEnsureDialog.show();
        commonEnsureDialog.getContentView().setText("是否取消支付？");
        commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming cancels the payment: setReloadBill(false) is stored, the timer and
                // polling stop, the dialog closes, and the listener gets onFailure.
                commonEnsureDialog.dismiss();
                XYSDKAccountData.setReloadBill(false);
                onDismiss();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Shared teardown for cancel and success: cancels the countdown and drops the reference, flags
     * the polling thread, then dismisses the dialog.
     */
    private void onDismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (payResultThread != null) {
            payResultThread.setStopFlag();
        }
        dismiss();
    }

    @Override
    public void onSuccess() {
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public void onTimeout() {
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
