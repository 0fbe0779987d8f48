/*
 * Holds a single CountDownTimer for pages that close themselves, ticking every second. Subclasses
 * call startTimer and cancelTimer and receive each tick and the finish through onTimerTick and
 * onTimerFinish.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.view.common.CountDownTimer;

/**
 * 自动关闭页面的基类
 *
 */
public abstract class AutoClosePageFragment extends PageFragment {

    private CountDownTimer timer;

    protected void startTimer(long tick) {
        // Cancels an earlier timer before replacing it, so only one countdown runs.
        if (null != timer) {
            timer.cancel();
        }
        timer = new CountDownTimer(tick, 1000L) {
            @Override
            public void onTick(long l) {
                onTimerTick(l);
            }

            @Override
            public void onFinish() {
                onTimerFinish();
            }
        };
        timer.start();
    }

    // 取消仍在运行的定时器
    protected void cancelTimer() {
        // Cancels only a timer that exists and is still alive; calling this before startTimer does
        // nothing.
        if (null != timer && timer.getIsAlive()) {
            timer.cancel();
        }
    }

    protected abstract void onTimerTick(long tick);

    protected abstract void onTimerFinish();
}
