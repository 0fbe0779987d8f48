/*
 * Shows a dialog-styled screen for a quick-play account: it shows the stored username, shows the
 * password or a mask, and reads rewards from the JSON it was launched with. The launching intent
 * supplies the password, JSON, a fromBind flag and a parent tag used for statistics. On resume it
 * may save a PNG capture of the window to external storage. The enter button shows a reward toast,
 * closes the screen, then opens a coupon dialog, an ad screen or the login callback. The bind
 * button passes the password on to BindPhoneActivity. State is shared with the SDK through static
 * fields of XYSDKConfig and XYSDKAccountData.
 */
package com.lorretra.xymarket.personal.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xymarket.personal.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xymarket.utils.SpUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPlayActivity extends XYBaseActivity {
    /**
     * Only passed on to the bind screen; the password shown on screen comes from shared
     * preferences instead.
     */
    private String password;
    private TextView demo_username;
    private TextView demo_password;
    private LinearLayout bangdings_phone;
    private LinearLayout enter_game_btn;
    private TextView enter_game_text;
    private CheckBox no_tips_again;
    private TextView no_tips_again_text;
    private String resultJson;
    private int experience;
    private int points;
    /**
     * When true, no window capture is saved on resume.
     */
    private Boolean fromBind = false;
    /**
     * One entry per coupon unit; a ticket with count n is the same map instance added n times.
     */
    private ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();
    private String parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false); // 点击窗口外部不关闭窗口
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xysdk_quickplay_dialog);
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        resultJson = intent.getStringExtra("json");
        fromBind = intent.getBooleanExtra("fromBind", false);
        parent = intent.getStringExtra("parent");
        XYStatistics.detailStatistics(this, "quickplay", parent);
        // Must run after setContentView, because init looks up views by id.
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the screen, so a held back key does not repeat; other keys
        // get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen saves the capture again.
        if (XYSDKConfig.isQuickPlayLogin && !fromBind) {
            // The Handler is made on the main thread, so the capture runs there 1000 ms after the
            // resume pass, once the window has had a chance to draw.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    screenshot();
                }
            }, 1000);
        }
    }

    private void screenshot() {
        View decorView = getWindow().getDecorView();
        // Building the drawing cache gives a Bitmap of the whole decor view, including the
        // username and password text.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = decorView.getDrawingCache();
        // If there is no cache Bitmap, nothing is written and no toast is shown.
        if (null != bmp) {
            try {
                // The file name is fixed, so each capture overwrites the last one.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot.png";
                File f = new File(path);
                FileOutputStream fos = new FileOutputStream(f);
                // The inner finally closes the stream even if compress throws. The outer catch
                // prints any error, such as storage being unavailable, so the toast only appears
                // after a successful write.
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Toast.makeText(this, "临时账号截图已保存"+path, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     */
    public void init() {
        bangdings_phone = (LinearLayout) findViewById(R.id.xysdk_bangdings_phone);
        enter_game_btn = (LinearLayout) findViewById(R.id.xysdk_enter_game_btn);
        enter_game_text = (TextView) findViewById(R.id.xysdk_enter_game_text);
        demo_username = (TextView) findViewById(R.id.xysdk_demo_username);
        demo_password = (TextView) findViewById(R.id.xysdk_demo_password);
        no_tips_again = (CheckBox) findViewById(R.id.xysdk_notips_again);
        no_tips_again_text = (TextView) findViewById(R.id.xysdk_notips_again_text);
        demo_username.setText(XYSDKConfig.sharedPreferences.getString("RMUserName1", ""));

        // The password is looked up under the current username as its key. It is shown in plain
        // text only if its 32-character MD5 matches the stored hash; otherwise eight asterisks are
        // shown.
        String pwd = XYSDKConfig.sharedPreferences.getString(XYSDKConfig.currUsername, "");
        if (FunctionHelper.get32MD5Str(pwd).equals(XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""))) {
            demo_password.setText(pwd);
        } else {
            demo_password.setText("********");
        }

        // For any mode other than 2000 the button label is replaced; otherwise the layout's own
        // text stays.
        if (XYSDKConfig.XYSDK_MODE != 2000) {
            enter_game_text.setText("进入市场");
        }
        // With null or empty JSON, points and experience stay 0 and the coupon list stays empty,
        // so the toast reports zeros.
        if(resultJson!=null&&!resultJson.equals("")) {
            readJsonToLogin(resultJson);
        }
        enter_game_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(QuickPlayActivity.this, "quickplay", "18", "");
                // The checkbox only ever writes false; leaving it unchecked leaves the preference
                // as it was.
                if (no_tips_again.isChecked()) {
                    SpUtils.setBoolean(QuickPlayActivity.this, "bindTips", false);
                }
                // callerContext must be an Activity, or this cast throws.
                XYToast.XYToast((Activity) XYSDKConfig.callerContext, "今日登录", points, experience, couponsList.size());
                finish();
                // Coupons take priority. Next is the ad, which needs a non-empty URL with both
                // recharge and rebate open. Only when neither applies is the callback called here,
                // with code 200.
                if (couponsList.size() > 0) {
                    CouponsDialog couponsDialog = new CouponsDialog(XYSDKConfig.callerContext);
                    couponsDialog.show();
                    couponsDialog.initData(couponsList, true);
                } else if (XYSDKAccountData.adUrl != null && !XYSDKAccountData.adUrl.equals("") && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {
                    Intent intent = new Intent(XYSDKConfig.callerContext, ActivityDetailDialog.class);
                    intent.putExtra("Mode", "login_ad");
                    intent.putExtra("url", XYSDKAccountData.adUrl);
                    intent.putExtra("parent", "quickplay");
                    startActivity(intent);
                } else {
                    XYSDKConfig.loginCallbackListener.onLogin(200, XYSDKConfig.gameUserInfo);
                }
            }
        });
        ViewHelper.setOnTouch(this, bangdings_phone);
        ViewHelper.setOnTouchTransparent(this, enter_game_btn, enter_game_text);
        bangdings_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(QuickPlayActivity.this, "quickplay", "", "");
                // The screen finishes after starting the bind screen, so it does not stay
                // underneath.
                Intent intent = new Intent(QuickPlayActivity.this, BindPhoneActivity.class);
                intent.putExtra("action", "Demo");
                intent.putExtra("password", password);
                intent.putExtra("parent", "quickplay");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 解析
     */
    public void readJsonToLogin(String response) {
        // Any JSONException is caught and printed. For example, a missing presenttickets array
        // throws after experience and points were set, leaving the coupon list empty because it
        // was just cleared.
        try {
            JSONObject userData = new JSONObject(response);
            experience=userData.optInt("experience");
            points=userData.optInt("points");
            couponsList.clear();
            JSONArray presenttickets = userData.getJSONArray("presenttickets");
            for (int i = 0; i < presenttickets.length(); i++) {
                // A missing count gives 0, so that ticket adds no entries.
                int presentCount = presenttickets.getJSONObject(i).optInt("count");
                JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");
                // Entries whose ticket is missing or not an object are skipped.
                if (ticket == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<String, String>();
                // Every value is stored as a string; missing numeric fields become "0".
                map.put("overamount", "" + ticket.optInt("overamount"));
                map.put("reduceamount", "" + ticket.optInt("reduceamount"));
                map.put("category", ticket.optString("category"));
                map.put("rate", "" + ticket.optInt("rate"));
                map.put("name", ticket.optString("name"));
                map.put("enddate", "" + ticket.optLong("enddate"));
                map.put("ticketid", "" + ticket.optInt("id"));
                // For example, entries with counts 2 and 1 give a list of size 3, the coupon count
                // the toast shows.
                for (int j = 0; j < presentCount; j++) {
                    couponsList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
