/*
 * A dialog that shows a rules page from a URL in a WebView, with a back button that dismisses it.
 * The layout named by getLayout holds both views; initView looks them up and initData wires them,
 * so initData depends on initView having run. Text zoom is chosen from the screen orientation, and
 * links open inside the same WebView.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorretra.xysdk.tools.MResource;

public class XyMonthlyCardRuleDialog extends BaseAlertDialog {

    Activity activity;
    View btnBack;
    WebView webView;
    String url;
    public XyMonthlyCardRuleDialog(Activity context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public void initView(Window window) {
        btnBack = window.findViewById(MResource.getWidgetId(getContext(), "iv_back"));
        webView = (WebView) window.findViewById(MResource.getWidgetId(getContext(), "web_view"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initData() {
        btnBack.setOnClickListener(v -> XyMonthlyCardRuleDialog.this.dismiss());
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        //设置可与js交互
        webSettings.setJavaScriptEnabled(true);
        //获取屏幕宽度
        int activityWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        //获取屏幕高度
        int activityHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        // Width greater than height (landscape) keeps 100% text zoom; portrait or square doubles
        // it, for example 1080x2340 gives 200.
        if (activityWidth > activityHeight){
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextZoom(200);
        }
        // Loading the link in this WebView and returning true keeps navigation inside the dialog
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public String getLayout() {
        return "xy_monthly_rule_dialog";
    }
}
