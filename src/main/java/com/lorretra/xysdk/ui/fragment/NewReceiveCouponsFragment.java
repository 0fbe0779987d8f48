/*
 * Pops up the coupons the user has just received, with their count in the title, an exit button
 * and a button that opens the coupon page of another app. The coupons arrive as a Parcelable list
 * in the arguments. initData shows them through a RcvCouponsAdapter, caps the list height when
 * there are more than two, and sizes the background frame once the content has a real height. As
 * an AutoClosePageFragment, it hides itself when the countdown finishes. Tapping exit or
 * destroying the view cancels that timer.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvCouponsAdapter;
import com.lorretra.xysdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewReceiveCouponsFragment extends AutoClosePageFragment {

    private TextView tvTitle;
    private ImageView ivExit;
    private RecyclerView recyclerView;
    private RelativeLayout rlContent;
    private FrameLayout flBg;
    /**
     * Cleared on the first pre-draw that sees a non-zero height, so the background height is set
     * only once.
     */
    private boolean needInitBgHeight = true;//是否需要初始化flBg的height
    private TextView tvGoCounpons;
    private View contentView;

    /**
     * initData calls size() on this list, so the arguments must carry a list under the "data" key.
     */
    private List<CouponBaseBean> lstData;


    /**
     * Stored under "data", the key getParameter reads back. The cast to ArrayList for the Bundle
     * means callers must pass an ArrayList.
     */
    public static NewReceiveCouponsFragment newInstance(List<CouponBaseBean> lstData) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) lstData);

        NewReceiveCouponsFragment fragment = new NewReceiveCouponsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        this.lstData = bundle.getParcelableArrayList("data");
    }

    @Override
    public void onDestroyView() {
        // Stops the auto-close timer before the views are torn down, so the timer is not left
        // running for a fragment whose view is gone.
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_receive_coupons_new");
    }

    @Override
    protected void initView(View rootView) {
        tvTitle = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        ivExit = (ImageView) rootView.findViewById(MResource.getWidgetId(mContext, "iv_exit"));
        recyclerView = (RecyclerView) rootView.findViewById(MResource.getWidgetId(mContext, "rcv_data"));
        rlContent = (RelativeLayout) rootView.findViewById(MResource.getWidgetId(mContext, "rl_content"));
        flBg = (FrameLayout) rootView.findViewById(MResource.getWidgetId(mContext, "fl_bg"));
        tvGoCounpons = (TextView) rootView.findViewById(MResource.getWidgetId(mContext, "tv_go_coupons"));
        contentView = rootView.findViewById(MResource.getWidgetId(mContext, "ll_content"));

        // Only on phones is the content block scaled to fit the screen.
        if (Property.platformIsPhone()) {
            ViewUtils.adjustViewScaleToFitScreen(rlContent);
        }
    }

    @Override
    protected void initData() {
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer();
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(NewReceiveCouponsFragment.this);
                }
            }
        });

        // The content height is unknown until layout, so this listener waits for the first
        // pre-draw with a non-zero height. It then sets the background's minimum height to that
        // height minus the padding_28 dimension: 600px of content and a 40px padding give 560px.
        // Afterwards it unregisters, and it always returns true so drawing goes ahead.
        rlContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (needInitBgHeight && rlContent.getHeight() != 0) {
                    needInitBgHeight = false;

                    int height = rlContent.getHeight() - getContext().getResources().getDimensionPixelOffset(MResource.getDimenId(getContext(), "xy_new1600_common_padding_28"));
                    flBg.setMinimumHeight(height);
                    rlContent.getViewTreeObserver().removeOnPreDrawListener(this);// 注销监听
                }
                return true;
            }
        });


        RcvCouponsAdapter adapter = new RcvCouponsAdapter(mContext);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);


        LinearItemDecoration itemDecoration = new LinearItemDecoration(getContext(), getResources().getDimensionPixelOffset(MResource.getDimenId(getContext(), "xy_new1600_common_padding_12")), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.addAll(lstData, true);

        // Builds the count into the title: 3 coupons give "恭喜你！获得3张优惠券".
        tvTitle.setText("恭喜你！" + "获得" + lstData.size() + "张优惠券");

        // With three or more coupons, the list gets a fixed maximum height and scrolls inside it.
        // With one or two, it keeps its layout height.
        if (lstData.size() > 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(MResource.getDimenId(getContext(), "xy_new1600_coupons_max_rcv_height"));
        }


        tvGoCounpons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the exit handler, which cancels the timer and hides this fragment before
                // the other screen opens.
                ivExit.performClick();

                // 我的 -> 优惠券
                Intent intent = new Intent();
                // Targets a named activity in another package and passes function 3 as the extra.
                intent.setClassName("com.lorretra.xymarket", "com.lorretra.xymarket.mobile.ui.activity.SdkFunctionActivity");
                intent.putExtra("function", 3);
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // The market app is not installed, so there is no coupon page to open.
                }
            }
        });
    }

    @Override
    protected String logTag() {
        return NewReceiveCouponsFragment.class.getName();
    }

    @Override
    protected void onTimerFinish() {
        if (fragmentListener != null) {
            fragmentListener.onFragmentHide(this);
        }
    }

    @Override
    protected void onTimerTick(long millisUntilFinished) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateData() {

    }
}
