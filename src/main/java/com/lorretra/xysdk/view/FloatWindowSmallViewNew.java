/*
 * Implements a small draggable floating button, drawn over an Activity through WindowManager, that
 * sits at the left or right screen edge, slides into a hidden state after a timeout and can show a
 * message bubble (tvBob). onTouchEvent tells a tap from a drag. A drag moves the window through
 * updateViewPosition, and on release the move-left or move-right timer slides it to the nearer
 * edge, after which the fade timer hides it again. A tap wakes a hidden button and, depending on
 * status, channel and login, opens a web view, the user center activity or the login view. Side
 * and shown/hidden state live in FloatWindowManager's shared status, which every path reads and
 * writes, and setParams must be called with the window's layout params before the first drag or
 * timer tick.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.bean.FloatMsgBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * Each instance keeps its own finger coordinates and three timers, but viewWidth, viewHeight and
 * the cached status bar height are static, so the last instance to measure overwrites them for
 * all.
 */
public class FloatWindowSmallViewNew extends LinearLayout {
    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;
    public static final int MOVE_STATUS = 0x003;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;


    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    public static final int BOB_TYPE_MESSAGE = 1102;
    public static final int BOB_TYPE_EVENT = 1103;
    public static final int BOB_TYPE_GIFT = 1104;


    private static final String MSG_TYPE_MSG = "message";
    private static final String MSG_TYPE_GIFT = "gift";
    private static final String MSG_TYPE_EVENT = "event";
    private static final String MSG_TYPE_ACTIVITY = "activity";
    private static final String MSG_TYPE_PRODUCT = "product";


    /**
     * 定时器Id
     */
    private static final int FADE_TIMER = 0;
    private static final int MOVE_LEFT_TIMER = 1;
    private static final int MOVE_RIGHT_TIMER = 2;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * fadeTimer is built with 3000 ms and a 1000 ms interval; its ticks do nothing and its finish
     * hides a shown button. The two move timers are built with 3000 ms and a 10 ms interval, and
     * each of their ticks shifts the window 40 px toward one edge.
     */
    private FloatWindowTimer fadeTimer;
    private FloatWindowTimer moveLeftTimer;
    private FloatWindowTimer moveRightTimer;
    private Activity activity;
    private SimpleDateFormat sdf;
    private ImageView floatWindow;
    DisplayMetrics px = new DisplayMetrics();


    private TextView tvBob;

    /**
     * view is the root found in the inflated layout and supplies viewWidth and viewHeight;
     * innerView is the part that the slide animations move and whose gravity the fade timer
     * changes.
     */
    private View view;
    private View innerView;


    /**
     * True while a bubble is pending; setPointPos only re-shows tvBob while this is set.
     */
    private boolean point_shown = false;
    /**
     * 50 dp converted to pixels with integer math, multiplying before dividing, e.g. screenDpi 240
     * gives 240 * 50 / 160 = 75 px; the drag threshold and the right-edge clamp both use it.
     */
    private int floatViewSize = XYSDKConfig.screenDpi * 50 / 160;
    /**
     * Set once a drag has actually moved the window; ACTION_UP uses it to choose between a tap
     * action and an edge snap, and while it is set the near-center test no longer blocks moves.
     */
    private boolean moveWhenClick = false;
    /**
     * channel is compared with defaulChannel on a tap; when they match, a tap acts even while the
     * button is hidden.
     */
    String key = "lorretra.channel";
    String defaulChannel = "0";
    String channel = "";


    /**
     * Requires an Activity, which getStatusBarHeight later uses to check the window's fullscreen
     * flag.
     */
    public FloatWindowSmallViewNew(Activity context) {
        super(context);
        activity = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The timers are created before any start call, since the constructor itself starts
        // fadeTimer further down.
        fadeTimer = new FloatWindowTimer(3000L, 1000L, FADE_TIMER);
        moveLeftTimer = new FloatWindowTimer(3000L, 10L, MOVE_LEFT_TIMER);
        moveRightTimer = new FloatWindowTimer(3000L, 10L, MOVE_RIGHT_TIMER);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(), "layout", "xysdk_float_window_small_new"), this);
        this.view = findViewById(MResource.getIdByName(getContext(), "id", "xysdk_small_window_layout"));
        this.floatWindow = (ImageView) this.view.findViewById(MResource.getIdByName(getContext(), "id", "xysdk_floatWindow"));
        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
        tvBob = (TextView) this.view.findViewById(MResource.getIdByName(getContext(), "id", "tv_bob"));

        innerView = this.view.findViewById(MResource.getIdByName(getContext(), "id", "rl_inner"));

        // point_shown is still false at this point, so setPointPos returns at once in either
        // branch and tvBob is left as the layout inflated it.
        if ((FloatWindowManager.getFloatWindowStatus() & FloatWindowManager.WINDOW_STATUS_OFFSET) == 0) {
            setPointPos(false);
        } else {
            setPointPos(true);
        }

        // Read from the layout params, so these are the declared sizes in pixels, not measured
        // ones.
        viewWidth = this.view.getLayoutParams().width;
        viewHeight = this.view.getLayoutParams().height;
        windowManager.getDefaultDisplay().getMetrics(px);

        // Starts the auto-hide countdown from creation, so an untouched button slides to its
        // hidden state once the timer finishes.
        fadeTimer.start();
        channel = Property.getprop(key, defaulChannel);
    }

    /**
     * After a configuration change the sizes are reread, the vertical finger position is reset to
     * half the display height and move() snaps the button. Because updateViewPosition uses
     * yInScreen - yInView, the next move tick also shifts the window vertically, e.g. height 1920
     * and yInView 30 give y 930.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewWidth = this.view.getLayoutParams().width;
        viewHeight = this.view.getLayoutParams().height;
        yInScreen = windowManager.getDefaultDisplay().getHeight() / 2;
        move();

    }

    /**
     * A hidden button is woken with a slide, its status is switched to the shown state for its
     * side, and a move timer snaps it to that edge. A shown button only has its fade cancelled and
     * is re-snapped. In both cases the move timer restarts fadeTimer when the edge is reached.
     */
    private void move() {
        int status = FloatWindowManager.getFloatWindowStatus();

        // The bubble fade-in runs on every call, whatever the status.
        Animation animation = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
        animation.setFillAfter(true);
        tvBob.startAnimation(animation);

        // Wakes the button on its current side. State 2 becomes 3 and slides right; state 0
        // becomes 1 and slides left. States 1 and 3 slide back to their edge.
        if (status == FloatWindowManager.HIDE_RIGHT) {
            Animation left = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
            left.setFillAfter(true);
            innerView.startAnimation(left);
            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
            setPointPos(true);
            moveRightTimer.start();
        } else if (status == FloatWindowManager.HIDE_LEFT) {
            Animation right = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
            right.setFillAfter(true);
            innerView.startAnimation(right);
            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
            setPointPos(false);
            moveLeftTimer.start();

        } else if (status == FloatWindowManager.SHOW_SMALL_RIGHT) {
            // fadeTimer is cancelled so it cannot hide the button mid-snap; the move timer
            // restarts it on arrival at the edge.
            fadeTimer.cancel();
            moveRightTimer.start();
        } else if (status == FloatWindowManager.SHOW_SMALL_LEFT) {
            fadeTimer.cancel();
            moveLeftTimer.start();
        }
    }

    /**
     * Showing sets point_shown before calling setPointPos, because setPointPos does nothing while
     * the flag is false.
     */
    public void setPointShow(boolean  show) {
        if (show)
        {
            point_shown = true;
            this.setPointPos(false);


        }
        else
        {
            // Only hides the bubble. currentBobMsg stays set, so sending the same bean again is
            // still ignored.
            point_shown = false;
            tvBob.setVisibility(View.GONE);

        }
    }

    /**
     * The bubble currently shown; setBobShow compares against it and hidePopUp clears it.
     */
    public FloatMsgBean currentBobMsg = null;


    /**
     * 显示气泡；与当前气泡的 id 和类型都相同时不处理
     *
     * @param bean 要显示的气泡消息
     * @return 是否显示了新的气泡
     */
    public boolean setBobShow(FloatMsgBean bean ) {

        // Both id and type must match to skip, so the same id with a different type still counts
        // as a new bubble.
        if (currentBobMsg != null && bean.getId().equals(currentBobMsg.getId()) &&  bean.getType().equals(currentBobMsg.getType()) )
        {
            return false;
        }

        // Set before the switch, so even a type the switch does not handle marks a bubble as
        // pending.
        point_shown = true;
        currentBobMsg = bean;
        String linkurl = "";
        // A type outside the five cases leaves tvBob's text and visibility unchanged and finalLink
        // empty.
        switch (bean.getType()) {
            case MSG_TYPE_MSG:
                  tvBob.setText("\u65b0\u6d88\u606f");
                tvBob.setVisibility(View.VISIBLE);
                linkurl = "MSG Fragment";
                break;

            case MSG_TYPE_EVENT:
               tvBob.setText("\u65b0\u6d3b\u52a8");
                tvBob.setVisibility(View.VISIBLE);

                linkurl = "EVENT Fragment";
                break;
            case MSG_TYPE_GIFT:
                tvBob.setText("\u65b0\u793c\u5305");
                tvBob.setVisibility(View.VISIBLE);

                linkurl = "EVENT gift Fragment";
                break;

            case MSG_TYPE_PRODUCT:
                tvBob.setText(bean.getText());
                tvBob.setVisibility(View.VISIBLE);
                // A product bubble gets a link only when its link equals the monthly card id;
                // otherwise finalLink stays empty.
                if (bean.getLinkurl().equals(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID))
                    linkurl = "EVENT monthlyCard Fragment";
                break;
            case MSG_TYPE_ACTIVITY:
                tvBob.setText(bean.getText());
                tvBob.setVisibility(View.VISIBLE);
                break;
        }
        // The click listener reads this field, not the local, at click time, so it always uses the
        // link from the latest setBobShow call.
        this.finalLink = linkurl;
        // The listener is replaced on every accepted call. An activity bubble opens its URL in a
        // web view; any other type opens the user center with type -1 and the stored link. Both
        // paths then clear the bubble.
        tvBob.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBobMsg != null && currentBobMsg.getType().equals(MSG_TYPE_ACTIVITY))
                {
                    OperationUtils.startDefWebView(XYSDKConfig.activity, currentBobMsg.getLinkurl());
                    hidePopUp();
                } else {

                    Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                    intent.putExtra("type", -1);
                    intent.putExtra("link", finalLink);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    hidePopUp();
                }

            }
        });


        Animation animation = AnimationUtils
                .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
        animation.setFillAfter(true);
        tvBob.startAnimation(animation);

        // A hidden button is woken so the bubble can be seen. Unlike move(), only fadeTimer is
        // started, so the button is not re-snapped and hides again after the timeout.
        int status = FloatWindowManager.getFloatWindowStatus();

        if (status == FloatWindowManager.HIDE_RIGHT) {
            Animation left = AnimationUtils
                    .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
            left.setFillAfter(true);
            innerView.startAnimation(left);
            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
            fadeTimer.start();
        } else if (status == FloatWindowManager.HIDE_LEFT) {
            Animation right = AnimationUtils
                    .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
            right.setFillAfter(true);
            innerView.startAnimation(right);
            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
            fadeTimer.start();
        }

        return true;
    }

    /**
     * Clears currentBobMsg as well, so the same bubble can be shown again later.
     */
    public void hidePopUp ()
    {
        currentBobMsg = null;
        point_shown = false;
        tvBob.setVisibility(View.GONE);
    }
    /**
     * Link passed to the user center for the current bubble; written by setBobShow and read by
     * both the bubble listener and a tap on the button.
     */
    String finalLink = "";

    /**
     * Only re-shows tvBob while a bubble is pending; it never hides it, so hiding goes through
     * setPointShow(false) or hidePopUp.
     */
    private void setPointPos(boolean right) {
        if (!point_shown) return;

        tvBob.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is a DOWN and UP with no window move in between; a drag is any gesture in which
        // ACTION_MOVE repositioned the window.
        switch (event.getAction()) {
            // All timers stop so a snap or fade cannot fight the finger. The offset inside the
            // view is recorded so the window keeps the same point under the finger. The status bar
            // height is subtracted so y is measured in the same frame as the window's y.
            case MotionEvent.ACTION_DOWN:
                moveWhenClick = false;
                fadeTimer.cancel();
                moveLeftTimer.cancel();
                moveRightTimer.cancel();
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                getX();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // The finger counts as near the center while its distance from the window center
                // is under radius * sqrt(2). E.g. floatViewSize 150 gives radius 75 and a limit of
                // 11250; a finger 60 px right and 60 px below the center gives 7200, so nothing
                // moves yet.
                int radius = floatViewSize / 2;
                float dx = (xInScreen - (mParams.x + radius));
                float dy = (yInScreen - (mParams.y + radius));
                // 手指仍在悬浮窗中心附近时不视为拖动
                boolean nearCenter = dx * dx + dy * dy < 2 * radius * radius;
                if (moveWhenClick || !nearCenter)
                    if ((FloatWindowManager.getFloatWindowStatus() & 1) != 0) {
                        updateViewPosition();
                        moveWhenClick = true;
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
                        animation.setFillAfter(true);
                        tvBob.startAnimation(animation);
                        int status = FloatWindowManager.getFloatWindowStatus();
                        if (status == FloatWindowManager.HIDE_RIGHT) {
                            Animation left = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
                            left.setFillAfter(true);
                            innerView.startAnimation(left);
                            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
                            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
                            fadeTimer.start();
                        } else if (status == FloatWindowManager.HIDE_LEFT) {
                            Animation right = AnimationUtils.loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
                            right.setFillAfter(true);
                            innerView.startAnimation(right);
                            floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
                            FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
                            fadeTimer.start();
                        }
                    }
                break;
            case MotionEvent.ACTION_UP:
                floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));

                // Horizontal center of the window, from its left edge (xInScreen - xInView) plus
                // half the width; e.g. left edge 400 and width 150 give 475.
                float x = xInScreen - xInView + viewWidth / 2;
                if (!moveWhenClick) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
                    animation.setFillAfter(true);
                    tvBob.startAnimation(animation);
                    // Read before the wake branches change it, so the test below still sees the
                    // hidden state.
                    int status = FloatWindowManager.getFloatWindowStatus();
                    if (status == FloatWindowManager.HIDE_RIGHT) {

                        Animation left = AnimationUtils
                                .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left_normal"));
                        left.setFillAfter(true);
                        innerView.startAnimation(left);
                        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
                        FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
                        fadeTimer.start();
                    } else if (status == FloatWindowManager.HIDE_LEFT) {

                        Animation right = AnimationUtils
                                .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right_normal"));
                        right.setFillAfter(true);
                        innerView.startAnimation(right);
                        floatWindow.setImageResource(MResource.getIdByName(getContext(), "drawable", "xysdk_common_logo"));
                        FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
                        fadeTimer.start();

                    }

                    // With a non-default channel, the first tap on a hidden button only wakes it
                    // and a second tap triggers the action; with the default channel, every tap
                    // acts.
                    if (status == FloatWindowManager.SHOW_SMALL_LEFT || status == FloatWindowManager.SHOW_SMALL_RIGHT
                            || channel.equals(defaulChannel))
                    {
                        // The click is recorded before the login check, so taps by logged-out
                        // users are counted as well.
                        XYSDKStatistics.clickStatistics(getContext(), "floating", "", "");
                        // With a pending bubble the tap behaves like a tap on the bubble itself;
                        // without one, the small window is removed and the user center opens with
                        // type 0.
                        if (XYSDK.checkLoginStatus())
                        {
                            if (currentBobMsg != null)
                            {
                                if (currentBobMsg.getType().equals(MSG_TYPE_ACTIVITY))
                                {
                                    OperationUtils.startDefWebView(XYSDKConfig.activity, currentBobMsg.getLinkurl());
                                    hidePopUp();
                                } else
                                {
                                    Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                                    intent.putExtra("type", -1);
                                    intent.putExtra("link", finalLink);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                    hidePopUp();
                                }
                            }
                            else
                            {
                                FloatWindowManager.removeSmallWindow(activity);

                                Intent intent = new Intent(getContext(), SdkUserCenterActivity
                                        .class);
                                intent.putExtra("type", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                getContext().startActivity(intent);
                            }
                        } else
                        {
                            XYSDK.showLoginView(getContext());
                        }
                    }


                } else {
                    // The button snaps to whichever half holds its center, e.g. on a 1080 px wide
                    // display a center of 475 goes left and 600 goes right.
                    if (x <= (windowManager.getDefaultDisplay().getWidth() / 2)) {
                        moveLeftTimer.start();
                        setPointPos(false);
                    } else if (x > (windowManager.getDefaultDisplay().getWidth() / 2)) {
                        moveRightTimer.start();
                        setPointPos(true);
                    }
                }
                // Reset for the next gesture.
                moveWhenClick = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Must be called with the same params object the window was added with before any drag or move
     * tick, because updateViewPosition writes into it and would throw while it is null.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * Keeps the finger's offset inside the view, e.g. a finger held at (20, 30) in the view and
     * now at (300, 500) on screen places the window at (280, 470).
     */
    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);

        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * The side is taken from the status offset bit: zero means left. The big window is created
     * before the small one is removed.
     */
    private void openBigWindow(Activity activity) {
        String direction =
                (FloatWindowManager.getFloatWindowStatus() & FloatWindowManager.WINDOW_STATUS_OFFSET)
                        == 0 ? "left" : "right";
        FloatWindowManager.createBigWindow(activity, direction);

        FloatWindowManager.removeSmallWindow(activity);
    }

    /**
     * Returns 0 when the activity is fullscreen. Otherwise the height is read once through
     * reflection on the internal dimen class and cached in a static field. If that lookup fails,
     * the public resource lookup is used instead.
     */
    private int getStatusBarHeight() {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams
                .FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {

            return 0;
        }

        // Zero means the height has not been found yet. If both lookups fail it stays zero, so the
        // lookup is tried again on the next call.
        if (statusBarHeight == 0) {
            try {
                @SuppressWarnings("rawtypes") Class c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (id > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(id);
                }
            }
        }

        return statusBarHeight;
    }

    /**
     * One class serves all three timers; timerType selects the behavior, with moves done in onTick
     * and hiding in onFinish.
     */
    class FloatWindowTimer extends CountDownTimer {
        private int timerType;

        public FloatWindowTimer(long millisInFuture, long countDownInterval, int timerId) {
            super(millisInFuture, countDownInterval);
            this.timerType = timerId;
        }

        @Override
        public void onFinish() {
            int status;
            // Only a shown button is hidden. The bubble fades out, innerView slides toward its
            // side, and the status switches to the matching hidden state straight away, before the
            // animation ends.
            if (timerType == FADE_TIMER) {

                status = FloatWindowManager.getFloatWindowStatus();
               Animation animation = AnimationUtils
                        .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_alpha"));
                animation.setFillAfter(true);
                tvBob.startAnimation(animation);
                if (status == FloatWindowManager.SHOW_SMALL_LEFT) {
                    // Gravity anchors innerView to its edge so the hidden button stays flush with
                    // that side of the window.
                    FrameLayout.LayoutParams layp = (FrameLayout.LayoutParams) innerView
                            .getLayoutParams();
                    layp.gravity = Gravity.LEFT;
                    innerView.setLayoutParams(layp);
                    Animation left = AnimationUtils
                            .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_left"));
                    left.setFillAfter(true);
                    innerView.startAnimation(left);

                    // When the slide ends, setPointPos brings back a pending bubble that the
                    // fade-out animation hid.
                    left.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setPointPos(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    FloatWindowManager.setFloatWindowStatus(FloatWindowManager.HIDE_LEFT);

                } else if (status == FloatWindowManager.SHOW_SMALL_RIGHT) {
                    FrameLayout.LayoutParams layp = (FrameLayout.LayoutParams) innerView
                            .getLayoutParams();
                    layp.gravity = Gravity.RIGHT;
                    innerView.setLayoutParams(layp);
                    Animation right = AnimationUtils
                            .loadAnimation(getContext(), MResource.getIdByName(getContext(), "anim", "xysdk_float_anim_right"));
                    right.setFillAfter(true);
                    innerView.startAnimation(right);

                    right.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setPointPos(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    FloatWindowManager.setFloatWindowStatus(FloatWindowManager.HIDE_RIGHT);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shifts xInScreen by 40 px and moves the window; on reaching the edge it
            // clamps, stops its own timer, marks the side as shown and restarts fadeTimer.
            switch (timerType) {
                case MOVE_LEFT_TIMER:
                    // Stops when the window's x reaches 0, e.g. xInScreen 300 and xInView 20 take
                    // seven ticks (260, 220, ... 20) to reach x = 0.
                    xInScreen -= 40;
                    if (xInScreen <= xInView) {
                        xInScreen = xInView;
                        moveLeftTimer.cancel();
                        FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
                        fadeTimer.start();
                    }
                    updateViewPosition();
                    break;
                case MOVE_RIGHT_TIMER:
                    // The clamp puts the window's right side on the screen edge, e.g. width 1080,
                    // floatViewSize 150 and xInView 20 stop xInScreen at 950, giving x = 930 =
                    // 1080 - 150.
                    xInScreen += 40;
                    if (xInScreen >= windowManager.getDefaultDisplay().getWidth() - (floatViewSize
                            - xInView)) {
                        xInScreen = windowManager.getDefaultDisplay().getWidth() - (floatViewSize
                                - xInView);
                        moveRightTimer.cancel();
                        FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
                        fadeTimer.start();
                    }
                    updateViewPosition();
                    break;
                case FADE_TIMER:
                    break;
            }
        }
    }

    /**
     * Stops all three timers so that no later tick or finish moves or animates this view, for
     * example after it has been removed.
     */
    public void cancelAlltimers() {
        fadeTimer.cancel();
        moveLeftTimer.cancel();
        moveRightTimer.cancel();
    }
}
