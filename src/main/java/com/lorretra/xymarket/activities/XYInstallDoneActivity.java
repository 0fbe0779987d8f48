/*
 * Shows a screen after an install with two buttons: one closes the screen, and the other opens the
 * app named in the "package" extra and then closes.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.utils.PackageUtils;

/**
 * 安装完成
 */
public class XYInstallDoneActivity extends XYBaseActivity implements View.OnClickListener {

    private Button done_btn;
    private Button launch_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyinstall_done);
        initView();
    }

    private void initView() {
        done_btn = (Button) findViewById(R.id.done_button);
        done_btn.setOnClickListener(this);
        launch_btn = (Button) findViewById(R.id.launch_button);
        launch_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done_button) {
            finish();
        } else if (id == R.id.launch_button) {
            Intent intent = getIntent();
            String packageName = intent.getStringExtra("package");
            // A missing or empty package name skips the launch, but the screen still finishes.
            if (packageName != null && !packageName.equals("") && packageName.length() != 0) {
                PackageUtils.openApk(mContext, packageName);
            }
            finish();
        }
    }
}
