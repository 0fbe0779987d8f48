/*
 * Shows a WeChat payment QR code built from the wx_pub_qr extra and waits for
 * WeChatPayResultService to confirm payment. The receiver is registered before the service starts,
 * and the service is stopped and the receiver removed in onDestroy, which ties polling to this
 * screen's lifetime. A success broadcast is acted on only when paymentConfirmed is also set. The
 * handler then opens the payment success screen with extras chosen from the from and Category
 * extras, broadcasts a finish action to the originating screen, and closes. The back key and the
 * close area both ask for confirmation before leaving.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.CreateQR;
import com.lorretra.xysdk.tools.MResource;

public class WeChatQRActivity extends Activity {

    private ImageView alipay_qr_image;
    private LinearLayout user_register_out;
    private ImageView qr_icon;
    private TextView title_clause;
    private TextView qr_text;
    private String from;
    private String category;
    private String wx_pub_qr;
    private AlertDialog myDialog = null;
    private FinishBroad finishBroad;
    /**
     * Message code the receiver posts to handler; handleMessage ignores any other code.
     */
    private final int WECHAT_QR_SUCCESS = 1;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WECHAT_QR_SUCCESS) {
                /** 支付成功  跳转到支付成功的提示界面 */
                Intent intent = new Intent(WeChatQRActivity.this, PaySuccessActivity.class);
                // For example, from RechargeActivity with Category monthrecharge yields
                // SuccessMode RechargeActivity, paytype QRPAY, Category monthrecharge and an
                // XYSDK_RechargeActivity_Finish broadcast, while a Category other than the two
                // known values leaves Category unset. From PayActivity always uses ordinary_pay.
                // Any other from still opens the success screen, but with no extras and no
                // broadcast.
                if (from.equals("RechargeActivity")) {
                    intent.putExtra("SuccessMode", "RechargeActivity");
                    intent.putExtra("paytype", "QRPAY");
                    if (category.equals("recharge")) {
                        intent.putExtra("Category", "recharge");
                    } else if (category.equals("monthrecharge")) {
                        intent.putExtra("Category", "monthrecharge");
                    }
                    Intent intent_rechargeactivity = new Intent();
                    intent_rechargeactivity.setAction("XYSDK_RechargeActivity_Finish");
                    WeChatQRActivity.this.sendBroadcast(intent_rechargeactivity);
                } else if (from.equals("PayActivity")) {
                    intent.putExtra("SuccessMode", "PayActivity");
                    intent.putExtra("paytype", "QRPAY");
                    intent.putExtra("Category", "ordinary_pay");
                    Intent intent_payactivity = new Intent();
                    intent_payactivity.setAction("XYSDK_PayActivity_Finish");
                    WeChatQRActivity.this.sendBroadcast(intent_payactivity);
                }
                startActivity(intent);
                WeChatQRActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false);

        int layoutId = MResource.getIdByName(this.getApplicationContext(), "layout", "xysdk_qrpay_dialog");
        setContentView(layoutId);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        category = intent.getStringExtra("Category");
        wx_pub_qr = intent.getStringExtra("wx_pub_qr");

        // Registering the receiver before starting the service means a success broadcast cannot
        // arrive before the receiver exists.
        setReceiver();

        init();

        Intent serviceIntent = new Intent(WeChatQRActivity.this, WeChatPayResultService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onDestroy() {
        // Stopping the service triggers its onDestroy, which clears the polling thread's flag; the
        // receiver from setReceiver is unregistered here to pair with its registration.
        Intent serviceIntent = new Intent(WeChatQRActivity.this, WeChatPayResultService.class);
        stopService(serviceIntent);
        unregisterReceiver(finishBroad);
        super.onDestroy();
    }

    /**
     * The first back press opens a confirmation dialog instead of leaving: its ok button dismisses
     * it and finishes, and cancel only dismisses it. The key is consumed either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            myDialog = new AlertDialog.Builder(this).create();
            myDialog.show();
            myDialog.getWindow().setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_delete_dialog"));
            myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    finish();
                }
            });
            myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void init() {
        alipay_qr_image = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
        user_register_out = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));
        qr_icon = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_qr_icon"));
        title_clause = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_title_clause"));
        qr_text = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_qr_text"));
        // The QR layout is relabelled here for WeChat, covering its title, caption and icon.
        title_clause.setText("微信扫码支付");
        qr_text.setText(" 微 信 扫 码 付 款");
        qr_icon.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_wechatpay"));

        user_register_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same confirmation as the back key, but with the dialog window centred.
                myDialog = new AlertDialog.Builder(WeChatQRActivity.this).create();
                myDialog.show();
                myDialog.getWindow().setGravity(Gravity.CENTER);
                myDialog.getWindow().setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_delete_dialog"));
                myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_ok")).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        finish();
                    }
                });
                myDialog.getWindow().findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_delete_cancel")).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });

        alipay_qr_image.setImageBitmap(createQR(wx_pub_qr));
    }

    /**
     * Delegates to CreateQR with size 400 and encodes the wx_pub_qr field read directly, not the
     * text argument.
     */
    private Bitmap createQR(String text) {
        Bitmap bitmap = CreateQR.createQRCode(wx_pub_qr, 400);
        return bitmap;
    }

    /**
     * Keeps the receiver in finishBroad so onDestroy can unregister the same instance it
     * registered.
     */
    private void setReceiver() {
        finishBroad = new FinishBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("XYSDK_WeChat_QR_SUCCESS");
        registerReceiver(finishBroad, filter);
    }

    private class FinishBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both the action and the static flag must hold, so a broadcast with this action that
            // arrives while the flag is still false is ignored; the flag is reset on each service
            // start.
            if ("XYSDK_WeChat_QR_SUCCESS".equals(action) && WeChatPayResultService.paymentConfirmed) {
                handler.sendEmptyMessage(WECHAT_QR_SUCCESS);
            }
        }
    }
}
