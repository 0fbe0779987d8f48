/*
 * Shows the temporary account that quick play just created, with its username and password. From
 * here the user can enter the game or go to phone binding. The extras give the password, a JSON
 * reply, a screenshot flag and a source tag. The JSON gives experience and points, which decide
 * what the bind-phone dialog receives. When the flag is set, the window is saved as a PNG on
 * external storage so the user keeps a copy of the credentials. The back key is swallowed, and
 * outside touches are off, so the user must pick one of the buttons.
 */
package com.lorretra.xysdk.view;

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

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPlayActivity extends Activity {
    private TextView enter_game_text, demo_username, demo_password;
    private LinearLayout enter_game_btn, bangdings_phone;
    private String password;
    private CheckBox no_tips_again;
    private TextView no_tips_again_text;
    private String resultJson;
    /**
     * Both stay 0 unless the JSON extra is parsed; both being 0 means the bind dialog gets no
     * JSON.
     */
    private int experience, points;
    private String parent;

    /**
     * Set from the "screenShot" extra; when true, onResume saves a picture of the window.
     */
    private Boolean screenShot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplicationContext(),
                "layout", "xysdk_quickplay_dialog"));
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        resultJson = intent.getStringExtra("json");
        screenShot = intent.getBooleanExtra("screenShot", false);
        parent = intent.getStringExtra("parent");
        XYSDKStatistics.detailStatistics(this, "quickplay", parent);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so each return to this screen saves the screenshot
        // again.
        if (screenShot) {
            // The one-second delay gives the window time to lay out and draw before its drawing
            // cache is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenshot();
                }
            }, 1000);
        }
    }

    public void readJsonToLogin(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 for a missing key; if parsing fails, both fields keep their previous
            // values.
            experience = jsonObject.optInt("experience");
            points = jsonObject.optInt("points");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        bangdings_phone = (LinearLayout) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_bangdings_phone"));
        enter_game_btn = (LinearLayout) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_enter_game_btn"));
        enter_game_text = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_enter_game_text"));// 进入游戏
        demo_username = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_demo_username"));// 用户名
        demo_password = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_demo_password"));// 密码
        no_tips_again = (CheckBox) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_notips_again"));// 下次不在提示单选按钮
        no_tips_again_text = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "xysdk_notips_again_text"));
        // A logged-in account takes its name and password from AccountManage; otherwise the
        // current username and the password extra are shown.
        if (AccountManage.isAccountLogin()) {
            demo_username.setText(AccountManage.getFirstName());
            String quick_pwd = AccountManage
                    .getQuickPassword(XYSDKConfig.currUsername);
            String password = AccountManage.getPassword();
            // The quick password is shown in plain text only if its 32-character MD5 equals the
            // stored password. Otherwise the stored value is a different password, so it is
            // masked.
            if (FunctionHelper.get32MD5Str(quick_pwd).equals(password)) {
                demo_password.setText(quick_pwd);
            } else {
                demo_password.setText("********");
            }

        } else {
            demo_username.setText(XYSDKConfig.currUsername);
            // A null, empty or all-blank password extra is masked rather than shown.
            if (password == null || "".equals(password.trim())
                    || password.trim().length() == 0) {
                demo_password.setText("********");
            } else {
                demo_password.setText(password);
            }
        }

        // Only a non-null, non-empty JSON extra is parsed; otherwise experience and points stay 0.
        if (resultJson != null && !resultJson.equals("")) {
            readJsonToLogin(resultJson);// 解析json 得到最新的体验值和金币
        }

        enter_game_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                XYSDKStatistics.clickStatistics(QuickPlayActivity.this,
                        "quickplay", "17", "");
                // With "don't remind again" checked, the bind-tips preference is turned off before
                // the screen closes.
                if (no_tips_again.isChecked()) {// 下次不再提示
                    SpUtils.setBindTips(QuickPlayActivity.this, false);
                }
                // finish() only asks for this screen to close; the code after it still runs and
                // can start the next screen.
                finish();
                // When ID verification is needed, IDActivity opens with type 3, started from the
                // configured host activity. Otherwise login is reported with code 200.
                if(XYSDKConfig.needVerifyId()) {
                    Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class);
                    intent.putExtra("parent", "quickplay-ID");
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }else {
                    XYSDKConfig.onLoginCallback(200);
                }
            }
        });
        // In any mode other than 2000, the button label is replaced.
        if (XYSDKConfig.XYSDK_MODE != 2000) {
            enter_game_text.setText("进入市场");
        }
        bangdings_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYSDKStatistics.clickStatistics(QuickPlayActivity.this,
                        "quickplay", "11", "");
                // With no points and no experience there is nothing to carry over, so an empty
                // string is passed instead of the JSON.
                if (points == 0 && experience == 0) {
                    OperationUtils.showBindPhoneDialog(QuickPlayActivity.this,
                            "Demo", "quickplay", "");
                } else {
                    OperationUtils.showBindPhoneDialog(QuickPlayActivity.this,
                            "Demo", "quickplay", resultJson);
                }

                finish();
            }
        });

        // Tapping the label flips the checkbox, so the text works as part of the box.
        no_tips_again_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (no_tips_again.isChecked()) {
                    no_tips_again.setChecked(false);
                } else {
                    no_tips_again.setChecked(true);
                }
            }
        });
    }

    /**
     * 快速畅玩界面截屏
     */
    private void screenshot() {

        View dView = getWindow().getDecorView();
        // The drawing cache gives the decor view's current pixels as a bitmap.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        // If the cache could not be built, nothing is saved and no toast appears.
        if (bmp != null) {
            try {
                // The file is named from the current username, so saving again for the same user
                // overwrites the earlier file.
                String sdcardPath = Environment.getExternalStorageDirectory()
                        .getPath() + File.separator + "screenshot-"
                        + XYSDKConfig.currUsername + ".png";
                File file = new File(sdcardPath);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Toast.makeText(this,"临时账号截图已保存" + sdcardPath, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed with no action, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
