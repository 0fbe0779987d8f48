/*
 * Static helpers that attach listeners to views the caller passes in. Two methods turn sets of
 * checkboxes into mutually exclusive payment choices. Checking a choice enables a shared next
 * button and unchecking one greys it out. Other methods swap background or text colors while a
 * view is pressed, and the rest resize a view or show a reward dialog. The class keeps no state of
 * its own: each listener captures the views it changes, and calling a method again on the same
 * views replaces the listeners it set.
 */
package com.lorretra.xymarket.personal.common;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.personal.PaymentInfo;

public class ViewHelper {

    /**
     * Tapping a row flips its checkbox, and the checkbox listeners do the rest. They keep at most
     * one of the two boxes checked and drive pay_next. Checking a box gives pay_next the green
     * background, the pay_btn click listener and the press effect, but only when the amount is
     * above zero. Unchecking a box greys pay_next out and removes both of its listeners.
     */
    public static void initMobilePaymentWidgets(final Context context, final PaymentInfo paymentInfo, LinearLayout alipayLayout, final CheckBox alipay_checkbox,
                                LinearLayout unionpayLayout, final CheckBox unionpay_checkbox,final LinearLayout pay_next,final View.OnClickListener pay_btn){
        unionpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the box fires its change listener below, so tapping the row acts the
                // same as tapping the box.
                unionpay_checkbox.setChecked(!unionpay_checkbox.isChecked());
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_checkbox.setChecked(!alipay_checkbox.isChecked());
            }
        });
        alipay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // The other box is cleared first. If it was checked, its own listener runs now
                    // and greys out pay_next, and the lines below then turn it green again.
                    // setChecked notifies only when the state actually changes, so a box that was
                    // already clear runs nothing.
                    unionpay_checkbox.setChecked(false);
                    // With an amount of zero or less, pay_next is left as it is. For example,
                    // switching from unionpay to alipay with amount 0 leaves it grey, because the
                    // step above just disabled it.
                    if(paymentInfo.getAmount()>0){
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        // The press effect is installed only here and removed in the else branch,
                        // so a greyed button never flashes green when touched.
                        setOnTouch(context,pay_next);
                    }
                }else{
                    // This also runs when the box is cleared by the other box's listener. In that
                    // case the other listener then re-enables pay_next, so the final state matches
                    // the box that ended up checked.
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
        unionpay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    alipay_checkbox.setChecked(false);
                    if(paymentInfo.getAmount()>0) {
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        setOnTouch(context,pay_next);
                    }
                }else{
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
    }

    /**
     * Same scheme as initMobilePaymentWidgets, extended to four choices: two QR options plus
     * alipay and unionpay. Each row flips its checkbox. Each box, when checked, clears the other
     * three before it enables pay_next (and only if the amount is positive), so at most one of the
     * four stays checked.
     */
    public static void initPaymentWidgets(final Context context, final PaymentInfo paymentInfo, LinearLayout alipay_qr_layout, final CheckBox alipay_qr_checkbox,
                                          LinearLayout wechat_qr_layout, final CheckBox wechat_qr_checkbox,LinearLayout alipay_layout, final CheckBox alipay_checkbox,
                                          LinearLayout unionpay_layout, final CheckBox unionpay_checkbox,final LinearLayout pay_next,final View.OnClickListener pay_btn){
        wechat_qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechat_qr_checkbox.setChecked(!wechat_qr_checkbox.isChecked());
            }
        });
        alipay_qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_qr_checkbox.setChecked(!alipay_qr_checkbox.isChecked());
            }
        });
        unionpay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unionpay_checkbox.setChecked(!unionpay_checkbox.isChecked());
            }
        });
        alipay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_checkbox.setChecked(!alipay_checkbox.isChecked());
            }
        });
        wechat_qr_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // At most one other box can be checked, so clearing the three runs at most one
                    // foreign listener. That listener greys pay_next before this branch enables it
                    // again.
                    unionpay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    alipay_checkbox.setChecked(false);
                    // The amount is read at the moment the box changes, not when the widgets are
                    // set up, so a later change to paymentInfo affects the next selection.
                    if(paymentInfo.getAmount()>0){
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        setOnTouch(context,pay_next);
                    }
                }else{
                    // Both the click and touch listeners are dropped, leaving the grey button
                    // inert until some box is checked again with a positive amount.
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }


            }
        });
        alipay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    unionpay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);
                    if(paymentInfo.getAmount()>0){
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        setOnTouch(context,pay_next);
                    }
                }else{
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
        unionpay_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    alipay_checkbox.setChecked(false);
                    alipay_qr_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);
                    if(paymentInfo.getAmount()>0) {
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        setOnTouch(context,pay_next);
                    }
                }else{
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
        alipay_qr_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    alipay_checkbox.setChecked(false);
                    unionpay_checkbox.setChecked(false);
                    wechat_qr_checkbox.setChecked(false);
                    if(paymentInfo.getAmount()>0) {
                        pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        pay_next.setOnClickListener(pay_btn);
                        setOnTouch(context,pay_next);
                    }
                }else{
                    pay_next.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
    }

    /**
     * While the text is pressed it turns green on ACTION_DOWN and dark grey on ACTION_UP; other
     * actions such as moves leave the color alone. Returning false lets the TextView's own touch
     * handling, and so any click listener, still receive the events.
     */
    public static void setItemOnClick(Context context, final TextView view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
     * Shows the pressed drawable on ACTION_DOWN and restores the plain green one on ACTION_UP,
     * replacing any touch listener the view had. Returning false keeps the view's click listener
     * working, which the payment methods rely on for pay_btn.
     */
    public static void setOnTouch(Context context, final View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.xyzs_shape_green_solid_click);

                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                        break;
                }
                return false;
            }
        });
    }
    /**
     * While pressed, the bar gets a darker green and the back icon switches drawable; both are
     * restored on ACTION_UP. The listener is set on view, not on backView, so the touch area is
     * the whole bar.
     */
    public static void setOnTouchBackView(Context context, final View view, final ImageView backView){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#07A787"));
                        backView.setBackgroundResource(R.drawable.xysdk_topbar_back_def);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        backView.setBackgroundResource(R.drawable.xysdk_title_icon_while);
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Same pressed and released pattern as setOnTouchBackView, but it swaps the close icon's
     * drawable instead of the back icon's.
     */
    public static void setOnTouchCloseView(Context context, final View view, final ImageView closeView){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#07A787"));
                        closeView.setBackgroundResource(R.drawable.xysdk_account_close_button_click);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        closeView.setBackgroundResource(R.drawable.xysdk_account_close_button);
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Swaps the view's background drawable and the label's text color between the pressed and
     * released states. The colors are looked up from resources through the given context on every
     * touch event.
     */
    public static void setOnTouchTransparent(final Context context, final View view, final TextView textView){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.xyzs_shape_green_click);
                        textView.setTextColor(context.getResources().getColor(R.color.xysdk_clause_text));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.drawable.xyzs_shape_green);
                        textView.setTextColor(context.getResources().getColor(R.color.xysdk_btn_theme_green));
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Writes straight into the view's existing layout params, so the view must already have some,
     * for example from being inflated or added to a parent. The values are pixels, or LayoutParams
     * constants such as MATCH_PARENT.
     */
    public static void setSize(View view,int width,int height){
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    /**
     * Builds a new Dialog on every call, so two calls show two dialogs. The text lists exp before
     * point: point 10 and exp 5 give "获得额外奖励经验值5，积分10".
     */
    public static void showDialog(Context context,int point,int exp){
        final Dialog dialog = new Dialog(context, R.style.Mydialog);
        View view = View.inflate(context, R.layout.xysdk_bonus_dialog, null);
        TextView pointsTV = (TextView) view.findViewById(R.id.xysdk_points_pay);
        LinearLayout ok = (LinearLayout) view.findViewById(R.id.xysdk_ok);
        pointsTV.setText("获得额外奖励经验值" + exp + "，积分" + point);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only the dialog built by this call, which the listener captures.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
