/*
 * Shows a recharge promotion by loading a URL into a WebView that is sized as a 16:9 or 9:16 box,
 * with an optional 8-second countdown before the page asks to be hidden. newInstance packs the URL
 * and auto-close flag into arguments, and getParameter reads them back. initView finds the views,
 * then initData sizes and configures the WebView, loads the URL, wires the close button, starts
 * the countdown when enabled and passes the URL to SpUtils. The close button and the end of the
 * countdown both call fragmentListener.onFragmentHide. onDestroyView cancels the timer and tears
 * the WebView down.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.DevicesInfoUtils;
import com.lorretra.xysdk.utils.SpUtils;

/**
 * 充值活动页
 */
public class ActivityRechargeFragment extends AutoClosePageFragment {

    /**
     * Argument keys shared by newInstance and getParameter; both sides must use the same strings
     * or the values read back are null or false.
     */
    private final static String IMAGE_URL = "image_url";
    private final static String AUTO_CLOSE = "auto_close";

    private WebView webView;
    private TextView closeBtn;
    private TextView autoCloseTips;

    private String imageUrl;
    private boolean bAutoClose;

    /**
     * Countdown length in milliseconds for startTimer; the first label value of 8 in initData
     * matches 8000 / 1000.
     */
    private static final long DISPLAY_TIME = 8000; //广告显示时间
    /**
     * The side that limits the box gets 80% of the matching screen side.
     */
    private static final float RATIO = 1f * 0.8f; //广告图片宽高占屏幕宽高比率


    public static ActivityRechargeFragment newInstance(String imageUrl, boolean bAutoClose) {
        Bundle b = new Bundle();
        b.putString(IMAGE_URL, imageUrl);
        b.putBoolean(AUTO_CLOSE, bAutoClose);
        ActivityRechargeFragment f = new ActivityRechargeFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Auto-close defaults to on.
     */
    public static ActivityRechargeFragment newInstance(String imageUrl) {
        return newInstance(imageUrl, true); //自动关闭
    }

    @Override
    protected void getParameter(Bundle bundle) {
        imageUrl = bundle.getString(IMAGE_URL);
        // getBoolean yields false when the key is absent, so a fragment created without
        // newInstance never auto-closes.
        bAutoClose = bundle.getBoolean(AUTO_CLOSE);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onDestroyView() {
        // Stopping the countdown first keeps tick and finish callbacks from running against a
        // torn-down view.
        cancelTimer();

        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes the null check above skip teardown if this runs again.
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_activity_recharge");
    }

    @Override
    protected void initView(View view) {
        webView = (WebView) view.findViewById(MResource.getWidgetId(mContext, "web_view"));
        closeBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext,"btn_close"));
        autoCloseTips = (TextView) view.findViewById(MResource.getWidgetId(mContext,"tv_auto_close_tips"));
    }

    @Override
    protected void initData() {
        int screenWidth = DevicesInfoUtils.getScreenWidth(mContext);
        int screenHeight = DevicesInfoUtils.getScreenHeight(mContext);

        int imageViewWidth = 0;
        int imageViewHeight = 0;

        boolean isLandscape = DevicesInfoUtils.isLandscape(mContext);
        // In landscape the box is 16:9, bounded by 80% of screen height when the screen is at
        // least that wide, else by 80% of width; e.g. 2400x1080 gives ratio 2.22, so height 864
        // and width 1536.
        if (isLandscape) {
            double ratio = screenWidth * 1.0d / screenHeight;
            if (ratio >= 16d/9){  // >= 16:9
                float height = screenHeight * RATIO;
                imageViewHeight = (int) height;
                imageViewWidth = (int) (height * (16d / 9));
            } else if (ratio < 16d/9) {
                // e.g. 1600x1200 (ratio 1.33) gives width 1280 and height 720, so the box also
                // fits vertically.
                float width = screenWidth * RATIO;
                imageViewWidth = (int) width;
                imageViewHeight = (int) (width * (9d / 16));
            }
        } else {
            double ratio = screenWidth * 1.0d / screenHeight;
            if (ratio >= 9d/16){  // >= 9:16
                float height = screenHeight * RATIO;
                imageViewHeight = (int) height;
                imageViewWidth = (int) (height * (9d / 16));
            } else if (ratio < 9d/16) {
                float width = screenWidth * RATIO;
                imageViewWidth = (int) width;
                imageViewHeight = (int) (width * (16d / 9));
            }
        }

        // Writes the computed size into the WebView's existing layout params before the page
        // loads.
        webView.getLayoutParams().width = imageViewWidth;
        webView.getLayoutParams().height = imageViewHeight;

        // Transparent, so areas the page does not paint show what lies beneath.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Attaches the fade-in animation loaded by name from the SDK's resources.
        webView.setAnimation(AnimationUtils.loadAnimation(mContext, MResource.getAnimId(mContext, "xy_fade_in")));
        WebSettings webSettings = webView.getSettings();
        // Single-column layout, overview mode and zoom controls let the page fit and be zoomed
        // inside the box.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDisplayZoomControls(true);
        // A cached copy of the page is used when present, even if stale, and the network is used
        // only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // The image URL is loaded as a page, not decoded as a bitmap.
        webView.loadUrl(imageUrl);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onTimerFinish from sending a second hide request after
                // this one.
                cancelTimer();
                if(null != fragmentListener){
                    fragmentListener.onFragmentHide(ActivityRechargeFragment.this);
                }
            }
        });

        if(bAutoClose){
            startTimer(DISPLAY_TIME);
            autoCloseTips.setVisibility(View.VISIBLE);
            // Sets the label at once, since the timer's first tick comes only after the first
            // interval.
            updateAutoCloseTips(8);
        }

        // 统计活动页面显示
        SpUtils.addShowPopupWindowCountToday(mContext, imageUrl);
    }

    private void updateAutoCloseTips(int tick){
        // Shows the seconds left followed by the Chinese text "close after ... seconds".
        autoCloseTips.setText(tick + "秒后关闭 ");
    }

    @Override
    protected String logTag() {
        return ActivityRechargeFragment.class.getName();
    }

    @Override
    protected void onTimerTick(long tick) {
        // Integer division truncates, so a tick of 7400 shows 7.
        updateAutoCloseTips((int) (tick/1000));
    }

    @Override
    protected void onTimerFinish() {
        // Same hide request as the close button.
        if(null != fragmentListener){
            fragmentListener.onFragmentHide(ActivityRechargeFragment.this);
        }
    }
}
