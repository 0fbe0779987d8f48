/*
 * Hosts a WebView for the page passed in the "url" extra and exposes a JavaScript bridge named
 * "function" to it. Through the bridge the page can open details, web pages, recharge, coupons,
 * the monthly card and mini games, start or pause downloads, launch apps, show the pay panel and
 * read the login data. Bridge calls run off the main thread, so every UI action goes through
 * runOnMainThread, which drops work once the activity is finishing. Answers go back to the page by
 * evaluating onLoginCallback, onOpenMiniGameCallback and updateAppStatus. Their JSON payloads are
 * escaped into a single-quoted literal. onLogin and onDownloadEvent are EventBus subscribers on
 * the main thread.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.download.DownloadMessageEvent;
import com.lorretra.xymarket.mobile.data.event.LoginEvent;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xymarket.mobile.utils.Property;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity {
    /**
     * Start page and base for the same-site check on every navigation; initView replaces it with
     * the intent extra, which may be null.
     */
    String url = "";
    WebView webView;
    /**
     * Set when recharge is asked for while logged out; cleared again by onResume and onLogin.
     */
    boolean needShowRecharge = false;
    boolean needShowCoupons = false;
    ImageView closeBtn = null;
    /**
     * Queue for bridge work bound for the main thread; onDestroy empties it so no queued task
     * outlives the view.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int layoutId() {
        return R.layout.common_web_event;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        closeBtn = findViewById(R.id.web_close_btn);
        closeBtn.setOnClickListener(v -> {
            finish();
        });
        url = getIntent().getStringExtra("url");
        initData();
    }


    /**
     * Steps back in the WebView history only when there is an entry to return to; otherwise does
     * nothing.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    private boolean isActivityUnavailable() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    // Runs the action on the main thread unless the activity is already finishing; failures are logged with the given name.
    private void runOnMainThread(String name, Runnable action) {
        // The check is made when the task runs, not when it is posted, so a post that lands after
        // finish is dropped. Runtime failures are logged under the given name instead of crashing
        // the app.
        Runnable task = () -> {
            if (isActivityUnavailable()) {
                return;
            }
            try {
                action.run();
            } catch (RuntimeException e) {
                Log.e("CommonWebView", name + " failed", e);
            }
        };
        // On the main thread the task runs at once and in line; from a bridge thread it is queued,
        // so tasks posted by one call keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    @SuppressLint("JavascriptInterface")
    protected void initData() {
        // May run more than once: openPayPanel calls initData again after each known result code,
        // which reapplies these settings and reloads the start page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Both overloads share one rule: a link to another site than the start page opens in an
        // outside browser, and a same-site link is loaded here. The string form serves older
        // platforms, the request form newer ones.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!OpUtils.isSameSite(CommonWebViewActivity.this.url, url)) {
                    OpUtils.openInBrowser(CommonWebViewActivity.this, url);
                    return true;
                }
                // Loading the link by hand and returning true keeps every navigation under this
                // client instead of the default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回 true 表示由我们处理该 URL，返回 false 表示由 WebView 处理
                String url = request.getUrl().toString();
                if (!OpUtils.isSameSite(CommonWebViewActivity.this.url, url)) {
                    OpUtils.openInBrowser(CommonWebViewActivity.this, url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebViewMonthlyCard", "Error loading page: " + description + " at " + failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });


        // Page scripts reach WebAppInterface under the name "function"; each call to initData
        // registers it again.
        webView.addJavascriptInterface(new WebAppInterface(this), "function");

        // With a null or empty url nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }


    /**
     * Every method takes a JSON string from the page. A parse failure or a missing required key
     * ends the call in its catch block, which only logs, so the page gets no error back.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void handleEventClick(String eventInfo) {
            try {
                JSONObject item = new JSONObject(eventInfo);
                // "type" is required; the other keys fall back to empty strings, and module falls
                // back to "commomEvent".
                String type = item.getString("type");
                String appId = item.optString("appid", "");
                String appFrom = item.optString("appfrom", "");
                String url = item.optString("activityUrl", "");
                String module = item.optString("module", "commomEvent");

                switch (type) {
                    case "detail":
                        // A detail click needs both appid and appfrom; if either is missing,
                        // nothing is sent or opened.
                        if (!appFrom.isEmpty() && !appId.isEmpty()) {
                            NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_DETAIL, "", "", appId, appFrom, String.valueOf(0)));
                            runOnMainThread("open detail", () -> OpUtils.openDetail(CommonWebViewActivity.this, appId, appFrom, module));
                        }
                        break;

                    case "activity":
                    case "activityEx":
                        // "activity" is reported with click type "4" and "activityEx" with "30";
                        // both then open activityUrl, even when it is empty.
                        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, type.equals("activity") ? "4" : "30", 0));
                        runOnMainThread("open web view", () -> OpUtils.openWebView(CommonWebViewActivity.this, url, ""));
                        break;

                    case "draw":
                        // Unlike "detail", "draw" sends no click event and opens the detail page
                        // without checking appid or appfrom.
                        runOnMainThread("open detail", () -> OpUtils.openDetail(CommonWebViewActivity.this, appId, appFrom, module));
                        break;

                    case "recharge":
                        // While logged out, only the login view is shown and the call returns; the
                        // page has to ask again after login, as the request is not replayed here.
                        if (!XYSDK.checkLoginStatus()) {
                            runOnMainThread("show login", () -> {
                                needShowRecharge = true;
                                XYSDK.showLoginView(CommonWebViewActivity.this, "monthly card", -1);
                            });
                            return;
                        }
                        runOnMainThread("open recharge", () -> OpUtils.openRecharge(CommonWebViewActivity.this));
                        break;
                    case "ticket":
                        // Same login gate as recharge, but no flag is set.
                        if (!XYSDK.checkLoginStatus()) {
                            runOnMainThread("show login", () ->
                                    XYSDK.showLoginView(CommonWebViewActivity.this, "monthly card", -1));
                            return;
                        }
                        runOnMainThread("open coupons", () -> OpUtils.openCoupons(CommonWebViewActivity.this));
                        break;
                    case "product":
                        // Opens the monthly card only when activityUrl contains the SDK's monthly
                        // card app id; any other product link is ignored.
                        if (url.contains(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID)) {
                            NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_MONTHLY_CARD, "", "", "", "", "", ""));
                            runOnMainThread("open monthly card", () -> OpUtils.openMonthlyCard(CommonWebViewActivity.this));
                        }
                        break;
                    case "monthlycard":
                        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_MONTHLY_CARD, "", "", "", "", "", ""));
                        runOnMainThread("open monthly card", () -> OpUtils.openMonthlyCard(CommonWebViewActivity.this));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openMiniGame(String miniGameInfo) {
            try {
                JSONObject item = new JSONObject(miniGameInfo);
                // name, appid and iconUrl must all be present, or the mini game is not opened.
                String name = item.getString("name");
                String appid = item.getString("appid");
                String imgUrl = item.getString("iconUrl");
                // Both posts go through the same queue, so the game is opened before the page
                // callback runs.
                runOnMainThread("open mini game", () -> OpUtils.openMiniGame(appid));
                if (webView != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("appid", appid);
                        // The callback echoes the page's own request string, not the data object
                        // built above. For example, {"appid":"g1"} is sent as
                        // '{\"appid\":\"g1\"}', which JavaScript reads back as the original text.
                        String javascript = "javascript:onOpenMiniGameCallback('" + escapeJavaScriptString(miniGameInfo.toString()) + "')";
                        runOnMainThread("mini game callback", () -> {
                            if (webView != null) {
                                webView.evaluateJavascript(javascript, value -> {
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getAppStatus(String appInfo) {
            // Returns the input items with "status" and "progress" added. If parsing fails
            // partway, the items finished so far are returned, and unparseable input yields "[]".
            JSONArray result = new JSONArray();
            try {
                JSONArray arr = new JSONArray(appInfo);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    String pkgName = item.getString("pkgname");
                    String versionCode = item.getString("versioncode");
                    AppBean.AppInfo app = new AppBean.AppInfo();
                    app.setPackageName(pkgName);
                    app.setVersionCode(versionCode);
                    int status = DownloadManager.getStatus(CommonWebViewActivity.this, app);
                    int trueStatus = 0;
                    // Page status codes: waiting, downloading or installing give 3, openable gives
                    // 1, update available gives 2, and anything else stays 0.
                    if (status == DownloadStatus.WAIT_STATUS || status == DownloadStatus.DOWNLOADING_STATUS || status == DownloadStatus.INSTALLING_STATUS) {
                        trueStatus = 3;
                    } else if (status == DownloadStatus.OPEN_STATUS) {
                        trueStatus = 1;
                    } else if (status == DownloadStatus.UPDATE_STATUS) {
                        trueStatus = 2;
                    }
                    // Progress is always 0 in this answer, while onDownloadEvent pushes 1.
                    item.put("progress", 0);
                    item.put("status", trueStatus);
                    result.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        @JavascriptInterface
        public void downloadApp(String appInfo) {
            try {
                JSONObject item = new JSONObject(appInfo);
                // All seven keys are required; if any is missing the download is not started.
                String packageName = item.getString("pkgname");
                String name = item.getString("gamename");
                String imgUrl = item.getString("iconurl");
                String downloadUrl = item.getString("downloadurl");
                String from = item.getString("gamefrom");
                String gameId = item.getString("gameid");
                String versionCode = item.getString("versioncode");


                AppBean.AppInfo app = new AppBean.AppInfo();
                app.setId(gameId);
                app.setName(name);
                app.setIconUrl(imgUrl);
                app.setFrom(from);
                app.setVersionCode(versionCode);
                app.setPackageName(packageName);
                app.setDownloadUrl(downloadUrl);
                DownloadManager.startDownload(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void hideExitBtn() {
            // The close button is only ever hidden here; nothing in this class shows it again.
            runOnMainThread("hide exit button", () -> {
                if (closeBtn != null) {
                    closeBtn.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void openPayPanel(String payInfo) {
            try {
                JSONObject item = new JSONObject(payInfo);
                String appId = item.optString("appid", "");
                String subject = item.optString("subject", "");
                String body = item.optString("body", "");
                // A missing price becomes -1, and the missing text fields become empty strings.
                // The role, server, vip and trade fields are always left blank.
                int price = item.optInt("price", -1);
                String appSecret = item.optString("appsecret", "");
                String custoimInfo = item.optString("custom", "");
                PaymentInfo info = new PaymentInfo();
                info.setProductName(subject);
                info.setAmount(price);
                info.setProductBody(body);
                info.setCustomInfo(custoimInfo);
                info.setBalance(0);
                info.setRoleId("");
                info.setRoleLevel("");
                info.setRoleName("");
                info.setServerId("");
                info.setServerName("");
                info.setVipLevel("");
                info.setTradeno("");
                info.setSecret(appSecret);
                info.setCustomAppId(appId);
                runOnMainThread("show pay view", () -> XYSDK.showPayView(CommonWebViewActivity.this, info, new PayCallbackListener() {
                    @Override
                    public void onPayFinished(int resultCode) {
                        // The pay result is moved to the main thread, since the toast and initData
                        // need it.
                        runOnMainThread("handle pay result", () -> {
                            switch (resultCode) {
                                case 202:
                                    Toast.makeText(CommonWebViewActivity.this, "订单完成", Toast.LENGTH_SHORT).show();
                                    // Each of the four known codes (202 to 205) shows its own
                                    // toast and reruns initData, which reloads the start page. Any
                                    // other code is ignored.
                                    CommonWebViewActivity.this.initData();
                                    break;
                                case 203:
                                    Toast.makeText(CommonWebViewActivity.this, "订单未完成", Toast.LENGTH_SHORT).show();
                                    CommonWebViewActivity.this.initData();
                                    break;
                                case 204:
                                    Toast.makeText(CommonWebViewActivity.this, "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                                    CommonWebViewActivity.this.initData();
                                    break;
                                case 205:
                                    Toast.makeText(CommonWebViewActivity.this, "订单出错", Toast.LENGTH_SHORT).show();
                                    CommonWebViewActivity.this.initData();
                                    break;
                            }
                        });
                    }
                }));
            } catch (Exception e) {
                Log.e("CommonWebView", "openPayPanel failed", e);
            }
        }

        @JavascriptInterface
        public void updateApp(String appInfo) {
            try {
                JSONObject item = new JSONObject(appInfo);
                String packageName = item.getString("pkgname");
                String downloadUrl = item.getString("downloadurl");
                // Only package name and download URL are set; every other AppInfo field keeps its
                // default for this download.
                AppBean.AppInfo app = new AppBean.AppInfo();
                app.setPackageName(packageName);
                app.setDownloadUrl(downloadUrl);
                DownloadManager.startDownload(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void cancelDownloadApp(String appInfo) {
            try {
                JSONObject item = new JSONObject(appInfo);
                String packageName = item.getString("pkgname");
                // Pauses the download for the given package rather than removing it.
                DownloadManager.pauseDownload(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void startApp(String appInfo) {
            try {
                JSONObject item = new JSONObject(appInfo);
                String packageName = item.getString("pkgname");
                runOnMainThread("start app", () -> PackageUtils.openApp(CommonWebViewActivity.this, packageName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void userLogin() {
            // A logged-in user gets the login data pushed at once through onLogin; otherwise the
            // login view opens.
            if (XYSDK.checkLoginStatus()) {
                if (webView != null) {
                    // onLogin does not read its argument, so passing null just reuses its payload
                    // and callback.
                    runOnMainThread("login callback", () -> CommonWebViewActivity.this.onLogin(null));
                }
            } else {
                runOnMainThread("show login", () -> XYSDK.showLoginView(CommonWebViewActivity.this, "monthly card", -1));
            }
        }

        @JavascriptInterface
        public void closePage() {
            runOnMainThread("close page", CommonWebViewActivity.this::finish);
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Logged out, the page receives an empty string; logged in, it receives a JSON object
            // with channel, userLevel, username and password.
            String loginInfo = "";
            if (XYSDK.checkLoginStatus()) {
                JSONObject data = new JSONObject();
                try {
                    data.put("channel", Property.getChannel());
                    String name = "";
                    String pwd = "";
                    if (XYSDK.checkLoginStatus()) {
                        name = XYSDK.getUserName();
                        pwd = AccountManage.getPassword();
                    }
                    data.put("userLevel", XYSDKAccountData.userLevel);
                    data.put("username", name);
                    data.put("password", pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginInfo = data.toString();

            }
            return loginInfo;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A recharge request left from before the activity was paused is dropped on return.
        needShowRecharge = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        if (webView != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("channel", Property.getChannel());
                String name = "";
                String pwd = "";
                if (XYSDK.checkLoginStatus()) {
                    name = XYSDK.getUserName();
                    pwd = AccountManage.getPassword();
                }

                data.put("userLevel", XYSDKAccountData.userLevel);
                data.put("username", name);
                data.put("password", pwd);
                String javascript = "javascript:onLoginCallback('" + escapeJavaScriptString(data.toString()) + "')";
                runOnMainThread("login web callback", () -> {
                    if (webView != null) {
                        webView.evaluateJavascript(javascript, value -> {
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (needShowRecharge) {
                needShowRecharge = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are removed first, so no queued task touches the WebView after destroy.
        // The view is then detached from its parent before it is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        JSONArray result = new JSONArray();
        int newStatus = event.getStatus();
        int state = 0;
        if (newStatus == DownloadStatus.WAIT_STATUS || newStatus == DownloadStatus.DOWNLOADING_STATUS || newStatus == DownloadStatus.INSTALLING_STATUS) {
            state = 3;
        } else if (newStatus == DownloadStatus.OPEN_STATUS) {
            state = 1;
        } else if (newStatus == DownloadStatus.UPDATE_STATUS) {
            state = 2;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("pkgname", event.getPackageName());
            item.put("status", state);
            item.put("progress", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(item);
        String javascript = "javascript:updateAppStatus('" + escapeJavaScriptString(result.toString()) + "')";
        // This subscriber already runs on the main thread, so runOnMainThread runs the task in
        // line.
        runOnMainThread("download status callback", () -> {
            if (webView != null) {
                webView.evaluateJavascript(javascript, value -> {
                });
            }
        });
    }

    /**
     * Backslashes are replaced first, so the backslashes added by later steps are not doubled
     * again. For example, it's becomes it\'s, and a line break becomes \n. A null input becomes
     * the bare text null.
     */
    private String escapeJavaScriptString(String input) {
        if (input == null) {
            return "null";
        }
        return input.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

}
