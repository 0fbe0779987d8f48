/*
 * Lets the user turn account points into coins: it shows the current balance, takes an amount in
 * an edit box, asks for confirmation and sends the exchange request. One Handler drives every UI
 * change. onResume posts a loading step and a show-values step, and it asks XYSDKInterface for
 * account and convert info when the shared XYSDKAccountData reports them stale. Those replies come
 * back to the same handler, update XYSDKAccountData and post SHOW_VALUES again. point_temp holds
 * the balance that bounds input and edit_point the typed amount, and both are written back to
 * AccountData when the activity is destroyed.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.BindPhoneActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailActivity extends XYBaseActivity {
    /**
     * Source screen read from the launching intent and passed only to the detail statistics call.
     */
    private String parent;
    private HintDialog dialog_error, dialog_loading, dialog_success, dialog_info;
    /**
     * Click handler for the exchange button; it is assigned at the end of init and attached to the
     * button only while the typed amount is valid.
     */
    private View.OnClickListener exchange;
    private LinearLayout xysdk_back_btn, xysdk_exchange_btn, xysdk_points_info_btn, xysdk_exchange_layout,
    xysdk_overdue_layout;
    private TextView xysdk_current_points, xysdk_points_text;
    /**
     * Balance used as the upper bound for input. It is seeded from AccountData in init, refreshed
     * from XYSDKAccountData by SHOW_VALUES, and set to -1 when the account fetch fails, which the
     * text watcher treats as balance unavailable.
     */
    private int point_temp;
    /**
     * Last amount parsed from the edit box; emptying the box leaves the previous value in place,
     * so the code checks for empty text separately.
     */
    private int edit_point;
    private SDKEditView xysdk_ex_xycoin;
    private DisplayMetrics dm;
    private ImageView exchange_icon, spaceshipImage;
    /**
     * Confirmation dialog, built again on every showDialog call; the result cases dismiss it once
     * their hint times out.
     */
    private Dialog dialog;
    private TextView xysdk_overdue_days, xysdk_overdue_points, xysdk_exchange_rule, xysdk_validitytime;
    private Animation hyperspaceJumpAnimation;

    /**
     * Codes the activity posts to itself, handled in the same switch as the XYSDKInterface result
     * codes.
     */
    private final int SHOW_LOADING = 1;
    private final int SHOW_VALUES = 2;
    private final int SHOW_NOT_AVAILABLE = 3;

    /**
     * All view changes and all network replies from XYSDKInterface arrive here, so the fields it
     * touches are read and written from this handler and the UI listeners.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOADING:
                    // Restarts the spinner only when no animation is running on the image, so
                    // repeated SHOW_LOADING posts on each resume do not restart it.
                    if (hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted() || spaceshipImage.getAnimation() == null) {
                        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
                        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                        spaceshipImage.setVisibility(View.VISIBLE);
                        spaceshipImage.getBackground().setAlpha(255);
                    }
                    break;
                case SHOW_VALUES:
                    // A negative balance means no value is available yet, so the input stays
                    // disabled and the spinner keeps turning.
                    if (XYSDKAccountData.points >= 0) {
                        xysdk_ex_xycoin.setEnabled(true);
                        spaceshipImage.setVisibility(View.GONE);
                        spaceshipImage.clearAnimation();
                        xysdk_current_points.setText(XYSDKAccountData.points+"");
                        point_temp=XYSDKAccountData.points;
                        xysdk_points_text.setVisibility(View.VISIBLE);
                        // Text entered before this refresh re-enables the button only while it is
                        // still within the new balance.
                        if (!xysdk_ex_xycoin.getText().toString().equals("") && edit_point <= point_temp) {
                            xysdk_exchange_btn.setOnClickListener(exchange);
                            xysdk_exchange_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
                            ViewHelper.setOnTouch(ExchangeDetailActivity.this, xysdk_exchange_btn);
                        }else {
                            xysdk_exchange_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
                            xysdk_exchange_btn.setOnClickListener(null);
                            xysdk_exchange_btn.setOnTouchListener(null);
                        }
                        if (XYSDKAccountData.lastyearPoints != 0) {
                            // The overdue date is held in seconds; appending "000" as text
                            // multiplies it by 1000 to get milliseconds, e.g. 86400 becomes
                            // 86400000.
                            long date = Long.parseLong(XYSDKAccountData.pointsOverdueDate+"000");
                            Date date1 = new Date(date);
                            // Formats in the device's default time zone and locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");;
                            String date2 = sdf.format(date1);
                            xysdk_overdue_days.setText(date2);
                            xysdk_overdue_points.setText(XYSDKAccountData.lastyearPoints+"");
                            xysdk_overdue_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    // A ratio of -1 means convert info has not arrived, so the rule and validity
                    // texts are left as they are.
                    if (XYSDKAccountData.validitytime != null && XYSDKAccountData.pointsRatio != -1) {
                        xysdk_validitytime.setText("积分兑换所得逍遥币有效期"+XYSDKAccountData.validitytime+"个月");
                        xysdk_exchange_rule.setText(XYSDKAccountData.pointsRatio+"积分=1逍遥币，");
                    }
                    break;
                case SHOW_NOT_AVAILABLE:
                    spaceshipImage.clearAnimation();
                    spaceshipImage.setVisibility(View.GONE);
                    xysdk_current_points.setText("");
                    xysdk_current_points.setText("？");
                    break;
                case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS: // account info received
                    // A reply that does not parse is ignored, and SHOW_VALUES is still posted so
                    // the cached values are shown.
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        XYSDKAccountData.handleAccountInfoResult(jsonObject);
                    } catch (JSONException e) {
                        // show whatever values are already cached
                    }
                    handler.sendEmptyMessage(SHOW_VALUES);
                    break;
                case XYSDKInterface.GET_CONVERTINFO_SUCCESS: // points convert info received
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        XYSDKAccountData.handleConvertInfoResult(jsonObject);
                    } catch (JSONException e) {
                        // show whatever values are already cached
                    }
                    handler.sendEmptyMessage(SHOW_VALUES);
                    break;
                case XYSDKInterface.DO_SOMETHING_ERROR_CONTACT_ADMIN:
                    // The loading hint from the confirm button is closed first, then the error
                    // hint closes the confirmation dialog after 1500 ms.
                    dialog_loading.dismiss();
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "兑换失败，联系客服", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                            dialog.dismiss();
                        }
                    });
                    break;
                case XYSDKInterface.DO_EXCHANGE_POINTS_FAIL:
                    dialog_loading.dismiss();
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "兑换失败，请重新尝试", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                            dialog.dismiss();
                        }
                    });
                    break;
                // Only the displayed balance changes; point_temp keeps its last value, so input
                // stays bounded by it.
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    break;
                case XYSDKInterface.GET_ACCOUNT_INFO_FAIL:
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    // -1 marks the balance as unknown; any amount typed after this is cleared by
                    // the text watcher.
                    point_temp = -1;
                    break;
                case XYSDKInterface.DO_EXCHANGE_POINTS_BIND_ERROR: // phone not bound
                    dialog_loading.dismiss();
                    // After the 2000 ms hint the confirmation dialog closes and the phone binding
                    // screen opens, with extras naming the action and this flow as its parent.
                    dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO, "未绑定手机，请先绑定手机", 2000, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                            dialog.dismiss();
                            Intent intent1 = new Intent(ExchangeDetailActivity.this, BindPhoneActivity.class);
                            intent1.putExtra("action","Account");
                            intent1.putExtra("parent", "pointsconvert");
                            startActivity(intent1);
                        }
                    });
                    break;
                case XYSDKInterface.DO_EXCHANGE_POINTS_EXCEED_LIMIT: // daily exchange limit reached
                    dialog_loading.dismiss();
                    dialog_error.showDialogTimeout(HintDialog.DIALOG_ERROR, "兑换积分数量已超每日上限", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {
                            dialog.dismiss();
                        }
                    });
                    break;
                case XYSDKInterface.DO_EXCHANGE_POINTS_SUCCESS: // exchange succeeded
                    try {
                        // Sets the shared update flags for the account and the token list, then
                        // closes the screen after the success hint.
                        XYSDKAccountData.updateAccountFlag = true;
                        XYSDKAccountData.updateTokenListFlag = true;
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when the reply has no "points" field; this value is what
                        // onDestroy saves as the new balance.
                        point_temp = jsonObject.optInt("points");
                        dialog_loading.dismiss();
                        dialog_success.showDialogTimeout(HintDialog.DIALOG_SUCCESS, "兑换成功", 2000, new HintCallbackListener() {
                            @Override
                            public void onHintFinished() {
                                dialog_success.dismiss();
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                    }
                    break;

            }
        }
    };


    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    private void init() {
        dialog_error = new HintDialog(this,R.style.XYSDKHintDialog);
        dialog_loading = new HintDialog(this,R.style.XYSDKHintDialog);
        dialog_success = new HintDialog(this,R.style.XYSDKHintDialog,true);
        dialog_info = new HintDialog(this,R.style.XYSDKHintDialog);
        xysdk_exchange_btn = (LinearLayout) findViewById(R.id.xysdk_exchange_btn);
        xysdk_back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
        xysdk_current_points = (TextView) findViewById(R.id.xysdk_current_points);
        xysdk_ex_xycoin = (SDKEditView) findViewById(R.id.xysdk_ex_xycoin);
        xysdk_exchange_layout = (LinearLayout) findViewById(R.id.xysdk_exchange_layout);
        exchange_icon = (ImageView) findViewById(R.id.xysdk_exchange_icon);
        xysdk_overdue_days = (TextView) findViewById(R.id.xysdk_overdue_days);
        xysdk_overdue_points = (TextView) findViewById(R.id.xysdk_overdue_points);
        xysdk_overdue_layout = (LinearLayout) findViewById(R.id.xysdk_overdue_layout);
        xysdk_exchange_rule = (TextView) findViewById(R.id.xysdk_exchange_rule);
        xysdk_points_text = (TextView) findViewById(R.id.xysdk_points_text);
        spaceshipImage = (ImageView) findViewById(R.id.xysdk_img);
        xysdk_points_info_btn = (LinearLayout) findViewById(R.id.xysdk_points_info_btn);
        xysdk_validitytime = (TextView) findViewById(R.id.xysdk_validitytime);
        // The amount box stays disabled until SHOW_VALUES finds a non-negative balance.
        xysdk_ex_xycoin.setEnabled(false);
        // An empty cached balance leaves point_temp at its default of 0 until SHOW_VALUES replaces
        // it.
        if (!AccountData.accountPoints.equals("")) {
            point_temp = Integer.parseInt(AccountData.accountPoints);
        }
        xysdk_points_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(ExchangeDetailActivity.this, "points", "", "");
                Intent intent = new Intent(ExchangeDetailActivity.this, LevelInfoActivity.class);
                intent.putExtra("parent", "points");
                startActivity(intent);
            }

        });

        // Tapping the layout hides the keyboard and moves focus away from the edit box; returning
        // false lets the touch continue to other handlers.
        xysdk_exchange_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                xysdk_exchange_layout.setFocusable(true);
                xysdk_exchange_layout.setFocusableInTouchMode(true);
                xysdk_exchange_layout.requestFocus();
                return false;
            }

        });

        // Gives focus back to the edit box on touch, undoing the focus move made by the layout
        // listener.
        xysdk_ex_xycoin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xysdk_ex_xycoin.setFocusable(true);
                xysdk_ex_xycoin.setFocusableInTouchMode(true);
                xysdk_ex_xycoin.requestFocus();
                return false;
            }
        });

        xysdk_ex_xycoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a balance of 500: "300" enables the button; "800" is replaced by "500",
                // which fires this watcher again and enables the button; "0" is cleared. Text that
                // does not parse as an int, such as a number beyond int range, is replaced by the
                // balance.
                String temp = s.toString();
                if (!temp.equals("")) {
                    try {
                        edit_point = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        edit_point = point_temp;
                        xysdk_ex_xycoin.setText(edit_point + "");
                    }
                    if (edit_point <= point_temp && edit_point != 0 && point_temp != -1) {
                        xysdk_exchange_btn.setOnClickListener(exchange);
                        xysdk_exchange_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
                        ViewHelper.setOnTouch(ExchangeDetailActivity.this, xysdk_exchange_btn);
                        // Returns early so the grey-out steps at the end do not undo the enabling
                        // above.
                        return;
                    }else if (edit_point!=0 && point_temp != -1) {
                        // Caps an amount above the balance; the nested call sees the balance and
                        // takes the first branch.
                        xysdk_ex_xycoin.setText(point_temp+"");
                        return;
                    } else {
                        // A typed "0", or any amount while points are unavailable, is cleared.
                        // The nested call sees empty text and greys out the button.
                        xysdk_ex_xycoin.setText("");
                    }

                }
                // Reached for empty text: greys out the button and removes both its click and
                // touch listeners.
                xysdk_exchange_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
                xysdk_exchange_btn.setOnClickListener(null);
                xysdk_exchange_btn.setOnTouchListener(null);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        xysdk_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stored in a field so both the text watcher and SHOW_VALUES can attach the same instance.
        exchange = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(ExchangeDetailActivity.this, "points", "", "");
                // Amounts under 100 only show an info hint and send nothing.
                if (edit_point >= 100) {
                    // Without a known ratio no coin amount can be computed, so the click does
                    // nothing.
                    if (XYSDKAccountData.pointsRatio == -1) {
                        return;
                    }
                    // The coin amount is points divided by the ratio, shown with two decimals,
                    // e.g. 250 points at a ratio of 100 gives "2.50".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    showDialog(edit_point+"",df.format(edit_point/ (double) XYSDKAccountData.pointsRatio)+"");
                }else {
                    dialog_info.showDialogTimeout(HintDialog.DIALOG_INFO, "消费积分最低不得低于100", 1500, new HintCallbackListener() {
                        @Override
                        public void onHintFinished() {

                        }
                    });
                }
            }
        };
    }

    /**
     * Builds the confirmation dialog; point and result only fill its message. On confirm it sends
     * edit_point to XYSDKInterface.doExchangePoints, and the outcome comes back to the handler as
     * one of the exchange result codes.
     */
    private void showDialog(String point, String result) {
        dialog = new Dialog(this, R.style.Mydialog);
        View dialogView = View.inflate(this, R.layout.xysdk_cancel_dialog, null);
        TextView xysdk_points_pay = (TextView) dialogView.findViewById(R.id.xysdk_points_pay);
        LinearLayout xysdk_delete_ok = (LinearLayout) dialogView.findViewById(R.id.xysdk_delete_ok);
        LinearLayout xysdk_delete_cancel = (LinearLayout) dialogView.findViewById(R.id.xysdk_delete_cancel);

        xysdk_points_pay.setText("是否消费" + point + "积分兑换" + result + "个逍遥币？");

        xysdk_delete_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading hint stays up until one of the exchange result cases dismisses it.
                dialog_loading.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_TOP, "兑换中...");
                XYSDKInterface.doExchangePoints(handler,edit_point);
            }
        });

        xysdk_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the typed amount and the button state stay as
                // they were.
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = new DisplayMetrics();
        // Fills dm with the display metrics before the layout is set.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The layout is set before init because init looks up its views.
        setContentView(R.layout.xysdk_exchange_detail_portrait);
        init();
        parent = getIntent().getStringExtra("parent");
        // Records the visit to this screen, tagged with the parent value.
        XYStatistics.detailStatistics(this, "points", parent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses every dialog that exists so none remains shown after the activity is gone.
        if (dialog_loading != null) {
            dialog_loading.dismiss();
        }
        if (dialog_info != null) {
            dialog_info.dismiss();
        }
        if (dialog_error != null) {
            dialog_error.dismiss();
        }
        if (dialog_success != null) {
            dialog_success.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Saves the typed amount and the balance as strings; the next init parses accountPoints
        // back into point_temp.
        AccountData.pointsConvert = edit_point+"";
        AccountData.accountPoints = point_temp+"";
    }

    @Override
    protected void onResume() {
        // Each resume shows the spinner and the cached values at once, then fetches only what the
        // shared data reports as stale; each reply posts SHOW_VALUES again.
        handler.sendEmptyMessage(SHOW_LOADING);
        handler.sendEmptyMessage(SHOW_VALUES);
        if (XYSDKAccountData.needUpdateAccount()){
            XYSDKInterface.getAccountInfo(handler);
        }
        if (XYSDKAccountData.needUpdateConvertInfo()) {
            XYSDKInterface.getConvertInfo(handler);
        }
        super.onResume();
    }

}
