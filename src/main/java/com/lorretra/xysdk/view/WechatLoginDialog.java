/*
 * Shows a QR code for third-party login, then polls a server with the ticket that came with the
 * code until the server returns a token and openid, which go back to the caller as the activity
 * result. onCreate builds the views, then initData requests the QR data. On success, the callback
 * runs on the UI thread: it draws the code, records when the code was made and how long it lives,
 * stores the ticket and starts polling. The polling runnable runs on the main-thread handler every
 * 5 seconds and passes each check to a background thread through dealWith. A non-empty token and
 * openid lead to back, which sets result code 2 and finishes. onDestroy dismisses the hint dialogs
 * and removes the pending poll.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WechatLoginQrInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;

import org.json.JSONObject;

public class WechatLoginDialog extends Activity {
    public static final String KEY_URL = "url";

    private String parent;
    /**
     * qrCreateTime (epoch milliseconds when the code was drawn) and qrExpireSeconds together set
     * how long polling continues.
     */
    private long qrCreateTime;
    private int qrExpireSeconds;
    /**
     * Ticket from the QR response; every poll sends it to the server as the code parameter.
     */
    private String ticket;

    private String loadUrl;
    private TextView backBtn;
    private ImageView ivQr;

    // use for loading
    private HintDialog loading_dialog;
    // use for error
    private HintDialog dialog_error;
    private HintDialog dialog_success;

    /**
     * Kept so onDestroy can remove the pending repost; without that, the loop would keep running
     * on the handler after the activity is gone.
     */
    private Runnable pollingRunnable;

    /**
     * Created while the activity is constructed on the main thread, so both the polling runnable
     * and the message handling below run there. A what of 0 closes the activity; -2 and 404 get
     * their own hints, and any other nonzero value gets a generic hint shown for 1.5 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // loading_dialog is set in initView, so messages must not arrive before onCreate has
            // run.
            loading_dialog.dismiss();
            String hint;
            if (msg.what == 0) {
                finish();
            } else {
                switch (msg.what) {
                    case -2:
                        hint = "用户名已存在";
                        break;
                    case 404:
                        hint = "网络连接失败";
                        break;
                    default:
                        hint = "未知错误";
                        break;
                }
                dialog_error = new HintDialog(WechatLoginDialog.this, "XYSDKHintDialog");
                dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, hint, 1500L, new TipsCallbackListener() {
                    @Override
                    public void onTipsFinished() {
                    }
                });
            }
        }
    };

    private void initView() {
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");

        Context context = getApplicationContext();
        setContentView(MResource.getIdByName(context, "layout", "xy_dialog_wechat_login"));
        backBtn = findViewById(MResource.getIdByName(context, "id", "btn_back"));
        ivQr = findViewById(MResource.getIdByName(context, "id", "iv_qr"));
    }

    private void initData() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        XYSDKInterface.requestWechatLoginQrCode(new BaseRequestListener<WechatLoginQrInfoBean>() {
            @Override
            public void onSuccess(final WechatLoginQrInfoBean response) {
                super.onSuccess(response);
                WechatLoginDialog.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Encodes the returned URL into a 500-pixel QR bitmap. The create time is
                        // taken after encoding, so the expiry window starts when the code is ready
                        // to show.
                        Bitmap img = CreateQR.createQRCode(response.getUrl(), 500);
                        qrCreateTime = System.currentTimeMillis();
                        qrExpireSeconds = response.getExpireSeconds();
                        ivQr.setImageBitmap(img);
                        ticket = response.getTicket();
                        // Polling starts only after the ticket is stored. If the request fails,
                        // onFailure only defers to the base listener and no polling happens.
                        startPolling();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    private void startPolling() {
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                // With the code made at 1,000,000 ms and 300 seconds to live, polling stops for
                // good after 1,300,000 ms, because the runnable returns without reposting itself.
                long expiredTime = qrCreateTime + qrExpireSeconds * 1000;
                if(System.currentTimeMillis() > expiredTime) {
                    return;
                }
                // dealWith starts a thread and returns at once, so the next run is scheduled 5 s
                // later whether or not this request has finished.
                dealWith(ticket);
                handler.postDelayed(this, 5000L);
            }
        };
        // The first check runs right away rather than after the 5-second delay.
        handler.post(pollingRunnable);
    }

    private void dealWith(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = "";
                    String openid = "";

                    // The server is asked only when the QR login type is active; otherwise token
                    // and openid stay empty and this round does nothing.
                    if (AccountManage.isThirdPartyLogin(AccountManage.LOGIN_TYPE_WX_QR)) {
                        String url = Property.url(String.format("https://account.sdkhost.example/" + XYSDKConfig.sdkServerVer + "/tbd.php?type=%s&code=%s", AccountManage.LOGIN_TYPE_WX_QR, code));
                        String resultStr = Http.sendGet(url);
                        // An empty reply means no login yet; the next scheduled poll simply asks
                        // again.
                        if (TextUtils.isEmpty(resultStr)) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultStr);
                        token = object.optString("access_token", "");
                        openid = object.optString("openid", "");
                    }
                    // Both values must be non-empty and must not be the literal text null, which
                    // the JSON reply can carry in place of a real value.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openid) && !token.equals("null") && !openid.equals("null")) {
                        // Success ends the flow; finishing leads to onDestroy, which cancels the
                        // pending poll.
                        back(openid, token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * 拦截实体键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen, with no result set. Held-key repeats
        // fall through to the default path, whose onBackPressed below does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 禁用返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The activity is shown as a dialog, and touches outside it must not close it.
        setFinishOnTouchOutside(false);
        parent = getIntent().getStringExtra("parent");
        // Records a statistics event tagged with the parent value passed in the intent.
        XYSDKStatistics.detailStatistics(this, "register-username", parent);
        loadUrl = getIntent().getStringExtra(KEY_URL);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
        if (dialog_error != null) {
            dialog_error.dismiss();
        }
        if (dialog_success != null) {
            dialog_success.dismiss();
        }
        if (pollingRunnable != null) {
            handler.removeCallbacks(pollingRunnable);
        }
    }

    /**
     * The caller reads result code 2 with the token and openid extras.
     */
    private void back(String openId, String token) {
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("openid", openId);
        setResult(2, intent);
        finish();
    }
}
