/*
 * Gives SDK screens press feedback, size changes, a bonus dialog and a single-choice payment
 * selector. Each touch helper installs one OnTouchListener that swaps drawables or colors on
 * ACTION_DOWN and ACTION_UP. Resources are resolved by name through MResource at event time rather
 * than being cached. initPaymentWidgets wires four rows, their checkboxes and the pay_next button.
 * In that group, checking any box clears the others, and the box listeners decide whether pay_next
 * is green and clickable or grey and inert, reusing setOnTouch for its press feedback.
 */
package com.lorretra.xysdk.view.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.tools.MResource;

public class ViewHelper {

    /**
     * Swaps the view's background between a pressed and a normal drawable on ACTION_DOWN and
     * ACTION_UP. Other actions, such as ACTION_MOVE, leave the current background as it is.
     * Calling this again replaces any earlier touch listener on the view.
     */
    public static void setOnTouch(Context context, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still receives the gesture, such as the pay_btn listener set in
                // initPaymentWidgets.
                return false;
            }
        });
    }

    /**
     * Press feedback for an outlined button. The view's background and the separate textView's
     * color change together, so the label color always matches the background shown.
     */
    public static void setOnTouchTransparent(Context context, View view, TextView textView) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_click"));
                        textView.setTextColor(context.getResources().getColor(MResource.getColorID(context.getApplicationContext(), "xysdk_clause_text")));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green"));
                        textView.setTextColor(context.getResources().getColor(MResource.getColorID(context.getApplicationContext(), "xysdk_btn_theme_green")));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Press feedback for a header bar. The bar gets a solid color from a hex string while the back
     * icon swaps drawables, and both are restored on ACTION_UP. Drawables here are looked up with
     * the given context itself rather than its application context.
     */
    public static void setOnTouchBackView(Context context, View view, ImageView backView) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#07A787"));
                        backView.setBackgroundResource(MResource.getIdByName(context, "drawable", "xy_back_pressed_btn"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        backView.setBackgroundResource(MResource.getIdByName(context, "drawable", "xy_back_normal_btn"));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Same pattern as setOnTouchBackView, applied to a close icon instead of a back icon.
     */
    public static void setOnTouchCloseView(Context context, View view, ImageView closeView) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#07A787"));
                        closeView.setBackgroundResource(MResource.getIdByName(context, "drawable", "xysdk_account_close_button_click"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        closeView.setBackgroundResource(MResource.getIdByName(context, "drawable", "xysdk_account_close_button"));

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Colors only the item's text while it is pressed, with no background change. The event is not
     * consumed, so item clicks still fire.
     */
    public static void setItemOnClick(Context context, TextView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setTextColor(Color.parseColor("#0DC5A0"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setTextColor(Color.parseColor("#555555"));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Writes both sizes into the LayoutParams object the view already holds, so the view must have
     * params before the call. Values are pixels or LayoutParams constants such as MATCH_PARENT.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Height-only variant of setSize; the width already in the params is kept.
     */
    public static void setSizeHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    /**
     * Builds and shows a one-off dialog with the XYSDKDialog style and the bonus layout. The
     * message puts experience first and point second, although the parameters come in the other
     * order. For example, point 10 and exeperience 5 give text with 5 before 10.
     */
    public static void showDialog(Context context, int point, int exeperience) {
        final Dialog dialog = new Dialog(context,MResource.getStyleId(context.getApplicationContext(),"XYSDKDialog"));
        View view = View.inflate(context, MResource.getIdByName(context.getApplicationContext(),"layout","xysdk_bonus_dialog"), null);
        TextView points = (TextView) view.findViewById(MResource.getIdByName(context.getApplicationContext(), "id", "xysdk_points_pay"));
        LinearLayout ok = (LinearLayout) view.findViewById(MResource.getIdByName(context.getApplicationContext(), "id", "xysdk_ok"));
        points.setText("获得额外奖励经验值" + exeperience + "，积分" + point);
        // The dialog is final so this listener can capture it and dismiss it when the OK row is
        // tapped.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }



    /**
     * Tapping a row only flips its checkbox, so a row tap and a direct checkbox tap go through the
     * same checkbox listener below. pay_btn is installed on pay_next only while a method is
     * checked and the payment amount is positive.
     */
    public static void initPaymentWidgets(final Context context, final PaymentInfo paymentInfo, LinearLayout alipay_qr_layout, final CheckBox alipay_qr_checkbox,
                                          LinearLayout wechat_qr_layout, final CheckBox wechat_qr_checkbox, LinearLayout alipay_layout, final CheckBox alipay_checkbox,
                                          LinearLayout unionpay_layout, final CheckBox unionpay_checkbox,
                                          final LinearLayout pay_next, final View.OnClickListener pay_btn) {
        wechat_qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechat_qr_checkbox.setChecked(!wechat_qr_checkbox.isChecked());

            }
        });
        alipay_qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_qr_checkbox.setChecked(!alipay_qr_checkbox.isChecked());

            }
        });
        unionpay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unionpay_checkbox.setChecked(!unionpay_checkbox.isChecked());

            }
        });
        alipay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_checkbox.setChecked(!alipay_checkbox.isChecked());

            }
        });
        // Checking this box clears the other three. setChecked calls a listener only when the
        // state actually changes, so clearing an already unchecked box does nothing. Clearing the
        // previous choice, however, runs that box's else branch and greys pay_next. Example:
        // Alipay is checked and the user picks WeChat QR. Alipay's listener greys and disables
        // pay_next, then control returns here and, with an amount above zero, enables it again.
        // That is why enabling comes after the clears.
        wechat_qr_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unionpay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    alipay_checkbox.setChecked(false);
                    // With an amount of zero or less, pay_next is not enabled here. If a previous
                    // choice was just cleared, the button therefore stays grey and inert.
                    if (paymentInfo.getAmount()>0)
                    {
                        pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        pay_next.setOnClickListener(pay_btn);
                        ViewHelper.setOnTouch(context, pay_next);

                    }

                } else {
                    // Reached when this box is unchecked, either by tapping it again or by another
                    // box being checked. Dropping both listeners removes the click action and the
                    // press feedback together.
                    pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
        // Same rules as the WeChat QR listener: the other three boxes are cleared first, then
        // pay_next is enabled only for a positive amount.
        alipay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unionpay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);

                    if (paymentInfo.getAmount() > 0) {
                        pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        pay_next.setOnClickListener(pay_btn);
                        ViewHelper.setOnTouch(context, pay_next);

                    }
                } else {
                    pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });

        // Same sequence for the UnionPay box.
        unionpay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);

                    if (paymentInfo.getAmount() > 0) {
                        pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        pay_next.setOnClickListener(pay_btn);
                        ViewHelper.setOnTouch(context, pay_next);

                    }
                } else {
                    pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });

        // Same sequence for the Alipay QR box. With all four listeners installed, checking any box
        // unchecks every other one.
        alipay_qr_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipay_checkbox.setChecked(false);
                    unionpay_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);
                    if (paymentInfo.getAmount() > 0) {
                        pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        pay_next.setOnClickListener(pay_btn);
                        ViewHelper.setOnTouch(context, pay_next);

                    }
                } else {
                    pay_next.setBackgroundResource(MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
    }
}
