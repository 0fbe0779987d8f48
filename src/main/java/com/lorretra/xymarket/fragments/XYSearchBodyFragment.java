/*
 * Shows the user's saved search history as a list and a set of recommended games and apps fetched
 * from the server, and reports any tapped keyword to a listener set by the host. History lives in
 * shared preferences as one comma-separated string and is re-read on every resume. Recommendations
 * are requested once, when the root view is first built. The success callback copies the apps into
 * recommList and posts message 2 to the handler, which splits them by type and fills two flow
 * layouts. The root view is cached in a field and reused by later onCreateView calls.
 */
package com.lorretra.xymarket.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.adapters.SearchHistoryAdapter;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.customs.RecyclerViewDivider;
import com.lorretra.xymarket.customs.XYFlowLayout;
import com.lorretra.xymarket.entity.HotSearchEntity;
import com.lorretra.xymarket.entity.SearchRecommEntity;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.DevicesInfoUtils;
import com.lorretra.xymarket.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索页主体：搜索历史与搜索推荐
 */
public class XYSearchBodyFragment extends XYBaseFragment {
    /**
     * 根布局
     */
    private View root;

    /**
     * 热门数据
     */
    private List<HotSearchEntity.HotBean> hotList;

    /**
     * 搜索热词
     */
    private List<String> hotSearchList;

    /**
     * 热门游戏
     */
    private List<String> hotGameList;

    /**
     * 热门分类
     */
    private List<String> hotClassifyList;

    /**
     * recomm app/game
     */
    private List<SearchRecommEntity.AppsBean> recommList;

    /**
     * 热门游戏
     */
    private List<SearchRecommEntity.AppsBean> recommGame;

    /**
     * 热门应用
     */
    private List<SearchRecommEntity.AppsBean> recommApp;

    private LinearLayout ll_no_network;

    /**
     * Containers that receive one inflated tile per recommended game and per recommended app
     * respectively.
     */
    private XYFlowLayout fl_recomm_game;
    private XYFlowLayout fl_recomm_app;

    /**
     * 历史记录刪除按钮
     */
    private TextView history_clear;

    private TextView history_title;

    /**
     * 历史记录
     */
    private List<String> history_list;

    private RecyclerView history_rv;
    private SearchHistoryAdapter adapter;

    /**
     * Binds views, allocates every list and wires the adapter. It must run before getHistory,
     * which dereferences history_clear, history_rv and adapter; onCreateView calls it before
     * onResume can reach getHistory.
     */
    private void initView(View view) {
        ll_no_network = view.findViewById(R.id.ll_no_network);
        fl_recomm_game = view.findViewById(R.id.search_hot_game);
        fl_recomm_app = view.findViewById(R.id.search_hot_app);

        hotList = new ArrayList<>();
        hotSearchList = new ArrayList<>();
        hotGameList = new ArrayList<>();
        hotClassifyList = new ArrayList<>();
        recommList = new ArrayList<>();
        recommGame = new ArrayList<>();
        recommApp = new ArrayList<>();

        history_clear = view.findViewById(R.id.xysc_clear_history);
        history_title = view.findViewById(R.id.xysc_history_search_title);
        history_rv = view.findViewById(R.id.xysc_history_search_content);
        history_list = new ArrayList<>();

        // Vertical scrolling is turned off for this list, so the list does not scroll on its own.
        history_rv.setLayoutManager(new LinearLayoutManager(mActivity){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        history_rv.setItemAnimator(new DefaultItemAnimator());
        // Draws a divider 1dp tall. The colour falls back to white when the fragment is not
        // attached, because getResources throws IllegalStateException in that state.
        history_rv.addItemDecoration(new RecyclerViewDivider(
                mActivity, 0, DevicesInfoUtils.dip2px(1,mActivity),
                isAdded() ? getResources().getColor(R.color.xy_gray_b_line) : Color.WHITE
        ));

        // The adapter keeps this same history_list instance, so getHistory and clearHistory change
        // it in place and notify the adapter rather than replacing it.
        adapter = new SearchHistoryAdapter(getContext(), history_list);
        adapter.setClickCallback(new SearchHistoryAdapter.ClickCallback() {
            @Override
            public void clickCallback(View view, int position) {
                // Type 0 marks a history tap; until the host sets a listener, taps are ignored.
                if (onGridViewClickListner != null) {
                    onGridViewClickListner.OnGridViewClick(history_list.get(position), 0);
                }
            }
        });

        history_rv.setAdapter(adapter);

        history_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

    }

    /**
     * 清除搜索历史
     */
    public void clearHistory() {
        // Stores an empty string, so the following getHistory takes its else branch and hides the
        // title, list and clear button.
        SpUtils.putValue(getContext(), "User", "history", "");
        history_list.clear();
        adapter.notifyDataSetChanged();

        getHistory();
    }

    /**
     * Splits the stored value on commas, so "abc,def" becomes two rows, "abc" and "def". The
     * section is shown only when the value has a non-whitespace character; "  " hides it. Because
     * onResume calls this, history saved elsewhere appears when the user returns.
     */
    public void getHistory() {
        String value = SpUtils.getValue(getContext(), "User", "history", "");
        if (value != null && !value.equals("") && value.trim().length() != 0) {
            history_clear.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.VISIBLE);
            history_title.setVisibility(View.VISIBLE);

            // Clearing first makes repeated resumes replace the rows rather than append
            // duplicates.
            history_list.clear();
            history_list.addAll(Arrays.asList(value.split(",")));

            adapter.notifyDataSetChanged();

        } else {
            history_clear.setVisibility(View.GONE);
            history_rv.setVisibility(View.GONE);
            history_title.setVisibility(View.GONE);

        }
    }

    /**
     * A failed request is ignored, leaving both flow layouts empty.
     */
    private void getSearchRecomm() {

        RequestUtil.getSearchRecomm(new RequestCallback<SearchRecommEntity>() {
            @Override
            public void onSuccess(SearchRecommEntity response) {

                // A response without apps leaves recommList as it was and posts no message.
                if (response.getApps() == null) {
                    return;
                }
                // After the copy, message 2 passes the grouping and view building to the handler's
                // thread.
                recommList.clear();
                recommList.addAll(response.getApps());

                // 二级分组
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(int error, String reson) {}
        });
    }

    /**
     * 搜索推荐根据类型填充flowlayout
     *
     * @param flowLayout flowlayout
     * @param list 数据 list
     */
    private void initFlowLayout(XYFlowLayout flowLayout, List<SearchRecommEntity.AppsBean> list) {
        // A single params object is shared by every tile: 15dp right margin and 5dp top and bottom
        // margins.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.rightMargin = DevicesInfoUtils.dip2px(15, getActivity());
        lp.topMargin = DevicesInfoUtils.dip2px(5, getActivity());
        lp.bottomMargin = DevicesInfoUtils.dip2px(5, getActivity());

        for (int i = 0; i < list.size(); i++) {
            // The tile is inflated with no parent; the params passed to addView supply its layout.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_search_flow, null);

            TextView appName = v.findViewById(R.id.app_name);
            appName.setText(list.get(i).getName());

            SimpleDraweeView appIcon = v.findViewById(R.id.app_icon);
            appIcon.setImageURI(Uri.parse(list.get(i).getIconUrl()));

            flowLayout.addView(v, lp);
            // The index is copied to a final local so the click listener can capture it. A click
            // sends that item's name with type 1.
            final int position = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGridViewClickListner.OnGridViewClick(list.get(position).getName(), 1);
                }
            });
        }
    }

    /**
     * On message 2, apptype 1 goes to the games and apptype 2 to the apps; any other type gets no
     * tile. For example, types [1, 2, 3] give one game tile and one app tile.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                //获取推荐成功之后
                for (SearchRecommEntity.AppsBean bean : recommList) {
                    if (bean.getApptype() == 1) {
                        recommGame.add(bean);
                    } else if (bean.getApptype() == 2) {
                        recommApp.add(bean);
                    }
                }

                initFlowLayout(fl_recomm_game,recommGame);
                initFlowLayout(fl_recomm_app,recommApp);
            }
        }
    };

    /**
     * 做一个反向传值, 利用接口监听回调
     */
    public interface OnGridViewClickListner {
        /**
         * @param search_key 搜索关键字
         * @param type 0历史 1 热门
         */
        void OnGridViewClick(String search_key, int type);
    }

    /**
     * Receiver of history (type 0) and recommendation (type 1) taps. It stays null until
     * setOnGridViewClickListner is called.
     */
    private OnGridViewClickListner onGridViewClickListner;

    public void setOnGridViewClickListner(OnGridViewClickListner mOnGridViewClickListner) {
        this.onGridViewClickListner = mOnGridViewClickListner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, initialises and sends the recommendation request; later
        // calls return the cached view.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_search_body, null);
            initView(root);

            getSearchRecomm();
        }
        // A view can have only one parent, and adding a child that already has one throws
        // IllegalStateException, so the cached root is detached from its old container first.
        ViewGroup group = (ViewGroup) root.getParent();
        if (group != null) {
            group.removeView(root);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // History is re-read on every resume, so edits made while the fragment was hidden show up.
        getHistory();
    }
}
