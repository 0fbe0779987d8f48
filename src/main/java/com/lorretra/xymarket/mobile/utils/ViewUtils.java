/*
 * Fills Android views from app and booking data. It sets a booking-date label through StringUtils,
 * converts screen and density units, and binds a DownloadProgressButton to an app. It also builds
 * category tag views from a semicolon-separated string and switches a card between a booking
 * button and a pre-download button. The ViewGroup tag builders post their work to the parent so
 * they can read its laid-out width and stop once the row is full, while the FlexboxLayout builder
 * adds tags at once and leaves wrapping to the layout. Booking clicks go through XYSDK for login
 * and the request, then update the button on its thread.
 */
package com.lorretra.xymarket.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.listener.BaseRequestListener;

public class ViewUtils {

    /**
     * Uses the short dotted form without the 上线 suffix, with timeStr as Unix seconds. The view is
     * hidden only on an empty result, which needs timeStr empty or not positive and defaultText
     * empty as well.
     */
    public static void genBookTimeNumber(TextView textView, String timeStr, String defaultText) {
        if (textView == null) return;
        String downloadTime = StringUtils.getDownloadTime(timeStr, defaultText, false ,true);
        if (TextUtils.isEmpty(downloadTime)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setText(downloadTime);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕的百分比宽度
     *
     * @param activity
     * @param percent
     * @return
     */
    public static int getScreenWidthPercentage(Activity activity, float percent) {
        // percent runs from 0 to 100: a display 1080 pixels wide at 50 gives 540, truncated toward
        // zero.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (dm.widthPixels * (percent / 100));
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void bindingDownloadBtn(DownloadProgressButton downloadProgressButton, AppBean.AppInfo appInfo) {
        // Does nothing if either argument is null. App info and module are set before the
        // event-bus registration, state reset and update, so those calls run with this app already
        // attached.
        if (downloadProgressButton != null && appInfo != null) {
            downloadProgressButton.setAppInfo(appInfo);
            downloadProgressButton.setModule(appInfo.getModule());
            downloadProgressButton.registerEventBus();
            downloadProgressButton.resetState();
            downloadProgressButton.updateState();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////              分类文本相关的                ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 按父控件宽度生成分类标签，放不下的标签不再添加
     * @param parent
     * @param category
     * @param maxSize 3
     * @param itemViewLayoutResId R.layout.item_category_unclickable_small
     * @param marginResId R.dimen.director_margin
     * @param hideLine
     */
    public static void genCategoryXybAndMonthlyCard(final ViewGroup parent, String category, int maxSize, final int itemViewLayoutResId, final int marginResId, boolean hideLine, boolean isHorizontal) {
        // Empty input returns before removeAllViews, so existing tags stay. A zero argument falls
        // back to its default: three tags, the small unclickable item layout or the director
        // margin.
        if ((category == null) || category.isEmpty()) {
            return;
        }

        final String[] cArr = category.split(";");

        final int finalItemViewLayoutResId = itemViewLayoutResId == 0 ? R.layout.item_category_unclickable_small : itemViewLayoutResId;

        final int finalMaxSize = maxSize == 0 ? 3 : maxSize;

        final int finalMarginResId = marginResId == 0 ?  R.dimen.director_margin : marginResId ;

        final int margin = parent.getResources().getDimensionPixelSize(finalMarginResId);

        parent.removeAllViews();
        // The work is posted because the parent's width is known only after layout. Each tag is
        // measured unconstrained for its natural width, and the first tag that does not fit ends
        // the loop, so later shorter tags are never tried. With width 300, margin 10 and tag
        // widths 100, 120 and 90, the running total goes 100, 230, 330, and only two tags are
        // added.
        parent.post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = parent.getWidth();
                int currentWidth = 0 ;
                for (int i = 0; i < cArr.length; i++) {
                    if (i >= finalMaxSize) {
                        return;
                    }
                    String categoryString = cArr[i];

                    // Inflating with a null parent drops the root layout attributes, so explicit
                    // LinearLayout params are supplied. The left margin starts from the second
                    // tag, matching the margin counted in the width sum.
                    final TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(finalItemViewLayoutResId, null);
                    textView.setText(categoryString);
                    textView.measure(0, 0);
                    final int measuredWidth = textView.getMeasuredWidth();
                    int textWidth = (i ==0 ? 0 : margin)+measuredWidth ;
                    currentWidth +=textWidth;
                    if(currentWidth >totalWidth){
                        return;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        params.leftMargin = margin;
                    }

                    parent.addView(textView, params);
                }
            }
        });

    }

    
    /**
     * Adds tags synchronously with no width check and lets the FlexboxLayout wrap them. An empty
     * category returns before clearing, so earlier tags stay.
     */
    public static void genCategory(FlexboxLayout parent, String category, int maxSize, final int itemViewLayoutResId, final int marginResId) {
        if ((category == null) || category.isEmpty()) {
            return;
        }

        final String[] cArr = category.split(";");

        final int finalItemViewLayoutResId = itemViewLayoutResId == 0 ? R.layout.item_category_unclickable_small : itemViewLayoutResId;

        final int finalMaxSize = maxSize == 0 ? 3 : maxSize;

        Context context = parent.getContext();

        final int finalMarginResId = marginResId == 0 ?  R.dimen.director_margin : marginResId ;

        final int margin = context.getResources().getDimensionPixelSize(finalMarginResId);
        
        parent.removeAllViews();

        for (int i = 0; i < cArr.length; i++) {
            if (i >= finalMaxSize) {
                return;
            }
            String categoryString = cArr[i];

            // Inflating against the parent without attaching lets the layout read its attributes.
            // The params set next replace them, giving half the margin above and below each tag
            // and the full margin on its right.
            final TextView textView = (TextView) LayoutInflater.from(context).inflate(finalItemViewLayoutResId, parent, false);
            textView.setText(categoryString);
            final FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin / 2, margin, margin / 2);
            textView.setLayoutParams(params);
            parent.addView(textView);
        }
    }

    /**
     * @param parent  分类布局父控件
     * @param category  原始分类文本，以;分隔
     * @param maxSize   最大显示的标签数量 默认取3
     * @param itemViewLayoutResId   item布局控件id R.layout.item_category_unclickable_small
     * @param marginResId
     */
    public static void genCategory(ViewGroup parent, String category, int maxSize, final int itemViewLayoutResId, final int marginResId) {
        // An empty category hides the parent, and any non-empty value makes it visible again.
        if ((category == null) || category.isEmpty()) {
            parent.setVisibility(View.GONE);
            return;
        }

        parent.setVisibility(View.VISIBLE);

        final String[] cArr = category.split(";");

        final int finalItemViewLayoutResId = itemViewLayoutResId == 0 ? R.layout.item_category_unclickable_small : itemViewLayoutResId;

        final int finalMaxSize = maxSize == 0 ? 3 : maxSize;

        final int finalMarginResId = marginResId == 0 ?  R.dimen.director_margin : marginResId ;

        final int margin = parent.getResources().getDimensionPixelSize(finalMarginResId);

        parent.removeAllViews();
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Cleared again inside the posted task, so tags added between the first clear and
                // this run, for example by an earlier posted call on the same parent, are dropped.
                // Only this call's tags remain, and the fitting loop then works as in
                // genCategoryXybAndMonthlyCard.
                parent.removeAllViews();
                int totalWidth = parent.getWidth();
                int currentWidth = 0 ;
                for (int i = 0; i < cArr.length; i++) {
                    if (i >= finalMaxSize) {
                        return;
                    }
                    String categoryString = cArr[i];

                    final TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(finalItemViewLayoutResId, null);
                    textView.setText(categoryString);
                    textView.measure(0, 0);
                    final int measuredWidth = textView.getMeasuredWidth();
                    int textWidth = (i ==0 ? 0 : margin)+measuredWidth ;
                    currentWidth +=textWidth;
                    if(currentWidth >totalWidth){
                        return;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        params.leftMargin = margin;
                    }

                    parent.addView(textView, params);
                }
            }
        });

    }

    /**
     * 根据预下载和预约状态更新预约按钮与下载按钮
     * @param bookingLayout
     * @param bookGameInfo
     * @param downloadProgressButton
     * @param appInfo
     */
    public static void updateBookAndDownloadBtn(final  TextView bookingLayout, final BookGameBean.BookGameInfo bookGameInfo, DownloadProgressButton downloadProgressButton, final AppBean.AppInfo appInfo) {
        // appInfo must be non-null, as both branches read it. Booking state and id come from
        // bookGameInfo when given, else from appInfo, and booking 1 means already booked.
        if (bookingLayout == null || downloadProgressButton == null) {
            return;
        }
        int booking = 0;
        String bookingId = "";
        if (bookGameInfo == null) {
            booking = appInfo.getBooking();
            bookingId = appInfo.getBookingid();
        } else {
            bookingId = bookGameInfo.getId();
            booking = bookGameInfo.getBooking();
        }
        // A pre-download app shows only the download button, labelled 预下载 and bound to the app.
        // Otherwise only the booking button shows, with text and background from the booking
        // state.
        if (appInfo.isPreDownload()) {
            bookingLayout.setVisibility(View.GONE);
            downloadProgressButton.setDownloadText("预下载");
            downloadProgressButton.setVisibility(View.VISIBLE);
            bindingDownloadBtn(downloadProgressButton, appInfo);
        } else {
            downloadProgressButton.setVisibility(View.GONE);
            bookingLayout.setVisibility(View.VISIBLE);
            bookingLayout.setText(1 == booking ? "已预约" : "预约");
            if (1 == booking) {
                bookingLayout.setBackgroundResource(R.drawable.btn_common_bg_unclickable);
            } else {
                bookingLayout.setBackgroundResource(R.drawable.btn_common_bg_clickable);
            }
            // The listener captures the booking state and id as they were at binding time, so an
            // already-booked button ignores clicks.
            final int finalBooking = booking;
            final String finalBookingId = bookingId;
            bookingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == finalBooking) return;
                    // A user who is not logged in gets the login view and no request is sent, so
                    // the click has to be made again after login.
                    if (!XYSDK.checkLoginStatus()) {
                        XYSDK.showLoginView(bookingLayout.getContext());
                        return;
                    }
                    XYSDK.bookGame(finalBookingId, new BaseRequestListener<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            // The view changes are posted so they run on the button's UI thread
                            // whichever thread delivers the callback. Once booked, the listener is
                            // removed so no second request can be sent. The point event is sent
                            // straight from the callback.
                            bookingLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    appInfo.setBooking(1);
                                    bookingLayout.setText("已预约");
                                    bookingLayout.setBackgroundResource(R.drawable.btn_common_bg_unclickable);
                                    bookingLayout.setOnClickListener(null);
                                }
                            });
                            NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(appInfo.getModule(), PointConstant.CLICK_TYPE_APP_BOOK
                                    , appInfo.getName(), appInfo.getPackageName(), appInfo.getAppid(), appInfo.getFrom(), "-1"));
                        }

                        // A failed booking changes nothing, so the button stays clickable for
                        // another try.
                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
                }
            });
        }
    }
}
