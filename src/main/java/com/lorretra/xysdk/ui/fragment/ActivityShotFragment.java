/*
 * Shows a promotional popup: a square image sized to 75% of the shorter screen side, a close
 * button, a "don't show today" check box and an optional countdown of displayTime seconds. Tapping
 * the image opens the link through OperationUtils.startDefWebView. The close button and the end of
 * the countdown both call fragmentListener.onFragmentHide. When the view is destroyed with the box
 * checked, -1 is stored for the image URL through SpUtils.setShowPopupWindowCountToday, so the
 * choice is saved however the page closes.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.DevicesInfoUtils;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;

/**
 * 弹窗活动页
 */
public class ActivityShotFragment extends AutoClosePageFragment {

    /**
     * Argument keys shared by newInstance and getParameter.
     */
    private final static String IMAGE_URL = "image_url";
    private final static String LINK_URL = "link";
    private final static String DISPLAY_TIME = "display_time";

    private TextView closeBtn;
    private TextView autoCloseTips;
    private ImageView activityBg;
    private CheckBox checkBtn;
    private LinearLayout checkContainer;

    private String imageUrl;
    private String link;
    /**
     * Whole seconds; zero or less disables the countdown.
     */
    private int displayTime; //广告显示时间（秒）

    /**
     * Both sides of the square image get 75% of the shorter screen side.
     */
    private static final float RATIO = 1f * 0.75f; //广告图片宽高占屏幕短边比率

    /**
     *
     * @param imageUrl 图片url
     * @param linkUrl 点击图片后跳转的url
     * @param displayTime 显示时间（秒），大于0时自动关闭
     */
    public static ActivityShotFragment newInstance(String imageUrl, String linkUrl, int displayTime) {
        Bundle b = new Bundle();
        b.putString(IMAGE_URL, imageUrl);
        b.putString(LINK_URL, linkUrl);
        b.putInt(DISPLAY_TIME, displayTime);
        ActivityShotFragment f = new ActivityShotFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        imageUrl = bundle.getString(IMAGE_URL);
        link = bundle.getString(LINK_URL);
        // getInt yields 0 for a missing key, which turns the countdown off.
        displayTime = bundle.getInt(DISPLAY_TIME);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void onDestroyView() {
        // Relies on initView having set checkBtn.
        if(checkBtn.isChecked()){
            //今日不再显示，显示次数置为 -1
            SpUtils.setShowPopupWindowCountToday(mContext, imageUrl, -1);
        }
        // Stops pending tick and finish callbacks before the view goes away.
        cancelTimer();

        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_activity_shot");
    }

    @Override
    protected void initView(View view) {
        closeBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext,"btn_close"));
        autoCloseTips = (TextView) view.findViewById(MResource.getWidgetId(mContext,"tv_auto_close_tips"));
        activityBg = (ImageView) view.findViewById(MResource.getWidgetId(mContext,"iv_activity"));
        checkBtn = (CheckBox) view.findViewById(MResource.getWidgetId(mContext,"btn_check"));
        checkContainer = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext,"check_container"));
    }

    @Override
    protected void initData() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                if(null != fragmentListener){
                    fragmentListener.onFragmentHide(ActivityShotFragment.this);
                }
            }
        });


        int screenWidth = DevicesInfoUtils.getScreenWidth(mContext);
        int screenHeight = DevicesInfoUtils.getScreenHeight(mContext);
        // e.g. 1080x2400 gives min 1080 and a side of 810 px, the same in either orientation.
        int imageViewWidth = (int) (Math.min(screenHeight,screenWidth) * RATIO);

        activityBg.getLayoutParams().width = imageViewWidth;
        activityBg.getLayoutParams().height = imageViewWidth;
        ImageLoaderManager.getInstance(mContext).displayImage(activityBg, imageUrl);
        activityBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XYSDKConfig.activity is the context for opening the link.
                OperationUtils.startDefWebView(XYSDKConfig.activity, link);
            }
        });

        // Every new view starts unchecked, so the choice must be made again each time the popup
        // shows.
        checkBtn.setChecked(false);
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the container, including its label, toggle the box as if it were tapped
                // directly.
                checkBtn.performClick();
            }
        });

        if(displayTime>0){
            // Converts seconds to milliseconds, e.g. 5 becomes 5000; the label starts at 5 because
            // the first tick comes a second later.
            startTimer(displayTime*1000);
            autoCloseTips.setVisibility(View.VISIBLE);
            updateAutoCloseTips(displayTime);
        }
    }

    private void updateAutoCloseTips(int tick){
        autoCloseTips.setText(tick + "秒后关闭 ");
    }

    @Override
    protected String logTag() {
        return ActivityShotFragment.class.getName();
    }

    @Override
    protected void onTimerTick(long tick) {
        // Integer division truncates the tick, e.g. 4900 shows 4.
        updateAutoCloseTips((int) (tick/1000));
    }

    @Override
    protected void onTimerFinish() {
        if(null != fragmentListener){
            fragmentListener.onFragmentHide(ActivityShotFragment.this);
        }
    }
}
