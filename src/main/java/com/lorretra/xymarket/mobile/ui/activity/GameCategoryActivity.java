/*
 * Shows one category's games as a paged list inside a NestedScrollView, with a header that
 * collapses into a toolbar and its own loading, empty, error and footer states. initView reads the
 * intent, wires the views and the scroll listener, creates the presenter and asks for the first
 * page. requestGameData asks the presenter for PAGE_SIZE items starting at position, and the view
 * callbacks setGameData, setNoData and netWorkError update the list, the paging flags and the
 * visible state. isLoadingData keeps one request in flight and is cleared only by netWorkSuccess
 * or netWorkError.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.GameCategoryPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.adapter.CommonGameAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameCategoryActivity extends BaseActivity implements BaseView.GameCategoryView {

    /**
     * Items requested per page; position also advances by this amount on each non-empty page,
     * whatever number survives duplicate filtering.
     */
    private static final int PAGE_SIZE = 36;
    /**
     * Distance in pixels from the bottom of the scroll content at which a downward scroll asks for
     * the next page.
     */
    private static final int LOAD_MORE_THRESHOLD = 200;

    private NestedScrollView scrollView;
    private RecyclerView rcv;
    private View titleView;
    private View toolbarBg;
    private View headerTitleLayout;
    private ImageView ivBack;
    private TextView tvCategoryTitle;
    private TextView tvTitleBar;

    private LinearLayout stateLayout;
    private ImageView ivState;
    private ProgressBar stateProgress;
    private TextView tvState;
    private TextView tvRetry;

    private LinearLayout loadMoreLayout;
    private ProgressBar loadMoreProgress;
    private TextView tvLoadMore;

    private BasePresenter.GameCategoryPresenter presenter;
    private CommonGameAdapter gameAdapter;
    private String category;
    private String title;
    private String openFromModule;

    /**
     * Offset of the next page sent to the presenter; set back to 0 on a fresh load.
     */
    private int position;
    /**
     * Total count reported with the last page; 0 makes hasMoreData fall back to checking whether a
     * full page came back.
     */
    private int dataSum;
    /**
     * Previous scroll offset; only a scroll past it, that is downward, may trigger paging.
     */
    private int lastScrollY;
    /**
     * Scroll offset at which the header title has passed under the top bar; it stays 0 until
     * measured after layout, and while it is 0 the toolbar stays hidden.
     */
    private int collapseThreshold;
    private boolean isLoadingData;
    private boolean hasMoreData = true;

    /**
     * Does nothing for an empty category, since requestGameData refuses to load without one; a
     * missing title falls back to the category in initView.
     */
    public static void start(Context context, String category, String title, String module) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        Intent intent = new Intent(context, GameCategoryActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("title", title);
        intent.putExtra("module", module);
        context.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_game_category;
    }

    @Override
    public void initView() {
        category = getIntent().getStringExtra("category");
        title = getIntent().getStringExtra("title");
        openFromModule = getIntent().getStringExtra("module");
        if (TextUtils.isEmpty(title)) {
            title = category;
        }

        scrollView = findViewById(R.id.scroll_view);
        rcv = findViewById(R.id.rcv_game);
        titleView = findViewById(R.id.ll_top);
        toolbarBg = findViewById(R.id.view_toolbar_bg);
        headerTitleLayout = findViewById(R.id.ll_header_title);
        ivBack = findViewById(R.id.iv_back);
        tvCategoryTitle = findViewById(R.id.tv_category_title);
        tvTitleBar = findViewById(R.id.tv_title_bar);

        stateLayout = findViewById(R.id.layout_state);
        ivState = findViewById(R.id.iv_state);
        stateProgress = findViewById(R.id.progress_state);
        tvState = findViewById(R.id.tv_state);
        tvRetry = findViewById(R.id.tv_retry);

        loadMoreLayout = findViewById(R.id.layout_load_more);
        loadMoreProgress = findViewById(R.id.progress_load_more);
        tvLoadMore = findViewById(R.id.tv_load_more);

        tvCategoryTitle.setText(title);
        tvTitleBar.setText(title);
        setTopPadding(titleView);

        ivBack.setOnClickListener(v -> finish());
        tvRetry.setOnClickListener(v -> requestGameData(true));
        tvLoadMore.setOnClickListener(v -> requestGameData(false));

        rcv.setNestedScrollingEnabled(false);
        gameAdapter = new CommonGameAdapter(this, new ArrayList<>(), getModule());
        rcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcv.setAdapter(gameAdapter);

        // Posted so it runs after layout, when measured positions exist; for example a header
        // bottom of 400 and a bar height of 150 give a threshold of 250.
        headerTitleLayout.post(() ->
                collapseThreshold = headerTitleLayout.getBottom() - titleView.getHeight());

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int nowY = scrollView.getScrollY();
            updateToolbarState(nowY);
            if (nowY > lastScrollY) {
                tryLoadMore(nowY);
            }
            lastScrollY = nowY;
        });

        presenter = new GameCategoryPresenterImpl(this);
        requestGameData(true);
    }

    private void updateToolbarState(int nowY) {
        // The solid toolbar and small title show once the scroll reaches collapseThreshold, and
        // the bar turns transparent again above it.
        boolean shouldShow = collapseThreshold > 0
                && nowY >= collapseThreshold
                && nowY != 0;
        if (shouldShow) {
            toolbarBg.setVisibility(View.VISIBLE);
            tvTitleBar.setVisibility(View.VISIBLE);
            titleView.setBackgroundColor(getResources().getColor(R.color.category_toolbar_bg));
        } else {
            toolbarBg.setVisibility(View.GONE);
            tvTitleBar.setVisibility(View.GONE);
            titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    private void tryLoadMore(int nowY) {
        if (isLoadingData || scrollView.getChildCount() == 0) {
            return;
        }
        View child = scrollView.getChildAt(0);
        // Remaining scroll room below the viewport: content 3000 tall, a viewport of 1800 and
        // scrollY 1050 leave 150, which is within the 200 threshold, so the next page is
        // requested.
        int distanceToBottom = child.getHeight()
                - (nowY + scrollView.getHeight());
        if (distanceToBottom > LOAD_MORE_THRESHOLD) {
            return;
        }
        if (!hasMoreData) {
            return;
        }
        requestGameData(false);
    }

    /**
     * reset true starts again from the first page and is also the retry path, so it ignores
     * hasMoreData; reset false appends the next page and stops once hasMoreData is false.
     */
    private void requestGameData(boolean reset) {
        if (TextUtils.isEmpty(category) || isLoadingData) {
            return;
        }
        if (!reset && !hasMoreData) {
            return;
        }

        // Set before the list is cleared and scrolled to the top, so scroll events seen while this
        // request is pending make tryLoadMore return early.
        isLoadingData = true;
        if (reset) {
            position = 0;
            dataSum = 0;
            hasMoreData = true;
            gameAdapter.removeAll();
            gameAdapter.notifyDataSetChanged();
            scrollView.scrollTo(0, 0);
            updateToolbarState(0);
            showInitialLoading();
        } else {
            showLoadMoreLoading();
        }
        presenter.fetchGameList(category, position, PAGE_SIZE);
    }

    @Override
    public void netWorkError() {
        // A failure reported without a page flag is treated as a failure of the first page,
        // showing the full-screen error with its retry button.
        netWorkError(true);
    }

    @Override
    public void netWorkError(boolean reset) {
        isLoadingData = false;
        if (reset) {
            showInitialError();
        } else {
            showLoadMoreError();
        }
    }

    @Override
    public void netWorkSuccess() {
        isLoadingData = false;
    }

    @Override
    public void showProgress() {
        // 分页列表由页面自己的底部状态展示进度，不阻断滚动。
    }

    @Override
    public void hideProgress() {
        // setGameData 会统一收口底部状态。
    }

    @Override
    public String getModule() {
        if (!TextUtils.isEmpty(openFromModule)) {
            return openFromModule + "-GameCategoryActivity";
        }
        return "GameCategoryActivity";
    }

    @Override
    public void setGameData(List<AppBean.AppInfo> appInfos, int sum, boolean reset) {
        if (isDestroyed()) {
            return;
        }
        // An empty page goes through setNoData, so position does not advance and paging stops.
        if (appInfos == null || appInfos.isEmpty()) {
            setNoData(reset);
            return;
        }

        dataSum = sum;
        List<AppBean.AppInfo> filteredGames = filterDuplicateApps(appInfos);
        position += PAGE_SIZE;
        if (!filteredGames.isEmpty()) {
            gameAdapter.addAll(filteredGames, reset);
        }
        // With a reported total of 80, pages end at positions 36, 72 and 108, so a third request
        // is made and then paging stops; with no total, a full page of 36 means more may follow
        // and a shorter one ends paging.
        hasMoreData = dataSum > 0
                ? position < dataSum
                : appInfos.size() >= PAGE_SIZE;
        hideInitialState();
        if (hasMoreData) {
            showLoadMoreIdle();
        } else {
            showNoMore();
        }
    }

    /**
     * Keeps incoming items whose key is not already in the adapter or earlier in the same batch,
     * since Set.add returns false for a repeat; null items are dropped and items with no key are
     * always kept.
     */
    private List<AppBean.AppInfo> filterDuplicateApps(List<AppBean.AppInfo> appInfos) {
        Set<String> loadedAppKeys = new HashSet<>();
        List<AppBean.AppInfo> loadedGames = gameAdapter.getLstData();
        for (AppBean.AppInfo loadedGame : loadedGames) {
            String appKey = getAppKey(loadedGame);
            if (appKey != null) {
                loadedAppKeys.add(appKey);
            }
        }

        List<AppBean.AppInfo> filteredGames = new ArrayList<>();
        for (AppBean.AppInfo appInfo : appInfos) {
            if (appInfo == null) {
                continue;
            }
            String appKey = getAppKey(appInfo);
            if (appKey == null || loadedAppKeys.add(appKey)) {
                filteredGames.add(appInfo);
            }
        }
        return filteredGames;
    }

    /**
     * Picks the first non-empty of id, package name and download URL; the prefix keeps an id and a
     * package name with the same text from counting as the same app.
     */
    private String getAppKey(AppBean.AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(appInfo.getId())) {
            return "id:" + appInfo.getId();
        }
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            return "package:" + appInfo.getPackageName();
        }
        if (!TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            return "download:" + appInfo.getDownloadUrl();
        }
        return null;
    }

    @Override
    public void setNoData(boolean reset) {
        if (isDestroyed()) {
            return;
        }
        if (reset) {
            gameAdapter.removeAll();
            gameAdapter.notifyDataSetChanged();
            hasMoreData = false;
            showInitialEmpty();
        } else {
            hasMoreData = false;
            showNoMore();
        }
    }

    private void showInitialLoading() {
        stateLayout.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.GONE);
        stateProgress.setVisibility(View.VISIBLE);
        tvState.setText("正在加载");
        tvRetry.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
    }

    private void showInitialEmpty() {
        stateLayout.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        stateProgress.setVisibility(View.GONE);
        tvState.setText("暂无游戏");
        tvRetry.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
    }

    private void showInitialError() {
        stateLayout.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        stateProgress.setVisibility(View.GONE);
        tvState.setText("加载失败，请重试");
        tvRetry.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.GONE);
    }

    private void hideInitialState() {
        stateLayout.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
    }

    private void showLoadMoreLoading() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreProgress.setVisibility(View.VISIBLE);
        tvLoadMore.setText("正在加载更多");
        tvLoadMore.setClickable(false);
    }

    /**
     * The only footer state that makes tvLoadMore clickable, so tapping it retries the next page;
     * the other footer states turn clicks off.
     */
    private void showLoadMoreError() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreProgress.setVisibility(View.GONE);
        tvLoadMore.setText("加载失败，点击重试");
        tvLoadMore.setClickable(true);
    }

    private void showLoadMoreIdle() {
        loadMoreLayout.setVisibility(View.GONE);
        tvLoadMore.setClickable(false);
    }

    private void showNoMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreProgress.setVisibility(View.GONE);
        tvLoadMore.setText("没有更多游戏");
        tvLoadMore.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
