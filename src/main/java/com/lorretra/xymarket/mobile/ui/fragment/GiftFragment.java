/*
 * Shows a gift page with an auto-advancing banner of welfare entries above a vertical list of game
 * gifts. initView builds a WelfarePagePresenterImpl with this fragment as its view and asks it for
 * both data sets, which come back through setWelfareData and setGameGiftList. setWelfareData wires
 * the banner, rebuilds one indicator dot per entry and posts the first ten-second tick on the
 * shared handler. Each tick moves the banner one real entry forward and posts the next tick.
 * onDestroy clears refreshEnable and removes the pending tick, which ends the chain.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.WelfareBean;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.WelfarePagePresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.activity.AppCenterActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftsGameActivity;
import com.lorretra.xymarket.mobile.ui.adapter.GiftBannerAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.GiftGameAdapter;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DSVOrientation;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.DiscreteScrollView;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.InfiniteScrollAdapter;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.Pivot;
import com.lorretra.xymarket.mobile.ui.view.discretescrollview.transform.ScaleTransformer;
import com.lorretra.xysdk.bean.GameGiftResultBean;

import java.util.List;

public class GiftFragment extends BaseFragment implements BaseView.WelfarePageView {

    /**
     * Delay between automatic banner moves in milliseconds: 10 * 1000 gives 10 seconds.
     */
    private final long BANNER_REFRESH_DELAY = 10 * 1000;

    BasePresenter.WelfarePagePresenter mPresenter;

    RecyclerView rcvGift;
    DiscreteScrollView bannerView;
    GiftBannerAdapter giftBannerAdapter;
    GiftGameAdapter giftGameAdapter;
    InfiniteScrollAdapter infiniteScrollAdapter;
    LinearLayout llDirector;
    View btnMore;
    /**
     * While false, refreshNextBanner returns before scrolling or re-posting, so the timer chain
     * cannot continue.
     */
    private boolean refreshEnable = true;
    private View downloadView;
    @Override
    protected int layoutId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView() {
        rcvGift = (RecyclerView) view.findViewById(R.id.rcv_gift);
        bannerView = (DiscreteScrollView) view.findViewById(R.id.banner_scroll_view);
        llDirector = (LinearLayout) view.findViewById(R.id.ll_director);
        btnMore = view.findViewById(R.id.ll_more);

        mPresenter = new WelfarePagePresenterImpl(this);
        mPresenter.fetchWelfareData();
        // Asks for the gift list with the arguments 0 and 6, and the result arrives in
        // setGameGiftList.
        mPresenter.fetchGameGiftList(0,6);
        view.findViewById(R.id.iv_download).setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), AppCenterActivity.class);
            startActivity(intent);
        });
        /**
         * 更多
         */
        btnMore.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), GiftsGameActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setWelfareData(List<WelfareBean.WelfareInfo> list) {
        giftBannerAdapter = new GiftBannerAdapter(getActivity(), list);
        // The wrapper maps its own adapter positions to real entry indices through getRealPosition
        // and getClosestPosition, and the dot listener and refreshNextBanner depend on that
        // mapping.
        infiniteScrollAdapter = InfiniteScrollAdapter.wrap(giftBannerAdapter);
        bannerView.setOrientation(DSVOrientation.HORIZONTAL);
        bannerView.setItemViewCacheSize(5);
        bannerView.setAdapter(infiniteScrollAdapter);
        bannerView.setItemTransitionTimeMillis(150);
        bannerView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(1f)
                .setMaxScale(1f)
                .setCloseToCenter(0.01f)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        bannerView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Activates only the dot whose index equals the real position of the new current
                // item. Setting the same layout params again requests a new layout pass.
                for (int i = 0; i < llDirector.getChildCount(); i++) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llDirector.getChildAt(i).getLayoutParams();
                    llDirector.getChildAt(i).setActivated(i == infiniteScrollAdapter.getRealPosition(adapterPosition) ? true : false);
                    llDirector.getChildAt(i).setLayoutParams(layoutParams);

                }
            }
        });
        // Clears the old dots so that a repeated call does not add a second set.
        llDirector.removeAllViews();
        // Adds one square dot per entry, each with a director_margin gap on its right. The last
        // dot gets no gap, and the first starts activated to match the first item. With three
        // entries, dots 0 and 1 keep the margin and dot 2 gets 0.
        for (int i = 0; i < giftBannerAdapter.getLstData().size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.director_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.director_size));
            params.leftMargin = 0;
            params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.director_margin);
            view.setBackground(getContext().getResources().getDrawable(R.drawable.xy_banner_director));
            if (i == giftBannerAdapter.getLstData().size() - 1) {
                params.rightMargin = 0;
            }
            if (i == 0) {
                view.setActivated(true);
            }
            view.setLayoutParams(params);
            llDirector.addView(view);
        }
        // Removing before posting leaves exactly one pending tick, so calling setWelfareData again
        // does not start a second chain.
        handler.removeCallbacks(bannerRunnable);
        handler.postDelayed(bannerRunnable, BANNER_REFRESH_DELAY);

    }

    private Handler handler = new Handler();

    private final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            refreshNextBanner();
        }
    };

    /**
     * Scrolls to the next real entry, or back to entry 0 after the last one, then schedules itself
     * again. With 3 items at real position 1, the check 2 >= 2 passes and the banner goes to the
     * nearest position of entry 2. At real position 2, the check 2 >= 3 fails and it goes to the
     * nearest position of entry 0.
     */
    public void refreshNextBanner() {
        if (!refreshEnable) {
            return;
        }
        if ((giftBannerAdapter.getItemCount() - 1) >= infiniteScrollAdapter.getRealCurrentPosition() + 1) {
            int closetP = infiniteScrollAdapter.getClosestPosition(infiniteScrollAdapter.getRealCurrentPosition() + 1);
            bannerView.smoothScrollToPosition(closetP);

        } else {
            int closetP = infiniteScrollAdapter.getClosestPosition(0);
            bannerView.smoothScrollToPosition(closetP);
        }
        // This re-post keeps the timer running, since setWelfareData only posts the first tick.
        handler.postDelayed(bannerRunnable, BANNER_REFRESH_DELAY);
    }

    @Override
    public void onDestroy() {
        // Cleared before removing callbacks, so a direct call to refreshNextBanner after
        // destruction cannot restart the chain either.
        refreshEnable = false;
        handler.removeCallbacks(bannerRunnable);
        super.onDestroy();
    }

    @Override
    public void setOngoingWelfareData(List<WelfareBean.WelfareInfo> list) {

    }

    @Override
    public void setGameGiftList(List<GameGiftResultBean.GameGiftBean> list) {
        // The adapter and layout manager are set inside a post, so they run on the handler's
        // looper thread, whichever thread delivered the list.
        handler.post(()->{
            giftGameAdapter = new GiftGameAdapter(getActivity(), list);
            rcvGift.setAdapter(giftGameAdapter);
            rcvGift.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        });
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
    public String getModule() {
        return "GiftFragment";
    }
}
