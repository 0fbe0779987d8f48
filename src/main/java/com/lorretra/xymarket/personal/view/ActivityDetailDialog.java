/*
 * Shows a web page from the launching intent in a centred window sized as a 9:16 box, with a close
 * button and in-page back navigation. onCreate reads the url, Mode and module extras, sizes the
 * layout, and then sets up the WebView. In login_ad mode an eight-second countdown closes the
 * screen by itself. When a login_ad screen is destroyed, the login callback fires with code 200.
 */
package com.lorretra.xymarket.personal.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xymarket.utils.XYStatistics;

public class ActivityDetailDialog extends XYBaseActivity {
    private static final String TAG = ActivityDetailDialog.class.getName();
    /**
     * onCreate overwrites this with the url extra, which replaces it with null when the extra is
     * absent.
     */
    private String url = "http://www.market.example";
    private DisplayMetrics dm;
    private String mode;
    private WebView xysdk_webview;
    private LinearLayout close_btn;
    private CountDownTimer timer;
    private String parent = "";

    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when no history is
        // left.
        if (xysdk_webview.canGoBack()) {
            xysdk_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mode = intent.getStringExtra("Mode");
        parent = intent.getStringExtra("module");
        // Statistics are recorded only when a non-empty module extra is supplied.
        if(parent != null && ! parent.equals("")) {
            XYStatistics.detailStatistics(this, "activity", parent);
        }
        // initData must run before init, because it calls setContentView and the findViewById
        // calls in init find views only after the layout is set.
        initData();


        init(savedInstanceState);


        // Runs 8000 ms in total with 1000 ms ticks; TimeCount ignores the ticks and finishes the
        // activity when the eight seconds are up.
        if (mode.equals("login_ad")) {
            timer = new TimeCount(8000, 1000);
            timer.start();
        }
    }

    private void init(final Bundle savedInstanceState) {
        xysdk_webview = (WebView) findViewById(R.id.xysdk_webview);
        close_btn = (LinearLayout) findViewById(R.id.xysdk_close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xysdk_webview.setBackgroundColor(Color.TRANSPARENT);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.xysdk_fade_in);
        xysdk_webview.setAnimation(animation);

        WebSettings webSettings = xysdk_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(true);
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // After the activity is recreated, for example on rotation, the saved back/forward state
        // is restored instead of reloading the url; onSaveInstanceState provides that state.
        if (savedInstanceState != null) {
            xysdk_webview.restoreState(savedInstanceState);
            Log.i(TAG, "restore state");
        } else {
            xysdk_webview.loadUrl(url);
        }
        xysdk_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true keeps the system from
                // handing it to another app.
                xysdk_webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page and the close button are shown each time a page finishes loading.
                xysdk_webview.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initData() {

        setContentView(R.layout.activity_dialog_ad);
        LinearLayout layout = (LinearLayout) findViewById(R.id.xysdk_activity_dialog);
        int windowW = dm.widthPixels;
        int windowH = dm.heightPixels;
        int width = 0;
        int height = 0;
        // Fit a 9:16 box into 90% of the screen
        if (1.0 * windowW / windowH >= 0.5625) {
            // The screen is at least as wide as 9:16, so height sets the size: for 1080x1920 the
            // ratio is 0.5625, giving height 0.9*1920=1728 and width 1728*0.5625=972; for a
            // landscape 1920x1080, width is 546 and height 972.
            width = (int) (0.9 * windowH * 0.5625);
            height = (int) (0.9 * windowH);

        } else if (1.0 * windowW / windowH < 0.5625) {
            // The screen is narrower than 9:16, so width sets the size: for 720x1600 the ratio is
            // 0.45, giving width 0.9*720=648 and height 648/0.5625=1152.
            width = (int) (0.9 * windowW);
            height = (int) (0.9 * windowW * (1 / 0.5625));
        }
        // Changes the params already attached to the root layout; onCreate runs before the first
        // layout pass, so the new size is used.
        layout.getLayoutParams().width = width;
        layout.getLayoutParams().height = height;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Works with the restoreState branch in init so that page history survives recreation.
        xysdk_webview.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled only if it is still running, but the login callback fires on
        // every destroy in login_ad mode, whether the timer, the close button, the back key or
        // recreation ended the screen.
        if (mode.equals("login_ad")) {
            if (timer.getIsAlive()) {
                timer.cancel();
            }

            XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
        }

        // Tears the WebView down before super.onDestroy: stop loading, detach child views, hide
        // it, destroy it, then drop the reference.
        xysdk_webview.stopLoading();
        xysdk_webview.removeAllViews();
        xysdk_webview.setVisibility(View.GONE);
        xysdk_webview.destroy();
        xysdk_webview = null;
        super.onDestroy();
    }

    /**
     * A countdown used only in login_ad mode; it closes the activity when time runs out and does
     * nothing on each tick.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
