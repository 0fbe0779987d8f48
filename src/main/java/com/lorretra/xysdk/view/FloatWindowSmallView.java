/*
 * Shows a small floating ball in its own window, which the user can drag. When released it slides
 * to the nearer side edge and fades after 3 idle seconds; a tap opens the user centre or the login
 * view. Touch events and the move timers write x and y into the WindowManager.LayoutParams given
 * to setParams, so setParams must come before any touch or tick. Three FloatWindowTimer instances
 * share the view's fields. The fade timer acts once on finish, while each move timer steps the
 * ball 40 px per tick to an edge and then restarts the fade timer. FloatWindowManager's status
 * value holds the ball's state and is read and written at every step; a set WINDOW_STATUS_OFFSET
 * bit is treated as the right edge.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * 小悬浮窗，点击或者下次左右移动
 *
 */
public class FloatWindowSmallView extends LinearLayout {
    /**
     * Static, so shared by every instance; refilled in the constructor and on each configuration
     * change, and halved in ACTION_UP to find the ball's centre.
     */
    public static int viewWidth;
    public static int viewHeight;
    DisplayMetrics px = new DisplayMetrics();

    // 悬浮窗消失
    private static final int FADE_TIMER = 0;
    // 向左移动
    private static final int MOVE_LEFT_TIMER = 1;
    // 向右移动
    private static final int MOVE_RIGHT_TIMER = 2;
    /**
     * Also used as the status of a ball shown at the right edge, just as MOVE_LEFT_TIMER's value 1
     * serves as the left-edge shown status.
     */
    public static final int MOVE_STATUS = 3;

    private SimpleDateFormat sdf;

    // 悬浮窗消失的定时器
    private FloatWindowTimer fadeTimer;
    /**
     * Step the window 40 px every 10 ms toward the left or right edge, and cancel themselves on
     * reaching it.
     */
    private FloatWindowTimer moveLeftTimer;
    private FloatWindowTimer moveRightTimer;

    private WindowManager windowManager;
    // 定义悬浮球小窗口的参数
    private WindowManager.LayoutParams mParams;

    /**
     * Raw touch point with the status bar height taken off y; the move timers step xInScreen as
     * the window's left edge plus xInView.
     */
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Finger offset inside the view at ACTION_DOWN; subtracting it from the raw point gives the
     * window's top-left corner.
     */
    private float xInView;
    private float yInView;
    private Activity activity;
    private View view;
    //小悬浮球
    private ImageView floatWindow;


    /**
     * Cached status bar height in pixels; 0 means not found yet, so the lookup runs again on the
     * next call.
     */
    private static int statusBarHeight;

    //悬浮球指示红点左
    private ImageView point_left;

    //是否显示有未完成任务
    private boolean point_shown = false;

    //悬浮球大小,50dp
    private int floatViewSize = 50 * XYSDKConfig.screenDpi / 160;

    //显示没有完成的任务，右
    private ImageView point_right;

    //点击或移动
    private boolean moveWhenClick = false;

    /**
     * Inflates the ball layout into this view, shows the dot for the side given by the current
     * status, and starts the fade timer so an untouched ball fades after 3 seconds.
     */
    public FloatWindowSmallView(Activity activity) {
        super(activity);
        this.activity = activity;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        fadeTimer = new FloatWindowTimer(3000, 1000, FADE_TIMER);
        // 移动相关
        moveLeftTimer = new FloatWindowTimer(3000, 10, MOVE_LEFT_TIMER);
        moveRightTimer = new FloatWindowTimer(3000, 10, MOVE_RIGHT_TIMER);
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        LayoutInflater.from(activity).inflate(MResource.getIdByName(getContext(), "layout", "xysdk_float_window_small"), this);
        view = (View) findViewById(MResource.getIdByName(getContext(), "id", "xysdk_small_window_layout"));
        floatWindow = (ImageView) view.findViewById(MResource.getIdByName(getContext(), "id", "xysdk_floatWindow"));
        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

        //指示点
        point_left = (ImageView) view.findViewById(MResource.getIdByName(getContext(), "id", "xysdk_point_left"));
        point_right = (ImageView) view.findViewById(MResource.getIdByName(getContext(), "id", "xysdk_point_right"));
        //红点位置
        if ((FloatWindowManager.getFloatWindowStatus() & FloatWindowManager.WINDOW_STATUS_OFFSET) == 0) {
            setPointPos(false);
        } else {
            setPointPos(true);
        }
        // Only viewWidth is used below, in ACTION_UP.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        windowManager.getDefaultDisplay().getMetrics(px);
        fadeTimer.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        // After a rotation the ball is re-centred vertically and slid back to its edge on the new
        // display.
        yInScreen = windowManager.getDefaultDisplay().getHeight() / 2;
        // Example: a new display height of 1920 gives yInScreen 960, so the next tick sets
        // mParams.y to 960 minus yInView.
        move();
    }

    /**
     * Faded states (0 and 2) are restored, marked shown at the same edge, and slid to that edge.
     * Shown states (1 and 3) are slid to their edge.
     */
    private void move() {
        // A faded ball is restored here without starting the fade timer; the move timer starts it
        // on reaching the edge. Any other status leaves the ball alone.
        int currentStatus = FloatWindowManager.getFloatWindowStatus();
        if (currentStatus == FloatWindowManager.HIDE_RIGHT) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
            animation.setFillAfter(true);
            view.startAnimation(animation);

            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

            FloatWindowManager.setFloatWindowStatus(MOVE_STATUS);
            setPointPos(true);

            moveRightTimer.start();
        } else if (currentStatus == FloatWindowManager.HIDE_LEFT) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
            animation.setFillAfter(true);
            view.startAnimation(animation);

            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

            FloatWindowManager.setFloatWindowStatus(MOVE_LEFT_TIMER);
            setPointPos(false);

            moveLeftTimer.start();
        } else if (currentStatus == MOVE_STATUS) {
            // Cancelled so the ball cannot fade while it is still sliding.
            fadeTimer.cancel();
            moveRightTimer.start();
        } else if (currentStatus == MOVE_LEFT_TIMER) {
            fadeTimer.cancel();
            moveLeftTimer.start();
        }
    }

    /**
     * 是否显示有未完成任务
     *
     * @param flag
     */
    public void setPointShow(boolean flag) {
        // Showing the dot places it according to the edge the ball is on.
        if (flag) {
            point_shown = true;
            setPointPos((FloatWindowManager.getFloatWindowStatus() & FloatWindowManager.WINDOW_STATUS_OFFSET) != 0);
        } else {
            // Clearing the flag makes later setPointPos calls from slides and fades keep both dots
            // hidden.
            point_shown = false;
            point_right.setVisibility(View.GONE);
            point_left.setVisibility(View.GONE);
        }
    }

    /**
     * 显示有未完成任务的红点位置
     *
     * @param isLeft 是否在屏幕左侧
     */
    private void setPointPos(boolean isLeft) {
        if (!point_shown) {
            return;
        }
        // True shows the left-hand dot; callers pass true when the ball is on the right edge and
        // false on the left, so the dot sits on the inner side.
        if (isLeft) {
            point_left.setVisibility(View.VISIBLE);
            point_right.setVisibility(View.GONE);
        } else {
            point_left.setVisibility(View.GONE);
            point_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                // Raw y is measured from the top of the screen, while the window's y is measured
                // below the status bar.
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                int radius = floatViewSize / 2;
                // Squared distance from the finger to the ball's centre; under 2·radius² (about
                // 1.41 radii) the gesture still counts as a tap. With screenDpi 480, floatViewSize
                // is 150, the radius is 75 and the limit is 11250, about 106 px.
                float mag = (xInScreen - (mParams.x + radius)) * (xInScreen - (mParams.x + radius))
                        + (yInScreen - (mParams.y + radius)) * (yInScreen - (mParams.y + radius));
                boolean clickStatus = !moveWhenClick && mag < (radius * 2 * radius);
                // Once the finger has gone outside, moveWhenClick stays true for the rest of the
                // gesture. Only shown statuses (low bit set) are dragged; a faded ball stays put
                // and its release is handled as a tap.
                if (!clickStatus) {
                    if ((FloatWindowManager.getFloatWindowStatus() & 1) != 0) {
                        updateViewPosition();
                        moveWhenClick = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a tap, and all timers stop so none moves or fades the
                // ball under the finger.
                moveWhenClick = false;
                // 手指按下时记录必要数据,纵坐标的值都要减去状态栏高度
                fadeTimer.cancel();
                moveLeftTimer.cancel();
                moveRightTimer.cancel();

                floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window_click"));

                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                getX();
                break;
            case MotionEvent.ACTION_UP:

                floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

                // The ball's centre x, despite the name. Example: xInScreen 520, xInView 40 and
                // viewWidth 150 give 555, which on a 1080 px display (half 540) slides the ball
                // right.
                float screenWidth = xInScreen - xInView + viewWidth / 2;
                // Tapping a faded ball only restores it and restarts the fade timer. currentStatus
                // still holds the faded value, so the check below does not open anything.
                if (!moveWhenClick) {
                    int currentStatus = FloatWindowManager.getFloatWindowStatus();
                    if (currentStatus == FloatWindowManager.HIDE_RIGHT) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
                        animation.setFillAfter(true);
                        view.startAnimation(animation);

                        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

                        FloatWindowManager.setFloatWindowStatus(MOVE_STATUS);
                        fadeTimer.start();
                    } else if (currentStatus == FloatWindowManager.HIDE_LEFT) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
                        animation.setFillAfter(true);
                        view.startAnimation(animation);

                        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window"));

                        FloatWindowManager.setFloatWindowStatus(MOVE_LEFT_TIMER);
                        fadeTimer.start();
                    }

                    // Only a tap on a ball that was already shown opens the user centre (when
                    // logged in) or the login view.
                    if (currentStatus == MOVE_LEFT_TIMER || currentStatus == MOVE_STATUS) {
                        XYSDKStatistics.clickStatistics(getContext(), "floating", "", "");
                        if (XYSDK.checkLoginStatus()) {
                            FloatWindowManager.removeSmallWindow(activity);
                            Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                            intent.putExtra("type", 0);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                            getContext().startActivity(intent);
                        } else {
                            //未登录，登录或注册
                            XYSDK.showLoginView(getContext());
                        }
                    }


                } else {
                    // A dragged ball slides to the edge of the half its centre is in; a centre
                    // exactly at half width goes left.
                    if (screenWidth <= windowManager.getDefaultDisplay().getWidth() / 2) {
                        moveLeftTimer.start();
                        setPointPos(false);

                    } else if (screenWidth > windowManager.getDefaultDisplay().getWidth() / 2) {
                        moveRightTimer.start();
                        setPointPos(true);

                    }
                }
                moveWhenClick = false;
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // The caller's object is kept, not copied. updateViewPosition writes into it and passes it
        // to WindowManager.updateViewLayout.
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Turns the finger point back into the window's top-left corner using the offset captured
        // at ACTION_DOWN.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 打开大悬浮窗，同时关闭小悬浮窗。
     *
     * @param activity 悬浮窗所在的Activity
     */
    private void openBigWindow(Activity activity) {
        String gravity =  (FloatWindowManager.getFloatWindowStatus() & FloatWindowManager.WINDOW_STATUS_OFFSET) == 0 ? "left" : "right";
        FloatWindowManager.createBigWindow(activity, gravity);
        FloatWindowManager.removeSmallWindow(activity);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // A full-screen window has no status bar above it, so touch y needs no correction.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return 0;
        }
        // The value is cached statically after the first successful lookup. If the reflection
        // fails the public resource lookup is used instead.
        if (statusBarHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the platform's internal R class by
                // reflection.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // If neither lookup finds it, the cache stays 0 and 0 is returned.
                if (id > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(id);
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * One CountDownTimer subclass serves all three timers. timerType selects the behaviour, and as
     * an inner class it moves the outer view's fields.
     */
    class FloatWindowTimer extends CountDownTimer {

        private int timerType = FADE_TIMER;

        public FloatWindowTimer(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            timerType = type;
        }

        @Override
        public void onFinish() {
            // Only the fade timer acts on finish; a finished move timer does nothing here.
            if (timerType == FADE_TIMER) {
                int status = FloatWindowManager.getFloatWindowStatus();
                // Only a ball shown at an edge fades; any other status is left as it is.
                if (status == FloatWindowManager.SHOW_SMALL_LEFT) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left"));
                    animation.setFillAfter(true);     //如果不设为true，动画结束后会自动重置
                    view.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the slide-out ends, the dot moves to the inner side and the
                            // image changes to the faded one.
                            setPointPos(false);
                            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window_empty"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // no-op
                        }
                    });

                    // The status changes as the animation starts, not when it ends, so a tap
                    // during the animation already counts as a tap on a faded ball.
                    FloatWindowManager.setFloatWindowStatus(FloatWindowManager.HIDE_LEFT);

                } else if (status == FloatWindowManager.SHOW_SMALL_RIGHT) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right"));
                    animation.setFillAfter(true);

                    view.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setPointPos(true);
                            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_float_window_empty"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // no-op
                        }
                    });

                    FloatWindowManager.setFloatWindowStatus(FloatWindowManager.HIDE_RIGHT);

                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: xInScreen 500 and xInView 20 step 460, 420, … 60, 20; at 20 the clamp
            // applies and mParams.x becomes 0.
            if (timerType == MOVE_LEFT_TIMER) {
                xInScreen -= 40;
                if (xInScreen <= xInView) {
                    xInScreen = xInView;
                    moveLeftTimer.cancel();
                    // Arriving sets the left-edge shown status and starts the 3 second fade
                    // countdown.
                    FloatWindowManager.setFloatWindowStatus(MOVE_LEFT_TIMER);
                    fadeTimer.start();
                }
                updateViewPosition();
            } else if (timerType == MOVE_RIGHT_TIMER) {
                xInScreen += 40;
                // The limit keeps the ball's right side on the display edge and uses
                // floatViewSize, not viewWidth. Example: width 1080, floatViewSize 150 and xInView
                // 20 give a limit of 950, so mParams.x is 930.
                if (xInScreen >= windowManager.getDefaultDisplay().getWidth() - (floatViewSize - xInView)) {
                    xInScreen = windowManager.getDefaultDisplay().getWidth() - (floatViewSize - xInView);
                    moveRightTimer.cancel();
                    FloatWindowManager.setFloatWindowStatus(MOVE_STATUS);
                    fadeTimer.start();
                }
                // Runs after the clamp so the final tick lands exactly on the edge.
                updateViewPosition();
            }
        }
    }

    /**
     * 取消所有定时器
     */
    public void cancelAlltimers() {
        // Stopping all three keeps any pending tick or finish from changing the status or this
        // view's layout.
        fadeTimer.cancel();
        moveLeftTimer.cancel();
        moveRightTimer.cancel();
    }
}
