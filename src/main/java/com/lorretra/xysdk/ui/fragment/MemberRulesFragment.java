/*
 * Lists the member level growth rules. initView finds the back button, the title and the ListView.
 * initData labels the title, fills a MemberGrowthAdapter from XYSDKAccountData.getLevelList() and
 * wires the back button to hide this fragment through fragmentListener. The fragment reads no
 * arguments and makes no requests, so updateData, getParameter and loadData stay empty.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.MemberGrowthAdapter;
import com.lorretra.xysdk.utils.StringUtils;

/**
 * 会员成长规则Fragment
 */

public class MemberRulesFragment extends PageFragment {

    private MemberGrowthAdapter growthAdapter;
    private TextView backBtn;
    private TextView title;
    private ListView growthList;

    /**
     * The arguments are an empty Bundle, and getParameter reads nothing from it.
     */
    public static MemberRulesFragment newInstance() {
        Bundle bundle = new Bundle();
        MemberRulesFragment memberRulesFragment = new MemberRulesFragment();
        memberRulesFragment.setArguments(bundle);
        return memberRulesFragment;
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_member_rules");
    }

    @Override
    protected void initView(View rootView) {
        backBtn = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        growthList = (ListView) rootView.findViewById(MResource.getWidgetId(mContext, "lv_growth_info"));
    }

    @Override
    protected void initData() {
        // Back only asks the listener to hide this fragment. With no listener set, the tap does
        // nothing.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != fragmentListener) {
                    fragmentListener.onFragmentHide(MemberRulesFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_member_rules"));

        // The level list is read once, when initData runs. Later changes to XYSDKAccountData do
        // not reach this adapter.
        growthAdapter = new MemberGrowthAdapter(mContext);
        growthAdapter.addAll(XYSDKAccountData.getLevelList());
        growthList.setAdapter(growthAdapter);
    }

    @Override
    protected void loadData() {

    }

    protected String logTag() {
        return MemberRulesFragment.class.getName();
    }
}
