/*
 * Shows one of three status panels (a loading spinner, a network error, or an empty-data message),
 * switches between them and hides itself on request. Its child views come from a layout inflated
 * in onFinishInflate, so the instance must be inflated from XML before any show or dismiss call.
 * Each state change is posted to the view's message queue so it runs on the UI thread. Each change
 * leaves exactly one panel visible and starts or clears the spinner animation.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

public class LoadingView extends RelativeLayout {

    private final Context mContext;

    private LinearLayout loadView;

    private LinearLayout networkErrorView;
    private LinearLayout noDataView;

    private Animation animation;
    private ImageView loadingImage;
    private ImageView noDataImage;
    private TextView noDataText;

    public LoadingView(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with a null parent and then added as a child, so its root layout
        // params are not taken from this view.
        View contentView = LayoutInflater.from(mContext).inflate(MResource.getLayId(mContext, "xy_view_loading"), null);
        loadView = (LinearLayout) contentView.findViewById(MResource.getWidgetId(mContext, "view_load_data"));

        networkErrorView = (LinearLayout) contentView.findViewById(MResource.getWidgetId(mContext, "view_network_error"));
        noDataView = (LinearLayout) contentView.findViewById(MResource.getWidgetId(mContext, "view_no_data"));
        loadingImage = (ImageView) contentView.findViewById(MResource.getWidgetId(mContext, "iv_loading"));
        noDataImage = (ImageView) contentView.findViewById(MResource.getWidgetId(mContext, "iv_no_data"));
        noDataText = (TextView) contentView.findViewById(MResource.getWidgetId(mContext, "tv_no_data"));

        addView(contentView);
    }

    /**
     * Hides the whole view and stops the spinner. It is posted like the show methods, so it runs
     * after any state change posted earlier.
     */
    public void dismiss() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                loadingImage.clearAnimation();
            }
        });
    }

    public void showLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                networkErrorView.setVisibility(GONE);
                noDataView.setVisibility(GONE);
                loadView.setVisibility(VISIBLE);
                // The animation is loaded once and reused by later showLoading calls.
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(mContext, MResource.getAnimId(mContext, "xy_loading_animation"));
                }
                loadingImage.startAnimation(animation);
            }
        });
    }

    public void showError() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingImage.clearAnimation();
                loadView.setVisibility(GONE);
                noDataView.setVisibility(GONE);
                networkErrorView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * This call is not posted, so unlike the show methods it must run on the UI thread, and only
     * after inflation.
     */
    public void removeNoDataViewBg() {
        noDataView.setBackground(null);
    }

    /**
     * strId and resId are resource names resolved through MResource. An empty or null resId hides
     * the image instead of loading a drawable; for example, showNoData("xy_tips_no_data", "")
     * shows the text only.
     */
    public void showNoData(final String strId, final String resId) {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                loadingImage.clearAnimation();
                loadView.setVisibility(GONE);
                networkErrorView.setVisibility(GONE);
                if (TextUtils.isEmpty(resId)) {
                    noDataImage.setVisibility(GONE);
                } else {
                    noDataImage.setVisibility(VISIBLE);
                    noDataImage.setImageDrawable(noDataImage.getResources().getDrawable(MResource.getDrawableId(LoadingView.this.mContext, resId)));
                }
                noDataText.setText(StringUtils.getString(LoadingView.this.mContext, strId));
                noDataView.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * Uses the default xy_tips_no_data text and xy_list_empty_bg image.
     */
    public void showNoData() {
        showNoData("xy_tips_no_data", "xy_list_empty_bg");
    }

    /**
     * Keeps the default xy_list_empty_bg image but uses the given text resource name.
     */
    public void showNoData(final String strId) {
        showNoData(strId, "xy_list_empty_bg");
    }
}
