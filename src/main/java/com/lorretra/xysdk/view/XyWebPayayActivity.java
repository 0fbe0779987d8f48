/*
 * An Activity that shows a web page in a ProgressWebView and can also act as a payment page.
 * Launch-intent extras choose the URL, title, back behavior and whether charge mode is on. In
 * charge mode, links with WeChat or Alipay schemes are passed to external apps. When the activity
 * resumes after such a launch, a background thread looks up the order's payment status, and a
 * main-thread Handler finishes with pay_result "success" or "fail". The page can also call the
 * activity through a JavaScript bridge, and file-chooser callbacks are stored and answered from
 * onActivityResult.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.MResource;

import java.util.HashMap;
import java.util.Map;

public class XyWebPayayActivity extends Activity {

    private ProgressWebView mWebView;
    TextView tvTitle;
    private ImageView closeBtn;

    /**
     * Set from the "h5Charge" extra. It turns on the pay-link interception and the special loading
     * paths in loadUrl.
     */
    private boolean isCharge;
    private String url;
    /**
     * Used in the payment-status query and copied into the result of finish(int).
     */
    private String orderno;
    private String title;
    private String payType;
    /**
     * When it is 0, the on-screen back button first steps back through web history. Any other
     * value makes the button leave at once.
     */
    private int direct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and view ids are looked up by name through MResource, not through generated R
        // constants.
        setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_common_web"));
        Intent intent = getIntent();
        isCharge = intent.getBooleanExtra("h5Charge",false);
        url = intent.getStringExtra("url");
        orderno = intent.getStringExtra("orderno");
        title = intent.getStringExtra("title");
        payType = intent.getStringExtra("payType");
        direct = intent.getIntExtra("direct", 0);

        mWebView = (ProgressWebView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_common_webview"));

        LinearLayout backBtn = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_back_btn"));
        tvTitle = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xyTitleTextView"));
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the on-screen button only. The hardware back key in onKeyDown goes back
                // through history whatever direct is.
                if (direct == 0 && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        // With no URL, no settings, clients or JS bridge are installed, and the WebView stays
        // empty.
        if (url == null)
            return;

        setWebConfig();

        loadUrl(url);

    }

    // 供页面 JS 调用，提示会话已关闭
    @JavascriptInterface
    public void onCloseEvent() {
        Toast.makeText(this, "JS回调会话已关闭", Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code that onActivityResult checks. uploadMessage holds the single-Uri callback from
     * the legacy openFileChooser entries, and uploadMessageAboveL holds the array callback from
     * onShowFileChooser.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * webview选择文件回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != FILE_CHOOSER_RESULT_CODE ||
                (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }

        // null when the chooser was cancelled or returned no intent.
        Uri result = intent == null ? null : resultCode == RESULT_OK ? intent.getData() : null;

        // The array callback takes priority when both are pending.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            // Cleared after use so each callback gets exactly one value.
            uploadMessage = null;
        }
    }

    /**
     * webview选择文件回调
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // If this stays null, the WebView reads the chooser as cancelled.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Several picked files arrive as ClipData. Example: two files give an array of
                // length 2, but the dataString check below replaces it with a single Uri whenever
                // the data string is non-null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared so a later result cannot call the same callback a second time.
        uploadMessageAboveL = null;
    }

    /**
     * Used as Message.what codes between the status-query thread and the handler.
     */
    private final int PAY_SUCCESS = 0;
    private final int PAY_ERROR = 1;

    private void delayFinish(){
    }

    /**
     * Ends the activity with the given result code and the order number as an extra.
     */
    private void finish(int code){
        Intent intent = new Intent();
        intent.putExtra("orderno",orderno);
        setResult(code,intent);
        finish();
    }

    private String chooseFileType = "image/*";

    private void openImageChooserActivity() {

    }

    /**
     * 重写返回键：网页可后退时先后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set only when an external pay app was actually started. onResume uses it once to trigger a
     * single status query.
     */
    private boolean isTryToPay = false;

    // 调起微信或支付宝
    private boolean tryToPay(Uri uri) {
        try {
            // Whichever installed app has registered the URI's scheme handles the view intent. If
            // none has, ActivityNotFoundException is thrown.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // A message is shown only for the WeChat and Alipay prefixes; other schemes fail
            // without one. In every case false keeps isTryToPay unset.
            if (uri.toString().startsWith("weixin://")){
                Toast.makeText(getApplicationContext(),"打开微信失败，请先安装微信或使用其他支付方式",Toast.LENGTH_SHORT).show();
            }else if (uri.toString().startsWith("alipays:") || uri.toString().startsWith("alipay")){
                Toast.makeText(getApplicationContext(),"打开支付宝失败，请先安装或使用其他支付方式",Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The result code is always RESULT_OK; the outcome is carried in the "pay_result" extra.
     */
    private void back(String str){
        Intent intent = new Intent();
        intent.putExtra("pay_result",str);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void loadUrl(String url) {

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Only http and https downloads are passed to an external viewer. Other schemes,
                // and the case where no app can open the link, are dropped without notice.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {

                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Outside charge mode, the WebView loads every link itself.
                if (!isCharge){
                    return false;
                }
                String url = String.valueOf(request.getUrl());
                // The "alipay" prefix also covers "alipays:". Matching links return true, so the
                // WebView never tries to load them, even when the launch failed.
                if (url != null && (url.startsWith("weixin://") || (url.startsWith("alipays:") || url.startsWith("alipay")))) {
                    if (tryToPay(request.getUrl())){
                        isTryToPay = true;
                    }
                    return true;
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // 旧版 WebView 的文件选择入口
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                XyWebPayayActivity.this.uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType) {
                XyWebPayayActivity.this.uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                XyWebPayayActivity.this.uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback, which must later be answered
                // in onActivityResultAboveL.
                Intent intent = fileChooserParams.createIntent();
                chooseFileType = intent.getType();
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });


        // In charge mode with payType "ali_pay", url holds HTML markup, not an address, and is
        // loaded with no base URL. Other charge pages are loaded with a fixed Referer header.
        if (isCharge){
            if ("ali_pay".equals(payType)){
                // 阿里支付加载方式不太一样
                mWebView.loadDataWithBaseURL(null,url,"text/html", "utf-8",null);
            }else {
                Map<String, String> extraHeaders = new HashMap<String, String>(1);
                extraHeaders.put("Referer", "https://account.example/");
                mWebView.loadUrl(url, extraHeaders);
            }
        }else {
            mWebView.loadUrl(url);
        }

        // Exposes this activity to page scripts as moorJsCallBack. Only its @JavascriptInterface
        // methods, such as onCloseEvent, can be called from there.
        mWebView.addJavascriptInterface(this,"moorJsCallBack");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so later resumes do not repeat the query.
        if (isTryToPay){
            isTryToPay = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses the custom app id when paymentInfo exists and has a non-empty one,
                    // otherwise the game's appid. The secret falls back to "" when there is no
                    // paymentInfo.
                    String appId = XYSDKConfig.paymentInfo == null || TextUtils.isEmpty(XYSDKConfig.paymentInfo.getCustomAppId()) ?
                            XYSDKConfig.gameParamInfo.getAppid() : XYSDKConfig.paymentInfo.getCustomAppId();
                    String secret = XYSDKConfig.paymentInfo == null ? "" : XYSDKConfig.paymentInfo.getSecret();
                    // 调起支付之后，在查询是否支付成功
                    XyPayResultBean resultBean = XYSDKInterface.getPayResultInfo(orderno, appId, secret);
                    int what = PAY_ERROR;
                    // Only paid == 1 counts as success. A null response or null data gives
                    // PAY_ERROR.
                    if (resultBean != null && resultBean.getData() != null && resultBean.getData().getPaid() == 1) {
                        what = PAY_SUCCESS;
                    }

                    // The result goes through the handler so that back() and finish() run on the
                    // main thread, not on this worker thread.
                    handler.sendEmptyMessage(what);
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread here, because fields are set up while the activity is built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS:
                    back("success");
                    // 支付成功
                    break;
                case PAY_ERROR:
                    // 支付失败(支付查询错误也是支付失败)
                    back("fail");
                    break;
            }
        }
    };

    private void setWebConfig() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // 隐藏网页上的放大缩小按键
        // Cached copies are used whenever they exist, even if stale, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        // Destroyed only after being detached from its parent on the line above.
        mWebView.destroy();
        super.onDestroy();
    }


}
