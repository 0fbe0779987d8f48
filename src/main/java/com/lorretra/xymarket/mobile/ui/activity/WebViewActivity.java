/*
 * Shows a web page in its own activity: initView reads the page address and an optional title from
 * the launching intent's extras, makes the back view finish the activity, and loads the address
 * into the WebView; onDestroy detaches and destroys the WebView before the activity is torn down.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xymarket.R;

public class WebViewActivity extends BaseActivity {
    WebView webView;

    TextView tvTitle;

    View btnBack;

    String title ="";
    String url="";

    @Override
    public int layoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        url = getIntent().getStringExtra("activity_url");
        title = getIntent().getStringExtra("title");
        webView = (WebView) findViewById(R.id.web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.iv_back);
        setTopMargin(findViewById(R.id.main));
        btnBack.setOnClickListener(v->{
            finish();
        });
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
