/*
 * Shows one paged list of apps for the tab chosen by the "type" argument, with a banner carousel
 * above it when type is 0. onCreateView builds the view once, initView wires the list, adapter and
 * pull-to-refresh, and initData picks the request action, shows any cached list and then fetches
 * the first page on a background thread. Background fetches post messages to handler: 2 replaces
 * the list and writes the cache, 1 appends a loaded page, and 3 shows the no-network view. The
 * list, action and the paging offset position are shared by these paths, and fetches lock on the
 * fragment so each one reads and advances position in turn.
 */
package com.lorretra.xymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.adapters.AppGameAdapter;
import com.lorretra.xymarket.adapters.LooperAdapter;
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
 * 该页面为热点的子页面<br/>
 * 包含以下几种类型：<br/>
 * 热点游戏，新游推荐，热门应用
 */
public class XYHotGameFragment extends XYBaseFragment implements View.OnClickListener{
    private View root;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    /**
     * Backing list of the adapter; it is refilled from the cache and by handler messages 1 and 2.
     */
    private ArrayList<HotGamesData.ApkBean> list;
    private AppGameAdapter adapter;
    /**
     * 页面的类型
     * 热门推荐，新游首发，热门应用
     */
    private int type;
    /**
     * Request and cache key, chosen from type in initData.
     */
    private String action = "";
    /**
     * Offset sent with each page request, reset to 0 in initData and raised by 40 after each
     * successful fetch, so requests go "0", "40", "80" and so on.
     */
    private int position = 0;
    private String from = "";                   // 应用来源
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;          // 重试按钮
    private RollPagerView mRollPagerView;       //轮播图
    /**
     * The same list instance is handed to LooperAdapter, so setBanner changes it in place and then
     * notifies the adapter.
     */
    private List<BannerEntity.BannersBean> bannerList;//轮播图数据
    private LooperAdapter bannerAdapter;//轮播图适配器

    /**
     * Maps type to action: 0 gives "GetHomeRecommend", 1 gives "GetNewAPP", and any other value,
     * such as 2, gives "GetHomeRecommend2". It reads the cache under that key and then always goes
     * on to the network fetch, either after the cached list is shown or straight away when the
     * cache fails.
     */
    private void initData(){
        // 数据同步
        switch (type){
            case 0:
                action = "GetHomeRecommend";
                break;
            case 1:
                action = "GetNewAPP";
                break;
            default:
                action = "GetHomeRecommend2";
                break;
        }
        // Starts paging at offset 0 so the first network fetch returns the first page.
        position = 0;
        from = "官方";
        LogUtils.e("action = "+action);

        SqliteCacheHelper.getFromCache(getContext(), action, new RequestCallback<List<HotGamesData.ApkBean>>() {
            @Override
            public void onFailure(int code, String message) {
                initSyncData();
            }

            @Override
            public void onSuccess(List<HotGamesData.ApkBean> response) {
                // Cached items go through the same CommonVars.filterList as network results before
                // they are shown.
                final List<HotGamesData.ApkBean> filterList = CommonVars.filterList(response);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(filterList);
                        adapter.notifyDataSetChanged();
                        // The fetch starts only after the cached rows are on screen, so message 2
                        // later replaces them with fresh data.
                        initSyncData();
                    }
                });

            }
        });
    }
    /**
     * Must run before initData, because the cache and network callbacks fill list and notify
     * adapter, which are both created here.
     */
    private void initView(View view){
        rl_no_network = (RelativeLayout) view.findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) view.findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reports success at once and fetches nothing, so the list changes
                // only through the sync and load-more paths.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-up fetches the next page at the current position.
                loadMoreData(pullToRefreshLayout);
            }
        });
        listView = (ListView) view.findViewById(R.id.content_view);
        list = new ArrayList<>();
        adapter = new AppGameAdapter(mActivity,list);
        // Row button callback; position is used as a list index directly, with no header offset.
        adapter.setButtonClick(new AppGameAdapter.ButtonClick() {
            @Override
            public void click(int btn, int position , boolean IsClick) {
                // Buttons 0, 1 and 2 send a download event on a real click, with codes "1"/"1",
                // "5"/"" and "6"/"" respectively, and always send a click event with code "1".
                if(btn==0){
                    if(IsClick){
                        XYStatistics.downloadStatistics(mActivity,CommonVars.tab[type] ,""+position,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                "1","1","",
                                list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                            list.get(position).getName(),
                            list.get(position).getPackageName(),
                            list.get(position).getId(),
                            list.get(position).getFrom(),
                            ""+position);
                }else if(btn==1){
                    if(IsClick){
                        XYStatistics.downloadStatistics(mActivity,CommonVars.tab[type] ,""+position,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                "5","","",
                                list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                            list.get(position).getName(),
                            list.get(position).getPackageName(),
                            list.get(position).getId(),
                            list.get(position).getFrom(),
                            ""+position);
                }else if(btn==2){
                    if(IsClick){
                        XYStatistics.downloadStatistics(mActivity,CommonVars.tab[type] ,""+position,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                "6","","",
                                list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                            list.get(position).getName(),
                            list.get(position).getPackageName(),
                            list.get(position).getId(),
                            list.get(position).getFrom(),
                            ""+position);
                }else if(btn==3){
                    // Button 3 sends only a click event, with code "5" on a real click and "1"
                    // otherwise.
                    if(IsClick){
                        XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"5" ,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                ""+position);
                    }else{
                        XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                ""+position);
                    }
                }else{
                    // Any other button sends a download event with "6"/"2" only when it is button
                    // 4 and really clicked, then always sends a click event with code "1".
                    if(btn==4 && IsClick) {
                        XYStatistics.downloadStatistics(mActivity, CommonVars.tab[type], "" + position,
                                list.get(position).getName(),
                                list.get(position).getPackageName(),
                                list.get(position).getId(),
                                list.get(position).getFrom(),
                                "6", "2", "",
                                list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                            list.get(position).getName(),
                            list.get(position).getPackageName(),
                            list.get(position).getId(),
                            list.get(position).getFrom(),
                            ""+position);
                }
            }
        });
        // Only type 0 gets the banner header. It is added before setAdapter further down, which
        // ListView requires on older Android releases.
        if(type == 0){
            View view1 = LayoutInflater.from(mActivity).inflate(R.layout.include_banner,null);
            listView.addHeaderView(view1);
            mRollPagerView = (RollPagerView) view1.findViewById(R.id.roll_view_pager);
            // Banner height is the screen width divided by 3.4, then truncated; for example, a
            // 1080 px wide screen gives 1080/3.4 = 317.6, so 317 px.
            mRollPagerView.setLayoutParams(new RelativeLayout.LayoutParams(DevicesInfoUtils.getScreenWidth(getActivity()), (int)(DevicesInfoUtils.getScreenWidth(getActivity())/3.4)));
            //set play delay time
            mRollPagerView.setPlayDelay(3000);
            //set animation duration
            mRollPagerView.setAnimationDurtion(500);
            //set adapter
            bannerList = new ArrayList<>();
            bannerAdapter = new LooperAdapter(mRollPagerView,bannerList);
            mRollPagerView.setAdapter(bannerAdapter);
            //set hint view
            mRollPagerView.setHintView(new IconHintView(mActivity, R.mipmap.point_focus, R.mipmap.point_normal, DevicesInfoUtils.dip2px(12,mActivity)));

            // Shows cached banners first, then refreshes them from the network.
            getBannerCache();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Drops the header rows from the tapped position. With the banner header, tap 0
                // becomes -1 and is ignored, and tap 1 becomes list index 0.
                position1 = position1 - listView.getHeaderViewsCount();
                if(position1 < 0){
                    return;
                }
                XYStatistics.clickStatistics(mActivity, CommonVars.tab[type]  ,"1" ,
                        list.get(position1).getName(),
                        list.get(position1).getPackageName(),
                        list.get(position1).getId(),
                        list.get(position1).getFrom(),
                        ""+position1);
                // The details screen receives "come" set to "0", the item's name, id and from
                // fields, and this tab's module name.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("come","0");
                bundle.putString("name",list.get(position1).getName());
                bundle.putString("id",list.get(position1).getId());
                bundle.putString("from",list.get(position1 ).getFrom() );
                bundle.putString("module", CommonVars.tab[type] );
                intent.putExtras(bundle);
                intent.setClass(mActivity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Type travels in the arguments bundle, and onCreate reads it back from there.
     */
    public static XYHotGameFragment newInstance(int type){
        XYHotGameFragment fragment = new XYHotGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 从缓存中获得轮播图，然后再从网络中更新
     */
    private void getBannerCache() {
        // Both callbacks stop if the fragment has no activity, and switch to the UI thread before
        // touching the banner views. A cache miss still goes on to the network fetch.
        SqliteCacheHelper.getFromBannerCache(getContext(), "banner", new RequestCallback<List<BannerEntity.BannersBean>>() {
            @Override
            public void onFailure(int code, String message) {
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
                        setBanner(response);
                        initBanner();
                    }
                });
            }
        });
    }

    /**
     * 从网络中获得轮播图
     */
    private void initBanner() {
        // A failed request is ignored, so any cached banners stay on screen.
        RequestUtil.getBannner(mActivity, new RequestCallback<BannerEntity>() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(BannerEntity response) {
                setBanner(response.getBanners());
                // Stores the unfiltered banners under "banner", the key that getBannerCache reads.
                SqliteCacheHelper.addToBannerCache(mActivity,"banner",response.getBanners());
            }
        });
    }
    /**
     * 设置轮播图
     *
     * @param lists
     */
    private void setBanner(final List<BannerEntity.BannersBean> lists) {
        // Rebuilds the shown banners from lists and skips items whose banner type is
        // "specialtopic"; for example, 5 banners with one topic leave 4.
        bannerList.clear();
        for (BannerEntity.BannersBean item:lists
             ) {
            if(!item.getBannerType().equals("specialtopic")){// 不要专题
                bannerList.add(item);
            }
        }
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Receives fetched pages from the worker threads as a Serializable HotGamesData under "data",
     * and dispatches on what: 1 appends, 2 replaces, 3 reports no network.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 1: // 加载更多
                    Bundle bundle = msg.getData();
                    HotGamesData gamesData1 = (HotGamesData) bundle.get("data");
                    List<HotGamesData.ApkBean> templist = gamesData1.getApk();
                    templist=CommonVars.filterList(templist);
                    list.addAll(templist);
                    adapter.notifyDataSetChanged();
                    break;
                case 2://同步刷新
                    Bundle bundle1 = msg.getData();
                    HotGamesData gamesData = (HotGamesData) bundle1.get("data");
                    List<HotGamesData.ApkBean> templist2 = gamesData.getApk();
                    templist2 = CommonVars.filterList(templist2);
                    list.clear();
                    list.addAll(templist2);
                    adapter.notifyDataSetChanged();
                    // 缓存到本地数据库
                    SqliteCacheHelper.addToCache(mActivity,action,gamesData.getApk());
                    break;
                case 3:
                    // The no-network view appears only when nothing is shown, so a cached list
                    // stays visible while offline.
                    if(list.size()<=0){ // 说明无网络，显示无网络界面
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    /**
     * When offline it posts message 3 and fetches nothing. A null result or a null item list
     * returns quietly and leaves position unchanged.
     */
    private void initSyncData(){
        if(!NetworkUtil.checkNetowrkStatus(mActivity)){ // 无网络

            handler.sendEmptyMessage(3);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shares the fragment lock with loadMoreData, so a sync fetch and a load-more
                // fetch never use the same offset at once.
                synchronized (XYHotGameFragment.this) {
                HotGamesData gamesData = RequestUtil.getSyncHotGames(mActivity,action,position+"",from);
                if(gamesData==null||gamesData.getApk()==null){
                    return;
                }
                android.os.Message msg = new android.os.Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",gamesData);
                msg.what = 2;
                msg.setData(bundle);
                handler.sendMessage(msg);
                // Advances only after a usable page, so the next load-more asks for the following
                // 40 items.
                position = position + 40 ;
                }
            }
        }).start();
    }
    /**
     * 加载更多
     */
    private void loadMoreData(final PullToRefreshLayout pullToRefreshLayout){

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (XYHotGameFragment.this) {
                HotGamesData gamesData = RequestUtil.getSyncHotGames(mActivity,action,position+"",from);
                if(gamesData==null||gamesData.getApk()==null||gamesData.getApk().size()==0){

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            Toast.makeText(mActivity,"已经到底了哟~~",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                android.os.Message msg = new android.os.Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",gamesData);
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
                position = position + 40 ;
                }
                // Runs outside the lock, after the append message has been posted.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to type 0 when the arguments hold no "type".
        type = getArguments().getInt("type",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded only the first time. Later calls reuse root, keeping the
        // list, the banners and the paging offset.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_hot_game,null);
            initView(root);
            initData();
        }
        // A view can have only one parent, so root is detached from its previous container before
        // it is returned for reuse.
        ViewGroup viewGroup = (ViewGroup)root.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current list each time the page resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Retry hides the no-network view, fetches the banners again on type 0, and repeats the
        // page fetch.
        if(R.id.ll_retry == view.getId()){
            rl_no_network.setVisibility(View.GONE);
            if(type == 0){
                initBanner();
            }
            initSyncData();
        }
    }
}
