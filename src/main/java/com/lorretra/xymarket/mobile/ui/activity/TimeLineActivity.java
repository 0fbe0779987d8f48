/*
 * Lists the entries of the parcelable list in the "serverList" extra on a timeline under a fixed
 * title. A back button closes the screen.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.adapter.AppDetailTimeLineAdapter;

import java.util.List;

/**
 * 时间轴
 */
public class TimeLineActivity extends BaseActivity {
    TextView tvTitle;
    RecyclerView rcvEvent;
    AppDetailTimeLineAdapter appDetailTimeLineAdapter;
    View btnBack;

    @Override
    public void initView() {
        // A missing extra yields null here rather than an empty list.
        List beanServers = getIntent().getParcelableArrayListExtra("serverList");
        tvTitle = findViewById(R.id.tv_title);
        rcvEvent = findViewById(R.id.rcv_event);
        btnBack = findViewById(R.id.iv_back);
        // Applies the base activity's top-margin adjustment to the root view.
        setTopMargin(findViewById(R.id.main));
        btnBack.setOnClickListener(n -> {
            finish();
        });
        // No adapter is attached when the list is null or empty, so the RecyclerView stays blank.
        if (beanServers != null && !beanServers.isEmpty()) {
            appDetailTimeLineAdapter = new AppDetailTimeLineAdapter(this, beanServers);
            rcvEvent.setAdapter(appDetailTimeLineAdapter);
            rcvEvent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        tvTitle.setText("开服表");
    }

    @Override
    public int layoutId() {
        return R.layout.activity_event;
    }


}
