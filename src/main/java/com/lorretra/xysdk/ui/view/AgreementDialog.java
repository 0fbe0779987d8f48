/*
 * Shows an agreement prompt where the confirm button calls the caller's OnAgreeListener and then
 * closes, while the close icon only closes. initListener also turns the agreement title inside the
 * layout's protocol text into a green, non-underlined link that opens the protocol web page for
 * the login case. It then relabels the confirm button with the text passed to the constructor.
 * show() resizes the window to a fixed dimension width and content height, centred.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.OperationUtils;

public class AgreementDialog extends BaseAlertDialog {

    /**
     * Called on confirm with no null check, so callers must pass a non-null listener.
     */
    final OnAgreeListener listener;
    Activity ctx;
    String loginTxt;

    TextView tvProtocol, btnSure;
    View btnDismiss;

    public AgreementDialog(Activity context, String loginTxt, OnAgreeListener listener) {
        super(context);
        this.listener = listener;
        this.ctx = context;
        this.loginTxt = loginTxt;
    }


    @Override
    protected void initView(Window window) {
        tvProtocol = window.findViewById(MResource.getWidgetId(getContext(), "tv_protocol"));
        btnDismiss = window.findViewById(MResource.getWidgetId(getContext(), "iv_dismiss"));
        btnSure = window.findViewById(MResource.getWidgetId(getContext(), "btn_sure"));

    }

    @Override
    protected void initListener() {
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree();
                dismiss();
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The link covers the bracketed title for 10 characters starting at its index, which is
        // the title's exact length. The layout text must contain the title, because indexOf
        // returns -1 otherwise and setSpan rejects a negative start.
        String protocolText = tvProtocol.getText().toString();
        SpannableString protocolSpan = new SpannableString(protocolText);
        int agreementStart = protocolText.indexOf("《逍遥安卓服务协议》");
        protocolSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OperationUtils.openXYProtocolWeb(ctx,"login");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(MResource.getColorID(getContext(), "xy_pay_item_green")));
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text
        // would not respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(protocolSpan);
        btnSure.setText(loginTxt);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void show() {
        super.show();
        // Read after super.show() so the window attributes exist; they are copied, only width,
        // height and gravity are changed, and the result is reapplied.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(window.getAttributes());
            p.width = getContext().getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_login_width"));
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);
        }

    }

    @Override
    protected String getLayout() {
        return "xy_dialog_agreement";
    }


    public interface OnAgreeListener {
        void onAgree();
    }
}
