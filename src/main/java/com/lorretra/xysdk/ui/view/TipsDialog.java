/*
 * A full-screen tip dialog with a centred message box and an optional icon, set up through chained
 * setters before showDialog displays it. The constructor inflates the layout, makes taps outside
 * the box dismiss and stretches the window to the display size; setShowInCenter uses
 * rightContainer, which the constructor assigns. showDialog applies the stored background, dim and
 * icon settings and shows the window. After a 200 ms timer it makes the box visible. If
 * autoCloseTime is positive, a second timer then hides the dialog and notifies the listener.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.DevicesInfoUtils;
import com.lorretra.xysdk.view.common.CountDownTimer;

public class TipsDialog  extends Dialog {


    private RelativeLayout rightContainer;
    private LinearLayout container;
    private ImageView icon;
    private TextView text;
    private TipsCallbackListener listener;

    /**
     * Zero means no dimming: showDialog clears FLAG_DIM_BEHIND unless this is above zero.
     */
    private float dimAmount = 0;
    /**
     * Drawable name for the box background; null or empty falls back to xy_tips_dialog_bg_shape
     * when shown.
     */
    private String bgStr;
    /**
     * Only tested for emptiness: any non-empty value makes the icon visible, and its content is
     * not read here.
     */
    private String iconStr;

    /**
     * Delay in milliseconds before the auto-hide; zero or less leaves the dialog up until it is
     * tapped.
     */
    private int autoCloseTime = 0;


    public TipsDialog(Context context, String themeStr) {
        super(context, MResource.getStyleId(context, themeStr));

        // Views are built here, so setters that touch rightContainer work before the dialog is
        // shown.
        setDialogStyle();
    }

    public TipsDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;

        return this;
    }
    public TipsDialog setBgStr(String bgStr) {
        this.bgStr = bgStr;

        return this;
    }

    public TipsDialog setIconStr(String iconStr) {
        this.iconStr = iconStr;

        return this;
    }

    public TipsDialog setAutoCloseTime(int autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
        return this;
    }

    /**
     * In landscape, true gives GONE and false gives INVISIBLE, which keeps the placeholder's space
     * in the layout; in portrait it is always GONE.
     */
    public TipsDialog setShowInCenter(boolean value) {


        if (DevicesInfoUtils.isLandscape(getContext())){
            rightContainer.setVisibility(value ? View.GONE : View.INVISIBLE);
        } else {
            rightContainer.setVisibility(View.GONE);
        }
        return this;
    }

    public TipsDialog setListener(TipsCallbackListener value) {
        listener = value;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void setDialogStyle() {
        View view = LayoutInflater.from(getContext()).inflate(MResource.getLayId(getContext(), "xy_dialog_tips"), null);
        LinearLayout dialog = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "dialog"));
        rightContainer =  (RelativeLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_placeholder"));
        container = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container"));
        icon = (ImageView) view.findViewById(MResource.getWidgetId(getContext(), "iv_icon"));
        text = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_text"));

        setContentView(dialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        dialog.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root fills the window, so any tap that reaches it dismisses the dialog.
                dismiss();
            }
        });

        // An empty listener makes the box clickable, so taps on it are consumed and do not reach
        // the root's dismiss handler.
        container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (!DevicesInfoUtils.isLandscape(getContext())){

            rightContainer.setVisibility(View.GONE);
        }

        // The window is placed at 0,0 and sized to the display's pixel metrics so the root covers
        // the screen and outside taps land on it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        getWindow().setAttributes(params);
    }

    public void showDialog(String content) {

        // The fallback is written back into bgStr, so later calls reuse it.
        if (TextUtils.isEmpty(bgStr)) bgStr = "xy_tips_dialog_bg_shape";
        container.setBackgroundResource(MResource.getDrawableId(getContext(), bgStr));
        getWindow().setDimAmount(dimAmount);
        getWindow().setWindowAnimations(MResource.getStyleId(getContext(), "FadeDialogAnimation"));
        icon.setVisibility(TextUtils.isEmpty(iconStr) ? View.GONE : View.VISIBLE);
        text.setText(content);
        show();

        // The box is made visible 200 ms after show(); the auto-close timer starts only from this
        // timer's onFinish.
        new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                container.setVisibility(View.VISIBLE);

                if (autoCloseTime > 0) {

                    // A single period equal to autoCloseTime, so 3000 hides the dialog about 3.2 s
                    // after showDialog.
                    new CountDownTimer(autoCloseTime, autoCloseTime) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {

                            // hide() leaves the dialog object in place, so a later showDialog can
                            // show it again; the listener is optional.
                            TipsDialog.this.hide();
                            if (listener != null) {

                                listener.onTipsFinished();
                            }
                        }
                    }.start();
                }
            }
        }.start();

        // The dim flag follows dimAmount on every call, so a dialog reused with 0 stops dimming.
        if (dimAmount > 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }
}
