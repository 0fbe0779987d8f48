/*
 * Shows ranking lists behind a horizontal row of titles. initView builds a HomeRankPresenterImpl
 * and asks it for the ranking layout. setRankUI then creates one title and one CommonRankAdapter
 * per entry, adding them in the same order. Picking a title puts the adapter with that name into
 * rcvRank. If that adapter has no data yet, loadRank asks the presenter for the current title's
 * list, and the reply comes back through setRank, which adds it to the adapter of that name.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.RankUIBean;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.HomeRankPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.activity.AppCenterActivity;
import com.lorretra.xymarket.mobile.ui.adapter.CommonRankAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.TitleNavigateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 排行榜页面
 */

public class RankFragment extends BaseFragment implements BaseView.HomeRankView {

    RecyclerView rcvTitle;
    RecyclerView rcvRank;

    ImageView ivDownload;

    View titleView;

    List<String> titles;
    TitleNavigateAdapter titleNavigateAdapter;
    /**
     * Loaded lists live inside these adapters. loadRank, setRank and the choice listener all find
     * an adapter by comparing its name, not by index.
     */
    List<CommonRankAdapter> commonRankAdapterList = new LinkedList<>();

    private BasePresenter.RankPagePresenter mPresenter;
    String[] actions = {"gethotapp", "getrecommendapp", "getnewapp"};
    String[] categorys = {"game", "GetDownloadRising", "game"};

    HashMap<String, List<AppBean.AppInfo>> datas = new HashMap<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void initView() {
        rcvTitle = (RecyclerView) view.findViewById(R.id.rcv_title);
        ivDownload = (ImageView) view.findViewById(R.id.iv_download);
        titleView = view.findViewById(R.id.ll_title);
        rcvRank = (RecyclerView) view.findViewById(R.id.rcv_rank);
        titles = new ArrayList<>();
        mPresenter = new HomeRankPresenterImpl(this);
        ivDownload.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), AppCenterActivity.class);
            startActivity(intent);
        });
        mPresenter.fetchRankUI();
    }

    @Override
    protected void loadData() {

    }

    private void loadRank(){
        // Takes the selected title from the title adapter's current index. It then requests 35
        // entries for each adapter with that name, passing the name along so that setRank can
        // route the reply back.
        String title = titles.get(titleNavigateAdapter.getCurrentIndex());
        for (CommonRankAdapter adapter : commonRankAdapterList) {
            if (adapter.getName().equals(title)){
                mPresenter.fetchRankData(adapter.getName(),
                        adapter.getAction(),
                        adapter.getCategory(),
                        adapter.getVendor(),
                        35);
            }
        }
    }
    @Override
    public void setRank(String name,AppBean appBean) {
        // Any exception here, for example from a null appBean, is printed and ignored, so the
        // lists keep what they already had.
        try {
            for (CommonRankAdapter adapter : commonRankAdapterList) {
                if (adapter.getName().equals(name)){
                    adapter.addAll(appBean.getApps(),true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setRankUI(List<RankUIBean.UIBean> uiBeanList) {
        // Posting to rcvTitle runs the whole setup on that view's UI thread, whichever thread
        // delivered the list.
        rcvTitle.post(()->{
            for (RankUIBean.UIBean uiBean : uiBeanList) {
                titles.add(uiBean.getName());
                CommonRankAdapter commonRankAdapter = new CommonRankAdapter(
                        getActivity(),
                        uiBean.getName(),
                        uiBean.getAction(),
                        uiBean.getCategory(),
                        uiBean.getVendor(),
                        getModule());
                commonRankAdapterList.add(commonRankAdapter);
            }
            titleNavigateAdapter = new TitleNavigateAdapter(getActivity(), titles);
            titleNavigateAdapter.setMax(4);
            rcvTitle.setAdapter(titleNavigateAdapter);
            rcvTitle.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            rcvRank.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            titleNavigateAdapter.setListener(new TitleNavigateAdapter.OnChoiceListener() {
                @Override
                public void onChoice(String tag) {
                    for (CommonRankAdapter adapter : commonRankAdapterList) {
                        // Only the first adapter with the chosen name is shown. Data is requested
                        // only while it is still empty, so returning to a loaded title sends no
                        // new request.
                        if (adapter.getName().equals(tag)){
                            rcvRank.setAdapter(adapter);
                            if (adapter.getLstData().isEmpty()){
                                loadRank();
                            }
                            return;
                        }
                    }
                }
            });
            // The first entry is shown and loaded by default, so uiBeanList must hold at least one
            // entry here.
            rcvRank.setAdapter(commonRankAdapterList.get(0));
            loadRank();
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
        return "RankFragment";
    }
}
