/*
 * Bottom sheet that asks the user to accept the service agreement. The agreement title inside the
 * protocol text becomes a green, non-underlined link that opens the protocol web page. The confirm
 * button carries loginTxt and calls onAgree before dismissing, while the close icon only
 * dismisses. Widget and color ids are looked up by name through MResource.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.OperationUtils;

public class AgreementBsDialog extends BaseBottomSheetDialog {

    public interface OnAgreeListener {
        void onAgree();
    }

    TextView tvProtocol;
    View btnDismiss;
    TextView btnSure;
    final OnAgreeListener listener;
    Activity activity;
    String loginTxt;

    @Override
    public int layoutId() {
        return R.layout.dialog_agreement;
    }


    /**
     * listener is called without a null check when confirm is tapped, so it must not be null.
     */
    public AgreementBsDialog(Activity activity, String loginTxt, OnAgreeListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.loginTxt = loginTxt;
    }

    @Override
    public void initView() {
        tvProtocol = findViewById(MResource.getWidgetId(getContext(), "tv_protocol"));
        btnDismiss = findViewById(MResource.getWidgetId(getContext(), "iv_dismiss"));
        btnSure = findViewById(MResource.getWidgetId(getContext(), "btn_sure"));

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


        String SPAN_XYSDK_PROTOCOL = "《逍遥安卓服务协议》";
        final String text = tvProtocol.getText().toString();
        final SpannableString spannableString = new SpannableString(text);
        // The layout text must contain this title; otherwise indexOf gives -1 and setSpan throws
        // on the negative start.
        final int startIndex = text.indexOf(SPAN_XYSDK_PROTOCOL);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OperationUtils.openXYProtocolWeb(activity, "login");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first; the color and underline calls after
                // it override that style.
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(MResource.getColorID(getContext(),"xy_pay_item_green")));
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + SPAN_XYSDK_PROTOCOL.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(spannableString);
        btnSure.setText(loginTxt);
    }

    @Override
    public void show() {
        super.show();
    }
}
