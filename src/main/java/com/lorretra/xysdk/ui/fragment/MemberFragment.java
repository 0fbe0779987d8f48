/*
 * Shows the member level page from XYSDKAccountData: the username, level icon, experience progress
 * toward the next level, and the privileges list. The rules, privilege-detail and points-exchange
 * pages are each created on first use, given index getIndex() + 1 and this fragment's listener,
 * then reused and shown through fragmentListener. loadData requests level info, account info and
 * the level/privilege lists only when each is flagged stale. Each success reruns updateData on the
 * UI thread, while failures change nothing. updateData ends with checkNextPage, and showNextPage
 * handles the "MemberPrivilegeFragment" page name by opening the matching privilege.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.PrivilegesInfoAdapter;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等级页面
 */
public class MemberFragment extends PageFragment {

    private LinearLayout rule;
    private TextView ruleText;
    private ImageView userLevel;
    private TextView userName;
    private TextView growthValue;
    private ProgressBar progressBar;
    private TextView remainingExperience;
    private ListView privilegesList;
    private TextView creditsExchangeBtn;
    private TextView backBtn;
    private TextView title;

    private MemberRulesFragment memberRulesFragment;
    private MemberPrivilegeFragment memberPrivilegeFragment;
    private MemberExchangeFragment memberExchangeFragment;

    private PrivilegesInfoAdapter privilegesAdapter;

    /**
     * The requested follow-up pages are stored under the "nextPage" key; getParameter hands the
     * bundle to the base class.
     */
    public static MemberFragment newInstance(ArrayList<String> nextPages) {
        Bundle args = new Bundle();
        MemberFragment fragment = new MemberFragment();
        args.putStringArrayList("nextPage", nextPages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle data) {
        super.getParameter(data);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_member");
    }

    @Override
    protected void initView(View view) {
        backBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        rule = view.findViewById(MResource.getWidgetId(mContext, "container"));
        ruleText = view.findViewById(MResource.getWidgetId(mContext, "container_text"));
        userName = view.findViewById(MResource.getWidgetId(mContext, "tv_user_name"));
        userLevel = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_user_level"));
        growthValue = view.findViewById(MResource.getWidgetId(mContext, "tv_growth_value"));
        progressBar = view.findViewById(MResource.getWidgetId(mContext, "pb"));
        remainingExperience = view.findViewById(MResource.getWidgetId(mContext, "tv_remaining_experience"));
        privilegesList = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_privileges"));
        creditsExchangeBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_credits_exchange"));
    }


    @Override
    protected void initData() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(MemberFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_member"));

        rule.setVisibility(View.VISIBLE);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until the level list is valid.
                if (XYSDKAccountData.isLevelListInvalid()) {
                    return;
                }

                if (fragmentListener != null) {
                    if (memberRulesFragment == null) {
                        memberRulesFragment = MemberRulesFragment.newInstance();
                        // The child page sits one level deeper than this page.
                        memberRulesFragment.setIndex(getIndex() + 1);
                        memberRulesFragment.setFragmentChangeListener(fragmentListener);

                    }
                    fragmentListener.onFragmentShow(memberRulesFragment);

                }
            }
        });
        ruleText.setText(StringUtils.getString(getContext(), "xy_member_rules"));
        progressBar.setMax(100);
        privilegesAdapter = new PrivilegesInfoAdapter(mContext);
        privilegesList.setAdapter(privilegesAdapter);
        privilegesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored until the privileges list is valid.
                if (XYSDKAccountData.isPrivilegesListInvalid()) {
                    return;
                }

                // Row 0 does nothing. Other rows map to privilege index position - 1, so tapping
                // row 3 opens index 2.
                if (fragmentListener != null && position > 0)
                    onClickMemberPrivilege(position - 1);
            }
        });

        // The button is shown only when the exchange feature flag is on.
        creditsExchangeBtn.setVisibility(XYSDKConfig.isExchangePointsOpen ? View.VISIBLE : View.GONE);
        creditsExchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    // The first tap creates the page. Later taps call its updateData before
                    // showing it, so the owned points and input cap are current.
                    if (memberExchangeFragment == null) {
                        memberExchangeFragment = MemberExchangeFragment.newInstance();
                        memberExchangeFragment.setIndex(getIndex() + 1);
                        memberExchangeFragment.setFragmentChangeListener(fragmentListener);
                    } else {
                        memberExchangeFragment.updateData();
                    }
                    fragmentListener.onFragmentShow(memberExchangeFragment);

                }
            }
        });
        updateData();
    }

    /**
     * A single detail page is reused; later opens only change its position.
     */
    private void onClickMemberPrivilege(int position) {
        if (memberPrivilegeFragment == null) {
            memberPrivilegeFragment = MemberPrivilegeFragment.newInstance(position);
            memberPrivilegeFragment.setIndex(getIndex() + 1);
            memberPrivilegeFragment.setFragmentChangeListener(fragmentListener);
        } else {
            memberPrivilegeFragment.setPosition(position);
        }
        fragmentListener.onFragmentShow(memberPrivilegeFragment);
    }

    @Override
    public void updateData() {
        userName.setText(XYSDKConfig.currUsername);
        setLevelBg(XYSDKAccountData.userLevel);
        growthValue.setText(String.valueOf(XYSDKAccountData.experience));
        // A next-level requirement of 0 means the top level: the bar is full and the highest-level
        // text is shown. This also avoids dividing by zero.
        if (XYSDKAccountData.nextlevelexperience == 0) {
            progressBar.setProgress(100);
        } else {
            // Multiplying before dividing keeps integer precision: experience 300 with
            // nextlevelexperience 1200 gives 30000 / 1200 = 25.
            progressBar.setProgress(100 * XYSDKAccountData.experience / XYSDKAccountData.nextlevelexperience);
        }

        if (XYSDKAccountData.nextlevelexperience == 0) {
            remainingExperience.setText(StringUtils.getString(mContext, "xy_reached_highest_level"));
        } else {
            // An empty userLevel counts as 0, so the text names V1 as the next level.
            int level = 0;
            if (!TextUtils.isEmpty(XYSDKAccountData.userLevel)) {
                level = Integer.parseInt(XYSDKAccountData.userLevel);
            }

            // With userLevel "3", next 1200 and experience 300, the text reads "还差900值可提升为 V4".
            int tmp = XYSDKAccountData.nextlevelexperience - XYSDKAccountData.experience;
            remainingExperience.setText("还差" + tmp + "值可提升为 V" + (level + 1));
        }

        // The list is filled only when the adapter exists and the privileges list is valid.
        if (privilegesAdapter != null && !XYSDKAccountData.isPrivilegesListInvalid()) {
            privilegesAdapter.addAll(XYSDKAccountData.getPrivilegesList());
        }
        // Runs last, so any requested follow-up page opens with the freshest data.
        checkNextPage();
    }

    @Override
    protected boolean showNextPage(String page, ArrayList<String> nextPages) {
        // For this page name, returns false while the list is invalid. Otherwise it opens the
        // privilege whose name equals the first nextPages entry, falling back to index 0 when the
        // list is empty or has no match. Unlike a row tap, the index is not shifted: with ["B"]
        // and privileges [A, B], it opens index 1. Any other page name returns false.
        if (page.equals("MemberPrivilegeFragment")) {

            if (XYSDKAccountData.isPrivilegesListInvalid()) {
                return false;
            }

            int position = 0;
            if (null != nextPages && !nextPages.isEmpty()) {

                String privilegeName = nextPages.get(0);
                List<LevelListResultBean.PrivilegesInfo> privilegeList = XYSDKAccountData.getPrivilegesList();

                for (int i = 0; i < privilegeList.size(); i++) {

                    if (privilegeList.get(i).getName().equals(privilegeName)) {
                        position = i;
                        break;
                    }

                }
            }
            onClickMemberPrivilege(position);
            return true;
        }

        return false;
    }


    @Override
    protected String logTag() {
        return MemberFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Does nothing until the views are prepared; in that case isFirstLoad stays unchanged.
        if (!isPrepared) return;

        // The requests run independently, so the page can redraw up to three times as each reply
        // arrives.
        if (XYSDKAccountData.needUpdateLevelInfo()) {
            XYSDKInterface.getLevelInfo(new BaseRequestListener<LevelResultBean>() {
                @Override
                public void onSuccess(LevelResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateData();
                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }

        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateData();
                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            });
        }

        // A single level-list request covers both staleness checks.
        if (XYSDKAccountData.needUpdateLevelList() || XYSDKAccountData.needUpdatePrivilegesList()) {
            XYSDKInterface.getLevelList(new BaseRequestListener<LevelListResultBean>() {
                @Override
                public void onSuccess(LevelListResultBean response) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateData();
                        }
                    });

                }

                @Override
                public void onFailure(int code, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            });
        }

        // Cleared once the requests are started, even when none was needed.
        isFirstLoad = false;

    }


    /**
     * 根据等级设置等级背景
     */
    private void setLevelBg(String level) {
        // Hides the icon when the level is empty or the level list is invalid. Otherwise it shows
        // the iconurl2 image of the first level entry with a matching level. With no match, the
        // icon's visibility is left as it was.
        if (TextUtils.isEmpty(level) || XYSDKAccountData.isLevelListInvalid()) {
            userLevel.setVisibility(View.GONE);
            return;
        }

        for (LevelListResultBean.LevelInfo info : XYSDKAccountData.getLevelList()) {
            if (level.equals(info.getLevel())) {
                userLevel.setVisibility(View.VISIBLE);
                ImageLoaderManager.getInstance(mContext).displayImage(userLevel, info.getIconurl2());
                break;
            }
        }
    }
}
