/*
 * Shows a lucky-draw page as a WebView with a title and a back button. initData wires the back
 * button to fragmentListener's hide call, sets the title, configures the WebView for wide,
 * zoomable content and loads the address that Property.url returns for its fixed argument.
 * onDestroy stops and destroys the WebView.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

public class LuckyDrawFragment extends PageFragment {

    private TextView backBtn;
    private TextView title;
    private WebView webView;

    public static LuckyDrawFragment newInstance() {
        Bundle args = new Bundle();
        LuckyDrawFragment fragment = new LuckyDrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_lucky_draw");
    }

    @Override
    protected void initView(View view) {
        backBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        webView = (WebView) view.findViewById(MResource.getWidgetId(mContext, "web_view"));
    }

    @Override
    protected void initData() {
        // Back only asks the host to hide this page; the WebView keeps its state until onDestroy.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(LuckyDrawFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_lucky_draw"));
        // Returning false lets the WebView load each link itself instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings settings = webView.getSettings();
        // 将图片调整到适合webView的大小
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        // 设置此属性，可任意比例缩放
        settings.setSupportZoom(true);
        // The mixed-content setting exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Loads the address that Property.url returns for the given string.
        webView.loadUrl(com.lorretra.xysdk.tools.Property.url("http://www.baidu.com"));
    }

    @Override
    protected String logTag() {
        return LuckyDrawFragment.class.getName();
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void loadData() {
        if (isPrepared || isFirstLoad) {

        }
    }

    @Override
    public void onDestroy() {
        // Stops loading and removes child views before destroy, then clears the field so later
        // calls see null and skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }
}
