/*
 * Shows the user's level, experience and monthly first-recharge rebate privilege, and lets them
 * start a privilege recharge or open the level detail page. All screen changes go through one
 * Handler: onResume queues a loading spinner and an immediate render from the values cached in
 * XYSDKAccountData. It then asks XYSDKInterface for level or rebate data only when the cache
 * reports an update is needed, passing the same handler. The handler's cases for those result
 * codes parse the JSON reply into XYSDKAccountData and queue another render, or queue the
 * unavailable state on failure. The recharge button starts grey and inert and is enabled only by a
 * render that finds the privilege unused.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.RechargeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.utils.XYStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的特权页面
 */
public class MyPrerogativeActivity extends XYBaseActivity{

    private LinearLayout back_btn;
    private ScrollView main;
    private LinearLayout no_network;
    private LinearLayout recharge_btn;
    private LinearLayout prerogative_tips;
    private TextView user_rerogative;
    private TextView user_experience;
    private LinearLayout level_info_btn;
    private Animation hyperspaceJumpAnimation;
    private TextView rerogative_text;
    private ImageView spaceshipImage,svip_image;
    private TextView level_value;
    private RelativeLayout xysdk_vip_layout;
    /**
     * Caller's "parent" extra, read in onCreate and passed to the detail statistics call.
     */
    private String parent;
    private String rechargeProportion;

    /**
     * These codes share one switch with the XYSDKInterface result codes, so each must differ from
     * them; a duplicate case label would not compile.
     */
    private final int SHOW_LOADING = 0x1;
    private final int SHOW_VALUES = 0x2;
    private final int SHOW_NOT_AVAILABLE = 0x3;
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and every view change below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOADING: {
                    // A running animation is left as it is. The field is cleared when the spinner
                    // is hidden, so a later SHOW_LOADING shows it again.
                    if (null == hyperspaceJumpAnimation || !hyperspaceJumpAnimation.hasStarted()) {
                        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
                        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                        spaceshipImage.setVisibility(View.VISIBLE);
                        spaceshipImage.getBackground().setAlpha(255);
                    }
                    break;
                }
                case SHOW_VALUES: {//显示页面
                    // The level part renders only with a non-negative experience and a known
                    // level; otherwise the spinner keeps running until a later render or the
                    // unavailable state hides it.
                    if (XYSDKAccountData.experience >= 0 && XYSDKAccountData.userLevel != null) {
                        spaceshipImage.setVisibility(View.GONE);
                        spaceshipImage.clearAnimation();
                        hyperspaceJumpAnimation = null;
                        svip_image.setVisibility(View.VISIBLE);
                        user_experience.setVisibility(View.VISIBLE);
                        // The badge is looked up by name, e.g. level "3" gives the mipmap
                        // "xyzs_vip_3".
                        svip_image.setBackgroundResource(MResource.getIdByName(getApplicationContext(), "mipmap", "xyzs_vip_"+XYSDKAccountData.userLevel));
                        user_experience.setText(XYSDKAccountData.experience + "");
                        level_value.setVisibility(View.VISIBLE);
                    }
                    // A zero or negative rate leaves the previous text in place.
                    if (XYSDKAccountData.previlegeRebateProportion > 0) {
                        user_rerogative.setText("月首充返币率" + XYSDKAccountData.previlegeRebateProportion + "%");
                    }
                    // Three-way state: 0 enables the button, 1 means used this month, any negative
                    // value means unavailable; a value above 1 matches no branch and leaves the
                    // button as it was.
                    if(XYSDKAccountData.previlegeRebateUsed == 0){//特权可使用
                        // Adds the touch feedback that the disabled branches remove by clearing
                        // the touch listener.
                        ViewHelper.setOnTouch(MyPrerogativeActivity.this, recharge_btn);
                        recharge_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid);
                        rerogative_text.setText("特权充值");
                        recharge_btn.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                AccountData.initAccountData();
                                AccountData.selectPrerogative = true;
                                XYStatistics.clickStatistics(MyPrerogativeActivity.this,"exps","","");
                                Intent intent = new Intent(MyPrerogativeActivity.this, RechargeActivity.class);
                                // "exps" marks this page as the source and "monthrecharge" selects
                                // the recharge category on the recharge page.
                                intent.putExtra("parent","exps");
                                intent.putExtra("Category","monthrecharge");
                                intent.putExtra("RechargeProportion",rechargeProportion);
                                startActivity(intent);
                            }
                        });
                    }else if(XYSDKAccountData.previlegeRebateUsed == 1){//特权已经使用
                        // Both listeners are cleared so neither the click nor the touch feedback
                        // from the enabled branch survives a re-render.
                        recharge_btn.setOnClickListener(null);
                        recharge_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
                        rerogative_text.setText("本月特权已使用");
                        recharge_btn.setOnTouchListener(null);
                    }else if(XYSDKAccountData.previlegeRebateUsed < 0){//特权不可使用
                        recharge_btn.setOnClickListener(null);
                        recharge_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
                        rerogative_text.setText("特权充值");
                        recharge_btn.setOnTouchListener(null);
                    }
                    break;
                }
                // Also reached on a connection failure; experience shows "？", the VIP badge and
                // rate text are cleared, and the button is disabled.
                case SHOW_NOT_AVAILABLE: {//网络接口挂掉，显示不可用状态
                    spaceshipImage.setVisibility(View.GONE);
                    spaceshipImage.clearAnimation();
                    hyperspaceJumpAnimation = null;
                    recharge_btn.setOnClickListener(null);
                    recharge_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
                    recharge_btn.setOnTouchListener(null);
                    level_value.setVisibility(View.VISIBLE);
                    user_experience.setText("？");
                    svip_image.setVisibility(View.GONE);
                    user_rerogative.setText("");
                    break;
                }
                case XYSDKInterface.GET_LEVEL_INFO_SUCCESS: {
                    try{
                        // msg.obj must be a String here; any other type throws ClassCastException,
                        // which is not caught.
                        String levelResult = (String) (msg.obj);
                        JSONObject obj = new JSONObject(levelResult);
                        XYSDKAccountData.handleLevelInfoResult(obj);
                    }catch (JSONException e){
                        // 解析失败时仍刷新显示
                    }
                    // Queued rather than run inline, so the render happens as its own message
                    // after this one; it also runs when parsing failed, showing whatever the cache
                    // still holds.
                    handler.sendEmptyMessage(SHOW_VALUES);
                    break;
                }
                // Both failure codes fall through to the same unavailable state.
                case XYSDKInterface.INTERNET_CONNECTION_FAIL:
                case XYSDKInterface.GET_LEVEL_INFO_FAIL:{
                    handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
                    break;
                }
                case XYSDKInterface.GET_RECHARGE_REBATE_SUCCESS: {
                    try{
                        String levelResult = (String) (msg.obj);
                        JSONObject obj = new JSONObject(levelResult);
                        // Updates the shared rebate fields that SHOW_VALUES reads, such as the
                        // rate and the used flag.
                        XYSDKAccountData.handleRebateInfoResult(obj);
                    }catch (JSONException e){
                        // 解析失败时仍刷新显示
                    }
                    handler.sendEmptyMessage(SHOW_VALUES);
                    break;
                }
            }
        }
    };

    /**
     * Binds the views and sets the recharge button's starting state: grey, with no click or touch
     * listener, until a SHOW_VALUES render finds the privilege unused.
     */
    private void init() {
        user_experience = (TextView) findViewById(R.id.xysdk_user_experience);
        back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
        main = (ScrollView) findViewById(R.id.xysdk_main);
        no_network = (LinearLayout) findViewById(R.id.xysdk_no_network);
        recharge_btn = (LinearLayout) findViewById(R.id.xysdk_recharge_btn);
        prerogative_tips = (LinearLayout) findViewById(R.id.xysdk_prerogative_ll);
        user_rerogative = (TextView) findViewById(R.id.xysdk_user_rerogative);
        level_info_btn = (LinearLayout) findViewById(R.id.xysdk_level_info_btn);
        rerogative_text = (TextView) findViewById(R.id.xysdk_rerogative_text);
        spaceshipImage = (ImageView) findViewById(R.id.xysdk_img);
        level_value = (TextView) findViewById(R.id.xysdk_level_value);
        svip_image = (ImageView) findViewById(R.id.xysdk_svip_image);
        xysdk_vip_layout = (RelativeLayout) findViewById(R.id.xysdk_vip_layout);

        recharge_btn.setOnClickListener(null);
        recharge_btn.setBackgroundResource(R.drawable.xysdk_shape_green_solid_gray);
        recharge_btn.setOnTouchListener(null);
        // The button and its tips are shown only when both recharge and rebate are switched on in
        // the config; otherwise they are removed from layout entirely.
        recharge_btn.setVisibility((XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) ? View.VISIBLE : View.GONE);
        prerogative_tips.setVisibility((XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) ? View.VISIBLE : View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the level detail page, tagging it with the same "exps" source used for statistics.
        level_info_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(MyPrerogativeActivity.this,"exps","","");
                Intent intent = new Intent(MyPrerogativeActivity.this,LevelInfoActivity.class);
                intent.putExtra("parent","exps");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The layout must be set before init, since init looks up every view in it.
        setContentView(R.layout.xysdk_rerogative_portrait);

        init();
        // Read after init; it only feeds the statistics call and is not used for rendering.
        parent = getIntent().getStringExtra("parent");
        XYStatistics.detailStatistics(this,"exps",parent);

    }

    @Override
    protected void onResume() {
        // Spinner first, then an immediate render from cache, so cached data appears at once and
        // hides the spinner if valid; both messages run after onResume returns.
        handler.sendEmptyMessage(SHOW_LOADING);
        handler.sendEmptyMessage(SHOW_VALUES);
        // Each request is made only when the cache asks for it, and each reply queues its own
        // render, so two replies can render the page twice.
        if(XYSDKAccountData.needUpdateLevelInfo()){
            XYSDKInterface.getLevelInfo(handler);
        }
        if(XYSDKAccountData.needUpdateRebateInfo()){
            XYSDKInterface.getRechargeRebate(handler);
        }
        super.onResume();
    }
}
