/*
 * A dialog that lists supported games in a five-column grid, with a search box that filters them
 * by name. Clicking a game passes it to the fragment listener with action code 2. The gameList
 * from the constructor fills the adapter at first and is also the source for every filter pass, so
 * each query starts from the full list.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.ui.adapter.XyMonthlyCardGameAdapter;

import java.util.ArrayList;
import java.util.List;

public class XyMonthlyCardSupportDialog extends BaseAlertDialog {

    View btnBack;
    RecyclerView recyclerView;
    XySearchLayoutView searchLayoutView;
    /**
     * Not changed by this class; filtering builds new lists from it.
     */
    List<AppBean.AppInfo> gameList;
    XyMonthlyCardGameAdapter homeGameAdapter;
    IFragmentChangeListener fragmentListener;

    /**
     * fragmentChangeListener is called on each item click, so it must not be null.
     */
    public XyMonthlyCardSupportDialog(Activity activity, List<AppBean.AppInfo> gameList, IFragmentChangeListener fragmentChangeListener) {
        super(activity);
        this.gameList = gameList;
        this.fragmentListener =fragmentChangeListener;
    }

    @Override
    public void initView(Window window) {
        btnBack = window.findViewById(MResource.getWidgetId(getContext(), "iv_back"));
        searchLayoutView = (XySearchLayoutView) window.findViewById(MResource.getWidgetId(getContext(), "search_view"));
        recyclerView = (RecyclerView) window.findViewById(MResource.getWidgetId(getContext(), "rcv"));

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initData() {
        btnBack.setOnClickListener(v -> XyMonthlyCardSupportDialog.this.dismiss());
        homeGameAdapter = new XyMonthlyCardGameAdapter(getContext(), "", false);
        // Five columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(homeGameAdapter);
        homeGameAdapter.addAll(gameList);
        homeGameAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AppBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int position,AppBean.AppInfo bean) {
                // Forwards the clicked bean with code 2; this dialog stays open.
                fragmentListener.onAction(2, bean);
            }
        });
        searchLayoutView.setListener(new XySearchLayoutView.SearchLayoutListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onQueryChange(String query) {

                // Matching is a case-sensitive substring test, so an empty query matches every
                // game with a name. Games whose name is null are left out of every filtered
                // result, even for "".
                List<AppBean.AppInfo> filteredList = new ArrayList<>();
                // With an empty gameList the adapter is not touched.
                if (!gameList.isEmpty()) {
                    for (AppBean.AppInfo gameBean : gameList) {
                        if (gameBean.getName() != null && gameBean.getName().contains(query)) {
                            filteredList.add(gameBean);
                        }
                    }
                    // Called with true, unlike the initial fill.
                    homeGameAdapter.addAll(filteredList, true);
                }
            }
        });
    }

    @Override
    public String getLayout() {
        return "xy_monthly_support_dialog";
    }
}
