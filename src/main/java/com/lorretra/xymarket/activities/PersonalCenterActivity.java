/*
 * Shows the account centre: avatar and name, VIP level, points and experience, the sign-in streak
 * and button, wallet balance, coupon count, phone binding, and entry rows that open other screens.
 * onResume posts REFRESH and, when logged in, asks XYSDKInterface for each stale part of the
 * account data, passing LoginHandler as the reply target. Each reply is parsed into the static
 * XYSDKAccountData state and then posts REFRESH, which reruns initWidget to redraw from that
 * shared state. A "Refresh" broadcast and a successful logout also redraw the screen, and the
 * destroyed flag makes the handler drop replies after onDestroy.
 */
package com.lorretra.xymarket.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xymarket.personal.PersonalUtils;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.personal.view.ActivityDetailDialog;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.ChangePassWordActivity;
import com.lorretra.xymarket.personal.view.ChangePhoneActivity;
import com.lorretra.xymarket.personal.view.CheckinInfoActivity;
import com.lorretra.xymarket.personal.view.ExchangeDetailActivity;
import com.lorretra.xymarket.personal.view.HintCallbackListener;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xymarket.personal.view.MyPrerogativeActivity;
import com.lorretra.xymarket.personal.view.PurseActivity;
import com.lorretra.xysdk.view.QRDownActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends XYBaseActivity {

    private ImageView iv_head_icon;
    private TextView tv_account_name;
    private RelativeLayout vip_layout;
    private ImageView iv_vip_level;
    private LinearLayout ll_point_experience;
    private RelativeLayout rl_point_show, rl_experience_show;
    private TextView tv_point, tv_exerience;
    private RelativeLayout rl_signin;
    private LinearLayout ll_add_experience_point;
    private TextView tv_day_point, tv_day_experience, tv_reward;
    private TextView tv_signin_days;
    private LinearLayout ll_signin_tion;
    private TextView tv_signin_text;

    private RelativeLayout rl_purse;
    private TextView tv_coin_balance;
    private LinearLayout ll_purse_left;
    private TextView tv_coupons_left;
    private LinearLayout ll_recharge_tion;

    private RelativeLayout rl_giftbag;
    private TextView tv_count;
    private RelativeLayout rl_news;
    private RelativeLayout rl_privilege;
    private RelativeLayout rl_export_phone;

    private RelativeLayout rl_bind_phone;
    private ImageView iv_bind_icon;
    private TextView tv_bind_tips, tv_bind_number;
    private RelativeLayout rl_modify_pwd;
    private RelativeLayout rl_exchange;
    private RelativeLayout rl_logout;

    private Context context;

    private LoginHandler handler;

    /**
     * Local message codes for LoginHandler. They share one switch with the XYSDKInterface result
     * codes, so an equal value there would be a duplicate case label and would not compile.
     */
    private final int REFRESH = 1;
    private final int SHOW_AD = 2;

    /**
     * Name of the referring screen, read from the launching intent and used only for the detail
     * statistics call. Every screen opened from here is given "account" as its own parent.
     */
    private String parent;

    private HintDialog error_dialog, loading_dialog;
    private AccountBroad accountBroad;
    /**
     * Set in onDestroy and checked first in LoginHandler, so network replies that arrive after
     * teardown do not touch views or dialogs.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(context, parent, "account");
        setContentView(R.layout.activity_personal_center);
        initView();
        loading_dialog = new HintDialog(PersonalCenterActivity.this, R.style.XYSDKHintDialogTransparent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(accountBroad);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (loading_dialog != null)
            loading_dialog.dismiss();
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    /**
     * The handler and receiver are built before the receiver is registered, and before any
     * listener that can send to the handler. initWidget runs last because it needs every view
     * field bound.
     */
    private void initView() {
        handler = new LoginHandler();
        error_dialog = new HintDialog(PersonalCenterActivity.this, R.style.XYSDKHintDialog);
        loading_dialog = new HintDialog(PersonalCenterActivity.this, R.style.XYSDKHintDialogTransparent);
        accountBroad = new AccountBroad();
        // Any broadcast of this app with the action "Refresh" triggers a redraw; see AccountBroad.
        // From API 33 the receiver says it is not exported (required from targetSdk 34).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(accountBroad, new IntentFilter("Refresh"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(accountBroad, new IntentFilter("Refresh"));
        }

        iv_head_icon = (ImageView) findViewById(R.id.xyzs_head_icon);
        tv_account_name = (TextView) findViewById(R.id.xyzs_account_name);
        vip_layout = (RelativeLayout) findViewById(R.id.xyzs_vip_layout);
        iv_vip_level = (ImageView) findViewById(R.id.xyzs_vip_level);
        ll_point_experience = (LinearLayout) findViewById(R.id.xyzs_point_experience);
        rl_point_show = (RelativeLayout) findViewById(R.id.xyzs_point_show);
        rl_experience_show = (RelativeLayout) findViewById(R.id.xyzs_experience_show);
        tv_point = (TextView) findViewById(R.id.xyzs_point);
        tv_exerience = (TextView) findViewById(R.id.xyzs_experience);
        rl_signin = (RelativeLayout) findViewById(R.id.xyzs_sign_rl);
        ll_add_experience_point = (LinearLayout) findViewById(R.id.xyzs_experience_point);
        tv_day_point = (TextView) findViewById(R.id.xyzs_add_point);
        tv_day_experience = (TextView) findViewById(R.id.xyzs_add_experience);
        tv_reward = (TextView) findViewById(R.id.xyzs_reward_tips);
        // Hidden at start. initWidget shows it only when today's sign-in is done and either the
        // streak is complete or today is the last day of the cycle.
        tv_reward.setVisibility(View.GONE);
        tv_signin_days = (TextView) findViewById(R.id.xyzs_signin_days);
        ll_signin_tion = (LinearLayout) findViewById(R.id.xyzs_signin_aciton);
        tv_signin_text = (TextView) findViewById(R.id.xyzs_signin_text);
        rl_purse = (RelativeLayout) findViewById(R.id.xyzs_purse_rl);
        tv_coin_balance = (TextView) findViewById(R.id.xyzs_coin_balance);
        ll_purse_left = (LinearLayout) findViewById(R.id.xyzs_purse_info_ll);
        tv_coupons_left = (TextView) findViewById(R.id.xyzs_coupon_count);
        ll_recharge_tion = (LinearLayout) findViewById(R.id.xyzs_rechange_aciton);
        rl_giftbag = (RelativeLayout) findViewById(R.id.xyzs_giftbag_rl);
        tv_count = (TextView) findViewById(R.id.xyzs_giftbag_count);
        rl_news = (RelativeLayout) findViewById(R.id.xyzs_news_rl);
        rl_privilege = (RelativeLayout) findViewById(R.id.xyzs_privilege_rl);
        rl_export_phone = (RelativeLayout) findViewById(R.id.xyzs_export_rl);
        rl_bind_phone = (RelativeLayout) findViewById(R.id.xyzs_bind_rl);
        iv_bind_icon = (ImageView) findViewById(R.id.xyzs_bind_icon);
        tv_bind_tips = (TextView) findViewById(R.id.xyzs_bind_tips);
        tv_bind_number = (TextView) findViewById(R.id.xyzs_bind_number);
        rl_modify_pwd = (RelativeLayout) findViewById(R.id.xyzs_modify_rl);
        rl_exchange = (RelativeLayout) findViewById(R.id.xyzs_exchange_rl);
        rl_logout = (RelativeLayout) findViewById(R.id.xyzs_logout_rl);

        initEvent();
        initWidget();
    }

    /**
     * Most rows check login first. If checkLogin fails, it records a "login" click and the login
     * view is shown instead of the target screen. The points row, experience row and logout row do
     * not check login.
     */
    private void initEvent() {
        iv_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "wallet", "", "", "", "", "", "");
                Intent intent = new Intent(context, PurseActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        // The account name opens the wallet screen, the same as the avatar and the purse row.
        tv_account_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "wallet", "", "", "", "", "", "");
                Intent intent = new Intent(context, PurseActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_point_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XYStatistics.clickStatistics(context, "points", "", "", "", "", "", "");
                // The exchange screen opens only when both the recharge and exchange-points flags
                // are on; otherwise a "coming soon" toast is shown. The two AccountData strings
                // are reset to empty before the screen starts.
                if (XYSDKConfig.isRechargeOpen && XYSDKConfig.isExchangePointsOpen) {
                    AccountData.pointsConvert = "";
                    AccountData.accountPoints = "";
                    Intent intent = new Intent(context, ExchangeDetailActivity.class);
                    intent.putExtra("parent", "account");
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_LONG).show();
                }
            }
        });

        rl_experience_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XYStatistics.clickStatistics(context, "exps", "", "", "", "", "", "");
                Intent intent = new Intent(context, MyPrerogativeActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "sign", "", "", "", "", "", "");
                Intent intent = new Intent(context, CheckinInfoActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        // Tapping removes this listener and greys the button before the request goes out, so a
        // second tap cannot send another sign-in while the first is pending.
        ll_signin_tion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "account", "5", "", "", "", "", "");
                tv_signin_text.setText("签到中");
                ll_signin_tion.setOnClickListener(null);
                ll_signin_tion.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                // The reply is handled in LoginHandler under the DO_ATTENDANCE_TASK cases. Each of
                // those cases ends in a redraw, either directly or through a fresh account and
                // attendance fetch.
                XYSDKInterface.doAttendTask(handler);
            }
        });

        rl_purse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "wallet", "", "", "", "", "", "");
                Intent intent = new Intent(context, PurseActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        ll_recharge_tion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "account", "5", "", "", "", "", "");
                // Shared AccountData is reinitialised before the recharge screen starts. The
                // intent carries Category "recharge" in addition to the parent.
                AccountData.initAccountData();
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("parent", "account");
                intent.putExtra("Category", "recharge");
                startActivity(intent);
            }
        });

        rl_giftbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "mygift", "", "", "", "", "", "");
                Intent intent = new Intent(context, MyGiftActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "activity", "", "", "", "", "", "");
                // With both flags on, a stale ad URL is fetched behind a loading dialog. Otherwise
                // SHOW_AD is posted at once and uses the cached adUrl. Both the fetch success and
                // the fetch failure end in SHOW_AD, which dismisses that dialog.
                if (XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {
                    if (XYSDKAccountData.needUpdateAdUrl()) {
                        loading_dialog.showDialog(HintDialog.DIALOG_AD_LOADING, HintDialog.DIALOG_CENTER, "");
                        XYSDKInterface.getActivityDescription(handler);
                    } else handler.sendEmptyMessage(SHOW_AD);
                } else {
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_privilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "privilege", "", "", "", "", "", "");
                Intent intent = new Intent(context, MyPrerogativeActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_export_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "download", "", "", "", "", "", "");
                QRDownActivity qrDownActivity = new QRDownActivity();
                Intent intent = new Intent(context, QRDownActivity.class);
                // The QR download screen starts in a new task and is left out of the recent-apps
                // list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("parent", "account");
                startActivity(intent);

            }
        });

        rl_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                Intent intent;
                // An empty current number opens the bind screen with action "Account"; any other
                // value opens the change-phone screen. Each path logs its own statistic.
                if (XYSDKConfig.currPhonenumber.equals("")) {
                    intent = new Intent(PersonalCenterActivity.this, BindPhoneActivity.class);
                    intent.putExtra("action", "Account");
                    XYStatistics.clickStatistics(context, "bindingphone", "", "", "", "", "", "");
                } else {
                    intent = new Intent(PersonalCenterActivity.this, ChangePhoneActivity.class);
                    XYStatistics.clickStatistics(context, "rebindingphone", "", "", "", "", "", "");
                }
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_modify_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "changepassword", "", "", "", "", "", "");
                Intent intent = new Intent(context, ChangePassWordActivity.class);
                intent.putExtra("parent", "account");
                startActivity(intent);
            }
        });

        rl_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) {
                    PersonalUtils.showLoginView(context);
                    return;
                }
                XYStatistics.clickStatistics(context, "account-pointsconvert", "", "", "", "", "", "");
                if (XYSDKConfig.isRechargeOpen && XYSDKConfig.isExchangePointsOpen) {
                    AccountData.pointsConvert = "";
                    AccountData.accountPoints = "";
                    Intent intent = new Intent(context, ExchangeDetailActivity.class);
                    intent.putExtra("parent", "account");
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "敬请期待", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Logout needs no login check. initWidget is sent through runOnUiThread so the views are
        // changed on the main thread, whichever thread calls success().
        rl_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XYStatistics.clickStatistics(context, "logout", "", "", "", "", "", "");
                PersonalUtils.logoutAccountInner(context, "SDK_LOGOUT_ACCOUNT", new LogoutCallback() {
                    @Override
                    public void success() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initWidget();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the whole screen from the static XYSDKConfig and XYSDKAccountData state only, so
     * repeated calls from REFRESH redraw the same result for the same data. Each branch sets
     * visibility, text and the sign-in button's listener afresh.
     */
    private void initWidget() {
        if (XYSDKConfig.isLogin) {
            iv_head_icon.setImageResource(R.mipmap.xyzs_login);
            tv_account_name.setText(XYSDKConfig.currUsername);

            vip_layout.setVisibility(View.VISIBLE);
            // The VIP icon is looked up by resource name. For example, userLevel 3 resolves the
            // mipmap named "xyzs_vip_3".
            iv_vip_level.setImageResource(MResource.getIdByName(getApplicationContext(), "mipmap", "xyzs_vip_" + XYSDKAccountData.userLevel));

            ll_point_experience.setVisibility(View.VISIBLE);
            tv_point.setText("积分：" + XYSDKAccountData.points);
            tv_exerience.setText("经验：" + XYSDKAccountData.experience);

            tv_signin_days.setText(XYSDKAccountData.getContCheckinDays() + "");

            /*
             * 登录用户的充值入口是否显示
             */
            ll_recharge_tion.setVisibility(XYSDKConfig.isRechargeOpen ? View.VISIBLE : View.GONE);

            ArrayList<CheckinInfo> checkinInfoList = XYSDKAccountData.checkinInfoList;
            ArrayList everydayTaskList = XYSDKAccountData.everydayTaskList;
            // Until both the attendance list and the daily task list have loaded, the button shows
            // plain "sign in" with no listener, so a tap does nothing until a reply posts REFRESH.
            if (checkinInfoList == null || checkinInfoList.size() == 0 || everydayTaskList == null) {

                tv_signin_text.setText("签到");
                ll_signin_tion.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                ll_signin_tion.setOnClickListener(null);

                tv_signin_days.setText("0");
                tv_reward.setText("");
            } else {
                // currCheckinDay is used one-based. For example, day 3 reads the entry at index 2,
                // and a list of seven entries gives totalCheckinDays 7. A getDone() value of 1
                // selects the signed-in branch.
                int totalCheckinDays = checkinInfoList.size();
                int currCheckinDays = XYSDKAccountData.getContCheckinDays();
                int currCheckinDay = XYSDKAccountData.currCheckinDay;
                int currCheckinStatus = XYSDKAccountData.checkinInfoList.get(currCheckinDay - 1).getDone();

                tv_signin_days.setText(currCheckinDays + "");

                // Worked cases with seven entries: a streak of 7 shows the completed message. A
                // streak of 5 on day 7 shows the make-up hint. Day 3 shows the reward values.
                if (currCheckinStatus == 1) {
                    if (currCheckinDays == totalCheckinDays) {
                        ll_add_experience_point.setVisibility(View.GONE);
                        tv_reward.setVisibility(View.VISIBLE);
                        tv_reward.setText("七天签到已完成");
                    } else if (currCheckinDay == totalCheckinDays) {
                        ll_add_experience_point.setVisibility(View.GONE);
                        tv_reward.setVisibility(View.VISIBLE);
                        tv_reward.setText("补签可得额外奖励");
                    } else {
                        ll_add_experience_point.setVisibility(View.VISIBLE);
                        // The first argument picks the reward kind: 0 feeds the points text and 1
                        // feeds the experience text. This branch passes currCheckinDay, one more
                        // than the unsigned branch does; for example, on day 3 it passes 3 where
                        // the unsigned branch passes 2.
                        int int_day_point = XYSDKAccountData.getAttendanceTaskWelfare(0, currCheckinDay);
                        int int_day_experience = XYSDKAccountData.getAttendanceTaskWelfare(1, currCheckinDay);
                        tv_day_experience.setText("+" + int_day_experience + "经验");
                        tv_day_point.setText("+" + int_day_point + "积分");
                    }

                    tv_signin_text.setText("已签到");
                    ll_signin_tion.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                    ll_signin_tion.setOnClickListener(null);
                    // Both the click and the touch listener are cleared, so a signed-in button
                    // stays inert until a later redraw sets a listener again.
                    ll_signin_tion.setOnTouchListener(null);

                } else {
                    ll_add_experience_point.setVisibility(View.VISIBLE);
                    tv_reward.setVisibility(View.GONE);
                    // For a day not yet signed, the reward is looked up with currCheckinDay - 1.
                    // For example, day 1 passes 0.
                    int int_day_point = XYSDKAccountData.getAttendanceTaskWelfare(0, currCheckinDay - 1);
                    int int_day_experience = XYSDKAccountData.getAttendanceTaskWelfare(1, currCheckinDay - 1);
                    tv_day_experience.setText("+" + int_day_experience + "经验");
                    tv_day_point.setText("+" + int_day_point + "积分");

                    tv_signin_text.setText("签到");
                    ll_signin_tion.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
                    // A fresh listener is set on each redraw of an unsigned day. It greys the
                    // button and removes itself before calling doAttendTask, so one tap sends one
                    // request.
                    ll_signin_tion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!checkLogin()) {
                                PersonalUtils.showLoginView(context);
                                return;
                            }
                            XYStatistics.clickStatistics(context, "account", "", "", "", "", "", "");
                            tv_signin_text.setText("签到中");
                            ll_signin_tion.setOnClickListener(null);
                            ll_signin_tion.setBackgroundResource(R.drawable.xyzs_shape_green_solid_gray);
                            XYSDKInterface.doAttendTask(handler);
                        }
                    });
                }
            }

            // The cast applies before the division, so the amount is divided as a double. For
            // example, 1250 shows as 12.5 and 7 shows as 0.07.
            tv_coin_balance.setText("余额:" + (double) XYSDKAccountData.xybAmount / 100);
            tv_coupons_left.setText("折扣券:" + XYSDKAccountData.totalvalidcount + "张");

            if (!XYSDKConfig.currPhonenumber.equals("")) {
                iv_bind_icon.setImageResource(R.drawable.xysdk_change_phone);
                tv_bind_tips.setText("换绑手机");
                String phoneNumber = XYSDKConfig.currPhonenumber;
                // Keeps the first three characters and everything from index 7 onward, with four
                // stars in between. For example, "12345678901" becomes "123****8901".
                String phoneNumberHide = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
                tv_bind_number.setText(phoneNumberHide);
            } else {
                iv_bind_icon.setImageResource(R.mipmap.xyzs_unbind_phone);
                tv_bind_tips.setText("绑定手机");
                tv_bind_number.setText("绑定手机号+100积分");
            }

            // Logout is offered only in the logged-in branch; the logged-out branch hides it.
            rl_logout.setVisibility(View.VISIBLE);

        } else {
            // Logged-out state: the account fields are cleared or hidden, and the streak text is
            // set to empty.
            iv_head_icon.setImageResource(R.mipmap.xyzs_logout);
            tv_account_name.setText("点击登录");
            vip_layout.setVisibility(View.GONE);
            ll_point_experience.setVisibility(View.GONE);
            tv_signin_text.setText("签到");
            tv_signin_days.setText("");
            ll_signin_tion.setBackgroundResource(R.drawable.xyzs_shape_green_solid);
            // isLogin is false when this is set, so a tap normally hits checkLogin and shows the
            // login view. It sends a sign-in only if the login state changes before the tap.
            ll_signin_tion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkLogin()) {
                        PersonalUtils.showLoginView(context);
                        return;
                    }
                    XYStatistics.clickStatistics(context, "account", "", "", "", "", "", "");
                    tv_signin_text.setText("签到中");
                    ll_signin_tion.setOnClickListener(null);
                    ll_signin_tion.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    XYSDKInterface.doAttendTask(handler);
                }
            });

            tv_coin_balance.setText("");
            tv_coupons_left.setText("");
            // The gift count is cleared only here; neither branch of initWidget sets it.
            tv_count.setText("");

            iv_bind_icon.setImageResource(R.mipmap.xyzs_unbind_phone);
            tv_bind_tips.setText("绑定手机");
            tv_bind_number.setText("绑定手机号+100积分");

            // The bind-phone listener is set again with the same logic as in initEvent, so the row
            // still prompts for login or opens the right screen.
            rl_bind_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkLogin()) {
                        PersonalUtils.showLoginView(context);
                        return;
                    }
                    Intent intent;
                    if (XYSDKConfig.currPhonenumber.equals("")) {
                        intent = new Intent(PersonalCenterActivity.this, BindPhoneActivity.class);
                        intent.putExtra("action", "Account");
                        XYStatistics.clickStatistics(context, "bindingphone", "", "", "", "", "", "");
                    } else {
                        intent = new Intent(PersonalCenterActivity.this, ChangePhoneActivity.class);
                        XYStatistics.clickStatistics(context, "rebindingphone", "", "", "", "", "", "");
                    }
                    intent.putExtra("parent", "account");
                    startActivity(intent);
                }
            });

            rl_logout.setVisibility(View.GONE);
            // Recharge is hidden when logged out. In the logged-in branch it follows
            // isRechargeOpen.
            ll_recharge_tion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        handler.sendEmptyMessage(REFRESH);
        if (XYSDKConfig.isLogin) {
            if (XYSDKAccountData.needUpdateAccount()) {
                XYSDKInterface.getAccountInfo(handler);
            }
            if (XYSDKAccountData.needUpdateAttendance()) {
                XYSDKInterface.getAttendanceInfo(handler);
            }
            if (XYSDKAccountData.needUpdateEverydayTask()) {
                XYSDKInterface.getEverydayTasks(handler);
            }
            if (XYSDKAccountData.needUpdateEffectiveCouponsCount()) {
                XYSDKInterface.getEffectiveCouponsCount(handler);
            }
        }
        super.onResume();
    }

    /**
     * A false result also records a "login" click statistic, so each guarded tap by a logged-out
     * user is counted.
     */
    private boolean checkLogin() {
        if (XYSDKConfig.isLogin) {
            return true;
        } else {
            XYStatistics.clickStatistics(context, "login", "", "", "", "", "", "");
            return false;
        }
    }

    /**
     * Created with the no-argument constructor during onCreate, so it is bound to the main
     * thread's looper and can change views directly. Codes not listed here fall to default and are
     * ignored.
     */
    private class LoginHandler extends Handler {
        public void handleMessage(Message msg) {
            if (destroyed)
                return;
            switch (msg.what) {
                case REFRESH:
                    initWidget();
                    break;
                case SHOW_AD:
                    // Dismisses the loading dialog even on the direct path, where none was shown.
                    // An empty or null adUrl gives a toast; otherwise the ad URL opens in
                    // ActivityDetailDialog in "click_ad" mode.
                    loading_dialog.dismiss();
                    String adUrl = XYSDKAccountData.adUrl;
                    if (adUrl == null || adUrl.length() == 0) {
                        Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ActivityDetailDialog.class);
                        intent.putExtra("Mode", "click_ad");
                        intent.putExtra("url", XYSDKAccountData.adUrl);
                        intent.putExtra("parent", "account");
                        startActivity(intent);
                    }
                    break;
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                    // A network failure also closes any loading dialog, so the ad flow does not
                    // stay blocked. The error then shows for 1000 ms, and its finish callback does
                    // nothing.
                    loading_dialog.dismiss();
                    error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "网络连接失败", 1000,
                            new HintCallbackListener() {
                                @Override
                                public void onHintFinished() {
                                }
                            });
                    break;
                case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS:
                    // 解析失败时也刷新界面
                    try {
                        // The reply body arrives as a String in msg.obj and is parsed into the
                        // shared account state.
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        XYSDKAccountData.handleAccountInfoResult(jsonObject);
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // This failure shows a 1500 ms error and posts no REFRESH, so the screen keeps its
                // earlier values.
                case XYSDKInterface.GET_ACCOUNT_INFO_FAIL:
                    error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "用户信息获取失败，未知错误", 1500,
                            new HintCallbackListener() {
                                @Override
                                public void onHintFinished() {
                                }
                            });
                    break;
                case XYSDKInterface.GET_ACTIVITY_SUCCESS:
                    try {
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        XYSDKAccountData.handleActivityResult(jsonObject);
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(SHOW_AD);
                    break;
                case XYSDKInterface.GET_ACTIVITY_FAIL:
                    // A failed fetch still goes to SHOW_AD, which shows the toast or the cached
                    // URL depending on adUrl.
                    handler.sendEmptyMessage(SHOW_AD);
                    break;
                case XYSDKInterface.GET_TASK_DETAIL_SUCCESS:
                    try {
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        // This fills the daily task list, which initWidget needs to be non-null
                        // before it shows the sign-in state.
                        XYSDKAccountData.handleEverydayTaskResult(jsonObject);
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                case XYSDKInterface.GET_ATTENDANCE_SUCCESS:
                    try {
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        // This fills checkinInfoList and the current day. initWidget indexes that
                        // list by day, so it reflects the new data after the REFRESH below.
                        XYSDKAccountData.handleAttendanceResult(jsonObject);
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                case XYSDKInterface.GET_ATTENDANCE_FAIL:
                    error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "签到信息获取失败，未知错误", 1500,
                            new HintCallbackListener() {
                                @Override
                                public void onHintFinished() {
                                }
                            });
                    break;
                case XYSDKInterface.DO_ATTENDANCE_TASK_ALREADY_ATTENDED:
                case XYSDKInterface.DO_ATTENDANCE_TASK_OTHER_FAIL:
                    // Both of these codes fetch account and attendance info again. Their results
                    // arrive here as GET_ACCOUNT_INFO_SUCCESS and GET_ATTENDANCE_SUCCESS.
                    XYSDKInterface.getAccountInfo(handler);
                    XYSDKInterface.getAttendanceInfo(handler);
                    break;
                case XYSDKInterface.GET_EFFECTIVE_COUPONS_SUCCESS:
                    try {
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        // The coupon reply updates the count shown as "折扣券:N张" on the next redraw.
                        XYSDKAccountData.handleEffectiveCouponsCount(jsonObject);
                    } catch (JSONException e) {
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                case XYSDKInterface.GET_EFFECTIVE_COUPONS_FAIL:
                    error_dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "折扣券信息获取失败，未知错误", 1500,
                            new HintCallbackListener() {
                                @Override
                                public void onHintFinished() {
                                }
                            });
                    break;
                case XYSDKInterface.DO_ATTENDANCE_TASK_SUCCESS:
                    try {
                        String response = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(response);
                        // The activity is passed as the context for handling the sign-in result.
                        // optInt gives 0 when "presentticketcount" is missing, so no coupon fetch
                        // follows in that case.
                        XYSDKAccountData.handleDoAttendanceResult(PersonalCenterActivity.this, jsonObject);
                        // When the sign-in result reports present tickets, the coupon count is
                        // fetched again so the shown count catches up; its result comes back as
                        // GET_EFFECTIVE_COUPONS_SUCCESS.
                        if (jsonObject.optInt("presentticketcount") > 0) {
                            XYSDKInterface.getEffectiveCouponsCount(handler);
                        }
                    } catch (JSONException e) {
                    }
                    // The redraw replaces the "signing in" text and grey button with the state
                    // from the updated attendance data.
                    handler.sendEmptyMessage(REFRESH);
                    break;
                default:
            }
        }
    }

    /**
     * Registered in initView and unregistered in onDestroy, so it posts only while the activity is
     * alive. The action is checked again, so only "Refresh" intents post REFRESH.
     */
    class AccountBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Refresh".equals(intent.getAction()))
                handler.sendEmptyMessage(REFRESH);
        }
    }
}
