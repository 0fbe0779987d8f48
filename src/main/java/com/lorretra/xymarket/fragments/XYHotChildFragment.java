/*
 * Shows one tab's paged list of apps, picked by the int argument "type": 0, 1 or anything else,
 * and adds an auto-rolling banner header only for type 0. When the view is first built, the list
 * is filled from the SQLite cache, then the first page is fetched on a worker thread. That page
 * reaches the Handler, which replaces the list and rewrites the cache. Scrolling to the bottom
 * fetches further pages, 40 items apart, and appends them through the same Handler. The worker
 * threads and the UI thread share the fields position, isEnd and isRequesting. Clicks send
 * statistics, and an item click opens AppDetailsActivity.
 */
package com.lorretra.xymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.adapters.LooperAdapter;
import com.lorretra.xymarket.adapters.XYChildAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.PullToRefreshLayout;
import com.lorretra.xymarket.customs.rollviewpager.RollPagerView;
import com.lorretra.xymarket.customs.rollviewpager.hintview.IconHintView;
import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：热门
 */

public class XYHotChildFragment extends XYBaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout, adapter and loaded data are built only once
     * per fragment instance.
     */
    private View root;
    /**
     * Chooses the request action in initData, whether a banner header exists, and which
     * CommonVars.tab label goes into statistics and the details screen.
     */
    private int type;
    private RollPagerView mRollPagerView;
    private LooperAdapter bannerAdapter;
    private List<BannerEntity.BannersBean> bannerList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private PullToRefreshLayout ptrl;
    private XYChildAdapter childAdapter;
    /**
     * Backing list handed to childAdapter, so every change here must be followed by a notify call
     * on the adapter.
     */
    private ArrayList<HotGamesData.ApkBean> list;
    /**
     * Used both as the request name sent to RequestUtil and as the cache key for
     * SqliteCacheHelper, so cached and fetched data for a tab match.
     */
    private String action = "";
    /**
     * Offset sent with each page request, advanced by 40 after each successful page: the first
     * request uses 0, the next 40, then 80.
     */
    private int position = 0;
    private String from = "";
    //无网络界面
    private RelativeLayout rl_no_network;
    //重刷按钮
    private LinearLayout ll_retry;

    /**
     * The type travels in the arguments bundle so that onCreate can read it back, since the
     * arguments are kept with the fragment.
     */
    public static XYHotChildFragment newInstance(int type) {
        XYHotChildFragment childFragment = new XYHotChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        childFragment.setArguments(bundle);
        return childFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults to 0, the banner tab, when the key is absent; the fragment must have arguments,
        // because getArguments is dereferenced without a check.
        type = bundle.getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData's callbacks write to list and
        // childAdapter, which initView creates.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_hot_child, null);
            initView(root);
            initData();
        }
        // A reused root can still be attached to the container of an earlier view; it is detached
        // first, because a view that already has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    private void initBanner() {
        // Network fetch of banners; success shows them and stores them under the key "banner",
        // while failure does nothing, so any cached banners stay on screen.
        RequestUtil.getBannner(mActivity, new RequestCallback<BannerEntity>() {
            @Override
            public void onSuccess(final BannerEntity response) {
                setBanner(response.getBanners());
                SqliteCacheHelper.addToBannerCache(mActivity, "banner", response.getBanners());
            }

            @Override
            public void onFailure(int status, String error) {

            }
        });
    }

    private void getBannerCache() {
        // The cached banners are shown first, then initBanner is called in both the hit and the
        // miss branch, so the network copy always follows the cache; if the fragment is detached,
        // neither happens.
        SqliteCacheHelper.getFromBannerCache(getContext(), "banner", new RequestCallback<List<BannerEntity.BannersBean>>() {
            @Override
            public void onSuccess(final List<BannerEntity.BannersBean> response) {
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBanner(response);
                        initBanner();
                    }
                });
            }

            @Override
            public void onFailure(int status, String error) {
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
        });
    }

    private void initData() {
        // Maps type to the request action: 0 gives GetHomeRecommend, 1 gives GetNewAPP, and any
        // other value gives GetHomeRecommend2.
        if (type == 0) {
            action = "GetHomeRecommend";
        } else if (type == 1) {
            action = "GetNewAPP";
        } else {
            action = "GetHomeRecommend2";
        }
        position = 0;
        from = "官方";
        LogUtils.e("action = " + action);
        // On a cache hit the rows are filtered and shown before the first network page is
        // requested; on a miss the request starts straight away, so both paths end in
        // initSyncData.
        SqliteCacheHelper.getFromCache(getContext(), action, new RequestCallback<List<HotGamesData.ApkBean>>() {
            @Override
            public void onSuccess(final List<HotGamesData.ApkBean> response) {
                final List<HotGamesData.ApkBean> filtered = CommonVars.filterList(response);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(filtered);
                        childAdapter.notifyDataSetChanged();
                        initSyncData();
                    }
                });
            }

            @Override
            public void onFailure(int status, String error) {
                // Runs on whatever thread the cache helper calls back on; initSyncData only starts
                // a thread or posts a message, so it touches no views directly.
                initSyncData();
            }
        });
    }


    /**
     * 开启线程去请求数据
     */
    private void initSyncData() {
        if (!NetworkUtil.checkNetowrkStatus(mActivity)) {
            // Message 3 shows the no-network panel only when the list is empty, so rows already
            // taken from the cache stay visible offline.
            handler.sendEmptyMessage(3);
            return;
        }
        // Scroll loading waits until this first page has moved the offset on.
        isRequesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking request, which is why it runs on its own thread.
                HotGamesData tem = RequestUtil.getSyncHotGames(mActivity, action,
                        position + "", from);
                // A null result or a null apk list sends no message: the list keeps what the cache
                // gave, and the flag is cleared so scrolling can load again.
                if (tem == null || tem.getApk() == null) {
                    isRequesting = false;
                    return;
                }
                // The page is passed as message 2 so that replacing the list and writing the cache
                // happen on the Handler's thread, not this worker.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", tem);
                message.what = 2;
                message.setData(bundle);
                handler.sendMessage(message);
                perSize = tem.getApk().size();
                LogUtils.e("perSize = " + perSize);
                // A short page marks the end: 25 items sets isEnd and stops later scroll loads,
                // while exactly 40 lets the next scroll request offset 40.
                if (perSize < 40) {
                    isEnd = true;
                    childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                }
                position += 40;
                isRequesting = false;
            }
        }).start();
    }

    /**
     * Set once a page comes back with fewer than 40 items, or empty or missing; after that the
     * scroll listener never loads again.
     */
    private boolean isEnd = false;
    /**
     * Guards against overlapping loads: the scroll listener returns at once while it is true, and
     * each worker clears it when done.
     */
    private boolean isRequesting = false;
    private int perSize = 0;

    /**
     * The no-argument Handler runs on the looper of the thread that builds the fragment. Messages
     * 1 and 2 both carry a HotGamesData under "data": 1 appends a page, 2 replaces the list with
     * the first page, and 3 reports that there is no network.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HotGamesData data = (HotGamesData) msg.getData().get("data");
                    List<HotGamesData.ApkBean> filtered = CommonVars.filterList(data.getApk());
                    list.addAll(filtered);
                    childAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    data = (HotGamesData) msg.getData().get("data");
                    filtered = CommonVars.filterList(data.getApk());
                    list.clear();
                    list.addAll(filtered);
                    childAdapter.notifyDataSetChanged();
                    // The cache gets the unfiltered apk list; filtering is applied again when
                    // initData reads it back.
                    SqliteCacheHelper.addToCache(mActivity, action, data.getApk());
                    break;
                case 3:
                    if (list.size() <= 0) {
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    private void initView(View root) {
        // Created before the adapter, which keeps this same list instance for its whole life.
        list = new ArrayList<>();
        recyclerView = (RecyclerView) root.findViewById(R.id.xysc_hot_recommend);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        childAdapter = new XYChildAdapter(getContext(), list, linearLayoutManager);
        // Only type 0 gets the banner header and the banner loading.
        if (type == 0) {
            //只有热门来设置头标题
            View headerView = LayoutInflater.from(mActivity).inflate(R.layout.include_banner, null);
            childAdapter.setHeaderView(headerView);
            mRollPagerView = (RollPagerView) headerView.findViewById(R.id.roll_view_pager);
            int screenWidth = DevicesInfoUtils.getScreenWidth(getActivity());
            // The banner height keeps a 3.4:1 shape: a 1080 px wide screen gives 1080 / 3.4 =
            // 317.6, which the int cast cuts to 317.
            int height = (int) (DevicesInfoUtils.getScreenWidth(getActivity()) / 3.4);
            mRollPagerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, height));
            mRollPagerView.setPlayDelay(3000);
            mRollPagerView.setAnimationDurtion(500);
            bannerList = new ArrayList<>();
            // bannerList is shared with LooperAdapter; setBanner fills it in place and then
            // notifies the adapter.
            bannerAdapter = new LooperAdapter(mRollPagerView, bannerList);
            mRollPagerView.setAdapter(bannerAdapter);
            mRollPagerView.setHintView(new IconHintView(mActivity, R.mipmap.point_focus, R.mipmap.point_normal,
                    DevicesInfoUtils.dip2px(12, mActivity)));
            getBannerCache();
        }
        childAdapter.setButtonClick(new XYChildAdapter.ButtonClick() {
            @Override
            public void click(final int type1, int position1, boolean isFinish) {
                String clickType = "1";
                switch (type1) {
                    case 0:
                        if (isFinish) {
                            XYStatistics.downloadStatistics(mActivity, CommonVars.tab[type], "" + position1,
                                    list.get(position1).getName(),
                                    list.get(position1).getPackageName(),
                                    list.get(position1).getId(),
                                    list.get(position1).getFrom(), "1", "1", "", list.get(position1).getDownloadUrl());
                            clickType = "1";
                        } else {
                            clickType = "1";
                        }
                        break;
                    case 1:
                        if (isFinish) {
                            XYStatistics.downloadStatistics(mActivity, CommonVars.tab[type], "" + position1,
                                    list.get(position1).getName(),
                                    list.get(position1).getPackageName(),
                                    list.get(position1).getId(),
                                    list.get(position1).getFrom(), "5", "", "", list.get(position1).getDownloadUrl());
                        }
                        clickType = "1";
                        break;
                    case 2:
                        if (isFinish) {
                            XYStatistics.downloadStatistics(mActivity, CommonVars.tab[type], "" + position1,
                                    list.get(position1).getName(),
                                    list.get(position1).getPackageName(),
                                    list.get(position1).getId(),
                                    list.get(position1).getFrom(), "6", "", "", list.get(position1).getDownloadUrl());
                        }
                        clickType = "1";
                        break;
                    case 3:
                        if (isFinish) {
                            clickType = "5";
                        } else {
                            clickType = "1";
                        }
                        break;
                    case 4:
                        if (isFinish) {
                            XYStatistics.downloadStatistics(mActivity, CommonVars.tab[type], "" + position1,
                                    list.get(position1).getName(),
                                    list.get(position1).getPackageName(),
                                    list.get(position1).getId(),
                                    list.get(position1).getFrom(), "6", "2", "", list.get(position1).getDownloadUrl());
                        }
                        clickType = "1";
                        break;

                }
                XYStatistics.clickStatistics(mActivity, CommonVars.tab[type], clickType,
                        list.get(position1).getName(),
                        list.get(position1).getPackageName(),
                        list.get(position1).getId(),
                        list.get(position1).getFrom(), "" + position1);
            }
        });
        childAdapter.setItemClick(new XYChildAdapter.ItemClick() {
            @Override
            public void click(View view, int position) {
                // Sends a type "1" click, then opens AppDetailsActivity with the app's name, id
                // and source, the tab label as "module", and "come" set to "0".
                XYStatistics.clickStatistics(mActivity, CommonVars.tab[type], "1",
                        list.get(position).getName(),
                        list.get(position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), "" + position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come", "0");
                bundle.putString("name", list.get(position).getName());
                bundle.putString("id", list.get(position).getId());
                bundle.putString("from", list.get(position).getFrom());
                bundle.putString("module", CommonVars.tab[type]);
                intent.putExtras(bundle);
                intent.setClass(mActivity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(childAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isRequesting) {
                    return;
                }
                // Loads more only when the list cannot scroll further down, isEnd is false and the
                // first visible item is not at index 0, so a short list that fits on one screen
                // starts no load. isRequesting is set here, before the thread starts, so further
                // onScrolled calls cannot start a second load.
                if (!recyclerView.canScrollVertically(1) && !isEnd && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    isRequesting = true;
                    loadMoreData();
                }
            }
        });

        //无网络界面
        rl_no_network = (RelativeLayout) root.findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) root.findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);

    }


    /**
     * 开辟线程去加载数据
     */
    private void loadMoreData() {
        // Uses the same action, offset and source as the first page, but results are appended
        // rather than replacing the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HotGamesData tem = RequestUtil.getSyncHotGames(mActivity, action, position + "", from);
                // Unlike initSyncData, an empty page also counts as the end: on the UI thread, the
                // end is marked and the flag is cleared.
                if (tem == null || tem.getApk() == null || tem.getApk().size() == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isEnd = true;
                            childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                            isRequesting = false;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Redraws the adapter's last item after the footer state
                                    // change.
                                    childAdapter.notifyItemChanged(childAdapter.getItemCount() - 1);
                                }
                            });
                        }
                    });
                    return;
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", tem);
                // Message 1 appends the page and leaves the cache alone, so the cache only ever
                // holds the first page.
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);
                perSize = tem.getApk().size();
                if (perSize < 40) {
                    isEnd = true;
                    childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                }
                // Moves forward by the same 40 as initSyncData, so the next scroll load asks for
                // the following page.
                position += 40;
                isRequesting = false;
            }
        }).start();
    }

    /**
     * Called with both cached and fetched banners; the list is rebuilt and entries whose banner
     * type is "specialtopic" are left out.
     */
    private void setBanner(List<BannerEntity.BannersBean> banners) {
        bannerList.clear();
        for (BannerEntity.BannersBean bannersBean : banners) {
            if (!bannersBean.getBannerType().equals("specialtopic"))
                bannerList.add(bannersBean);
        }
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retry://重刷
                // Retry hides the panel, reloads the banners for type 0 and refetches the first
                // page; if the device is still offline, message 3 shows the panel again when the
                // list is empty.
                rl_no_network.setVisibility(View.GONE);
                if (type == 0)
                    initBanner();
                initSyncData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        childAdapter.notifyDataSetChanged();
    }
}
