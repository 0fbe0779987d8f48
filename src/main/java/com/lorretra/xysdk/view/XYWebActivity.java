/*
 * Hosts a WebView for two flows chosen by the intent: a login page and an H5 payment page. In the
 * login flow, a redirect carrying code= and state=xyaz returns that code. In payment mode a
 * PayResult bridge named h5Pay is exposed to the page, and the charge data is passed to the page's
 * getCharge function once, after the first page load. Going back then asks the server for the
 * charge's status on a worker thread. The answer returns through the handler as PAY_SUCCESS or
 * PAY_ERROR, and back turns it into the activity result, with extras and result code depending on
 * the mode.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;

import java.util.HashMap;
import java.util.Map;

public class XYWebActivity extends Activity {


    public static final String KEY_CHARGE = "charge";
    public static final String KEY_H5_CHARGE = "h5Charge";
    public static final String KEY_TITLE = "title";

    public static final String KEY_URL = "url";

    private ProgressWebView mWebView;
    private String loadUrl;
    /**
     * Fallback page loaded when the intent carries no URL.
     */
    private final String activityUrl = com.lorretra.xysdk.tools.Property.url("http://www.sdkhost.example/");

    private String h5Charge;
    private String chargeId;

    /**
     * Guards the one-time getCharge call; it is set to true only in onCreate.
     */
    private boolean callWx;

    /**
     * Message codes shared by PayResult and the handler: PAY_SUCCESS becomes pay_result success
     * and PAY_ERROR becomes fail.
     */
    private final int PAY_SUCCESS = 0;
    private final int PAY_ERROR = 1;

    private PayResult payResult;
    /**
     * Runs on the main thread, so back and finish happen there even though the status check ran on
     * a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS:
                    back("success");
                    break;
                case PAY_ERROR:
                    back("fail");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_common_web"));

        // Starts true so the first finished page triggers getCharge.
        callWx = true;
        loadUrl = getIntent().getStringExtra(KEY_URL);
        h5Charge = getIntent().getStringExtra(KEY_H5_CHARGE);
        chargeId = getIntent().getStringExtra(KEY_CHARGE);
        final String title = getIntent().getStringExtra(KEY_TITLE);

        // Referer header attached to in-page navigations while h5Charge is non-null.
        final Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://www.sdkhost.example");


        mWebView = (ProgressWebView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_common_webview"));
        LinearLayout backBtn = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_back_btn"));
        TextView tvTitle = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xyTitleTextView"));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                onBack();
            }
        });

        WebSettings settings = mWebView.getSettings();
        // Pages receive this fixed desktop-browser user agent instead of the WebView default.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        // A non-empty h5Charge selects payment mode. Only then does the page get the h5Pay bridge,
        // and only then does onBack ask for the payment status.
        if (!TextUtils.isEmpty(h5Charge)) {
            settings.setAppCacheEnabled(true);
            payResult = new PayResult(this, handler);
            mWebView.addJavascriptInterface(payResult, "h5Pay");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handled here and true is returned, so the WebView never
                // loads a URL on its own. For example, a redirect to .../cb?code=ab12&state=xyaz
                // ends the activity with code ab12 without loading that page.
                if (url.contains("code=") && url.contains("state=xyaz")) {
                    back(getCode(url));
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "打开微信失败，请安装或更新最新版微信", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-null h5Charge, even an empty one, adds the Referer header here;
                    // otherwise the URL loads plainly.
                    if (h5Charge != null) {
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires once per activity: the first page to finish loading calls the page's
                // getCharge with h5Charge pasted in as raw JavaScript, so it must be a valid JS
                // expression such as a JSON object.
                if (h5Charge != null && callWx) {
                    mWebView.loadUrl("javascript:getCharge(" + h5Charge + ")");
                    callWx = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebView != null) {
            // Loads the start page again and reloads it 500 ms later, which discards any
            // navigation made before the configuration change.
            mWebView.loadUrl(TextUtils.isEmpty(loadUrl) ? activityUrl : loadUrl);
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate. getUrl stays null until something
        // has loaded, so returning to the activity later does not restart the page.
        if (mWebView != null && mWebView.getUrl() == null) {
            mWebView.loadUrl(TextUtils.isEmpty(loadUrl) ? activityUrl : loadUrl);
        }
    }

    // 适用于code不固定的场景，如code=1234，code=2345，或者code最前或者最后等等
    private String getCode(String url) {
        // Returns the text after the first code= up to the next & or to the end:
        // a?state=xyaz&code=99 gives 99, a?code=7&state=xyaz gives 7, and -1 is returned when
        // code= is absent.
        String code = "-1";
        int codeIndex = url.indexOf("code=");
        if (codeIndex > -1) {
            int codeEndIndex = url.indexOf("&", codeIndex);
            if (codeEndIndex > -1) {
                code = url.substring(codeIndex + "code=".length(), codeEndIndex);
            } else {
                code = url.substring(codeIndex + "code=".length());
            }
        }

        return code;
    }

    private void onBack() {
        // Outside payment mode, back returns -1 at once. In payment mode the activity stays open
        // until the status check posts its message.
        if (payResult == null) {
            back("-1");
        } else {
            payResult.getPayResult();
        }
    }

    private void back(String code) {
        Intent intent = new Intent();
        // Login mode returns result code 2 with a code extra; payment mode returns RESULT_OK with
        // pay_result.
        if (TextUtils.isEmpty(h5Charge)) {
            intent.putExtra("code", code);
            setResult(2, intent);
        } else {
            intent.putExtra("pay_result", code);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /*
     * 拦截实体键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press, repeats included, goes through onBack instead of closing the page
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, and both steps happen before
            // super.onDestroy.
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Page JavaScript reaches instances of this class as h5Pay; getPayResult can be called by the
     * page or by onBack.
     */
    public class PayResult {
        public Activity context;
        public Handler handler;

        public PayResult(Activity activity, Handler handler) {
            this.context = activity;
            this.handler = handler;
        }

        /**
         * Bridge calls arrive on a WebView thread, not the main thread. Either way the network
         * check runs on its own thread and reports through the handler.
         */
        @JavascriptInterface
        public void getPayResult() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The app id is the custom one from paymentInfo when that is set and
                    // non-empty, otherwise the game parameters' app id. The secret is empty when
                    // paymentInfo is null.
                    String appId = XYSDKConfig.paymentInfo != null
                            && !TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId())
                            ? XYSDKConfig.paymentInfo.getCustomAppId() : XYSDKConfig.gameParamInfo.getAppid();
                    String secret = XYSDKConfig.paymentInfo == null ? "" : XYSDKConfig.paymentInfo.getSecret();
                    XyPayResultBean payResultInfo = XYSDKInterface.getPayResultInfo(chargeId,
                            appId, secret);
                    // Only a response whose data has paid equal to 1 counts as success; a null
                    // response or null data gives PAY_ERROR.
                    int payResult = payResultInfo != null && payResultInfo.getData() != null
                            && payResultInfo.getData().getPaid() == 1 ? PAY_SUCCESS : PAY_ERROR;
                    handler.sendEmptyMessage(payResult);
                }
            }).start();
        }
    }
}
