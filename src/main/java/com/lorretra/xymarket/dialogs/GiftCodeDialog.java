/*
 * Dialog that shows a gift code. Tapping its copy row notifies an optional listener, puts the code
 * on the clipboard, closes the dialog and shows a toast confirming the copy. Every show also sends
 * a detail statistics event tagged with the caller's source string; the code and the source are
 * fixed at construction.
 */
package com.lorretra.xymarket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.utils.XYStatistics;

    public class GiftCodeDialog extends Dialog {

    private TextView tv_gift_code;
    private LinearLayout ll_copy_code;
    private String code;//礼包码
    private DialogClickListener dialogClickListener;
    /**
     * Source tag that prefixes the statistics event sent on show.
     */
    private String from;

    /**
     * Private constructor that leaves from unset; outside callers must use the three-argument one.
     */
    private GiftCodeDialog(Context context, String code) {
        super(context, R.style.XYLoadingDialogStyle);
        this.code = code;
    }

    public GiftCodeDialog(Context context, String code, String from) {
        super(context, R.style.XYLoadingDialogStyle);
        this.code = code;
        this.from = from;
    }

    /**
     * Runs from onCreate after the layout is set, since the views come from that layout.
     */
    private void initView() {
        tv_gift_code = (TextView) findViewById(R.id.tv_gift_code);
        tv_gift_code.setText(code);
        ll_copy_code = (LinearLayout) findViewById(R.id.ll_copy_code);
        ll_copy_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, while the dialog is still open and before the code is
                // copied.
                if (dialogClickListener != null) {
                    dialogClickListener.clickListener(v);
                }
                // Uses the android.text ClipboardManager, whose setText places the code on the
                // clipboard as plain text.
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
                clip.setText(code);//礼包码
                dismiss();
                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_code);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void show() {
        // The event name is the source plus a suffix; a source of "home" sends
        // "home-gift_success".
        XYStatistics.detailStatistics(getContext(), "detail", from + "-gift_success");
        super.show();
    }

    public interface DialogClickListener {
        void clickListener(View v);
    }
}
