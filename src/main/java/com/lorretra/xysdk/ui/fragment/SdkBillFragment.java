/*
 * Shows two paged bill lists, one of XYB records and one of RMB records, on one page with two tab
 * labels that switch which list is visible. initView looks up the views. initData builds each
 * adapter once and wires the load-more and tab handlers, and loadData then starts a first request
 * for both lists. Each list has its own pair of flags: one blocks a second request while one is in
 * flight, and the other, once set after an answer, blocks further loads. Both lists share one
 * LoadingView, which only the visible list's loads update, and every answer is applied on the UI
 * thread of XYSDKConfig.activity.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.SdkRmbBillAdapter;
import com.lorretra.xysdk.ui.adapter.SdkXybBillAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import com.lorretra.xysdk.view.LoadRecyclerView;

import java.util.List;

public class SdkBillFragment extends PageFragment{

    private SdkXybBillAdapter xybAdapter;
    private SdkRmbBillAdapter rmbBillAdapter;

    private TextView tvXYBBill;
    private TextView tvRMBBIll;
    private TextView tvTitle;

    private LoadRecyclerView rcvXYB;
    private LoadRecyclerView rcvRMB;

    /**
     * True from the moment an XYB request is sent until its answer, success or failure, is
     * applied; loadXYB returns at once while it is set, so repeated load-more calls don't stack
     * requests.
     */
    private boolean bLoadingXYB = false;
    private boolean bLoadingRMB = false;

    /**
     * Once true, loadXYB returns at once for the rest of this fragment's life; it is set only from
     * a successful answer and nothing here clears it.
     */
    private boolean bNoXYBData = false;
    /**
     * Same rule as the XYB flag, for loadRMBBill.
     */
    private boolean bNoRMBData = false;
    /**
     * Shared by both lists, so a loading, empty or error state drawn here covers whichever list is
     * visible.
     */
    private LoadingView loadingView;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext,"xy_fragment_sdk_bill");
    }

    @Override
    protected void initView(View view) {
        tvXYBBill = view.findViewById(MResource.getWidgetId(mContext,"tv_xyb_bill"));
        tvRMBBIll = view.findViewById(MResource.getWidgetId(mContext,"tv_rmb_bill"));
        rcvXYB = view.findViewById(MResource.getWidgetId(mContext,"rcv_xyb_bill"));
        rcvRMB = view.findViewById(MResource.getWidgetId(mContext,"rcv_rmb_bill"));
        tvTitle = view.findViewById(MResource.getWidgetId(getContext(),"tv_title"));
        loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
    }

    @Override
    protected void initData() {
        // The adapters and layout managers are set up only once, so a page opened again keeps its
        // rows and goes on from them.
        if (rcvXYB.getAdapter() == null) {
            xybAdapter = new SdkXybBillAdapter(getContext());
            rcvXYB.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rcvXYB.setAdapter(xybAdapter);

            rmbBillAdapter = new SdkRmbBillAdapter(getContext());
            rcvRMB.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rcvRMB.setAdapter(rmbBillAdapter);
        }

        // The load-more callbacks are set again on every initData run, unlike the adapters above,
        // which are kept.
        rcvRMB.setLoadingData(new LoadRecyclerView.LoadingData() {
                                  @Override
                                  public void onLoadMore() {
                                      loadRMBBill();
                                  }
                              }
        );

        rcvXYB.setLoadingData(new LoadRecyclerView.LoadingData() {
                                  @Override
                                  public void onLoadMore() {
                                      loadXYB();
                                  }
                              }
        );

        tvXYBBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears whatever state the other tab left in the shared loading view before this
                // list is shown; the empty notice is drawn again below if this list has no rows.
                loadingView.dismiss();
                rcvXYB.setVisibility(View.VISIBLE);
                rcvRMB.setVisibility(View.GONE);

                // Left label gets the checked green background and white text, right label the
                // unchecked look; the RMB handler swaps these.
                tvXYBBill.setBackgroundResource(MResource.getDrawableId(getContext(),"xy_pay_item_left_checked_green"));
                tvRMBBIll.setBackgroundResource(MResource.getDrawableId(getContext(),"xy_pay_item_right_unchecked"));
                tvXYBBill.setTextColor(getResources().getColor(MResource.getColorId(getContext(),"xy_white")));
                tvRMBBIll.setTextColor(getResources().getColor(MResource.getColorId(getContext(),"xysdk_gray_a")));

                // Only the empty case is redrawn on switching; with rows already present the list
                // is left as it is.
                if(xybAdapter.getLstData().isEmpty()){
                    loadingView.showNoData("xy_tips_no_bill_records");
                }
            }
        });
        tvRMBBIll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.dismiss();
                rcvXYB.setVisibility(View.GONE);
                rcvRMB.setVisibility(View.VISIBLE);

                tvXYBBill.setBackgroundResource(MResource.getDrawableId(getContext(),"xy_pay_item_left_unchecked"));
                tvRMBBIll.setBackgroundResource(MResource.getDrawableId(getContext(),"xy_pay_item_right_checked"));
                tvXYBBill.setTextColor(getResources().getColor(MResource.getColorId(getContext(),"xysdk_gray_a")));
                tvRMBBIll.setTextColor(getResources().getColor(MResource.getColorId(getContext(),"xy_white")));

                if(rmbBillAdapter.getLstData().isEmpty()){
                    loadingView.showNoData("xy_tips_no_bill_records");
                }
            }
        });
    }

    /**
     * Requests the next page of XYB records and appends it to the adapter; returns at once while a
     * request is in flight or once the stop flag is set.
     */
    public void loadXYB() {
        if (bLoadingXYB || bNoXYBData) {
            return;
        }
        bLoadingXYB = true;
        // Only the visible list may drive the shared loading view, so a hidden list loads without
        // touching it.
        if (shown(rcvXYB)) loadingView.showLoading();
        // The adapter's current row count goes with the request, so the first call sends 0 and a
        // later one sends the number of rows already held, e.g. 20 after a first page of 20.
        XYSDKInterface.getXYBBill(xybAdapter.getItemCount(), new BaseRequestListener<XYBBillResultBean>() {
            @Override
            public void onSuccess(final XYBBillResultBean bean) {
                // Posted to the UI thread because the handler touches views, the adapter and the
                // flags read by the guard above.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before either branch runs, so a later load can start whichever
                        // way this answer goes.
                        bLoadingXYB = false;
                        List<XYBBillResultBean.Record> recorders = bean.getRecorders();
                        // The empty notice appears only when neither this answer nor earlier pages
                        // gave rows; an empty page after earlier rows goes to the else branch.
                        if ((recorders == null || recorders.isEmpty()) && xybAdapter.getItemCount() == 0) {
                            if (shown(rcvXYB)) loadingView.showNoData("xy_tips_no_bill_records");
                        } else {
                            if (shown(rcvXYB)) loadingView.dismiss();
                            List<XYBBillUIData> xybBillUIDatas = BeanTransformUtils.XYBillRecord2ListXYBUIData(recorders);
                            xybAdapter.addAll(xybBillUIDatas);
                            // Compares the rows converted from this answer with the count the
                            // answer reports, and when they are fewer the stop flag is set and
                            // loadXYB returns early from then on; for example 10 rows against a
                            // count of 35 sets it, 35 against 35 does not.
                            bNoXYBData = xybBillUIDatas.size() < bean.getCount();
                        }

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure clears only the in-flight flag and adds no rows, so a later
                        // load-more call sends the same row count again.
                        bLoadingXYB = false;
                        if (shown(rcvXYB)) loadingView.showError();
                    }
                });
            }
        });

    }

    /**
     * Same flow as loadXYB for the RMB list, reading the answer's getRecord list and getMaxcount.
     */
    private void loadRMBBill() {
        if (bLoadingRMB || bNoRMBData) {
            return;
        }
        // Here the loading view is updated before the in-flight flag is set; both happen on the
        // calling thread before the request, so the guard works the same as in loadXYB.
        if (shown(rcvRMB)) loadingView.showLoading();
        bLoadingRMB = true;
        XYSDKInterface.getRMBBill(rmbBillAdapter.getItemCount(), new BaseRequestListener<RMBBillResultBean>() {
            @Override
            public void onSuccess(final RMBBillResultBean bean) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingRMB = false;
                        List<RMBBillResultBean.Record> record = bean.getRecord();
                        if ((record == null || record.isEmpty()) && rmbBillAdapter.getItemCount() == 0) {
                            if (shown(rcvRMB)) loadingView.showNoData("xy_tips_no_bill_records");
                        } else {
                            if (shown(rcvRMB)) loadingView.dismiss();
                            List<RMBBillUIData> rmbBillUIData = BeanTransformUtils.RMBillRecord2ListRMBUIData(record);
                            rmbBillAdapter.addAll(rmbBillUIData);
                            // Same stop rule as the XYB list, checked against getMaxcount.
                            bNoRMBData = rmbBillUIData.size() < bean.getMaxcount();
                        }

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shown(rcvRMB)) loadingView.showError();
                        bLoadingRMB = false;
                    }
                });
            }
        });
    }

    @Override
    protected String logTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Both lists load at once. They share the loading view, so it tells of the list that is shown:
     * the hidden list's request and answer leave it, and its tab handler shows its state when picked.
     */
    @Override
    protected void loadData() {
        loadXYB();
        loadRMBBill();
    }

    /**
     * Decides which list may write to the shared loading view; a list that is INVISIBLE or GONE
     * counts as hidden.
     */
    private boolean shown(View list) {
        return list.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void getParameter(Bundle bundle) {
    }

    /**
     * Nothing is refreshed here; the lists grow only through loadData and load-more.
     */
    @Override
    public void updateData() {

    }


}
