/*
 * Runs a gift search for the key handed to newInstance and lists the matching games in a
 * RecyclerView. onCreate reads the key and module from the arguments, and the first onCreateView
 * builds the views and fires the search. The request callback then shows exactly one of three
 * states: the result list, the empty-result layout, or the no-network text. Rows share one list
 * with the adapter, and tapping a row logs a click and opens AppDetailsActivity.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的Fragment
 */
public class SearchGiftFragment extends XYBaseFragment {
    /**
     * Cached across onCreateView calls, so the layout is inflated and the search sent only once
     * per fragment instance.
     */
    private View root;

    private TextView tv_no_network;
    private LinearLayout ll_search_none;
    private TextView tv_search_tips;
    private RecyclerView rv_search_result;

    /**
     * The same list object the adapter reads, so it must be changed in place (clear/addAll), never
     * reassigned.
     */
    private List<GiftGameData.GameNameBean> list;

    private String searchKey = "";
    private String lastSearchKey = "";
    private String module;
    private GiftRecyclerAdapter adapter;


    /**
     * Records the search, then shows the loading dialog until the request reports back. Both
     * callbacks dismiss it, and a failure shows the no-network view in place of earlier results.
     */
    private void doSearch(String key) {
        // The search is recorded before the request goes out, so it is counted even when the
        // request fails.
        XYStatistics.searchStatistics(getContext(), key, "4");
        loadingDialog.show();
        RequestUtil.getGiftGame(getContext(), key, new RequestCallback<GiftGameData>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadingDialog.dismiss();
                tv_no_network.setVisibility(View.VISIBLE);
                ll_search_none.setVisibility(View.GONE);
                tv_search_tips.setVisibility(View.GONE);
                rv_search_result.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(GiftGameData data) {
                loadingDialog.dismiss();
                // A null response, a null game list and an empty game list all fall through to the
                // empty-result layout.
                if (data != null && data.getGameName() != null && data.getGameName().size() != 0) {
                    tv_no_network.setVisibility(View.GONE);
                    ll_search_none.setVisibility(View.GONE);
                    tv_search_tips.setVisibility(View.GONE);
                    rv_search_result.setVisibility(View.VISIBLE);

                    // Replaces the earlier results rather than adding to them, so repeating a
                    // search does not duplicate rows.
                    list.clear();
                    list.addAll(data.getGameName());
                    adapter.notifyDataSetChanged();
                } else {
                    tv_no_network.setVisibility(View.GONE);
                    ll_search_none.setVisibility(View.VISIBLE);
                    tv_search_tips.setVisibility(View.GONE);
                    rv_search_result.setVisibility(View.GONE);

                }

            }
        });
    }

    private void initData() {
        // The search uses the key that onCreate read from the arguments.
        lastSearchKey = searchKey;
        doSearch(lastSearchKey);
    }

    private void initView(View view) {
        tv_no_network = (TextView) view.findViewById(R.id.tv_no_network);
        ll_search_none = (LinearLayout) view.findViewById(R.id.ll_search_none);
        tv_search_tips = (TextView) view.findViewById(R.id.tv_search_tips);
        rv_search_result = (RecyclerView) view.findViewById(R.id.rv_search_result);
        // The layout manager and adapter are attached once here; each later search only refreshes
        // the shared list.
        rv_search_result.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();
        adapter = new GiftRecyclerAdapter(getContext(), list);
        rv_search_result.setAdapter(adapter);
    }

    /**
     * Use this factory, because onCreate calls getString on getArguments() directly and, without
     * these arguments, that call throws a NullPointerException.
     */
    public static SearchGiftFragment newInstance(String search, String module) {
        SearchGiftFragment fragment = new SearchGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", search);
        bundle.putString("module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        searchKey = bundle.getString("searchKey");
        module = bundle.getString("module");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls, such as when the fragment's view is rebuilt, the cached root is returned
        // with its old state and no new search is made.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_search_gift, null);
            //初始化view
            initView(root);
            //初始化数据并加载
            initData();
        }

        //判断是否有parent，有的话需要移除
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            // A view can have only one parent, so the cached root is removed from its old
            // container before it is returned to be attached again.
            parent.removeView(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(" result search onResume ");
        // Redraws the rows from the shared list when the fragment comes back to the front; adapter
        // exists because onCreateView runs before onResume.
        adapter.notifyDataSetChanged();
    }


    /**
     * An inner class, so it can read the fragment's module and mActivity for statistics and for
     * the details screen.
     */
    class GiftRecyclerAdapter extends RecyclerView.Adapter<GiftRecyclerAdapter.XYViewHolder> {
        private Context mContext;
        private List<GiftGameData.GameNameBean> list;

        public GiftRecyclerAdapter(Context mContext, List<GiftGameData.GameNameBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_details, parent, false);
            XYViewHolder holder = new XYViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final XYViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is sent as a string, and the same position is used to look
                    // up the name, app id and source passed to the details screen.
                    XYStatistics.clickStatistics(mActivity, module, "", list.get(position).getName(), "", "", "", position + "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("come", "1");
                    bundle.putString("name", list.get(position).getName());
                    bundle.putString("id", list.get(position).getAppid());
                    bundle.putString("from", list.get(position).getSource());
                    bundle.putString("module", module);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, AppDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // The icon string is parsed into a Uri for the image view, and the name and count are
            // filled from the same list entry.
            holder.sdv_gift_game_icon.setImageURI(Uri.parse(list.get(position).getIcon()));
            holder.tv_game_name_source.setText(list.get(position).getName());
            holder.tv_gift_count.setText(list.get(position).getCount());

        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        class XYViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView sdv_gift_game_icon;
            TextView tv_game_name_source;
            TextView tv_gift_count;
            /**
             * Looked up here, but nothing in onBindViewHolder sets it.
             */
            TextView tv_gift_more;

            public XYViewHolder(View itemView) {
                super(itemView);
                sdv_gift_game_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_game_icon);
                tv_game_name_source = (TextView) itemView.findViewById(R.id.tv_game_name_source);
                tv_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                tv_gift_more = (TextView) itemView.findViewById(R.id.tv_gift_more);
            }
        }
    }
}
