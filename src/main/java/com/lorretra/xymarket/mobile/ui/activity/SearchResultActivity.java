/*
 * Shows search results in two vertical lists, one for apps and one for mini apps, driven by
 * SearchPresenterImpl. initView runs the first search with the query from the intent. Each query
 * change reported by SearchLayoutView starts another search. The presenter answers through
 * setResult, which writes the keyword back into the search box, records a search event and refills
 * both lists.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.SearchPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.adapter.CommonGameAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonMiniGameAdapter;
import com.lorretra.xymarket.mobile.ui.view.SearchLayoutView;

import java.util.ArrayList;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements BaseView.SearchResultView {
    SearchLayoutView searchLayoutView;
    RecyclerView rcvResult;
    CommonGameAdapter commonGameAdapter;
    CommonMiniGameAdapter commonMiniGameAdapter;
    View titleView;
    View btnCancel;
    RecyclerView rcvResultMiniGame;
    View emptyView;

    /**
     * Latest query; it is overwritten on every query change.
     */
    String key = "";
    /**
     * Name of the intent extra under which callers pass the initial query.
     */
    public static String DATA_KEY_QUERY = "search key";
    BasePresenter.SearchPresenter mPresenter;

    @Override
    public void initView() {
        key = getIntent().getStringExtra(DATA_KEY_QUERY);
        titleView = findViewById(R.id.ll_title);
        emptyView = findViewById(R.id.empty_view);
        searchLayoutView = findViewById(R.id.search_layout);
        rcvResult = findViewById(R.id.rcv_result);
        rcvResultMiniGame = findViewById(R.id.rcv_result_mini_game);
        btnCancel = findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(n -> {
            finish();
        });
        // The presenter is created with this activity as its view, so results come back through
        // setResult.
        mPresenter = new SearchPresenterImpl(this);
        mPresenter.startSearch(key);
        // The box is filled after the search has started. setResult sets it again to the keyword
        // the presenter reports.
        searchLayoutView.getEditText().setText(key);
        searchLayoutView.setListener(new SearchLayoutView.SearchLayoutListener() {
            @Override
            public void onQueryChange(String query) {
                key = query;
                mPresenter.startSearch(key);
            }

            @Override
            public void onHide() {

            }
        });
        setTopMargin(titleView);
    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setResult(String kw, AppBean appBean) {
        // kw comes from the presenter, so the box shows the query that produced these results.
        searchLayoutView.getEditText().setText(kw);
        PointEventUtils.getSearchHeader(kw, "0", "0");
        // The empty view appears only when both lists are empty. For example, zero apps and one
        // mini app hides it.
        if (appBean.getApps().isEmpty() && appBean.getMiniapps().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Adapters and layout managers are created on the first result only. Later results reuse
        // them and only pass in a new keyword and data.
        if (rcvResult.getAdapter() == null) {
            commonGameAdapter = new CommonGameAdapter(this, new ArrayList<>(), getModule());
            rcvResult.setAdapter(commonGameAdapter);
            rcvResult.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        if (rcvResultMiniGame.getAdapter() == null) {
            commonMiniGameAdapter = new CommonMiniGameAdapter(this, new ArrayList<>(), getModule());
            rcvResultMiniGame.setAdapter(commonMiniGameAdapter);
            rcvResultMiniGame.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        // Each adapter gets the keyword before its data.
        commonGameAdapter.setKeyWord(kw);
        commonGameAdapter.addAll(appBean.getApps(), true);

        commonMiniGameAdapter.setKeyWord(kw);
        commonMiniGameAdapter.addAll(appBean.getMiniapps(), true);
    }

    /**
     * Module tag passed to both adapters, here the simple class name "SearchResultActivity".
     */
    @Override
    public String getModule() {
        return SearchResultActivity.class.getSimpleName();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_search_result;
    }


}
