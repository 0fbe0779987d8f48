/*
 * Lists the game search results for a keyword, loads further pages of 40 when the user pulls up,
 * and opens app details on tap. search loads from offset 0 and replaces the list; loadMoreData
 * appends. Both filter out entries for the running app's own package. The list field backs the
 * adapter, and the position field tracks the paging offset. The fragment registers with
 * PackageBroadcaster in onCreate and unregisters in onDestroy. In between, package changes and
 * resumes redraw the rows.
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
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.adapters.SearchItemAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.PullToRefreshLayout;
import com.lorretra.xymarket.entity.SearchResultEntity;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class XYSearchResultFragment extends XYBaseFragment implements AppChangeListener {

    /**
     * 根布局
     */
    private View root;

    /**
     * 搜索关键字
     */
    private String searchKey = "";
    /**
     * Offset of the last page requested: 0 after a search, plus 40 for each successful load-more.
     */
    private int position = 0;
    private String lastSearchKey = "";
    private String module = "";

    private PullToRefreshLayout refresh_view;
    private LinearLayout ll_search_none;
    private ListView lv_search_result;
    private SearchItemAdapter adapter;
    private List<SearchResultEntity.ApkBean> list;

    /**
     * Records the key and runs the first search; onCreateView calls it only once.
     */
    private void initData() {
        lastSearchKey = searchKey;
        search();

    }

    private void initView(View view) {
        ll_search_none = view.findViewById(R.id.ll_search_none);
        refresh_view = view.findViewById(R.id.refresh_view);
        lv_search_result = view.findViewById(R.id.content_view);
        list = new ArrayList<>();
        // The adapter holds this same list instance, so adding or clearing entries followed by
        // notifyDataSetChanged is how rows change.
        adapter = new SearchItemAdapter(mActivity, list, module);
        lv_search_result.setAdapter(adapter);

        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Subtracting the header count maps the tapped row onto list; with no headers the
                // two indices are equal.
                int position = i - lv_search_result.getHeaderViewsCount();
                // The statistics entry records the module, name, package, id, source and list
                // index of the tapped app.
                XYStatistics.clickStatistics(mActivity, module, "", list.get(position).getName(),
                        list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // The detail screen receives "come" as "0", plus the app's name, id, source and
                // the current module.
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

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down does not query again; a handler reports success after 3000 ms to end
                // the refresh.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 3000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                loadMoreData(pullToRefreshLayout);
            }
        });
    }

    private void loadMoreData(final PullToRefreshLayout pullToRefreshLayout) {
        // The offset is advanced before the request and stepped back if it fails. The first
        // load-more asks from 40, the next from 80, and a new search resets it to 0.
        position += 40;

        // An empty page still counts as success, so the offset stays advanced and only a toast is
        // shown.
        RequestUtil.getSearchResult(searchKey, position + "", "官方", new RequestCallback<SearchResultEntity>() {
            @Override
            public void onSuccess(SearchResultEntity response) {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (response.getApk() != null && response.getApk().size() != 0) {
                    for (SearchResultEntity.ApkBean apk : response.getApk()) {
                        // Entries whose package equals the running app's own are skipped, so the
                        // app never lists itself.
                        if (!apk.getPackageName().equals(mActivity.getPackageName())) {
                            list.add(apk);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mActivity, "已经到底了哟~~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int error, String reson) {
                position -= 40;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 传递过来的key 给fragment
     * @param key 传递参数
     */
    public static XYSearchResultFragment newInstance(String key,String module) {
        XYSearchResultFragment xyc = new XYSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        bundle.putString("module", module);

        xyc.setArguments(bundle);
        return xyc;
    }

    /**
     * Resets paging, shows the loading dialog if it is not already showing, logs the search, and
     * requests the first page.
     */
    private void search() {
        //每次搜索都是从0开始
        position = 0;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        //设置统计
        XYStatistics.searchStatistics(getContext(), searchKey, "4");

        RequestUtil.getSearchResult(searchKey, position + "", "官方", new RequestCallback<SearchResultEntity>() {
            @Override
            public void onSuccess(SearchResultEntity response) {
                // The list is cleared before filling, so it holds only this search's results.
                list.clear();
                // The empty-state layout is shown in three cases: there is no apk list, the data
                // size is 0, or every entry was the app itself.
                if (response.getApk() != null && response.getDataSize() != 0) {
                    for (int i=0;i<response.getApk().size();i++){
                        if (!response.getApk().get(i).getPackageName().equals(mActivity.getPackageName())){
                            list.add(response.getApk().get(i));
                        }
                    }
                    if (list.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        ll_search_none.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_search_none.setVisibility(View.VISIBLE);
                }
                // The dialog is dismissed after both success and failure, so it never stays up
                // after a reply.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int error, String reson) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        searchKey = bundle.getString("searchKey");
        module = bundle.getString("module");

        // Paired with the unregister call in onDestroy; between the two calls, appChanged redraws
        // the list.
        PackageBroadcaster.getReceiver().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_search_result, null);
            initView(root);

            initData();
        }
        ViewGroup group = (ViewGroup) root.getParent();
        if (group != null) {
            group.removeView(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(" result search onResume ");
        // Redraws the current rows when the user returns, without sending a new request.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appChanged(String pkg) {
        // The package name is not used; the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }
}
