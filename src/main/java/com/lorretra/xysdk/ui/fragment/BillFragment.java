/*
 * Shows two paged bill lists, XYB and RMB, on one screen, with tabs that switch which list is
 * visible. Each list loads in batches. The request offset is the number of rows its adapter
 * already holds, and scrolling to the last row asks for the next batch unless that list's end flag
 * is set. Per-list flags stop overlapping requests and mark whether a tab still needs its first
 * load, so switching tabs fetches only once. Both lists share one full loading view and one footer
 * view, and every network callback is posted to the UI thread before it touches them.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.RMBBillAdapter;
import com.lorretra.xysdk.ui.adapter.XYBBillAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.List;

public class BillFragment extends PageFragment {
    /**
     * These are the values of current_tab. loadData and updateTab treat any value other than
     * TAB_XYB as the RMB tab.
     */
    private static final int TAB_XYB = 0;
    private static final int TAB_RMB = 1;

    /**
     * Each flag is set while a request for that list is in flight. The scroll listener can call
     * the load methods many times per scroll, and these flags drop the extra calls until the
     * callback clears them.
     */
    private boolean bLoadingXYB = false;
    private boolean bLoadingRMB = false;
    /**
     * Each flag stays true until the list's first request starts. Tab clicks load only while it is
     * still true, and updateData sets both back to true so the hidden tab refetches when it is
     * next selected.
     */
    private boolean bFirstLoadXYB = true;
    private boolean bFirstLoadRMB = true;

    /**
     * Each flag is set after every successful batch to whether the batch size is below the total
     * the response reports (getCount for XYB, getMaxcount for RMB). While it is true, reaching the
     * last row shows the no-more-data footer instead of sending another request. For example, a
     * batch of 10 with a reported total of 25 sets it to true.
     */
    private boolean bNoXYBData = false;
    private boolean bNoRMBData = false;

    private TextView backBtn;
    private TextView title;

    private LinearLayout xybTab;
    private LinearLayout rmbTab;
    private TextView xybText;
    private TextView rmbText;
    private View xybIndicator;
    private View rmbIndicator;
    private ListView xybBill;
    private ListView rmbBill;

    private XYBBillAdapter xybBillAdapter;
    private RMBBillAdapter rmbBillAdapter;

    private LoadingView loadingView;
    /**
     * The footer is shared by both lists, so whatever state one tab's scrolling leaves it in stays
     * until a scroll or updateTab hides it.
     */
    private LoadingView footLoadingView;

    /**
     * The screen starts on the XYB tab, and only tab clicks change it.
     */
    private int current_tab = TAB_XYB;

    public static BillFragment newInstance() {
        Bundle args = new Bundle();
        BillFragment fragment = new BillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_bill");
    }

    @Override
    protected void initView(View view) {
        backBtn = (TextView) view.findViewById(MResource.getWidgetId(mContext, "btn_back"));
        title = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        xybTab = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "tab_xyb"));
        rmbTab = (LinearLayout) view.findViewById(MResource.getWidgetId(mContext, "tab_rmb"));
        xybText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_xyb_bill"));
        rmbText = (TextView) view.findViewById(MResource.getWidgetId(mContext, "tv_rmb_bill"));
        xybIndicator = view.findViewById(MResource.getWidgetId(mContext, "indicator_xyb_bill"));
        rmbIndicator = view.findViewById(MResource.getWidgetId(mContext, "indicator_rmb_bill"));
        xybBill = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_xyb_bill"));
        rmbBill = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_rmb_bill"));
        loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
        footLoadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "foot_loading_view"));
    }

    @Override
    protected void initData() {
        // Back does not close this screen itself; it asks the host listener, if one is set, to
        // hide this fragment.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.onFragmentHide(BillFragment.this);
                }
            }
        });
        title.setText(StringUtils.getString(getContext(), "xy_title_spending_bill"));

        // Selecting a tab restyles both tabs and requests data only if that list has never loaded
        // or was reset by updateData. After that, switching back shows the rows already held.
        xybTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_tab = TAB_XYB;
                updateTab();
                if (bFirstLoadXYB) {
                    loadXYBBill();
                }
            }
        });
        rmbTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_tab = TAB_RMB;
                updateTab();
                if (bFirstLoadRMB) {
                    loadRMBBill();
                }
            }
        });
        // Applies the starting tab's colours and visibility before any data arrives.
        updateTab();
        xybBillAdapter = new XYBBillAdapter(mContext);
        xybBill.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // This runs on every scroll step and layout pass, not just once at the end. A visible
            // last row triggers paging. An empty list has a last visible position of -1 and falls
            // to the else branch, so it never pages from here.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (bNoXYBData) {
                        footLoadingView.removeNoDataViewBg();
                        footLoadingView.showNoData("xy_tips_no_more_data", "");
                    } else {
                        loadXYBBill();
                    }
                } else {
                    footLoadingView.setVisibility(View.INVISIBLE);
                }
            }
        });
        xybBill.setAdapter(xybBillAdapter);
        rmbBillAdapter = new RMBBillAdapter(mContext);
        rmbBill.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Uses the same paging rule as the XYB list, with the RMB flag and adapter.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (bNoRMBData) {
                        footLoadingView.removeNoDataViewBg();
                        footLoadingView.showNoData("xy_tips_no_more_data", "");
                    } else {
                        loadRMBBill();
                    }
                } else {
                    footLoadingView.setVisibility(View.INVISIBLE);
                }
            }
        });
        rmbBill.setAdapter(rmbBillAdapter);
    }

    @Override
    public void updateData() {
        // The reload flag is cleared before reloading, so one reload request gives one refresh.
        // Both adapters are emptied so the next requests start again at offset 0, but only the
        // current tab loads now.
        if (XYSDKAccountData.isReloadBill()) {
            XYSDKAccountData.setReloadBill(false);
            bFirstLoadXYB = true;
            bFirstLoadRMB = true;
            xybBillAdapter.removeAll();
            rmbBillAdapter.removeAll();
            loadData();
        }
    }

    @Override
    protected String logTag() {
        return BillFragment.class.getName();
    }

    @Override
    protected void loadData() {
        // Returns early until the base class marks the view prepared, because the load methods
        // touch the views. Otherwise it loads the current tab on every call and relies on the
        // in-flight flags to avoid duplicate requests.
        if (!isPrepared) {
            return;
        }

        if (current_tab == TAB_XYB) {
            loadXYBBill();
        } else {
            loadRMBBill();
        }
    }

    /**
     * Requests the next XYB batch starting at the adapter's current row count; with 20 rows shown,
     * for example, the offset is 20.
     */
    private void loadXYBBill() {
        if (bLoadingXYB) {
            return;
        }
        // The first-load flag is cleared as soon as the request starts, so a tab click after a
        // failed request does not retry. The next attempt must come from scrolling or from
        // updateData.
        bFirstLoadXYB = false;
        bLoadingXYB = true;
        // The full loading view is shown for every batch, including later pages.
        loadingView.showLoading();
        XYSDKInterface.getXYBBill(xybBillAdapter.getCount(), new BaseRequestListener<XYBBillResultBean>() {
            @Override
            public void onSuccess(final XYBBillResultBean bean) {
                // Posted to the UI thread through XYSDKConfig.activity so that view and flag
                // changes happen on the thread that owns the views.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingXYB = false;
                        List<XYBBillResultBean.Record> records = bean.getRecorders();
                        // An empty batch shows the no-records view only when the list has no rows
                        // yet. When rows already exist, this branch still runs: it clears the
                        // loading views and keeps the existing rows.
                        if ((records != null && !records.isEmpty()) || xybBillAdapter.getCount() != 0) {
                            dismissAllLoadingView();
                            List<XYBBillUIData> listData = BeanTransformUtils.XYBillRecord2ListXYBUIData(records);
                            xybBillAdapter.addAll(listData);
                            bNoXYBData = listData.size() < bean.getCount();
                        } else {
                            loadingView.showNoData("xy_tips_no_bill_records", "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure on any page swaps the main loading view for the error view and
                        // hides the footer. The in-flight flag is cleared so the next scroll to
                        // the end can retry.
                        bLoadingXYB = false;
                        loadingView.showError();
                        footLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Does the same as loadXYBBill for the RMB list, reading getRecord and getMaxcount from its
     * response.
     */
    private void loadRMBBill() {
        if (bLoadingRMB) {
            return;
        }
        bFirstLoadRMB = false;
        bLoadingRMB = true;
        loadingView.showLoading();
        XYSDKInterface.getRMBBill(rmbBillAdapter.getCount(), new BaseRequestListener<RMBBillResultBean>() {
            @Override
            public void onSuccess(final RMBBillResultBean bean) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingRMB = false;
                        List<RMBBillResultBean.Record> records = bean.getRecord();
                        if ((records != null && !records.isEmpty()) || rmbBillAdapter.getCount() != 0) {
                            dismissAllLoadingView();
                            List<RMBBillUIData> listData = BeanTransformUtils.RMBillRecord2ListRMBUIData(records);
                            rmbBillAdapter.addAll(listData);
                            bNoRMBData = listData.size() < bean.getMaxcount();
                        } else {
                            loadingView.showNoData("xy_tips_no_bill_records", "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bLoadingRMB = false;
                        loadingView.showError();
                        footLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    private void updateTab() {
        // Colours are looked up by name on each call. The hidden list is GONE while the unselected
        // indicator is only INVISIBLE. Both loading views are dismissed so a spinner or message
        // from the other tab does not linger.
        boolean bXYBTab = current_tab == TAB_XYB;
        int theme_color = MResource.getColorID(getContext(), "xy_theme_green");
        int un_theme_color = MResource.getColorID(getContext(), "xy_light_gray");
        xybText.setTextColor(getResources().getColor(bXYBTab ? theme_color : un_theme_color));
        rmbText.setTextColor(getResources().getColor(bXYBTab ? un_theme_color : theme_color));
        xybIndicator.setVisibility(bXYBTab ? View.VISIBLE : View.INVISIBLE);
        rmbIndicator.setVisibility(bXYBTab ? View.INVISIBLE : View.VISIBLE);
        xybBill.setVisibility(bXYBTab ? View.VISIBLE : View.GONE);
        rmbBill.setVisibility(bXYBTab ? View.GONE : View.VISIBLE);
        dismissAllLoadingView();
    }

    private void dismissAllLoadingView() {
        // Hides the full loading view and the shared footer together.
        loadingView.dismiss();
        footLoadingView.setVisibility(View.INVISIBLE);
    }
}
