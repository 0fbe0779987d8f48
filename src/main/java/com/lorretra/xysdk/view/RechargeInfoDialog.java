/*
 * Shows a recharge notice whose close text, cancel image and root layout all close the screen.
 * Layouts and view ids are looked up by name through MResource at runtime.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

public class RechargeInfoDialog extends Activity {

    public RechargeInfoDialog() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the configuration in effect when the screen is created.
        int orientation = getResources().getConfiguration().orientation;
        //根据实时获得的竖横屏id确定
        View localView = null;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Inflated with no parent, so the root's own layout parameters come from
            // setContentView.
            localView = LayoutInflater.from(this).inflate(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_dialog_recharge_info_landscape"), null);
        } else {
            localView = LayoutInflater.from(this).inflate(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_dialog_recharge_info_landscape"), null);
        }
        //设置当前页面视图
        setContentView(localView);

        initView();
    }

    private void initView(){
        // The view ids are resolved by name, so the layout must define views with these exact
        // names.
        TextView rechargeTextView = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id","xyRechargeTextView"));
        ImageView finishImageView = (ImageView)findViewById(MResource.getIdByName(getApplicationContext(),"id","xyCancelImageView"));
        LinearLayout rootView = (LinearLayout)findViewById(MResource.getIdByName(getApplicationContext(),"id","rootView"));

        rechargeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A listener on the root makes a tap anywhere on its background close the notice, like the
        // text and the cancel image.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
