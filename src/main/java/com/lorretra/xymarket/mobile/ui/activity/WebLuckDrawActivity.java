/*
 * Shows a web lottery page in a WebView, starting from the "activity_url" extra, and exposes a
 * JavaScript bridge named "function" to it. Through the bridge, the page can read user info and
 * report a download task. If the task's package is installed, the task is completed through
 * XYSDKInterface and the page is reloaded; otherwise the app from the "INFO" extra is downloaded.
 * lastUrl is both the page used for reloads and the reference for the same-site test on
 * navigation.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页形式抽奖页
 */
public class WebLuckDrawActivity extends BaseActivity {
    private WebView webView;
    /**
     * App passed in the "INFO" extra. The download branch uses this object, not the task data sent
     * by the page.
     */
    private BaseAppBean bean;
    /**
     * Starts as the intent URL; only loadUrl(String) changes it afterwards.
     */
    private String lastUrl;

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        ImageView webCloseBtn = (ImageView) findViewById(R.id.web_close_btn);
        webCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bean = (BaseAppBean) getIntent().getSerializableExtra("INFO");
        lastUrl = getIntent().getStringExtra("activity_url");
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to call the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        webView.addJavascriptInterface(new Function(), "function");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation does not update lastUrl, so each link is compared with the starting
                // page or with the last URL given to loadUrl. Links to other sites open in the
                // external browser.
                if (!OpUtils.isSameSite(lastUrl, url)) {
                    OpUtils.openInBrowser(WebLuckDrawActivity.this, url);
                    return true;
                }
                // Same-site links are loaded by this WebView. Returning true stops it from also
                // handling the original request.
                view.loadUrl(url);
                return true;
            }
        });
        // lastUrl already holds the page to show, which loadUrl would skip as loaded.
        webView.loadUrl(lastUrl);
    }

    //刷新页面
    public boolean reLoadUrl() {
        // Returns false without loading when there is no URL, so callers can tell whether a reload
        // happened.
        if (TextUtils.isEmpty(lastUrl)) {
            return false;
        } else {
            webView.loadUrl(lastUrl);
            return true;
        }
    }

    //加载页面
    public void loadUrl(String url) {
        // Loading the URL already held in lastUrl is skipped, and reLoadUrl is the way to load it
        // again.
        if (lastUrl == null || (lastUrl != null && !lastUrl.equals(url))) {
            webView.loadUrl(url);
            lastUrl = url;
        }
    }

    public class Function {

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            return StringUtils.getUserInfo();
        }

        /**
         * 已安装则完成抽奖任务，否则开始下载
         */
        @JavascriptInterface
        public void downloadApp(String data) {
            // data must be JSON that maps onto DrawTaskBean.Info. The task's package name decides
            // which branch runs.
            final DrawTaskBean.Info info = new Gson().fromJson(data, DrawTaskBean.Info.class);
            if (PackageUtils.isApkInstalled(info.getPkgname(),
                    getApplicationContext())) {
                XYSDKInterface.completeDrawTask(info.getTaskid(), new BaseRequestListener<String>() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // After the server accepts the task, the page is reloaded from lastUrl.
                        // onFailure does nothing.
                        reLoadUrl();
                    }
                });
            } else {
                try{
                    // The download is posted to the UI thread because bridge calls arrive on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URLDecoder.decode(info.getGamefrom(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            DownloadManager.startDownload(bean);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the WebView releases it together with the bridge object registered on it.
            webView.destroy();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.view_lucky_draw;
    }
}
