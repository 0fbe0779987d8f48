/*
 * Shows one tab of a market's game or app list, picked by a type flag and a tab label, and fills
 * it from a local cache and then from paged network requests. The tab label is turned into a
 * request action, a category and a module key by initType. Ranking tabs page through one source by
 * offset. Every other tab walks the channels in CommonVars.channelOrder in turn, and pages are
 * handed to a main-thread Handler that replaces or extends the shared list behind the adapter.
 * Pull-up loading goes on from the saved offset and channel index, and the module key also tags
 * every click and download statistic.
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
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.cache.SqliteCacheHelper;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.PullToRefreshLayout;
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
 * Must be built through newInstance, because onCreate reads the type and gameType arguments
 * without a null check on the Bundle.
 */
public class XYGameChildFragment extends XYBaseFragment implements View.OnClickListener, AppChangeListener {

    private ListView listView;
    private LinearLayout ll_retry;
    private RelativeLayout rl_no_network;
    private PullToRefreshLayout ptrl;
    private AppGameAdapter adapter;
    private int type;   //标记为游戏 应用  0：游戏  其它：应用
    private String gameType;
    /**
     * Backing list shared with AppGameAdapter; it is replaced or extended on the main thread by
     * the handler, getCache and loadMoredata, and click positions index straight into it.
     */
    private ArrayList<HotGamesData.ApkBean> list;
    private String action = "";
    private String category;
    /**
     * Offset sent as the page start in each request; ranking tabs grow it by each page size,
     * channel tabs add 40 after a full page and reset it to 0 when they move to the next channel.
     */
    private int position = 0;
    private String module;
    /**
     * Channel string for the current request, taken from CommonVars.channelOrder at channel_index;
     * ranking tabs send it empty.
     */
    private String from = "";
    private View root;
    /**
     * Size of the last page before filtering; a value of 40 or more means more pages may follow on
     * the same source.
     */
    private int perSize = 0;
    /**
     * Index into CommonVars.channelOrder, from 0 to 4; reaching 4 means all four channels have
     * been read and load-more stops.
     */
    private int channel_index = 0;

    /**
     * Tab labels for games (type 0); index 0 is the ranking tab and index 1 is the all tab, and
     * initType matches gameType against these entries by position.
     */
    private String[] gameType1 = new String[]{"排行", "全部", "动作冒险", "体育竞速", "射击", "策略", "角色扮演",
            "棋牌", "网络游戏", "模拟", "休闲益智", "其它"};
    /**
     * Tab labels for apps (any non-zero type), laid out by the same index rules as gameType1.
     */
    private String[] gameType2 = new String[]{"排行", "全部", "聊天", "影音", "壁纸", "办公", "地图",
            "摄影摄像", "理财", "阅读", "地图旅游", "系统安全"};

    /**
     * Runs on the thread that creates the fragment, so worker threads and async callbacks post
     * pages here instead of touching list and adapter directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A follow-up page: filtered items are added after those already shown.
                case 1:
                    HotGamesData data = (HotGamesData) msg.getData().get("data");
                    List<HotGamesData.ApkBean> moreData = CommonVars.filterList(data.getApk());
                    list.addAll(moreData);
                    adapter.notifyDataSetChanged();
                    break;
                // A first page: the filtered items replace the whole list, and the unfiltered
                // items are written to the cache for ranking and all tabs.
                case 2:
                    HotGamesData data1 = (HotGamesData) msg.getData().get("data");
                    List<HotGamesData.ApkBean> filterList = CommonVars.filterList(data1.getApk());
                    initList(filterList);
                    adapter.notifyDataSetChanged();
                    if (module.equals("rank_game") || module.equals("rank_app")
                            || module.endsWith("app_all") || module.endsWith("game_all")) {
                        // Ranking modules are cached under their own name and "all" modules under
                        // the app_all or game_all key that getCache reads.
                        SqliteCacheHelper.addToCache(mActivity, module.endsWith("app_all") ? "app_all"
                                : module.endsWith("game_all") ? "game_all" : module, data1.getApk());
                    }
                    break;
                // Request failed or there is no network; the no-network panel is shown only while
                // nothing is listed, so cached or earlier rows stay visible.
                case 3:
                    if (list.size() <= 0) {
                        rl_no_network.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Packs the type flag and the tab label as arguments so they come back in onCreate after the
     * fragment is recreated.
     */
    public static XYGameChildFragment newInstance(int type, String gameType) {
        XYGameChildFragment fragment = new XYGameChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("gameType", gameType);
        fragment.setArguments(bundle);
        return fragment;
    }


    //==========================================================================

    /**
     * 初始化根据type和排行、全部情况下
     */
    private void initType() {
        // Type 0 matches against the game labels, with module keys category_game_1 to
        // category_game_9 and then category_game_11; for example the label at gameType1[4] gives
        // action GetCategory, category equal to that label, and module category_game_3.
        if (this.type == 0) {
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
                // An unknown label clears action and category but does not set module.
                action = "";
                category = "";
            }
        } else {
            // Any other type matches against the app labels, using the GetRankAPP2 and GetHotAPP2
            // actions and category_app_* module keys.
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
            }
        }
    }

    /**
     * 请求列表数据，非排行时按渠道顺序依次请求
     */
    private void initData() {
        // Resets paging so that each call, including a retry, starts again from the first channel
        // at offset 0.
        this.channel_index = 0;
        this.position = 0;
        // Without a connection no request is made; message 3 shows the no-network panel only if
        // the list is empty.
        if (!NetworkUtil.checkNetowrkStatus(mActivity)) {
            handler.sendEmptyMessage(3);
            return;
        }
        // Ranking tabs use a single asynchronous request with no channel, and the first page
        // replaces the list through message 2.
        if (this.gameType.equals(gameType1[0]) || this.gameType.equals(gameType2[0])) {
            from = "";
            RequestUtil.getAppOrGame(mActivity, action, category, position + "", from, new RequestCallback<HotGamesData>() {
                @Override
                public void onSuccess(HotGamesData data) {
                    if (data.getApk() == null) {
                        return;
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                    // After the first ranking page, position equals its size, so a 40-item page
                    // makes the next load-more start at offset 40.
                    perSize = data.getApk().size();
                    position = perSize;
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    handler.sendEmptyMessage(3);
                }
            });
        } else {
            // Non-ranking tabs make blocking requests, so they run on a new thread and post each
            // page to the handler.
            from = CommonVars.channelOrder.get(channel_index);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Paging is reset again inside the worker before the channel walk begins.
                    XYGameChildFragment.this.position = 0;
                    XYGameChildFragment.this.channel_index = 0;
                    boolean replaced = false;
                    // Walks the channels in order until enough rows are shown. For example, if
                    // channel 0 returns 5 items they replace the list and the walk moves on; if
                    // channel 1 then returns 40 items they are appended, position becomes 40 and
                    // the walk stops on channel 1.
                    while (XYGameChildFragment.this.channel_index < 4) {
                        from = CommonVars.channelOrder.get(channel_index);
                        //排序调用接口
                        LogUtils.e(action + " " + category + " " + position + " " + from);
                        HotGamesData data = RequestUtil.getSyncAppOrGame(action, category, position + "", from);
                        // A failed or empty response skips to the next channel at the same offset.
                        if (data == null || data.getApk() == null) {
                            channel_index++;
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            // Only the first page found in this walk replaces the list; later
                            // pages are appended, because replaced stays true once set.
                            message.what = replaced ? 1 : 2;
                            replaced = true;
                            message.setData(bundle);
                            handler.sendMessage(message);
                            perSize = data.getApk().size();
                            // A page of 40 or more means this channel may have more, so
                            // channel_index stays put and load-more goes on from position.
                            if (perSize > 39) {
                                position += 40;
                                break;
                            } else {
                                // A short page means this channel is finished, so the next one
                                // starts at offset 0.
                                channel_index++;
                                position = 0;
                                // 11 to 39 items are enough to fill the screen, so the walk stops,
                                // and the next load-more begins at the following channel.
                                if (perSize < 11) { //本组不足11条,继续请求下一渠道
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 初始化数据
     *
     * @param filterList
     */
    private void initList(List<HotGamesData.ApkBean> filterList) {
        // Clear and refill happen as one step under the list lock, so no reader sees a
        // half-rebuilt list.
        synchronized (list) {
            this.list.clear();
            this.list.addAll(filterList);
        }
    }

    //=================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for package change callbacks to appChanged; it is removed again in onDestroy.
        PackageBroadcaster.getReceiver().registerObserver(this);
        Bundle arguments = getArguments();
        type = arguments.getInt("type");
        // A missing label falls back to the game ranking label.
        gameType = arguments.getString("gameType", "排行");
        // The list is made here, before onCreateView, because initView hands it to the adapter.
        list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded only once; when the fragment view is created again, the
        // same root and data are reused without a new request.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_game_child, null);
            initView(root);
            initType();
            getCache();
            // Ranking and all tabs get initData from getCache's callbacks, so cached rows are
            // shown before the network refresh; other tabs request at once.
            if (!module.equals("rank_game") && !module.equals("rank_app")
                    && !module.endsWith("app_all") && !module.endsWith("game_all")) {
                initData();
            }
        }
        // Detaches the reused root from any earlier parent, since a view can have only one parent
        // when it is returned again.
        ViewGroup viewGroup = (ViewGroup) root.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(root);
        }
        return root;
    }

    /**
     * 从缓存中获取排行  首页数据
     */
    private void getCache() {
        String moduleName = "";
        // Chooses the cache key that handler case 2 writes; any other module has no cache, and its
        // request is started by onCreateView.
        if (module.equals("rank_game") || module.equals("rank_app")) {
            moduleName = module;
        } else if (module.endsWith("app_all")) {
            moduleName = "app_all";
        } else if (module.endsWith("game_all")) {
            moduleName = "game_all";
        } else {
            return;
        }

        // The cache result may arrive off the main thread, so the success path switches to the UI
        // thread before touching list and adapter.
        SqliteCacheHelper.getFromCache(getContext(), moduleName, new RequestCallback<List<HotGamesData.ApkBean>>() {
            @Override
            public void onSuccess(final List<HotGamesData.ApkBean> response) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initList(response);
                        adapter.notifyDataSetChanged();
                        // The network load runs after the cached rows are shown, and its first
                        // page replaces them.
                        initData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // With no usable cache, the tab loads straight from the network.
                initData();
            }
        });
    }

    private void initView(View root) {
        listView = (ListView) root.findViewById(R.id.content_view);
        rl_no_network = (RelativeLayout) root.findViewById(R.id.rl_no_network);
        ll_retry = (LinearLayout) root.findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(this);
        ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
        // Pull-down refresh only ends the gesture with success and does not reload; pull-up runs
        // loadMoredata.
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                loadMoredata(pullToRefreshLayout);
            }
        });
        // Adapter and fragment share the same list object, so each notifyDataSetChanged shows
        // changes made to it.
        adapter = new AppGameAdapter(mActivity, list);
        adapter.setButtonClick(new AppGameAdapter.ButtonClick() {
            @Override
            public void click(int type, int position, boolean isInstallOrOpen) {
                // The button type picks the status codes sent to the download statistic, which is
                // recorded only when isInstallOrOpen is true; each type records a click for the
                // row's list entry at that position.
                switch (type) {
                    case 0:
                        if (isInstallOrOpen) {
                            XYStatistics.downloadStatistics(mActivity, module,
                                    position + "", list.get(position).getName(), list.get(position).getPackageName(),
                                    list.get(position).getId(), list.get(position).getFrom(), "1", "1", "", list.get(position).getDownloadUrl());
                        }
                        XYStatistics.clickStatistics(mActivity, module, "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                    case 1:
                        if (isInstallOrOpen) {
                            XYStatistics.downloadStatistics(mActivity, module,
                                    position + "", list.get(position).getName(), list.get(position).getPackageName(),
                                    list.get(position).getId(), list.get(position).getFrom(), "5", "", "", list.get(position).getDownloadUrl());
                        }
                        XYStatistics.clickStatistics(mActivity, module, "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                    case 2:
                        if (isInstallOrOpen) {
                            XYStatistics.downloadStatistics(mActivity, module,
                                    position + "", list.get(position).getName(), list.get(position).getPackageName(),
                                    list.get(position).getId(), list.get(position).getFrom(), "6", "", "", list.get(position).getDownloadUrl());
                        }
                        XYStatistics.clickStatistics(mActivity, module, "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                    case 3:
                        // Type 3 sends no download record and marks the click with "5" when
                        // isInstallOrOpen is true, otherwise "1".
                        XYStatistics.clickStatistics(mActivity, module, isInstallOrOpen ? "5" : "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                    case 4:
                        if (isInstallOrOpen) {
                            XYStatistics.downloadStatistics(mActivity, module,
                                    position + "", list.get(position).getName(), list.get(position).getPackageName(),
                                    list.get(position).getId(), list.get(position).getFrom(), "6", "2", "", list.get(position).getDownloadUrl());
                        }
                        XYStatistics.clickStatistics(mActivity, module, "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                    default:
                        XYStatistics.clickStatistics(mActivity, module, "1",
                                list.get(position).getName(), list.get(position).getPackageName(),
                                list.get(position).getId(), list.get(position).getFrom(), position + "");
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before any rows are loaded are ignored, so list.get is not
                // reached on an empty list.
                if (list == null || list.size() == 0)
                    return;
                XYStatistics.clickStatistics(mActivity, module, "1",
                        list.get(position).getName(), list.get(position).getPackageName(),
                        list.get(position).getId(), list.get(position).getFrom(), position + "");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Passes the row's name, id, source channel and this tab's module to
                // AppDetailsActivity, with come set to "0".
                bundle.putString("come", "0");
                bundle.putString("name", list.get(position).getName());
                bundle.putString("id", list.get(position).getId());
                bundle.putString("from", list.get(position).getFrom());
                bundle.putString("module", module);
                intent.putExtras(bundle);
                intent.setClass(mActivity, AppDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载更多数据
     *
     * @param pullToRefreshLayout
     */
    private void loadMoredata(final PullToRefreshLayout pullToRefreshLayout) {
        // Ranking tabs page by a single offset over one source.
        if (this.gameType.equals(gameType1[0]) || this.gameType.equals(gameType2[0])) {
            // A last page under 40 items means the end was reached, so no request is made and the
            // end-of-list toast is shown.
            if (perSize < 40) {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                Toast.makeText(mActivity, "已经到底了哟~~", Toast.LENGTH_SHORT).show();
                return;
            }
            // The offset is the number of items already fetched, kept in position.
            RequestUtil.getAppOrGame(mActivity, action, category, position + "", from, new RequestCallback<HotGamesData>() {
                @Override
                public void onSuccess(HotGamesData data) {
                    if (data.getApk() == null) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        return;
                    }
                    list.addAll(CommonVars.filterList(data.getApk()));
                    adapter.notifyDataSetChanged();
                    perSize = data.getApk().size();
                    // Advances by the unfiltered page size, so 40 fetched items move the offset
                    // from 40 to 80 even if filtering dropped some.
                    position += perSize;
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An index above 3 means all four channels were read in earlier walks, so the
                    // load ends at once with the end-of-list toast.
                    if (channel_index > 3) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                Toast.makeText(mActivity, "已经到底了哟~~", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    boolean finished = false;
                    // Continues from the saved channel and offset; unlike initData every page is
                    // appended (message 1), and loadmoreFinish is posted to the UI thread because
                    // this is a worker.
                    while (XYGameChildFragment.this.channel_index < 4) {
                        from = CommonVars.channelOrder.get(channel_index);
                        //排序调用接口
                        HotGamesData data = RequestUtil.getSyncAppOrGame(action, category, position + "", from);
                        if (data == null || data.getApk() == null) {
                            channel_index++;
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            message.what = 1;
                            message.setData(bundle);
                            handler.sendMessage(message);
                            perSize = data.getApk().size();
                            // A full page keeps the channel and moves the offset by 40 for the
                            // next pull.
                            if (perSize > 39) {
                                LogUtils.e(perSize + "    break > 39");
                                finished = true;
                                position += 40;
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    }
                                });
                                break;
                            } else {
                                // A short page ends this channel; under 11 items the walk goes on
                                // at once to the next channel to add more rows.
                                channel_index++;
                                position = 0;
                                if (perSize < 11) { //本组不足11条,继续请求下一渠道
                                    continue;
                                } else {
                                    LogUtils.e(perSize + "    10 < break < 39");
                                    finished = true;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                    // If the loop ran out of channels without a stopping page, the pull gesture is
                    // still ended so the footer does not stay in its loading state.
                    if (!finished) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Called through PackageBroadcaster when a package changes; rebinds the rows so they reflect
     * the current package state.
     */
    @Override
    public void appChanged(String packageName) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return to the screen, since packages may have changed while it was
        // hidden.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer so appChanged is not called after the fragment is destroyed.
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Retry hides the no-network panel and starts the load again from the first channel at
        // offset 0.
        if (R.id.ll_retry == v.getId()) {
            rl_no_network.setVisibility(View.GONE);
            initData();
        }
    }
}
