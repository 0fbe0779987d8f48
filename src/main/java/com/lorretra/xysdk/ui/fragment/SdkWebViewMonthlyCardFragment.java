/*
 * Hosts a monthly-card web page in a WebView and registers a JavaScript bridge named "function".
 * Through the bridge the page can close itself, open the SDK payment panel, trigger login or a
 * reload, and read user details. initData configures the WebView, installs the clients and the
 * bridge, and loads PAGE_URL. It is rerun after each handled payment result, which reinstalls all
 * of these and reloads the page. Links to other hosts go to the system browser. currentUrl, set
 * from the WebViewClient callbacks, decides whether getUserInfo includes the password. onDestroy
 * tears down the WebView and nulls the field.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWebViewMonthlyCardFragment extends PageFragment {

    /**
     * The value returned by Property.url is both the start page and the reference host that
     * isPageHostUrl compares against.
     */
    private static final String PAGE_URL = com.lorretra.xysdk.tools.Property.url("https://www.vendor.example/event/monthlyCard.html");

    WebView webView;

    /**
     * volatile because it is written by WebViewClient callbacks on the UI thread and read in
     * getUserInfo, which WebView runs on its own JavaScript bridge thread.
     */
    private volatile String currentUrl;

    /**
     * Requires https and a host equal to PAGE_URL's host, ignoring case; path, port and query are
     * not compared. For example, the same host over plain http returns false, and so do null and a
     * URL without a host.
     */
    private boolean isPageHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(PAGE_URL);
        Uri current = Uri.parse(url);
        return "https".equalsIgnoreCase(current.getScheme())
                && page.getHost() != null
                && page.getHost().equalsIgnoreCase(current.getHost());
    }

    // 其他网站的链接交给系统浏览器打开，不在带 JS 接口的 WebView 里加载
    private void openInBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有能打开该链接的应用
        }
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_monthly_card_webview");
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(MResource.getWidgetId(mContext, "web_view"));
    }

    @Override
    protected String logTag() {
        return "";
    }

    @Override
    protected void loadData() {

    }

    private String escapeJavaScriptString(String input) {
        if (input == null) return "null";

        return input
                .replace("\\", "\\\\")    // 反斜杠
                .replace("\"", "\\\"")    // 双引号
                .replace("'", "\\'")      // 单引号
                .replace("\n", "\\n")      // 换行符
                .replace("\r", "\\r")      // 回车符
                .replace("\t", "\\t");     // 制表符
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放WebView资源，防止内存泄漏
        if (webView != null) {
            // Blank content is loaded and history cleared before destroy. The field is then
            // nulled, and userLogin checks for null before reloading.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void initData() {
        // Relies on initView having bound webView. Each rerun applies these settings again to the
        // same WebView.
        WebSettings webSettings = webView.getSettings();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 存储与文件访问
        webSettings.setDomStorageEnabled(true);  // 启用本地存储
        webSettings.setAllowFileAccess(true);    // 允许访问文件
        webSettings.setAllowContentAccess(true); // 允许访问内容

        // 视口与缩放设置
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);       // 禁用缩放
        webSettings.setBuiltInZoomControls(false); // 禁用内置缩放控件
        webSettings.setDisplayZoomControls(false); // 禁用缩放控件

        // 缓存设置
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 允许媒体无需用户手势自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 混合内容设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许HTTPS页面中加载HTTP图片、媒体等被动内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 配置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Both overloads apply one rule: URLs that fail isPageHostUrl go to the system
            // browser, and page-host URLs are loaded into this WebView explicitly. Returning true
            // in either case cancels the WebView's own handling of the original navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isPageHostUrl(url)) {
                    openInBrowser(url);
                    return true;
                }
                // 让当前 WebView 处理 URL，而不是系统浏览器
                view.loadUrl(url);
                return true; // 返回 true 表示不由系统处理
            }

            // This request-based overload is the one newer WebView versions call; the string
            // overload above serves older ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!isPageHostUrl(request.getUrl().toString())) {
                    openInBrowser(request.getUrl().toString());
                    return true;
                }
                // 让当前 WebView 处理 URL，而不是系统浏览器
                view.loadUrl(request.getUrl().toString());
                return true; // 返回 true 表示不由系统处理
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // currentUrl is updated as soon as a load begins and again when it finishes, so
                // the host check in getUserInfo follows the page currently loading.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                Log.d("WebViewMonthlyCard", "Page finished loading: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebViewMonthlyCard", "Error loading page: " + description + " at " + failingUrl);
            }
        });

        // 配置 WebChromeClient 处理JavaScript日志、进度等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // 打印JavaScript日志（调试用）
                if (consoleMessage != null) {
                    Log.d("WebView Console",
                            consoleMessage.message() + " -- From line "
                                    + consoleMessage.lineNumber() + " of "
                                    + consoleMessage.sourceId());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // 添加 JavaScript 接口
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "function");

        // 加载网页
        String url = PAGE_URL;
        // A JavaScript interface takes effect on the next page load, so registering it before this
        // call lets the first page use the bridge.
        webView.loadUrl(url);
    }

    @Override
    protected void getParameter(Bundle data) {

    }

    @Override
    public void updateData() {

    }

    /**
     * JavaScript 接口类 - 必须是 public 类型
     */
    public class WebAppInterface {
        Context mContext;

        // 构造函数
        WebAppInterface(Context c) {
            mContext = c;
        }

        // JavaScript 接口方法
        @JavascriptInterface
        public void useTicket() {
            // 在 UI 线程中关闭 WebView
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 关闭 webView
                    if (getActivity() != null) {
                        // Bridge methods run off the UI thread, so the back action is posted to
                        // it. The fragment may be detached by the time the runnable runs, hence
                        // the activity check.
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openPayPanel(String data) {
            // data must be a JSON object with string appid, subject and body and an integer price.
            // A missing or mistyped key throws JSONException, which is caught below, so no panel
            // opens.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // 解析JSON数据
                        String appid = jsonObject.getString("appid");
                        String subject = jsonObject.getString("subject");
                        String body = jsonObject.getString("body");
                        // price is passed to setAmount unchanged, with no unit conversion in this
                        // class.
                        int price = jsonObject.getInt("price");

                        // 设置支付信息
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.setProductName(subject);
                        paymentInfo.setAmount(price);
                        paymentInfo.setProductBody(body);
                        paymentInfo.setCustomInfo("");
                        paymentInfo.setBalance(0);
                        paymentInfo.setRoleId("");
                        paymentInfo.setRoleLevel("");
                        paymentInfo.setRoleName("");
                        paymentInfo.setServerId("");
                        paymentInfo.setServerName("");
                        paymentInfo.setVipLevel("");
                        paymentInfo.setTradeno("");

                        // 调用支付面板
                        paymentInfo.setCustomAppId(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID);
                        // The payment carries the monthly-card app id from SdkMonthlyCardFragment,
                        // and the role, server, trade number and custom fields are left empty.
                        XYSDK.showPayView(getActivity(), paymentInfo, new PayCallbackListener() {
                            @Override
                            public void onPayFinished(int code) {
                                // The result can arrive after the fragment has left its activity;
                                // in that case nothing is shown or reloaded.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Codes 202 to 205 each show their own toast and then rerun
                                // initData, which reloads the card page. Any other code is
                                // ignored. For example, 204 shows the cancellation message and
                                // still reloads.
                                switch (code) {
                                    case 202:
                                        Toast.makeText(getActivity(), "订单完成", Toast.LENGTH_SHORT).show();
                                        initData();
                                        break;
                                    case 203:
                                        Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                                        initData();
                                        break;
                                    case 204:
                                        Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                                        initData();
                                        break;
                                    case 205:
                                        Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                                        initData();
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Parse or setup errors are only printed, and nothing is reported back to
                        // the page.
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void userLogin() {
            // Both branches post to the main looper because this runs on the bridge thread. When
            // logged in, the page is reloaded. Otherwise the SDK login view opens with the source
            // label "monthly card".
            if (XYSDK.checkLoginStatus()) {
                if (webView != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because onDestroy may null the
                            // field between the post and the run.
                            if (webView != null) {
                                webView.reload();
                            }
                        }
                    });
                }

            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        XYSDK.showLoginView(getActivity(), "monthly card", -1);
                    }
                });
            }
        }

        // 关闭页面
        @JavascriptInterface
        public void closePage() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        // 获取用户信息
        @JavascriptInterface
        public String getUserInfo() {
            // Returns synchronously to JavaScript a JSON string with channel, username and
            // password keys; username and password stay empty when logged out. The password is
            // added only when currentUrl passes isPageHostUrl, so a logged-in user on another host
            // or on plain http gets an empty password. A JSONException returns whatever keys were
            // put before it.
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("channel", FunctionHelper.getChannel(getContext()));
                String username = "";
                String rolePwd = "";
                if (XYSDK.checkLoginStatus()) {
                    username = XYSDK.getUserName();
                    if (isPageHostUrl(currentUrl)) {
                        rolePwd = AccountManage.getPassword();
                    }
                }
                userInfo.put("username", username);
                userInfo.put("password", rolePwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userInfo.toString();
        }

    }

}
