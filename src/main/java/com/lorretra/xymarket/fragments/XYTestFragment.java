/*
 * Runs the home screen, a vertical list of page entries with a banner carousel as its header,
 * loaded page by page as the user scrolls. onCreateView builds the view once. initView sets up the
 * list, the adapter, the header and a scroll listener, and initData requests the first page using
 * the current list size as the offset. setHeader builds the banner and calls getBannerCache;
 * cached banners are shown first, and then initBanner fetches them from the network and re-caches
 * them. Reaching the bottom shows the load_more footer, sets isRequesting and posts message 1 to
 * the handler, which calls initData. isEnd stops further paging once the last page has arrived.
 */
package com.lorretra.xymarket.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.LooperAdapter;
import com.lorretra.xymarket.adapters.RecyclerAdapterWithHeader;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.RecyclerViewDivider;
import com.lorretra.xymarket.customs.rollviewpager.RollPagerView;
import com.lorretra.xymarket.customs.rollviewpager.hintview.IconHintView;
import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.HomeEntity;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 */
public class XYTestFragment extends XYBaseFragment {
    private View root;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHeader mAdapter;
    private List<HomeEntity.PagelistBean> list;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Becomes true when a page is empty, is not a multiple of 4, or fails with error code 1; it is
     * never reset, so paging stops for good.
     */
    private boolean isEnd = false;
    /**
     * Blocks a second page request while one is in flight; both callbacks clear it.
     */
    private boolean isRequesting = false;
    private TextView load_more;

    private RollPagerView mRollPagerView; //banner
    private LooperAdapter bannerAdapter;
    private List<BannerEntity.BannersBean> bannerList;

    /**
     * Message 1 loads the next page outside the scroll callback; message 2 shows a toast saying
     * the list has reached its end.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    break;
                case 2:
                    Toast.makeText(getContext(), "已经到底了哟~", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As with the banner, inflating and the first page load happen only once per fragment
        // instance; later calls reuse root.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_test, null);

            initView(root);

            initData();
        }

        // The cached root is detached from any old container, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getBannerCache() {
        SqliteCacheHelper.getFromBannerCache(getContext(), "banner", new RequestCallback<List<BannerEntity.BannersBean>>() {
            @Override
            public void onFailure(int cacheId, String msg) {
                // getActivity is null once the fragment is detached. Returning here also skips
                // initBanner, so no network banner request is made.
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBanner();
                    }
                });
            }

            @Override
            public void onSuccess(final List<BannerEntity.BannersBean> response) {
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached banners go on screen first; the network result then replaces
                        // them.
                        setBanner(response);
                        initBanner();
                    }
                });
            }
        });
    }

    private void initBanner() {
        RequestUtil.getBannner(mActivity, new RequestCallback<BannerEntity>() {
            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(BannerEntity response) {
                // The network list replaces the banners and the cache. On failure, whatever
                // banners are already shown remain.
                setBanner(response.getBanners());
                SqliteCacheHelper.addToBannerCache(mActivity, "banner", response.getBanners());
            }
        });
    }

    private void initData() {
        // The offset is the number of entries already loaded, as text: "0" on the first call, "8"
        // after two pages of 4.
        RequestUtil.getHomeData(getContext(), "" + list.size(), new RequestCallback<HomeEntity>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code 1 is treated as "no more pages"; other errors only clear the footer
                // and the flag, so a later scroll retries.
                if (errorCode == 1) {
                    isEnd = true;
                }

                if (load_more.getVisibility() != View.GONE) {
                    load_more.setVisibility(View.GONE);
                }

                isRequesting = false;
            }

            @Override
            public void onSuccess(HomeEntity response) {
                // Pages are taken to hold multiples of 4: sizes 4 or 8 keep paging, while 6 or 0
                // mark the end. The entries are appended either way.
                if (response.getPagelist().size() == 0 || response.getPagelist().size() % 4 != 0) {
                    isEnd = true;
                }

                list.addAll(response.getPagelist());
                mAdapter.notifyDataSetChanged();

                if (load_more.getVisibility() != View.GONE) {
                    load_more.setVisibility(View.GONE);
                }

                isRequesting = false;
            }
        });
    }

    private void initView(View root) {
        load_more = (TextView) root.findViewById(R.id.xysc_load_more);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_test);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider is 10dp thick, with the same white fallback when the fragment is not
        // attached.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mActivity, 0, DevicesInfoUtils.dip2px(10, mActivity), isAdded() ? getResources().getColor(R.color.xy_bg_color_b):Color.WHITE));

        list = new ArrayList<>();
        mAdapter = new RecyclerAdapterWithHeader(getContext(), list);
        mRecyclerView.setAdapter(mAdapter);
        // The header is added after the adapter is set, and setHeader also starts the banner load.
        setHeader(mRecyclerView);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isRequesting) {
                    return;
                }

                // A load needs all three conditions: the list cannot scroll further down, paging
                // has not ended, and the first visible position is not 0, i.e. the list has moved
                // past its top.
                if (!recyclerView.canScrollVertically(1) && !isEnd && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    LogUtils.e("bottom");
                    load_more.setVisibility(View.VISIBLE);
                    load_more.setText(getResources().getString(R.string.xysc_load_more));
                    isRequesting = true;
                    handler.sendEmptyMessage(1);
                } else {
                    // Any other scroll hides the footer if it is still showing.
                    if (load_more.getVisibility() != View.GONE) {
                        load_more.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setBanner(List<BannerEntity.BannersBean> listData) {
        // bannerAdapter holds this same list, so it is cleared and refilled in place rather than
        // replaced.
        bannerList.clear();
        for (BannerEntity.BannersBean bannersBean :
                listData) {
            // Banners of type "specialtopic" are left out of the carousel.
            if (!bannersBean.getBannerType().equals("specialtopic")) {
                bannerList.add(bannersBean);
            }
        }

        bannerAdapter.notifyDataSetChanged();
    }

    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.include_banner, view, false);
        mAdapter.setHeaderView(header);

        mRollPagerView = (RollPagerView) header.findViewById(R.id.roll_view_pager);
        //设置布局参数
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(DevicesInfoUtils.getScreenWidth(getActivity()), (int) (DevicesInfoUtils.getScreenWidth(getActivity()) / 3.4));
        mRollPagerView.setLayoutParams(lp);

        //设置播放时间间隔
        mRollPagerView.setPlayDelay(3000);
        //设置动画时长
        mRollPagerView.setAnimationDurtion(500);
        //设置适配器
        bannerList = new ArrayList<>();
        // bannerList exists before getBannerCache runs, so setBanner always has a list to fill.
        bannerAdapter = new LooperAdapter(mRollPagerView, bannerList);

        mRollPagerView.setAdapter(bannerAdapter);

        mRollPagerView.setHintView(new IconHintView(mActivity, R.mipmap.point_focus, R.mipmap.point_normal,DevicesInfoUtils.dip2px(12, mActivity)));

        getBannerCache();
    }
}
