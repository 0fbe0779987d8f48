/*
 * Shows a VIP level-up page with the new level's icon and text, the rebate percentage and a grid
 * of coupons, and hides itself through fragmentListener. initData may first refresh the cached
 * level info and then call itself again. It then requests the level list and builds the coupons
 * from the first level group whose range contains the new level: that group's discount tickets
 * plus one coupon built from the level's gift amount. The page hides when the close button is
 * pressed, when the countdown of AutoClosePageFragment ends, or when the level-info refresh fails,
 * and the countdown is cancelled on close and when the view is destroyed.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.CommonItemDecoration;
import com.lorretra.xysdk.ui.adapter.PrivilegeAdapter;
import com.lorretra.xysdk.ui.adapter.XyVipCouponsAdapter;
import com.lorretra.xysdk.utils.OperationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级成功
 */
public class LevelUpFragment extends AutoClosePageFragment {
    /**
     * Level-up info passed in through the arguments; its level string must parse as an int for the
     * coupon lookup.
     */
    private LevelUpBaseBean.Info data;
    private View closeBtn; // 关闭按钮
    private ImageView levelImage;
    private TextView levelText;
    private TextView levelTips;
    private TextView showPrivilegeBtn;
    private TextView tvPayBack;
    private RecyclerView rcvCoupons;
    private PrivilegeAdapter adapter;
    XyVipCouponsAdapter xyVipCouponsAdapter;
    /**
     * Does not show the page; the caller adds the returned fragment itself. The info must be
     * Serializable because it goes into the bundle with putSerializable.
     */
    public static LevelUpFragment newInstance(LevelUpBaseBean.Info data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        LevelUpFragment levelUpFragment = new LevelUpFragment();
        levelUpFragment.setArguments(bundle);
        return levelUpFragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        data = (LevelUpBaseBean.Info) bundle.getSerializable("data");
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown with the view so onTimerFinish cannot fire for a page that no longer
        // exists.
        cancelTimer();
        super.onDestroyView();
    }

    /**
     * Nothing is loaded here; all requests start from initData.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void updateData() {
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_level_up");
    }

    @Override
    protected void initView(View view) {
        // Ids are resolved by resource name through MResource with the stored context.
        closeBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_close"));
        levelImage = (ImageView) view.findViewById(MResource.getWidgetId(mContext, "iv_level"));
        levelText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_level"));
        levelTips = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_tips"));
        showPrivilegeBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_show_privilege"));
        tvPayBack = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_pay_back"));
        rcvCoupons = (RecyclerView)  view.findViewById(MResource.getWidgetId(mContext, "rcv_coupons"));
    }

    @Override
    protected void initData() {
        // If the cached level info is stale, it is fetched first and initData runs again on the UI
        // thread. The rest of setup runs only after a successful fetch; after a failed one the page
        // hides as it does when its countdown ends.
        if(XYSDKAccountData.needUpdateLevelInfo()){
            XYSDKInterface.getLevelInfo(new BaseRequestListener() {
                @Override
                public void onSuccess(Object content) {
                    super.onSuccess(content);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This second pass reaches the setup below only if needUpdateLevelInfo
                            // now reports false; otherwise it starts another fetch.
                            initData();
                        }
                    });

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    super.onFailure(errorCode, errorMsg);
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed refresh hides the page the same way the end of the
                                // countdown does.
                                onTimerFinish();
                            }
                        });
                    }
                }
            });
            return;
        }
        // Closing cancels the countdown first, so the timer cannot hide the page a second time.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(LevelUpFragment.this);
                }
            }
        });
        // Shows the raw proportion, so 5 gives "+5%", without the checks that getRebateRate
        // applies.
        tvPayBack.setText("+"+XYSDKAccountData.previlegeRebateProportion+"%");
        ImageLoaderManager.getInstance(mContext).displayImage(levelImage, data.getIconurl());
        levelText.setText("恭喜你升级至 VIP " + data.getLevel());
        levelTips.setText("解锁以下会员权益");
        showPrivilegeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this page first, which cancels the timer and hides it, before opening the
                // VIP page.
                closeBtn.performClick();
                // Inside the package "com.lorretra.market" the VIP page opens through the market
                // app; elsewhere it opens in the SDK user view.
                if ("com.lorretra.market".equals(getContext().getPackageName())) {
                    OperationUtils.startMarketPageView(getActivity(),"vip");
                }else{
                    XYSDK.showUserView(getActivity(), "VIP Fragment");
                }
            }
        });
          //获取优惠券列表
        XYSDKInterface.getLevelListNew(new BaseRequestListener<LevelListResultBean>() {
            @Override
            public void onSuccess(LevelListResultBean content) {
                super.onSuccess(content);
                // Builds the coupon list on the main thread because it touches the RecyclerView.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Group bounds are inclusive: level 5 matches a group from 1 to 5 and a
                        // group from 5 to 10, and only the first match is used because of the
                        // break.
                        int level = Integer.parseInt(data.getLevel());
                        for (LevelListResultBean.LevelGroupInfo levelGroupInfo :  content.getLevelgroup()){
                            if(levelGroupInfo.getLevelstart() <= level && levelGroupInfo.getLevelend() >= level){
                                List<LevelListResultBean.TicketInfo> ticketInfoList = new ArrayList<>();
                                for (LevelListResultBean.TicketInfo ticketInfo: levelGroupInfo.getMonth_tickets()) {
                                    // From that group's monthly tickets, only those of category
                                    // "discount" are kept.
                                    if(ticketInfo.getCategory().equals("discount")){
                                        ticketInfoList.add(ticketInfo);
                                    }
                                }
                                // Adds one extra coupon whose reduce amount is the level's gift
                                // times 100, read from the cached level list by using the level as
                                // the index; for example, level 3 with gift "10" gives 1000.
                                LevelListResultBean.TicketInfo levelUpTicketInfo = new LevelListResultBean.TicketInfo();
                                levelUpTicketInfo.setCategory("coupon");
                                levelUpTicketInfo.setReduceamount(Integer.parseInt(XYSDKAccountData.getLevelList().get(level).getGift()) * 100);
                                ticketInfoList.add(levelUpTicketInfo);
                                xyVipCouponsAdapter = new XyVipCouponsAdapter(ticketInfoList);
                                // Two rows laid out horizontally, so the coupons fill in columns
                                // of two.
                                rcvCoupons.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
                                rcvCoupons.addItemDecoration(new CommonItemDecoration(getContext(),MResource.getDimenId(getContext(),"new1600_common_padding_8"),MResource.getDimenId(getContext(),"new1600_common_padding_14")));
                                rcvCoupons.setAdapter(xyVipCouponsAdapter);
                                // When no group contains the level, no adapter is set and the grid
                                // stays empty.
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed request only goes to the base listener, and the coupon grid stays
                // empty.
                super.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Returns the proportion only when the rebate is unused and the proportion is not negative;
     * for example, unused with 5 gives 5, and used gives 0.
     */
    public float getRebateRate(){
        if (XYSDKAccountData.previlegeRebateUsed == 0 && XYSDKAccountData.previlegeRebateProportion >= 0) {
            // 确定有返利权益，才返回对应比率
            return XYSDKAccountData.previlegeRebateProportion;
        }
        return 0;

    }

    @Override
    protected String logTag() {
        return LevelUpFragment.class.getName();
    }

    @Override
    protected void onTimerFinish() {
        // Called when the countdown ends and after a failed level-info refresh, so the page hides
        // in both cases.
        if (fragmentListener != null) {
            fragmentListener.onFragmentHide(LevelUpFragment.this);
        }
    }

    @Override
    protected void onTimerTick(long millisUntilFinished) {
    }
}
