/*
 * Shows the user's points history as a paged list with load-more, reusing the coupons layout with
 * its tab bar hidden. initData sets up the list once and routes LoadRecyclerView's load-more event
 * to loadData. loadData asks the server for the next page, using the number of rows already held
 * as the offset, appends the rows and then switches the LoadingView to no-data or dismissed.
 * isLoadingData keeps requests from overlapping, and isMaxData stops further requests after an
 * empty or short page.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvPointsAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.view.LoadRecyclerView;

public class SdkUserPointsBillFragment extends PageFragment {

    LoadRecyclerView rcvCoupons;
    RcvPointsAdapter adapter;
    private TextView tvTitle;
    private LoadingView loadingView;
    private boolean isLoadingData = false;
    private int position = 0;
    private final int COUNT = 12;
    /**
     * The server's page size from the last successful response, or -1 until one arrives.
     */
    private int count = -1;
    /**
     * Becomes true once a page comes back empty or short, after which loadData sends no more
     * requests.
     */
    private boolean isMaxData = false;


    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext,"xy_fragment_sdk_coupons");
    }

    @Override
    protected void initView(View view) {
        rcvCoupons = view.findViewById(MResource.getWidgetId(mContext,"rcv_coupons"));
        tvTitle = view.findViewById(MResource.getWidgetId(mContext,"tv_title"));
        view.findViewById(MResource.getWidgetId(mContext,"ll_tab")).setVisibility(View.GONE);
        loadingView = view.findViewById(MResource.getWidgetId(mContext,"loading_view"));
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void initData() {
        // The adapter, layout manager and decoration are set up only once, so a page opened again
        // keeps its rows and goes on from them.
        if (rcvCoupons.getAdapter() == null) {
            adapter = new RcvPointsAdapter(getContext());
            rcvCoupons.setAdapter(adapter);
            rcvCoupons.setLayoutManager(new LinearLayoutManager(getContext()));
            rcvCoupons.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_10")), LinearLayoutManager.VERTICAL));
        }
        tvTitle.setText(getResources().getString(MResource.getStringID(getContext(),"xy_integral_detail")));

        // The load-more callback is registered again on every initData. It only calls loadData,
        // whose own guard decides whether a request is sent.
        rcvCoupons.setLoadingData(new LoadRecyclerView.LoadingData() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // A request starts only when none is in flight and the last page has not been reached.
        // count is -1 only before the first success, and isMaxData cannot be true before then.
        if (!isLoadingData && (count == -1 || !isMaxData)) {
            isLoadingData = true;
            loadingView.showLoading();

            // The offset is the number of rows already shown; for example, 24 held rows send "24",
            // so the server returns the rows after them.
            XYSDKInterface.getPointBill(String.valueOf(adapter.getLstData().size()), new BaseRequestListener<PointBillResultBean>() {
                @Override
                public void onSuccess(final PointBillResultBean response) {
                    super.onSuccess(response);
                    if (response.getRc() == 0) {
                        count = response.getCount();
                        // A page counts as the last one when it is empty or its size is not a
                        // multiple of count. With count 12, a page of 7 rows ends paging, while a
                        // full page of 12 allows another request.
                        if (response.getData().isEmpty() || response.getData().size() % count != 0)
                            isMaxData = true;
                        // The rows are added in a runnable queued before the loading-state
                        // runnable below. Both run in order on the UI thread, so the empty check
                        // sees the newly added rows.
                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addAll(response.getData());
                            }
                        });
                    }
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getLstData().isEmpty())
                                loadingView.showNoData();
                            else loadingView.dismiss();
                            // The busy flag is cleared only after the rows are added and the
                            // loading state set, so a load-more fired meanwhile is ignored instead
                            // of requesting a duplicate offset.
                            isLoadingData = false;
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // Shows the error state and clears the busy flag, so a later load-more can
                    // retry from the same offset.
                    loadingView.showError();
                    isLoadingData = false;
                }
            });
        }
    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateData() {

    }

}
