/*
 * Modal loading indicator that spins an image at constant speed with a rotation animation loaded
 * from resources. The animation is built once in onCreate and restarted on each show.
 */
package com.lorretra.xymarket.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lorretra.xymarket.R;

public class LoadingDialog extends Dialog {
    private RotateAnimation refreshingAnimation;
    private ImageView loading;

    public LoadingDialog(Context context) {
        super(context, R.style.XYLoadingDialogStyle);
    }

    private void initView() {
        loading = (ImageView) findViewById(R.id.xy_loading);
        // 加载动画
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim.rotating_anim);
        // 匀速
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);
        // With a repeat count of 3000 the animation plays 3001 times in total before it stops.
        refreshingAnimation.setRepeatCount(3000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show, because the first show runs onCreate, which creates both loading
        // and the animation; before that both are null.
        loading.startAnimation(refreshingAnimation);
    }
}
