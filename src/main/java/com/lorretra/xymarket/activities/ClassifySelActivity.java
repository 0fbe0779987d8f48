/*
 * Lets the user pick one category from a fixed grid and reports the choice back to the calling
 * screen. The caller passes a 1-based index of the current category and app_type, which picks the
 * game list (0, also the default) or the app list (any other value). The grid highlights index -
 * 1. Picking a cell, tapping the back icon or pressing the back key each finish with result code 1
 * and an "index" extra.
 */
package com.lorretra.xymarket.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.ClassifyAdapter;
import com.lorretra.xymarket.bases.XYBaseActivity;

import java.util.Arrays;
import java.util.List;

public class ClassifySelActivity extends XYBaseActivity implements View.OnClickListener{
    /**
     * 1-based category position sent back to the caller; it defaults to 1, the first entry of
     * either list, when the intent carries no index.
     */
    private int index = -1;
    private int app_type = -1;
    private ImageView iv_back;
    private GridView gv_classify_select;
    private ClassifyAdapter adapter;
    private static final int RESULT_CODE = 1;
    private String[] gameType = new String[]{"全部游戏", "动作冒险", "体育竞速", "飞行射击", "经营策略", "角色扮演", "扑克棋牌", "网络游戏","模拟辅助","休闲益智", "其他游戏"};
    private String[] appType = new String[]{"全部应用", "聊天通讯", "影音图像", "壁纸主题", "办公商务", "生活地图", "摄影摄像",
            "金融理财", "阅读学习", "地图旅游", "系统工具"};
    private List<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_select);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 1);
        app_type = intent.getIntExtra("app_type", 0);
        initView();
        initData();
    }

    private void initData() {

        if (app_type == 0) {
            list = Arrays.asList(gameType);
        } else {
            list = Arrays.asList(appType);
        }
        // The adapter works with 0-based positions, so the stored 1-based index is shifted down by
        // one; for example index 3 highlights position 2, the third entry.
        adapter = new ClassifyAdapter(mContext, list, index - 1);
        adapter.setSelectedCallback(new ClassifyAdapter.SelectedCallback() {
            @Override
            public void select(int position) {
                // Converts back to 1-based before returning, so tapping position 0 sends index 1.
                index = position + 1;
                Intent intent = new Intent();
                intent.putExtra("index", index);
                mContext.setResult(RESULT_CODE, intent);
                mContext.finish();
            }
        });
        gv_classify_select.setAdapter(adapter);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        gv_classify_select = (GridView) findViewById(R.id.gv_classify_select);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            // Returns the unchanged index, so the caller always receives a result even when
            // nothing new was picked.
            Intent intent = new Intent();
            intent.putExtra("index", index);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("index", index);
            setResult(RESULT_CODE, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
