/*
 * Runs the games home screen. A four-label tab strip switches one shared vertical list between
 * recommended, new and bookable games, or shows a separate mini-game section. Around the list are
 * an auto-advancing banner carousel with indicator dots, two sub-banners, a rotating search hint
 * and a floating activity button. loadData creates the presenter and starts the requests, and the
 * presenter answers through the set* callbacks. Each callback keeps its adapter and attaches it
 * only if its tab is still the selected one. Mini-game categories are paged 15 items at a time,
 * and three tab-name-keyed maps record the loaded items, the next offset and the categories that
 * have run out. Banner rotation runs on a Handler and hint rotation on a Timer; onDestroy stops
 * both.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.BannerBean;
import com.lorretra.xymarket.mobile.data.bean.BaseUIBean;
import com.lorretra.xymarket.mobile.data.bean.FlashActivityBean;
import com.lorretra.xymarket.mobile.data.bean.HomeMiniGameBean;
import com.lorretra.xymarket.mobile.data.bean.MiniAppInfo;
import com.lorretra.xymarket.mobile.data.bean.SearchListBean;
import com.lorretra.xymarket.mobile.data.bean.ViewUIBean;
import com.lorretra.xymarket.mobile.data.event.LoginEvent;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.HomeGamePresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.activity.AppCenterActivity;
import com.lorretra.xymarket.mobile.ui.activity.CommonWebViewActivity;
import com.lorretra.xymarket.mobile.ui.activity.SearchResultActivity;
import com.lorretra.xymarket.mobile.ui.adapter.CommonBookAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonGameAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonMiniGameAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.HomeGameBannerAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.MiniAppTitleAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.TitleNavigateAdapter;
import com.lorretra.xymarket.mobile.ui.listener.OnRvItemClickListener;
import com.lorretra.xymarket.mobile.ui.view.SearchLayoutView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DSVOrientation;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DiscreteScrollView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.InfiniteScrollAdapter;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.Pivot;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.ScaleTransformer;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HomeGameView so the presenter can push each result into the matching set* method
 * below. Most UI fields are package-private and are assigned in initView.
 */
public class GameFragment extends BaseFragment implements BaseView.HomeGameView {

    /**
     * Milliseconds between hint rotations after the first one. With the 5000 ms first delay passed
     * from setHintData, swaps happen at 5 s, 15 s, 25 s and so on.
     */
    private static final int HINT_REFRESH_DELAY = 10000;
    /**
     * Milliseconds between banner auto-advances. The first post in setBannerData and every re-post
     * in refreshNextBanner use it.
     */
    private final long BANNER_REFRESH_DELAY = 10 * 1000;
    private BasePresenter.HomePagePresenter mPresenter;
    /**
     * Becomes true only after a non-empty main banner list arrives, and refreshNextBanner does
     * nothing until then.
     */
    private boolean refreshEnable = false;
    /**
     * Lets loadMore keep only one category page request in flight. loadMore sets it and
     * setCategoryData clears it.
     */
    private boolean isLoadingData = false;
    /**
     * Maps a category tab name to every item loaded for it so far. It is created lazily on the
     * first non-empty page, and a tab click reuses it instead of requesting again.
     */
    private HashMap<String, List<MiniAppInfo>> cacheDatas;
    ImageView ivDownload, ivFunction, ivHint;
    SearchLayoutView searchLayoutView;
    DiscreteScrollView homeBannerView;
    InfiniteScrollAdapter infiniteScrollAdapter;
    TitleNavigateAdapter titleNavigateAdapter;
    CommonGameAdapter recommendAdapter;
    CommonGameAdapter newGameAdapter;
    CommonBookAdapter commonBookAdapter;
    CommonMiniGameAdapter commonMiniGameAdapter;
    HomeGameBannerAdapter homeGameBannerAdapter;
    LinearLayout llDirector, llBannerView, llMiniGame,
            llRank1, llRank2, llRank3;
    RecyclerView rcvTitle, rcvRecommend, rcvMiniGameCategory, rcvMiniGameRec, rcvTabTitle;
    NestedScrollView scrollView;
    LinearLayout llRec;

    TextView tvHint, tvTitle, tvMiniGameTitle;
    View titleView, hintView;
    Timer hintRefreshTimer;
    /**
     * Stays true until startHintRefreshTimer runs, so refreshHint ignores any call made before
     * hint data exists.
     */
    boolean refreshStop = true;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment. It
     * carries only the banner rotation chain, which removeCallbacksAndMessages(null) clears in
     * full.
     */
    private Handler handler = new Handler();
    /**
     * Index of the next hint to display. It wraps to 0 once it reaches the list size.
     */
    private int hintIndex = 0;
    public List<SearchListBean.SearchListInfo> lstInfo;
    View subBanner1, subBanner2, subBannerView;
    ImageView ivSubBanner1, ivSubBanner2;
    MiniAppTitleAdapter homeRecommendTitleAdapter;

    CommonMiniGameAdapter commonMiniGameCategoryAdapter;

    /**
     * 首页小游戏Tab类型（推荐，排行，分类）
     */
    public static final int MINI_APP_VIEW_TYPE_RECOMMEND = 1;
    public static final int MINI_APP_VIEW_TYPE_RANK = 2;
    public static final int MINI_APP_VIEW_TYPE_CATEGORY = 3;
    /**
     * Records true for each request id whose category result came back. It is set at the start of
     * setCategoryData, before the view check.
     */
    private final HashMap<Integer /*vid*/, Boolean> mapDataFinish = new HashMap<>();

    /**
     * Per category, the offset for the next page. It grows by 15 for each non-empty page whatever
     * that page's real size is: after two pages it holds 30.
     */
    private HashMap<String, Integer> loadTimesMap = new HashMap<>();
    /**
     * Categories whose last page came back empty. loadMore stops requesting for them.
     */
    public HashSet<String> loadMoreSet = new HashSet<>();

    /**
     * Handle for the keyboard visibility listener registered in setHintData; onDestroy uses it to
     * unregister.
     */
    Unregistrar unregistrar;

    @Override
    protected int layoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initView() {
        // Looks up every view from the inflated layout once. The rest of the class uses these
        // fields and assumes initView ran before any presenter callback.
        ivFunction = view.findViewById(R.id.iv_function);
        rcvTitle = view.findViewById(R.id.rcv_title);
        ivDownload = view.findViewById(R.id.iv_download);
        titleView = view.findViewById(R.id.ll_title);

        homeBannerView = view.findViewById(R.id.home_game_banner_view);

        llDirector = view.findViewById(R.id.ll_director);

        rcvRecommend = view.findViewById(R.id.rcv_game);

        searchLayoutView = view.findViewById(R.id.search_layout);

        llBannerView = view.findViewById(R.id.ll_home_banner);
        tvTitle = view.findViewById(R.id.tv_game_title);
        tvHint = view.findViewById(R.id.tv_hint);
        ivHint = view.findViewById(R.id.iv_hint);
        hintView = view.findViewById(R.id.ll_hint);
        subBanner1 = view.findViewById(R.id.sub_banner_1);
        subBanner2 = view.findViewById(R.id.sub_banner_2);
        ivSubBanner1 = view.findViewById(R.id.iv_sub_banner_1);
        ivSubBanner2 = view.findViewById(R.id.iv_sub_banner_2);
        subBannerView = view.findViewById(R.id.ll_sub_banner);
        llMiniGame = view.findViewById(R.id.ll_mini_game);
        llRank1 = view.findViewById(R.id.ll_rank1);
        llRank2 = view.findViewById(R.id.ll_rank2);
        llRank3 = view.findViewById(R.id.ll_rank3);
        tvMiniGameTitle = view.findViewById(R.id.tv_mini_game_title);

        rcvMiniGameCategory = view.findViewById(R.id.rcv_mini_game_category);
        rcvMiniGameRec = view.findViewById(R.id.rcv_mini_game_rec);
        rcvTabTitle = view.findViewById(R.id.rv_title);
        llRec = view.findViewById(R.id.ll_rec);
        scrollView = view.findViewById(R.id.scrollView);
        // The order of these labels fixes the tab indices. The set* callbacks compare
        // getCurrentIndex against the label at that index, so the callbacks depend on the label
        // text staying the same.
        List<String> lst = new ArrayList<>();
        rcvRecommend.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        lst.add("推荐");
        lst.add("新游");
        lst.add("预约");
        lst.add("小游戏");
        titleNavigateAdapter = new TitleNavigateAdapter(getActivity(), lst);
        // Each branch sets which sections are visible and then either reattaches the adapter kept
        // from an earlier callback or asks the presenter for the data. Two branches clear the list
        // first so the previous tab's items are not shown while the request runs. The recommend
        // branch does not clear it.
        titleNavigateAdapter.setListener(title -> {
            if (title.equals("推荐")) {
                llBannerView.setVisibility(View.VISIBLE);
                llMiniGame.setVisibility(View.GONE);
                llRec.setVisibility(View.VISIBLE);
                tvTitle.setText("小编推荐");
                if (recommendAdapter != null) {
                    rcvRecommend.setAdapter(recommendAdapter);
                } else {
                    // Uses mPresenter, which loadData creates, so this tap path needs loadData to
                    // have run first.
                    mPresenter.fetchRecommend();
                }
            }
            if (title.equals("新游")) {
                tvTitle.setText("近期首发");
                llBannerView.setVisibility(View.GONE);
                llMiniGame.setVisibility(View.GONE);
                llRec.setVisibility(View.VISIBLE);
                if (newGameAdapter != null) {
                    rcvRecommend.setAdapter(newGameAdapter);
                } else {
                    rcvRecommend.setAdapter(null);
                    mPresenter.fetchGameData();
                }
            }

            if (title.equals("预约")) {
                tvTitle.setText("期待新游");
                llBannerView.setVisibility(View.GONE);
                llMiniGame.setVisibility(View.GONE);
                llRec.setVisibility(View.VISIBLE);
                if (commonBookAdapter != null) {
                    rcvRecommend.setAdapter(commonBookAdapter);
                } else {
                    rcvRecommend.setAdapter(null);
                    mPresenter.fetchBookData();
                }
            }


            // No request is made here: the mini-game section is filled by fetchMiniAppUI in
            // loadData. The gradients are applied again because the section has just become
            // visible, and applyVerticalGradient skips views whose height is still zero.
            if (title.equals("小游戏")) {
                tvTitle.setText("微信小游戏");
                llBannerView.setVisibility(View.GONE);
                llRec.setVisibility(View.GONE);
                llMiniGame.setVisibility(View.VISIBLE);
                updateTextColor();
            }
        });
        rcvTitle.setAdapter(titleNavigateAdapter);
        rcvTitle.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Each query change opens the search results screen with the query string as an extra.
        searchLayoutView.setListener(new SearchLayoutView.SearchLayoutListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onQueryChange(String str) {
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra(SearchResultActivity.DATA_KEY_QUERY, str);
                startActivity(intent);
            }
        });
        ivDownload.setOnClickListener(v -> startActivity(new Intent(getActivity(), AppCenterActivity.class)));


        // The category adapter starts empty so that tab clicks and setCategoryData can fill it
        // later through addAll without replacing the adapter.
        List<MiniAppInfo> lst1 = new ArrayList<>();

        commonMiniGameCategoryAdapter = new CommonMiniGameAdapter(getActivity(), lst1, getModule());
        rcvMiniGameCategory.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rcvMiniGameCategory.setAdapter(commonMiniGameCategoryAdapter);

        // Detects when the scroll view reaches its bottom so the next mini-game category page can
        // load.
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        if (contentView == null) {
                            return;
                        }

                        // maxScrollY is the distance still left below the viewport: the last
                        // child's bottom minus the viewport's bottom edge. Example: bottom 3000,
                        // height 1800 and scrollY 1200 give 0, which loads more. Only exactly 0
                        // triggers, and only when the category tabs exist and the mini-game
                        // section is visible.
                        int currentScrollY = scrollView.getScrollY();
                        int maxScrollY = contentView.getBottom() - (scrollView.getHeight() + currentScrollY);

                        // 滚动到底部时加载下一页
                        if (maxScrollY == 0 && homeRecommendTitleAdapter != null
                                && llMiniGame.getVisibility() == View.VISIBLE) {
                            loadMore();
                        }
                    }
                });
    }

    /**
     * Gives the mini-game section title a red vertical gradient and the three rank rows their own
     * colors, in this order: rank 1 yellow, rank 2 blue, rank 3 orange.
     */
    private void updateTextColor() {
        applyVerticalGradient(tvMiniGameTitle, getContext().getColor(R.color.minigame_title_gradient_red_start),
                getContext().getColor(R.color.minigame_title_gradient_red_end));

        updateRankItemColor(llRank1, 1);
        updateRankItemColor(llRank2, 2);
        updateRankItemColor(llRank3, 3);
    }

    // 应用纵向渐变（从上到下，线性渐变）
    public void applyVerticalGradient(TextView tv, int startColor, int endColor) {
        // Posted to the view so it runs after a layout pass, when the height is known. If the
        // height is still 0 it returns without a gradient, and nothing retries it.
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv == null) return;

                float textHeight = tv.getHeight();
                if (textHeight <= 0) return;

                // The gradient runs from y=0 to the text height, and CLAMP keeps the end color
                // beyond that. For a 40 px view the top pixel row gets startColor and the bottom
                // row gets endColor.
                LinearGradient gradient = new LinearGradient(
                        0, 0, 0, textHeight,
                        startColor, endColor,
                        Shader.TileMode.CLAMP);

                // The shader on the TextView's paint replaces its solid text color until the
                // shader is cleared.
                tv.getPaint().setShader(gradient);
                tv.invalidate();
            }
        });
    }


    @Override
    protected void loadData() {
        // The presenter is created once and reused when loadData runs again. The six requests
        // report back through setSubBannerData, setBannerData, setRecommendData, setHintData,
        // setMiniAppUi and setFlashActivity.
        if (mPresenter == null) {
            mPresenter = new HomeGamePresenterImpl(this);
        }
        mPresenter.fetchSubBanner();
        mPresenter.fetchBannerData();
        mPresenter.fetchRecommend();
        mPresenter.fetchHintData();
        mPresenter.fetchMiniAppUI();
        mPresenter.fetchFlashActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        loginEvent.isLoginOrOut();
    }

    /**
     * Rebuilds the carousel from at most five main banners. It wraps them in an infinite adapter,
     * redraws one indicator dot per banner and restarts the rotation chain.
     */
    @Override
    public void setBannerData(BannerBean bannerBean) {
        // An empty or missing list returns early and leaves the existing carousel, dots and
        // refreshEnable unchanged.
        if (bannerBean.getMainBanner() == null || bannerBean.getMainBanner().isEmpty()) {
            return;
        }
        refreshEnable = true;
        List<BannerBean.BannerInfo> lstSrc = new ArrayList<>();
        // Takes at most the first five: eight banners give five entries.
        for (int i = 0; i < Math.min(bannerBean.getMainBanner().size(), 5); i++) {
            lstSrc.add(bannerBean.getMainBanner().get(i));
        }

        // The item-changed listener is added only on the first banner load so repeated loads do
        // not stack listeners. The listener reads the infiniteScrollAdapter field, so it follows
        // whichever wrapper is current.
        boolean firstBannerSet = homeGameBannerAdapter == null;
        homeGameBannerAdapter = new HomeGameBannerAdapter(getActivity(), lstSrc, getModule());
        infiniteScrollAdapter = InfiniteScrollAdapter.wrap(homeGameBannerAdapter);
        homeBannerView.setOrientation(DSVOrientation.HORIZONTAL);
        homeBannerView.setItemViewCacheSize(5);
        homeBannerView.setAdapter(infiniteScrollAdapter);
        homeBannerView.setItemTransitionTimeMillis(150);
        // Min and max scale are both 1.0, so the transformer leaves neighbouring items at full
        // size.
        homeBannerView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(1.0f)
                .setMaxScale(1.0f)
                .setCloseToCenter(0.01f)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        if (firstBannerSet) homeBannerView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder,
                                             int adapterPosition) {
                // Activates only the dot whose index equals the real banner position that
                // getRealPosition maps the infinite adapter position to. Setting the same layout
                // params again asks for a new layout.
                for (int i = 0; i < llDirector.getChildCount(); i++) {
                    LinearLayout.LayoutParams item =
                            (LinearLayout.LayoutParams) llDirector.getChildAt(i).getLayoutParams();
                    llDirector.getChildAt(i)
                            .setActivated(i == infiniteScrollAdapter.getRealPosition(adapterPosition));
                    llDirector.getChildAt(i).setLayoutParams(item);
                }

            }
        });


        // Clears the old dots and adds one per banner. The first dot starts active, and the last
        // one has no right margin so the row ends flush.
        llDirector.removeAllViews();
        for (int i = 0; i < homeGameBannerAdapter.getLstData().size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams directorLayoutParams = new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.director_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.director_size));
            directorLayoutParams.leftMargin = 0;
            directorLayoutParams.rightMargin =
                    getContext().getResources().getDimensionPixelSize(R.dimen.director_margin);


            view.setBackground(getContext().getResources().getDrawable(R.drawable.xy_banner_director));
            if (i == homeGameBannerAdapter.getLstData().size() - 1) {
                directorLayoutParams.rightMargin = 0;
            }
            if (i == 0) {
                view.setActivated(true);
            }
            view.setLayoutParams(directorLayoutParams);
            llDirector.addView(view);
        }
        // Clears every pending message on the handler before posting, so a second banner load
        // restarts the timer instead of running two rotation chains.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNextBanner();
            }
        }, BANNER_REFRESH_DELAY);

    }

    @Override
    public void setSubBannerData(BannerBean bannerBean) {
        // Needs at least two entries. Only the first two are shown, and each click passes its own
        // index, 0 or 1, to the shared click handler.
        if (bannerBean == null || bannerBean.getMainBanner().size() < 2) {
            return;
        }
        subBannerView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.display(getActivity(), ivSubBanner1, bannerBean.getMainBanner().get(0).getImageUrl());
        ImageLoaderUtils.display(getActivity(), ivSubBanner2, bannerBean.getMainBanner().get(1).getImageUrl());
        ivSubBanner1.setOnClickListener(v -> {
            HomeGameBannerAdapter.handleClick(getActivity(), bannerBean.getMainBanner().get(0), getModule(), 0);
        });
        ivSubBanner2.setOnClickListener(v -> {
            HomeGameBannerAdapter.handleClick(getActivity(), bannerBean.getMainBanner().get(1), getModule(), 1);
        });
    }

    @Override
    public void setRecMiniGameData(HomeMiniGameBean homeMIniGameBean) {
        // Builds the adapter from the bean's mini-app list and attaches it to the shared list only
        // while the label of the selected tab matches this branch.
        commonMiniGameAdapter = new CommonMiniGameAdapter(getActivity(), homeMIniGameBean.getMiniapps(), getModule());

        if (titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex())
                .equals("小游戏")) {
            rcvRecommend.setAdapter(commonMiniGameAdapter);
        }
    }

    @Override
    public void setRecommendData(List<AppBean.AppInfo> lstSrc) {
        // The adapter is kept even when another tab is selected, so switching to the recommend tab
        // later reattaches it without a new request.
        recommendAdapter = new CommonGameAdapter(getActivity(), lstSrc, getModule());

        if (titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex())
                .equals("推荐")) {
            rcvRecommend.setAdapter(recommendAdapter);
        }

    }

    @Override
    public void setNewGameData(AppBean appBean) {
        // Kept for the new-games tab branch, which reattaches it on later switches without a new
        // request.
        newGameAdapter = new CommonGameAdapter(getActivity(), appBean.getApps(), getModule());
        if (titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex())
                .equals("新游")) {
            rcvRecommend.setAdapter(newGameAdapter);
        }

    }

    @Override
    public void setBookData(List<BookGameBean.BookGameInfo> lst) {
        // Runs on the list's message queue. The first result creates the adapter, and later
        // results go into the same adapter through addAll with true. It is attached only while the
        // booking tab is selected.
        rcvRecommend.post(new Runnable() {
            @Override
            public void run() {
                if (commonBookAdapter == null) {
                    commonBookAdapter = new CommonBookAdapter(getActivity(), lst, getModule());
                } else {
                    commonBookAdapter.addAll(lst, true);
                }
                if (titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex())
                        .equals("预约")) {
                    rcvRecommend.setAdapter(commonBookAdapter);
                }
            }
        });

    }

    @Override
    public void setHintData(List<SearchListBean.SearchListInfo> lst) {
        //这个是hint数据
        lstInfo = lst;
        // Resets the rotation to the first hint, shows the hint row and starts rotating with a 5 s
        // first delay.
        hintIndex = 0;
        hintView.setVisibility(View.VISIBLE);
        startHintRefreshTimer(5 * 1000);

        // Hides the hint row while the soft keyboard is open. When the keyboard closes, the edit
        // text is emptied and loses focus, and focus moves to tvHint so the search field is not
        // left focused.
        unregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        hintView.setVisibility(visible ? View.GONE : View.VISIBLE);
                        if (!visible) {
                            searchLayoutView.getEditText().clearFocus();
                            searchLayoutView.getEditText().setText("");
                            searchLayoutView.getEditText().setHint("");
                            tvHint.requestFocus();
                        }
                    }
                });
    }

    @Override
    public void setMiniAppUi(List<ViewUIBean> lst) {
        // The server-provided layout list drives the mini-game section through initUI.
        initUI(lst);
    }

    @Override
    public void setFlashActivity(List<FlashActivityBean> lst) {
        // Returns when the button was not found, which leaves the button and its listener as they
        // were.
        if (ivFunction == null) {
            return;
        }

        // A null or empty list hides the button and removes its click handler.
        if (lst == null || lst.isEmpty()) {
            ivFunction.setVisibility(View.GONE);
            ivFunction.setOnClickListener(null);
            return;
        }

        // Only the first activity entry is used for the image and for the click.
        FlashActivityBean bean = lst.get(0);
        ivFunction.setVisibility(View.VISIBLE);

        // 创建状态列表Drawable
        StateListDrawable stateDrawable = new StateListDrawable();

        // 使用加载器分别加载选中和默认状态图片
        Glide.with(ivFunction)
                .load(bean.getPressedImgUrl()) // 选中状态图片URL
                .into(new SimpleTarget<Drawable>() {
                    // The normal image is requested only after the pressed image is ready, so the
                    // pressed state is added first. StateListDrawable uses the first state whose
                    // spec matches, and an empty spec matches every state, so the reverse order
                    // would never show the pressed image.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // 添加选中状态的Drawable
                        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);

                        // 加载默认状态图片
                        Glide.with(ivFunction)
                                .load(bean.getNormalImgUrl()) // 默认状态图片URL
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // 添加默认状态的Drawable（必须最后添加）
                                        stateDrawable.addState(new int[]{}, resource);

                                        // 设置状态列表给ImageView
                                        ivFunction.setImageDrawable(stateDrawable);
                                        // Sizes the view from the normal image's proportions once
                                        // the combined drawable is set.
                                        updateFunctionImageBounds(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // 设置 OnClickListener
        ivFunction.setOnClickListener(v -> handleFlashClick(bean));
    }

    /**
     * Keeps the button's height and sets its width to match the image's aspect ratio. Example:
     * height 132 px and a 300×150 image give a width of 264 px.
     */
    private void updateFunctionImageBounds(Drawable drawable) {
        if (ivFunction == null || drawable == null) {
            return;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = ivFunction.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Before the first layout the height is 0, so the 44 px padding dimension is used as the
        // height.
        int targetHeight = ivFunction.getHeight();
        if (targetHeight <= 0) {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.common_padding_44);
        }

        // The product is computed in double and rounded into a long so it cannot overflow int
        // before the range check. Results of 0 or less, or above Integer.MAX_VALUE, are ignored.
        long computedWidth = Math.round((double) targetHeight * intrinsicWidth / intrinsicHeight);
        if (computedWidth <= 0 || computedWidth > Integer.MAX_VALUE) {
            return;
        }

        // 图片按固定高度等比缩放
        if (layoutParams.width != (int) computedWidth) {
            // Layout params are reassigned only when the width actually changes, which avoids
            // needless layout passes.
            layoutParams.width = (int) computedWidth;
            ivFunction.setLayoutParams(layoutParams);
        }
    }

    /**
     * Dispatches on the entry's type string; types other than the four cases do nothing. The
     * detail case sends a click point event and then opens the game detail page. The activity
     * cases open the activity URL in the shared web view, and the webview case starts
     * CommonWebViewActivity with a url extra.
     */
    public void handleFlashClick(FlashActivityBean activityBean) {
        if (activityBean == null) {
            return;
        }
        String type = activityBean.getType();
        switch (type) {
            case "detail":
                String from = activityBean.getAppfrom();
                String appid = activityBean.getAppid();
                // Either id being empty ends the click with no event sent and nothing opened.
                if (from.isEmpty() || appid.isEmpty()) {
                    return;
                }
                // 发送点击首页悬浮入口打开游戏详情页事件
                NetworkRequest.sendPointEvent(
                        PointEventUtils.getClickHeader(getModule(), PointConstant.CLICK_TYPE_DETAIL, "", "",
                                appid, from, String.valueOf(0)));
                OpUtils.openDetail(getContext(), appid, from, "flash activity");
                break;
            case "activity":
            case "activityEx":
                // Both activity types share this path and differ only in the click-type code sent:
                // "4" for activity and "30" for activityEx.
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(getModule(),
                        "activity".equals(activityBean.getType()) ? "4" : "30", 0));
                OpUtils.openWebView(getContext(), activityBean.getActivityUrl(), "活动详情");
                break;
            case "webview":
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("url", activityBean.getActivityUrl());
                startActivity(intent);
                break;
        }
    }

    public void initUI(List<ViewUIBean> views) {
        // An empty or null layout list goes to netWorkError and builds no sections.
        if (views == null || views.isEmpty()) {
            netWorkError();
            return;
        }
        for (ViewUIBean view : views) {
            // The bean's hashCode serves as the request id passed to the presenter.
            final int vid = view.hashCode();
            List<BaseUIBean> uiBeanList = parseValidBean(view);
            BaseUIBean uiBean;
            // When no bean with an action is found, an empty BaseUIBean stands in so the getAction
            // call below still has an object.
            if (uiBeanList == null || uiBeanList.isEmpty()) {
                uiBean = new BaseUIBean();
            } else {
                uiBean = uiBeanList.get(0);
            }

            // Each layout entry fills one mini-game block by its type; types other than the three
            // constants are skipped.
            switch (view.getType()) {
                case MINI_APP_VIEW_TYPE_RECOMMEND:
                    mPresenter.fetchMiniAppData(vid, uiBean.getAction(), view
                            .getCategory());
                    break;
                // Builds the category tab strip from every actionable bean. A tab click shows
                // cached items, or requests that tab's first page at offset 0 with 15 items.
                // loadMore then requests a page for the selected tab right away.
                case MINI_APP_VIEW_TYPE_CATEGORY:
                    // 中间分类的Item
                    rcvTabTitle.setLayoutManager(
                            new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    homeRecommendTitleAdapter = new MiniAppTitleAdapter(getActivity(), uiBeanList, getModule());
                    rcvTabTitle.setAdapter(homeRecommendTitleAdapter);
                    homeRecommendTitleAdapter.setOnItemChangeListener(new OnRvItemClickListener<BaseUIBean>() {
                        @Override
                        public void onRvItemClick(View itemView, BaseUIBean tab, int position) {
                            // Data is reused only when the tab name is cached with a non-null
                            // list, and it replaces the adapter's contents. Otherwise the first
                            // page is requested, and its result goes through setCategoryData like
                            // any other page.
                            if (cacheDatas!=null && cacheDatas.containsKey(tab.getName())) {
                                List<MiniAppInfo> lst = cacheDatas.get(tab.getName());
                                if (lst != null) {
                                    commonMiniGameCategoryAdapter.addAll(lst, true);
                                } else {
                                    mPresenter.fetchMiniAppDataByPage(tab.hashCode(), tab.getName(), tab.getAction(), tab.getCategory(), 0, 15);
                                }
                            } else {
                                mPresenter.fetchMiniAppDataByPage(tab.hashCode(), tab.getName(), tab.getAction(), tab.getCategory(), 0, 15);
                            }

                        }
                    });
                    // Must come after homeRecommendTitleAdapter is assigned, because loadMore
                    // reads the selected tab from it.
                    loadMore();
                    break;
                case MINI_APP_VIEW_TYPE_RANK:

                    // Binds the first three mini apps of the first arr entry to the three rank
                    // rows. get throws IndexOutOfBoundsException if fewer than three are present.
                    bindMiniAppItem(
                            view.getArr().get(0).getMiniapps().get(0),
                            llRank1);
                    bindMiniAppItem(
                            view.getArr().get(0).getMiniapps().get(1),
                            llRank2);
                    bindMiniAppItem(
                            view.getArr().get(0).getMiniapps().get(2),
                            llRank3);

                    break;
            }
        }

    }

    /**
     * Finds the row's title by its tag string. Ranks other than 1, 2 and 3, or a row without a
     * tagged title, get no gradient.
     */
    public void updateRankItemColor(LinearLayout llRank, int rank) {
        if (llRank == null) {
            return;
        }

        // 获取标题TextView并应用渐变色
        TextView tv = llRank.findViewWithTag(
                llRank.getContext().getString(R.string.tag_title));
        if (tv != null) {
            if (rank == 1) {
                applyVerticalGradient(tv,
                        getContext().getColor(R.color.minigame_title_gradient_yellow_start),
                        getContext().getColor(
                                R.color.minigame_title_gradient_yellow_end));
            } else if (rank == 2) {
                applyVerticalGradient(tv,
                        getContext().getColor(R.color.minigame_title_gradient_blue_start),
                        getContext().getColor(R.color.minigame_title_gradient_blue_end));
            } else if (rank == 3) {
                applyVerticalGradient(tv,
                        getContext().getColor(R.color.minigame_title_gradient_orange_start),
                        getContext().getColor(
                                R.color.minigame_title_gradient_orange_end));
            }
        }
    }


    /**
     * Finds the icon, button and name views by tag and fills each one that exists; missing views
     * are skipped. The button opens the mini game by its package id.
     */
    public void bindMiniAppItem(MiniAppInfo mini, LinearLayout ll) {
        if (mini == null || ll == null) {
            return;
        }
        ImageView icon = ll.findViewWithTag(ll.getContext().getString(R.string.tag_icon));
        TextView startGame = ll.findViewWithTag(ll.getContext().getString(R.string.tag_btn));
        TextView title = ll.findViewWithTag(ll.getContext().getString(R.string.tag_name));
        if (title != null) {
            title.setText(mini.getName());
        }
        if (icon != null) {
            ImageLoaderUtils.display(icon.getContext(), icon, mini.getIconUrl());
        }
        if (startGame != null) {
            startGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpUtils.openMiniGame(mini.getPackageId());
                }
            });
        }
    }

    /**
     * A root with its own action returns a one-item list holding the root. Otherwise it returns
     * the children that have an action: arr [a with action, b with "", c with action] gives [a,
     * c]. It returns null for a null root or a missing or empty arr, and an empty list when no
     * child has an action.
     */
    public List<BaseUIBean> parseValidBean(ViewUIBean root) {
        if (root == null) {
            return null;
        }

        List<BaseUIBean> action = new LinkedList<>();
        if (!TextUtils.isEmpty(root.getAction())) {
            action.add(root);
            return action;
        }

        if (root.getArr() == null || root.getArr().isEmpty()) {
            return null;
        }

        for (int i = 0; i < root.getArr().size(); i++) {
            if (!TextUtils.isEmpty(root.getArr().get(i).getAction())) {
                action.add(root.getArr().get(i));
            }
        }
        return action;
    }


    @Override
    public void setMiniAppData(int vid, List<MiniAppInfo> data) {
        // Fills the recommended mini-game list with whatever vid arrives; setMaxCount(3) caps it
        // at three items.
        CommonMiniGameAdapter adapter = new CommonMiniGameAdapter(getActivity(), data, getModule());
        adapter.setMaxCount(3);
        rcvMiniGameRec.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));
        rcvMiniGameRec.setAdapter(adapter);
    }

    @Override
    public void setCategoryData(int index, String category, List<MiniAppInfo> data) {
        // Records completion before the view check, so a result that arrives after the view is
        // gone is still marked done.
        mapDataFinish.put(index, true);
        if (view == null) {
            return;
        }
        // Clears the in-flight flag so the next bottom scroll can request again.
        isLoadingData = false;
        // An empty page marks the category exhausted. Example: two full pages take the offset to
        // 30, a third empty page adds the category here, and loadMore stops for it.
        if (data == null || data.isEmpty()) {
            loadMoreSet.add(category);
        } else {
            if (cacheDatas == null) {
                cacheDatas = new HashMap<>();
            }
            if (loadTimesMap.containsKey(category)) {
                loadTimesMap.put(category, loadTimesMap.get(category) +
                        15);
            } else {
                loadTimesMap.put(category, 15);
            }
            if (cacheDatas.containsKey(category)) {
                cacheDatas.get(category).addAll(data);
            } else {
                // The first page's list object becomes the cache entry, and later pages are
                // appended into that same list.
                cacheDatas.put(category, data);
            }
            // Only the selected tab's cached items are pushed to the adapter. A page for a tab
            // that is no longer selected is cached and shown when that tab is clicked.
            if (homeRecommendTitleAdapter.getSelectedTab().getName().equals(category)) {
                commonMiniGameCategoryAdapter.addAll(cacheDatas.get(category), true);
                commonMiniGameCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadMore() {
        // Returns while a page request is in flight, or once the selected category has run out.
        if (isLoadingData) {
            return;
        }
        if (loadMoreSet.contains(homeRecommendTitleAdapter.getSelectedTab().getName())) {
            return;
        }

        isLoadingData = true;
        int basePosition = 0;
        // The offset comes from loadTimesMap and defaults to 0 for a category not loaded yet. The
        // tab's hashCode is the request id.
        if (loadTimesMap.containsKey(homeRecommendTitleAdapter.getSelectedTab().getName())) {
            basePosition = loadTimesMap.get(homeRecommendTitleAdapter.getSelectedTab().getName());
        }
        int pageCount = 15;
        BaseUIBean tab = homeRecommendTitleAdapter.getSelectedTab();
        mPresenter.fetchMiniAppDataByPage(tab.hashCode(),
                tab.getName(),
                tab.getAction(), tab.getCategory(), basePosition, pageCount);

    }


    @Override
    public String getModule() {
        // Module name used by the adapters and in click point events.
        return "GameFragment";
    }

    @Override
    public void showProgress() {
    }


    @Override
    public void hideProgress() {
    }

    @Override
    public void netWorkError() {
    }

    @Override
    public void netWorkSuccess() {
    }

    @Override
    public void onDestroy() {
        // Removes the keyboard listener, drops the banner rotation callbacks and cancels the hint
        // timer. Without this they would keep calling into the fragment after it is destroyed.
        super.onDestroy();
        if (unregistrar != null) {
            unregistrar.unregister();
        }
        handler.removeCallbacksAndMessages(null);
        if (hintRefreshTimer != null) {
            hintRefreshTimer.cancel();
        }
    }

    /**
     * Moves the carousel to the next real banner, wraps to the first one after the last, and
     * schedules itself again. Only removeCallbacksAndMessages stops the chain.
     */
    public void refreshNextBanner() {
        if (!refreshEnable) {
            return;
        }
        // With 5 banners: real position 2 gives 4 ≥ 3, so it moves to 3; real position 4 gives 4 ≥
        // 5, which is false, so it wraps to 0. getClosestPosition picks the infinite-adapter
        // position nearest the current one for that real index.
        if (homeGameBannerAdapter.getItemCount() - 1 >= infiniteScrollAdapter.getRealCurrentPosition() + 1) {
            int nex = infiniteScrollAdapter.getClosestPosition(infiniteScrollAdapter.getRealCurrentPosition() + 1);
            homeBannerView.smoothScrollToPosition(nex);
        } else {
            int nex = infiniteScrollAdapter.getClosestPosition(0);
            homeBannerView.smoothScrollToPosition(nex);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNextBanner();
            }
        }, BANNER_REFRESH_DELAY);

    }

    private void refreshHint() {
        // Does nothing before the timer starts or while there are no hints.
        if (refreshStop) {
            return;
        }
        if (lstInfo == null || lstInfo.isEmpty()) {
            return;
        }

        if (hintIndex >= lstInfo.size()) {
            hintIndex = 0;
        }

        // A single hint is shown in place with no animation. The tag is set to 0 and the index is
        // not advanced.
        if (lstInfo.size() == 1) {
            ImageLoaderUtils.display(getContext(), ivHint, lstInfo.get(0).getIconUrl());
            tvHint.setText(lstInfo.get(0).getName());
            // A tap copies the hint's name into the search field's hint, focuses the field, hides
            // the hint row and asks for the soft keyboard.
            hintView.setOnClickListener(v -> {
                searchLayoutView.getEditText().setHint(lstInfo.get(0).getName());
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                searchLayoutView.getEditText().requestFocus();
                hintView.setVisibility(View.GONE);
                imm.showSoftInput(searchLayoutView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            });
            tvHint.setTag(0);
            return;
        }

        int displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Both animations move by the row's own height, so before layout the height is 0 and the
        // content swaps with no visible motion.
        int hintHeight = hintView.getHeight();
        ObjectAnimator flyOut = ObjectAnimator.ofFloat(hintView, "translationY", 0f,
                -hintHeight);
        flyOut.setDuration(200); // 动画持续时间
        flyOut.setInterpolator(new AccelerateInterpolator()); // 加速插值器


// 设置第二个动画（从下往上进入）
        ObjectAnimator flyIn = ObjectAnimator.ofFloat(hintView, "translationY",
                hintHeight, 0f);
        flyIn.setDuration(200); // 动画持续时间
        flyIn.setInterpolator(new AccelerateDecelerateInterpolator()); // 加减速插值器

        // The icon, text and click target are swapped only when the fly-out ends, so the old hint
        // leaves before the new one enters from below.
        flyOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The wrap is checked again at the moment the content is swapped.
                if (hintIndex >= lstInfo.size()) {
                    hintIndex = 0;
                }
                ImageLoaderUtils.display(getContext(), ivHint,
                        lstInfo.get(hintIndex).getIconUrl());
                tvHint.setText(lstInfo.get(hintIndex).getName());
                SearchListBean.SearchListInfo info = lstInfo.get(hintIndex);
                hintView.setOnClickListener(v -> {
                    searchLayoutView.getEditText().setHint(info.getName());
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    hintView.setVisibility(View.GONE);
                    searchLayoutView.getEditText().requestFocus();
                    imm.showSoftInput(searchLayoutView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                });
                // The tag records the index shown, and then hintIndex moves on to the next hint.
                tvHint.setTag(hintIndex);
                hintIndex++;
                // The fly-in starts 10 ms later on the view's queue, after the new text and icon
                // have been set.
                tvHint.postDelayed(() -> flyIn.start(), 10);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flyOut.start();
    }

    /**
     * Allows refreshHint to run, replaces any running timer and shows the first hint right away if
     * the index is 0. The Timer then fires at a fixed rate: with delay 5000 the swaps come at 5 s
     * and then every 10 s.
     */
    public void startHintRefreshTimer(long delay) {
        // Cleared before the empty-list check, so even with no hints refreshHint is allowed to run
        // and then returns on the empty list.
        refreshStop = false;
        if (lstInfo == null || lstInfo.isEmpty()) {
            return;
        }
        if (hintRefreshTimer != null) {
            hintRefreshTimer.cancel();
        }
        // 立即显示第一个提示
        getActivity().runOnUiThread(() -> {
            if (hintIndex == 0) {
                ImageLoaderUtils.display(getContext(), ivHint,
                        lstInfo.get(hintIndex).getIconUrl());

                tvHint.setText(lstInfo.get(hintIndex).getName());
                SearchListBean.SearchListInfo info = lstInfo.get(hintIndex);
                hintView.setOnClickListener(v -> {
                    searchLayoutView.getEditText().setHint(info.getName());
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    searchLayoutView.getEditText().requestFocus();
                    hintView.setVisibility(View.GONE);
                    imm.showSoftInput(searchLayoutView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                });
                tvHint.setTag(hintIndex);
                hintIndex++;
            }
        });

        hintRefreshTimer = new Timer();
        hintRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, and once the fragment is detached
                // getActivity returns null, so that tick is skipped.
                if (getActivity() == null) {
                    return;
                }
                // UI changes are handed back to the main thread, since the Timer thread cannot
                // touch views.
                getActivity().runOnUiThread(() -> refreshHint());
            }
        }, delay, HINT_REFRESH_DELAY);
    }

}
