/*
 * Shows the member privileges one per page in a ViewPager and keeps the title bar and a stored
 * index in step with the page on screen. The index arrives through the arguments from newInstance
 * or through setPosition. initData fills the adapter from XYSDKAccountData, registers this
 * fragment as the adapter's IPrivilegeListener and opens the pager at that index. Swipes, the
 * onLast and onNext callbacks and a return from hidden all go through the same position field, and
 * updateTitle reads the privilege name at that index. initData needs initView to have run first,
 * since it uses the views found there.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.listener.IPrivilegeListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.MemberPrivilegePagerAdapter;

import java.util.List;

/**
 * 会员特权Fragment
 */

public class MemberPrivilegeFragment extends PageFragment implements IPrivilegeListener {

    private ViewPager privilegeViewPager;
    private MemberPrivilegePagerAdapter memberPrivilegePagerAdapter;
    private TextView backBtn;
    private TextView title;
    private static final String POSITION = "position";
    /**
     * Index of the privilege on screen. onLast and onNext step it by one within the list bounds,
     * and onHiddenChanged moves the pager back to it.
     */
    private int position;

    public static MemberPrivilegeFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        MemberPrivilegeFragment memberPrivilegeFragment = new MemberPrivilegeFragment();
        memberPrivilegeFragment.setArguments(bundle);
        return memberPrivilegeFragment;
    }

    /**
     * Only stores the index. The pager moves to it the next time the fragment becomes visible
     * through onHiddenChanged.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void updateData() {

    }

    /**
     * Indices past the list end are ignored: with 3 items, an index of 3 returns at once. An empty
     * name also leaves the previous title in place. Items are cast to PrivilegesInfo, so the
     * adapter list must hold only that type.
     */
    private void updateTitle(int position) {
        List<?> lstData = memberPrivilegePagerAdapter.getLstData();
        if (lstData.size() <= position) {
            return;
        }

        LevelListResultBean.PrivilegesInfo privilegesInfo = (LevelListResultBean.PrivilegesInfo) lstData.get(position);
        String name = privilegesInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            title.setText(name);
        }
    }

    protected void getParameter(Bundle bundle) {
        position = bundle.getInt(POSITION);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_member_privilege");
    }

    @Override
    protected void initView(View rootView) {
        backBtn = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        privilegeViewPager = (ViewPager) rootView.findViewById(MResource.getWidgetId(mContext, "vp_privilege"));
    }

    @Override
    protected void initData() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != fragmentListener) {
                    fragmentListener.onFragmentHide(MemberPrivilegeFragment.this);
                }
            }
        });

        memberPrivilegePagerAdapter = new MemberPrivilegePagerAdapter();
        memberPrivilegePagerAdapter.addAll(XYSDKAccountData.getPrivilegesList(), true);
        memberPrivilegePagerAdapter.setOnItemsLister(this);

        privilegeViewPager.setAdapter(memberPrivilegePagerAdapter);
        // The page listener is added after this call, so this first selection never reaches
        // onPageSelected. The explicit updateTitle at the end of initData sets the first title
        // instead.
        privilegeViewPager.setCurrentItem(position);
        privilegeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the title and the position field, so it follows the shown page.
                MemberPrivilegeFragment.this.position = position;
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        updateTitle(position);
    }

    @Override
    protected void loadData() {

    }

    protected String logTag() {
        return MemberPrivilegeFragment.class.getName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the pager jumps back to the stored index, such as one
        // set through setPosition while it was hidden.
        if (!hidden) {
            privilegeViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onLast() {
        // Already on the first page, so the index stays at 0 instead of going negative.
        if (position == 0) {
            return;
        }
        position -= 1;
        privilegeViewPager.setCurrentItem(position);
    }

    @Override
    public void onNext() {
        // Stops at the last index: with 3 items, position 2 returns at once. With an empty list
        // the bound is -1, so every position returns.
        if (position >= memberPrivilegePagerAdapter.getLstData().size() - 1) {
            return;
        }
        position += 1;
        privilegeViewPager.setCurrentItem(position);
    }
}
