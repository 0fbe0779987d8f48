/*
 * Lists the VIP level rules vertically, built once in initData from the levels cached in
 * XYSDKAccountData. loadData and updateData do nothing, so the list shows whatever levels were
 * cached when the view was set up.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.XyVipRulesAdapter;

import java.util.ArrayList;
import java.util.List;

public class SdkVipRuleFragment extends PageFragment {

    private RecyclerView rcvVipRules;
    private XyVipRulesAdapter adapter;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_vip_rule");
    }

    @Override
    protected void initView(View view) {
        rcvVipRules = view.findViewById(MResource.getWidgetId(mContext, "rcv_vip_rules"));
    }

    @Override
    protected String logTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        List<LevelListResultBean.LevelInfo> levelList = new ArrayList<>();
        // A blank LevelInfo is placed ahead of the real levels, so adapter position 0 holds an
        // empty entry. For example, three cached levels give the adapter four items.
        levelList.add(new LevelListResultBean.LevelInfo());
        levelList.addAll(XYSDKAccountData.getLevelList());
        adapter = new XyVipRulesAdapter(levelList);
        rcvVipRules.setAdapter(adapter);
        rcvVipRules.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void updateData() {
    }

    @Override
    protected void getParameter(Bundle data) {
    }
}
