/*
 * Custom text view that works as an app download button: it paints its own rounded background and
 * centered label for whichever DownloadStatus value it holds, and switches colors while the
 * pointer hovers over it. At construction, a color template chosen by the common_mode attribute is
 * applied first and then overridden by any per-state XML colors and texts. After that,
 * updateColorAndText copies the set for the current state and hover flag into the mCurr fields
 * that onDraw reads. State changes come from clicks, which call DownloadManager and send click
 * reports, from EventBus download and package events once registerEventBus has been called, and
 * from setState or updateState called by other code. In the downloading state a cover sized by
 * mProgress is painted over the background and the label changes color at the same x position; in
 * the waiting and installing states animated balls are drawn to the right of the label.
 */
package com.lorretra.xymarket.mobile.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.download.DownloadMessageEvent;
import com.lorretra.xymarket.mobile.data.event.PackageChangeEvent;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带下载进度的按钮控件
 */
public class DownloadProgressButton extends AppCompatTextView implements View.OnClickListener, View.OnHoverListener {

    // 颜色模板
    public static final int COMMON_MODE_1 = 1;
    /**
     * Together with COMMON_MODE_1, these select a palette in initMode. Modes 2 and 4 load
     * identical colors, and a value outside 1 to 4 matches no palette, leaving every template
     * color at 0 unless an XML attribute sets it.
     */
    public static final int COMMON_MODE_2 = 2;
    public static final int COMMON_MODE_3 = 3;
    public static final int COMMON_MODE_4 = 4;

    /**
     * Values of the ball_style attribute: NONE creates no animators and draws no balls, PULSE
     * shrinks and regrows each ball's radius, and JUMP moves each ball up and back down.
     */
    public static final int STYLE_BALL_NONE = 0;
    public static final int STYLE_BALL_PULSE = 1;
    public static final int STYLE_BALL_JUMP = 2;

    /**
     * Appended to the name passed to setModule; for example "home" becomes "home_download_btn",
     * which is the module sent in click reports.
     */
    public static final String MODULE_SUFFIX = "_download_btn";

    private AppBean.AppInfo mAppInfo; //当前 app 信息
    private String mModule; // 模块名 (用于上报点击事件使用)

    /**
     * Guards registerEventBus and unregisterEventBus so that each acts only once per registration
     * cycle.
     */
    private boolean isRegEventBus = false; // 是否注册过 EventBus

    /**
     * Holds a DownloadStatus value. It starts as UNKNOWN_STATUS via resetState, and in that state
     * neither a background fill nor a label is drawn.
     */
    private int mState; //当前按钮状态
    /**
     * The -1 default is replaced by 0 in init, and setProgress keeps later values inside
     * mMinProgress to mMaxProgress.
     */
    private float mProgress = -1.0f; //当前进度
    /**
     * Fraction mProgress / mMaxProgress, computed in drawBackground and read by drawTextAbove
     * later in the same draw pass.
     */
    private float mProgressPercent; //当前进度百分比
    private int mMaxProgress; //最大的进度值
    private int mMinProgress; //最小的进度值
    private float mButtonRadius; //按钮圆角设置
    private String mDownloadText; //下载文案

    private int mBgDownloadColor; //下载的背景颜色
    private int mTextDownloadColor; //下载的字体颜色

    private int mBgDownloadHoverColor; //悬浮下载的背景颜色
    private int mTextDownloadHoverColor; //悬浮下载的字体颜色

    private int mBgDownloadingColor; //下载中的背景颜色
    private int mTextDownloadingColor; //下载中的字体颜色
    private int mBgDownloadingCoverColor; //下载中覆盖 View 的背景颜色
    private int mTextDownloadingCoverColor; //下载中覆盖 View 的字体颜色
    private String mDownloadingText; //下载中文案

    private int mBgOpenColor; //打开按钮背景颜色
    private int mTextOpenColor; //打开按钮字体颜色
    private int mBgOpenHoverColor; //悬浮打开按钮背景颜色
    private int mTextOpenHoverColor; //悬浮打开按钮字体颜色
    private String mOpenText; //打开按钮文案

    // 可更新按钮
    private int mBgUpdateColor;
    private int mTextUpdateColor;
    private int mBgUpdateHoverColor;
    private int mTextUpdateHoverColor;
    private String mUpdateText;

    // 已安装按钮
    private String mInstallText;

    // 恢复下载按钮
    private int mBgRestoreColor;
    private int mTextRestoreColor;
    private int mBgRestoreHoverColor;
    private int mTextRestoreHoverColor;
    private String mRestoreText;

    private int mBgInstallingColor; //安装中的背景颜色
    private int mTextInstallingColor; //安装中的字体颜色
    private String mInstallingText; //安装中文案

    /**
     * Defaults to 2dp in pixels. When the border is shown, the fill rectangle is inset by this
     * width on every side.
     */
    private float mBorderWidth; // 边框宽度
    /**
     * Reset to false at the start of every updateColorAndText and turned back on only for the
     * download, downloading and installed states, and only when mBorderDownloadColor is non-zero.
     */
    private boolean showBorder; // 是否展示边框

    // 悬停状态
    private boolean isHover;
    // 停止按钮
    private int mBgStopColor;
    /**
     * The stop colors and text replace the downloading ones while the pointer hovers over a
     * downloading button, where a click pauses the download.
     */
    private int mTextStopColor;
    private int mBgStopCoverColor;
    private int mTextStopCoverColor;
    private String mStopText;

    // 等待按钮
    private int mBgWaitColor;
    /**
     * Wait colors ignore the hover flag, and so do the installing colors.
     */
    private int mTextWaitColor;
    private String mWaitText;

    /**
     * 动画相关
     */
    // 缩放系数
    public static final float SCALE = 1.0f;
    // 缩放系数
    private final float[] scaleFloats = {SCALE, SCALE, SCALE};
    // 文本基线位置
    private float mTextBottomBorder;
    /**
     * Set on each drawTextAbove pass, together with mTextBottomBorder, to the label's right edge x
     * and baseline y; drawLoadingBall places the balls from these two values.
     */
    private float mTextRightBorder;
    // 跳动高度
    private final float[] translateYFloats = new float[3];
    // 动画集合
    private ArrayList<ValueAnimator> mAnimators;
    // 小球样式
    private int mBallStyle = STYLE_BALL_NONE;
    // 小球间距
    private float mBallSpacing = 2.0f;
    // 小球半径
    private float mBallRadius = 2.0f;

    /**
     * Shared by the border, the fill and the progress cover. drawBackground switches its style and
     * xfermode, and clears the xfermode after the cover so that later fills draw normally.
     */
    private Paint mBgPaint; //绘制背景的画笔
    /**
     * Used both for the label and for the balls, so the balls take whatever color and shader the
     * label was last drawn with.
     */
    private volatile Paint mTextPaint; //绘制字体的画笔
    /**
     * Label chosen by updateColorAndText, or replaced directly by setState(int, float),
     * setProgressText and state restore.
     */
    private CharSequence mCurrText; //当前字体
    /**
     * Resolved for the current state and hover flag by updateColorAndText. The downloading state
     * ignores mCurrBgColor and mTextColor and picks its colors while drawing.
     */
    private int mCurrBgColor, mTextColor, mCurrBorderColor; //当前的背景颜色，字体颜色，边框颜色
    // 非悬浮下, 边框颜色
    private int mBorderDownloadColor = 0;
    // 悬浮下, 边框颜色
    private int mBorderDownloadHoverColor = 0;
    // 下载中非悬浮下, 边框颜色
    private int mBorderDownloadingColor = 0;
    // 下载中悬浮下, 边框颜色
    private int mBorderDownloadingHoverColor = 0;

    /**
     * Search keyword sent with download click reports; setKeyword never stores null, so this is
     * never null.
     */
    private String keyword = "";
    /**
     * Builds one infinitely repeating animator per ball that takes its scale from 1.0 down to 0.5
     * and back over 3200 ms, starting 1, 2 and 3 seconds after start. Each update writes that
     * ball's entry in scaleFloats and requests a redraw through postInvalidate, which works from
     * any thread.
     */
    public ArrayList<ValueAnimator> createBallPulseAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{1000, 2000, 3000};

        for (int i = 0; i < scaleFloats.length; i++) {
            final int index = i;

            // start --> end --> start
            // 1.0 --> (scale - 0.5) --> 1.0
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, SCALE - 0.5f, SCALE);
            scaleAnim.setDuration(3200);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // The start delay applies only before the first cycle; later repeats run back to back,
            // so the three balls stay offset from each other.
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // index is captured per loop pass so that each animator writes only its own
                    // ball's slot.
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

    /**
     * Builds one infinitely repeating 600 ms animator per ball that moves between
     * mTextBottomBorder and two radii above it, staggered by 70 ms. It runs from the constructor
     * before any draw, so mTextBottomBorder is still 0 and each ball goes 0, -2×radius, 0; with
     * radius 2 that is 0, -4, 0 relative to the baseline that drawLoadingBall translates to.
     */
    public ArrayList<ValueAnimator> createBallJumpAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{70, 140, 210};

        for (int i = 0; i < translateYFloats.length; i++) {
            final int index = i;
            ValueAnimator translateAnim = ValueAnimator.ofFloat(
                    mTextBottomBorder,
                    mTextBottomBorder - mBallRadius * 2,
                    mTextBottomBorder
            );
            translateAnim.setDuration(600);
            translateAnim.setRepeatCount(ValueAnimator.INFINITE);
            translateAnim.setStartDelay(delays[i]);
            translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    translateYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(translateAnim);
        }
        return animators;
    }

    /**
     * Does nothing when the ball style builds no animators, because setBallStyle leaves mAnimators
     * null in that case.
     */
    private void startAnimators() {
        if (null == mAnimators) {
            return;
        }
        for(int i = 0 ; i < mAnimators.size(); i++) {
            mAnimators.get(i).start();
        }
    }

    /**
     * end() jumps each running animator to its end value, so the balls rest at scale 1.0 or offset
     * 0 until the animators are started again.
     */
    private void stopAnimators() {
        if (null == mAnimators) {
            return;
        }
        for (ValueAnimator animator:mAnimators) {
            if (animator != null && animator.isStarted()) {
                animator.end();
            }
        }
    }

    /**
     * 构造方法
     */
    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Everything after super is skipped in the layout editor, which leaves the paints null; onDraw
     * returns early there, so they are not used. Attributes must be read before init and
     * setupAnimations, because the ball style and radius feed the animators.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 非编辑模式下才初始化控件
        if (!isInEditMode()) {
            initAttrs(context, attrs);
            init();
            setupAnimations();
            setupListener();
        }
    }

    /**
     * Applies a hover flag set from outside the hover listener and recomputes colors and label at
     * once. In the waiting and installing states this also restarts the ball animators.
     */
    public void setHover(boolean hover) {
        isHover = hover;
        updateColorAndText();
        invalidate();
    }

    /**
     * 读取属性值并赋值
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // The template is applied first so that each getColor below falls back to the template
        // color. For example, with common_mode 3 and no download_bg_color, the download background
        // stays transparent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            Resources res = context.getResources();
            // 初始化模板信息
            initMode(ta.getInt(R.styleable.DownloadProgressButton_common_mode, COMMON_MODE_1), res);

            // 下载按钮颜色及文案
            mBgDownloadColor = ta.getColor(R.styleable.DownloadProgressButton_download_bg_color, mBgDownloadColor);
            mBgDownloadHoverColor = ta.getColor(R.styleable.DownloadProgressButton_download_bg_hover_color, mBgDownloadHoverColor);
            mTextDownloadColor = ta.getColor(R.styleable.DownloadProgressButton_download_text_color, mTextDownloadColor);
            mTextDownloadHoverColor = ta.getColor(R.styleable.DownloadProgressButton_download_text_hover_color, mTextDownloadHoverColor);
            // initText falls back to the string resource when the attribute is missing or empty.
            mDownloadText = initText(ta.getString(R.styleable.DownloadProgressButton_download_text),
                    res.getString(R.string.button_download_text));

            // 打开按钮颜色及文案
            mBgOpenColor = ta.getColor(R.styleable.DownloadProgressButton_open_bg_color, mBgOpenColor);
            mBgOpenHoverColor = ta.getColor(R.styleable.DownloadProgressButton_open_bg_hover_color, mBgOpenHoverColor);
            mTextOpenColor = ta.getColor(R.styleable.DownloadProgressButton_open_text_color, mTextOpenColor);
            mTextOpenHoverColor = ta.getColor(R.styleable.DownloadProgressButton_open_text_hover_color, mTextOpenHoverColor);
            mOpenText = initText(ta.getString(R.styleable.DownloadProgressButton_open_text),
                    res.getString(R.string.button_open_text));

            // 已安装按钮文案，与打开按钮读取同一属性
            mInstallText = initText(ta.getString(R.styleable.DownloadProgressButton_open_text),
                    res.getString(R.string.button_install_text));

            /*
             可更新按钮文案及颜色
             */
            mBgUpdateColor = ta.getColor(R.styleable.DownloadProgressButton_update_bg_color,
                    mBgUpdateColor);
            mBgUpdateHoverColor = ta.getColor(R.styleable.DownloadProgressButton_update_bg_hover_color,
                    mBgUpdateHoverColor);
            mTextUpdateColor = ta.getColor(R.styleable.DownloadProgressButton_update_text_color, mTextUpdateColor);
            mTextUpdateHoverColor = ta.getColor(R.styleable.DownloadProgressButton_update_text_hover_color,
                    mTextUpdateHoverColor);
            mUpdateText = initText(ta.getString(R.styleable.DownloadProgressButton_update_text),
                    res.getString(R.string.button_update_text));

            /*
             恢复下载按钮文案及颜色
             */
            mBgRestoreColor = ta.getColor(R.styleable.DownloadProgressButton_restore_bg_color,
                    mBgRestoreColor);
            mBgRestoreHoverColor = ta.getColor(R.styleable.DownloadProgressButton_restore_bg_hover_color,
                    mBgRestoreHoverColor);
            mTextRestoreColor = ta.getColor(R.styleable.DownloadProgressButton_restore_text_color,
                    mTextRestoreColor);
            mTextRestoreHoverColor = ta.getColor(R.styleable.DownloadProgressButton_restore_text_hover_color,
                    mTextRestoreHoverColor);
            mRestoreText = initText(ta.getString(R.styleable.DownloadProgressButton_restore_text),
                    res.getString(R.string.button_pause_text));


            // 下载中基础颜色和覆盖颜色及文案
            mBgDownloadingColor = ta.getColor(R.styleable.DownloadProgressButton_downloading_bg_color, mBgDownloadingColor);
            mBgDownloadingCoverColor = ta.getColor(R.styleable.DownloadProgressButton_downloading_bg_cover_color, mBgDownloadingCoverColor);
            mTextDownloadingColor = ta.getColor(R.styleable.DownloadProgressButton_downloading_text_color, mTextDownloadingColor);
            mTextDownloadingCoverColor = ta.getColor(R.styleable.DownloadProgressButton_downloading_text_cover_color, mTextDownloadingCoverColor);
            // With no downloading_text the prefix is empty, so the label is just the number and a
            // percent sign.
            mDownloadingText = initText(ta.getString(R.styleable.DownloadProgressButton_downloading_text), "");


            // 停止按钮颜色及文案
            mBgStopColor = ta.getColor(R.styleable.DownloadProgressButton_stop_bg_color, mBgStopColor);
            mBgStopCoverColor = ta.getColor(R.styleable.DownloadProgressButton_stop_bg_cover_color, mBgStopCoverColor);
            mTextStopColor = ta.getColor(R.styleable.DownloadProgressButton_stop_text_color, mTextStopColor);
            mTextStopCoverColor = ta.getColor(R.styleable.DownloadProgressButton_stop_text_cover_color, mTextStopCoverColor);
            mStopText = initText(ta.getString(R.styleable.DownloadProgressButton_stop_text),
                    res.getString(R.string.button_stop_text));

            // 等待按钮颜色及文案
            mBgWaitColor = ta.getColor(R.styleable.DownloadProgressButton_wait_bg_color, mBgWaitColor);
            mTextWaitColor = ta.getColor(R.styleable.DownloadProgressButton_wait_text_color, mTextWaitColor);
            mWaitText = initText(ta.getString(R.styleable.DownloadProgressButton_wait_text),
                    res.getString(R.string.button_wait_text));

            // 安装中颜色及文案
            mBgInstallingColor = ta.getColor(R.styleable.DownloadProgressButton_installing_bg_color, mBgInstallingColor);
            mTextInstallingColor = ta.getColor(R.styleable.DownloadProgressButton_installing_text_color, mTextInstallingColor);
            mInstallingText = initText(ta.getString(R.styleable.DownloadProgressButton_installing_text),
                    res.getString(R.string.button_installing_text));

            // 按钮圆角
            mButtonRadius = ta.getDimension(R.styleable.DownloadProgressButton_btn_radius, 0);
            // 默认边框宽度 2dp
            mBorderWidth = ta.getDimension(R.styleable.DownloadProgressButton_border_width, dp2px(2));
            //边框颜色
            mBorderDownloadColor = ta.getColor(R.styleable.DownloadProgressButton_border_download_color, mBorderDownloadColor);
            mBorderDownloadHoverColor = ta.getColor(R.styleable.DownloadProgressButton_border_download_hover_color, mBorderDownloadHoverColor);
            mBorderDownloadingColor = ta.getColor(R.styleable.DownloadProgressButton_border_downloading_color, mBorderDownloadingColor);
            mBorderDownloadingHoverColor = ta.getColor(R.styleable.DownloadProgressButton_border_downloading_hover_color, mBorderDownloadingHoverColor);

            // 读取小球样式
            mBallStyle = ta.getInt(R.styleable.DownloadProgressButton_ball_style, STYLE_BALL_NONE);
            mBallSpacing = ta.getDimension(R.styleable.DownloadProgressButton_ball_spacing, mBallSpacing);
            mBallRadius = ta.getDimension(R.styleable.DownloadProgressButton_ball_radius, mBallRadius);
        } finally {
            // 关闭资源
            ta.recycle();
        }
    }
    /**
     * Fills every per-state color from a fixed palette. A mode value matching no case changes
     * nothing, so on the first call the colors stay 0.
     */
    private void initMode(int mode, Resources res) {
        switch (mode) {
            case COMMON_MODE_1: {
                // 下载按钮颜色(非悬浮, 悬浮)
                mBgDownloadColor = res.getColor(R.color.download_btn_common_bg);
                mBgDownloadHoverColor = res.getColor(R.color.main_color_green);
                mTextDownloadColor = res.getColor(R.color.main_color_green);
                mTextDownloadHoverColor = res.getColor(R.color.black);

                // 打开按钮颜色(非悬浮, 悬浮)
                mBgOpenColor = res.getColor(R.color.download_btn_common_bg);
                mBgOpenHoverColor = res.getColor(R.color.download_btn_yellow_bg);
                mTextOpenColor = res.getColor(R.color.download_btn_yellow_bg);
                mTextOpenHoverColor = res.getColor(R.color.black);
                /*
                 可更新按钮颜色
                 */
                mBgUpdateColor = res.getColor(R.color.download_btn_common_bg);
                mBgUpdateHoverColor = res.getColor(R.color.download_btn_orange_bg);
                mTextUpdateColor = res.getColor(R.color.download_btn_orange_bg);
                mTextUpdateHoverColor = res.getColor(R.color.bg_black);
                /*
                 恢复下载按钮颜色
                 */
                mBgRestoreColor = res.getColor(R.color.download_btn_common_bg);
                mBgRestoreHoverColor = res.getColor(R.color.main_color_green);
                mTextRestoreColor = res.getColor(R.color.main_color_green);
                mTextRestoreHoverColor = res.getColor(R.color.download_btn_common_bg);

                // 下载中基础颜色和覆盖颜色
                mBgDownloadingColor = res.getColor(R.color.download_btn_common_bg);
                mBgDownloadingCoverColor = res.getColor(R.color.main_color_green);
                mTextDownloadingColor = res.getColor(R.color.bg_black);
                mTextDownloadingCoverColor = res.getColor(R.color.bg_black);

                // 停止按钮颜色
                mBgStopColor = res.getColor(R.color.download_btn_common_bg);
                mBgStopCoverColor = res.getColor(R.color.main_color_green);
                mTextStopColor = res.getColor(R.color.bg_black);
                mTextStopCoverColor = res.getColor(R.color.bg_black);

                // 等待按钮颜色
                mBgWaitColor = res.getColor(R.color.download_btn_common_bg);
                mTextWaitColor = res.getColor(R.color.common_black_txt_color);


                // 安装中颜色
                mBgInstallingColor = res.getColor(R.color.download_btn_common_bg);
                mTextInstallingColor = res.getColor(R.color.common_black_txt_color);
                break;
            }

            // Modes 2 and 4 fall through to the same palette.
            case COMMON_MODE_2:
            case COMMON_MODE_4:{
                mBgDownloadColor = res.getColor(R.color.main_color_green);
                mBgDownloadHoverColor = res.getColor(R.color.main_color_green_light);
                mTextDownloadColor = res.getColor(R.color.white);
                mTextDownloadHoverColor = res.getColor(R.color.white);

                mBgOpenColor = res.getColor(R.color.download_btn_yellow_bg);
                mBgOpenHoverColor = res.getColor(R.color.download_btn_yellow_bg_hover);
                mTextOpenColor = res.getColor(R.color.white);
                mTextOpenHoverColor = res.getColor(R.color.white);

                mBgUpdateColor = res.getColor(R.color.download_btn_orange_bg);
                mBgUpdateHoverColor = res.getColor(R.color.download_btn_orange_bg_hover);
                mTextUpdateColor = res.getColor(R.color.white);
                mTextUpdateHoverColor = res.getColor(R.color.white);

                mBgRestoreColor = res.getColor(R.color.main_color_green);
                mBgRestoreHoverColor = res.getColor(R.color.main_color_green_light);
                mTextRestoreColor = res.getColor(R.color.white);
                mTextRestoreHoverColor = res.getColor(R.color.white);

                // 下载中基础颜色和覆盖颜色
                mBgDownloadingColor = res.getColor(R.color.download_btn_common_bg);
                mBgDownloadingCoverColor = res.getColor(R.color.main_color_green);
                mTextDownloadingColor = res.getColor(R.color.white);
                mTextDownloadingCoverColor = res.getColor(R.color.white);

                // 停止按钮颜色
                mBgStopColor = res.getColor(R.color.main_color_gray);
                mBgStopCoverColor = res.getColor(R.color.main_color_green);
                mTextStopColor = res.getColor(R.color.white);
                mTextStopCoverColor = res.getColor(R.color.white);

                // 等待按钮颜色
                mBgWaitColor = res.getColor(R.color.download_btn_common_bg);
                mTextWaitColor = res.getColor(R.color.common_black_txt_color);


                // 安装中颜色
                mBgInstallingColor = res.getColor(R.color.download_btn_common_bg);
                mTextInstallingColor = res.getColor(R.color.common_black_txt_color);
                break;
            }
            // The download state here has a transparent background, so only its label shows unless
            // a border color is configured.
            case  COMMON_MODE_3:{
                // 下载按钮颜色(非悬浮, 悬浮)
                mBgDownloadColor = res.getColor(R.color.transparent);
                mBgDownloadHoverColor = res.getColor(R.color.transparent);
                mTextDownloadColor = res.getColor(R.color.theme_green_3);
                mTextDownloadHoverColor = res.getColor(R.color.theme_light_green);

                // 打开按钮颜色(非悬浮, 悬浮)
                mBgOpenColor = res.getColor(R.color.theme_green);
                mBgOpenHoverColor = res.getColor(R.color.theme_light_green);
                mTextOpenColor = res.getColor(R.color.white);
                mTextOpenHoverColor = res.getColor(R.color.white);
                /*
                 可更新按钮颜色
                 */
                mBgUpdateColor = res.getColor(R.color.theme_green);
                mBgUpdateHoverColor = res.getColor(R.color.theme_light_green);
                mTextUpdateColor = res.getColor(R.color.white);
                mTextUpdateHoverColor = res.getColor(R.color.white);
                /*
                 恢复下载按钮颜色
                 */
                mBgRestoreColor = res.getColor(R.color.theme_green);
                mBgRestoreHoverColor = res.getColor(R.color.theme_light_green);
                mTextRestoreColor = res.getColor(R.color.white);
                mTextRestoreHoverColor = res.getColor(R.color.white);

                // 下载中基础颜色和覆盖颜色
                mBgDownloadingColor = res.getColor(R.color.theme_dark_green_2);
                mBgDownloadingCoverColor = res.getColor(R.color.theme_light_green);
                mTextDownloadingColor = res.getColor(R.color.white);
                mTextDownloadingCoverColor = res.getColor(R.color.white);

                // 停止按钮颜色
                mBgStopColor = res.getColor(R.color.theme_dark_green_2);
                mBgStopCoverColor = res.getColor(R.color.theme_light_green);
                mTextStopColor = res.getColor(R.color.white);
                mTextStopCoverColor = res.getColor(R.color.white);

                // 等待按钮颜色
                mBgWaitColor = res.getColor(R.color.theme_dark_green_2);
                mTextWaitColor = res.getColor(R.color.gray);


                // 安装中颜色
                mBgInstallingColor = res.getColor(R.color.theme_dark_green_2);
                mTextInstallingColor = res.getColor(R.color.gray);
                break;
            }
        }
    }

    /**
     * 初始化xml保存的文本
     * @param xmlText xml中保存的文本
     * @param defaultText 默认文本
     */
    private String initText(String xmlText, String defaultText) {
        // Null and empty both count as missing.
        if (TextUtils.isEmpty(xmlText)) {
            return defaultText;
        }

        return xmlText;
    }

    /**
     * 初始化画笔及一些值
     */
    private void init() {
        // Progress runs from 0 to 100 by default. setMinProgress and setMaxProgress change the
        // bounds used by setProgress and by the percent calculation.
        mMaxProgress = 100;
        mMinProgress = 0;
        mProgress = 0;
        showBorder = false;

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        //文本画笔初始化
        mTextPaint = new Paint();
        //抗锯齿
        mTextPaint.setAntiAlias(true);
        //字体大小
        mTextPaint.setTextSize(super.getTextSize());

        // Draws the whole view through a software layer whose paint is mTextPaint.
        setLayerType(LAYER_TYPE_SOFTWARE, mTextPaint);

        //重置状态
        resetState();
        invalidate();
    }

    /**
     * The only way back to UNKNOWN_STATUS, since setState refuses that value. It neither
     * recomputes colors nor redraws, and until setState picks a new state, draws show no fill or
     * label, only a border if one was on.
     */
    public void resetState() {
        // 未知状态
        mState = DownloadStatus.UNKNOWN_STATUS;
    }

    /**
     * Runs after initAttrs so that the animators use the configured ball style and radius.
     */
    private void setupAnimations() {
        setBallStyle(mBallStyle);
    }

    /**
     * The view handles its own clicks and hovers; a click listener set later by other code
     * replaces this one.
     */
    private void setupListener() {
        this.setOnClickListener(this);
        this.setOnHoverListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        //绘制自定义进度条
        drawing(canvas);
    }

    /**
     * The background must be drawn first: it computes mProgressPercent, which drawTextAbove reads
     * to place the color split in the label.
     */
    private void drawing(Canvas canvas) {
        // 绘制背景
        drawBackground(canvas);
        // 绘制文本
        drawTextAbove(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        // A new rectangle is built on each draw. With the border shown it is inset on all sides;
        // for example, a 200×40 view with a 4px border gives 4,4 to 196,36.
        RectF rectF = new RectF();
        rectF.left = showBorder ? mBorderWidth : 0;
        rectF.top = showBorder ? mBorderWidth : 0;
        rectF.right = getMeasuredWidth() - ((showBorder) ? mBorderWidth : 0);
        rectF.bottom = getMeasuredHeight() - ((showBorder) ? mBorderWidth : 0);


        // The stroke is centered on the inset rectangle's edge, and the fill drawn afterwards
        // covers its inner half.
        if (showBorder) {
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setColor(mCurrBorderColor);
            mBgPaint.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(rectF, mButtonRadius, mButtonRadius, mBgPaint);
        }

        mBgPaint.setStyle(Paint.Style.FILL);

        // UNKNOWN_STATUS and any unlisted value fall to default and draw no fill.
        switch (mState) {
            case DownloadStatus.DOWNLOAD_STATUS:
            case DownloadStatus.WAIT_STATUS:
            case DownloadStatus.PAUSE_STATUS:
            case DownloadStatus.INSTALLING_STATUS:
            case DownloadStatus.OPEN_STATUS:
            case DownloadStatus.UPDATE_STATUS:
            case DownloadStatus.INSTALL_STATUS: {
                // 非下载中状态，绘制没有进度的按钮
                mBgPaint.setColor(mCurrBgColor);
                canvas.drawRoundRect(rectF, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            }

            case DownloadStatus.DOWNLOADING_STATUS: {
                //下载中按钮
                mProgressPercent = mProgress / (mMaxProgress + 0.0f);
                // Hover swaps in the stop colors for both the base fill and the cover.
                mBgPaint.setColor(isHover ? mBgStopColor : mBgDownloadingColor);
                canvas.save();
                canvas.drawRoundRect(rectF, mButtonRadius, mButtonRadius, mBgPaint);

                // SRC_ATOP paints the cover only where pixels already exist, such as the rounded
                // rectangle just drawn, so the cover keeps its rounded corners.
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                mBgPaint.setColor(isHover ? mBgStopCoverColor : mBgDownloadingCoverColor);
                mBgPaint.setXfermode(xfermode);
                // The cover runs from the left edge to right × percent. With a 200px view, no
                // border and 0.5 it ends at x 100; with a 4px border the right edge is 196, so it
                // ends at 98.
                canvas.drawRect(rectF.left, rectF.top, rectF.right * mProgressPercent, rectF.bottom, mBgPaint);
                canvas.restore();

                // Cleared so that the next draw's border and fill are painted normally.
                mBgPaint.setXfermode(null);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 绘制文本进度
     */
    private void drawTextAbove(Canvas canvas) {
        //计算y轴的位置，居中显示
        float textCenterY = (canvas.getHeight() >> 1) - (mTextPaint.descent() / 2 + mTextPaint.ascent() / 2) + 1;
        // The ball placement and the downloading split both measure this text, so it must not be
        // null.
        if (mCurrText == null) {
            mCurrText = "";
        }

        float textWidth = mTextPaint.measureText(mCurrText.toString());
        // Stored for drawLoadingBall, which runs later in this pass and in frames redrawn by the
        // animators.
        mTextBottomBorder = textCenterY;
        mTextRightBorder = (getMeasuredWidth() + textWidth) / 2;

        // There is no case for UNKNOWN_STATUS, so no label is drawn then.
        switch (mState) {
            case DownloadStatus.DOWNLOAD_STATUS:
            case DownloadStatus.PAUSE_STATUS:
                // 下载按钮,恢复下载按钮
            case DownloadStatus.OPEN_STATUS:
            case DownloadStatus.UPDATE_STATUS:
            case DownloadStatus.INSTALL_STATUS: {
                // 打开状态,可更新状态，已安装状态
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                canvas.drawText(mCurrText.toString(), (getMeasuredWidth() - textWidth) / 2, textCenterY, mTextPaint);
                break;
            }

            case DownloadStatus.WAIT_STATUS:
            case DownloadStatus.INSTALLING_STATUS: {
                // 等待中、安装中状态，绘制加载小球
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                canvas.drawText(mCurrText.toString(), (getMeasuredWidth() - textWidth) / 2, textCenterY, mTextPaint);
                // Balls are drawn after the label so that they use the paint color just set, which
                // is the state's text color.
                drawLoadingBall(canvas);
                break;
            }

            case DownloadStatus.DOWNLOADING_STATUS: {
                // 下载中状态，按进度绘制文本颜色
                int textColor = isHover ? mTextStopColor : mTextDownloadingColor;
                int textCoverColor = isHover ? mTextStopCoverColor : mTextDownloadingCoverColor;

                // Same split position as the cover rectangle when there is no border; for example,
                // a 200px width at 0.5 gives 100.
                float progressX = getMeasuredWidth() * mProgressPercent;
                float textStartX = (getMeasuredWidth() >> 1) - (textWidth / 2);
                float textStopX = (getMeasuredWidth() >> 1) + (textWidth / 2);
                // Fraction of the label width that lies left of progressX. With width 200,
                // textWidth 40 and progressX 100, textStartX is 80 and offset is (20 - 100 + 100)
                // / 40 = 0.5.
                float offset = (textWidth / 2 - (getMeasuredWidth() >> 1) + progressX) / textWidth;
                // Three cases: progress before the label leaves it all in the uncovered color,
                // progress past its end paints it all in the cover color, and progress inside it
                // splits the color.
                if (progressX <= textStartX) {
                    //当进度小于文本左边位置时，字体为未覆盖颜色
                    mTextPaint.setShader(null);
                    mTextPaint.setColor(textColor);
                } else if (textStartX < progressX && progressX <= textStopX) {
                    //当进度大于文本左边，并且小于文本右边位置时,开始渲染文本颜色
                    Shader shader = new LinearGradient((getMeasuredWidth() - textWidth) / 2, 0, (getMeasuredWidth() + textWidth) / 2, 0,
                            new int[]{textCoverColor, textColor}, new float[]{offset, offset + 0.001f}, Shader.TileMode.CLAMP);

                    mTextPaint.setColor(textColor);
                    mTextPaint.setShader(shader);

                } else {
                    //当进度大于文本右边位置时，字体颜色填充满渲染色
                    mTextPaint.setShader(null);
                    mTextPaint.setColor(textCoverColor);
                }
                canvas.drawText(mCurrText.toString(), (getMeasuredWidth() - textWidth) / 2, textCenterY, mTextPaint);

                break;
            }
        }
    }

    //绘制等待加载小球
    public void drawLoadingBall(Canvas canvas) {
        if (mBallStyle == STYLE_BALL_NONE) {
            return;
        }

        // Each ball is placed 4px past the label's right edge, plus one diameter and one spacing
        // per index. With radius 2, spacing 2 and a right edge at 120, the centers sit at x 124,
        // 130 and 136, at the baseline height.
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(mTextRightBorder + 4 + i * 2 * mBallRadius + i * mBallSpacing, mTextBottomBorder);
            // The vertical offset comes from the jump animators and the radius scale from the
            // pulse animators; whichever is not in use keeps offset 0 or scale 1.0.
            canvas.drawCircle(0, translateYFloats[i], mBallRadius * scaleFloats[i], mTextPaint);
            canvas.restore();
        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // A repeated state is ignored, so colors are not recomputed and animators are not
        // restarted. UNKNOWN_STATUS is never accepted here, so only resetState can return the
        // button to the unknown state.
        if (mState == state || DownloadStatus.UNKNOWN_STATUS == state) {
            return;
        }

        mState = state;

        // Recomputing the label and colors also stops the ball animators and, for waiting or
        // installing, starts them again.
        updateColorAndText();

        invalidate();
    }

    /**
     * The state is applied first. The progress block below runs even when the state was already
     * downloading, a case the first call ignores, so repeated downloading events still update the
     * percent.
     */
    public void setState(int state, float progress) {
        setState(state);
        // 下载中且进度有变化时更新进度文案
        if (DownloadStatus.DOWNLOADING_STATUS == state && progress > 0 && progress != (int) getProgress()) {
            setProgress(progress);
            // While hovering, the stop text stays; otherwise the label becomes, for example,
            // "42.0%" through getProgressText.
            mCurrText = isHover ? mStopText : getProgressText();
            invalidate();
        }
    }

    /**
     * 更新当前状态的显示文案和颜色
     */
    private void updateColorAndText() {
        // The border is off by default; only the download, downloading and installed cases turn it
        // back on.
        setShowBorder(false);

        // Every state change and hover change stops the ball animators. Only the waiting and
        // installing cases restart them, which also reapplies their start delays.
        stopAnimators();

        String tempText = "";
        // Defaults for states that set no color. For downloading, the text color is white and the
        // background 0, though drawing there uses the downloading or stop colors instead;
        // UNKNOWN_STATUS gets an empty label.
        int tempTextColor = Color.WHITE, tempBgColor = 0, tempBorderColor = 0;

        switch (mState) {
            case DownloadStatus.DOWNLOAD_STATUS: {
                //下载
                setShowBorder(mBorderDownloadColor != 0);
                tempText = mDownloadText;
                tempTextColor = isHover ? mTextDownloadHoverColor : mTextDownloadColor;
                tempBgColor = isHover ? mBgDownloadHoverColor : mBgDownloadColor;
                tempBorderColor = isHover ? mBorderDownloadHoverColor : mBorderDownloadColor;
                break;
            }

            case DownloadStatus.WAIT_STATUS: {
                // 等待
                tempText = mWaitText;
                tempTextColor = mTextWaitColor;
                tempBgColor = mBgWaitColor;
                // 开始动画
                startAnimators();
                break;
            }

            case DownloadStatus.DOWNLOADING_STATUS: {
                //下载中
                setShowBorder(mBorderDownloadColor != 0);
                // The label starts from getProgressText with the stored progress; setState(int,
                // float) may replace it right after.
                tempText = isHover ? mStopText : getProgressText();
                tempBorderColor = isHover ? mBorderDownloadingHoverColor : mBorderDownloadingColor;
                break;
            }

            case DownloadStatus.PAUSE_STATUS: {
                //恢复
                tempText = mRestoreText;
                tempTextColor = isHover ? mTextRestoreHoverColor : mTextRestoreColor;
                tempBgColor = isHover ? mBgRestoreHoverColor : mBgRestoreColor;

                break;
            }

            case DownloadStatus.INSTALLING_STATUS: {
                //安装中
                tempText = mInstallingText;
                tempTextColor = mTextInstallingColor;
                tempBgColor = mBgInstallingColor;

                // 开始动画
                startAnimators();

                break;
            }

            case DownloadStatus.OPEN_STATUS: {
                //打开
                tempText = mOpenText;
                tempTextColor = isHover ? mTextOpenHoverColor : mTextOpenColor;
                tempBgColor = isHover ? mBgOpenHoverColor : mBgOpenColor;

                break;
            }

            case DownloadStatus.UPDATE_STATUS: {
                // 可更新按钮
                tempText = mUpdateText;
                tempTextColor = isHover ? mTextUpdateHoverColor : mTextUpdateColor;
                tempBgColor = isHover ? mBgUpdateHoverColor : mBgUpdateColor;

                break;
            }

            // The installed state reuses the download state's colors and border, with mInstallText
            // as its label.
            case DownloadStatus.INSTALL_STATUS:{
                // 已安装按钮
                tempText = mInstallText;

                setShowBorder(mBorderDownloadColor != 0);
                tempTextColor = isHover ? mTextDownloadHoverColor : mTextDownloadColor;
                tempBgColor = isHover ? mBgDownloadHoverColor : mBgDownloadColor;
                tempBorderColor = isHover ? mBorderDownloadHoverColor : mBorderDownloadColor;
                break;
            }

            default:
                break;
        }

        // The four values are committed together after the switch.
        mCurrText = tempText;
        mTextColor = tempTextColor;
        mCurrBgColor = tempBgColor;
        mCurrBorderColor = tempBorderColor;

    }

    /**
     * Asks DownloadManager for this app's status; without app info the button shows the download
     * state. Like setState, it does nothing when the status equals the current one or is
     * UNKNOWN_STATUS.
     */
    public void updateState() {
        // 没有应用信息时显示下载状态
        setState(mAppInfo != null ? DownloadManager.getStatus(getContext(), mAppInfo) : DownloadStatus.DOWNLOAD_STATUS);
    }

    /**
     * Does not refresh the display; call updateState afterwards to match the new app's status.
     * Clicks, reports and events read this app's package name.
     */
    public void setAppInfo(AppBean.AppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setModule(String module) {
        // A null or empty module stores an empty string, which turns off both kinds of click
        // report.
        mModule = TextUtils.isEmpty(module) ? "" : (module + MODULE_SUFFIX);
    }

    public void setKeyword(String keyword) {
        // Null is ignored and the previous keyword is kept.
        if (keyword != null) {
            this.keyword = keyword;
        }
    }

    /**
     * Builds a fresh animator list for the style. Any style other than PULSE or JUMP leaves
     * mAnimators null, so starting and stopping them do nothing.
     */
    private void setBallStyle(int ballStyle) {
        mBallStyle = ballStyle;
        switch (mBallStyle) {
            case STYLE_BALL_PULSE:
                mAnimators = createBallPulseAnimators();
                break;
            case STYLE_BALL_JUMP:
                mAnimators = createBallJumpAnimators();
                break;
            default:
                mAnimators = null;
                break;
        }
    }
    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        // Overwritten by the next updateColorAndText, which sets the border from the state.
        this.showBorder = showBorder;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int dp) {
        // Takes dp and stores truncated pixels, while getBorderWidth returns pixels; for example,
        // 3dp at density 1.5 stores 4. It does not redraw.
        mBorderWidth = dp2px(dp);
    }


    /**
     * 获取当前的进度显示值
     */
    private String getProgressText() {
        // The float progress is concatenated as text, so 42 shows as "42.0%" after the optional
        // prefix.
        return mDownloadingText + getProgress() + "%";
    }

    /**
     * 开放的更新进度方法
     */
    public void setProgressText(float progress) {
        // Out-of-range values clamp the stored progress but return before updating the label or
        // redrawing. For example, with max 100, a value of 120 stores 100 and leaves the old text.
        if (progress < mMinProgress) {
            mProgress = mMinProgress;
            return;
        }

        if (progress > mMaxProgress) {
            mProgress = mMaxProgress;
            return;
        }

        setProgress(progress);
        // The label is built from the passed value, so 37.5 gives "37.5%" after the prefix. It
        // does not check the state or the hover flag.
        mCurrText = mDownloadingText + progress + "%";
        invalidate();
    }


    public float getProgress() {
        return mProgress;
    }

    /**
     * 仅用来设置进度
     */
    public void setProgress(float progress) {
        // Clamps to the current bounds without redrawing; callers invalidate when needed.
        if (progress < mMinProgress) {
            mProgress = mMinProgress;
        } else if (progress > mMaxProgress) {
            mProgress = mMaxProgress;
        } else {
            mProgress = progress;
        }
    }

    public float getButtonRadius() {
        return mButtonRadius;
    }

    public void setButtonRadius(float radius) {
        this.mButtonRadius = radius;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only stores the color that drawing uses and leaves the TextView's own text color untouched.
     * updateColorAndText overwrites it on the next state or hover change.
     */
    @Override
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public void setMinProgress(int minProgress) {
        // Changes only the bound; the stored progress is not clamped again.
        this.mMinProgress = minProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Also the divisor for mProgressPercent, so a max of 0 makes the percent infinite or NaN.
        // The stored progress is not clamped again.
        this.mMaxProgress = maxProgress;
    }

    /**
     * 设置下载按钮的显示文案
     */
    public void setDownloadText(String text) {
        // Recomputes colors and label for the current state but does not redraw; the new text
        // shows only in the download state.
        mDownloadText = text;
        updateColorAndText();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.mState = ss.state;
        this.mProgress = ss.progress;
        // Colors are recomputed from the restored state first, and the saved label is set
        // afterwards so that it wins over the recomputed one.
        updateColorAndText();
        this.mCurrText = ss.currentText;
    }


    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Progress is truncated to int, so 42.7 is restored as 42. A null or empty label is saved
        // as an empty string.
        return new SavedState(superState, (int) mProgress, mState, TextUtils.isEmpty(mCurrText) ? "" : mCurrText.toString());
    }

    /**
     * The reads in the private constructor must stay in the same order as writeToParcel: progress,
     * state, then text.
     */
    public static class SavedState extends BaseSavedState {
        private final int progress;

        private final int state;

        private final String currentText;

        public SavedState(Parcelable parcelable, int progress, int state, String currentText) {
            super(parcelable);
            this.progress = progress;
            this.state = state;
            this.currentText = currentText;
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.currentText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.progress);
            dest.writeInt(this.state);
            dest.writeString(this.currentText);
        }

        /**
         * Used by the framework to rebuild the saved state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Moves the button to the state that the user action leads to and calls DownloadManager. The
     * open, downloading and pause branches read mAppInfo directly, and reporting reads it when a
     * module is set. Waiting, installing and unknown states have no branch and only redraw.
     */
    @Override
    public void onClick(View view) {
        switch (getState()) {
            case DownloadStatus.DOWNLOAD_STATUS:
                // 下载
                setState(DownloadStatus.WAIT_STATUS);
                sendButtonDownloadPoint(keyword);
                DownloadManager.startDownload(mAppInfo);
                // Takes effect only if the state moved away from waiting during startDownload,
                // since setState ignores a repeated state.
                setState(DownloadStatus.WAIT_STATUS);
                break;

            case DownloadStatus.OPEN_STATUS:
                // 打开
                sendButtonPoint(PointConstant.CLICK_TYPE_APP_OPEN);
                PackageUtils.openApp(getContext(), mAppInfo.getPackageName());
                break;

            case DownloadStatus.DOWNLOADING_STATUS:
                // 下载中，暂停
                setState(DownloadStatus.PAUSE_STATUS);
                sendButtonPoint(PointConstant.CLICK_TYPE_APP_PAUSE);
                DownloadManager.pauseDownload(mAppInfo.getPackageName());
                break;

            case DownloadStatus.PAUSE_STATUS:
                // 恢复下载
                setState(DownloadStatus.WAIT_STATUS);
                sendButtonPoint(PointConstant.CLICK_TYPE_APP_RESUME);
                DownloadManager.startDownload(mAppInfo);
                break;

            case DownloadStatus.UPDATE_STATUS:
                // 更新
                sendButtonPoint(PointConstant.CLICK_TYPE_APP_UPDATE);
                DownloadManager.startDownload(mAppInfo);
                setState(DownloadStatus.WAIT_STATUS);
                break;

            case DownloadStatus.INSTALL_STATUS:
                // 安装
                DownloadManager.startDownload(mAppInfo);
                // Shows the installing state after asking DownloadManager to start.
                setState(DownloadStatus.INSTALLING_STATUS);
                break;
        }

        // Redraws even for states with no branch.
        invalidate();
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Other hover actions, such as moves, keep the flag but still recompute colors and restart
        // ball animators.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                isHover = true;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                isHover = false;
                break;
        }
        updateColorAndText();
        invalidate();
        // Returning false leaves the hover event unconsumed, so the view's default hover handling
        // still runs.
        return false;
    }

    private int dp2px(int dp) {
        // Truncates toward zero rather than rounding.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    /*
     * 点击下载
     */
    private void sendButtonDownloadPoint(String tag) {
        // With no module nothing is reported, and mAppInfo is not read here.
        if (TextUtils.isEmpty(mModule)) {
            return;
        }
        // Same header as sendButtonPoint plus the tag, which the download click passes as the
        // search keyword.
        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(
                mModule,
                PointConstant.CLICK_TYPE_APP_DOWNLOAD,
                mAppInfo.getName(),
                mAppInfo.getPackageName(),
                mAppInfo.getId(),
                mAppInfo.getFrom(),
                PointConstant.CLICK_UNAVAILABLE,
                tag));
    }

    /**
     * Reports a click of the given type for the current app under mModule, and is skipped when no
     * module is set.
     */
    private void sendButtonPoint(String action) {
        if (TextUtils.isEmpty(mModule)) {
            return;
        }

        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(
                mModule,
                action,
                mAppInfo.getName(),
                mAppInfo.getPackageName(),
                mAppInfo.getId(),
                mAppInfo.getFrom(),
                PointConstant.CLICK_UNAVAILABLE));
    }

    /*
     * 注册事件接收器
     */
    public void registerEventBus() {
        // The flag makes repeated calls do nothing. Pair each registration with unregisterEventBus
        // so that the bus stops holding this view.
        if (isRegEventBus) {
            return;
        }
        EventBus.getDefault().register(this);
        isRegEventBus = true;
    }

    /*
     * 注销事件接收器
     */
    public void unregisterEventBus() {
        // Only unregisters when a registration is recorded.
        if (!isRegEventBus) {
            return;
        }
        EventBus.getDefault().unregister(this);
        isRegEventBus = false;
    }

    public boolean isRegEventBus() {
        return isRegEventBus;
    }

    /*
     * 事件接收器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Runs on the main thread through ThreadMode.MAIN. Events are dropped until setAppInfo has
        // been called.
        if (mAppInfo == null) {
            return;
        }
        // 当前应用的通知
        if (event.getPackageName().equals(mAppInfo.getPackageName())) {
            // Applies both status and progress, so downloading events also update the percent
            // label.
            setState(event.getStatus(), event.getProgress());

            // These reports are sent for every matching event with these statuses, even when
            // setState ignored the event as a repeat.
            if (event.getStatus() == DownloadStatus.OPEN_STATUS) {
                NetworkRequest.sendPointEvent(PointEventUtils.getDownloadHeader(mAppInfo, PointConstant.DOWNLOAD_INSTALL_SUCCESS_TYPE));
            }

            if (event.getStatus() == DownloadStatus.INSTALLING_STATUS) {
                NetworkRequest.sendPointEvent(PointEventUtils.getDownloadHeader(mAppInfo, PointConstant.DOWNLOAD_INSTALL_TYPE));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageEvent(PackageChangeEvent event) {
        // Runs on the main thread through ThreadMode.MAIN. Nothing happens until setAppInfo has
        // been called.
        if (mAppInfo == null) {
            return;
        }
        if (event.getPackageName().equals(mAppInfo.getPackageName())) {
            // "add" shows the open state and "remove" shows the download state; other actions are
            // ignored.
            if ("add".equals(event.getAction())) {
                setState(DownloadStatus.OPEN_STATUS);
            } else if ("remove".equals(event.getAction())) {
                setState(DownloadStatus.DOWNLOAD_STATUS);
            }
        }
    }
}
