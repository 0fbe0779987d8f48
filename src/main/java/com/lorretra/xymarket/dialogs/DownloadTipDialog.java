/*
 * Confirmation dialog with continue and cancel buttons that closes when either button is pressed
 * or the user touches outside it. Only the continue button calls the caller's taskContinue, and
 * the dialog closes afterwards.
 */
package com.lorretra.xymarket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorretra.xymarket.R;

public class DownloadTipDialog extends Dialog implements View.OnClickListener {

    private Button btn_continue;
    private Button btn_cancel;
    private ContinueBtnListener listener;

    public DownloadTipDialog(Context context, ContinueBtnListener listener) {
        super(context, R.style.XYLoadingDialogStyle);
        this.listener = listener;
    }

    /**
     * Called from onCreate after setContentView, because the buttons exist only once that layout
     * is inflated.
     */
    private void initView() {
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // The listener may be null, in which case continue just closes the dialog.
                if(listener!=null){
                    listener.taskContinue();
                }
            // The continue case has no break, so after taskContinue it falls through to here and
            // the dialog closes as well.
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_tips);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface ContinueBtnListener{
        void taskContinue();
    }
}
