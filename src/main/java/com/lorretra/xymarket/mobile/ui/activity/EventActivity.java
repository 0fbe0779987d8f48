/*
 * Shows a vertical list of events passed in through the intent's "eventList" extra, drawn by an
 * EventAdapter that also receives the app bean from the "INFO" extra.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.ui.adapter.EventAdapter;

import java.util.List;

public class EventActivity extends BaseActivity{
    RecyclerView rcvEvent;
    EventAdapter eventAdapter;
    View btnBack;
    BaseAppBean bean;

    @Override
    public int layoutId() {
        return R.layout.activity_event;
    }

    @Override
    public void initView() {
        List list = getIntent().getParcelableArrayListExtra("eventList");
        bean = (BaseAppBean) getIntent().getSerializableExtra("INFO");
        rcvEvent = findViewById(R.id.rcv_event);
        btnBack = findViewById(R.id.iv_back);
        setTopMargin(findViewById(R.id.main));
        // 返回事件
        btnBack.setOnClickListener(view -> finish());
        // The back button is wired before this check so it still works when no events were passed;
        // with a null or empty list the adapter is never created and the list stays blank.
        if(list == null || list.isEmpty()){
            return;
        }
        eventAdapter = new EventAdapter(this,bean);
        rcvEvent.setAdapter(eventAdapter);
        rcvEvent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        eventAdapter.addAll(list);
    }
}
