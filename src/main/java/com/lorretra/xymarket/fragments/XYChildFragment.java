/*
 * A fragment that lists apps (when type is not 0) or games (type 0) for one tab, where gameType
 * picks the ranking, the "all" list or one category. onCreateView builds the view once, initType
 * turns gameType into the request action, category and module, and for ranking and "all" modules a
 * SQLite cache is shown before the network request. Ranking tabs page through a single source with
 * asynchronous callbacks. Other tabs walk CommonVars.channelOrder on a background thread with
 * synchronous requests. Results reach the shared list through handler messages (2 replaces, 1
 * appends, 3 shows the no-network view), and position, channel_index, from, perSize, isEnd and
 * isRequesting carry the paging state from initData into loadMoredata.
 */
package com.lorretra.xymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.adapters.XYChildAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with PackageBroadcaster in onCreate and unregisters in onDestroy, so appChanged
 * is only delivered between those two calls.
 */
public class XYChildFragment extends XYBaseFragment implements View.OnClickListener,AppChangeListener {

    private RecyclerView recyclerView;
    private XYChildAdapter childAdapter;
    private RelativeLayout rl_no_network;
    private LinearLayout ll_retry;
    private View root;
    //0游戏，其它为软件
    private int type = 0;
    private String action = "";
    private String category;
    /**
     * Offset sent as the page parameter. Ranking tabs advance it by the number of items received.
     * Channel tabs advance it by 40 per full page and reset it to 0 when moving to the next
     * channel.
     */
    private int position = 0;
    /**
     * Channel name sent with each request: empty for ranking tabs, otherwise the entry of
     * CommonVars.channelOrder at channel_index.
     */
    private String from = "";
    /**
     * The same instance is handed to XYChildAdapter in initView and is only cleared and refilled,
     * never reassigned, so adapter notifications always see its current contents.
     */
    private ArrayList<HotGamesData.ApkBean> list;
    private String gameType;
    /**
     * Raw size of the last page before CommonVars.filterList, so end detection counts server items
     * rather than shown items; fewer than 40 means the source has no further page.
     */
    private int perSize = 0;
    /**
     * Tab labels for games: index 0 is the ranking, index 1 is the "all" list, and indexes 2 to 11
     * are sent to the server as the category string.
     */
    private String[] gameType1 = {"排行", "全部", "动作冒险", "体育竞速", "射击", "策略", "角色扮演", "棋牌", "网络游戏", "模拟", "休闲益智", "其它"};
    /**
     * Tab labels for software, with the same index layout as gameType1.
     */
    private String[] gameType2 = {"排行", "全部", "聊天", "影音", "壁纸", "办公", "地图", "摄影摄像", "理财", "阅读", "地图旅游", "系统安全"};
    private LinearLayoutManager linearLayoutManager;
    /**
     * Once true, the scroll listener stops calling loadMoredata.
     */
    private boolean isEnd = false;
    /**
     * Set before any load starts and cleared when the callback or thread ends, so scroll events
     * during a load do not start a second one.
     */
    private boolean isRequesting = false;
    /**
     * Index into CommonVars.channelOrder of the channel being read; reaching its size means every
     * channel has been used.
     */
    private int channel_index=0;
    /**
     * Key used for statistics and, for ranking and "all" tabs, for the cache; set by initType.
     */
    private String module;
    /**
     * The arguments Bundle is kept by the framework when the fragment is recreated, and onCreate
     * reads both values back from it.
     */
    public static XYChildFragment newInstance(int type, String gameType) {
        XYChildFragment xyChildFragment = new XYChildFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("type", type);
        bdl.putString("gameType", gameType);
        xyChildFragment.setArguments(bdl);
        return xyChildFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageBroadcaster.getReceiver().registerObserver(this);
        Bundle bdl = getArguments();
        type = bdl.getInt("type");
        // A missing gameType falls back to the ranking label, so the tab behaves as a ranking tab.
        gameType = bdl.getString("gameType", "排行");
        list = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root is kept across view recreation, so inflation, the cache read and the first request
        // happen once per fragment instance; later calls return the same view.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_child, null);
            initView(root);
            initType();
            getCache();
            //有缓存的模块在读取缓存后再请求数据，其余模块直接请求
            if (!(module.equals("rank_game") || module.equals("rank_app") || module.endsWith("app_all") || module.endsWith("game_all"))) {
                initData();
            }
        }
        // A view can have only one parent, and returning a root still attached to an old container
        // would make the framework's addView throw; detaching it first lets the kept view be
        // reused.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    /**
     * Maps module to a cache key: rank_game and rank_app are used as is, and any module ending in
     * app_all or game_all shares one key, e.g. category_game_all reads "game_all". The handler
     * writes with the same mapping. Other modules return without touching the cache or the
     * network.
     */
    private void getCache() {
        String name=null;
        if(module.equals("rank_game")||module.equals("rank_app")){
            name=module;
        }else if(module.endsWith("app_all")){
            name="app_all";
        }else if(module.endsWith("game_all")){
            name="game_all";
        }else{
            return;
        }
        SqliteCacheHelper.getFromCache(getContext(), name, new RequestCallback<List<HotGamesData.ApkBean>>() {
            @Override
            public void onSuccess(final List<HotGamesData.ApkBean> response) {
                // List and adapter changes are posted to the UI thread before initData replaces
                // the cached items with fresh data.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initList(response);
                        childAdapter.notifyDataSetChanged();
                        initData();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // On a cache miss or error the network load starts directly, on whichever thread
                // delivers this callback.
                initData();
            }
        });

    }

    /**
     * Restarts paging from the first page. For ranking tabs with 40 items, position becomes 40, so
     * loadMoredata requests offset 40 next; for other tabs the channel loop leaves channel_index
     * and position where loadMoredata should resume.
     */
    private void initData() {
        channel_index = 0;
        position = 0;
        if (NetworkUtil.checkNetowrkStatus(mActivity)) {
            //排行榜时，只向一个源请求
            if (gameType.equals(gameType1[0]) || gameType.equals(gameType2[0])) {
                from = "";
                RequestUtil.getAppOrGame(mActivity, action, category, position + "", from, new RequestCallback<HotGamesData>() {
                    @Override
                    public void onSuccess(HotGamesData response) {
                        // A null list sends nothing, so any cached items stay on screen.
                        if (response.getApk() == null) {
                            return;
                        }
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", response);
                        // what 2 replaces the whole list, including any items shown from the
                        // cache.
                        message.what = 2;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        perSize = response.getApk().size();
                        position = perSize;
                        // E.g. 25 items: the first page is also the last, so the footer switches
                        // to finished and scrolling will not load more.
                        if (perSize < 40) {
                            isEnd = true;
                            childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // what 3 shows the no-network view only if the list is empty, so cached
                        // items remain visible after a failure.
                        handler.sendEmptyMessage(3);
                    }
                });
            } else {
                from = CommonVars.channelOrder.get(channel_index);
                // Set before the thread starts, so a scroll event arriving in between cannot
                // launch loadMoredata in parallel.
                isRequesting = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        position=0;
                        channel_index=0;
                        boolean replaced = false;
                        // Trace with channels A, B, C: A returns null, so B is tried; B returns 8
                        // items, which are sent with what 2; channel_index becomes 2 and position
                        // 0, and because 8 ≤ 10 the loop continues; C returns 40 items, which are
                        // appended with what 1; position becomes 40 and the loop stops, so
                        // loadMoredata resumes C at offset 40.
                        while (channel_index < CommonVars.channelOrder.size()) {
                            from = CommonVars.channelOrder.get(channel_index);
                            LogUtils.e(action + " " + category + " " + position + " " + from);
                            HotGamesData hotgame = RequestUtil.getSyncAppOrGame(action, category, position + "", from);
                            //如果当前渠道没有返回值，则切换到下一个渠道继续请求
                            if (hotgame == null || hotgame.getApk() == null) {
                                channel_index++;
                                continue;
                            }
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", hotgame);
                            message.what = replaced ? 1 : 2;
                            replaced = true;
                            message.setData(bundle);
                            // The first page of a pass replaces the whole list with what=2. Pages
                            // from further short channels in the same pass are appended with what=1.
                            handler.sendMessage(message);
                            perSize = hotgame.getApk().size();
                            //当前渠道返回满页时，下次从同一渠道的下一页继续加载
                            if (perSize > 39) {
                                position = position + 40;
                                break;
                            }
                            //当前源所返回的值少，继续循环其余渠道
                            channel_index++;
                            position = 0;
                            // A short page from the last channel ends paging for this tab.
                            if (channel_index >= CommonVars.channelOrder.size()) {
                                isEnd = true;
                                childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                            }
                            //当前渠道返回超过10个应用时停止，否则继续请求下一个渠道
                            if (perSize > 10) {
                                break;
                            }
                        }
                        // If every channel returned null, no message was sent and isEnd stays
                        // false; loadMoredata's first check then sees channel_index at the end and
                        // finishes the footer.
                        isRequesting = false;
                    }
                }).start();
            }
        } else {
            // Without a network no request is made, and what 3 shows the no-network view only if
            // the list is still empty.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Replaces the contents in place, under a lock on the list, so the adapter keeps working on
     * the same instance.
     */
    private void initList(List<HotGamesData.ApkBean> data) {

        synchronized (this.list) {
            this.list.clear();
            this.list.addAll(data);
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the fragment; both loading paths send their results here rather than touching
     * the list themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    HotGamesData data = (HotGamesData) msg.getData().get("data");
                    // Display uses the filtered list, while the cache below stores the unfiltered
                    // data.getApk(), which getCache later shows without filtering.
                    List<HotGamesData.ApkBean> temp1 = CommonVars.filterList(data.getApk());
                    initList(temp1);
                    childAdapter.notifyDataSetChanged();
                    // Only the modules read by getCache are written to the cache, under the same
                    // key that getCache reads.
                    if(module.equals("rank_game")||module.equals("rank_app")||module.endsWith("app_all")||module.endsWith("game_all")){
                        SqliteCacheHelper.addToCache(mActivity,module.endsWith("app_all")?"app_all":module.endsWith("game_all")?"game_all":module,data.getApk());
                    }
                    break;
                case 3:
                    // The no-network view appears only when there is nothing to show; a populated
                    // list is left as it is.
                    if (list.size() <= 0) {
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    HotGamesData data2 = (HotGamesData) msg.getData().get("data");
                    List<HotGamesData.ApkBean> temp = CommonVars.filterList(data2.getApk());
                    // Appends a later page or a further channel's items to the end of the current
                    // list.
                    list.addAll(temp);
                    childAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Index 0 selects the rank action and a rank_* module, index 1 selects the hot action and a
     * category_*_all module, and indexes 2 to 11 use GetCategory with the label as category and
     * module category_*_N, where N is the index minus 1 except that index 11 maps to 11. An
     * unmatched label empties action and category and leaves module unset.
     */
    private void initType() {
        if (type == 0) {
            if (gameType.equals(gameType1[0])) {
                action = "GetRankAPP";
                category = "";
                module = "rank_game";
            } else if (gameType.equals(gameType1[1])) {
                action = "GetHotAPP";
                category = "";
                module = "category_game_all";

            } else if (gameType.equals(gameType1[2])) {
                action = "GetCategory";
                category = gameType1[2];
                module = "category_game_1";
            } else if (gameType.equals(gameType1[3])) {
                action = "GetCategory";
                category = gameType1[3];
                module = "category_game_2";
            } else if (gameType.equals(gameType1[4])) {
                action = "GetCategory";
                category = gameType1[4];
                module = "category_game_3";
            } else if (gameType.equals(gameType1[5])) {
                action = "GetCategory";
                category = gameType1[5];
                module = "category_game_4";
            } else if (gameType.equals(gameType1[6])) {
                action = "GetCategory";
                category = gameType1[6];
                module = "category_game_5";
            } else if (gameType.equals(gameType1[7])) {
                action = "GetCategory";
                category = gameType1[7];
                module = "category_game_6";
            } else if (gameType.equals(gameType1[8])) {
                action = "GetCategory";
                category = gameType1[8];
                module = "category_game_7";
            } else if (gameType.equals(gameType1[9])) {
                action = "GetCategory";
                category = gameType1[9];
                module = "category_game_8";
            } else if (gameType.equals(gameType1[10])) {
                action = "GetCategory";
                category = gameType1[10];
                module = "category_game_9";
            } else if (gameType.equals(gameType1[11])) {
                action = "GetCategory";
                category = gameType1[11];
                module = "category_game_11";
            } else {
                action = "";
                category = "";
                return;
            }
        } else {
            if (gameType.equals(gameType2[0])) {
                action = "GetRankAPP2";
                category = "";
                module = "rank_app";
            } else if (gameType.equals(gameType2[1])) {
                action = "GetHotAPP2";
                category = "";
                module = "category_app_all";

            } else if (gameType.equals(gameType2[2])) {
                action = "GetCategory";
                category = gameType2[2];
                module = "category_app_1";
            } else if (gameType.equals(gameType2[3])) {
                action = "GetCategory";
                category = gameType2[3];
                module = "category_app_2";
            } else if (gameType.equals(gameType2[4])) {
                action = "GetCategory";
                category = gameType2[4];
                module = "category_app_3";
            } else if (gameType.equals(gameType2[5])) {
                action = "GetCategory";
                category = gameType2[5];
                module = "category_app_4";
            } else if (gameType.equals(gameType2[6])) {
                action = "GetCategory";
                category = gameType2[6];
                module = "category_app_5";
            } else if (gameType.equals(gameType2[7])) {
                action = "GetCategory";
                category = gameType2[7];
                module = "category_app_6";
            } else if (gameType.equals(gameType2[8])) {
                action = "GetCategory";
                category = gameType2[8];
                module = "category_app_7";
            } else if (gameType.equals(gameType2[9])) {
                action = "GetCategory";
                category = gameType2[9];
                module = "category_app_8";
            } else if (gameType.equals(gameType2[10])) {
                action = "GetCategory";
                category = gameType2[10];
                module = "category_app_9";
            } else if (gameType.equals(gameType2[11])) {
                action = "GetCategory";
                category = gameType2[11];
                module = "category_app_11";
            } else {
                action = "";
                category = "";
                return;
            }
        }
    }

    /**
     * The adapter receives both the shared list and the layout manager the scroll listener
     * queries.
     */
    private void initView(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.xysc_app_game);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        childAdapter = new XYChildAdapter(getContext(), list,linearLayoutManager);
        recyclerView.setAdapter(childAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isRequesting) {
                    return;
                }
                // Loads more only when the list cannot scroll further down, paging has not ended
                // and the first visible row is not row 0, so a list short enough to fit on screen
                // with its first row visible never triggers a load.
                if (!recyclerView.canScrollVertically(1) && !isEnd && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    // Set here, before loadMoredata runs, so further scroll callbacks during the
                    // same load return early.
                    isRequesting = true;
                    loadMoredata();
                }
            }
        });
        childAdapter.setItemClick(new XYChildAdapter.ItemClick() {
            @Override
            public void click(View view, int position) {
                // The guard covers an empty list; a row position is otherwise used directly as an
                // index into list.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Each tap is reported with the module, item fields and row position before the
                // details screen opens.
                XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                // AppDetailsActivity receives the item's name, id, source and this tab's module,
                // with "come" set to "0".
                bundle.putString("come", "0");
                bundle.putString("name", list.get(position).getName());
                bundle.putString("id", list.get(position).getId());
                bundle.putString("from", list.get(position).getFrom());
                bundle.putString("module", module);
                in.putExtras(bundle);
                in.setClass(mActivity, AppDetailsActivity.class);
                startActivity(in);
            }
        });
        childAdapter.setButtonClick(new XYChildAdapter.ButtonClick() {
            @Override
            public void click(int buttontype, int position, boolean isDownloaded) {
                // buttontype picks the statistics codes sent. Types 0, 1, 2 and 4 also send a
                // download report when isDownloaded is set, with codes "1"/"1", "5", "6" and
                // "6"/"2". Type 3 reports code "5" or "1" depending on isDownloaded. Every other
                // case sends only the click report with code "1".
                if (buttontype == 0) {
                    if (isDownloaded) {
                        XYStatistics.downloadStatistics(mActivity, module, "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "1", "1", "", list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                } else if (buttontype == 1) {
                    if (isDownloaded) {
                        XYStatistics.downloadStatistics(mActivity, module, "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "5", "", "", list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                } else if (buttontype == 2) {
                    if (isDownloaded) {
                        XYStatistics.downloadStatistics(mActivity, module, "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "6", "", "", list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                } else if (buttontype == 3) {
                    if (isDownloaded) {
                        XYStatistics.clickStatistics(mActivity, module, "5", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                    } else {
                        XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                    }
                } else if (buttontype == 4) {
                    if (isDownloaded) {
                        XYStatistics.downloadStatistics(mActivity, module, "" + position, list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "6", "2", "", list.get(position).getDownloadUrl());
                    }
                    XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                } else {
                    XYStatistics.clickStatistics(mActivity, module, "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                }
            }
        });
        rl_no_network = (RelativeLayout) root.findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) root.findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry hides the no-network view and restarts loading from the first page.
        int i = v.getId();
        if (R.id.ll_retry == i) {
            rl_no_network.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void appChanged(String packageName) {
        // The package name is not used; every row is rebound.
        childAdapter.notifyDataSetChanged();
    }

    /**
     * Ranking pages by the number of items already fetched, so after two full pages the next offset
     * is 80. The from value left by initData is reused.
     */
    private void loadMoredata() {
        // Ranking path: a previous page shorter than 40 ends paging without a request. Otherwise
        // the next page is asked for at offset position, e.g. 40 after one full page.
        if (gameType.equals(gameType1[0]) || gameType.equals(gameType2[0])) {
            if (perSize < 40) {
                isRequesting = false;
                isEnd=true;
                childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                return;
            }
            isEnd=false;
            // Shows the loading footer while the next ranking page is in flight.
            childAdapter.setFooterState(XYChildAdapter.TYPE_LOADING);
            RequestUtil.getAppOrGame(mActivity, action, category, position + "", from, new RequestCallback<HotGamesData>() {
                @Override
                public void onSuccess(HotGamesData response) {
                    isRequesting = false;
                    // A null list ends paging, and only the last adapter item is redrawn on the UI
                    // thread so it shows the finished state.
                    if (response.getApk() == null) {
                        isEnd = true;
                        childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                childAdapter.notifyItemChanged(childAdapter.getItemCount()-1);
                            }
                        });
                        return;
                    }
                    // Items are appended here, in the callback, rather than through the handler.
                    list.addAll(CommonVars.filterList(response.getApk()));
                    childAdapter.notifyDataSetChanged();
                    perSize = response.getApk().size();
                    // The offset grows by the raw count, e.g. 40 + 40 = 80 after a second full
                    // page.
                    position += perSize;
                    if (perSize < 40) {
                        isEnd = true;
                        childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                childAdapter.notifyItemChanged(childAdapter.getItemCount()-1);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Failure only clears isRequesting and leaves isEnd false, so the next scroll
                    // to the bottom retries the same offset.
                    isRequesting = false;
                }
            });
        } else {
           // Channel path: continues from the channel_index and position left by the previous
           // pass. It runs the same loop as initData, but every page is appended with what 1.
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // All channels are used up, so paging is marked finished on the UI thread
                   // without a request.
                   if (channel_index >= CommonVars.channelOrder.size()) {
                       mActivity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               isEnd = true;
                               childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                           }
                       });
                       isRequesting=false;
                       return ;
                   }
                   while (channel_index < CommonVars.channelOrder.size()) {
                       from = CommonVars.channelOrder.get(channel_index);
                       HotGamesData hotgame = RequestUtil.getSyncAppOrGame(action, category, position + "", from);
                       //如果当前渠道没有返回值，则切换到下一个渠道继续请求
                       if (hotgame == null || hotgame.getApk() == null) {
                           channel_index++;
                           continue;
                       }
                       Message message = new Message();
                       Bundle bundle = new Bundle();
                       bundle.putSerializable("data", hotgame);
                       message.what = 1;
                       message.setData(bundle);
                       handler.sendMessage(message);
                       perSize = hotgame.getApk().size();
                       //当前渠道返回满页时，下次从同一渠道的下一页继续加载
                       if (perSize > 39) {
                           position = position + 40;
                           break;
                       }
                       //当前源所返回的值少，继续循环其余渠道
                       channel_index++;
                       position = 0;
                       if (channel_index >= CommonVars.channelOrder.size()) {
                           isEnd = true;
                           childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                       }
                       //当前渠道返回超过10个应用时停止，否则继续请求下一个渠道
                       if(perSize>10){
                           break;
                       }
                   }
                   // Also covers a loop that ended because every remaining channel returned null,
                   // which sets no end flag inside the loop.
                   if (channel_index >= CommonVars.channelOrder.size()) {
                       isEnd = true;
                       childAdapter.setFooterState(XYChildAdapter.TYPE_FINISH);
                   }
                   isRequesting = false;
               }
           }).start();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so appChanged is no longer delivered after
        // destruction.
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row when the fragment returns to the foreground.
        childAdapter.notifyDataSetChanged();
    }
}
