/*
 * Shows a page listing the coupons just received, which closes through the close button or through
 * the timer of AutoClosePageFragment. The coupons arrive as a parcelable list argument and are
 * shown with a count line in a CouponsAdapter that has selection turned off. Both ways out hide
 * the page through fragmentListener; the close button and onDestroyView cancel the timer.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.CouponsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取优惠券
 */
public class ReceiveCouponsFragment extends AutoClosePageFragment {
    private static final String DATA = "data";
    private List<CouponBaseBean> lstData;
    private TextView count;
    private TextView closeBtn;
    private ListView listView;
    private LinearLayout llContent;
    public static ReceiveCouponsFragment newInstance(List<CouponBaseBean> data) {
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList whose items are Parcelable; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList(DATA, (ArrayList<? extends Parcelable>) data);
        ReceiveCouponsFragment fragment = new ReceiveCouponsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        lstData = bundle.getParcelableArrayList(DATA);
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled whenever the view is destroyed, whichever way the page closed.
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_receive_coupons");
    }

    @Override
    protected void initView(View container) {
        count = container.findViewById(MResource.getWidgetId(mContext, "tv_count"));
        closeBtn = container.findViewById(MResource.getWidgetId(mContext, "btn_close"));
        listView = container.findViewById(MResource.getWidgetId(mContext, "lv_coupons"));
        llContent = container.findViewById(MResource.getWidgetId(mContext, "ll_content"));
    }

    @Override
    protected void initData() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(ReceiveCouponsFragment.this);
                }
            }
        });
        CouponsAdapter adapter = new CouponsAdapter(mContext);
        listView.setAdapter(adapter);
        // Selection is turned off, so the list only displays the coupons.
        adapter.setCanSelect(false);
        adapter.addAll(lstData, true);
        count.setText("获得" + lstData.size() + "张优惠券");
        // With more than two coupons, the content box gets the fixed xy_fra_receive_coupons_height
        // and the list scrolls inside it; with one or two it keeps its layout height.
        if (lstData.size() > 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(MResource.getDimenId(mContext, "xy_fra_receive_coupons_height"));
        }
    }

    @Override
    protected String logTag() {
        return ReceiveCouponsFragment.class.getName();
    }

    @Override
    protected void onTimerTick(long time) {

    }

    @Override
    protected void onTimerFinish() {
        if (fragmentListener != null) {
            fragmentListener.onFragmentHide(this);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateData() {

    }
}
