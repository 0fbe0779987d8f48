/*
 * Shows a horizontal carousel of VIP level cards and restyles the screen to match whichever level
 * is centred. initData builds the carousel adapter and the two click handlers from
 * XYSDKAccountData.userLevel. loadData refreshes account info first when needed, then reruns
 * initData and itself on the UI thread. Otherwise it fetches the level list, fills the carousel,
 * creates the feature-tag grid and coupon strip, and scrolls to the user's own level. Each change
 * of centred item calls updateViewColor, which needs tagAdapter and vipCouponsAdapter, so it only
 * works after a successful level-list load has created them.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.CommonItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvVipCouponsAdapter;
import com.lorretra.xysdk.ui.adapter.RcvVipInfoAdapter;
import com.lorretra.xysdk.ui.adapter.RcvVipTagAdapter;
import com.lorretra.xysdk.ui.view.GradientView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DSVOrientation;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DiscreteScrollView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.Pivot;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.ScaleTransformer;

import java.util.LinkedList;
import java.util.List;

public class SdkVipInfoFragment extends PageFragment {

    private final float LIMIT_MAX = 6.0f;
    private final float LIMIT_MIN = 0.0f;
    private float lastPosition = 0.0f;

    /**
     * Both child pages are created on first tap and then reused, so repeated taps show the same
     * instance.
     */
    private SdkVipRuleFragment sdkVipRuleFragment;
    private SdkUserPointsFragment sdkUserPointsFragment;
    View llPoints;
    DiscreteScrollView rcv;
    RecyclerView rcvFeature;
    View llBg;
    TextView tvTitle;
    TextView tvRule;
    TextView tvFeature;
    RecyclerView rcvCoupons;

    GradientView gradientViewLeft;
    GradientView gradientViewRight;

    RcvVipInfoAdapter adapter;
    RcvVipTagAdapter tagAdapter;
    RcvVipCouponsAdapter vipCouponsAdapter;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_vip");
    }

    @Override
    protected void initView(View view) {
        llPoints = view.findViewById(MResource.getWidgetId(mContext, "ll_points"));
        rcv = view.findViewById(MResource.getWidgetId(getContext(), "rcv"));
        rcvFeature = view.findViewById(MResource.getWidgetId(getContext(), "rcv_feature"));
        llBg = view.findViewById(MResource.getWidgetId(getContext(), "ll_bg"));
        tvTitle = view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        tvRule = view.findViewById(MResource.getWidgetId(getContext(), "tv_rule"));
        tvFeature = view.findViewById(MResource.getWidgetId(getContext(), "tv_feature"));
        rcvCoupons = view.findViewById(MResource.getWidgetId(getContext(), "rcv_coupons"));
        gradientViewLeft = view.findViewById(MResource.getWidgetId(getContext(), "gradient_left"));
        gradientViewRight = view.findViewById(MResource.getWidgetId(getContext(), "gradient_right"));
        // Only the left view gets this call; the right gradient keeps whatever direction
        // GradientView uses by default.
        gradientViewLeft.setLeftToRight(false);
    }

    @Override
    protected String logTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void loadData() {
        // An adapter that already holds data means the levels are loaded, so returning here stops
        // a repeat call from appending the level list a second time through addAll. A null
        // adapter, left when userLevel was null in initData, falls through to the requests.
        if (adapter != null && adapter.getLstData() != null && !adapter.getLstData().isEmpty()) {
            return;
        }
        // While account data needs updating, the level list is not requested. The success callback
        // reruns initData, since userLevel may only now be set, and then loadData. A failed
        // account request does nothing, so the screen stays empty.
        if (XYSDKAccountData.needUpdateAccount()) {
            XYSDKInterface.getAccountInfo(new BaseRequestListener<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean response) {
                    // Views are touched only on the UI thread, so each success callback posts its
                    // work there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            loadData();
                        }
                    });
                }

                @Override
                public void onFailure(int httpStatus, String message) {

                }
            });
            return;
        }
        XYSDKInterface.getLevelListNew(new BaseRequestListener<LevelListResultBean>() {
            @Override
            public void onSuccess(LevelListResultBean response) {
                super.onSuccess(response);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The carousel position later indexes both this list and
                        // ViewConstant.VIP_INFO.values(), so the server's level order must match
                        // the enum order.
                        adapter.addAll(response.getLevelgroup());
                        // The tag grid is set up only once, so reloads don't stack extra item
                        // decorations. The coupon adapter below is replaced on every successful
                        // load.
                        if (rcvFeature.getAdapter() == null) {
                            tagAdapter = new RcvVipTagAdapter(getContext(), Integer.parseInt(XYSDKAccountData.userLevel));
                            rcvFeature.setAdapter(tagAdapter);
                            rcvFeature.setLayoutManager(new GridLayoutManager(getContext(), 4));
                            rcvFeature.addItemDecoration(new CommonItemDecoration(getContext(), MResource.getDimenId(getContext(), "xy_new1600_common_padding_38"), MResource.getDimenId(getContext(), "xy_new1600_common_padding_24")));
                        }

                        // vip优惠劵部分
                        vipCouponsAdapter = new RcvVipCouponsAdapter(getContext(), Integer.parseInt(XYSDKAccountData.userLevel));
                        rcvCoupons.setAdapter(vipCouponsAdapter);
                        rcvCoupons.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

                        // Styles the screen for the first level straight away; the tag and coupon
                        // adapters must already exist at this point because updateViewColor uses
                        // both.
                        updateViewColor(ViewConstant.VIP_INFO.VIP_0, adapter.getLstData().get(0));
                        // The scroll to getCurrentVIPIndex runs 200 ms later instead of
                        // immediately. If that index is not 0, the resulting item change fires
                        // onCurrentItemChanged, which restyles the screen for the user's level.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rcv.smoothScrollToPosition(adapter.getCurrentVIPIndex());
                            }
                        }, 200);

                    }
                });
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                // A failure only reaches the base listener. The carousel stays empty, so a later
                // loadData call passes the early-return check and requests again.
                super.onFailure(httpStatus, message);
            }
        });
    }

    @Override
    protected void initData() {
        // Integer.parseInt(null) would throw, so setup is skipped without a level; loadData's
        // account refresh calls initData again. A non-numeric userLevel still throws
        // NumberFormatException below.
        if (XYSDKAccountData.userLevel == null){
            return;
        }
        adapter = new RcvVipInfoAdapter(getContext(), Integer.parseInt(XYSDKAccountData.userLevel));
        rcv.setOrientation(DSVOrientation.HORIZONTAL);
        // Keeps up to 20 off-screen level cards cached instead of rebinding them while swiping.
        rcv.setItemViewCacheSize(20);
        rcv.setAdapter(adapter);
        rcv.setItemTransitionTimeMillis(150);
        // With min and max scale both 1.0, cards keep full size at every distance from the centre.
        rcv.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(1.0f)
                .setMaxScale(1.0f)
                .setCloseToCenter(0.01f)
                .setPivotY(Pivot.Y.CENTER)
                .build());

        rcv.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int pos) {
                // pos is used directly as a VIP_INFO ordinal. A level list longer than the enum
                // makes this throw ArrayIndexOutOfBoundsException; for example, pos 7 with seven
                // constants would fail.
                ViewConstant.VIP_INFO info = ViewConstant.VIP_INFO.values()[pos];
                updateViewColor(info, adapter.getLstData().get(pos));
            }
        });

        // 点击跳转到用户积分界面
        llPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child receives the same fragmentListener this fragment uses, and that
                // listener then shows it.
                if (sdkUserPointsFragment == null) {
                    sdkUserPointsFragment = new SdkUserPointsFragment();
                    sdkUserPointsFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserPointsFragment);
            }
        });

        // 点击跳转到vip规则界面
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sdkVipRuleFragment == null) {
                    sdkVipRuleFragment = new SdkVipRuleFragment();
                    sdkVipRuleFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkVipRuleFragment);
            }
        });
    }

    /**
     * info supplies the resource names for colours and the background, while currentInfo supplies
     * the level's tags and coupons.
     */
    private void updateViewColor(ViewConstant.VIP_INFO info, LevelListResultBean.LevelGroupInfo currentInfo) {
        // SRC_IN keeps the icon's shape but paints every visible pixel in the level's text colour.
        // The tinted drawable is set on the inherited btnBack view, which must be an ImageView for
        // the cast to succeed.
        Drawable drawable = getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_iv_vip_btn_back"));
        if (drawable != null) {
            drawable.setColorFilter(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getTextColorID())), PorterDuff.Mode.SRC_IN);
            ((ImageView) btnBack).setImageDrawable(drawable);
        }

        llBg.setBackgroundResource(MResource.getDrawableId(getContext(), info.getBgID()));
        tvTitle.setTextColor(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getTextColorID())));
        tvRule.setTextColor(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getTextColorID())));
        tvFeature.setTextColor(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getTextColorID())));

        // 更新渐隐颜色
        gradientViewLeft.setStartColor(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getGradientColorID())));
        gradientViewRight.setStartColor(getContext().getResources().getColor(MResource.getColorId(getContext(), info.getGradientColorID())));

        // tagAdapter is null until the first successful level load, so this call depends on
        // loadData having created it.
        tagAdapter.setCurrentInfo(currentInfo);

        // 合并周券与月券
        List<LevelListResultBean.TicketInfo> lstTickets = new LinkedList<>();

        // Week tickets are tagged type 0 and month tickets type 1, and the week tickets come
        // first. For example, two weekly tickets and one monthly ticket give the types [0, 0, 1].
        // The type is written onto the bean objects themselves.
        for (LevelListResultBean.TicketInfo ticketInfo : currentInfo.getWeek_tickets()) {
            ticketInfo.setType(0);
            lstTickets.add(ticketInfo);
        }

        for (LevelListResultBean.TicketInfo ticketInfo : currentInfo.getMonth_tickets()) {
            ticketInfo.setType(1);
            lstTickets.add(ticketInfo);
        }

        // The strip is hidden whenever a level has neither weekly nor monthly tickets.
        vipCouponsAdapter.addAll(lstTickets, true);

        if (lstTickets.isEmpty()) {
            rcvCoupons.setVisibility(View.GONE);
        } else {
            rcvCoupons.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void updateData() {

    }

    @Override
    protected void getParameter(Bundle data) {

    }
}
