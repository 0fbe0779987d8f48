/*
 * Shows the user's coupons in a paged RecyclerView, either for browsing or, when built with a
 * ticket id and price, for picking one to apply. initData creates the adapter once and adds a
 * scroll listener that calls loadMore near the end of the list. loadData and updateData restart
 * from offset 0, and requestData fetches one page from the current mOffset. isLoading, hasMore and
 * requestSeq together block overlapping requests, stop paging after an empty page and drop
 * responses from a superseded load. In selection mode each page is reordered so usable coupons
 * come first, and the confirm button hands the chosen coupon to the listener before going back.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvCouponsAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SdkUserCouponsFragment extends PageFragment{
    View ensureBtn;
    TextView tvTitle;
    RecyclerView rcvCoupons;
    View llTab;
    RcvCouponsAdapter couponsAdapter;

    private CouponsFragment.ICouponSelectListener listener;
    private LoadingView loadingView;

    /**
     * Set only by the two-argument constructor. It enables selection in the adapter, shows the
     * confirm button, sets the selection title and turns on per-page sorting.
     */
    private boolean bCanSelect = false;
    /**
     * Ticket id handed to the adapter as selected after every page; -1 by default.
     */
    private int ticketId = -1;
    /**
     * Compared with each coupon's overamount when sorting, and passed to the adapter.
     */
    private int productPrice = 0;
    /**
     * Count of coupons received so far, sent as the start offset of the next page request.
     */
    private int mOffset = 0;
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Bumped by each loadData. A response whose captured seq differs is ignored, so a page from an
     * earlier load cannot be appended after a reset.
     */
    private int requestSeq = 0;

    @Override
    protected void getParameter(Bundle bundle) {
    }

    public SdkUserCouponsFragment(){
    }

    /**
     * Selection mode: preselects ticketId and sorts against price. The no-argument constructor
     * leaves browse mode with ticketId -1 and price 0.
     */
    public SdkUserCouponsFragment(int ticketId, int price){
        this.bCanSelect = true;
        this.ticketId = ticketId;
        this.productPrice = price;
    }

    @Override
    public void updateData() {
        //更新数据
        if(couponsAdapter != null) {
            // The list is cleared and paging reset here, then loadData repeats the reset and also
            // bumps requestSeq. The result is a fresh first-page request, provided the adapter
            // exists.
            couponsAdapter.removeAll();
        }
        mOffset = 0;
        hasMore = true;
        loadData();
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void initView(View view) {
        rcvCoupons = view.findViewById(MResource.getWidgetId(mContext, "rcv_coupons"));
        llTab = view.findViewById(MResource.getWidgetId(mContext, "ll_tab"));
        ensureBtn = view.findViewById(MResource.getWidgetId(mContext, "tv_ensure"));
        loadingView = view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
        tvTitle = view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
    }

    @Override
    protected void initData() {
        llTab.setVisibility(View.GONE);
        // Adapter, layout manager, decoration and scroll listener are set up only while the
        // RecyclerView has no adapter, so rerunning initData does not stack extra decorations or
        // scroll listeners. The click listeners below are replaced on each run.
        if(rcvCoupons.getAdapter() == null){
            couponsAdapter = new RcvCouponsAdapter(getContext());
            couponsAdapter.setProductPrice(productPrice);
            rcvCoupons.setAdapter(couponsAdapter);
            rcvCoupons.setLayoutManager(new LinearLayoutManager(getContext()));
            rcvCoupons.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_10")),LinearLayoutManager.VERTICAL));
            rcvCoupons.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls (dy > 0) can trigger paging.
                    if(dy <= 0){
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if(layoutManager == null) {
                        return;
                    }
                    // Paging starts when the last visible item is within the final two positions.
                    // For example, with 20 items a last visible position of 18 meets 18 >= 20 - 2
                    // and calls loadMore.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                        //滑动到底部
                        loadMore();
                    }
                }
            });
        }
        couponsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CouponBaseBean>() {
            @Override
            public void onItemClick(View view, int pos, CouponBaseBean info) {
                // A tap only records the position in the adapter; nothing is returned until the
                // confirm button is pressed.
                couponsAdapter.setPosition(pos);
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // A negative position means nothing is selected, so the listener gets null.
                    // The screen closes with a back press whether or not a listener is set.
                    int pos = couponsAdapter.getPosition();
                    listener.onCouponSelect(pos < 0 ? null : couponsAdapter.getLstData().get(pos));
                }
                getActivity().onBackPressed();
            }
        });
        couponsAdapter.setCanSelect(bCanSelect);
        if(bCanSelect) {
            ensureBtn.setVisibility(View.VISIBLE);
            tvTitle.setText("选择优惠券");
        } else {
            tvTitle.setText("优惠券");
        }
    }

    private void loadMore() {
        // Ignored while a request is in flight, and for good once an empty page has cleared
        // hasMore.
        if(isLoading || !hasMore) {
            return ;
        }
        requestData(true);
    }

    @Override
    protected String logTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void loadData() {
        // Called before initData has created the adapter, there is nothing to fill, so the call is
        // dropped.
        if(couponsAdapter == null) {
            return;
        }
        mOffset = 0;
        hasMore = true;
        // Bumping requestSeq invalidates any in-flight response. Clearing isLoading keeps
        // requestData's guard from blocking the new first page behind that abandoned request.
        requestSeq++;
        isLoading = false;
        couponsAdapter.removeAll();
        requestData(false);
    }

    private void requestData(boolean isLoadMore) {
        if(isLoading) {//防止重复请求
            return ;
        }
        isLoading = true;
        // Captured so both callbacks compare against the requestSeq that was current when this
        // request was made.
        final int seq = requestSeq;
        if(!isLoadMore) {
            // Only the first page shows the loading state; later pages load without it.
            loadingView.showLoading();
        }
        XYSDKInterface.getCoupons(mOffset, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
            @Override
            public void onSuccess(final CouponOwnedInfo response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(seq != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        List<CouponBaseBean> lstTicket = response.getTickets();
                        // A null or empty page ends paging; on the first page it also shows the
                        // no-data view.
                        if(lstTicket == null || lstTicket.isEmpty())  {
                            if(!isLoadMore) {
                                loadingView.showNoData();
                            }
                            hasMore = false;
                            return ;
                        }
                        loadingView.dismiss();
                        //只在选择优惠券的时候需要排序
                        if(bCanSelect){
                            //可用的券在最前面，锁定中的券其次，不满足条件的券在最后
                            List<CouponBaseBean> discountList = new LinkedList<>();
                            // Example with productPrice 5000: a coupon-category bean with
                            // overamount 6000 goes to the last group, and one with overamount 5000
                            // goes to the usable group. A bean whose locktime is later than the
                            // current time in seconds goes to the locked group whatever its
                            // category. Sorting covers one page at a time, so the order holds
                            // within each page, not across the whole list.
                            List<CouponBaseBean> disExpireList = new LinkedList<>();
                            List<CouponBaseBean> couponList = new LinkedList<>();
                            for(CouponBaseBean bean : lstTicket){
                                if(bean.getLocktime() > System.currentTimeMillis() / 1000){
                                    //仍在锁定期，放到锁定列表里
                                    disExpireList.add(bean);
                                } else if(CouponBaseBean.CATEGORY_DISCOUNT.equals(bean.getCategory())){
                                    //折扣券，直接可用
                                    discountList.add(bean);
                                } else {
                                    if(CouponBaseBean.CATEGORY_COUPON.equals(bean.getCategory())) {
                                        //判断满不满足，不满足的放到后面
                                        if (bean.getOveramount() > productPrice) {
                                            couponList.add(bean);
                                        } else {
                                            discountList.add(bean);
                                        }
                                    } else  {//其他类型的券放到后面
                                        couponList.add(bean);
                                    }
                                }
                            }
                            //排序锁定列表
                            if(!disExpireList.isEmpty()){//按照时间排序，时间比较早的在前面
                                Collections.sort(disExpireList, new Comparator<CouponBaseBean>() {
                                    @Override
                                    public int compare(CouponBaseBean o1, CouponBaseBean o2) {
                                        return Long.compare(o1.getLocktime(), o2.getLocktime());
                                    }
                                });
                            }
                            // Each bean lands in exactly one of the three lists, so the rebuilt
                            // page keeps its size and mOffset still advances by the number of
                            // coupons received.
                            lstTicket.clear();
                            lstTicket.addAll(discountList);
                            lstTicket.addAll(disExpireList);
                            lstTicket.addAll(couponList);
                        }
                        couponsAdapter.addAll(lstTicket, false);
                        // Reapplied after each append so the preselected ticket is marked once its
                        // page has arrived.
                        couponsAdapter.setSelectTicketId(ticketId);
                        mOffset += lstTicket.size();
                        if(lstTicket.size() == 0) {
                            hasMore = false;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(seq != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        // A failed later page shows nothing and leaves hasMore true, so the next
                        // downward scroll near the end retries the same offset.
                        if(!isLoadMore) {
                            loadingView.showError();
                        }
                    }
                });
            }
        });
    }

    public void setSelectListener(CouponsFragment.ICouponSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Forwarded at once if the adapter exists; otherwise the stored value reaches the adapter
     * after the next page loads.
     */
    public void setTicketId(int ticketId){
        this.ticketId = ticketId;;
        if(couponsAdapter != null) {
            couponsAdapter.setSelectTicketId(ticketId);
        }
    }

    /**
     * Forwarded at once if the adapter exists; otherwise initData passes it when the adapter is
     * created. Sorting reads the field when each response is handled, so a change also affects the
     * pages that follow.
     */
    public void setProductPrice(int price){
        this.productPrice = price;
        if(couponsAdapter != null) {
            couponsAdapter.setProductPrice(price);
        }
    }

    public interface ICouponSelectListener {
        void onCouponSelect(CouponBaseBean coupon);
    }
}
