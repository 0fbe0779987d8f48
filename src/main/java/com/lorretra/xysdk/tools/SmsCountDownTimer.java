/*
 * Counts down on a TextView, showing the seconds left in grey on each tick. When time runs out, it
 * restores the green verification-code label and makes the view clickable again.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lorretra.xysdk.utils.StringUtils;

/**
 * 倒计时功能
 */
public class SmsCountDownTimer extends CountDownTimer {

    private final TextView view;
    private final Context context;

    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer; a null view turns both
     * callbacks into no-ops.
     */
    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView view, Context context) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.context = context;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        if (view == null) {
            return;
        }
        view.setTextColor(context.getResources().getColor(MResource.getColorID(context, "xy_theme_green")));
        view.setText(StringUtils.getString(context, "xy_btn_get_verification_code"));
        view.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        if (view == null) {
            return;
        }
        view.setTextColor(context.getResources().getColor(MResource.getColorID(context, "xy_gray")));
        // Integer division drops the fraction, so 59,999 ms left shows as 59s.
        view.setText("已发送(" + millisUntilFinished / 1000 + "s)");
    }
}
