/*
 * Lists games that have gift packs, loading them in pages of 15 by offset. initView attaches an
 * empty adapter and a scroll listener, then loads the first page, and scrolling until the last
 * item is fully visible loads the next one. isLoading keeps a single request in flight, and index
 * set to -1 marks the end so no further page is asked for.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.WelfareBean;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.presenter.WelfarePagePresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.adapter.GiftGameAdapter;
import com.lorretra.xysdk.bean.GameGiftResultBean;

import java.util.LinkedList;
import java.util.List;

public class GiftsGameActivity extends BaseActivity implements BaseView.WelfarePageView{

    RecyclerView rcvGames;
    GiftGameAdapter giftGameAdapter;
    BasePresenter.WelfarePagePresenter mPresenter;
    View btnBack;
    /**
     * isLoading is true from a request until its items are added or a network error arrives; index
     * is only ever compared with -1, the end-of-list flag.
     */
    boolean isLoading=false;
    final  int COUNT=15;
    int index = 0;

    @Override
    public void initView() {
        rcvGames=findViewById(R.id.rcv_game);
        btnBack=findViewById(R.id.iv_back);
        setTopMargin(findViewById(R.id.main));
        btnBack.setOnClickListener(v->{
            finish();
        });
        mPresenter=new WelfarePagePresenterImpl(this);
        giftGameAdapter=new GiftGameAdapter(this,new LinkedList<>());
        rcvGames.setAdapter(giftGameAdapter);
        rcvGames.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));
        rcvGames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager!=null){
                    // On an empty list both sides are -1 (no visible position, and size 0 minus
                    // 1), so an empty list also requests data; isLoading stops repeated requests.
                    int lastCompletePos=layoutManager.findLastCompletelyVisibleItemPosition();
                    if(lastCompletePos==giftGameAdapter.getLstData().size()-1){
                        loadMoreData();
                    }
                }
            }
        });
        loadMoreData();
    }

    private void loadMoreData(){
        if(index == -1) {
            return;
        }
        if(isLoading){
            return;
        }
        isLoading=true;
        // The next page starts after the loaded items, so 15 loaded items give 15.
        mPresenter.fetchGameGiftList(giftGameAdapter.lstData.size(),COUNT);
    }
    @Override
    public String getModule() {
        return GiftsGameActivity.class.getSimpleName();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_gift_games;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void netWorkError() {
        // Clearing the flag lets the next scroll retry at the same offset.
        isLoading=false;
    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void setOngoingWelfareData(List<WelfareBean.WelfareInfo> welfareData) {

    }

    @Override
    public void setWelfareData(List<WelfareBean.WelfareInfo> welfareData) {

    }

    @Override
    public void setGameGiftList(List<GameGiftResultBean.GameGiftBean> gameGiftList) {
        // A null or empty page ends paging at once; a page shorter than 15, say 7 items, is still
        // added but also ends paging.
        if (gameGiftList == null || gameGiftList.isEmpty())  {
            isLoading=false;
            index = -1;
            return;
        }
        if (gameGiftList.size() < COUNT) {
            index = -1;
        }

        // The flag is cleared only after the items are added on the UI thread, so the next
        // request's offset already counts them.
        rcvGames.post(()->{
            giftGameAdapter.addAll(gameGiftList);
            isLoading=false;
        });
    }
}
