/*
 * Shows long toasts that announce rewards or a plain message. The reward overload builds its view
 * in code on a translucent dark strip near the bottom of the screen. That strip holds a label,
 * then an icon and an amount for each positive reward, in the order points, experience, coupons.
 * The icons come from the public static ids, which callers must assign before a reward toast is
 * shown. The message overload instead inflates a layout resource and centers it.
 */
package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.tools.MResource;

public class XYToast {

    public static int layoutbg;
    public static int imageId_po;
    public static int imageId_ex;
    public static int imageId_co;
    /**
     * Icon size in pixels, shared by both overloads and recomputed from screen density on every
     * call.
     */
    private static int icon_width;
    private static int icon_height;

    /**
     * A static method, not a constructor, despite sharing the class name. Nothing is shown unless
     * at least one of score, experience or coupons is positive; zero and negative amounts are both
     * skipped.
     */
    public static void XYToast(Activity act, String itemname, int score, int experience, int coupons) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales the icons with screen density. At 480 dpi, 480 / 9.6 gives 50 pixels, and the
        // cast truncates any fraction.
        icon_width = (int) (dm.densityDpi / 9.6);
        icon_height = (int) (dm.densityDpi / 9.6);

        if (score > 0 || experience > 0 || coupons > 0) {
            LinearLayout toastview;
            Toast toast = new Toast(act);
            toast.setDuration(Toast.LENGTH_LONG);
            // Anchored to the bottom edge and raised by 100 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toastview = new LinearLayout(act);
            toastview.setOrientation(LinearLayout.HORIZONTAL);
            toastview.setGravity(Gravity.CENTER_VERTICAL);
            TextView textitem = new TextView(act);
            textitem.setText(itemname + "：获得 ");
            textitem.setPadding(25, 10, 0, 10);
            textitem.setTextColor(Color.WHITE);
            toastview.addView(textitem);
            // Each reward block adds an icon of icon_width by icon_height and a white text with
            // the amount and its unit. The drawable is whatever id the matching static field holds
            // at call time.
            if (score > 0) {
                ImageView icon = new ImageView(act);
                icon.setBackgroundResource(imageId_po);
                icon.setPadding(0, 10, 0, 10);
                icon.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
                toastview.addView(icon);
                TextView mtost = new TextView(act);
                mtost.setText(score + "积分" + " ");
                mtost.setPadding(0, 10, 0, 10);
                mtost.setTextColor(Color.WHITE);
                toastview.addView(mtost);
            }
            if (experience > 0) {
                ImageView icon = new ImageView(act);
                icon.setBackgroundResource(imageId_ex);
                icon.setPadding(0, 10, 0, 10);
                icon.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
                toastview.addView(icon);
                TextView mtost = new TextView(act);
                mtost.setText(experience + "经验" + " ");
                mtost.setPadding(0, 10, 0, 10);
                mtost.setTextColor(Color.WHITE);
                toastview.addView(mtost);
            }
            if (coupons > 0) {
                ImageView icon = new ImageView(act);
                icon.setBackgroundResource(imageId_co);
                icon.setPadding(0, 10, 0, 10);
                icon.setLayoutParams(new ViewGroup.LayoutParams(icon_width, icon_height));
                toastview.addView(icon);
                TextView mtost = new TextView(act);
                mtost.setText(coupons + "张优惠券" + " ");
                mtost.setPadding(0, 10, 0, 10);
                mtost.setTextColor(Color.WHITE);
                toastview.addView(mtost);
            }

            // An empty trailing text view supplies 25 pixels of right padding, mirroring the
            // label's left padding.
            TextView textitem1 = new TextView(act);
            textitem1.setPadding(0, 10, 25, 10);
            toastview.addView(textitem1);
            toastview.setBackgroundColor(Color.parseColor("#354541"));
            // Alpha 200 of 255 makes the strip partly see-through. This must follow
            // setBackgroundColor, which creates the drawable being changed.
            toastview.getBackground().setAlpha(200);
            toast.setView(toastview);
            toast.show();

        }
    }


    /**
     * Shows itemname in the tv_text view of the xy_view_toast layout, centered on screen. Both
     * names are resolved through MResource, so they must exist as resources.
     */
    public static void XYToast(Activity act, String itemname) {

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // At 480 dpi, 480 / 4.6 is about 104.3, truncated to 104 pixels. The result is stored in
        // the shared fields.
        icon_width = (int) (dm.densityDpi / 4.6);
        icon_height = (int) (dm.densityDpi / 4.6);


        Toast toast = new Toast(act);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(act).inflate(MResource.getLayoutId(act, "xy_view_toast"), null);
        TextView tv_text = (TextView) view.findViewById(MResource.getWidgetId(act, "tv_text"));
        tv_text.setText(itemname);

        TextView textitem1 = new TextView(act);
        textitem1.setPadding(0, 10, 25, 10);
        toast.setView(view);
        toast.show();

    }


}
