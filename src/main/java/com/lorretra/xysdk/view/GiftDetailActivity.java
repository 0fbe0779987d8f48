/*
 * Shows one gift package of one game in a dialog-sized window. onCreate sizes the layout, reads
 * the game name, gift name, code and parent tag from the launching intent, then initData asks
 * XYSDKInterface for the game's gift list. The first entry whose name equals the gift name is
 * bound on the UI thread by bindData. It fills the icon, title, remaining percentage, days left,
 * content, deadline and usage text, and shows the code only when a non-blank one was passed in.
 * Back, by button or key, logs a click and finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailActivity extends Activity{

    private ImageView game_icon;
    private TextView game_name;
    private TextView gift_left;
    private TextView deadline_days;
    private TextView gift_code;
    private LinearLayout gift_copy;
    private TextView gift_content;
    private TextView deadline;
    private TextView use_method;
    private String giftName,gameName,parent,code;
    private Context context;
    private LinearLayout rl_show_code;
    private ImageLoaderManager imageLoaders;
    private LinearLayout back;
    private int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoaders = ImageLoaderManager.getInstance(this);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        orientation = getResources().getConfiguration().orientation;
        int screenWidth = dm.widthPixels;
        // Landscape uses half the screen width and portrait uses two thirds: 1080 px in portrait
        // gives 720, and 2400 px in landscape gives 1200.
        int dialogWidth = screenWidth * 2 / 3;
        // Set before setContentView so the layout is inflated with this dialog style.
        setTheme(MResource.getIdByName(getApplicationContext(), "style", "XYSDKFullHeightDialog"));
        setContentView(MResource.getIdByName(getApplicationContext(), "layout", "xysdk_detail_gift_landscape"));
        LinearLayout layout = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_details_landscape"));
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (Configuration.ORIENTATION_LANDSCAPE == orientation){
            params.width = dm.widthPixels/2;
        }else{
            params.width = dialogWidth;
        }
        layout.setLayoutParams(params);
        Intent intent = getIntent();
        parent = intent.getStringExtra("parent");
        gameName = intent.getStringExtra("gameName");
        giftName = intent.getStringExtra("giftName");
        code = intent.getStringExtra("code");
        // Views must be found before initData, whose callback binds data into them.
        initView();
        XYSDKStatistics.detailStatistics(context, "giftdetail", parent);
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(
                MResource.getIdByName(getApplicationContext(), "id", "xysdk_back_btn"));
        rl_show_code = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "rl_show_code"));
        game_icon = (ImageView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_game_icon"));
        game_name = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_title"));
        gift_left = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_count"));
        deadline_days = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_time"));
        gift_code = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_code_show"));
        gift_copy = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_copy"));
        gift_content = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_gift_content"));
        deadline = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_deadline_date"));
        use_method = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_method"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event is handled here; repeated key events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        // Logs click "98" under the fixed "giftdetail" name, without the parent prefix that the
        // copy click uses.
        XYSDKStatistics.clickStatistics(GiftDetailActivity.this, "giftdetail", "98","");
        GiftDetailActivity.this.finish();
    }


    private void bindData(GameGiftEntity.NameBean data) {
        imageLoaders.displayImage(game_icon, data.getIcon());
        game_name.setText(data.getGame_name() + " [" + data.getName() + "]");
        // Integer percentage, truncated. For example left 37 of total 200 gives 3700 / 200 = 18%.
        // A total of 0 shows 0%.
        gift_left.setText((data.getTotal() == 0 ? 0 : (data.getLeft() * 100) / data.getTotal()) + "%");
        // A code made only of whitespace counts as absent, so the code row is hidden.
        if (code != null && !code.trim().equals("") && code.trim().length() != 0) {
            rl_show_code.setVisibility(View.VISIBLE);
            gift_code.setText(code);
        } else {
            rl_show_code.setVisibility(View.GONE);
        }

        // If the deadline fails to parse, only the days-left text keeps its layout value; the rest
        // of the binding still runs.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date(System.currentTimeMillis());
            // The deadline is parsed as midnight at the start of that day in the device's time
            // zone.
            Date deadlineDate = sdf.parse(data.getDate());
            String days = betweenDays(deadlineDate, currentDate);
            deadline_days.setText(days);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gift_content.setText(data.getContent());
        deadline.setText(data.getDate());
        use_method.setText(data.getMethod());
        gift_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no code, the tap does nothing and nothing is logged.
                if (code == null || code.equals("") || code.length() == 0) {
                    return;
                } else {
                    /** 点击复制按钮 */
                    XYSDKStatistics.clickStatistics(context, parent + "-giftdetail", "13", "");
                    // Logs click "13", puts the code on the system clipboard and confirms with a
                    // short toast.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(code);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //在时间范围内，算出经历了多少个日子
    private String betweenDays(Date beginTime, Date endTime) {
        // Divides the millisecond difference by one day and truncates toward zero. At 15:00 on the
        // deadline day the difference is -15 h, which truncates to 0 and shows 0 days. Only from
        // the next midnight on does it reach -1 and show expired.
        long betweenDays = (beginTime.getTime() - endTime.getTime()) / (1000 * 60 * 60 * 24);
        if (betweenDays >= 0) {
            return (betweenDays + "天");
        } else {
            return ("已过期");
        }
    }

    private void initData() {
        // Binding is posted with runOnUiThread, so views are only touched on the UI thread.
        XYSDKInterface.getGiftbagDetail(gameName, new BaseRequestListener<GameGiftEntity>() {
            @Override
            public void onSuccess(GameGiftEntity data) {
                // A missing or empty list leaves the screen unbound.
                if(data.getName() == null || data.getName().size() == 0){
                    return;
                }
                for(GameGiftEntity.NameBean per: data.getName()){
                    // Only the first entry with a matching name is bound; later ones are ignored.
                    if(per.getName().equals(giftName)){
                        final GameGiftEntity.NameBean bean = per;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindData(bean);
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

}
