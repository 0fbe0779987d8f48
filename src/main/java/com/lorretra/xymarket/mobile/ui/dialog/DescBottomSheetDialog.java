/*
 * The constructor only keeps title and desc. initView looks up the views of layoutId(), copies the
 * two texts into them, and makes a click on the dismiss view close the sheet.
 */
package com.lorretra.xymarket.mobile.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xymarket.R;

/**
 * Bottom sheet that shows a title and a description text (an event's notice), closed by its
 * dismiss button.
 */
public class DescBottomSheetDialog extends BaseBottomSheetDialog {

    TextView tvTitle;
    TextView tvDesc;
    View btnDismiss;
    String title;
    String desc;

    public DescBottomSheetDialog(Context context, String title, String desc) {
        super(context);
        this.title = title;
        this.desc = desc;
    }

    @Override
    public int layoutId() {
        return R.layout.bottom_sheet_desc;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        btnDismiss = findViewById(R.id.iv_dismiss);
        // A null title or desc leaves the TextView empty instead of failing.
        tvTitle.setText(title);
        tvDesc.setText(desc);
        btnDismiss.setOnClickListener(v -> dismiss());
    }
}
