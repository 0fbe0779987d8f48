/*
 * Shows a static about dialog whose only behaviour is a close button that dismisses it, wired
 * through the base dialog's initView, initListener, initData and getLayout hooks, with nothing to
 * load in initData.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

public class AboutXybDialog extends BaseAlertDialog {

    private TextView closeBtn;

    public AboutXybDialog(Context context) {
        super(context);
    }

    @Override
    public void initView(Window window) {
        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
    }

    @Override
    protected void initListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public String getLayout() {
        // Layout resource name the base dialog resolves for this dialog's content.
        return "xy_dialog_about_xyb";
    }

}
