/*
 * Container that hosts a WebView page for a draw activity, with a close button and a JavaScript
 * bridge exposed to the page as "function". Callers must call initView first, which inflates the
 * layout and creates the WebView, and then loadUrl. The first loadUrl call enables JavaScript and
 * installs the bridge, plus a client that keeps navigation inside the view. The bridge answers
 * only while the current page shares host and scheme with the last requested URL. It either
 * returns user info or handles a download request: if the app is installed it completes the task
 * directly, otherwise it hands the game id to the download listener on the UI thread.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebLuckDrawView extends FrameLayout {
    private WebView webView;
    private final Context mContext;
    private boolean bInit = false;
    /**
     * The last URL requested through loadUrl. It is the base for the origin check and the URL that
     * reLoadUrl reloads. It is volatile because the bridge reads it from the thread its calls run
     * on.
     */
    private volatile String lastUrl;
    /**
     * Set each time a page starts loading, including navigations inside the view.
     */
    private volatile String currentUrl;
    private OnDownloadClickListener onDownloadClickListener;
    private OnCloseClickListener onCloseClickListener;

    public WebLuckDrawView(Context context) {
        super(context);

        mContext = context;

    }

    public WebLuckDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WebLuckDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initView() {
        // Inflated without a parent and then added, so the inflated root becomes a child of this
        // view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_lucky_draw, null);
        webView = view.findViewById(R.id.web_view);
        ImageView close_btn = view.findViewById(R.id.web_close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
        addView(view);

    }

    public void destroy() {
        // Requires initView to have run, since webView is only created there.
        webView.destroy();
    }

    public boolean reLoadUrl() {
        // Returns false when loadUrl has never stored a URL, so callers know nothing was reloaded.
        if (TextUtils.isEmpty(lastUrl)) {
            return false;
        }
        // Reloads even though the URL is unchanged, unlike loadUrl, which skips repeats.
        webView.loadUrl(lastUrl);
        return true;
    }

    public void loadUrl(String url) {
        // Settings and the bridge are installed on the first load only; initView must have run, or
        // webView is null here.
        if (!bInit) {
            init();
            bInit = true;
        }
        // A repeat of the same URL is ignored; e.g. calling loadUrl twice with one URL loads it
        // once, and reLoadUrl is the way to refresh.
        if (lastUrl == null || !lastUrl.equals(url)) {
            webView.loadUrl(url);
            lastUrl = url;
        }

    }

    private void init() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);  //支持缩放
        // The page reaches the Function methods through a global JavaScript object named
        // "function".
        webView.addJavascriptInterface(new Function(), "function");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView, so onPageStarted keeps
                // currentUrl up to date.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }
        });
    }

    /**
     * Compares the loading page with lastUrl by scheme and host only, ignoring path and port. An
     * http base also accepts an https page: an http base and an https page on one host pass, while
     * a different host always fails. Returns false until both URLs are known.
     */
    private boolean isLoadedOrigin() {
        String page = currentUrl;
        String base = lastUrl;
        if (page == null || base == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri baseUri = Uri.parse(base);
        String pageScheme = pageUri.getScheme();
        String baseScheme = baseUri.getScheme();
        boolean schemeMatches = TextUtils.equals(pageScheme, baseScheme)
                || ("http".equalsIgnoreCase(baseScheme) && "https".equalsIgnoreCase(pageScheme));
        return schemeMatches && TextUtils.equals(pageUri.getHost(), baseUri.getHost());
    }


    public class Function {

        @JavascriptInterface
        public String getUserInfo() {
            // Returns an empty string instead of user info when the page is outside the loaded
            // origin.
            if (!isLoadedOrigin()) {
                return "";
            }
            return StringUtils.getUserInfo();
        }

        @JavascriptInterface
        public void downloadApp(String json) {
            if (!isLoadedOrigin()) {
                return;
            }
            Gson gson = new Gson();
            DrawTaskBean.Info info = gson.fromJson(json, DrawTaskBean.Info.class);
            String pkgName = info.getPkgname();
            // For an installed app the download listener is skipped. The task is completed
            // directly, and on success the last URL is reloaded. A failure is dropped without any
            // change to the view.
            if (PackageUtils.isApkInstalled(pkgName, getContext())) {
                // 已安装则直接完成抽奖任务
                XYSDKInterface.completeDrawTask(info.getTaskid(), new BaseRequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        reLoadUrl();
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            } else {
                try {
                    // Bridge methods run off the UI thread, so the listener call is posted to this
                    // view's UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String gamefrom = null;
                            try {
                                // The game source arrives URL-encoded. If decoding throws,
                                // gamefrom stays null and the listener is still called with that
                                // null.
                                gamefrom = URLDecoder.decode(info.getGamefrom(), "UTF-8");
                            } catch (UnsupportedEncodingException | RuntimeException e) {
                                e.printStackTrace();
                            }
                            if (onDownloadClickListener != null) {
                                onDownloadClickListener.onDownloadClick(info.getGameid(), gamefrom);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public interface OnDownloadClickListener {
        public void onDownloadClick(String id, String gamefrom);
    }

    public interface OnCloseClickListener {
        public void onCloseClick();
    }
}
