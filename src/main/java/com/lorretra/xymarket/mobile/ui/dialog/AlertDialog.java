/*
 * Shows a full-screen, transparent pop-up ad whose square image and optional button come from an
 * AdPopBean.AppBean, and sends taps to the static handleClick methods. onCreate sizes the square
 * to the screen and places the button by percentage offsets. It also sets up the button's normal,
 * hover and pressed bitmaps, which onHover and onTouch swap; show then stretches the window to
 * fill the screen. A tap on the image or the button calls handleClick with source "popup" and
 * position 0, then dismisses; the close image only dismisses. handleClick picks an action from the
 * bean's type string, usually sending a click point event before opening a screen.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.activity.CommonWebViewActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftEventActivity;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.XYSDK;

public class AlertDialog extends androidx.appcompat.app.AlertDialog implements View.OnClickListener, View.OnHoverListener, View.OnTouchListener {
    /**
     * Found in onCreate, so onHover and onTouch, which use ivBtn, depend on onCreate having run
     * first.
     */
    ImageView ivAlert, ivClose, ivBtn;
    /**
     * Gives the background URL, the button bitmaps and the button position, and is kept for the
     * click handlers after the dialog is built.
     */
    AdPopBean.AppBean info;

    public AlertDialog(@NonNull Context context, AdPopBean.AppBean info) {
        // The transparent theme leaves only the ad image visible; the window itself is resized
        // later in show.
        super(context, R.style.TransparentDialogTheme);
        this.info = info;
    }


    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {// 鼠标进入
            ivBtn.setImageBitmap(info.getBtnHoverBmp());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {// 鼠标离开
            ivBtn.setImageBitmap(info.getBtnNormalBmp());// 恢复原始图片
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {// 按下
            ivBtn.setImageBitmap(info.getBtnPressBmp());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {// 松开
            ivBtn.setImageBitmap(info.getBtnNormalBmp());
        }
        // Returning false leaves the touch unconsumed, so the view still runs its click listener
        // on release; returning true would swallow the click.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        // Outside taps are ignored, so the dialog closes only through the close image, the ad
        // image or the button.
        setCanceledOnTouchOutside(false);
        RelativeLayout rlContainer = findViewById(R.id.ad_pop_container);
        ivAlert = findViewById(R.id.ad_pop_icon);
        ivClose = findViewById(R.id.ad_pop_close);
        ivBtn = findViewById(R.id.ad_pop_download);
        ivClose.setOnClickListener(view -> dismiss());
        //设置布局大小，正方形
        ViewGroup.LayoutParams params = rlContainer.getLayoutParams();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        Configuration configuration = getContext().getResources().getConfiguration();
        // Landscape uses half the screen width, while portrait uses width*2/2.2; for example 1080
        // px gives 2160/2.2 = 981 px. The height then copies the width to keep the square.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = metrics.widthPixels / 2;
        } else {
            params.width = (int) ((metrics.widthPixels * 2 / 2.2));
        }
        params.height = params.width;
        //设置按钮布局
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) ivBtn.getLayoutParams();
        // BtnX and BtnY are percentages of the square, and both must be non-zero to replace the
        // layout's own placement; for example a 960 px square with BtnX 25 and BtnY 70 puts the
        // button at 240, 672.
        if (info.getBtnX() != 0 && info.getBtnY() != 0) {
            btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.leftMargin = params.width * info.getBtnX() / 100;
            btnParams.topMargin = params.height * info.getBtnY() / 100;
            btnParams.setMargins(params.width * info.getBtnX() / 100,
                    params.height * info.getBtnY() / 100, 0, 0);
            ivBtn.setLayoutParams(btnParams);
        }
        // Applies in both branches because btnParams is the params object the button holds; a 960
        // px square gives a 450 x 150 px button, a 3:1 ratio.
        btnParams.width = params.width * 15 / 32;
        btnParams.height = btnParams.width / 3;
        // With no background URL there is nothing to show, so the dialog closes straight away.
        if (info == null || info.getBgUrl() == null || info.getBgUrl().isEmpty()) {
            dismiss();
        } else {
            ImageLoaderUtils.display(getContext(), ivAlert, info.getBgUrl());
            ivAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(getContext(), info, "popup", 0);
                    dismiss();
                }
            });
            // The button appears only when a normal bitmap exists, and the hover and press
            // listeners are added only for states that have bitmaps, so the shown image is never
            // set to a missing bitmap.
            if (info.getBtnNormalBmp() != null) {
                ivBtn.setVisibility(View.VISIBLE);
                ivBtn.setImageBitmap(info.getBtnNormalBmp());
                ivBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(getContext(), info, "popup", 0);
                        dismiss();
                    }
                });
                if (info.getBtnHoverBmp() != null) {
                    ivBtn.setOnHoverListener(this);
                }
                if (info.getBtnPressBmp() != null) {
                    ivBtn.setOnTouchListener(this);
                }
            } else {
                ivBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Overload for AdOpenBean in which only the "detail" type acts, sending a detail click event
     * and opening the detail page with the fixed mode "marketloading"; other types do nothing. The
     * type must be non-null, since a switch on a null String throws NullPointerException.
     */
    public static void handleClick(Context context, AdOpenBean info, String source, int position) {
        switch (info.getType()) {
            case "detail":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(source, PointConstant.CLICK_TYPE_DETAIL,
                        info.getId(), info.getFrom(), info.getId(), info.getFrom(), String.valueOf(position)));
                OpUtils.openDetail(context, info.getId(), info.getFrom(), "marketloading");
                break;
        }
    }

    /**
     * Unknown types do nothing; "sdk", "sdkLogout" and "webview" act without sending a click
     * event, while the other handled types send one first.
     */
    public static void handleClick(Context context,AdPopBean.AppBean info,String source,int position){
        switch (info.getType()) {
            case "sdk":
            case "sdkLogout":
                // 授权登录
                if (!XYSDK.checkLoginStatus()) {
                    XYSDK.showLoginView(context);
                }
                break;
            case "product":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(source, PointConstant.CLICK_TYPE_MONTHLY_CARD,
                        info.getName(), info.getPackageName(), info.getId(), info.getFrom(), String.valueOf(position)));
                OpUtils.openMonthlyCard(context);
                break;
            case "activity":
            case "activityEx":
                // Both activity types open the link in a web view and differ only in the
                // click-type code sent with the event.
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(source, ("activity".equals(info.getType()) ? "4" : "30"),
                        info.getName(), info.getPackageName(), info.getId(), info.getFrom(), String.valueOf(position)));
                OpUtils.openWebView(context, info.getLinkUrl(), "活动详情");
                break;
            case "gameticket":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(source, PointConstant.CLICK_TYPE_TICKET_VIEW,
                        info.getName(), info.getPackageName(), info.getId(), info.getFrom(), String.valueOf(position)));
                Intent intent = new Intent(context, GiftEventActivity.class);
                // The link URL is handed to the gift screen as its category extra rather than
                // opened as a page.
                intent.putExtra("category", info.getLinkUrl());
                context.startActivity(intent);
                break;
            case "webview": {
                Intent intento = new Intent(context, CommonWebViewActivity.class);
                intento.putExtra("url", info.getLinkUrl());
                context.startActivity(intento);
            }
            break;
            case "detail":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(source, PointConstant.CLICK_TYPE_DETAIL,
                        info.getId(), info.getFrom(), info.getId(), info.getFrom(), String.valueOf(position)));
                // Unlike the AdOpenBean overload, the open mode here comes from the bean.
                OpUtils.openDetail(context, info.getId(), info.getFrom(), info.getMode());
                break;
        }
    }

    public void show() {
        // The window is resized after super.show, which on its first call also runs onCreate and
        // builds the content.
        super.show();
        //caculate dialog size config
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //let dialog fill the parent window
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Zero decor padding lets the content reach the screen edges instead of keeping the
        // padding from the theme's window background.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //apply the new window attributes
        getWindow().setAttributes(lp);
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //skip default back key handling so the dialog stays open
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        //other keys are handled normally
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Any view given this dialog as its click listener dismisses the dialog.
        dismiss();
    }
}
