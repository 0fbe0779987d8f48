/*
 * Builds and shows a long toast that summarizes rewards. It shows a title, then an icon and a
 * number for each nonzero count among points, experience and coupons, all on a dark, partly
 * transparent bar near the bottom of the screen. The icon drawables come from the public static
 * ids, which callers set before calling. The icon size is recomputed from the screen density on
 * each call.
 */
package com.lorretra.xymarket.personal.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.utils.LogUtils;

public class XYToast {

    /**
     * Drawable ids for the points, experience and coupon icons, each passed to
     * setBackgroundResource as is.
     */
    public static int imageId_po = 0, imageId_ex = 0, imageId_co = 0, layoutbg = 0;

    /**
     * Shared by all calls and rewritten at the start of each one, even when the call then shows
     * nothing.
     */
    private static int icon_width = 0, icon_height = 0; //图片的宽高

    public static void XYToast(Activity ctx, String tipTitle,int point, int experience, int couponCount) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //图片宽高按屏幕密度计算
        icon_width = (int) (dm.densityDpi / 9.6);
        // The same divisor on both sides keeps the icons square. For example, 480 dpi gives 50 px,
        // and 160 dpi gives 16 px after truncating 16.67.
        icon_height = (int) (dm.densityDpi / 9.6);
        if (point == 0 && experience == 0 && couponCount == 0) { //如果都为0则不提示
            return;
        }
        Toast toast = new Toast(ctx);
        toast.setDuration(Toast.LENGTH_LONG);
        // Anchored at the bottom with a 100 px upward offset.
        toast.setGravity(Gravity.BOTTOM, 0, 100);

        LinearLayout total = new LinearLayout(ctx);
        total.setOrientation(LinearLayout.HORIZONTAL);
        total.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(ctx);
        tv.setText(tipTitle+"：获得 ");
        tv.setPadding(25, 10, 0, 10);
        tv.setTextColor(Color.WHITE);
        total.addView(tv);

        // Only zero is skipped, so a negative count is still shown with its sign.
        if (point != 0) {
            ImageView image_point = new ImageView(ctx);
            image_point.setBackgroundResource(imageId_po);
            image_point.setPadding(0, 10, 0, 10);
            image_point.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
            total.addView(image_point);
            tv = new TextView(ctx);
            tv.setText(point + "积分 ");
            tv.setPadding(0, 10, 0, 10);
            tv.setTextColor(Color.WHITE);
            total.addView(tv);
        }
        if (experience != 0) {
            ImageView image_exp = new ImageView(ctx);
            image_exp.setBackgroundResource(imageId_ex);
            image_exp.setPadding(0, 10, 0, 10);
            image_exp.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
            total.addView(image_exp);
            tv = new TextView(ctx);
            tv.setText(experience + "经验 ");
            tv.setPadding(0, 10, 0, 10);
            tv.setTextColor(Color.WHITE);
            total.addView(tv);
        }
        LogUtils.e("ticketCount = "+couponCount);
        if (couponCount != 0) {
            ImageView image_ticket = new ImageView(ctx);
            image_ticket.setBackgroundResource(imageId_co);
            image_ticket.setPadding(0, 10, 0, 10);
            image_ticket.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
            total.addView(image_ticket);
            tv = new TextView(ctx);
            tv.setText(couponCount + "张优惠券 ");
            tv.setPadding(0, 10, 0, 10);
            tv.setTextColor(Color.WHITE);
            total.addView(tv);
        }

        // An empty trailing text view whose only job is its 25 px right padding, matching the
        // title's 25 px left padding.
        tv = new TextView(ctx);
        tv.setPadding(0, 10, 25, 10);
        total.addView(tv);

        total.setBackgroundColor(Color.parseColor("#354541"));
        // An alpha of 200 out of 255 leaves the bar about 78% opaque. It applies to the color
        // drawable that setBackgroundColor created just above.
        total.getBackground().setAlpha(200);
        toast.setView(total);
        toast.show();
    }
}
